package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;

import android.view.Menu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Equalizer.equalizer;
import com.example.root.xyzmusicplayer.ui.Settings.Setting;
import com.example.root.xyzmusicplayer.ui.activities.searchresut;
import com.google.android.material.navigation.NavigationView;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
import com.example.root.xyzmusicplayer.ui.activities.genrelistsong;
import com.example.root.xyzmusicplayer.ui.activities.getalbumlist;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.example.root.xyzmusicplayer.ui.activities.playlistlistsong;
import com.google.android.material.tabs.TabLayout;

import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.l4digital.fastscroll.FastScroller;
import com.xyzmusicplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import java.util.List;

/**
 * The main screen's tabs, shuffle-all button, drawer and search, driven as a user does.
 */
public class LibraryTabsTest extends LibraryTestBase {

    @Test
    public void allSongsTapQueuesTheListPlaysAndOpensNowPlaying() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Autumn Leaves", "Chet Baker", "Chet", "Jazz", 241000);
        RecyclerView list = tab(0, R.id.songlist);
        assertEquals(List.of("Autumn Leaves", "blue Moon", "Clocks"), column(list, R.id.songtiltle));
        assertEquals("B", ((FastScroller.SectionIndexer) list.getAdapter()).getSectionText(1));

        row(list, "blue Moon").performClick();
        waitFor(() -> queue().getSong() != null);
        runService();
        assertEquals("blue Moon", queue().getSong().getTitle());
        assertEquals(3, queue().getQueue().size());
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
        assertEquals(nowplaying.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsArtistsGenresAndPlaylistsListTheLibraryAndOpenTheirScreens() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Politik", "Coldplay", "Rush of Blood", "Rock", 318000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        for (int i = 0; i < 10; i++) {
            addSong("Song " + i, "Various", "Mix", "Genre " + i, 1000);
        }
        Contants.createplaylist("Road");
        Contants.insertsongtoplaylist(id(Playlists.EXTERNAL_CONTENT_URI, "name", "Road"), song("Yellow"), app);

        RecyclerView albums = tab(1, R.id.recycler);
        assertEquals(List.of("Mix", "Parachutes", "Rush of Blood"), column(albums, R.id.albumcard_title));
        assertEquals("2 Songs", column(albums, R.id.albumcard_numsong).get(2));
        row(albums, "Rush of Blood").performClick();
        assertOpened(getalbumlist.class, "id", id(Albums.EXTERNAL_CONTENT_URI, "album", "Rush of Blood"));

        RecyclerView artists = tab(2, R.id.artistlist);
        assertEquals(List.of("Coldplay", "Various"), column(artists, R.id.atistname));
        assertEquals(List.of("2 Albums", "3 Tracks"), StartTest.visibleText(artists.getChildAt(0)).subList(1, 3));
        row(artists, "Coldplay").performClick();
        assertOpened(Artistlist.class, "id", id(Artists.EXTERNAL_CONTENT_URI, "artist", "Coldplay"));

        // Eleven genres: the one at the ad spacing (10) is a genre while no ad is in the list.
        RecyclerView genres = tab(3, R.id.genrelist);
        genres.scrollToPosition(10);
        waitFor(() -> genres.findViewHolderForAdapterPosition(10) != null);
        assertEquals(List.of("Rock", "3 Tracks"), StartTest.visibleText(genres.findViewHolderForAdapterPosition(10).itemView));
        assertEquals("R", ((FastScroller.SectionIndexer) genres.getAdapter()).getSectionText(10));
        genres.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertOpened(genrelistsong.class, "id", id(Genres.EXTERNAL_CONTENT_URI, "name", "Rock"));

        RecyclerView playlists = tab(4, R.id.recycler);
        assertEquals(List.of("Road", "1 Song"), StartTest.visibleText(playlists.getChildAt(0)));
        playlists.getChildAt(0).performClick();
        assertOpened(playlistlistsong.class, "id", id(Playlists.EXTERNAL_CONTENT_URI, "name", "Road"));
    }

    @Test
    public void favouritesListTheFavoritesPlaylistAndATapPlays() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        addSong("Trouble", "Coldplay", "Parachutes", "Rock", 269000);
        Contants.createplaylist("Favorites");
        long favorites = id(Playlists.EXTERNAL_CONTENT_URI, "name", "Favorites");
        Contants.insertsongtoplaylist(favorites, song("Yellow"), app);
        Contants.insertsongtoplaylist(favorites, song("Trouble"), app);

        RecyclerView first = tab(5, R.id.favorite);
        waitFor(() -> first.getChildCount() == 2);
        // Another album's songs, loaded meanwhile for "play next", stay out of the favourites.
        menu(row(tab(1, R.id.recycler), "Rush of Blood"), "Play next");
        waitFor(() -> shadowOf(app).getNextStartedService() != null);
        RecyclerView list = tab(5, R.id.favorite);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("Trouble", "Yellow"), column(list, R.id.songtiltle));
        row(list, "Yellow").performClick();
        waitFor(() -> queue().getSong() != null);
        runService();
        assertEquals("Yellow", queue().getSong().getTitle());
        assertEquals(2, queue().getQueue().size());
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
    }

    @Test
    public void recentsListSongsChangedInTwoWeeksNewestFirstAndATapPlays() throws Exception {
        addFile("Old", "A", "B", "C");
        addFile("First", "A", "B", "C");
        addFile("Second", "A", "B", "C");
        new File(Environment.getExternalStorageDirectory(), "Music/Old.mp3")
                .setLastModified(System.currentTimeMillis() - 15L * 24 * 3600 * 1000);

        RecyclerView list = tab(6, R.id.list);
        assertEquals(List.of("Second", "First"), column(list, R.id.songtiltle));
        row(list, "First").performClick();
        runService();
        assertEquals("First", queue().getSong().getTitle());
        assertEquals(1, queue().getIndex());
        assertTrue(service.isplaying());
    }

    @Test
    public void foldersTabBrowsesIntoAFolderAndOpensItsSong() throws Exception {
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Music/take.mp3");
        mp3.getParentFile().mkdirs();
        byte[] frames = new byte[417 * 20];
        for (int i = 0; i < frames.length; i += 417) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0}, 0, frames, i, 4);
        }
        Files.write(mp3.toPath(), frames);
        AudioFile file = AudioFileIO.read(mp3);
        file.getTagOrCreateAndSetDefault().setField(FieldKey.TITLE, "Take Five");
        file.commit();

        assertEquals("Folders", ((TabLayout) Robolectric.buildActivity(mainm.class).setup().get()
                .findViewById(R.id.tabs)).getTabAt(7).getText());
        RecyclerView folders = tab(7, R.id.folderlist);
        assertEquals(List.of("Music", "1"), StartTest.visibleText(folders.getChildAt(0)));
        row(folders, "Music").performClick();
        View page = (View) folders.getParent();
        RecyclerView songs = page.findViewById(R.id.songlist);
        waitFor(() -> songs.getChildCount() == 1 && folders.getChildCount() == 0);
        row(songs, "Take Five").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(nowplaying.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("From List", false));
        assertEquals("Take Five", new sharepref(app).getAllsongs().get(open.getIntExtra("songid", -1)).getTitle());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> folders.getChildCount() == 1 && songs.getChildCount() == 0);
    }

    @Test
    public void shuffleAllPlaysTheWholeLibraryShuffledFromItsFirstSong() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        addSong("Trouble", "Coldplay", "Parachutes", "Rock", 269000);
        tab(0, R.id.songlist);
        for (int tap = 0; tap < 2; tap++) {
            main.findViewById(R.id.shufflefab).performClick();
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            runService();
        }
        Set<String> titles = new HashSet<>();
        queue().getQueue().forEach(s -> titles.add(s.getTitle()));
        assertEquals(3, queue().getQueue().size());
        assertEquals(Set.of("Clocks", "Yellow", "Trouble"), titles);
        assertEquals(0, queue().getIndex());
        assertEquals(queue().getQueue().get(0), queue().getSong());
        assertTrue(service.isplaying());
    }

    @Test
    public void drawerNowPlayingButtonAndSearchOpenTheirScreens() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        main = Robolectric.buildActivity(mainm.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        queue().setCurrentSong(song("Clocks"));
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        assertEquals("Clocks", ((TextView) main.findViewById(R.id.navtitle)).getText().toString());
        main.findViewById(R.id.fab).performClick();
        assertOpened(nowplaying.class);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav)).getMenu();
        drawer.performIdentifierAction(R.id.equalizer, 0);
        assertOpened(equalizer.class);
        drawer.performIdentifierAction(R.id.setting, 0);
        assertOpened(Setting.class);
        drawer.performIdentifierAction(R.id.nowplaying, 0);
        assertOpened(nowplaying.class);
        shadowOf(main).clickMenuItem(R.id.search);
        assertOpened(searchresut.class);
    }

    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertOpened(Class<?> screen, String key, long id) {
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra(key, -1));
    }
}
