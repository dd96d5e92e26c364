/*
 * Keeps a custom media-control notification with id 100 in the status bar and passes its button
 * presses on. onStartCommand acts on the intent's action. The start action loads the song list,
 * index and play state, falling back to lists saved in sharepref when no list is passed.
 * shownotification then fills the compact and expanded RemoteViews, posts the notification and
 * makes the service a foreground service. Prev, next and close are passed on to MusicService
 * through the musicplayer intent. The play, pause and play/pause actions swap the play button
 * image and repost the stored Notification n. onCreate must run first, since the views and pref it
 * creates are used everywhere else.
 */
package com.example.root.xyzmusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.palette.graphics.Palette;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.general;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.xyzmusicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class notificationservice extends Service {

    /**
     * Intent aimed at MusicService, made once in onCreate; each forward only changes its action
     * before startService.
     */
    Intent musicplayer = null;
    private ArrayList<song> msonglist = new ArrayList<>();
    /**
     * Index into msonglist of the song shown; shownotification and getbitmap both call
     * msonglist.get(currentsongid), so it must be below the list size.
     */
    private int currentsongid;
    MusicService.MusicBinder musicBinder;
    song msong;
    Intent notificationIntent;
    PendingIntent pendingIntent;
    NotificationManager notificationManager;
    boolean musicbound = false;
    NotificationCompat.Builder builder;
    nowplaying playing = new nowplaying();
    Contants contants;
    RemoteViews views, bigviews;
    sharepref pref;
    /**
     * Last built notification, null until shownotification runs; the play and pause branches
     * repost this same object after changing the shared RemoteViews, so they rely on a start
     * having come first.
     */
    Notification n;
    boolean isplaying;
    Bitmap bmings = null;
    MusicService musicService = new MusicService();

    public notificationservice() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if ("com.xyzmusicplayer.service.action.start_background".equals(intent.getAction())) {
                intent.getBundleExtra("Bundle");
                // The caller sends the list as a Serializable extra, together with the index and
                // the play state that shownotification reads.
                msonglist = (ArrayList<song>) intent.getSerializableExtra("songlist");
                currentsongid = intent.getIntExtra("currentsong", 0);
                isplaying = intent.getBooleanExtra("isplaying", false);
                // With no list passed, the saved one is used: the shuffle list only when playback
                // did not come from a list and shuffle is on, and otherwise all songs.
                if (msonglist == null || msonglist.size() == 0) {
                    if (msonglist == null) {
                        msonglist = new ArrayList<>();
                    }
                    if (!pref.getfromlist()) {
                        if (pref.getshuffle()) {
                            msonglist.addAll(pref.getshufflelist());
                        } else {
                            msonglist.addAll(pref.getAllsongs());

                        }
                    } else {
                        msonglist.addAll(pref.getAllsongs());
                    }
                }

                shownotification();

            } else if ("com.xyzmusicplayer.service.action.stop_background".equals(intent.getAction())) {
                close();

            } else if ("com.xyzmusicplayer.service.action.play".equals(intent.getAction())) {
                // The button switches to the pause image and notification 100 is reposted only
                // when MusicService's player exists.
                if (musicService.player != null) {
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                    bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                    notificationManager.notify(100, n);
                }

            } else if ("com.xyzmusicplayer.service.action.prev".equals(intent.getAction())) {
                // Prev and next send the action on to the playback service.
                startService(musicplayer.setAction("com.xyzmusicplayer.service.action.prev"));

            } else if ("com.xzymusicplayer.service.action.next_action".equals(intent.getAction())) {
                startService(musicplayer.setAction("com.xzymusicplayer.service.action.next_action"));

            } else if ("com.xzymusicplayer.service.action.pause_action".equals(intent.getAction())) {
                // A pause shows the play image; if nothing has been posted yet, so the manager is
                // null, a full notification is built instead of a repost.
                views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                if (notificationManager != null) {
                    notificationManager.notify(100, n);
                } else {
                    shownotification();
                }

            } else if ("com.xzymusicplayer.service.now.playing.pp".equals(intent.getAction())) {
                try {
                    if (musicService.player != null) {
                        // Toggle: when not playing, show the pause image and set musicplayer's
                        // action to play; when the player is running, show the play image and set
                        // it to pause. Only the action is stored on musicplayer in this branch.
                        if (!musicService.isplaying()) {
                            views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                            musicplayer.setAction("com.xyzmusicplayer.service.action.play");

                        } else {
                            if (musicService.player.isPlaying()) {
                                views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                                bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                                musicplayer.setAction("com.xzymusicplayer.service.action.pause_action");
                            }
                        }
                        notificationManager.notify(100, n);
                    }
                } catch (Exception e) {
                    // Any exception from the toggle is printed and the command still returns
                    // START_STICKY.
                    e.printStackTrace();
                }
            }
        } else {
            // The system delivers a null intent when it recreates a sticky service; there is no
            // list to show then, so any posted notification is cancelled.
            if (notificationManager != null) {
                notificationManager.cancel(100);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent case above.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The null check makes this setup run once; the RemoteViews made here are reused and
        // updated by every later notification.
        if (musicplayer == null) {
            musicplayer = new Intent(this, MusicService.class);
            views = new RemoteViews(getPackageName(), R.layout.statusbar);
            bigviews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
            contants = new Contants();
            pref = new sharepref(this);
        }
    }

    /**
     * Builds notification 100 for msonglist.get(currentsongid), posts it and puts the service in
     * the foreground.
     */
    private void shownotification() {
        song msong;
        // An empty list is refilled from sharepref, from the shuffle list if shuffle is on, so the
        // get below has items; the index must still be in range.
        if (msonglist.size() == 0) {
            if (pref.getshuffle()) {
                msonglist.addAll(pref.getshufflelist());
            } else {
                msonglist.addAll(pref.getAllsongs());

            }
        }
        msong = msonglist.get(currentsongid);
        Intent notificationIntent = new Intent(getApplicationContext(), nowplaying.class);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        sharepref prefs = new sharepref(this);
        int songid = prefs.getplayingid();
        boolean isplayin = prefs.getisplaying();
        long pos = prefs.getcurrentposition();
        // Tapping the notification opens nowplaying with the list, plus the song id, position and
        // play state saved in prefs.
        notificationIntent.putExtra("mylist", msonglist);
        notificationIntent.putExtra("songid", songid);
        notificationIntent.putExtra("currentposn", pos);
        notificationIntent.putExtra("isplaying", isplayin);

        // CLEAR_TOP with SINGLE_TOP reuses an open nowplaying, which gets these extras through
        // onNewIntent, instead of stacking another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extras just set are the
        // ones delivered.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent prevservice = new Intent(this, notificationservice.class);
        prevservice.setAction("com.xyzmusicplayer.service.action.prev");
        // The button intents differ only in their action, so each one gets its own PendingIntent
        // even though all use request code 0.
        PendingIntent prev = PendingIntent.getService(this, 0, prevservice, 0);

        Intent nextservice = new Intent(this, notificationservice.class);
        nextservice.setAction("com.xzymusicplayer.service.action.next_action");
        PendingIntent nextpendingIntent = PendingIntent.getService(this, 0, nextservice, 0);

        Intent playpauseservice = new Intent(this, notificationservice.class);
        playpauseservice.setAction("com.xzymusicplayer.service.now.playing.pp");
        PendingIntent playpausepending = PendingIntent.getService(this, 0, playpauseservice, 0);
        Intent closeService = new Intent(this, notificationservice.class);
        closeService.setAction("com.xyzmusicplayer.service.action.stop_background");
        PendingIntent pcloseService = PendingIntent.getService(this, 0, closeService, 0);

        Intent prevs = new Intent(this, notificationservice.class);
        prevs.setAction("com.xyzmusicplayer.service.action.prev");
        PendingIntent.getService(this, 0, prevs, 0);

        // Both layouts get the same handlers, because the system may show either the compact or
        // the expanded one.
        views.setOnClickPendingIntent(R.id.status_bar_play, playpausepending);
        bigviews.setOnClickPendingIntent(R.id.status_bar_play, playpausepending);
        views.setOnClickPendingIntent(R.id.status_bar_next, nextpendingIntent);
        bigviews.setOnClickPendingIntent(R.id.status_bar_next, nextpendingIntent);
        views.setOnClickPendingIntent(R.id.status_bar_prev, prev);
        bigviews.setOnClickPendingIntent(R.id.status_bar_prev, prev);
        bigviews.setOnClickPendingIntent(R.id.close_notification, pcloseService);
        views.setOnClickPendingIntent(R.id.close_notification, pcloseService);
        views.setTextViewText(R.id.song, msong.getTitle());
        Bitmap b = getbitmap();
        bigviews.setTextViewText(R.id.status_bar_track_name, msong.getTitle());

        views.setTextViewText(R.id.artist, msong.getAritist());
        bigviews.setTextViewText(R.id.status_bar_artist_name, msong.getAritist());

        // Album art when it can be read, otherwise the app's musicid drawable.
        if (b != null) {
            bigviews.setImageViewBitmap(R.id.status_bar_album_art, b);
            views.setImageViewBitmap(R.id.statusimg, b);
        } else {
            bigviews.setImageViewResource(R.id.status_bar_album_art, R.drawable.musicid);
            views.setImageViewResource(R.id.statusimg, R.drawable.musicid);
        }
        // The button shows pause while playing and play while stopped, based on the isplaying
        // extra of the start intent.
        if (isplaying) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);

        } else {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
        }
        builder = new NotificationCompat.Builder(this)
                .setCustomContentView(views)
                .setCustomBigContentView(bigviews)
                .setSmallIcon(R.drawable.musicid)
                .setContent(views)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(intent);
        Bitmap bitmap = getbitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile("drawable://2131231087");
        }
        if (general.isLollipop()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // When general.isLollipop() holds, the accent colour is taken from the art's vibrant
        // swatch, with a fixed colour if the palette finds none.
        if (bitmap != null) {
            if (general.isLollipop()) {
                builder.setColor(Palette.from(bitmap).generate().getVibrantColor(Color.parseColor("#403f4d")));
            }
        }

        n = builder.build();
        // Plain assignment replaces every flag the builder set; FLAG_NO_CLEAR keeps the
        // notification from being removed by clear-all.
        n.flags = Notification.FLAG_NO_CLEAR;
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationManager.notify(100, n);
        // startForeground with the same id 100 ties this notification to the service; close()
        // undoes this with stopForeground.
        startForeground(100, n);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    public void setsonglist(ArrayList<song> list) {
        msonglist = list;
    }

    public void setcurrentid(int id) {
        this.currentsongid = id;
    }

    /**
     * Builds a Notification again from the builder left by an earlier shownotification call,
     * refreshing only visibility and colour; the texts and images in the views are not changed
     * here.
     */
    public Notification buildnotification() {
        msong.getTitle();
        msong.getAritist();
        Bitmap bitmap = getbitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile("drawable://2131231087");
        }
        if (general.isLollipop()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (bitmap != null) {
            if (general.isLollipop()) {
                builder.setColor(Palette.from(bitmap).generate().getVibrantColor(Color.parseColor("#403f4d")));
            }
        }

        return builder.build();
    }

    // Loads the album art of the current song, or null if there is none
    private Bitmap getbitmap() {
        // Looks up the art in MediaStore's album-art table by the song's album id; any failure,
        // including no art file, returns null.
        song msong = msonglist.get(currentsongid);
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart/"), msong.getAlbumid());
        Bitmap bitmap = null;
        // try-with-resources closes the descriptor once decoding is done.
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null)
                bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Removes notification 100, leaves the foreground and pauses the playback service; only when a
     * notification has been posted.
     */
    public void close() {
        // The manager is set only after shownotification has posted, so a close that comes earlier
        // does nothing.
        if (notificationManager != null) {
            notificationManager.cancel(100);
            stopForeground(true);
            startService(musicplayer.setAction("com.xzymusicplayer.service.action.pause_action"));
        }
    }

    //here we get lists
    void nowplaying() {
        // Loads all songs from sharepref, sorts them by title and, when sharepref returns a list,
        // shows each title as a toast.
        msonglist = new ArrayList<>();

        sharepref sp = new sharepref(getApplicationContext());
        msonglist = sp.getAllsongs();
        Collections.sort(msonglist, new Comparator<song>() {
            @Override
            public int compare(song song1, song song2) {
                // compareToIgnoreCase puts "apple" before "Banana", whereas plain compareTo would
                // put all upper-case titles first.
                return song1.getTitle().compareToIgnoreCase(song2.getTitle());
            }
        });
        sp.getplayingid();
        sp.getisplaying();

        ArrayList<song> mlstsong = sp.getAllsongs();
        Intent i = new Intent(this, nowplaying.class);


        if (mlstsong != null) {
            for (int x = 0; x < msonglist.size(); x++) {
                Toast.makeText(this, "" + msonglist.get(x).getTitle(), Toast.LENGTH_SHORT).show();

            }

        } else {
            i.putExtra("mylist", msonglist);
        }

    }


}
