/*
 * Adds three songs, opens `searchresut` and types into the toolbar's `SearchView` one key at a
 * time. After each query it checks the titles in the result list and whether the notfound view
 * shows. A tap on a result must then queue only the matches shown, at the tapped index, and start
 * playback through the service.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.PlayerTestBase;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen: typing in the toolbar's SearchView narrows the songs by title or artist,
 * "not found" shows when nothing matches, and a tap plays the results from the tapped song.
 */
public class SearchTest extends PlayerTestBase {

    @Test
    public void typingFiltersByTitleOrArtistAndATapPlaysTheMatch() {
        addSong("Blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Summertime", "Ella Fitzgerald", "Porgy", "Jazz", 200000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        searchresut screen = Robolectric.buildActivity(searchresut.class).setup().get();
        // Waits until `mlist` holds all three songs before typing, so the filtering runs against
        // the whole library.
        waitFor(() -> screen.mlist.size() == 3);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        ListView results = screen.findViewById(R.id.resultlist);
        View notfound = screen.findViewById(R.id.notfound);

        type(search, "moon");
        waitFor(() -> rows(results).equals(List.of("Blue Moon")));
        // "ella" matches the artist, not any title, so both Ella Fitzgerald songs are listed.
        type(search, "ella");
        waitFor(() -> rows(results).equals(List.of("Blue Moon", "Summertime")));
        type(search, "zzz");
        waitFor(() -> rows(results).isEmpty() && notfound.isShown());
        // Emptying the query and typing again must still search the whole library.
        type(search, "clo");
        waitFor(() -> rows(results).equals(List.of("Clocks")) && !notfound.isShown());

        type(search, "ella");
        waitFor(() -> rows(results).equals(List.of("Blue Moon", "Summertime")));
        // The tap is on the second row, so the queue must hold just the two results with index 1,
        // and Summertime current.
        results.performItemClick(results.getChildAt(1), 1, 1);
        // The playback service is run before the queue and `isplaying` are checked.
        runService();
        QueueItem queue = QueueItem.getQueue.getQueueItem();
        assertEquals(2, queue.getQueue().size());
        assertEquals(1, queue.getIndex());
        assertEquals("Summertime", queue.getSong().title);
        assertTrue(service.isplaying());
    }

    /** Deletes the query key by key, then types the text key by key, as a user would. */
    private static void type(SearchView search, String text) {
        // Deletes from the end first; for example, going from "zzz" to "clo" sends "zz", "z", ""
        // and then "c", "cl", "clo".
        for (int i = search.getQuery().length() - 1; i >= 0; i--) {
            key(search, search.getQuery().subSequence(0, i));
        }
        for (int i = 1; i <= text.length(); i++) {
            key(search, text.substring(0, i));
        }
    }

    private static void key(SearchView search, CharSequence query) {
        search.setQuery(query, false);
        // Idling after each change lets the filter for one query run before the next key.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the child views the list shows are read, so the result is what is on screen;
            // each title comes from its row's `ssongtitle` view.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ssongtitle)).getText().toString());
        }
        return titles;
    }
}
