/*
 * Now-playing screen that connects to MusicService through a MediaBrowserHelper subclass while the
 * fragment is started. The buttons send transport controls to the session. MediaBrowserListener
 * receives the session's callbacks and updates the icons, the data-bound model, a blurred
 * background and a round thumbnail. The last seen play state, shuffle mode and repeat mode are
 * kept in fields, and the buttons use them to decide what to send next. While playing, a Handler
 * ticker moves the shown current time forward by its own estimate.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.example.root.xtymusicproject.databinding.NowplayingBinding;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.BlurImage;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.catalogs.Musiclibrary;
import com.example.root.xyzmusicplayer.ui.activities.MediaSeekbar;
import com.example.root.xyzmusicplayer.ui.activities.client.MediaBrowserHelper;
import com.example.root.xyzmusicplayer.viewmodel.Nowplaying;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xyzmusicplayer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class nowplayingfragment extends Fragment {
    MediaSeekbar seek;
    TextView title,artist;
    CircleImageView img;
    ImageView prev,next,repeat,shuffle,play_pause,favorite;
    TextView currtime,maxtime;

    /**
     * Last repeat mode from the session. It starts at 0, which is REPEAT_MODE_NONE, so the first
     * tap before any callback requests REPEAT_MODE_ALL.
     */
    int repeatmode;
    /**
     * Last shuffle mode from the session. It starts at 0, which is SHUFFLE_MODE_NONE, so the first
     * tap before any callback requests SHUFFLE_MODE_ALL.
     */
    int shufflemode;
    // The bound title, artist, duration and current time.
    Nowplaying model=new Nowplaying("","","","");
    ImageView  nowplaying_background;
    Toolbar mtoolbar;
    MediaBrowserHelper mediaBrowserHelper;
    sharepref pref;
    /**
     * Ticker period in ms. Each tick also adds this amount to the estimated position.
     */
    int delay=1010;
    Handler mhandler;
    Runnable updater;
    /**
     * The Picasso target for the background. It is also stored as the view's tag, so a strong
     * reference keeps it alive while loading.
     */
    Target target;
    /**
     * Passed as the last argument of BlurImage.fastblur.
     */
    private int Blur_Percentage=50;
    /**
     * Estimated playback position in ms, advanced by the ticker.
     */
    int uposition;
    /**
     * True only while the last playback state was STATE_PLAYING; play_pause uses it to choose
     * between pause and play.
     */
    boolean isplaying;



    public nowplayingfragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NowplayingBinding binding=NowplayingBinding.inflate(inflater,container,false);
        binding.setNowplaying(model);
        View v=binding.getRoot();

        // The helper and its callback are created with the view; onStart connects them and onStop
        // disconnects them.
        mediaBrowserHelper=new MediaBrowserConnection(getActivity());
       mediaBrowserHelper.registercallback(new MediaBrowserListener());

        favorite=(ImageView) v.findViewById(R.id.favorite);
        shuffle=(ImageView) v.findViewById(R.id.shuffle);
        nowplaying_background=(ImageView) v.findViewById(R.id.backgroudpic);
        title=(TextView) v.findViewById(R.id.msongtitle);
        artist=(TextView) v.findViewById(R.id.artistn);
        img=(CircleImageView) v.findViewById(R.id.songthumbnail);
        prev=(ImageView) v.findViewById(R.id.previous);
        next=(ImageView) v.findViewById(R.id.nex);
        repeat=(ImageView) v.findViewById(R.id.repeat);
        play_pause=(ImageView) v.findViewById(R.id.pp);
        currtime=(TextView) v.findViewById(R.id.currenttime);
        maxtime=(TextView)v.findViewById(R.id.maxtime);
        seek=(MediaSeekbar)v.findViewById(R.id.seekbar);
        pref=new sharepref(getActivity());
        // Each control acts on the service through the session's transport controls; as on the
        // lock screen, prepare follows each skip so the service publishes the new track.
        prev.setOnClickListener(view -> {
            mediaBrowserHelper.getTransportControls().skipToPrevious();
            mediaBrowserHelper.getTransportControls().prepare();
        });
        next.setOnClickListener(view -> {
            mediaBrowserHelper.getTransportControls().skipToNext();
            mediaBrowserHelper.getTransportControls().prepare();
        });
        play_pause.setOnClickListener(view -> {
            // Sends the opposite of the last reported state. The icon and ticker change only when
            // the session answers through onPlaybackStateChanged.
            if (isplaying) mediaBrowserHelper.getTransportControls().pause();
            else mediaBrowserHelper.getTransportControls().play();
        });
        // Toggles between ALL and NONE; any other reported mode also leads to ALL.
        shuffle.setOnClickListener(view -> mediaBrowserHelper.getTransportControls().setShuffleMode(
                shufflemode==PlaybackStateCompat.SHUFFLE_MODE_ALL?PlaybackStateCompat.SHUFFLE_MODE_NONE:PlaybackStateCompat.SHUFFLE_MODE_ALL));
        // Cycles none, all, one.
        repeat.setOnClickListener(view -> mediaBrowserHelper.getTransportControls().setRepeatMode(
                repeatmode==PlaybackStateCompat.REPEAT_MODE_NONE?PlaybackStateCompat.REPEAT_MODE_ALL
                        :repeatmode==PlaybackStateCompat.REPEAT_MODE_ALL?PlaybackStateCompat.REPEAT_MODE_ONE:PlaybackStateCompat.REPEAT_MODE_NONE));
        // Sends the custom action with no extras. The new favourite state comes back through
        // onExtrasChanged.
        favorite.setOnClickListener(view -> mediaBrowserHelper.getTransportControls().sendCustomAction("togglefavourite",null));
        return v;
    }
    /**
     * Returns a fresh instance with no arguments on each call.
     */
    public static Fragment getinstance()
    {
        return new nowplayingfragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mediaBrowserHelper!=null)
        mediaBrowserHelper.onStart();

    }

    /**
     * Disconnects the seek bar and the browser from the service and stops the ticker; onStart
     * connects again, and the playing state it then receives restarts the ticker.
     */
    @Override
    public void onStop() {
        super.onStop();
        seek.disconnect();
        if(mediaBrowserHelper!=null)
        mediaBrowserHelper.onStop();
        stopupdater();
    }


    /**
     * Restarts the ticker from position. run is called at once and adds delay before showing the
     * time. For example, a position of 30000 shows 31010 ms right away, then 32020 ms after 1010
     * ms.
     */
    void startupdatetime(int position){
        // A new Handler and Runnable replace the old ones, so callers must call stopupdater first.
        // Otherwise the old loop can no longer be removed.
        mhandler=new Handler();
        uposition=position;
        updater=new Runnable() {
            @Override
            public void run() {

                try{
                    uposition+=delay;
                    // onStop ends the loop, so the fragment is still attached here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            model.setCurrent_duration(Contants.milliSecondsToTimer(uposition));
                        }
                    });

                }finally {
                    // Reposting in finally keeps the loop going even if the UI update throws.
                    mhandler.postDelayed(updater,delay);
                }


            }
        };
        updater.run();
    }
    void stopupdater()
    {
        // Removes only the current updater from the current mhandler.
        if(updater!=null)
            mhandler.removeCallbacks(updater);
    }


    public class MediaBrowserListener extends MediaControllerCompat.Callback
    {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if(state==null)
                return;

            // Only STATE_PLAYING counts as playing. Paused, buffering and every other state show
            // the play icon and stop the ticker.
            isplaying=state.getState()==PlaybackStateCompat.STATE_PLAYING;
            if(isplaying)
            {
                play_pause.setImageResource(R.drawable.pause2);
                stopupdater();
                // The ticker starts from the position reported with the state.
                startupdatetime((int)state.getPosition());

            }
            else {
                play_pause.setImageResource(R.drawable.play3);
                stopupdater();

            }
        }
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);

                if(metadata==null)
                    return;
                model.setSong_title(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                model.setSong_artist(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                long duration=metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
               model.setDuration(Contants.milliSecondsToTimer(duration));
                // Current time is reset to the position stored in sharepref, not the position from
                // the session.
                model.setCurrent_duration(Contants.milliSecondsToTimer(pref.getPosition()));
               if(nowplaying_background!=null)
               {

                   target=new Target() {
                       @Override
                       public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                              nowplaying_background.setImageBitmap(BlurImage.fastblur(bitmap,1f,Blur_Percentage));

                       }

                       @Override
                       public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                       }

                       @Override
                       public void onPrepareLoad(Drawable placeHolderDrawable) {

                       }
                   };

                   // keep a strong reference to the target while Picasso loads
                   nowplaying_background.setTag(target);
                   // The album art URI is built from the album id that Musiclibrary.getAlbumRes
                   // returns for the track's media id. On failure the previous background stays.
                   Picasso.get().load("content://media/external/audio/albumart/" + Musiclibrary.getAlbumRes(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))).into(target);

               }
                if(img!=null)
                {

                    // Glide caches the art on disk and shows the musicid drawable if loading
                    // fails.
                    Glide.with(getActivity()).load("content://media/external/audio/albumart/" + Musiclibrary.getAlbumRes(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.musicid).into(img);


                }


        }
        @Override
        public void onShuffleModeChanged(int shuffleMode) {
            super.onShuffleModeChanged(shuffleMode);
            // Cached for the shuffle button. Modes other than ALL and NONE leave the icon as it
            // was.
            shufflemode=shuffleMode;
            if(shuffleMode==PlaybackStateCompat.SHUFFLE_MODE_ALL)
            {
                shuffle.setImageResource(R.drawable.shuffle_selected);

            }
            else if(shuffleMode==PlaybackStateCompat.SHUFFLE_MODE_NONE)
            {
                shuffle.setImageResource(R.drawable.shuffle_unselected);

            }
        }
        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);

            if(extras==null){
                return;
            }
            // Bundle.getBoolean returns false when the key is absent, so missing extras data shows
            // the unselected icon.
            boolean isfavourite=extras.getBoolean("com.xyzmusicplayer.favourite_key");
            if(isfavourite)
            {
              favorite.setImageResource(R.drawable.like_selected);
            }
            else
            {
                favorite.setImageResource(R.drawable.like_unselected);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);

        }



        @Override
        public void onRepeatModeChanged(int repeatMode) {
            super.onRepeatModeChanged(repeatMode);
            // Cached for the repeat button. Unknown modes leave the icon as it was.
            repeatmode=repeatMode;
            if(repeatMode==PlaybackStateCompat.REPEAT_MODE_NONE)
            {
                repeat.setImageResource(R.drawable.nor);
            }
            else if(repeatMode==PlaybackStateCompat.REPEAT_MODE_ALL)
            {
                repeat.setImageResource(R.drawable.repeat1);
            }
            else if(repeatMode==PlaybackStateCompat.REPEAT_MODE_ONE)
            {
                repeat.setImageResource(R.drawable.re1);
            }
        }
    }
    /**
     * Binds the helper to MusicService. It hands the controller to the seek bar once connected,
     * and asks the session to prepare once children load.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        public MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }
        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
            super.onConnected(mediaController);
           // The seek bar follows this controller until onStop calls seek.disconnect.
           seek.setMediaController(mediaController);


        }

        @Override
        protected void OnChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            super.OnChildrenLoaded(parentId, children);

            // Each time a parent's children are loaded, the session is asked to prepare, whatever
            // parentId is.
            getMmediaController().getTransportControls().prepare();


        }
    }

}
