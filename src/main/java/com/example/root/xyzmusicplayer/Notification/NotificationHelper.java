/*
 * The constructor gets the NotificationManager and, from Android 8 on, registers CHANNEL_ID with
 * low importance, which shows without sound; notify and cancel pass straight through by id. From
 * Android 8 on, notifications posted here must name CHANNEL_ID to be shown.
 */
package com.example.root.xyzmusicplayer.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts and cancels notifications on the player's channel, which it creates on Android 8 and
 * later.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "xyzplayer_notif_channel";
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not create a second one, so building
            // several helpers leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
