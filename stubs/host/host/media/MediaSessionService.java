/*
 * Stand-in for the device's media session service (the system server part that links a
 * MediaController to its MediaSession), written for this project's tests under Robolectric, whose
 * framework MediaSession and MediaController are unlinked fakes. Registered as Robolectric shadows
 * in src/test/resources/robolectric.properties; only the calls the app and androidx.media make.
 */
package host.media;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Sessions by token; a controller finds its session here, its transport controls reach the
 * session's callback, and what the session publishes reaches the controllers' callbacks.
 */
public class MediaSessionService {
    private static final Map<MediaSession.Token, Session> sessions = new HashMap<>();

    private static Session sessionOf(MediaController controller) {
        return sessions.get(controller.getSessionToken());
    }

    /**
     * A session: keeps what it publishes and the callbacks of its controllers.
     */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;
        private final List<Object[]> callbacks = new ArrayList<>();
        private MediaMetadata metadata;
        private PlaybackState state;
        private Bundle extras;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            sessions.put(real.getSessionToken(), this);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            post(callback -> callback.onMetadataChanged(metadata));
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
            post(callback -> callback.onPlaybackStateChanged(state));
        }

        @Implementation
        protected void setExtras(Bundle extras) {
            this.extras = extras;
            post(callback -> callback.onExtrasChanged(extras));
        }

        private void post(Consumer<MediaController.Callback> event) {
            for (Object[] callback : new ArrayList<>(callbacks)) {
                ((Handler) callback[1]).post(() -> event.accept((MediaController.Callback) callback[0]));
            }
        }

        /**
         * The session's own binder stub, through which the system delivers controller commands.
         */
        private MediaSession.CallbackStub stub() {
            return ReflectionHelpers.getField(real, "mCbStub");
        }

        @Resetter
        public static void reset() {
            sessions.clear();
            ShadowMediaSession.reset();
        }
    }

    /**
     * A controller: reads and listens to its session.
     */
    @Implements(MediaController.class)
    public static class Controller {
        @RealObject
        private MediaController real;

        @Implementation
        protected MediaMetadata getMetadata() {
            return sessionOf(real).metadata;
        }

        @Implementation
        protected PlaybackState getPlaybackState() {
            return sessionOf(real).state;
        }

        @Implementation
        protected Bundle getExtras() {
            return sessionOf(real).extras;
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            sessionOf(real).callbacks.add(new Object[]{callback, handler != null ? handler : new Handler(Looper.myLooper())});
        }

        @Implementation
        protected void unregisterCallback(MediaController.Callback callback) {
            sessionOf(real).callbacks.removeIf(registered -> registered[0] == callback);
        }
    }

    /**
     * A controller's transport controls: each command goes to the session's callback, as from this
     * app's process.
     */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        private MediaSession.CallbackStub stub() {
            MediaController controller = ReflectionHelpers.getField(real, "this$0");
            return sessionOf(controller).stub();
        }

        private static String pkg() {
            return org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        }

        @Implementation
        protected void prepare() {
            stub().onPrepare(pkg(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void play() {
            stub().onPlay(pkg(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            stub().onPlayFromMediaId(pkg(), Process.myPid(), Process.myUid(), mediaId, extras);
        }

        @Implementation
        protected void pause() {
            stub().onPause(pkg(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void seekTo(long position) {
            stub().onSeekTo(pkg(), Process.myPid(), Process.myUid(), position);
        }

        @Implementation
        protected void skipToNext() {
            stub().onNext(pkg(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void skipToPrevious() {
            stub().onPrevious(pkg(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            stub().onCustomAction(pkg(), Process.myPid(), Process.myUid(), action, args);
        }
    }
}
