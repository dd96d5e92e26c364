/*
 * Runs one album-menu scenario twice: once on the Albums tab and once on an artist's album strip.
 * A supplier hands back the grid, and it is asked for the grid again before each menu action. The
 * scenario covers adding to the queue without duplicates, play next through the service,
 * favourites, adding to an existing and to a new playlist, opening the album editor, and deleting
 * the album's files. The list field caches the artist screen so that the screen is built only once
 * per test.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;

import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Jaudiotagger.albuminfo;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The album card menu (menu album) in the Albums tab and on an artist's screen: each item acts on
 * the album's songs.
 */
public class AlbumMenuTest extends LibraryTestBase {

    @Test
    public void albumsTabCardMenu() throws Exception {
        albumMenuActsOnTheAlbumsSongs(() -> {
            RecyclerView albums = tab(1, R.id.recycler);
            waitFor(() -> albums.getChildCount() == 2);
            return albums;
        });
        // After the delete, the tab must drop the Parachutes card, leaving one card.
        RecyclerView albums = tab(1, R.id.recycler);
        waitFor(() -> albums.getChildCount() == 1);
    }

    @Test
    public void artistScreenCardMenu() throws Exception {
        albumMenuActsOnTheAlbumsSongs(() -> {
            // Built on the first call only, so later calls reuse the same screen and each menu
            // action sees the result of the one before.
            if (list == null) {
                Intent artist = new Intent().putExtra("id", id(Artists.EXTERNAL_CONTENT_URI, "artist", "Coldplay"));
                list = Robolectric.buildActivity(Artistlist.class, artist).setup().get().findViewById(R.id.albumlist);
            }
            waitFor(() -> list.getChildCount() == 2);
            return list;
        });
    }

    private RecyclerView list;

    private void albumMenuActsOnTheAlbumsSongs(Supplier<RecyclerView> grid) throws Exception {
        coldplay();
        Contants.createplaylist("Road");
        // Clocks is playing; the queue holds it alone.
        queue().setQueue(new ArrayList<>(List.of(song("Clocks"))));
        queue().setCurrentSong(song("Clocks"));
        // Adding the album twice must still leave Trouble and Yellow in the queue once each, after
        // Clocks.
        for (int twice = 0; twice < 2; twice++) {
            menu(row(grid.get(), "Parachutes"), "Add to queue");
        }
        assertEquals(List.of("Clocks", "Trouble", "Yellow"), titles(queue().getQueue()));

        menu(row(grid.get(), "Parachutes"), "Play next");
        // Play next goes through the service as a started intent. The test runs the service, then
        // expects Trouble, the album's first song, to follow Clocks.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("force next album", shadowOf(app).peekNextStartedService().getAction());
        runService();
        assertEquals("Trouble", queue().getNext_song().getTitle());

        menu(row(grid.get(), "Parachutes"), "Add to favourites");
        assertEquals(List.of("Trouble", "Yellow"), titles(new sharepref(app).getfavoriteid()));

        menu(row(grid.get(), "Parachutes"), "Add to playlist");
        pick(picker(3), "Road");
        assertEquals(List.of("Trouble", "Yellow"), titles(playlist("Road")));
        menu(row(grid.get(), "Parachutes"), "Add to playlist");
        // Choosing Add New Playlist asks for a name. Once Gym is confirmed, the picker is shown
        // again and Gym is picked from it.
        pick(picker(3), "Add New Playlist");
        confirm("Gym");
        pick(picker(4), "Gym");
        assertEquals(List.of("Trouble", "Yellow"), titles(playlist("Gym")));

        menu(row(grid.get(), "Parachutes"), "Edit album");
        Intent edit = opened();
        assertEquals(albuminfo.class.getName(), edit.getComponent().getClassName());
        assertEquals(id(Albums.EXTERNAL_CONTENT_URI, "album", "Parachutes"), edit.getLongExtra("albumid", -1));

        // Only the album's two files may go. Clocks, from another album, must survive and remain
        // the only title listed.
        menu(row(grid.get(), "Parachutes"), "Delete album");
        confirm(null);
        assertFalse(file("Yellow").exists() || file("Trouble").exists());
        assertTrue(file("Clocks").exists());
        assertEquals(List.of("Clocks"), titles(-1));
        // The system scanner is handed each deleted file, never an empty slot.
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(null));
    }
}
