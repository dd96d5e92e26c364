/*
 * Shows the songs of one playlist, chosen by the "id" and "title" intent extras, in a fast-scroll
 * list whose rows can be tapped to start playback. Each time the screen resumes it subscribes to
 * the playlist relay in DataManager, sorts the songs by title and puts them into both mlist and
 * all_data; it drops that subscription on pause. A song's row is looked up by its id. About 100
 * seconds after the latest load, setads inserts native ad views into all_data every
 * spacedbetweenads rows and loads an ad into each one. The shared QueueItem state is set on tap,
 * and its completion callback refreshes the rows of the finished and the next song.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.Util.setblur;
import com.example.root.xyzmusicplayer.allsongadapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class playlistlistsong extends AppCompatActivity implements Contants.callback, RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    Toolbar mtoolbar;
    FastScrollRecyclerView mlistview;
    allsongadapter madpter;
    SongAdapter songAdapter;
    /**
     * Songs only, in title order; this list becomes the play queue when a row is tapped.
     */
    ArrayList<song> mlist = new ArrayList<>();
    String title;
    long id;
    LinearLayout mlayout;
    Disposable playlist_song_disposable;
    ConstraintLayout layout;
    sharepref pref;
    Bitmap bm;
    /**
     * Gap between inserted ads: with 25 songs, ads go in at index 10 and then 20, since each
     * insert shifts the songs that follow it.
     */
    int spacedbetweenads = 10;
    /**
     * Backs the adapter: the songs, plus UnifiedNativeAdView objects once setads has run. The
     * adapter holds this same instance, so clear/addAll followed by a notify updates the list on
     * screen.
     */
    ArrayList<Object> all_data = new ArrayList<>();
    /**
     * Copy of all_data taken after ads are inserted; its size decides whether the adapter is given
     * the ad spacing.
     */
    ArrayList<Object> mdataset = new ArrayList<>();
    /**
     * Runs the pending setads on the main thread; a reload cancels the one before.
     */
    private final Handler adhandler = new Handler();

    @Override
    public void onLongClick(View view, int position) {

    }
    public void createdisposable()
    {

            }

    @Override
    public void onClick(View v, int position) {
        sharepref pref = new  sharepref(getApplicationContext());
        song current = (song) all_data.get(position);
        song last_song = pref.getcurrentsong();
        // Finds the row of the song that was playing before this tap so its highlight can be
        // redrawn; the id lookup skips the ad views that all_data may hold.
        int index = Contants.songposition(all_data, last_song);

        // The current song, queue and index in the shared queue are set before any row is redrawn,
        // so the adapter draws against the new state. The row position counts ad rows, so the queue
        // index is the song's place in the song-only mlist. The listener registered last is what
        // calls onCompletedPlayed.
        QueueItem.getQueue.getQueueItem().setCurrentSong(current);
        QueueItem.getQueue.getQueueItem().setQueue(mlist);
        QueueItem.getQueue.getQueueItem().setIndex(mlist.indexOf(current));
        QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);

        // A negative result means the old song is not in this playlist, so there is no old row to
        // clear.
        if (index >= 0)
            songAdapter.notifyItemChanged(index);
        songAdapter.notifyItemChanged(position);
        // Constructed only after the queue state above is in place.
        new PlaySong();
    }

    /**
     * Called through QueueItem when a song finishes. It redraws two rows: the one for the song
     * that just ended (getprevious_song) and the one for the song now current (getSong). Each is
     * found by its id and skipped when not found.
     */
    public void onCompletedPlayed() {
        song src = QueueItem.getQueue.getQueueItem().getprevious_song();
        int prev_position = Contants.songposition(all_data, src);
        if (prev_position >= 0)
            songAdapter.notifyItemChanged(prev_position);

        song next = QueueItem.getQueue.getQueueItem().getSong();
        int position_next = Contants.songposition(all_data, next);

        if (position_next >= 0)
            songAdapter.notifyItemChanged(position_next);
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xyzmusicplayer.R.layout.playlistsong);
        mtoolbar=findViewById(com.xyzmusicplayer.R.id.mtoolbar);
        mlistview=findViewById(com.xyzmusicplayer.R.id.playlist);
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        // When the extra is missing, the playlist id falls back to 0.
        id=intent.getLongExtra("id",0);
        mtoolbar.setTitle(title);
        mtoolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mtoolbar);
        pref = new sharepref(this);
        layout = (ConstraintLayout) findViewById(com.xyzmusicplayer.R.id.mainlayout);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter is built on all_data itself, so filling that list in reloaditems is enough
        // to show the songs once notifyDataSetChanged runs.
        songAdapter = new SongAdapter(all_data, mlistview,this, 4, 0);
        songAdapter.setListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mlistview.setLayoutManager(llm);

        mlistview.setAdapter(songAdapter);
        // Runs after layout and toolbar are bound, because it colours both.
        changetheme();

    }
    /**
     * Builds the album-art content URI from id and decodes it into the field bm. Any exception, or
     * a null descriptor, skips the decode. The bitmap is blurred and set as the layout background.
     * When no bitmap is available, the musicid drawable is blurred and used in its place.
     */
    private void setbackgroundimg(long id, LinearLayout layout) {
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                this.bm = BitmapFactory.decodeFileDescriptor(fd);
            }

        } catch (Exception e) {
        }
        // bm is a field, so a failed decode here leaves whatever bitmap an earlier call stored.
        Bitmap bm = this.bm;
        if (bm != null) {
            bm = setblur.blur(this, bm);
            Drawable background = new BitmapDrawable(bm);
            layout.setBackgroundDrawable(background);
        } else {
            this.bm = BitmapFactory.decodeResource(this.getResources(), com.xyzmusicplayer.R.drawable.musicid);
            bm = setblur.blur(this, this.bm);
            Drawable background = new BitmapDrawable(bm);
            layout.setBackgroundDrawable(background);

        }
    }


    @Override
    public void reloaditems() {
        // Subscribes to this playlist's relay. debounce(150 ms) lets only the last of a burst of
        // emissions through. Sorting and list building run on the io scheduler; the result is
        // delivered on the main thread, where touching views is allowed.
        playlist_song_disposable = DataManager.getInstance().getPlaylistRelay(id).debounce(150, TimeUnit.MILLISECONDS).
                flatMapSingle(data -> {
                    // The rows are shown in title order.
                    Collections.sort(data, new Comparator<song>() {
                        @Override
                        public int compare(song song, song t1) {
                            return song.getTitle().compareToIgnoreCase(t1.getTitle());
                        }
                    });
                    return Observable.fromIterable(data)
                            .map(otherlistdatas -> {
                                return otherlistdatas;
                            }).toList();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(musiclist -> {
            // Both lists are replaced rather than appended to, so a re-emission from the relay
            // never duplicates songs.
            mlist.clear();
            mlist.addAll(musiclist);

            all_data.clear();
            all_data.addAll(musiclist);
            // The refilled list holds no ad views until setads runs again.
            songAdapter.setSpacebetweenAds(0);
            songAdapter.notifyDataSetChanged();
            // setads runs on the main thread 100 seconds after the latest load; a pending one from
            // an earlier load is dropped, so ads go in once.
            adhandler.removeCallbacksAndMessages(null);
            adhandler.postDelayed(this::setads, 100000);
        }, Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing on every resume, with dispose in onPause, keeps exactly one live
        // subscription while the screen is visible.
        reloaditems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops relay updates while paused; onResume subscribes again.
        playlist_song_disposable.dispose();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adhandler.removeCallbacksAndMessages(null);
    }



    /**
     * Turns the list width into an ad width in dp: the width in pixels, minus twice the horizontal
     * margin, divided by density. For example, (1080 − 32) / 2.625 gives 399 dp, with the height
     * fixed at 50. It then inserts the ad views and loads an ad into each one, all on the main
     * thread, where the adapter reads all_data.
     */
    final void setads() {
        float deviceDensity = getResources().getDisplayMetrics().density;
        // Gets adWidth of your adapter view
        float adViewHorizontalMargins = getResources().getDimension(com.xyzmusicplayer.R.dimen.adview_horizontal_margin) * 2;
        int adWidth = (int) (mlistview.getWidth() - adViewHorizontalMargins);
        int adWidthDp = (int) (adWidth / deviceDensity);
        final AdSize adSize = new AdSize(adWidthDp, 50);
        new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {

                // Inflates one ad view and inserts it at every multiple of spacedbetweenads while
                // the index is still inside the growing list.
                for (int i = spacedbetweenads; i < all_data.size(); i += spacedbetweenads) {
                    final UnifiedNativeAdView adview = (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext()).inflate(com.xyzmusicplayer.R.layout.ad_unified2, null);
                    all_data.add(i, adview);
                }
                // Emits only when an ad really sits at the first slot; a playlist of 10 or fewer
                // songs gets no ads and no emission.
                if (all_data.size() > spacedbetweenads) {
                    if (all_data.get(spacedbetweenads) instanceof UnifiedNativeAdView)
                        observer.onNext(all_data);
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Object>>() {
            @Override
            public void accept(ArrayList<Object> objects) throws Exception {
                mdataset.clear();
                mdataset.addAll(objects);
                if (mdataset.size() > spacedbetweenads) {
                    songAdapter.setSpacebetweenAds(spacedbetweenads);
                }
                songAdapter.notifyDataSetChanged();
                // Requests an ad for each slot; loadNativeExpressAd ignores any index that does
                // not hold an ad view.
                for (int i = spacedbetweenads; i < mdataset.size(); i += spacedbetweenads) {
                    Log.d("test","ad_id"+i);
                    loadNativeExpressAd(i);
                }
            }
        });
    }

    /**
     * Returns without doing anything if index is past the end or the entry there is a song.
     * Otherwise it builds an AdLoader with the test_ads ad unit, fills the existing view when the
     * ad arrives and makes it visible. The listener overrides only pass through to super.
     */
    private void loadNativeExpressAd(final int index) {
        if (index >= all_data.size()) {
            return;
        }
        final Object item = all_data.get(index);
        Log.d("test","object"+item);
        if (!(item instanceof UnifiedNativeAdView)) {
            return;
        }
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;


        // Set the ad unit ID for the ad loader.
        AdLoader adLoader = new AdLoader.Builder(playlistlistsong.this.getApplication(), getResources().getString(com.xyzmusicplayer.R.string.test_ads))
                .forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        adView.setVisibility(View.VISIBLE);
                        populateunifiedadview(adView, unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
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
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        // Load the native ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view and sets the headline. Body, call-to-action, icon
     * and star rating are each hidden with INVISIBLE when the ad has no value for them; INVISIBLE
     * keeps their space in the layout.
     */
    private void populateunifiedadview(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {
        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(com.xyzmusicplayer.R.id.ad_headline));
        adView.setBodyView(adView.findViewById(com.xyzmusicplayer.R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(com.xyzmusicplayer.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(com.xyzmusicplayer.R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(com.xyzmusicplayer.R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The remaining assets may be missing, so each one is checked before display.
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


        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * The dark-mode preference picks dark colours for the layout and toolbar; otherwise the theme
     * colours are used.
     */
    private void changetheme() {
        if (pref.getDarkmode()) {
            layout.setBackgroundColor(getResources().getColor(com.xyzmusicplayer.R.color.dark_mode_bg));
            mtoolbar.setBackgroundColor(getResources().getColor(com.xyzmusicplayer.R.color.dark_mode_bg));
        } else {
            layout.setBackgroundColor(getResources().getColor(com.xyzmusicplayer.R.color.theme_bg_color));
            mtoolbar.setBackgroundColor(getResources().getColor(com.xyzmusicplayer.R.color.themecolor));
        }

    }


}
