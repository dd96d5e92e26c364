/*
 * Shows the songs that DataManager.getGenre_SongReplay emits for the id passed in the intent,
 * sorted by title. It tints the collapsing toolbar and status bar from the album art for that same
 * id, and starts playback of a tapped song with the whole list as the queue. onResume subscribes
 * to the song source and onPause disposes of it. Each delivered list replaces the adapter's data
 * and schedules setads for 100 seconds later; setads inserts native ad views into all_data and
 * requests an ad for each slot. The adapter shows all_data, while msong holds only songs and feeds
 * the queue and the stored song list.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The three interfaces supply reloaditems, the row click callbacks and onCompletedPlayed, which is
 * the completion hook registered on the queue when a song is tapped.
 */
public class genrelistsong   extends AppCompatActivity implements Contants.callback, RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    FastScrollRecyclerView mlist;
    allsongadapter map;
    SongAdapter songAdapter;
    ImageView mablum;
    ArrayList<song> msong;
    Disposable genresong_disposable;
    sharepref pref;
    CoordinatorLayout layout;
    /**
     * Read once in onCreate. It is used both as the key for the song query and as the id in the
     * album art content URI.
     */
    long id;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Holds the pending setads run, which is cleared before each reschedule and on destroy.
     */
    private final Handler adhandler = new Handler();

    /**
     * all_data is what the adapter shows, songs plus ad views. msong holds only the songs and
     * becomes the play queue.
     */
    ArrayList<Object> all_data = new ArrayList<>();
    /**
     * After ads are inserted it receives a copy of all_data's elements, and its size bounds the ad
     * load loop.
     */
    ArrayList<Object> mdataset = new ArrayList<>();
    /**
     * The distance between ad slots in all_data, also given to the adapter once ads are present.
     * The adapter gets 0 while the list holds songs only.
     */
    int spacedbetweenads=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumlist);
        Toolbar toolbar= findViewById(R.id.toolbar);
        collapsingToolbarLayout=findViewById(R.id.collapsing_toolbar);
        Intent intent=getIntent();
        msong=new ArrayList<>();
        pref=new sharepref(this);
        layout=findViewById(R.id.layout);
        mablum=findViewById(R.id.albumimg);
        mlist=findViewById(R.id.albumlist);
        map=new allsongadapter(this,3,this);
        // The adapter is handed all_data itself, so later changes to that list show after a notify
        // call.
        songAdapter=new SongAdapter(all_data,mlist,this,0,0);
        songAdapter.setListener(this);
        String name=intent.getStringExtra("albumtitle");
        // Defaults to 0 when the extra is missing.
        id=intent.getLongExtra("id",0);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mlist.setLayoutManager(manager);
        // The list starts empty, and the songs arrive from reloaditems, which onResume triggers.
        mlist.setAdapter(songAdapter);

        toolbar.setTitle(name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after id is read, because the album art URI is built from it.
        dynamicToolColor();
        changetheme();
    }

    @Override
    public void onClick(View view, int position) {
        // This local pref hides the field of the same name.
        sharepref pref=new sharepref(getApplicationContext());
        pref.getplayingid();
        pref.getisplaying();
        // The cast holds only for song rows, since ad rows are views and not songs.
        song clicked= (song) all_data.get(position);
        song current=pref.getcurrentsong();
        // Finds the row of the song that was playing, by id, so it can be redrawn once the
        // highlight moves.
        int index = Contants.songposition(all_data, current);

        // The queue singleton gets the song, the list and the index before PlaySong is created.
        // This activity becomes the completion listener, so its rows are redrawn when a song ends.
        QueueItem.getQueue.getQueueItem().setCurrentSong(clicked);
        QueueItem.getQueue.getQueueItem().setQueue(msong);
        // The adapter position counts the ad rows; the queue index is the song's place in msong.
        QueueItem.getQueue.getQueueItem().setIndex(msong.indexOf(clicked));
        QueueItem.getQueue.getQueueItem().setCompletedListener(this);

        new PlaySong();
        // A -1 from the lookup, meaning no row holds the previous song, skips its redraw. Only the
        // previous row and the tapped row are redrawn, not the whole list.
        if(index>=0){
            songAdapter.notifyItemChanged(index);
        }
        songAdapter.notifyItemChanged(position);

        // The song list, without ads, is also saved to preferences.
        pref.setAllsong(msong);

    }

    @Override
    public void onLongClick(View view, int position) {

    }
    private void dynamicToolColor() {
        Bitmap bm=null;
        try {
            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart/"), id);
            ParcelFileDescriptor pfd = this.getContentResolver()
                    .openFileDescriptor(albumArtUri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();

                bm = BitmapFactory.decodeFileDescriptor(fd);

            }
        } catch (Exception e) {
        }
        if(bm!=null){
            // Only album art read from the content URI is passed to setblur.
            setblur.blur(this,bm);
        }else {
            bm= BitmapFactory.decodeResource(getResources(),R.drawable.musicid);
        }
        // Palette generates asynchronously, and the colors are applied in the listener once it is
        // done.
        Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Muted swatches color the collapsed toolbar and the status bar scrim, with the
                // theme colors as fallbacks when the palette has no muted swatch.
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimaryDark)));
                // Window.setStatusBarColor exists only from Lollipop on, and it takes effect only
                // with translucent status cleared and system bar backgrounds drawn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    int statusbarcolor= getResources().getColor(R.color.colorPrimaryDark);
                    statusbarcolor=palette.getDarkMutedColor(statusbarcolor);
                    // The dark muted color, or colorPrimaryDark as its fallback, goes through
                    // colorutil.ligthen with 0.2 before it is set.
                    statusbarcolor=colorutil.ligthen(statusbarcolor,0.2);
                    window.setStatusBarColor(statusbarcolor);
                }
            }
        });


    }
    public void createdisposable(){
    }
    @Override
    public void reloaditems() {
        // Each call stores a new subscription in the field, and onPause disposes of the one stored
        // there.
        genresong_disposable=DataManager.getInstance()
                .getGenre_SongReplay(id)
                .debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle(new Function<List<song>, SingleSource<List<song>>>() {
                    @Override
                    public SingleSource<List<song>> apply(List<song> songs) throws Exception {
                        // The songs are listed by title, ignoring case.
                        Collections.sort(songs, new Comparator<song>() {
                            @Override
                            public int compare(song o1, song o2) {
                                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                            }
                        });

                        return Observable.fromIterable(songs)
                                .map(new Function<song, song>() {
                                    @Override
                                    public song apply(song song) throws Exception {
                                        return song;
                                    }
                                }).toList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<song>>() {
                    @Override
                    public void accept(List<song> songs) throws Exception {
                        msong.clear();
                        msong.addAll(songs);
                        // Rebuilding all_data from msong drops any ad views inserted earlier, and
                        // with them the adapter's ad slots.
                        all_data.clear();
                        all_data.addAll(msong);
                        if(songAdapter!=null){
                            // The adapter's ad spacing is reset to 0 to match the list, which now
                            // holds songs only.
                            songAdapter.setSpacebetweenAds(0);
                            songAdapter.notifyDataSetChanged();
                        }
                        // The header image uses the first song's album art after sorting, with the
                        // bundled drawable on error. An empty list leaves the image as it was.
                        if(!msong.isEmpty()){
                            song first=msong.get(0);
                            Glide.with(getApplication())
                                    .load("content://media/external/audio/albumart/" + first.getAlbumid())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.musicid)
                                    .into(mablum);
                        }
                        // ads are inserted into the list 100 seconds after the last load
                        adhandler.removeCallbacksAndMessages(null);
                        adhandler.postDelayed(genrelistsong.this::setads, 100000);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloaditems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing stops further list deliveries while paused, but an ad run already scheduled
        // stays pending.
        if(genresong_disposable!=null)
            genresong_disposable.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending setads so that it does not run after the activity is destroyed.
        adhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCompletedPlayed() {
        // The song that just finished and the one now current both get their rows redrawn.
        song target=QueueItem.getQueue.getQueueItem().getprevious_song();
        // Rows are found by id; a song not in the list gives -1, which redraws nothing.
        int index = Contants.songposition(all_data, target);
        songAdapter.notifyItemChanged(index);
        target=QueueItem.getQueue.getQueueItem().getSong();
        index = Contants.songposition(all_data, target);
        songAdapter.notifyItemChanged(index);

    }

    private void setImage(){

    }


    final void setads(){
        final float scale =getResources().getDisplayMetrics().density;
        int adWidthPixels=mlist.getWidth();
        float adwidth=(adWidthPixels-(2 * getResources().getDimension(R.dimen.adview_horizontal_margin)));
        int adwidthfinal=(int)adwidth;
        final AdSize adSize=new AdSize((int)(adwidthfinal/scale),50);
        // The work happens in subscribeActual, so the insertion runs once per subscribe.
        Observable<ArrayList<Object>> adObservable=new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // Each insert shifts later items, so ads end up every tenth slot, 10, 20 and so
                // on, with nine songs between each pair. The views are inflated and all_data is
                // changed on the main thread.
                for(int i=spacedbetweenads;i<all_data.size();i+=spacedbetweenads){
                    UnifiedNativeAdView adview= (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.ad_unified2, null);
                    all_data.add(i, adview);
                }
                // For example, 25 songs get ads at 10 and 20, the size becomes 27, and the list is
                // emitted. With 10 songs or fewer nothing is inserted or emitted, and the adapter
                // keeps its ad-free state.
                if (all_data.size() > spacedbetweenads&&all_data.get(spacedbetweenads) instanceof UnifiedNativeAdView)
                    observer.onNext(all_data);
            }
        };

        adObservable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Object>>() {
                    @Override
                    public void accept(ArrayList<Object> objects) throws Exception {
                        // mdataset receives the same elements as all_data, ads included.
                        mdataset.clear();
                        mdataset.addAll(objects);
                        if(mdataset.size()>spacedbetweenads){
                            // The adapter receives the same spacing of 10 that was used for
                            // insertion.
                            songAdapter.setSpacebetweenAds(spacedbetweenads);
                        }
                        songAdapter.notifyDataSetChanged();
                        // Requests one ad per slot at 10, 20 and so on. loadNativeExpressAd itself
                        // skips any index that is past the end or does not hold an ad view.
                        for(int i=spacedbetweenads;i< mdataset.size();i+=spacedbetweenads){
                            Log.d("test","ad_id"+i);
                            loadNativeExpressAd(i);
                        }
                    }
                });

    }
    /**
     * Reads the view at index in all_data and builds an AdLoader with the ad unit string resource.
     * On success it makes the view visible and fills it. Failure, open and close only call the
     * base listener, so a failed slot keeps the view as it was inflated.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= all_data.size()) {
            return;
        }

        Object item = all_data.get(index);
        Log.d("test","object"+item);
        if (!(item instanceof UnifiedNativeAdView)) {
            return;
        }
        // The final local lets the load callback fill this exact view even if all_data changes in
        // the meantime.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;

        AdLoader.Builder builder =
                new AdLoader.Builder(getApplication(),getResources().getString(R.string.test_ads));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adView.setVisibility(View.VISIBLE);
                populateunifiedadview(adView,unifiedNativeAd);

            }
        });

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .build())
                .build();
        // Each slot sends its own request with the default request options.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Registers the asset views by their ids first, then fills each one. A missing body, call to
     * action, icon or rating is hidden with INVISIBLE, which keeps its space in the layout.
     */
    private void populateunifiedadview(UnifiedNativeAdView view, UnifiedNativeAd nativeAd){
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_body));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setStarRatingView(view.findViewById(R.id.ad_stars));
        ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Bound last, after every asset view is registered and filled.
        view.setNativeAd(nativeAd);


    }
    /**
     * Sets the root layout's background from the dark mode preference. It runs once, from
     * onCreate.
     */
    private void changetheme(){
        if(pref.getDarkmode()){
            layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
        }else {
            layout.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));
        }
    }
}
