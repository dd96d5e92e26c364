package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Jaudiotagger.albuminfo;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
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
        library();
        albumMenuActsOnTheAlbumsSongs(() -> tab(1, R.id.recycler));
        RecyclerView albums = tab(1, R.id.recycler);
        waitFor(() -> albums.getChildCount() == 1);
    }

    @Test
    public void artistScreenCardMenu() throws Exception {
        library();
        Artistlist screen = Robolectric.buildActivity(Artistlist.class, new Intent().putExtra("artist", "Coldplay")
                .putExtra("id", id(Artists.EXTERNAL_CONTENT_URI, "artist", "Coldplay"))).setup().get();
        RecyclerView albums = screen.findViewById(R.id.albumlist);
        albumMenuActsOnTheAlbumsSongs(() -> {
            waitFor(() -> albums.getChildCount() == 2);
            return albums;
        });
    }

    private void library() throws Exception {
        addFile("Clocks", "Coldplay", "Rush of Blood", "Rock");
        addFile("Yellow", "Coldplay", "Parachutes", "Rock");
        addFile("Trouble", "Coldplay", "Parachutes", "Rock");
        Contants.createplaylist("Road");
        // Clocks is playing; the queue holds it alone.
        queue().setQueue(new ArrayList<>(List.of(song("Clocks"))));
        queue().setIndex(0);
        queue().setCurrentSong(song("Clocks"));
    }

    private void albumMenuActsOnTheAlbumsSongs(Supplier<RecyclerView> grid) {
        for (int twice = 0; twice < 2; twice++) {
            menu(card(grid), "Add to queue");
        }
        assertEquals(List.of("Clocks", "Trouble", "Yellow"), titles(queue().getQueue()));

        menu(card(grid), "Play next");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("force next album", shadowOf(app).peekNextStartedService().getAction());
        runService();
        assertEquals("Trouble", queue().getNext_song().getTitle());

        menu(card(grid), "Add to favourites");
        assertEquals(List.of("Trouble", "Yellow"), members(new sharepref(app).getfavoriteid()));

        menu(card(grid), "Add to playlist");
        pick(dialog().findViewById(R.id.plistview), "Road");
        assertEquals(List.of("Trouble", "Yellow"), members(id(Playlists.EXTERNAL_CONTENT_URI, "name", "Road")));
        menu(card(grid), "Add to playlist");
        pick(dialog().findViewById(R.id.plistview), "Add New Playlist");
        AlertDialog name = (AlertDialog) dialog();
        ((EditText) name.findViewById(R.id.createplaylist)).setText("Gym");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        pick(dialog().findViewById(R.id.plistview), "Gym");
        assertEquals(List.of("Trouble", "Yellow"), members(id(Playlists.EXTERNAL_CONTENT_URI, "name", "Gym")));

        menu(card(grid), "Edit album");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(albuminfo.class.getName(), edit.getComponent().getClassName());
        assertEquals(id(Albums.EXTERNAL_CONTENT_URI, "album", "Parachutes"), edit.getLongExtra("albumid", -1));

        menu(card(grid), "Delete album");
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Yellow.mp3").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/Clocks.mp3").exists());
        try (Cursor rows = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    private static View card(Supplier<RecyclerView> grid) {
        return row(grid.get(), "Parachutes");
    }

    private List<String> members(long playlist) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Playlists.Members.getContentUri("external", playlist),
                new String[]{"title"}, null, null, "title")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    private static List<String> titles(List<song> songs) {
        List<String> titles = new ArrayList<>();
        songs.forEach(s -> titles.add(s.getTitle()));
        return titles;
    }
}
