package com.example.root.xyzmusicplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the playback service names for its log tag; it offers no binding.
 */
public class OverlayService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
