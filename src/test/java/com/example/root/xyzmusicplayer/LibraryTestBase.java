package com.example.root.xyzmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.ui.Fragments.albumfragment;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.google.android.material.tabs.TabLayout;
import com.xyzmusicplayer.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.media.MediaStoreProvider;

/**
 * The library as a user reaches it: select a tab of the main screen, find a row by its text, pick
 * an item of its menu or of a dialog by title; and the queue and the media store to read.
 */
public abstract class LibraryTestBase extends PlayerTestBase {
    protected mainm main;

    /** The album grid's list is static: a new process starts with it empty. */
    @Before
    public void emptyAlbumGrid() throws Exception {
        ((List<?>) getStatic(albumfragment.class, "mlist")).clear();
    }

    protected static QueueItem queue() {
        return QueueItem.getQueue.getQueueItem();
    }

    /** Coldplay's Clocks (Rush of Blood), Trouble and Yellow (Parachutes), with their files. */
    protected void coldplay() throws IOException {
        for (String[] s : new String[][]{{"Clocks", "Rush of Blood"}, {"Trouble", "Parachutes"}, {"Yellow", "Parachutes"}}) {
            file(s[0]).getParentFile().mkdirs();
            Files.write(file(s[0]).toPath(), new byte[]{1});
            MediaStoreProvider.addSong(app, file(s[0]).getPath(), s[0], "Coldplay", s[1], "Rock", 200000);
        }
    }

    protected static File file(String title) {
        return new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
    }

    /** Selects the tab of the main screen and gives its list once it shows rows. */
    protected RecyclerView tab(int index, int listId) {
        if (main == null) {
            main = Robolectric.buildActivity(mainm.class).setup().get();
        }
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager + ":" + index);
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(listId);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The text of the given view in each shown row. */
    protected static List<String> column(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.visibleText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the song's row and lets the player take the start it asks for. */
    protected void play(RecyclerView list, String title) {
        row(list, title).performClick();
        waitFor(() -> queue().getSong() != null);
        runService();
    }

    /** Opens the row's overflow menu and picks the item with that title. */
    protected void menu(View row, String title) {
        row.findViewById(R.id.overflow).performClick();
        item(title);
    }

    /** Picks the item with that title in the menu shown last. */
    protected void item(String title) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the item starts is left to read
        }
        pick(find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class), title);
    }

    /** Taps the row of a menu's or dialog's list that shows that title. */
    protected static void pick(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), TextView.class).getText().toString().equals(title)) {
                list.performItemClick(null, i, i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The playlist picker shown last, once it lists that many rows. */
    protected static ListView picker(int rows) {
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = dialog().findViewById(R.id.plistview)) != null && list[0].getAdapter().getCount() == rows);
        return list[0];
    }

    /** Answers the alert shown last with its positive button, after typing the text if any. */
    protected static void confirm(String text) {
        AlertDialog alert = (AlertDialog) dialog();
        if (text != null) {
            ((EditText) alert.findViewById(R.id.createplaylist)).setText(text);
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected long id(Uri table, String column, String name) {
        try (Cursor c = app.getContentResolver().query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    protected long playlist(String name) {
        return id(Playlists.EXTERNAL_CONTENT_URI, "name", name);
    }

    protected song song(String title) {
        try (Cursor c = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, song.getProjection(), "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return new song(c);
        }
    }

    /** The titles of a playlist's songs, or of every song for -1, in title order. */
    protected List<String> titles(long playlist) {
        List<String> titles = new ArrayList<>();
        Uri uri = playlist < 0 ? Media.EXTERNAL_CONTENT_URI : Playlists.Members.getContentUri("external", playlist);
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"title"}, null, null, "title")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    protected static List<String> titles(List<song> songs) {
        List<String> titles = new ArrayList<>();
        songs.forEach(s -> titles.add(s.getTitle()));
        return titles;
    }
}
