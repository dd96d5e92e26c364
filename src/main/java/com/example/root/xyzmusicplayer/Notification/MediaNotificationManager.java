/*
 * Declares notification constants (a channel id string, request code 200 and notification id 100)
 * along with fields for a MusicService and two RemoteViews layouts, and is constructed from a
 * MusicService argument.
 */
package com.example.root.xyzmusicplayer.Notification;

import android.widget.RemoteViews;

import com.example.root.xyzmusicplayer.Services.MusicService;

public class MediaNotificationManager {

    private static final String TAG = MediaNotificationManager.class.getSimpleName();
    private static final String Channel_Id ="com.example.root.xyzplayer.channel";
    private static final int REQUEST_CODE = 200;
    public static final int Notification_id = 100;
    private MusicService musicService;
    RemoteViews views;
    RemoteViews bigviews;


    public MediaNotificationManager(MusicService service) {
    }









}
