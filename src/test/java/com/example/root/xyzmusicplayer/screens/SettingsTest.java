/*
 * Each test opens `Setting`, checks that one Switch shows its starting value, taps it, and reads
 * the stored value back through a new `sharepref`. It then checks the effect: the colour of
 * `mainm`'s toolbar, or how a service started by `play()` reacts to screen-on, headset and
 * Bluetooth broadcasts. `broadcast()` idles the main looper after sending, so the work posted to
 * it has run before the asserts.
 */
package com.example.root.xyzmusicplayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Switch;

import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.ui.Settings.Setting;
import com.example.root.xyzmusicplayer.ui.activities.lockscreen;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each switch of the settings screen shows its stored preference, stores the change, and the
 * main screen or the playback service acts on it.
 */
public class SettingsTest extends PlayingTestBase {

    /** Opens the settings screen, checks the switch shows {@code shown}, and taps it. */
    private sharepref tap(int id, boolean shown) {
        // A new `Setting` activity is built on each call, so a second tap in the same test shows
        // the state stored by the first.
        Switch preference = Robolectric.buildActivity(Setting.class).setup().get().findViewById(id);
        assertEquals(shown, preference.isChecked());
        preference.performClick();
        // A new `sharepref` reads back what the click stored.
        return new sharepref(app);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A headset plugged in and pulled out, twice: the service lets the first unplug after a song
     * is started from a list go by.
     */
    private void plugAndUnplugTwice() {
        // States 1, 0, 1, 0: plugged, unplugged, plugged, unplugged.
        for (int state : new int[]{1, 0, 1, 0}) {
            broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        }
    }

    @Test
    public void darkModeOffGivesTheMainScreenTheLightColours() {
        // Dark mode starts on. Turned off, it must give `mainm`'s toolbar a background of the
        // themecolor colour.
        assertFalse(tap(R.id.darkmode, true).getDarkmode());
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        assertEquals(main.getResources().getColor(R.color.themecolor),
                ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void lockScreenOffKeepsTheLockScreenClosedOnScreenOn() {
        play();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // With the lock screen on at first, screen-on during playback opens `lockscreen`. Reading
        // that intent here also takes it off the queue, so the null check later sees only new
        // starts.
        assertEquals(lockscreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tap(R.id.lockscreen, true).getlockscreen());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void headsetPauseOffKeepsPlayingOnUnplug() {
        play();
        // Headset pause starts on. Once it is off, playback must continue through both unplugs.
        assertFalse(tap(R.id.headsetpause, true).getheadsetdisconnect());
        plugAndUnplugTwice();
        assertTrue(service.isplaying());
    }

    @Test
    public void headsetResumePlaysAgainWhenPluggedIn() {
        play();
        assertTrue(tap(R.id.headsetresume, false).getHeadsetresumeconnect());
        plugAndUnplugTwice();
        // With resume turned on and pause still on, the second unplug pauses playback, and
        // plugging in again must play again.
        assertFalse(service.isplaying());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(service.isplaying());
    }

    @Test
    public void bluetoothPausePausesOnDisconnect() {
        play();
        // Bluetooth pause starts off. Turned on, an ACL disconnect must pause playback.
        assertTrue(tap(R.id.bluetoothpause, false).getpausebluetoothdisonnected());
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertFalse(service.isplaying());
    }

    @Test
    public void bluetoothResumePlaysAgainOnReconnect() {
        play();
        // Pause on disconnect is turned on as well, so the A2DP disconnected state pauses first
        // and the connected state then has something to resume.
        tap(R.id.bluetoothpause, false);
        assertTrue(tap(R.id.bluetoothresume, false).getresumebluetoothconnected());
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertFalse(service.isplaying());
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertTrue(service.isplaying());
    }
}
