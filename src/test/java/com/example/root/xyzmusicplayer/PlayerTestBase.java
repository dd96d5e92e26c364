package com.example.root.xyzmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Util.DataManager;

import androidx.media.MediaBrowserServiceCompat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.media.MediaStoreProvider;

/**
 * The host as a phone would be for each test: an empty media store, the permissions the app asks
 * for granted, and the app's process-wide singletons new, as after a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    protected Application app;
    protected MusicService service;
    private int startId;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(DataManager.class, "instance", null);
        setStatic(QueueItem.getQueue.class, "queueItem", new QueueItem());
        for (String cache : new String[]{"music", "Albumres", "musicfile"}) {
            ((Map<?, ?>) getStatic(com.example.root.xyzmusicplayer.catalogs.Musiclibrary.class, cache)).clear();
        }
        // FileProvider keeps its roots per process; each test has its own storage directory.
        ((Map<?, ?>) getStatic(androidx.core.content.FileProvider.class, "sCache")).clear();
        MediaStoreProvider.install();
        // A device starts the providers the manifest declares with the app; Robolectric leaves it
        // to the test.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Animations off, as a device's developer option: Robolectric would otherwise run the
        // clock through an animator, and with it the players' songs.
        ValueAnimator.setDurationScale(0);
    }

    /**
     * Plays the system's part for the playback service: creates it on its first start (and makes
     * it bindable for MediaBrowser clients), then delivers to it every start the app requested.
     */
    protected MusicService runService() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists a bind among the starts; a bind is not a start.
            if (!MusicService.class.getName().equals(start.getComponent().getClassName())
                    || MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(start.getAction())) {
                continue;
            }
            startService();
            service.onStartCommand(start, 0, ++startId);
        }
        return service;
    }

    /**
     * Creates the playback service, as the system does for a start or a bind.
     */
    protected MusicService startService() {
        if (service == null) {
            service = Robolectric.buildService(MusicService.class).create().get();
            ComponentName name = new ComponentName(app, MusicService.class);
            Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(bind));
        }
        return service;
    }

    protected long addSong(String title, String artist, String album, String genre, long duration) {
        return MediaStoreProvider.addSong(app, "/sdcard/Music/" + title + ".mp3", title, artist, album, genre, duration);
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads and
     * timers go on in real time; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
