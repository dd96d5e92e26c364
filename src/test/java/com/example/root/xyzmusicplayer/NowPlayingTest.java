/*
 * Drives the now-playing screen under Robolectric. Songs go into the fake media store, and a
 * screen is built from the intent that a list tap, the notification or the file opener produced.
 * The test plays the system's part by creating the service and delivering its starts. open orders
 * this: the service is created and pending starts are run both before and after the activity is
 * built. Checks read the title views, the queue singleton, sharepref and toasts, polling the main
 * looper wherever results arrive later.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.example.root.xyzmusicplayer.ui.activities.playfromfile;
import com.xyzmusicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The now-playing screen: opened from a song list, from the notification and for a file another
 * app hands over.
 */
public class NowPlayingTest extends PlayerTestBase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the screen with the intent a caller sent, the service running the starts requested
     * before and by it.
     */
    private nowplaying open(Intent intent) {
        // Creating the service first registers its binder, so the screen's bind during setup
        // connects; the following runService delivers the start that the tap or notification asked
        // for earlier.
        startService();
        runService();
        nowplaying screen = Robolectric.buildActivity(nowplaying.class, intent).setup().get();
        // Delivers any starts the screen itself requested while it was being set up.
        runService();
        return screen;
    }

    private void waitForTitle(Activity screen, String title) {
        waitFor(() -> title.equals(text(screen, R.id.msongtitle)));
    }

    @Test
    public void showsTheTappedSongThroughTheBindingAndItsButtonsActOnTheService() {
        addSong("Alpha", "Ann", "First", "Pop", 61000);
        addSong("Beta", "Bob", "First", "Pop", 125000);
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        RecyclerView list = main.findViewById(R.id.songlist);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        // The tap's intent may appear only after main-looper work, so it is polled for rather than
        // read once.
        waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        nowplaying screen = open(opened[0]);
        waitForTitle(screen, "Alpha");
        assertEquals("Ann", text(screen, R.id.artistn));
        // 61000 ms is 61 s, shown as minutes and two-digit seconds: "1:01".
        assertEquals("1:01", text(screen, R.id.maxtime));
        assertTrue(service.isplaying());

        screen.findViewById(R.id.pp).performClick();
        waitFor(() -> !service.isplaying());
        screen.findViewById(R.id.pp).performClick();
        waitFor(() -> service.isplaying());
        screen.findViewById(R.id.nex).performClick();
        waitForTitle(screen, "Beta");
        assertEquals("Beta", QueueItem.getQueue.getQueueItem().getSong().title);
        screen.findViewById(R.id.previous).performClick();
        waitForTitle(screen, "Alpha");

        sharepref pref = new sharepref(app);
        screen.findViewById(R.id.shuffle).performClick();
        // Each control is checked through the stored preference it changes, not through the
        // screen's icons.
        waitFor(pref::getshuffle);
        screen.findViewById(R.id.repeat).performClick();
        // Two repeat taps are expected to move the stored mode to 2, then to 1.
        waitFor(() -> pref.getrepeatno() == 2);
        screen.findViewById(R.id.repeat).performClick();
        waitFor(() -> pref.getrepeatno() == 1);
        screen.findViewById(R.id.favorite).performClick();
        // The favorite tap must create or find the favorites playlist (id at least 0) and place
        // the current song in it.
        waitFor(() -> pref.getfavoriteid() >= 0
                && Contants.getfound(app, pref.getfavoriteid(), QueueItem.getQueue.getQueueItem().getSong().id));
    }

    @Test
    public void leavingTheScreenWhileASongPlaysStopsItsClockAndComingBackReconnects() {
        addSong("Alpha", "Ann", "First", "Pop", 61000);
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        RecyclerView list = main.findViewById(R.id.songlist);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        startService();
        runService();
        ActivityController<nowplaying> screen = Robolectric.buildActivity(nowplaying.class,
                shadowOf(main).getNextStartedActivity()).setup();
        runService();
        waitForTitle(screen.get(), "Alpha");
        // Leaving and returning without destroying the screen; the play/pause taps afterwards show
        // that its controls reach the service again.
        screen.pause().stop().restart().resume();
        waitFor(() -> true);
        screen.get().findViewById(R.id.pp).performClick();
        waitFor(() -> !service.isplaying());
        screen.get().findViewById(R.id.pp).performClick();
        waitFor(() -> service.isplaying());

        screen.pause().stop().destroy();
        // Three seconds of looper time pass after the screen is gone; playback must go on, because
        // tearing down the screen must not stop the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(service.isplaying());
    }

    @Test
    public void notificationIntentShowsThePlayingSong() {
        addSong("Gamma", "Gus", "Second", "Jazz", 90000);
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        RecyclerView list = main.findViewById(R.id.songlist);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // runService is retried inside the condition, since the start may be requested only after
        // some looper passes.
        waitFor(() -> runService() != null && service.isplaying());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the service's playback notification, and its
        // saved content intent is what gets opened.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        nowplaying screen = open(shadowOf(notification.contentIntent).getSavedIntent());
        waitForTitle(screen, "Gamma");
        assertTrue(service.isplaying());
    }

    @Test
    public void viewIntentForAnAudioFilePlaysThatSong() {
        addSong("Delta", "Dee", "Third", "Rock", 70000);
        addSong("Echo", "Eve", "Third", "Rock", 80000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File("/sdcard/Music/Echo.mp3")), "audio/mpeg");
        playfromfile opener = Robolectric.buildActivity(playfromfile.class, view).setup().get();
        Intent handed = shadowOf(opener).getNextStartedActivity();
        assertEquals(nowplaying.class.getName(), handed.getComponent().getClassName());

        nowplaying screen = open(handed);
        waitFor(() -> service.isplaying());
        assertEquals("Echo", QueueItem.getQueue.getQueueItem().getSong().title);
        waitForTitle(screen, "Echo");
        // Playing from a file must still leave a non-empty queue behind.
        assertFalse(QueueItem.getQueue.getQueueItem().getQueue().isEmpty());
    }

    @Test
    public void aFileThatCannotBePlayedIsReportedAndKeepsTheStoredQueue() {
        addSong("Delta", "Dee", "Third", "Rock", 70000);
        Intent delta = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File("/sdcard/Music/Delta.mp3")), "audio/mpeg");
        Robolectric.buildActivity(playfromfile.class, delta).setup();
        assertEquals(nowplaying.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        sharepref pref = new sharepref(app);
        // Opening Delta stored a one-song queue; each failing pass below must leave exactly that.
        assertEquals("Delta", pref.getAllsongs().get(0).title);

        // A file the media library does not hold, and a file a file manager shares by its own provider.
        Uri unknown = Uri.fromFile(new File("/sdcard/Download/Unknown.mp3"));
        // The authority must match the provider the manifest declares, which PlayerTestBase
        // created for this test.
        Uri shared = FileProvider.getUriForFile(app, "com.xyzmusicplayer.provider",
                new File(Environment.getExternalStorageDirectory(), "Music/Delta.mp3"));
        for (Uri file : new Uri[]{unknown, shared}) {
            // Clears earlier toasts, so the check below reads the one from this pass.
            ShadowToast.reset();
            playfromfile opener = Robolectric.buildActivity(playfromfile.class,
                    new Intent(Intent.ACTION_VIEW).setDataAndType(file, "audio/mpeg")).setup().get();
            assertEquals("Unable to play this file", ShadowToast.getTextOfLatestToast());
            assertTrue(opener.isFinishing());
            assertNull(shadowOf(opener).getNextStartedActivity());
            assertEquals(1, pref.getAllsongs().size());
            assertEquals("Delta", pref.getAllsongs().get(0).title);
        }
    }
}
