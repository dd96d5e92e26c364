/*
 * Media browser service that hands connecting clients one browsing root whose id comes from
 * Musiclibrary.getRoot().
 */
package com.example.root.xyzmusicplayer.Services;

import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.example.root.xyzmusicplayer.catalogs.Musiclibrary;

import java.util.List;

public class MusicService extends MediaBrowserServiceCompat {


    private static final String TAG = MusicService.class.getSimpleName();
    private MediaSession.Callback mcallback;
    private MediaSessionCompat mediaSessionCompat;
    private boolean mServiceInStartedState;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client receives the same root with null extras, whatever its package name or uid,
        // so no caller is refused a connection.
        return new BrowserRoot(Musiclibrary.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }



}
