/*
 * Keeps a screen-off receiver registered for as long as the service lives, so that each
 * ACTION_SCREEN_OFF broadcast opens lockactivity in a new task. The receiver is registered in
 * onCreate and removed in onDestroy, so the two calls always come in pairs.
 */
package com.example.root.xyzmusicplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by the lock activity: while it runs, the lock activity opens each time the screen goes
 * off.
 */
public class lockservice extends Service {
    private final BroadcastReceiver screenoff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // startActivity is called on the service, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
            startActivity(new Intent(context, lockactivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenoff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the receiver would stay registered after the service is gone and keep
        // opening the lock activity.
        unregisterReceiver(screenoff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
