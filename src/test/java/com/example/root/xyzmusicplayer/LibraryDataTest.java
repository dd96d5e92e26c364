/*
 * Checks the library data layer against a Robolectric media store. The DataManager singleton gives
 * Observables for songs, albums, artists, genres, genre counts and playlists, and Contants creates
 * playlists and adds and removes their members. The relays deliver asynchronously, so await
 * subscribes, keeps only the latest emission and polls until a condition holds. The relays stay
 * subscribed, so songs added later must reach them without a new subscription.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.Naming.genre;
import com.example.root.xyzmusicplayer.Naming.getartist;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import io.reactivex.Observable;

/**
 * The library as the lists read it: the media store through DataManager's live relays, and the
 * playlist operations of Contants.
 */
public class LibraryDataTest extends PlayerTestBase {
    private DataManager data;

    @Before
    public void startData() {
        // Taken from the singleton accessor before each test.
        data = DataManager.getInstance();
    }

    /**
     * Waits until the latest value of the live source meets the condition, and gives it.
     */
    private static <T> T await(Observable<T> source, Predicate<T> condition) {
        // Only the newest emission is kept, so a partial list, such as two songs before the third
        // arrives, is overwritten until the condition sees the list it waits for.
        AtomicReference<T> latest = new AtomicReference<>();
        source.subscribe(latest::set);
        waitFor(() -> latest.get() != null && condition.test(latest.get()));
        return latest.get();
    }

    private static <T> List<String> names(List<T> items, Function<T, String> name) {
        return items.stream().map(name).collect(Collectors.toList());
    }

    @Test
    public void songsAlbumsArtistsAndGenresReachTheirRelays() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        addSong("Yellow", "Coldplay", "Parachutes", "Rock", 269000);
        addSong("So What", "Miles Davis", "Kind of Blue", "Jazz", 562000);

        List<song> songs = await(data.getAllsongRelay(app), list -> list.size() == 3);
        // Titles arrive sorted as Clocks, So What, Yellow, and Clocks' 307000 ms formats as 5:07.
        assertEquals(List.of("Clocks", "So What", "Yellow"), names(songs, song::getTitle));
        assertEquals("5:07", Contants.MilisecondToTime(songs.get(0).getDuration()));

        List<Album> albums = await(data.getAlbumRelay(), list -> list.size() == 3);
        assertEquals(List.of("Kind of Blue", "Parachutes", "Rush of Blood"), names(albums, Album::getAlbum));

        List<getartist> artists = await(data.getArtistsRelay(), list -> list.size() == 2);
        assertEquals(List.of("Coldplay", "Miles Davis"), names(artists, getartist::getArtistname));
        // Coldplay sorts first by name and counts two albums and two tracks.
        assertEquals(2, artists.get(0).getNum_of_album());
        assertEquals(2, artists.get(0).getNum_of_tracK());

        List<genre> genres = await(data.getGenreRelay(), list -> list.size() == 2);
        assertEquals(List.of("Jazz", "Rock"), names(genres, genre::getName));
        // Genres sort as Jazz, Rock, so index 1 is Rock.
        long rock = genres.get(1).getId();
        // Two rows, each counting its own genre.
        AtomicReference<String> rockRow = new AtomicReference<>();
        // Rock's count stays subscribed on its own observable, so the test can check that it still
        // reads 2 after Jazz's count of 1 has been fetched.
        data.getgenre_num(rock).subscribe(rockRow::set);
        waitFor(() -> "2".equals(rockRow.get()));
        assertEquals("1", await(data.getgenre_num(genres.get(0).getId()), "1"::equals));
        assertEquals("2", rockRow.get());
        assertEquals(List.of("Clocks", "Yellow"),
                names(await(data.getGenre_SongReplay(rock), list -> list.size() == 2), song::getTitle));

        // A new song reaches the relays already subscribed.
        addSong("Fix You", "Coldplay", "X&Y", "Rock", 295000);
        await(data.getAllsongRelay(app), list -> list.size() == 4);
        // Fix You must raise Coldplay's track count from 2 to 3 through the artist relay that is
        // already subscribed.
        await(data.getArtistsRelay(), list -> list.get(0).getNum_of_tracK() == 3);
    }

    @Test
    public void playlistOperationsChangeWhatThePlaylistRelaysDeliver() {
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);
        song clocks = await(data.getAllsongRelay(app), list -> list.size() == 1).get(0);

        Contants.createplaylist("Road trip");
        playlist road = await(data.getPlaylistRelay(), list -> list.size() == 1).get(0);
        assertEquals("Road trip", road.getName());
        // getfound reports whether a song id is a member of a playlist, and is false before the
        // insert.
        assertFalse(Contants.getfound(app, road.getId(), clocks.id));

        // The insert returns a non-null result, which the test takes as success.
        assertTrue(Contants.insertsongtoplaylist(road.getId(), clocks, app) != null);
        assertTrue(Contants.getfound(app, road.getId(), clocks.id));
        assertEquals("Clocks", await(data.getPlaylistRelay(road.getId()), list -> list.size() == 1).get(0).title);
        // The playlist's song count arrives as a string.
        assertEquals("1", await(data.getPlaylist_numSong(road.getId()), "1"::equals));

        assertTrue(Contants.removetrackfromplaylist(app, road.getId(), clocks.id));
        assertFalse(Contants.getfound(app, road.getId(), clocks.id));
        await(data.getPlaylistRelay(road.getId()), List::isEmpty);
        // Removing a song that is no longer a member returns false.
        assertFalse(Contants.removetrackfromplaylist(app, road.getId(), clocks.id));
    }
}
