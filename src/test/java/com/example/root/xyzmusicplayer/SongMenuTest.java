/*
 * Drives the overflow menu of song rows in the All songs tab and the favourites tab, after
 * `coldplay()` has set up the library. Each test checks the effect of menu items on one or more of
 * these: the favourites playlist, the play queue, a named playlist, the intents started, the
 * default ringtone, or the media store and the song file. Effects that land after the click are
 * awaited with `waitFor` on a visible condition, not asserted straight away.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Jaudiotagger.editinfo;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The song row menu (menus allsong and favoritemenu) in the All songs and Favourites tabs.
 */
public class SongMenuTest extends LibraryTestBase {

    @Test
    public void favouriteQueueAndRemoveFromTheRowMenus() throws Exception {
        coldplay();
        // A one-element array lets the `waitFor` lambda store the favourites playlist id it reads,
        // since a plain local could not be assigned inside the lambda.
        long favorites[] = {-1};
        menu(row(tab(0, R.id.songlist), "Clocks"), "Add to favourites");
        // The id is read inside the wait because the condition requires it to be zero or more
        // before it counts that list's titles. The condition then also waits for the list to hold
        // exactly one song.
        waitFor(() -> (favorites[0] = new sharepref(app).getfavoriteid()) >= 0 && titles(favorites[0]).size() == 1);

        // Starting Clocks from the favourites tab sets the queue that the later asserts inspect.
        play(tab(5, R.id.favorite), "Clocks");
        // Yellow is queued twice, yet the assert below expects it once, so a repeated "Add to
        // queue" must not duplicate a song already queued.
        for (int twice = 0; twice < 2; twice++) {
            menu(row(tab(0, R.id.songlist), "Yellow"), "Add to queue");
        }
        assertEquals(List.of("Clocks", "Yellow"), titles(queue().getQueue()));

        // Adding Trouble makes the shown favourites list grow to two rows; the queue built from
        // that list must not be replaced when it does.
        menu(row(tab(0, R.id.songlist), "Trouble"), "Add to favourites");
        RecyclerView shown = tab(5, R.id.favorite);
        waitFor(() -> shown.getChildCount() == 2);
        // The favourites list reloaded; the queue made from it keeps the queued song.
        assertEquals(List.of("Clocks", "Yellow"), titles(queue().getQueue()));

        // Each removal is awaited before the next, so the lookup of the Trouble row sees the list
        // after Clocks has gone.
        menu(row(shown, "Clocks"), "Remove from list");
        waitFor(() -> shown.getChildCount() == 1);
        menu(row(shown, "Trouble"), "Remove from list");
        waitFor(() -> shown.getChildCount() == 0);
        // The stored favourites playlist itself must end empty, not only the rows shown.
        assertEquals(List.of(), titles(favorites[0]));
    }

    @Test
    public void addToPlaylistPicksAPlaylistOrCreatesOne() throws Exception {
        coldplay();
        Contants.createplaylist("Road");
        RecyclerView songs = tab(0, R.id.songlist);
        menu(row(songs, "Clocks"), "Add to playlist");
        // After Road is created, the playlist picker offers it by name, and picking it adds
        // Clocks.
        pick(picker(2), "Road");
        assertEquals(List.of("Clocks"), titles(playlist("Road")));

        menu(row(songs, "Yellow"), "Add to playlist");
        // "Add New Playlist" leads to a name prompt. After `confirm("Gym")`, the picker fetched as
        // `picker(3)` offers Gym, and choosing it adds Yellow.
        pick(picker(2), "Add New Playlist");
        confirm("Gym");
        pick(picker(3), "Gym");
        assertEquals(List.of("Yellow"), titles(playlist("Gym")));
    }

    @Test
    public void playNextInfoSearchAndShareHandTheSongOn() throws Exception {
        coldplay();
        RecyclerView songs = tab(0, R.id.songlist);
        play(songs, "Clocks");
        menu(row(songs, "Yellow"), "Play next");
        // "Play next" is handed to the playback service as a "force next song" action, so the
        // queue is checked only after `runService()`.
        assertEquals("force next song", shadowOf(app).peekNextStartedService().getAction());
        runService();
        assertEquals("Yellow", queue().getNext_song().getTitle());

        // The list is drawn again while the menu is open: the item still acts on its row.
        row(songs, "Clocks").findViewById(R.id.overflow).performClick();
        // Zebra is added only after the menu has opened, so the list redraws under the open menu;
        // four rows means the redraw has finished.
        addSong("Zebra", "Gene", "Other", "Pop", 1000);
        waitFor(() -> songs.getChildCount() == 4);
        item("Song info");
        Intent info = opened();
        assertEquals(editinfo.class.getName(), info.getComponent().getClassName());
        // The editor receives the whole song as a serializable extra under "song".
        assertEquals("Clocks", ((song) info.getSerializableExtra("song")).getTitle());

        // Search and Share both go through a chooser, which `chosen()` unwraps so the real action
        // can be checked.
        menu(row(songs, "Yellow"), "Search");
        assertEquals(Intent.ACTION_SEARCH, chosen().getAction());
        menu(row(songs, "Yellow"), "Share");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI of the app's own provider. Reading it through the
        // content resolver must yield content whose first byte is 1.
        assertEquals("com.xyzmusicplayer.provider", stream.getAuthority());
        assertEquals(1, app.getContentResolver().openInputStream(stream).read());
    }

    private Intent chosen() {
        // Asserts that the last started activity is a chooser and returns the intent it wraps
        // under `EXTRA_INTENT`.
        Intent chooser = opened();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void ringtoneAsksForTheWriteSettingsGrantThenSetsTheSong() throws Exception {
        coldplay();
        RecyclerView songs = tab(0, R.id.songlist);
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With `WRITE_SETTINGS` errored for this app's uid, setting a ringtone first asks for the
        // grant. `confirm(null)` accepts that prompt, the manage-write-settings screen opens, and
        // the default ringtone stays unset.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(row(songs, "Clocks"), "Set as ringtone");
        confirm(null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Once the grant is allowed, the same menu item sets the default ringtone, with no prompt,
        // to the media store URI built from the song's id.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        menu(row(songs, "Clocks"), "Set as ringtone");
        assertEquals(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, song("Clocks").getId()),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void deleteConfirmsThenRemovesTheFileAndItsMediaStoreRowButNotTheCurrentSong() throws Exception {
        coldplay();
        RecyclerView songs = tab(0, R.id.songlist);
        play(songs, "Yellow");
        // Yellow is playing, so deleting it is refused before any dialog shows; only a toast
        // explains why.
        menu(row(songs, "Yellow"), "Delete");
        assertNull(dialog());
        assertEquals("Unable to Delete because is the current playing song", ShadowToast.getTextOfLatestToast());

        menu(row(songs, "Clocks"), "Delete");
        // Clocks is not playing, so a confirmation dialog appears, and accepting it deletes the
        // song.
        confirm(null);
        waitFor(() -> songs.getChildCount() == 2);
        // The deletion is checked three ways: the file on disk, the rows shown, and the media
        // store titles.
        assertFalse(file("Clocks").exists());
        assertEquals(List.of("Trouble", "Yellow"), column(songs, R.id.songtiltle));
        assertEquals(List.of("Trouble", "Yellow"), titles(-1));
    }
}
