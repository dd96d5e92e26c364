/*
 * Plays from a library set up through the base class, sends ACTION_SCREEN_ON, and builds the
 * lockscreen activity from the intent the app then starts, so each test sees the screen as it
 * would be opened. The tests check the title, artist, blurred art and queue size shown, and check
 * that the next, previous and play/pause buttons and the queue rows drive the service. They also
 * check that a sideways drag on the slider finishes the screen. The last test covers lockactivity,
 * which must finish on an answered call or on a kill extra.
 */
package com.example.root.xyzmusicplayer.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.lockactivity;
import com.example.root.xyzmusicplayer.ui.activities.lockscreen;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The lock screen the service opens when the screen comes on: the song, the queue, the buttons.
 */
public class LockScreenTest extends PlaybackTestBase {

    /**
     * Idling lets the broadcast reach its receiver; the test then fails unless the activity
     * started is lockscreen.
     */
    private lockscreen screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(lockscreen.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(lockscreen.class, open).setup().visible().get();
    }

    private static String text(lockscreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * idle() after each click lets the service act before the test asserts on it.
     */
    private void click(lockscreen screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void screenOnShowsTheSongAndTheQueue() {
        library("A", "B", "C");
        play(1);
        lockscreen screen = screenOn();
        waitFor(() -> text(screen, R.id.musictitle).equals("B"));
        // The expected artist is the song title followed by Artist.
        assertEquals("B Artist", text(screen, R.id.lockartistname));
        assertNotNull(((ImageView) screen.findViewById(R.id.playingblur)).getDrawable());
        // All three library songs are in the queue, so the list adapter holds three rows.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.songlist)).getAdapter().getItemCount());
    }

    @Test
    public void itsButtonsAndQueueRowsActOnTheService() {
        library("A", "B", "C");
        play(1);
        lockscreen screen = screenOn();
        waitFor(() -> text(screen, R.id.musictitle).equals("B"));
        // From B, next must go to C and previous back to B, and the shown title must follow the
        // service.
        click(screen, R.id.locknext);
        assertEquals("C", current());
        waitFor(() -> text(screen, R.id.musictitle).equals("C"));
        click(screen, R.id.lockprevious);
        assertEquals("B", current());
        // The presses pause, play and then pause again, leaving playback paused before the row
        // tap.
        click(screen, R.id.lockpp);
        assertFalse(service.isplaying());
        click(screen, R.id.lockpp);
        assertTrue(service.isplaying());
        click(screen, R.id.lockpp);
        // Paused, a tapped row plays, and the screen knows it: its button then pauses.
        RecyclerView list = screen.findViewById(R.id.songlist);
        // Position 0 is the first queue row, song A.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until both current() and playerHas report A, so the check sees the switch
        // finished.
        waitFor(() -> "A".equals(current()) && playerHas("A"));
        assertTrue(service.isplaying());
        click(screen, R.id.lockpp);
        assertFalse(service.isplaying());
    }

    @Test
    public void slidingUnlocks() {
        library("A");
        play(0);
        lockscreen screen = screenOn();
        View slider = screen.findViewById(R.id.unlockview);
        long now = SystemClock.uptimeMillis();
        // The drag stays at the slider's vertical middle while x runs from half its height to its
        // full width.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        assertTrue(screen.isFinishing());
    }

    /** The other lock screen: an answered call closes it; a kill intent closes it and gives the keyguard back. */
    @Test
    public void lockActivityClosesForACallAndForKill() {
        lockactivity lock = Robolectric.buildActivity(lockactivity.class).setup().get();
        // Off-hook is the state of an answered call; the activity must finish as soon as it is
        // reported.
        shadowOf(lock.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(lock.isFinishing());
        // Clearing the recorded services lets the next check see only what the kill path starts.
        shadowOf(app).clearStartedServices();
        lockactivity kill = Robolectric.buildActivity(lockactivity.class,
                new Intent(app, lockactivity.class).putExtra("kill", 1)).create().get();
        assertTrue(kill.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        // After the kill, a keyguard lock from the KeyguardManager must report itself enabled.
        assertTrue(shadowOf(app.getSystemService(KeyguardManager.class).newKeyguardLock("check")).isEnabled());
    }
}
