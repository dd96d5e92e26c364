/*
 * Shows the songs of one album, chosen by the "id" and "albumtitle" intent extras, under a
 * collapsing toolbar that displays the album artwork and is tinted from it. On every resume,
 * reloaditems subscribes to DataManager's album relay and sorts the songs by title. It then
 * rebuilds msong, which holds only songs and serves as the play queue, and all_data, the rows the
 * SongAdapter shows. After the list has stayed unchanged for a while, a Handler post runs setads,
 * which inserts native ad views into all_data and loads each one. Tapping a row hands msong and an
 * index to the shared QueueItem and starts PlaySong; onCompletedPlayed redraws rows when playback
 * moves on.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.Util.colorutil;
import com.example.root.xyzmusicplayer.Util.setblur;
import com.example.root.xyzmusicplayer.allsongadapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class getalbumlist extends AppCompatActivity implements Contants.callback, RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    /**
     * Album id from the "id" extra, 0 when the extra is missing; it builds the artwork URI and
     * keys the song query in reloaditems.
     */
    private long ids;
    sharepref pref;
    allsongadapter map;
    /**
     * Only songs, in title order; it is the queue given to QueueItem and the base for queue
     * indexes, so it must never contain ad rows.
     */
    private ArrayList<song> msong;
    private SongAdapter songAdapters;
    private FastScrollRecyclerView mlist;
    /**
     * Subscription made by reloaditems; it is replaced on each resume and disposed in onPause, so
     * at most one is live while the screen is shown.
     */
    private Disposable album_songdisposable;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    CoordinatorLayout layout;
    /**
     * Built while the activity is constructed on the main thread, so setads posted here runs on
     * the main thread; it only ever holds setads posts.
     */
    private final Handler adhandler = new Handler();
    /**
     * Rows for the adapter: songs first, later with UnifiedNativeAdView objects inserted, so
     * adapter positions index this list and not msong.
     */
    ArrayList<Object> all_data = new ArrayList<>();
    /**
     * Copy of all_data taken after ads are inserted; used only to walk the ad slot positions.
     */
    ArrayList<Object> mdataset = new ArrayList<>();
    /**
     * Ad slot interval: ads go at indexes 10, 20, … of all_data.
     */
    int spacedbetweenads = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        msong = new ArrayList<song>();
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        ImageView albumartwork = findViewById(R.id.albumimg);
        mlist = findViewById(R.id.albumlist);
        layout = findViewById(R.id.layout);
        // all_data is passed while still empty; reloaditems and setads later change it in place
        // and then notify the adapter.
        songAdapters = new SongAdapter(all_data, mlist, this, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        songAdapters.setListener(this);
        pref = new sharepref(this);
        ids = intent.getLongExtra("id", 0);
        mlist.setLayoutManager(layoutManager);
        mlist.setAdapter(songAdapters);
        String albumtitle = intent.getStringExtra("albumtitle");
        Bitmap bitmap = null;
        // The artwork is decoded only to learn whether the album has any; any failure, such as no
        // art file for this id, leaves bitmap null and selects the placeholder.
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, ids);
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(albumArtUri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }

        } catch (Exception e) {

        }
        // Glide is given the same content URI as a string for the actual display.
        if (bitmap != null) {
            Glide
                    .with(this)
                    .load("content://media/external/audio/albumart/" + ids)
                    .into(albumartwork);
        } else {
            albumartwork.setImageResource(R.drawable.musicid);
        }
        toolbar.setTitle(albumtitle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setSupportActionBar; it probes the artwork again to colour the toolbar and
        // status bar.
        dynamicToolColor();
        changetheme();

    }

    @Override
    public void onClick(View view, int position) {

        sharepref pref = new sharepref(getApplicationContext());

        pref.getplayingid();
        pref.getisplaying();
        // position is an adapter position, so the row is read from all_data rather than msong.
        song song = (song) all_data.get(position);
        // Song stored as current before this tap, used to find the row that must be redrawn.
        song last_song = pref.getcurrentsong();
        // The row of the previous song, by id among the songs of all_data, ads or not.
        int last_index = Contants.songposition(all_data, last_song);

        // Queue index is the tapped song's place in msong, which holds only songs, so it stays
        // valid after ads are added.
        int indexx = msong.indexOf(song);

        // The shared queue gets the song, the whole sorted msong, its index and the completion
        // callback, all before PlaySong is constructed.
        QueueItem.getQueue.getQueueItem().setCurrentSong(song);
        QueueItem.getQueue.getQueueItem().setQueue(msong);
        QueueItem.getQueue.getQueueItem().setIndex(indexx);
        QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
        new PlaySong();


        // The old row is redrawn only when the previous song is still in this list; the tapped row
        // is always redrawn so both rebind their state.
        if (last_index >= 0)
            songAdapters.notifyItemChanged(last_index);
        songAdapters.notifyItemChanged(position);
        // The album's song list is saved to preferences as the all-songs list.
        pref.setAllsong(msong);
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onCompletedPlayed() {
        // Called through QueueItem's completion listener; both the finished song and the new one
        // are looked up by id in all_data, so their positions stay right after ads are inserted.
        song last_song = QueueItem.getQueue.getQueueItem().getprevious_song();
        int last_index = Contants.songposition(all_data, last_song);
        // last_index is not checked here; -1 for a song not in the list redraws nothing.
        songAdapters.notifyItemChanged(last_index);
        song song = QueueItem.getQueue.getQueueItem().getSong();
        int indexx = Contants.songposition(all_data, song);
        songAdapters.notifyItemChanged(indexx);
    }

    /**
     * Picks toolbar colours from the album art, falling back to the placeholder drawable so
     * Palette always gets a bitmap; only real artwork is passed to setblur.blur.
     */
    private void dynamicToolColor() {
        Bitmap bitmap = null;
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, ids);
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(albumArtUri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }

        } catch (Exception e) {

        }
        if (bitmap != null) {
           setblur.blur(this,bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.musicid);
        }


        // Palette runs asynchronously; the scrim colours fall back to colorPrimary and
        // colorPrimaryDark when the image has no muted swatch.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimaryDark)));
                // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // needed for setStatusBarColor to take effect; the status bar gets the dark muted
                // swatch lightened by 0.2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(colorutil.ligthen(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark)), 0.2));

                }
            }
        });
    }

    /**
     * Runs on the main thread 100 s after the last reload; inserts ad views into all_data in
     * place, then loads ads.
     */
    final void setads(){

        float scale = getResources().getDisplayMetrics().density;
        int adwidth = (int) (mlist.getWidth() - (2 * getResources().getDimension(R.dimen.adview_horizontal_margin)));
        new AdSize((int) (adwidth / scale), 50);
        // subscribeActual runs synchronously when subscribe is called on the main thread, so
        // all_data is changed before the adapter is notified in the same pass.
        new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // insert an ad placeholder view after every spacedbetweenads items
                for (int position = spacedbetweenads; position < all_data.size(); position += spacedbetweenads) {
                    UnifiedNativeAdView adview = (UnifiedNativeAdView) LayoutInflater
                            .from(getApplicationContext())
                            .inflate(R.layout.ad_unified2, null);
                    // Each insert shifts later rows and the loop bound reads the grown size: with
                    // 25 songs, ads land at 10 and 20 (size 27), leaving 10 songs before the first
                    // ad and 9 between ads.
                    all_data.add(position, adview);

                }
                // With 10 or fewer songs nothing is inserted and nothing is emitted, so the
                // adapter keeps an ad spacing of 0.
                if (all_data.size() > spacedbetweenads && all_data.get(spacedbetweenads) instanceof UnifiedNativeAdView)
                    observer.onNext(all_data);
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((objects -> {
                    // The adapter is told the ad spacing only when there are more than 10 rows,
                    // matching the emit condition above.
                    mdataset.clear();
                    mdataset.addAll(objects);
                    if (mdataset.size() > spacedbetweenads)
                        songAdapters.setSpacebetweenAds(spacedbetweenads);
                    if (songAdapters != null)
                        songAdapters.notifyDataSetChanged();
                    // A load is started for each slot index 10, 20, …; loadNativeExpressAd skips
                    // any index that does not hold an ad view.
                    for (int position = spacedbetweenads; position < mdataset.size(); position += spacedbetweenads) {
                        Log.d("test", "ad_id" + position);
                        loadNativeExpressAd(position);

                    }
                }));
    }

    /**
     * Loads one ad into the view at index; returns early when the index is past the end or the row
     * is a song, so calls for stale slots do nothing.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= all_data.size()) {
            return;
        }
        Object item = all_data.get(index);
        Log.d("test", "object" + item);
        if (!(item instanceof UnifiedNativeAdView)) {
            return;
        }
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;
        // The ad unit id comes from the test_ads string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getApplication(), getResources().getString(R.string.test_ads));
        // On load, the placeholder view is made visible and filled; the listener methods below
        // only call super.
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adView.setVisibility(View.VISIBLE);
                populateunifiedadview(adView,unifiedNativeAd);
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
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // Load the native ad.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("788A19FDBF29317C71611EFA1A35DEA5")
                .build());

    }

    @Override
    public void reloaditems() {

        // Each relay emission is debounced by 150 ms, so bursts of updates cause a single rebuild;
        // the sort runs on an io thread, in place on the emitted list.
        album_songdisposable = DataManager.getInstance().getAlbum_songRelay(ids)
                .debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle(list -> {
                    // Sorted by title without case.
                    Collections.sort(list, new Comparator<song>() {
                        @Override
                        public int compare(song musicdetailer, song t1) {
                            // Case is ignored, so "apple" sorts before "Banana".
                            return musicdetailer.getTitle().compareToIgnoreCase(t1.getTitle());
                        }
                    });
                    // fromIterable plus toList turns the sorted list into the Single that
                    // flatMapSingle needs; the map passes each song through unchanged.
                    return Observable.fromIterable(list)
                            .map(allsong -> allsong).toList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((songs -> {

                    // msong and all_data are rebuilt together so both hold the same sorted songs
                    // before any ads are added; the adapter has no ad slots until then.
                    msong.clear();
                    msong.addAll(songs);
                    all_data.clear();
                    all_data.addAll(msong);
                    // Spacing is reset to 0 because the rebuilt all_data holds no ad views.
                    songAdapters.setSpacebetweenAds(0);
                    if (songAdapters != null)
                        songAdapters.notifyDataSetChanged();
                    // wait 100 s after the last emission before inserting ads into the list
                    adhandler.removeCallbacksAndMessages(null);
                    // Passing null removes every pending post, and this handler holds only setads,
                    // so at most one ad insertion is pending.
                    adhandler.postDelayed(this::setads, 100000);
                }));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes again on every resume, pairing with the dispose in onPause.
        reloaditems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (album_songdisposable != null && !album_songdisposable.isDisposed())
            album_songdisposable.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending setads so it cannot run after the activity is destroyed.
        adhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the asset views from the ad_unified2 layout with the ad view, then fills each one;
     * optional assets that are null are set INVISIBLE, which keeps their space in the layout.
     */
    private void populateunifiedadview(UnifiedNativeAdView nativeAdView, UnifiedNativeAd nativeAd) {
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));

        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));


        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) nativeAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }


        // setNativeAd comes last, after all asset views are registered and filled.
        nativeAdView.setNativeAd(nativeAd);


    }
    /**
     * Chooses the root layout background from the dark-mode preference.
     */
    private void changetheme() {
        if (pref.getDarkmode()) {
            layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));
        }
    }
}
