/*
 * Activity shown over the lock screen that controls playback in MusicService through a
 * MediaBrowserHelper connection, lists the current play queue and shows one native ad in a card.
 * onCreate wires the views, the SongAdapter over all_data and the controller callback, then starts
 * the ad load. onStart connects the helper and onStop disconnects it. Controller callbacks update
 * the play/pause icon, the title and artist, the blurred background and the queue list, reading
 * the queue from the QueueItem singleton. Row taps update that singleton and ask the service to
 * play the tapped song. Sliding the unlock view finishes the activity.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.activities.client.MediaBrowserHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kaku.sldv.SlideUnlockView;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own row click listener for SongAdapter and its own song-completed listener
 * for QueueItem.
 */
public class lockscreen extends AppCompatActivity implements RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    SlideUnlockView slideUnlockView;


    UnifiedNativeAdView adview;
    FastScrollRecyclerView fastScrollRecyclerView;
    MediaBrowserHelper mediaBrowserHelper;
    ImageView play_pause, previous, next;
    TextView music_title, music_artist;
    CardView cardView;
    int spacedbetweenads = 10;
    WindowManager mWindowmanger;
    View mview;
    ImageView blurimage;
    /**
     * Last playback state reported to MediaBrowserListener, read by the play/pause button to
     * choose pause or play. It starts false, so a tap before any state arrives sends play.
     */
    boolean isplaying;
    TextView shimmerTextView;
    NativeExpressAdView lockads;
    NativeExpressAdView nativeExpressAdView;
    Thread thread;
    SongAdapter songAdapter;
    /**
     * Backing list passed to SongAdapter by reference. onMetadataChanged clears and refills it in
     * place, so the adapter sees the new queue without being rebuilt. onClick casts its entries to
     * song.
     */
    ArrayList<Object> all_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockactivity);
        slideUnlockView = findViewById(R.id.unlockview);
        mview = getWindow().getDecorView().getRootView();
        blurimage = findViewById(R.id.playingblur);
        music_title = findViewById(R.id.musictitle);
        music_artist = findViewById(R.id.lockartistname);
        cardView = findViewById(R.id.ads_card);
        next = findViewById(R.id.locknext);
        previous = findViewById(R.id.lockprevious);
        play_pause = findViewById(R.id.lockpp);
        shimmerTextView = findViewById(R.id.shimmer_tv);
        fastScrollRecyclerView = findViewById(R.id.songlist);
        // The helper is bound to MusicService here but only connects in onStart.
        mediaBrowserHelper = new MediaBrowserConnection(this);
        nativeExpressAdView = new NativeExpressAdView(this);
        // The callback is registered here, before onStart connects the helper.
        mediaBrowserHelper.registercallback(new MediaBrowserListener());
        songAdapter = new SongAdapter(all_data, fastScrollRecyclerView, this, 7, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        fastScrollRecyclerView.setLayoutManager(linearLayoutManager);
        songAdapter.setListener(this);
        // The ad layout is inflated without a parent and placed in the card. It stays empty until
        // an ad arrives in showads.
        adview = (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.ad_unified2, null);
        cardView.addView(adview);
        nativeExpressAdView.setVisibility(View.GONE);
        fastScrollRecyclerView.setAdapter(songAdapter);
        // The load is asynchronous. The card is made visible only in the loaded callback.
        showads();

        slideUnlockView.setSlidingTipListener(new SlideUnlockView.SlidingTipListener() {
            @Override
            public void onSlidFinish() {

                // From API 21 finishAndRemoveTask also drops the task from the recent tasks list.
                // Older versions fall back to finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else
                    finish();
                // Disconnects the helper right after finishing. onStop calls onStop on the helper
                // again as the activity stops.
                mediaBrowserHelper.onStop();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the browser has connected there are no transport controls to use.
                if (mediaBrowserHelper.getTransportControls() == null) return;
                // Toggles from the last reported state: pause while playing, otherwise play.
                if (isplaying) {
                    mediaBrowserHelper.getTransportControls();
                    mediaBrowserHelper.getTransportControls().pause();
                } else
                    mediaBrowserHelper.getTransportControls().play();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaBrowserHelper.getTransportControls() == null) return;
                // Each skip is followed by prepare on the same transport controls. The previous
                // button does the same.
                mediaBrowserHelper.getTransportControls().skipToNext();
                mediaBrowserHelper.getTransportControls().prepare();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaBrowserHelper.getTransportControls() == null) return;
                mediaBrowserHelper.getTransportControls().skipToPrevious();
                mediaBrowserHelper.getTransportControls().prepare();
            }
        });
        // Index 0 of getCompoundDrawables is the left drawable of the text view. The cast requires
        // it to be an AnimationDrawable, which start() then runs.
        AnimationDrawable animationDrawable = (AnimationDrawable) shimmerTextView.getCompoundDrawables()[0];
        animationDrawable.start();

    }

    /**
     * Receives controller changes. Only playback state and metadata change the UI; the other
     * overrides just call super.
     */
    public class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (state == null) {
                return;
            }
            // Only STATE_PLAYING counts as playing. Paused, buffering, stopped and any other state
            // show the play icon.
            isplaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;
            if (isplaying) {
                play_pause.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
            } else
                play_pause.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            if (metadata == null) {
                return;
            }
            music_title.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            music_artist.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            long m_duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            // The background bitmap comes from the QueueItem singleton, not from the metadata. If
            // it is not ready, setCurrentBitmap builds it and it is read again.
            Bitmap blurbitmap = QueueItem.getQueue.getQueueItem().getblurbitmap();
            if (blurbitmap != null) {
                blurimage.setImageBitmap(blurbitmap);
            } else {
                QueueItem.getQueue.getQueueItem().setCurrentBitmap();
                blurbitmap = QueueItem.getQueue.getQueueItem().getblurbitmap();
                blurimage.setImageBitmap(blurbitmap);
            }
            // Replaces the list with the singleton's queue, refreshes every row, then scrolls to
            // the singleton's current index so the playing song is in view.
            all_data.clear();
            all_data.addAll(QueueItem.getQueue.getQueueItem().getQueue());
            songAdapter.notifyDataSetChanged();
            fastScrollRecyclerView.scrollToPosition(QueueItem.getQueue.getQueueItem().getIndex());

        }

        @Override
        public void onShuffleModeChanged(int shuffleMode) {
            super.onShuffleModeChanged(shuffleMode);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
            if (extras == null) {
                return;
            }
            extras.getBoolean("com.xyzmusicplayer.favourite_key");

        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onCompletedPlayed() {
        // QueueItem calls this through the listener set in onClick. The previous and current songs
        // are looked up in all_data and both rows are rebound.
        song previous_song = QueueItem.getQueue.getQueueItem().getprevious_song();
        // all_data is the queue in play order, so the rows are found by song id, not by a search
        // over titles.
        int previous_song_index = Contants.songposition(all_data, previous_song);
        songAdapter.notifyItemChanged(previous_song_index);

        song mCurrent_song = QueueItem.getQueue.getQueueItem().getSong();
        int current_song_index = Contants.songposition(all_data, mCurrent_song);
        songAdapter.notifyItemChanged(current_song_index);


    }

    // load a native ad into the ads card
    public void showads() {
        // The ad unit id comes from a string resource. On load, the card and ad view are shown and
        // filled by populateunifiedadview.
        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.test_ads)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                cardView.setVisibility(View.VISIBLE);
                adview.setVisibility(View.VISIBLE);
                populateunifiedadview(adview, unifiedNativeAd);

            }
        }).withAdListener(new AdListener() {
            // These AdListener overrides only call super, so a failed load leaves the card as it
            // was.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // Each call sends a new request. showads is called once, from onCreate.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //  click listeners
    @Override
    public void onClick(final View view, final int position) {
        try {
            // observeOn moves the emission to the main thread, so the lambda reads preferences and
            // updates the adapter on the main thread. The try only wraps setting up the
            // subscription.
            Observable.just(position).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((integer) -> {
                sharepref sharepref = new sharepref(this);
                int currentplayingid = sharepref.getplayingid();
                // The previous song is read from preferences before the play request. Its row is
                // redrawn below.
                song previous_song = sharepref.getcurrentsong();
                List<song> realsong = new ArrayList<>();
                // The position indexes all_data directly, and the cast requires every entry to be
                // a song.
                song mcurrentsong = (song) all_data.get(position);
                // The singleton gets the new song, its index and this activity as completion
                // listener before playback is requested.
                QueueItem.getQueue.getQueueItem().setCurrentSong(mcurrentsong);
                QueueItem.getQueue.getQueueItem().setIndex(position);
                QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
                Bundle bundle = new Bundle();
                // The queue index travels to the service as an extra under this key, next to the
                // media id.
                bundle.putInt("com.xyzmusicplayer.queueindex", position);
                // Without a connection the singleton and rows still update, but no play request is
                // sent.
                if (mediaBrowserHelper.getTransportControls() != null) {
                    mediaBrowserHelper.getTransportControls().playFromMediaId(String.valueOf(mcurrentsong.id), bundle);
                }
                // The previous song comes from shared preferences. Its row, found by id, is
                // redrawn along with the clicked row.
                int index = Contants.songposition(all_data, previous_song);
                songAdapter.notifyItemChanged(index);
                songAdapter.notifyItemChanged(position);
            });
        } catch (Exception e) {
        }
    }

    //................................. mediabrowser connection.....................
    private class MediaBrowserConnection extends MediaBrowserHelper {

        public MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
            super.onConnected(mediaController);

        }

        @Override
        protected void OnChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            super.OnChildrenLoaded(parentId, children);
            // After the service returns the children, the service is asked to prepare, so playback
            // can start promptly.
            getMmediaController().getTransportControls().prepare();

        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Shows the window over the keyguard, dismisses a non-secure keyguard, lets the layout
        // extend past the screen decorations and keeps the screen on while the window is visible.
        int mFlags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(mFlags);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects here and disconnects in onStop, so controller callbacks only arrive while the
        // activity is started.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("test", "screen off");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test", "screen on");

    }

    /**
     * Registers each asset view by id, then fills it. Null assets are made INVISIBLE rather than
     * GONE, so the card keeps its layout.
     */
    private void populateunifiedadview(com.google.android.gms.ads.formats.UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            adView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }
        // Called last, after every asset view is registered, so the ad object is bound to the
        // fully populated view.
        adView.setNativeAd(nativeAd);
    }


}
