package com.example.root.xyzmusicplayer.Engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.PlayerTestBase;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;

import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * A library in the media store and the service playing a queue of it, as a list screen starts it.
 */
public abstract class PlaybackTestBase extends PlayerTestBase {
    protected ArrayList<song> songs = new ArrayList<>();

    /** Adds the songs to the media store and reads them back, by title, as the song list does. */
    protected ArrayList<song> library(String... titles) {
        for (String title : titles) {
            addSong(title, title + " Artist", title + " Album", "Pop", 200000);
        }
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                song.getProjection(), null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor.moveToNext()) {
                songs.add(new song(cursor));
            }
        }
        return songs;
    }

    /** What a tap on a song row does (allsongfragment): set the queue, then PlaySong. */
    protected void play(int index) {
        QueueItem queue = queue();
        queue.setCurrentSong(songs.get(index));
        queue.setQueue(new ArrayList<>(songs));
        queue.setIndex(index);
        new sharepref(app).setAllsong(songs);
        new PlaySong();
        runService();
    }

    protected void send(String action) {
        app.startService(new Intent(app, MusicService.class).setAction(action));
        runService();
    }

    protected static QueueItem queue() {
        return QueueItem.getQueue.getQueueItem();
    }

    protected String current() {
        return queue().getSong().title;
    }

    protected MediaPlayer player() {
        return ReflectionHelpers.getField(queue().getPlayer(), "mCurrentmediaplayer");
    }

    /** The file the player has open. */
    protected boolean playerHas(String title) {
        return DataSource.toDataSource("/sdcard/Music/" + title + ".mp3").equals(shadowOf(player()).getDataSource());
    }

    /** The current song ends; the service gets what the player's handler then sends. */
    protected void complete() {
        shadowOf(player()).invokeCompletionListener();
        idleWorker();
        runService();
    }

    /** Runs what waits on the main thread, as the session's commands do. */
    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets time pass in steps of 10 ms, the step of the player thread's volume fades. */
    protected void elapse(int ms) {
        for (int t = 0; t < ms; t += 10) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            idleWorker();
        }
    }

    /** Lets the service's player thread handle what was posted to it. */
    protected void idleWorker() {
        shadowOf((android.os.Looper) ReflectionHelpers.getField(service, "mServiceLopper")).idle();
    }
}
