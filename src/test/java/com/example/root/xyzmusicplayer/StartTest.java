/*
 * Follows the app's start from the launcher intent. The launcher activity starts `home`, which
 * then starts `mainm`, and `mainm` shows the songs added to the media store. Robolectric builds
 * each activity from the intent the previous one started, so the chain is checked link by link.
 * The other two tests drive `home` alone: one through the round trip to the overlay settings, the
 * other through permission results that come back empty and then partly granted. `visibleText`
 * gathers the text on screen for the asserts and the printout.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.root.xyzmusicplayer.ui.activities.home;
import com.example.root.xyzmusicplayer.ui.activities.mainm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher intent, the splash and permission screen, then the main screen with the
 * songs of the media store, which it prints.
 */
public class StartTest extends PlayerTestBase {

    @Test
    public void launcherOpensMainScreenWithTheLibrary() {
        addSong("Blue Moon", "Ella Fitzgerald", "Songbook", "Jazz", 184000);
        addSong("Autumn Leaves", "Chet Baker", "Chet", "Jazz", 241000);
        addSong("Clocks", "Coldplay", "Rush of Blood", "Rock", 307000);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the package's launch intent rather than named, so
        // the test follows whatever activity that intent targets.
        Activity start = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
        Intent toHome = shadowOf(start).getNextStartedActivity();
        assertEquals(home.class.getName(), toHome.getComponent().getClassName());

        home homeScreen = Robolectric.buildActivity(home.class, toHome).setup().get();
        Intent[] toMain = new Intent[1];
        // `home` starts `mainm` only after setup, so the test waits. The one-element array lets
        // the lambda keep the intent it found.
        waitFor(() -> (toMain[0] = shadowOf(homeScreen).getNextStartedActivity()) != null);
        assertEquals(mainm.class.getName(), toMain[0].getComponent().getClassName());

        mainm main = Robolectric.buildActivity(mainm.class, toMain[0]).setup().visible().get();
        // The song list fills after the screen is visible; waiting until Clocks is shown ensures
        // the list has loaded before the snapshot.
        waitFor(() -> visibleText(main.getWindow().getDecorView()).contains("Clocks"));
        List<String> screen = visibleText(main.getWindow().getDecorView());
        // Prints every text shown, so a run shows what the screen held.
        System.out.println("Main screen:\n  " + String.join("\n  ", screen));
        // `containsAll` allows other texts on screen; only the two tab labels and two titles are
        // required.
        assertTrue(screen.containsAll(List.of("All Songs", "Albums", "Autumn Leaves", "Blue Moon")));
    }

    @Test
    public void splashWaitsForTheOverlaySettingsAndThenOpensMainScreen() {
        // With overlay drawing denied, setup must send the user to the overlay settings screen
        // instead of going on to `mainm`.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<home> splash = Robolectric.buildActivity(home.class).setup();
        Intent settings = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen covers the splash; the user allows the overlay and comes back.
        splash.pause().stop();
        // The splash must not finish while settings covers it, or there would be nothing to come
        // back to.
        assertFalse(splash.get().isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is cancelled, so the splash has to check `canDrawOverlays` again itself
        // on return rather than rely on the result.
        shadowOf(splash.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        splash.restart().start().resume();
        assertEquals(mainm.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksAgainAfterACancelledOrPartlyGrantedRequest() {
        // Denying phone state makes setup request permissions; that request is kept so it can be
        // compared later.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        home splash = Robolectric.buildActivity(home.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request dialog is dropped, e.g. when the screen turns: the results come back empty.
        splash.onRequestPermissionsResult(100, new String[0], new int[0]);
        // The user allows storage and denies the phone state, which then wants a rationale.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // The grant results are matched by position to `asked.requestedPermissions`; only the
        // second is denied.
        splash.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Because a rationale is wanted for the denied permission, a dialog explaining why must
        // show.
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button. That work must issue
        // a new permission request, a different object from the first.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launcher) {
        // Loads the activity class named in the launch intent's component. A missing class fails
        // the test as an `AssertionError` rather than a checked exception.
        try {
            return (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The text of every shown TextView, in layout order.
     */
    static List<String> visibleText(View view) {
        List<String> text = new ArrayList<>();
        // `isShown` is false when the view or any ancestor is hidden, so a hidden view returns
        // nothing for its whole subtree.
        if (!view.isShown()) {
            return text;
        }
        // Empty `TextView`s are skipped. A view's own text comes before its children's, depth
        // first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text;
    }
}
