/*
 * Gives subclasses `play()`. It adds Clocks to the media store, puts that one song in the shared
 * `QueueItem` as the queue, the current song and index 0, then creates `PlaySong` and runs the
 * service, asserting that it plays.
 */
package com.example.root.xyzmusicplayer.screens;

import static org.junit.Assert.assertTrue;

import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.PlayerTestBase;

import java.util.ArrayList;
import java.util.List;

/** Tests that need a song playing, started the way a list tap starts it. */
abstract class PlayingTestBase extends PlayerTestBase {
    void play() {
        long id = addSong("Clocks", "Coldplay", "Rush", "Rock", 307000);
        ArrayList<song> queue = new ArrayList<>(List.of(
                new song(id, "Clocks", "Coldplay", "307000", "Rush", 0, "/sdcard/Music/Clocks.mp3")));
        QueueItem.getQueue.getQueueItem().setQueue(queue);
        QueueItem.getQueue.getQueueItem().setCurrentSong(queue.get(0));
        QueueItem.getQueue.getQueueItem().setIndex(0);
        new PlaySong();
        assertTrue(runService().isplaying());
    }
}
