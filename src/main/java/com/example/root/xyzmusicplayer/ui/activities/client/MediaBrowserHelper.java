/*
 * Connects to the media browser service class given to the constructor and fans the session's
 * controller events out to a list of registered MediaControllerCompat callbacks. onStart builds
 * the browser if needed and starts connecting. When the connection succeeds,
 * MediaBrowserConnectionCalback builds the controller from the session token, pushes the current
 * state through the fan-out callback, calls the onConnected hook and subscribes to the browser
 * root so that loaded children reach OnChildrenLoaded. onStop undoes this: it unregisters,
 * disconnects and nulls both objects, then sends a null playback state to every listener.
 */
package com.example.root.xyzmusicplayer.ui.activities.client;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserHelper {
    private static final String TAG = MediaBrowserHelper.class.getSimpleName();
    private final Context mContext;
    /**
     * Entries are only added, never removed, so a callback registered twice receives each event
     * twice.
     */
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();
    private final Class<? extends MediaBrowserServiceCompat> mMediaBrowserServiceClass;
    /**
     * Created in onStart and set back to null in onStop, so a later onStart builds a new browser.
     */
    private MediaBrowserCompat MmediaBrowser;
    private MediaCOntrollerCallback MmediaCOntrollerCallback;
    private MediaBrowserConnectionCalback MmediaBrowserConnectionCalback;
    private MediaBrowserSubscriptionCallback MmediaBrowserSubscriptionCallback;
    /**
     * Set only when a connection succeeds and cleared in onStop; getMmediaController throws and
     * getTransportControls returns null while it is null.
     */
    MediaControllerCompat MmediaController;

    public MediaBrowserHelper(Context mContext, Class<? extends MediaBrowserServiceCompat> mMediaBrowserServiceClass) {
        this.mContext = mContext;
        this.mMediaBrowserServiceClass = mMediaBrowserServiceClass;
        // Each callback object is created once, so onStop can unregister the same controller
        // callback instance that onConnected registered.
        MmediaBrowserConnectionCalback = new MediaBrowserConnectionCalback();
        MmediaBrowserSubscriptionCallback = new MediaBrowserSubscriptionCallback();
        MmediaCOntrollerCallback = new MediaCOntrollerCallback();
    }

    /**
     * Builds the browser only on the first call after construction or after onStop, and asks it to
     * connect unless it already reports connected; the result arrives in
     * MediaBrowserConnectionCalback.onConnected.
     */
    public void onStart() {
        if (MmediaBrowser == null) {
            MmediaBrowser = new MediaBrowserCompat(mContext, new ComponentName(mContext, mMediaBrowserServiceClass), MmediaBrowserConnectionCalback, null);
        }
        if (!MmediaBrowser.isConnected()) {
            MmediaBrowser.connect();
        }
        Log.i(TAG, "MediaBrowser Connecting");

    }

    /**
     * The controller callback is unregistered before the browser is dropped. A browser still
     * connecting is disconnected too, so it never connects; then the state is reset.
     */
    public void onStop() {
        if (MmediaController != null) {
            MmediaController.unregisterCallback(MmediaCOntrollerCallback);
            MmediaController = null;
        }
        if (MmediaBrowser != null) {
            MmediaBrowser.disconnect();
            MmediaBrowser = null;
            // resetState runs only when a browser existed; it passes a null playback state to
            // every registered callback so that listeners can clear what they show.
            resetState();
            Log.i(TAG, "disconnecting MediaBrowser");
        }
    }

    /**
     * Hook that does nothing unless overridden; it runs after the controller is built and the
     * initial metadata, playback state, repeat, shuffle and extras have been sent to the
     * registered callbacks.
     */
    protected void onConnected(@NonNull MediaControllerCompat controller) {

    }

    
    /**
     * Hook that does nothing unless overridden; MediaBrowserSubscriptionCallback calls it with
     * each batch of children loaded for the root subscription.
     */
    protected void OnChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {

    }

    /**
     * Throws IllegalStateException before the first successful connection and after onStop.
     */
    protected final MediaControllerCompat getMmediaController() {

        if (MmediaController == null) {
            throw new IllegalStateException("MediaController is null");
        }
        return MmediaController;
    }

    private void resetState() {
        performOnallCallbacks(new CallbackCommnad() {
            @Override
            public void perform(@NonNull MediaControllerCompat.Callback callback) {
                callback.onPlaybackStateChanged(null);
            }
        });
    }

    /**
     * A null callback is ignored. If a controller already exists, the callback is brought up to
     * date at once: it receives metadata and playback state only when they are non-null, and then
     * always receives repeat mode, shuffle mode and extras, which may be null.
     */
    public void registercallback(@Nullable MediaControllerCompat.Callback callback) {
        if (callback != null) {
            mCallbackList.add(callback);
            if (MmediaController != null) {
                MediaMetadataCompat metaData = MmediaController.getMetadata();

                if (metaData != null) {
                    callback.onMetadataChanged(metaData);
                }

                PlaybackStateCompat playbackState = MmediaController.getPlaybackState();
                if (playbackState != null) {
                    callback.onPlaybackStateChanged(playbackState);
                }
                callback.onRepeatModeChanged(MmediaController.getRepeatMode());
                callback.onShuffleModeChanged(MmediaController.getShuffleMode());

                callback.onExtrasChanged(MmediaController.getExtras());
            }
        }
    }

    /**
     * Walks the live ArrayList, so registering a callback from inside a forwarded event makes the
     * iterator throw ConcurrentModificationException.
     */
    private void performOnallCallbacks(CallbackCommnad commnad) {
        for (MediaControllerCompat.Callback callback : mCallbackList) {
            commnad.perform(callback);
        }
    }

    /**
     * Callers must handle null, which is returned before a connection succeeds and after onStop.
     */
    @Nullable
    public MediaControllerCompat.TransportControls getTransportControls() {
        if (MmediaController == null) {
            return null;
        }
        return MmediaController.getTransportControls();
    }

    public class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            OnChildrenLoaded(parentId, children);
        }
    }

    /**
     * Registered on the controller during onConnected; each override passes its event unchanged to
     * every callback in mCallbackList.
     */
    private class MediaCOntrollerCallback extends MediaControllerCompat.Callback {

        /**
         * Forwards playback state changes to all registered callbacks.
         */
        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            performOnallCallbacks(new CallbackCommnad() {
                @Override
                public void perform(@NonNull MediaControllerCompat.Callback callback) {
                    callback.onPlaybackStateChanged(state);
                }
            });
        }

        /**
         * Repeat mode, extras and shuffle mode are forwarded in the same way as playback state.
         */
        @Override
        public void onRepeatModeChanged(int repeatMode) {
            super.onRepeatModeChanged(repeatMode);
            performOnallCallbacks(new CallbackCommnad() {
                @Override
                public void perform(@NonNull MediaControllerCompat.Callback callback) {
                    callback.onRepeatModeChanged(repeatMode);
                }
            });
        }


        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);

            performOnallCallbacks(new CallbackCommnad() {
                @Override
                public void perform(@NonNull MediaControllerCompat.Callback callback) {
                    callback.onExtrasChanged(extras);

                }
            });

        }

        @Override
        public void onShuffleModeChanged(int shuffleMode) {
            super.onShuffleModeChanged(shuffleMode);
            performOnallCallbacks(new CallbackCommnad() {
                @Override
                public void perform(@NonNull MediaControllerCompat.Callback callback) {
                    callback.onShuffleModeChanged(shuffleMode);
                }
            });
        }


        /**
         * Forwards metadata changes to all registered callbacks.
         *
         * @see android.support.v4.media.session.MediaControllerCompat.Callback#onMetadataChanged
         */
        @Override
        public void onMetadataChanged(@Nullable MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            performOnallCallbacks(new CallbackCommnad() {
                @Override
                public void perform(@NonNull MediaControllerCompat.Callback callback) {

                    callback.onMetadataChanged(metadata);

                }
            });
        }

        /**
         * Clears the playback state and reports the disconnection when the session is destroyed.
         */
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Goes through this class's own override, so every registered callback receives the
            // null state before the discoonected hook runs.
            onPlaybackStateChanged(null);
            discoonected();
        }
    }

    /**
     * Hook that does nothing unless overridden and runs after the session is destroyed; the
     * controller and browser fields are left unchanged.
     */
    protected void discoonected() {

    }

    /**
     * Carries one event call so that performOnallCallbacks can apply it to each registered
     * callback.
     */
    private interface CallbackCommnad {
        void perform(@NonNull MediaControllerCompat.Callback callback);
    }

    private class MediaBrowserConnectionCalback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            super.onConnected();
            try {
                // The session token is available only after the browser has connected, so the
                // controller can only be built here.
                MmediaController = new MediaControllerCompat(mContext, MmediaBrowser.getSessionToken());
                MmediaController.registerCallback(MmediaCOntrollerCallback);
                // Sends the current values through the fan-out callback so that callbacks
                // registered before the connection start in sync; a null metadata or playback
                // state is passed on as it is.
                MmediaCOntrollerCallback.onMetadataChanged(MmediaController.getMetadata());
                MmediaCOntrollerCallback.onPlaybackStateChanged(MmediaController.getPlaybackState());
                MmediaCOntrollerCallback.onRepeatModeChanged(MmediaController.getRepeatMode());
                MmediaCOntrollerCallback.onShuffleModeChanged(MmediaController.getShuffleMode());
                MmediaCOntrollerCallback.onExtrasChanged(MmediaController.getExtras());

                MediaBrowserHelper.this.onConnected(MmediaController);
            } catch (RemoteException e) {
                new RuntimeException(e);
            }
            // Subscribes to the root id; each load of its children goes to
            // MediaBrowserSubscriptionCallback and from there to OnChildrenLoaded.
            MmediaBrowser.subscribe(MmediaBrowser.getRoot(), MmediaBrowserSubscriptionCallback);
        }
    }
}
