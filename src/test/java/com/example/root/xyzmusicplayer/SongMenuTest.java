package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Jaudiotagger.editinfo;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The song row menu (menus allsong and favoritemenu) in the All songs and Favourites tabs.
 */
public class SongMenuTest extends LibraryTestBase {

    private List<String> queued() {
        List<String> titles = new ArrayList<>();
        queue().getQueue().forEach(s -> titles.add(s.getTitle()));
        return titles;
    }

    @Test
    public void favouriteQueueAndRemoveFromTheRowMenus() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Trouble", "Coldplay", "Parachutes", "Rock", 269000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        sharepref pref = new sharepref(app);
        menu(row(tab(0, R.id.songlist), "Clocks"), "Add to favourites");
        waitFor(() -> pref.getfavoriteid() >= 0 && Contants.getfound(app, pref.getfavoriteid(), song("Clocks").getId()));

        RecyclerView favourites = tab(5, R.id.favorite);
        row(favourites, "Clocks").performClick();
        waitFor(() -> queue().getSong() != null);
        for (int twice = 0; twice < 2; twice++) {
            menu(row(tab(0, R.id.songlist), "Yellow"), "Add to queue");
        }
        assertEquals(List.of("Clocks", "Yellow"), queued());

        menu(row(tab(0, R.id.songlist), "Trouble"), "Add to favourites");
        RecyclerView shown = tab(5, R.id.favorite);
        waitFor(() -> shown.getChildCount() == 2);
        // The favourites list reloaded; the queue made from it keeps the queued song.
        assertEquals(List.of("Clocks", "Yellow"), queued());

        menu(row(shown, "Clocks"), "Remove from list");
        waitFor(() -> shown.getChildCount() == 1);
        menu(row(shown, "Trouble"), "Remove from list");
        waitFor(() -> shown.getChildCount() == 0);
        assertFalse(Contants.getfound(app, pref.getfavoriteid(), song("Trouble").getId()));
    }

    @Test
    public void addToPlaylistPicksAPlaylistOrCreatesOne() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        Contants.createplaylist("Road");
        RecyclerView songs = tab(0, R.id.songlist);

        menu(row(songs, "Clocks"), "Add to playlist");
        pick(picker(2), "Road");
        assertTrue(Contants.getfound(app, id(Playlists.EXTERNAL_CONTENT_URI, "name", "Road"), song("Clocks").getId()));

        menu(row(songs, "Yellow"), "Add to playlist");
        pick(picker(2), "Add New Playlist");
        AlertDialog name = (AlertDialog) dialog();
        ((EditText) name.findViewById(R.id.createplaylist)).setText("Gym");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(picker(3), "Gym");
        assertTrue(Contants.getfound(app, id(Playlists.EXTERNAL_CONTENT_URI, "name", "Gym"), song("Yellow").getId()));
    }

    /** The shown playlist picker, once it lists that many rows. */
    private ListView picker(int rows) {
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = dialog().findViewById(R.id.plistview)) != null && list[0].getAdapter().getCount() == rows);
        return list[0];
    }

    @Test
    public void playNextInfoSearchAndShareHandTheSongOn() throws Exception {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addFile("Yellow", "Coldplay", "Parachutes", "Rock");
        RecyclerView songs = tab(0, R.id.songlist);
        row(songs, "Clocks").performClick();
        waitFor(() -> queue().getSong() != null);
        runService();

        menu(row(songs, "Yellow"), "Play next");
        assertEquals("force next song", shadowOf(app).peekNextStartedService().getAction());
        runService();
        assertEquals("Yellow", queue().getNext_song().getTitle());

        // The list is drawn again while the menu is open: the item still acts on its row.
        row(songs, "Clocks").findViewById(R.id.overflow).performClick();
        addSong("Zebra", "Gene", "Other", "Pop", 1000);
        waitFor(() -> songs.getChildCount() == 3);
        item("Song info");
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(editinfo.class.getName(), info.getComponent().getClassName());
        assertEquals("Clocks", ((song) info.getSerializableExtra("song")).getTitle());

        menu(row(songs, "Yellow"), "Search");
        assertEquals(Intent.ACTION_SEARCH, chosen().getAction());

        menu(row(songs, "Yellow"), "Share");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xyzmusicplayer.provider", stream.getAuthority());
        assertEquals(1, app.getContentResolver().openInputStream(stream).read());
    }

    private Intent chosen() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void ringtoneAsksForTheWriteSettingsGrantThenSetsTheSong() {
        long id = addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        RecyclerView songs = tab(0, R.id.songlist);
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(row(songs, "Clocks"), "Set as ringtone");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        menu(row(songs, "Clocks"), "Set as ringtone");
        assertEquals(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void deleteConfirmsThenRemovesTheFileAndItsMediaStoreRowButNotTheCurrentSong() throws Exception {
        addFile("Clocks", "Coldplay", "Rush of Blood", "Rock");
        addFile("Yellow", "Coldplay", "Parachutes", "Rock");
        File clocks = new File(Environment.getExternalStorageDirectory(), "Music/Clocks.mp3");
        RecyclerView songs = tab(0, R.id.songlist);
        row(songs, "Yellow").performClick();
        waitFor(() -> queue().getSong() != null);

        Dialog before = dialog();
        menu(row(songs, "Yellow"), "Delete");
        assertEquals(before, dialog());
        assertEquals("Unable to Delete because is the current playing song", ShadowToast.getTextOfLatestToast());

        menu(row(songs, "Clocks"), "Delete");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> songs.getChildCount() == 1);
        assertFalse(clocks.exists());
        assertEquals(List.of("Yellow"), column(songs, R.id.songtiltle));
        try (Cursor rows = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
