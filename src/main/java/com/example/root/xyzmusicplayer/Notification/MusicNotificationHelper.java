/*
 * Builds and posts the player's media-style notification with previous, play/pause and next
 * actions, then reposts it once album art is loaded. notify(Context, ...) first posts a version
 * using whatever bitmap the helper already holds. It then queues a Glide load on the main looper,
 * and the load's success or failure callback stores a new bitmap and reposts under the same id.
 * startforeground relies on that first synchronous post having set the notification field before
 * it hands the notification to startForeground. The bitmap and notification fields persist across
 * calls, so the first post for a new song carries the art of the previous one.
 */
package com.example.root.xyzmusicplayer.Notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.xyzmusicplayer.R;

public class MusicNotificationHelper extends NotificationHelper {

    private static final String TAG = "MusicNotificationHelper";
    /**
     * Fixed id used by notify(Notification) and startForeground, so each repost replaces the same
     * notification rather than adding another.
     */
    public static final int Notification_ID = 50;
    Notification notification;

    Bitmap bitmap;
    boolean isfavourtie = false;
    /**
     * Main-looper handler; Glide's into() must be called on the main thread, so the art load is
     * posted here.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    sharepref pref;

    public MusicNotificationHelper(Context context) {
        super(context);
        pref = new sharepref(context);


    }


    public NotificationCompat.Builder getBuilder(Context context, song song, MediaSessionCompat mediaSessionCompat, Bitmap bitmap,boolean isplaying,boolean isfavourite) {
        Intent intent = new Intent(context,nowplaying.class);
        // The tap target's extras come from saved preferences rather than the song argument, so
        // they reflect whatever was last stored as the playing id and current song.
        int currentsongposition = pref.getplayingid();
        song classcurrentsong = pref.getcurrentsong();
        intent.putExtra("songid",currentsongposition);
        intent.putExtra("From List",false);
        intent.putExtra("Current Song" , classcurrentsong);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent on every
        // rebuild, so a tap carries the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "xyzplayer_notif_channel")

                .setSmallIcon(R.drawable.xyzicon)
                .setContentIntent(pendingIntent)
                .setChannelId("xyzplayer_notif_channel")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(song.getTitle())
                .setContentText(song.getAritist())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0,1,2)
                .setMediaSession(mediaSessionCompat.getSessionToken()))
                .addAction(R.drawable.ic_skip_previous_24dp, "Previous",
                        MusicService.retrievePlaybackAction(context,"com.xyzmusicplayer.service.action.prev"
                        ))
                .addAction(isplaying?R.drawable.ic_pause_24:R.drawable.ic_play_24dp,"Pause_Play",MusicService.retrievePlaybackAction(context,"com.xzymusicplayer.service.pause_toggle")
                )
                .addAction(R.drawable.ic_next_24dp,"Next",
                        MusicService.retrievePlaybackAction(context,"com.xzymusicplayer.service.action.next_action"))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(isplaying);

        // With no bitmap yet, the notification goes out with no large icon at all rather than a
        // placeholder.
        if (bitmap!=null)
            builder.setLargeIcon(bitmap);

        return builder;

    }

    @Override
    public void notify(int notificationId, Notification notification) {



        super.notify(notificationId, notification);
    }

    public void notify(Context context,song song, boolean isplaying, MediaSessionCompat mediaSessionCompat) {

        // Show the notification right away, then repost it once the album art is loaded
        notification = getBuilder(context, song, mediaSessionCompat, bitmap, isplaying, isfavourtie).build();
        notify(Notification_ID,notification);
        handler.post(()->

        {
            SimpleTarget<Bitmap> simpleTarget = Glide.with(context)
                    .asBitmap().load("content://media/external/audio/albumart/" + song.getAlbumid())
                    .placeholder(R.drawable.musicid)
                    .error(R.drawable.musicid)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(600, 600)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // Keeps the art in the shared field so later calls start from it; the
                            // rebuild reuses the isplaying value captured when notify was called,
                            // not the current playback state.
                            bitmap = resource;
                            notification = getBuilder(context,song,mediaSessionCompat,bitmap,isplaying,isfavourtie).build();
                            MusicNotificationHelper.this.notify(notification);

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Contants contants = new Contants();
                            // On failure the bundled placeholder bitmap from Contants is used, so
                            // the notification is still reposted once with an icon.
                            bitmap =  contants.setbitmap(context, R.drawable.musicid);
                            notification = getBuilder(context,song,mediaSessionCompat,bitmap,isplaying,isfavourtie).build();
                            MusicNotificationHelper.this.notify(notification);


                        }
                    });


        });
    }

    public void startforeground(Service service, song song, boolean isplaying, MediaSessionCompat mediaSessionCompat) {

        notify(service, song, isplaying, mediaSessionCompat);
        // notify has already filled the notification field synchronously, so this posts the
        // version built before the art arrives; the art version replaces it later under the same
        // id.
        service.startForeground(Notification_ID,notification);
    }


    public void notify(Notification notification) {

        super.notify(Notification_ID,notification);
    }

    @Override
    public void cancel(int notificationId) {
        super.cancel(notificationId);
    }



}
