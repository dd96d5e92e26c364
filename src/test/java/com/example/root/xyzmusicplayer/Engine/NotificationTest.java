/*
 * Checks the playback service's foreground notification under Robolectric. Each test builds a
 * media store library and plays a queue through the base class, then reads the last foreground
 * notification from the service's shadow. A tap on an action is replayed by starting the service
 * with the intent saved in that action's PendingIntent and then running the service, so each tap
 * goes through the service's start-command path. The last test starts the separate
 * notificationservice by itself and feeds it its own action intents.
 */
package com.example.root.xyzmusicplayer.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.example.root.xyzmusicplayer.notificationservice;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The playback notification: the song, the session, the tap target and the three actions.
 */
public class NotificationTest extends PlaybackTestBase {

    /**
     * Returns the notification most recently passed to startForeground, so each call sees the
     * state after the latest update, such as the title after a tap moves to the next song.
     */
    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    /** A tap on an action: the system sends its PendingIntent to the service. */
    private void tap(int action) {
        // The tests use index 0 as previous, 1 as play/pause and 2 as next; runService then
        // processes the started intent before the caller asserts.
        app.startService(shadowOf(notification().actions[action].actionIntent).getSavedIntent());
        runService();
    }

    @Test
    public void theNotificationShowsTheSongAndOpensNowPlaying() {
        library("A", "B", "C");
        play(1);
        Notification notification = notification();
        assertEquals("B", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B Artist", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(service.getSessionToken().getToken(), notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(nowplaying.class.getName(), open.getComponent().getClassName());
        // The tap target carries the queue index of the playing song under the songid extra: 1 for
        // B here.
        assertEquals(1, open.getIntExtra("songid", -1));
    }

    @Test
    public void itsActionsActOnTheService() {
        library("A", "B", "C");
        play(1);
        // Starting from B at index 1, action 2 moves to C, action 0 moves back to B, and action 1
        // pressed twice pauses and then resumes on the same song.
        tap(2);
        assertEquals("C", current());
        assertEquals("C", notification().extras.getString(Notification.EXTRA_TITLE));
        tap(0);
        assertEquals("B", current());
        tap(1);
        assertFalse(service.isplaying());
        tap(1);
        assertEquals("B", current());
        assertTrue(service.isplaying());
    }

    /** The older notification service (id 100): its buttons send these actions to itself. */
    @Test
    public void theOlderNotificationsButtonsActOnThePlayerAndCloseRemovesIt() {
        library("A", "B", "C");
        play(1);
        notificationservice older = Robolectric.buildService(notificationservice.class).create().get();
        // The start intent passes the whole song list, index 1 and the playing flag, and the
        // service is expected to post its notification under id 100; the last argument of each
        // onStartCommand call is a new start id.
        older.onStartCommand(new Intent(app, notificationservice.class).setAction("com.xyzmusicplayer.service.action.start_background")
                .putExtra("songlist", songs).putExtra("currentsong", 1).putExtra("isplaying", true), 0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(100));
        String[] buttons = {"com.xzymusicplayer.service.action.next_action", "com.xyzmusicplayer.service.action.prev",
                "com.xyzmusicplayer.service.action.stop_background"};
        // The expected current song after each button, starting from B: next gives C, previous
        // gives B, and stop leaves B in place while it pauses playback and removes notification
        // 100.
        String[] after = {"C", "B", "B"};
        for (int i = 0; i < buttons.length; i++) {
            older.onStartCommand(new Intent(app, notificationservice.class).setAction(buttons[i]), 0, i + 2);
            runService();
            assertEquals(after[i], current());
        }
        assertNull(shadowOf(manager).getNotification(100));
        assertTrue(shadowOf(older).isForegroundStopped());
        assertFalse(service.isplaying());
    }
}
