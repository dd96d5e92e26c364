package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.root.xyzmusicplayer.ui.activities.home;
import com.example.root.xyzmusicplayer.ui.activities.mainm;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        Activity start = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
        Intent toHome = shadowOf(start).getNextStartedActivity();
        assertEquals(home.class.getName(), toHome.getComponent().getClassName());

        home homeScreen = Robolectric.buildActivity(home.class, toHome).setup().get();
        Intent[] toMain = new Intent[1];
        waitFor(() -> (toMain[0] = shadowOf(homeScreen).getNextStartedActivity()) != null);
        assertEquals(mainm.class.getName(), toMain[0].getComponent().getClassName());

        mainm main = Robolectric.buildActivity(mainm.class, toMain[0]).setup().visible().get();
        waitFor(() -> visibleText(main.getWindow().getDecorView()).contains("Clocks"));
        List<String> screen = visibleText(main.getWindow().getDecorView());
        System.out.println("Main screen:\n  " + String.join("\n  ", screen));
        assertTrue(screen.containsAll(List.of("All Songs", "Albums", "Autumn Leaves", "Blue Moon")));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launcher) {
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
        if (!view.isShown()) {
            return text;
        }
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
