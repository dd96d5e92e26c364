/*
 * Starts a song, opens the equalizer screen, and works its band bars, preset spinner, two dials
 * and switch by synthetic touches and clicks. Results are read on the session id stored in
 * `sharepref`, and from the values the screen stores in `sharepref` when a change is made or when
 * it pauses. A bar's progress maps to a band level by subtracting 1500.
 */
package com.example.root.xyzmusicplayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Equalizer.equalizer;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.xyzmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The equalizer screen, opened while a song plays: its bars, presets, knobs and switch act on the
 * effects of the playing audio session (read here through new handles on that session) and are
 * saved.
 */
public class EqualizerTest extends PlayingTestBase {
    private sharepref pref;
    private ActivityController<equalizer> controller;
    private equalizer screen;
    /**
     * Bar ids in band order, so `BARS[i]` drives band i.
     */
    private static final int[] BARS = {R.id.seekbar1, R.id.seekbar2, R.id.seekbar3, R.id.seekbar4, R.id.seekbar5};

    @Before
    public void openWhilePlaying() {
        pref = new sharepref(app);
        // A song must be playing before the screen opens, so there is a session for its effects.
        play();
        controller = Robolectric.buildActivity(equalizer.class).setup().visible();
        screen = controller.get();
        // Waits until the switch exists before any test touches the screen.
        waitFor(() -> screen.findViewById(R.id.sswitch) != null);
    }

    @Test
    public void movingABandSliderSetsThatBandOnTheSessionAndStoresIt() {
        SeekBar bar = screen.findViewById(BARS[2]);
        // A tap at 80% of the width moves the bar past the middle, so the band level comes out
        // positive.
        tap(bar, 0.8f, 0.5f);
        // Progress 1500 is level 0; for example, progress 2100 would be level 600.
        short level = (short) (bar.getProgress() - 1500);
        assertTrue(level > 0);
        assertEquals(level, new Equalizer(0, pref.getSession()).getBandLevel((short) 2));
        // The stored levels are checked only after pause, the point at which they are expected to
        // have been saved.
        controller.pause();
        assertEquals(level, pref.getCurrentprogress()[2]);
    }

    @Test
    public void choosingAPresetMovesTheSliders() {
        Equalizer session = new Equalizer(0, pref.getSession());
        ((Spinner) screen.findViewById(R.id.preset)).setSelection(2);
        waitFor(() -> pref.getcurrentpreset() == 2);
        assertEquals(2, session.getCurrentPreset());
        for (short band = 0; band < 5; band++) {
            SeekBar bar = screen.findViewById(BARS[band]);
            assertEquals(session.getBandLevel(band), bar.getProgress() - 1500);
        }
        // Makes sure preset 2 moved bar 1 off zero, so the loop above cannot pass with every bar
        // flat.
        assertNotEquals(1500, ((SeekBar) screen.findViewById(R.id.seekbar1)).getProgress());
    }

    @Test
    public void turningTheKnobsSetsAndStoresBassBoostAndVirtualizer() {
        tap(screen.findViewById(R.id.croller), 0.5f, 0.1f);   // top of the dial: half way
        tap(screen.findViewById(R.id.croller1), 0.9f, 0.45f); // right side: further round
        // The top of the dial gives strength 500, which must also be stored.
        assertEquals(500, new BassBoost(0, pref.getSession()).getRoundedStrength());
        assertEquals(500, pref.getBassboast());
        short virtualizer = new Virtualizer(0, pref.getSession()).getRoundedStrength();
        // The tap further round the dial must give a strength above 500, and that value must be
        // stored too.
        assertTrue(virtualizer > 500);
        assertEquals(virtualizer, pref.getVirtualizer());
    }

    @Test
    public void theSwitchTurnsTheEffectsOffAndOn() {
        int session = pref.getSession();
        // These effect objects are created before any click, so each one must observe the enable
        // state the switch sets on the shared session.
        AudioEffect[] effects = {new Equalizer(0, session), new BassBoost(0, session), new Virtualizer(0, session)};
        View toggle = screen.findViewById(R.id.sswitch);
        // The first click must turn all three effects on; the second must turn them all off.
        toggle.performClick();
        for (AudioEffect effect : effects) {
            assertTrue(effect.getEnabled());
        }
        toggle.performClick();
        for (AudioEffect effect : effects) {
            assertFalse(effect.getEnabled());
        }
        // A bar moved while the effects are off still sets its band, heard once they are on again.
        SeekBar bar = screen.findViewById(R.id.seekbar1);
        // A tap at 20% of the width is below the middle, so band 0 gets a negative level.
        tap(bar, 0.2f, 0.5f);
        toggle.performClick();
        assertTrue(effects[0].getEnabled());
        assertEquals(bar.getProgress() - 1500, ((Equalizer) effects[0]).getBandLevel((short) 0));
    }

    @Test
    public void onADeviceWithSixBandsTheBarsSetTheFirstFiveAndPlayingGoesOn() {
        Equalizer session = new Equalizer(0, pref.getSession());
        // Makes the session's equalizer report six bands through its `setParameter` method, before
        // a new screen is opened on it.
        ReflectionHelpers.callInstanceMethod(session, "setParameter",
                ClassParameter.from(int.class, Equalizer.PARAM_NUM_BANDS), ClassParameter.from(short.class, (short) 6));
        ActivityController<equalizer> six = Robolectric.buildActivity(equalizer.class).setup().visible();
        SeekBar bar = six.get().findViewById(BARS[4]);
        // Band 4 is the last of the five bars and must reach the session even though it has six
        // bands.
        tap(bar, 0.8f, 0.5f);
        assertEquals(bar.getProgress() - 1500, session.getBandLevel((short) 4));
        six.pause();
        // After the six-band screen pauses, a new `PlaySong` and a service run must still play,
        // and must leave band 4 as the bar set it.
        new PlaySong();
        assertTrue(runService().isplaying());
        assertEquals(bar.getProgress() - 1500, session.getBandLevel((short) 4));
    }

    /** A finger put down and lifted at a point given as fractions of the view's size. */
    static void tap(View view, float x, float y) {
        // Down and up share one timestamp and one point, so the view receives a tap with no
        // movement. The point is scaled from the view's size, so the view must already be laid
        // out.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch.
            event.recycle();
        }
    }
}
