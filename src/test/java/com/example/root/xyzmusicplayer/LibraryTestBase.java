package com.example.root.xyzmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.google.android.material.tabs.TabLayout;
import com.xyzmusicplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.media.MediaStoreProvider;

/**
 * The main screen and its tabs as a user reaches them: select a tab, find a row by its text, open
 * its overflow menu and pick an item by title.
 */
public abstract class LibraryTestBase extends PlayerTestBase {
    protected mainm main;

    protected static QueueItem queue() {
        return QueueItem.getQueue.getQueueItem();
    }

    /** Adds a song whose file exists under the external storage directory. */
    protected long addFile(String title, String artist, String album, String genre) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        return MediaStoreProvider.addSong(app, file.getPath(), title, artist, album, genre, 200000);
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
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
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

    /** Taps the row of a dialog's or menu's list whose item shows that title. */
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

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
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

    protected song song(String title) {
        try (Cursor c = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, song.getProjection(), "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return new song(c);
        }
    }
}
