/*
 * Tests MusicService through each of its entry points: intents that carry an action string, the
 * media session's transport controls reached through a MediaBrowserHelper client, completion
 * callbacks on the shadow MediaPlayer, and audio focus and headset events. Each test seeds a media
 * store library and plays a queue with the base class helpers. It then checks the QueueItem
 * singleton, the file and position the player holds, and the values saved in sharepref. Session
 * commands run on the main looper, so tests call idle() after a transport control and before they
 * assert.
 */
package com.example.root.xyzmusicplayer.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.ui.activities.client.MediaBrowserHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The playback service's jobs, each from the intent or session call that starts it.
 */
public class PlaybackTest extends PlaybackTestBase {

    /** A client of the service, as the lock screen and the now-playing screen connect. */
    private MediaControllerCompat controller() {
        // The one-slot array lets the anonymous callback hand the controller out, and waitFor
        // polls until the connection has completed.
        MediaControllerCompat[] connected = new MediaControllerCompat[1];
        new MediaBrowserHelper(app, MusicService.class) {
            @Override
            protected void onConnected(MediaControllerCompat controller) {
                connected[0] = controller;
            }
        }.onStart();
        waitFor(() -> connected[0] != null);
        return connected[0];
    }

    /**
     * Each call connects a new MediaBrowserHelper client before it returns that client's controls.
     */
    private MediaControllerCompat.TransportControls controls() {
        return controller().getTransportControls();
    }

    private static List<String> titles(List<song> list) {
        return list.stream().map(s -> s.title).collect(Collectors.toList());
    }

    @Test
    public void playSongPlaysTheQueuesCurrentSongAndSavesIt() {
        library("A", "B", "C");
        play(1);
        assertTrue(service.isplaying());
        assertTrue(playerHas("B"));
        sharepref pref = new sharepref(app);
        assertEquals(songs.get(1).id, pref.getidinlong());
        assertEquals(1, pref.getplayingid());
    }

    @Test
    public void pauseThenPlayResumesWhereItStopped() {
        library("A", "B");
        play(0);
        // Moving the main looper on by 30 s takes the shadow player to 30000 ms, the position that
        // pause is then expected to save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        send("com.xzymusicplayer.service.action.pause_action");
        assertFalse(service.isplaying());
        assertEquals(30000, new sharepref(app).getPosition());
        send("com.xyzmusicplayer.service.action.play");
        assertTrue(service.isplaying());
        // Resuming must start from the saved 30000 ms and not from the start of the song.
        assertEquals(30000, player().getCurrentPosition());
    }

    @Test
    public void resumeSongPlaysTheSavedSongAtTheSavedPosition() {
        library("A", "B");
        sharepref pref = new sharepref(app);
        pref.setCurrentList(songs);
        pref.setcurrentsong(songs.get(1));
        // Saved state as a previous session leaves it: the queue, song B at index 1 and 42000 ms;
        // the play action is expected to restore all three.
        pref.setCurrentposition(1);
        pref.setPosition(42000);
        send("com.xyzmusicplayer.service.action.play");
        idle();
        assertTrue(service.isplaying());
        assertTrue(playerHas("B"));
        assertEquals(42000, player().getCurrentPosition());
    }

    @Test
    public void aSongThatCannotBeOpenedIsNotTakenAsPrepared() {
        library("A", "B");
        // The exception registered for B's path makes the shadow player throw when B is set as its
        // data source, so the service must report itself neither initialized nor playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/B.mp3"), new IOException("corrupt file"));
        play(1);
        assertFalse(service.isInitialized());
        assertFalse(service.isplaying());
    }

    @Test
    public void nextAndPreviousMoveThroughTheQueue() {
        library("A", "B", "C");
        play(0);
        send("com.xzymusicplayer.service.action.next_action");
        assertEquals("B", current());
        assertTrue(playerHas("B") && service.isplaying());
        send("com.xyzmusicplayer.service.action.prev");
        assertEquals("A", current());
        assertEquals(0, new sharepref(app).getplayingid());
        assertTrue(playerHas("A") && service.isplaying());
    }

    @Test
    public void theNextSongFollowsWhenOneEnds() {
        library("A", "B", "C");
        play(0);
        complete();
        assertEquals("B", current());
        assertEquals(1, queue().getIndex());
        assertTrue(playerHas("B"));
    }

    @Test
    public void theQueueEndsWithRepeatOffAndWrapsWithRepeatAll() {
        library("A", "B", "C");
        play(1);
        complete();
        // Starting at B, the first completion moves to C; a second completion at the end of the
        // queue with repeat off keeps the same player object, leaves it stopped and leaves C
        // current.
        MediaPlayer last = player();
        complete();
        assertSame(last, player());
        assertFalse(service.isplaying());
        assertEquals("C", current());

        controls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        idle();
        // With repeat all, completing the last song at index 2 wraps to index 0, song A.
        play(2);
        complete();
        assertEquals("A", current());
        assertTrue(playerHas("A"));
    }

    @Test
    public void repeatOneReplaysTheSong() {
        library("A", "B");
        play(0);
        controls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        idle();
        MediaPlayer first = player();
        complete();
        // Repeat one replays through a new MediaPlayer object for the same song and does not reuse
        // the finished one.
        assertNotSame(first, player());
        assertEquals("A", current());
        assertTrue(playerHas("A"));
    }

    @Test
    public void shuffleOnKeepsTheSongAndOffRestoresTheOrder() {
        library("A", "B", "C", "D", "E", "F");
        play(2);
        MediaControllerCompat.TransportControls controls = controls();
        controls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
        idle();
        assertTrue(new sharepref(app).getshuffle());
        // Turning shuffle on must keep C current, and C must also sit at the queue's current index
        // after the reorder.
        assertEquals("C", current());
        assertEquals("C", queue().getQueue().get(queue().getIndex()).title);
        controls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
        idle();
        // Turning shuffle off restores the library order with index 2 on C, so D is the next song.
        assertEquals(titles(songs), titles(queue().getQueue()));
        assertEquals(2, queue().getIndex());
        assertEquals("D", queue().getNext_song().title);
    }

    @Test
    public void seekMovesThePositionAndKeepsPause() {
        library("A");
        play(0);
        send("com.xzymusicplayer.service.action.pause_action");
        // Seeking while paused must move to 90000 ms and leave the session in STATE_PAUSED.
        controls().seekTo(90000);
        idle();
        assertEquals(90000, player().getCurrentPosition());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSessionCompat.getController().getPlaybackState().getState());
    }

    @Test
    public void aClientThatLeavesWhileConnectingHearsNothingMore() {
        library("A");
        startService();
        List<Integer> heard = new ArrayList<>();
        MediaBrowserHelper client = new MediaBrowserHelper(app, MusicService.class);
        client.registercallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (state != null) {
                    heard.add(state.getState());
                }
            }
        });
        // The client connects and disconnects before the looper runs, so its connection completes
        // after onStop; it must then hear no playback state, even when play(0) later changes the
        // state.
        client.onStart();
        client.onStop();
        idle();
        play(0);
        idle();
        assertEquals(List.of(), heard);
    }

    /** The songs of the playlist the service keeps as Favorites, from the media store. */
    private List<Long> favourites() {
        List<Long> ids = new ArrayList<>();
        // Reads the members of the playlist whose id sharepref stores as the favourite id, as
        // audio ids in the provider's order.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                new sharepref(app).getfavoriteid()), new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    @Test
    public void favouriteAddsTheSongToFavoritesAndRemovesItAgain() {
        library("A", "B");
        play(1);
        MediaControllerCompat controller = controller();
        controller.getTransportControls().sendCustomAction("togglefavourite", null);
        // The result of the toggle comes back in the session extras under the favourite key, so
        // the test polls them before it reads the media store.
        waitFor(() -> controller.getExtras() != null && controller.getExtras().getBoolean("com.xyzmusicplayer.favourite_key"));
        assertEquals(List.of(songs.get(1).id), favourites());
        controller.getTransportControls().sendCustomAction("togglefavourite", null);
        waitFor(() -> !controller.getExtras().getBoolean("com.xyzmusicplayer.favourite_key"));
        assertEquals(List.of(), favourites());
    }

    @Test
    public void playNextSongPlaysItAfterTheCurrentThenGoesOn() {
        library("A", "B", "C");
        play(0);
        queue().setNext_song(songs.get(2));
        // setNext_song only stores the song and the force next song action makes the service take
        // it; the next completion then plays C, and the one after that goes back to the queue at
        // B.
        send("force next song");
        complete();
        assertEquals("C", current());
        assertTrue(playerHas("C"));
        complete();
        assertEquals("B", current());
    }

    @Test
    public void playNextAlbumPlaysItsSongsAfterTheCurrentThenGoesOn() {
        library("A", "B", "C", "D");
        play(0);
        // C and D are set as an album to play next; after both of them, playback returns to B, the
        // queue entry after A.
        queue().set_next_play_list(new ArrayList<>(songs.subList(2, 4)));
        send("force next album");
        complete();
        assertEquals("C", current());
        complete();
        assertEquals("D", current());
        complete();
        assertEquals("B", current());
    }

    @Test
    public void focusLossPausesAndLeavesTheFocusToTheOtherApp() {
        library("A");
        play(0);
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        // The permanent loss is delivered straight to the listener; it is handled on the player
        // thread first and then by the service, so idleWorker runs before runService.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idleWorker();
        runService();
        assertFalse(service.isplaying());
        // The last focus request is still the same object, so the service has not asked for focus
        // again after the loss.
        assertSame(request, audio.getLastAudioFocusRequest());
    }

    @Test
    public void duckingLowersTheVolumeAndTheGainRestoresIt() {
        library("A");
        play(0);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking must bring the volume down to 0.2 within 300 ms of 10 ms steps while playback
        // continues, and the gain must bring it back to 1.0 within 1000 ms.
        elapse(300);
        assertEquals(0.2f, shadowOf(player()).getLeftVolume(), 0);
        assertTrue(service.isplaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        elapse(1000);
        assertEquals(1.0f, shadowOf(player()).getLeftVolume(), 0);
    }

    @Test
    public void headsetUnplugPauses() {
        library("A");
        play(0);
        // A headset plug broadcast whose state extra is 0 is the unplug event.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(service.isplaying());
    }

    @Test
    public void theSavedEqualizerLevelsApplyToThePlayingSession() {
        library("A");
        sharepref pref = new sharepref(app);
        pref.setEnable(true);
        // The five saved band levels and the enabled flag are expected to reach an Equalizer built
        // on the new player's audio session.
        pref.setCurrentprogress(new short[]{300, -300, 0, 0, 0});
        play(0);
        // The equalizer wrapper's private fields are read by reflection: the session id it was
        // built with, and its Equalizer.
        assertEquals(player().getAudioSessionId(), (int) ReflectionHelpers.getField(service.meqg, "audiosession"));
        Equalizer equalizer = ReflectionHelpers.getField(service.meqg, "mequalizer");
        assertEquals(300, equalizer.getBandLevel((short) 0));
        assertEquals(-300, equalizer.getBandLevel((short) 1));
        assertTrue(equalizer.getEnabled());
    }
}
