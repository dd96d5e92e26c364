/*
 * Drives the main screen mainm through its tabs as a user would. Each test fills the Robolectric
 * media store, gets a tab's RecyclerView, taps rows, and then checks the queue, the service and
 * the intent of the screen that opens. Several tests move the main looper on by 100 s so the lists
 * put in ad rows, then check that a row after an ad still maps to the right item. Other tests
 * cover the lists following the library after the screen comes back, a folder scan left running
 * when the screen is destroyed, the shuffle button, the drawer and search.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Genres;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Equalizer.equalizer;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.Settings.Setting;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
import com.example.root.xyzmusicplayer.ui.activities.genrelistsong;
import com.example.root.xyzmusicplayer.ui.activities.getalbumlist;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.example.root.xyzmusicplayer.ui.activities.playlistlistsong;
import com.example.root.xyzmusicplayer.ui.activities.searchresut;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScroller;
import com.xyzmusicplayer.R;

import host.media.MediaStoreProvider;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The main screen's tabs, shuffle-all button, drawer and search, driven as a user does.
 */
public class LibraryTabsTest extends LibraryTestBase {

    @Test
    public void allSongsTapQueuesTheListPlaysAndOpensNowPlaying() throws Exception {
        coldplay();
        addSong("blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        RecyclerView list = tab(0, R.id.songlist);
        // The order ignores case: lower-case blue Moon comes before Clocks, and its fast-scroll
        // section is the capital B.
        assertEquals(List.of("blue Moon", "Clocks", "Trouble", "Yellow"), column(list, R.id.songtiltle));
        assertEquals("B", ((FastScroller.SectionIndexer) list.getAdapter()).getSectionText(0));
        play(list, "Clocks");
        assertEquals("Clocks", queue().getSong().getTitle());
        // Tapping Clocks queues the whole shown list and points the index at Clocks' row, 1.
        assertEquals(List.of("blue Moon", "Clocks", "Trouble", "Yellow"), titles(queue().getQueue()));
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
        assertEquals(nowplaying.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void allSongsTapOnOneOfTwoSameTitledSongsQueuesThatOne() throws Exception {
        for (String band : new String[]{"Band A", "Band B"}) {
            // Two songs titled Intro sit in different folders; whichever one the first row shows
            // must be the queued current song, matched by id because the titles are the same.
            MediaStoreProvider.addSong(app, "/sdcard/Music/" + band + "/Intro.mp3", "Intro", band, band, "Rock", 1000);
        }
        addSong("Outro", "Band A", "Band A", "Rock", 1000);
        RecyclerView list = tab(0, R.id.songlist);
        list.getChildAt(0).performClick();
        waitFor(() -> queue().getSong() != null);
        assertEquals(queue().getSong().id, queue().getQueue().get(queue().getIndex()).id);
    }

    /** 19 songs, then a 20th within the 100 s: the ad slots go in once, at rows 10 and 20. */
    @Test
    public void allSongsAdSlotsComeOnceAndThePlayingMarkMovesPastThem() throws Exception {
        for (int i = 0; i < 19; i++) {
            addSong(String.format("Song %02d", i), "Various", "Mix", "Pop", 200000);
        }
        RecyclerView list = tab(0, R.id.songlist);
        // The list must show 19 rows before the 20th song arrives, so the 20th comes as a reload
        // within the ad delay.
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        addSong("Song 19", "Various", "Mix", "Pop", 200000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        adsIn();
        // 20 songs plus the two slots make 22 items.
        assertEquals(22, list.getAdapter().getItemCount());
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(8, 0);
        waitFor(() -> list.findViewHolderForAdapterPosition(11) != null);
        // Row 10 is the ad slot and shows no text.
        assertEquals(List.of(), StartTest.visibleText(list.findViewHolderForAdapterPosition(10).itemView));
        // Tapping Song 09 and then Song 08 must leave only Song 08 marked; after next moves
        // playback to Song 09, only Song 09 may carry the mark.
        tap(list, "Song 09");
        tap(list, "Song 08");
        assertEquals(List.of("Song 08"), marked(list));
        app.startService(new Intent(app, MusicService.class).setAction("com.xzymusicplayer.service.action.next_action"));
        runService();
        waitFor(() -> "Song 09".equals(queue().getSong().getTitle()));
        assertEquals(List.of("Song 09"), marked(list));
    }

    /**
     * Clicks the row, waits for the queue to take that title, and then lets the service handle the
     * play request.
     */
    private void tap(RecyclerView list, String title) {
        row(list, title).performClick();
        waitFor(() -> queue().getSong() != null && title.equals(queue().getSong().getTitle()));
        runService();
    }

    /** The titles of the shown rows that carry the playing mark, once the list is redrawn. */
    private static List<String> marked(RecyclerView list) {
        // 100 ms of main-looper time lets pending redraws run before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.playing_indc);
            if (mark != null && mark.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.songtiltle)).getText().toString());
            }
        }
        return titles;
    }

    /** The ads' 100 seconds pass. */
    private static void adsIn() {
        // Moves the main-looper clock on by the 100 s delay, so pending ad insertions run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        waitFor(() -> true);
    }

    @Test
    public void songsAndAlbumsFollowTheLibraryAfterTheAppComesBack() throws Exception {
        coldplay();
        ActivityController<mainm> screen = Robolectric.buildActivity(mainm.class).setup();
        main = screen.get();
        RecyclerView songs = tab(0, R.id.songlist);
        RecyclerView albums = tab(1, R.id.recycler);
        // A full background-and-return cycle; the lists fetched before it must still pick up Amber
        // and its album Green, added afterwards.
        screen.pause().stop().restart().start().resume();
        addSong("Amber", "Weezer", "Green", "Rock", 1000);
        waitFor(() -> column(songs, R.id.songtiltle).contains("Amber") && column(albums, R.id.albumcard_title).contains("Green"));
    }

    @Test
    public void albumsArtistsGenresAndPlaylistsListTheLibraryAndOpenTheirScreens() throws Exception {
        coldplay();
        for (int i = 0; i < 10; i++) {
            addSong("Song " + i, "Various", "Mix", "Genre " + i, 1000);
        }
        Contants.createplaylist("Road");
        Contants.insertsongtoplaylist(playlist("Road"), song("Yellow"), app);

        RecyclerView albums = tab(1, R.id.recycler);
        // Three albums: Mix from the ten songs plus coldplay()'s two albums.
        waitFor(() -> albums.getChildCount() == 3);
        assertEquals(List.of("Mix", "Parachutes", "Rush of Blood"), column(albums, R.id.albumcard_title));
        // Parachutes is second by name and shows the plural label 2 Songs.
        assertEquals("2 Songs", column(albums, R.id.albumcard_numsong).get(1));
        row(albums, "Parachutes").performClick();
        // assertOpened compares the opened screen's class, and its id extra, with the album looked
        // up by name.
        assertOpened(getalbumlist.class, id(Albums.EXTERNAL_CONTENT_URI, "album", "Parachutes"));

        RecyclerView artists = tab(2, R.id.artistlist);
        assertEquals(List.of("Coldplay", "2 Albums", "3 Tracks"), StartTest.visibleText(artists.getChildAt(0)));
        row(artists, "Various").performClick();
        assertOpened(Artistlist.class, id(Artists.EXTERNAL_CONTENT_URI, "artist", "Various"));

        // Eleven genres: the one at the ad spacing (10) is shown as a genre while no ad is in.
        RecyclerView genres = tab(3, R.id.genrelist);
        genres.scrollToPosition(10);
        waitFor(() -> genres.findViewHolderForAdapterPosition(10) != null);
        View rock = genres.findViewHolderForAdapterPosition(10).itemView;
        // Row 10 must hold Rock with its three tracks and the section letter R, and a tap on it
        // must open Rock's screen.
        assertEquals(List.of("Rock", "3 Tracks"), StartTest.visibleText(rock));
        assertEquals("R", ((FastScroller.SectionIndexer) genres.getAdapter()).getSectionText(10));
        rock.performClick();
        assertOpened(genrelistsong.class, id(Genres.EXTERNAL_CONTENT_URI, "name", "Rock"));

        RecyclerView playlists = tab(4, R.id.recycler);
        // Road holds only Yellow, so its label is the singular 1 Song.
        assertEquals(List.of("Road", "1 Song"), StartTest.visibleText(playlists.getChildAt(0)));
        playlists.getChildAt(0).performClick();
        assertOpened(playlistlistsong.class, playlist("Road"));
    }

    @Test
    public void aGenreWithAnEmptyNameGivesTheFastScrollerNoLetter() throws Exception {
        coldplay();
        ContentValues nameless = new ContentValues();
        nameless.put(Genres.NAME, "");
        app.getContentResolver().insert(Genres.EXTERNAL_CONTENT_URI, nameless);
        RecyclerView genres = tab(3, R.id.genrelist);
        waitFor(() -> genres.getChildCount() == 2);
        FastScroller.SectionIndexer sections = (FastScroller.SectionIndexer) genres.getAdapter();
        // The genre with the empty name sorts first and gives an empty section text, and Rock
        // gives R.
        assertEquals(List.of("", "R"), List.of(sections.getSectionText(0), sections.getSectionText(1)));
    }

    @Test
    public void artistsGetAnAdSlotAfterAHundredSecondsAndATapBelowItOpensItsArtist() throws Exception {
        for (int i = 0; i < 11; i++) {
            addSong("Song " + i, String.format("Artist %02d", i), "Album " + i, "Pop", 1000);
        }
        RecyclerView artists = tab(2, R.id.artistlist);
        // Eleven artists fill rows 0 to 9, then the ad at row 10 and Artist 10 at row 11, so a tap
        // on row 11 must be mapped back past the ad to the artist at index 10.
        adsIn();
        ((LinearLayoutManager) artists.getLayoutManager()).scrollToPositionWithOffset(9, 0);
        waitFor(() -> artists.findViewHolderForAdapterPosition(11) != null);
        assertEquals(List.of(), StartTest.visibleText(artists.findViewHolderForAdapterPosition(10).itemView));
        View below = artists.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Artist 10", StartTest.visibleText(below).get(0));
        below.performClick();
        assertOpened(Artistlist.class, id(Artists.EXTERNAL_CONTENT_URI, "artist", "Artist 10"));
    }

    @Test
    public void genresGetOneAdRowAHundredSecondsAfterTheLastReload() throws Exception {
        for (int i = 0; i < 11; i++) {
            addSong("Song " + i, "Various", "Mix", "Genre " + i, 1000);
        }
        RecyclerView genres = tab(3, R.id.genrelist);
        addSong("Song 11", "Various", "Mix", "Genre 11", 1000);
        // Twelve genres after the reload; 100 s later exactly one ad row must appear, at 10,
        // making 13 items.
        waitFor(() -> genres.getAdapter().getItemCount() == 12);
        adsIn();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < genres.getAdapter().getItemCount(); i++) {
            // View type 0 is a genre row, and any other type is counted as an ad.
            if (genres.getAdapter().getItemViewType(i) != 0) {
                ads.add(i);
            }
        }
        assertEquals(13, genres.getAdapter().getItemCount());
        assertEquals(List.of(10), ads);
    }

    private void assertOpened(Class<?> screen, long id) {
        // Checks the intent that opened() gives: its class name, and its long id extra, where -1
        // stands for no extra.
        Intent open = opened();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", -1));
    }

    @Test
    public void favouritesListTheFavoritesPlaylistAndATapPlays() throws Exception {
        coldplay();
        Contants.createplaylist("Favorites");
        Contants.insertsongtoplaylist(playlist("Favorites"), song("Yellow"), app);
        Contants.insertsongtoplaylist(playlist("Favorites"), song("Trouble"), app);
        RecyclerView first = tab(5, R.id.favorite);
        waitFor(() -> first.getChildCount() == 2);
        // Another album's songs, loaded meanwhile for "play next", stay out of the favourites.
        menu(row(tab(1, R.id.recycler), "Rush of Blood"), "Play next");
        // Waits until Play next in the album menu has started the service, so that album's songs
        // are loaded before the favourites tab is read again.
        waitFor(() -> shadowOf(app).getNextStartedService() != null);

        RecyclerView list = tab(5, R.id.favorite);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("Trouble", "Yellow"), column(list, R.id.songtiltle));
        // The queue holds only the two favourites, with Yellow at index 1.
        play(list, "Yellow");
        assertEquals(List.of("Trouble", "Yellow"), titles(queue().getQueue()));
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
    }

    @Test
    public void favouritesGetAnAdSlotAfterAHundredSecondsAndATapBelowItQueuesItsSong() throws Exception {
        Contants.createplaylist("Favorites");
        for (int i = 0; i < 11; i++) {
            addSong(String.format("Song %02d", i), "Various", "Mix", "Pop", 200000);
            // Each of the eleven songs also goes into Favorites, so the list holds 11 rows before
            // the ad.
            Contants.insertsongtoplaylist(playlist("Favorites"), song(String.format("Song %02d", i)), app);
        }
        RecyclerView list = tab(5, R.id.favorite);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        adsIn();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(9, 0);
        waitFor(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals(List.of(), StartTest.visibleText(list.findViewHolderForAdapterPosition(10).itemView));
        // Song 10 sits at row 11, below the ad, but its queue index must still be 10.
        tap(list, "Song 10");
        assertEquals(10, queue().getIndex());
        assertEquals("Song 10", queue().getQueue().get(10).getTitle());
    }

    @Test
    public void recentsListSongsChangedInTwoWeeksNewestFirstAndATapPlays() throws Exception {
        coldplay();
        // Clocks is dated 15 days back, outside the two-week window, so the tab shows only Yellow
        // and Trouble, newest first.
        file("Clocks").setLastModified(System.currentTimeMillis() - 15L * 24 * 3600 * 1000);
        RecyclerView list = tab(6, R.id.list);
        assertEquals(List.of("Yellow", "Trouble"), column(list, R.id.songtiltle));
        play(list, "Trouble");
        assertEquals("Trouble", queue().getSong().getTitle());
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
        // After a tap on Yellow, next follows the tab's order back to Trouble, and only Trouble's
        // row may carry the mark.
        tap(list, "Yellow");
        app.startService(new Intent(app, MusicService.class).setAction("com.xzymusicplayer.service.action.next_action"));
        runService();
        waitFor(() -> "Trouble".equals(queue().getSong().getTitle()));
        assertEquals(List.of("Trouble"), marked(list));
    }

    @Test
    public void leavingTheScreenWhileAFolderIsScannedDropsTheScan() throws Exception {
        coldplay();
        ActivityController<mainm> screen = Robolectric.buildActivity(mainm.class).setup();
        main = screen.get();
        // The tap starts a folder scan, and destroying the screen at once leaves the scan to
        // finish with no screen.
        row(tab(7, R.id.folderlist), "Music").performClick();
        screen.pause().stop().destroy();
        // What would end the app on a device: an exception that reaches the thread's handler.
        List<Throwable> crashes = new ArrayList<>();
        // The thread's handler is swapped to collect exceptions during the second of waiting, then
        // put back so later tests keep the original handler.
        Thread.UncaughtExceptionHandler device = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Thread.sleep(1000);
        waitFor(() -> true);
        Thread.currentThread().setUncaughtExceptionHandler(device);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void foldersTabBrowsesIntoAFolderOpensItsSongAndGoesBack() throws Exception {
        file("take").getParentFile().mkdirs();
        // Writes twenty 417-byte blocks, each starting with the same three bytes, then gives the
        // file a title tag through jaudiotagger.
        byte[] frames = new byte[417 * 20];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
        }
        Files.write(file("take").toPath(), frames);
        AudioFile mp3 = AudioFileIO.read(file("take"));
        mp3.getTagOrCreateAndSetDefault().setField(FieldKey.TITLE, "Take Five");
        mp3.commit();

        RecyclerView folders = tab(7, R.id.folderlist);
        // Tab 7 is labelled Folders, and its one row shows the folder Music with a count of 1.
        assertEquals("Folders", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(7).getText());
        assertEquals(List.of("Music", "1"), StartTest.visibleText(folders.getChildAt(0)));
        row(folders, "Music").performClick();
        View page = (View) folders.getParent();
        RecyclerView songs = page.findViewById(R.id.songlist);
        // Opening a folder swaps the page's content: the songs list fills and the folder list
        // empties.
        waitFor(() -> songs.getChildCount() == 1 && folders.getChildCount() == 0);
        row(songs, "Take Five").performClick();
        Intent open = opened();
        assertEquals(nowplaying.class.getName(), open.getComponent().getClassName());
        // The now-playing intent marks the launch as From List and gives, as songid, an index into
        // the song list saved in sharepref.
        assertTrue(open.getBooleanExtra("From List", false));
        assertEquals("Take Five", new sharepref(app).getAllsongs().get(open.getIntExtra("songid", -1)).getTitle());

        // A back key on the page returns to the folder list.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> folders.getChildCount() == 1 && songs.getChildCount() == 0);
    }

    @Test
    public void aFolderTapOpensTheFolderInItsOwnListAfterTheAppWasOpenedAgain() throws Exception {
        coldplay();
        RecyclerView folders = tab(7, R.id.folderlist);
        // Opened again from the launcher: a second main screen with a folders tab of its own.
        main = null;
        RecyclerView second = tab(7, R.id.folderlist);
        // The tap is on the first screen's list; it must open the folder there and leave the
        // second screen's list showing Music with 3 songs.
        row(folders, "Music").performClick();
        waitFor(() -> folders.getChildCount() == 0);
        assertEquals(List.of("Music", "3"), StartTest.visibleText(second.getChildAt(0)));
    }

    @Test
    public void shuffleAllPlaysTheWholeLibraryShuffledFromItsFirstSong() throws Exception {
        coldplay();
        tab(0, R.id.songlist);
        // The shuffle button is pressed twice, and each press waits for the started service and
        // runs it; the queue must still hold the three songs once each, at index 0 on its first
        // song.
        for (int tap = 0; tap < 2; tap++) {
            main.findViewById(R.id.shufflefab).performClick();
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            runService();
        }
        assertEquals(3, queue().getQueue().size());
        assertEquals(Set.of("Clocks", "Trouble", "Yellow"), new TreeSet<>(titles(queue().getQueue())));
        assertEquals(0, queue().getIndex());
        assertEquals(queue().getQueue().get(0), queue().getSong());
        assertTrue(service.isplaying());
    }

    @Test
    public void drawerNowPlayingButtonAndSearchOpenTheirScreens() throws Exception {
        coldplay();
        main = Robolectric.buildActivity(mainm.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // With no current song, the now-playing button opens nothing.
        assertNull(opened());

        queue().setCurrentSong(song("Clocks"));
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        assertEquals("Clocks", ((TextView) main.findViewById(R.id.navtitle)).getText().toString());
        main.findViewById(R.id.fab).performClick();
        assertEquals(nowplaying.class.getName(), opened().getComponent().getClassName());
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav)).getMenu();
        int[] items = {R.id.equalizer, R.id.setting, R.id.nowplaying, R.id.search};
        Class<?>[] screens = {equalizer.class, Setting.class, nowplaying.class, searchresut.class};
        for (int i = 0; i < items.length; i++) {
            // The first three items are triggered through the drawer menu, and search is clicked
            // as an options menu item.
            if (i < 3) {
                drawer.performIdentifierAction(items[i], 0);
            } else {
                shadowOf(main).clickMenuItem(items[i]);
            }
            assertEquals(screens[i].getName(), opened().getComponent().getClassName());
        }
    }
}
