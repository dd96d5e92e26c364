/*
 * Builds each detail screen with Robolectric from the extras its caller would send, waits for its
 * rows to equal an expected title list, and taps a row. Through the service, it then checks that
 * the queue, the index and the current song follow the tap. Helpers read ids and columns back from
 * the media store, so the intents carry the real row values. Several tests cover the ad slot that
 * appears at row 10 after 100 s: a tap past it must still reach the right song, and later loads
 * must keep every song. The tall screen qualifier lets enough rows be laid out for getChildAt to
 * reach them.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
import com.example.root.xyzmusicplayer.ui.activities.genrelistsong;
import com.example.root.xyzmusicplayer.ui.activities.getalbumlist;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.example.root.xyzmusicplayer.ui.activities.playlistlistsong;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The album, artist, genre and playlist screens, opened with the extras their callers send: each
 * lists its songs from the media store, and a tap plays the tapped song with the list as queue.
 */
@Config(qualifiers = "h2000dp")
public class DetailScreensTest extends PlayerTestBase {

    @Test
    public void albumScreenListsEveryAlbumSongAndPlaysTheTappedOne() {
        // Zero-padding keeps alphabetical order equal to number order, for example Song 02 before
        // Song 10.
        List<String> album = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            album.add("Song " + (i < 10 ? "0" : "") + i);
            addSong(album.get(i - 1), "Ella Fitzgerald", "Songbook", "Jazz", 180000);
        }
        // A song from another album, which this screen must not list.
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        // The eleventh row sits where the first ad goes once ads have loaded.
        getalbumlist screen = Robolectric.buildActivity(getalbumlist.class, albumIntent("Song 01")).setup().get();

        // Tapping row 10 (Song 11) must give queue index 10, with the eleven album songs as the
        // queue.
        playRow(screen.findViewById(R.id.albumlist), album, 10);
    }

    @Test
    public void artistScreenPlaysItsSongsAndOpensItsAlbums() {
        addSong("Summertime", "Ella Fitzgerald", "Porgy", "Jazz", 200000);
        addSong("Blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Misty", "Ella Fitzgerald", "Songbook", "Jazz", 170000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        // The artist id is read from the media-store row of one of the artist's songs, just as a
        // caller would pass it.
        Intent open = new Intent(app, Artistlist.class).putExtra("artist", "Ella Fitzgerald")
                .putExtra("id", column("artist_id", "Summertime"));
        ActivityController<Artistlist> artist = Robolectric.buildActivity(Artistlist.class, open).setup();

        // Nothing has played before: the queue index must come from the tapped song alone.
        List<String> songs = List.of("Blue Moon", "Misty", "Summertime");
        // The rows are expected in title order, so Summertime, the last row, is at position 2.
        playRow(artist.get().findViewById(R.id.songlist), songs, 2);

        RecyclerView albums = artist.get().findViewById(R.id.albumlist);
        waitFor(() -> albums.getChildCount() == 2);
        // The second album card is Songbook, Misty's album, so the started intent must carry
        // Misty's album_id.
        albums.getChildAt(1).performClick();
        Intent toAlbum = shadowOf(artist.get()).getNextStartedActivity();
        assertEquals(column("album_id", "Misty"), toAlbum.getLongExtra("id", 0));
        artist.pause();
        getalbumlist album = Robolectric.buildActivity(getalbumlist.class, toAlbum).setup().get();
        // The album screen must show only the two Songbook songs, not Summertime from Porgy.
        waitFor(() -> rows(album.findViewById(R.id.albumlist)).equals(List.of("Blue Moon", "Misty")));
        // The album's songs reach the album screen only; the artist's list stays the queue.
        assertEquals(songs, titles(QueueItem.getQueue.getQueueItem().getQueue()));
    }

    @Test
    public void genreScreenListsTheGenreAndPlaysTheTappedSong() {
        addSong("Blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Autumn Leaves", "Chet Baker", "Chet", "Jazz", 241000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        // The genre id comes from the genres table, looked up by its name.
        Intent open = new Intent(app, genrelistsong.class).putExtra("albumtitle", "Jazz")
                .putExtra("id", id(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "Jazz"));
        genrelistsong screen = Robolectric.buildActivity(genrelistsong.class, open).setup().get();

        // Only the two Jazz songs are expected, Autumn Leaves before Blue Moon. The tap on Blue
        // Moon must give index 1.
        playRow(screen.findViewById(R.id.albumlist), List.of("Autumn Leaves", "Blue Moon"), 1);
    }

    @Test
    public void playlistScreenPlaysThePlaylistAndFollowsItsChanges() {
        addSong("Blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Autumn Leaves", "Chet Baker", "Chet", "Jazz", 241000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        // An album looked at before must not leak its songs into the playlist screen.
        ActivityController<getalbumlist> album = Robolectric.buildActivity(getalbumlist.class, albumIntent("Blue Moon")).setup();
        waitFor(() -> rows(album.get().findViewById(R.id.albumlist)).equals(List.of("Blue Moon")));
        // The album screen is fully destroyed before the playlist screen opens, so any list it
        // left behind would show up here.
        album.pause().stop().destroy();
        Contants.createplaylist("Road");
        long road = id(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "Road");
        for (String title : new String[]{"Clocks", "Blue Moon", "Autumn Leaves"}) {
            Contants.insertsongtoplaylist(road, songOf(title), app);
        }
        Intent open = new Intent(app, playlistlistsong.class).putExtra("id", road).putExtra("title", "Road");
        playlistlistsong screen = Robolectric.buildActivity(playlistlistsong.class, open).setup().get();

        RecyclerView list = screen.findViewById(R.id.playlist);
        playRow(list, List.of("Autumn Leaves", "Blue Moon", "Clocks"), 1);
        // Removing a track in the media store must reach the open screen without it being
        // reopened.
        Contants.removetrackfromplaylist(app, road, column("_id", "Clocks"));
        waitFor(() -> rows(list).equals(List.of("Autumn Leaves", "Blue Moon")));
    }

    @Test
    public void playlistAdsGoInOnceAndATapBeyondThemPlaysTheTappedSong() {
        Contants.createplaylist("Long");
        long playlist = id(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "Long");
        List<String> songs = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            songs.add("Song " + (i < 10 ? "0" : "") + i);
            addSong(songs.get(i - 1), "Ella Fitzgerald", "Songbook", "Jazz", 180000);
            // Song 13 goes into the library now but into the playlist only after the first load,
            // so that the list loads a second time.
            if (i < 13) {
                Contants.insertsongtoplaylist(playlist, songOf(songs.get(i - 1)), app);
            }
        }
        Intent open = new Intent(app, playlistlistsong.class).putExtra("id", playlist).putExtra("title", "Long");
        playlistlistsong screen = Robolectric.buildActivity(playlistlistsong.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.playlist);
        waitFor(() -> rows(list).equals(songs.subList(0, 12)));
        // The playlist changes before its ads are due: the list loads a second time.
        Contants.insertsongtoplaylist(playlist, songOf("Song 13"), app);
        waitFor(() -> rows(list).equals(songs));

        // Moves the main looper's clock 100 s ahead, past the time the ad slot is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        List<String> withAd = new ArrayList<>(songs);
        // The ad row shows as an empty title at index 10, pushing Song 11 to Song 13 down one row
        // each.
        withAd.add(10, "");
        waitFor(() -> rows(list).equals(withAd));
        // Row 9 is Song 10, the last song before the ad row.
        list.getChildAt(9).performClick();
        runService();
        // Song 10 ends: its row, before the ad, no longer shows as playing; Song 11's, after it, does.
        QueueItem queue = QueueItem.getQueue.getQueueItem();
        // Fires the completion listener of the player's current MediaPlayer, read by reflection,
        // as if Song 10 had ended. Idling the service's looper then lets the service move on to
        // Song 11.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(queue.getPlayer(), "mCurrentmediaplayer")).invokeCompletionListener();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLopper")).idle();
        runService();
        waitFor(() -> list.getChildAt(9).findViewById(R.id.playing_indc).getVisibility() == View.GONE
                && list.getChildAt(11).findViewById(R.id.playing_indc).getVisibility() == View.VISIBLE);
        // A tap past the ad row: the queue is the songs alone.
        list.getChildAt(12).performClick();
        runService();
        // With the ad at row 10, row 12 holds Song 12, whose index among the thirteen songs is 11.
        assertEquals(songs, titles(queue.getQueue()));
        assertEquals(11, queue.getIndex());
        assertEquals("Song 12", queue.getSong().title);
        assertTrue(service.isplaying());
    }

    @Test
    public void openingAnArtistLeavesTheAlbumsTabWhole() {
        addSong("Summertime", "Ella Fitzgerald", "Porgy", "Jazz", 200000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        ActivityController<mainm> main = Robolectric.buildActivity(mainm.class).setup();
        // Waits until the main screen's album content has loaded, shown by Rush of Blood being
        // visible, before leaving it.
        waitFor(() -> StartTest.visibleText(main.get().getWindow().getDecorView()).contains("Rush of Blood"));
        main.pause();
        Intent open = new Intent(app, Artistlist.class).putExtra("artist", "Ella Fitzgerald")
                .putExtra("id", column("artist_id", "Summertime"));
        ActivityController<Artistlist> artist = Robolectric.buildActivity(Artistlist.class, open).setup();
        RecyclerView strip = artist.get().findViewById(R.id.albumlist);
        // Ella Fitzgerald has one album here, Porgy, so the strip holds one card.
        waitFor(() -> strip.getChildCount() == 1);
        artist.pause().stop().destroy();

        // Back on the main screen, turned: its tabs load again.
        main.resume().recreate();
        // Both albums must be shown again after the recreate, not only the artist's Porgy.
        waitFor(() -> StartTest.visibleText(main.get().getWindow().getDecorView())
                .containsAll(List.of("Porgy", "Rush of Blood")));
    }

    @Test
    public void albumScreenAdsLeaveEverySongInPlace() {
        // Seeds Song 01 to Song 11 before the screen opens; the helper adds Song 12 and Song 13
        // later.
        songbook(11);
        adsLeaveEverySongInPlace(Robolectric.buildActivity(getalbumlist.class, albumIntent("Song 01")).setup(), R.id.albumlist);
    }

    @Test
    public void artistScreenAdsLeaveEverySongInPlace() {
        songbook(11);
        Intent open = new Intent(app, Artistlist.class).putExtra("artist", "Ella Fitzgerald")
                .putExtra("id", column("artist_id", "Song 01"));
        adsLeaveEverySongInPlace(Robolectric.buildActivity(Artistlist.class, open).setup(), R.id.songlist);
    }

    @Test
    public void genreScreenAdsLeaveEverySongInPlace() {
        songbook(11);
        Intent open = new Intent(app, genrelistsong.class).putExtra("albumtitle", "Jazz")
                .putExtra("id", id(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "Jazz"));
        adsLeaveEverySongInPlace(Robolectric.buildActivity(genrelistsong.class, open).setup(), R.id.albumlist);
    }

    /**
     * With the screen showing Song 01 to 11: a song added while it is away shows on return, one ad
     * slot comes at row 10 100 s later however often the list loaded, a tap on the row below it
     * plays that song, and the next load shows every song again, with no empty slot.
     */
    private void adsLeaveEverySongInPlace(ActivityController<?> screen, int listId) {
        // The helper serves the album, artist and genre screens alike; only the list's view id
        // differs.
        RecyclerView list = screen.get().findViewById(listId);
        waitFor(() -> rows(list).equals(songbook(11)));
        // Pausing first means the song added next arrives while the screen is away, and it must
        // show up on resume.
        screen.pause();
        List<String> twelve = songbook(12);
        screen.resume();
        waitFor(() -> rows(list).equals(twelve));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        List<String> withAd = new ArrayList<>(twelve);
        // The ad is expected as an empty title at index 10, so Song 11 moves to row 11 and Song 12
        // to row 12.
        withAd.add(10, "");
        waitFor(() -> rows(list).equals(withAd));

        // Row 11 holds Song 11 behind the ad. The queue must skip the ad row and put Song 11 at
        // index 10.
        list.getChildAt(11).performClick();
        runService();
        assertEquals(10, QueueItem.getQueue.getQueueItem().getIndex());
        assertEquals("Song 11", QueueItem.getQueue.getQueueItem().getSong().title);
        screen.pause();
        // Adding Song 13 while the screen is paused forces a fresh load, which must come back with
        // thirteen titles and no empty entry.
        List<String> thirteen = songbook(13);
        screen.resume();
        waitFor(() -> rows(list).equals(thirteen));
    }

    /**
     * How many songbook songs the library already holds, so each call adds only the missing ones.
     */
    private int songbookSongs;

    /** Grows Ella Fitzgerald's Songbook (Jazz) to Song 01 to Song n; gives their titles. */
    private List<String> songbook(int n) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // %02d gives two digits, so 7 becomes Song 07.
            titles.add(String.format("Song %02d", i));
            if (i > songbookSongs) {
                addSong(titles.get(i - 1), "Ella Fitzgerald", "Songbook", "Jazz", 180000);
            }
        }
        // Math.max keeps the larger count, so calling songbook(11) after songbook(12) adds nothing
        // and leaves the count at 12.
        songbookSongs = Math.max(n, songbookSongs);
        return titles;
    }

    /**
     * Waits until the list shows exactly the titles, taps row tapped, and checks that the service
     * plays that song with the list as the queue.
     */
    private void playRow(RecyclerView list, List<String> titles, int tapped) {
        // Waiting first means the tap hits a row from the final load, not an earlier partial list.
        waitFor(() -> rows(list).equals(titles));
        list.getChildAt(tapped).performClick();
        runService();

        QueueItem queue = QueueItem.getQueue.getQueueItem();
        assertEquals(titles, titles(queue.getQueue()));
        assertEquals(tapped, queue.getIndex());
        assertEquals(titles.get(tapped), queue.getSong().title);
        assertTrue(service.isplaying());
    }

    /**
     * Reads the title of each laid-out child in order. A child with no shown title view, as the ad
     * slot is expected to be, counts as an empty string.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.songtiltle);
            titles.add(title != null && title.isShown() ? title.getText().toString() : "");
        }
        return titles;
    }

    /**
     * Maps songs to their titles in order, so that queues can be compared with the expected title
     * lists.
     */
    private static List<String> titles(List<song> songs) {
        List<String> titles = new ArrayList<>();
        for (song s : songs) {
            titles.add(s.title);
        }
        return titles;
    }

    /** As the Albums tab opens an album: by the album of the song. */
    private Intent albumIntent(String songTitle) {
        return new Intent(app, getalbumlist.class).putExtra("id", column("album_id", songTitle))
                .putExtra("albumtitle", "Songbook").putExtra("albumartist", "Ella Fitzgerald");
    }

    /**
     * Reads one column from the first media row with this title. Titles are unique within each
     * test, so that row is the song.
     */
    private long column(String column, String title) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Finds a row's _id by its name column; it is used for playlists and genres.
     */
    private long id(Uri table, String name) {
        try (Cursor c = app.getContentResolver().query(table, new String[]{"_id"}, "name = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Builds a song from its full media-store row, in the form that insertsongtoplaylist takes.
     */
    private song songOf(String title) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                song.getProjection(), "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return new song(c);
        }
    }
}
