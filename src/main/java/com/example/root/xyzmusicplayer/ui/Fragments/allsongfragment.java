/*
 * Shows the device's songs as a list sorted by title, plays the tapped song, and later mixes
 * native ads into the list. refreshitem subscribes to DataManager's song relay, sorts each
 * debounced emission and copies it into arrayList, which holds songs only, and into all_data, the
 * rows the adapter draws. A delayed setads then inserts ad views into all_data, and
 * loadNativeExpressAd fills each one. A tap builds the QueueItem queue from arrayList, creates
 * PlaySong and opens the now-playing screen. Row positions differ between the two lists once ads
 * are in, so row updates search all_data.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class allsongfragment extends Fragment implements Serializable, Contants.callback , RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    /**
     * Holds songs only, sorted case-insensitively by title; the playback queue and the binary
     * search in onClick both depend on that order.
     */
    private ArrayList<song> arrayList = new ArrayList<>();
    private FastScrollRecyclerView recyclerView;
    private SongAdapter songadapter;
    Subscription subscription;
    int prev_pos;
    /**
     * Gap between ad slots in all_data; the adapter is told it through setSpacebetweenAds once ads
     * are in, and 0 before that.
     */
    private int spacedbetweenads = 10;
    sharepref pre;
    TextView mnosong;


    /**
     * Static, so it holds the reload lambda of the most recently created view; other code can call
     * reloaditems through it.
     */
    public static Contants.callback mcallback;
    /**
     * This is the list object the adapter was built with, so filling it and then calling
     * notifyDataSetChanged is enough to redraw rows.
     */
    ArrayList<Object> all_data = new ArrayList<>();

    private ContentResolver musicresolver;
    private Uri musicuri;
    private Cursor musicconsor;
    private ConstraintLayout main_layout;
    /**
     * Runs the delayed setads on the main thread; its queue is cleared on each reload and in
     * onDestroyView.
     */
    private Handler mhandle = new Handler();
    String getmssg;


    ArrayList<song> almysong = new ArrayList<>();
    /**
     * Copy of all_data taken after ads are inserted; its size bounds the ad-loading loop in
     * setads.
     */
    ArrayList<Object> mdataset = new ArrayList<>();

    Disposable disposable,songdisposable;
    int count = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the text that newInstance stored under the mssg key.
        getmssg = getArguments().getString(mssg);
    }

    public static String mssg = "Message_body";

    public static Fragment newInstance(String message) {
        allsongfragment fragment = new allsongfragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString(mssg, message);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.allsongs, container, false);
        recyclerView = rootview.findViewById(R.id.songlist);
        main_layout = rootview.findViewById(R.id.mainlayout);
        mnosong = rootview.findViewById(R.id.nosong);
        // The adapter shares all_data rather than copying it, which is what lets refreshitem and
        // setads change rows in place.
        songadapter = new SongAdapter(all_data, recyclerView, getContext(), 0, 0);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songadapter);
        setHasOptionsMenu(true);
        // Points the static callback at this instance, so a reload call from outside re-runs
        // refreshitem here.
        mcallback = () -> reloaditems();
        // The key listener only receives events while the root view has focus, so focus is
        // requested here.
        rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        pre = new sharepref(getActivity());
        rootview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key down finishes the whole activity; returning false still lets other
                // handlers see the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==  KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                }
                return false;
            }
        });
        songadapter.setListener(this);
        // First load; onResume calls refreshitem again, which disposes this subscription and
        // subscribes afresh.
        refreshitem();
        return rootview;
    }







    @Override
    public void onClick(View view, int pos) {
        try {
            // The lambda runs later on the main thread, so the catch covers only building the
            // chain, not the playback steps inside it.
            Observable.just(pos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((pos1)->{
                pre.getplayingid();
                song previous_song  = pre.getcurrentsong();
                if(previous_song!=null) {
                    // Binary search gives a correct index only because arrayList is sorted with
                    // this same title comparator in refreshitem; when no title matches, the result
                    // is negative.
                    prev_pos = Collections.binarySearch(arrayList, previous_song, new Comparator<com.example.root.xyzmusicplayer.Naming.song>() {
                        @Override
                        public int compare(com.example.root.xyzmusicplayer.Naming.song fval, com.example.root.xyzmusicplayer.Naming.song sval) {
                            return fval.title.compareToIgnoreCase(sval.title);
                        }
                    });
                }
                // pos1 is an adapter row in all_data, so it is cast to song; ad rows are also held
                // in this list.
                song mSong = ((song) all_data.get(pos1));
                // The tapped song itself, not just one with its title.
                int position = arrayList.indexOf(mSong);
                QueueItem.getQueue.getQueueItem().setCurrentSong(mSong);
                // A copy of the whole sorted song list becomes the queue, so list reloads leave
                // it alone, and position is this song's index in it.
                QueueItem.getQueue.getQueueItem().setQueue(new ArrayList<>(arrayList));
                QueueItem.getQueue.getQueueItem().setIndex(position);
                QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
                // Hands the same sorted list to sharepref after the queue item has been set up.
                pre.setAllsong(arrayList);
                // Created only after the queue item has its current song, queue, index and
                // completion listener.
                new PlaySong();
                // The previous song's row in all_data, which may hold ads; -1 when none.
                int prev_position = Contants.songposition(all_data, previous_song);
                // Both the old and the new row are redrawn so the playing marker moves from one to
                // the other.
                songadapter.notifyItemChanged(prev_position);
                songadapter.notifyItemChanged(pos1);
                Intent intent = new Intent(getActivity(), nowplaying.class);
                startActivity(intent);
            });
        }catch (Exception e){

        }
    }

    @Override
    public void onLongClick(View view, int pos) {

    }




    @Override
    public void onPause() {
        super.onPause();
        // Only the song list subscription is disposed here, and onResume subscribes again; the ad
        // subscription in setads is not held.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending setads so it cannot run after the view, recyclerView and the adapter's
        // rows are gone.
        mhandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void reloaditems() {
        // Reached through mcallback; a reload is the same path as the first load.
        refreshitem();
    }

    private void refreshitem() {

        // debounce drops bursts of list updates closer than 150 ms apart, so a rescan that emits
        // several times is sorted and shown once. A reload replaces the earlier subscription.
        if (disposable != null) disposable.dispose();
        // debounce uses RxJava's computation scheduler by default, so the sort below runs there
        // and not on the io thread.
        disposable = DataManager.getInstance().getAllsongRelay(getContext())
                .debounce(150,TimeUnit.MILLISECONDS)
                .flatMapSingle(data->{
                    // Sorts the emitted list in place by title, ignoring case; this ordering is
                    // what onClick's binarySearch relies on.
                    Collections.sort(data, new Comparator<song>() {
                        @Override
                        public int compare(song s1, song s2) {
                            return s1.title.compareToIgnoreCase(s2.title);
                        }
                    });
                    // toList gathers the items into a new list, so the subscriber below gets a
                    // fresh List and not the relay's own object.
                    return Observable.fromIterable(data).map(f->f).toList();
                }).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe((itemlist) -> {
                            // Clearing all_data also removes any ad views from an earlier setads;
                            // ads come back only when the delayed setads runs again.
                            arrayList.clear();
                            all_data.clear();
                            arrayList.addAll(itemlist);
                            all_data.addAll(itemlist);
                            // The fresh list has no ads yet, so the adapter is told there is no ad
                            // spacing before it redraws.
                            songadapter.setSpacebetweenAds(0);
                            if (all_data.size() > 0) {
                                mnosong.setVisibility(View.GONE);
                                if(songadapter != null) {
                                    songadapter.notifyDataSetChanged();
                                }
                                // Ads are inserted only after 100 seconds (100000 ms), once for
                                // the latest list; until then the list shows songs only.
                                mhandle.removeCallbacksAndMessages(null);
                                mhandle.postDelayed(this::setads, 100000);
                            } else {
                                // An empty result empties the list, shows the "no songs" text
                                // and skips ads entirely.
                                songadapter.notifyDataSetChanged();
                                mnosong.setVisibility(View.VISIBLE);
                            }
                        }, Throwable::printStackTrace
                );
    }


    @Override
    public void onResume() {
        super.onResume();
            changetheme();
            // Redraws the rows after changetheme; refreshitem then resubscribes, since onPause
            // disposed the song subscription.
            songadapter.notifyDataSetChanged();
            refreshitem();

    }


    private void loadNativeExpressAd(final int index) {

        // Guards against slot indexes past the end, which can happen if all_data shrinks before
        // this runs.
        if (index >= all_data.size()) {
            return;
        }
        Object item = all_data.get(index);
         Log.d("test","object"+item);
        // Only rows that hold an inflated ad view are filled; this holds only if the root of
        // ad_unified2 is a UnifiedNativeAdView.
        if (!(item instanceof UnifiedNativeAdView)) {
            return;
        }
        AdLoader.Builder builder;
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;
        // The ad unit id comes from the test_ads string resource; the request below is built with
        // a fixed test device id.
        builder = new AdLoader.Builder(getActivity(), getResources().getString(R.string.test_ads));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                adView.setVisibility(View.VISIBLE);

                // The loaded ad is bound into the same view object that sits in all_data, so the
                // row updates without another notify.
                populateunifiedadview(adView, unifiedNativeAd);

            }
        }).withAdListener(new AdListener() {
            // Each override only calls super, so failures, opens and closes have no effect on the
            // list.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build().loadAd(new AdRequest.Builder().addTestDevice("788A19FDBF29317C71611EFA1A35DEA5").build());
    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCompletedPlayed() {
        // Registered as the queue's completion listener in onClick; it redraws the rows of the
        // finished song and the now current song, looked up in all_data because ad rows shift
        // positions.
        song  previous_song = QueueItem.getQueue.getQueueItem().getprevious_song();
        int prev_position = Contants.songposition(all_data, previous_song);
        songadapter.notifyItemChanged(prev_position);
        song current_song  =QueueItem.getQueue.getQueueItem().getSong();
        int current_pos = Contants.songposition(all_data, current_song);
        songadapter.notifyItemChanged(current_pos);
    }
    final void setads(){
        // For example, a list 1080 px wide with a 24 px margin dimension gives adv_width 1080 - 48
        // = 1032 px, and at density 3 the AdSize width is 344 dp with a height of 50.
        float density = getActivity().getResources().getDisplayMetrics().density;
        float margin = getContext().getResources().getDimension(R.dimen.adview_horizontal_margin) * 2;
        int adv_width = (int)(recyclerView.getWidth() - margin);
        final AdSize adSize = new AdSize((int) (adv_width / density), 50);
        Observable<ArrayList<Object>> mobservable = new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // Each slot gets an ad view of its own, since a view has one parent. The size is
                // read again on every pass, so the loop sees each ad it adds. After
                // the first ad at 10, the next index 20 leaves songs 11 to 19 in between, so the
                // first block has 10 songs and later blocks have 9. With 25 songs, ads go at 10
                // and 20, the size becomes 27, and the loop stops at 30.
                for (int index = spacedbetweenads; index < all_data.size(); index += spacedbetweenads) {
                    all_data.add(index, LayoutInflater.from(getContext()).inflate(R.layout.ad_unified2, null));
                }
                if(all_data.size()>spacedbetweenads){
                    boolean instance = all_data.get(spacedbetweenads) instanceof UnifiedNativeAdView;
                }
                observer.onNext(all_data);
            }
        };
        // subscribeActual runs when subscribe is called, and both schedulers are the main thread,
        // so all_data is changed on the UI thread alongside the adapter.
        mobservable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe((itemlist_) -> {
                    mdataset.clear();
                    mdataset.addAll(itemlist_);
                    // The adapter now learns the ad gap of 10 so it can tell ad rows from song
                    // rows.
                    songadapter.setSpacebetweenAds(spacedbetweenads);
                    songadapter.notifyDataSetChanged();
                    // Walks the same indexes the insert loop used (10, 20, and so on) and loads an
                    // ad into each slot; with 25 songs the size is 27, so it loads ads at 10 and
                    // 20.
                    for(int ad_id_old = spacedbetweenads; ad_id_old < mdataset.size(); ad_id_old += spacedbetweenads ){
                     Log.d("test","ad_id"+ad_id_old);
                        loadNativeExpressAd(ad_id_old);
                    }
                });


    }

    private void populateunifiedadview(UnifiedNativeAdView adview, UnifiedNativeAd nativeAd) {
        // Each asset view is registered with the ad view before its content is set, and the casts
        // below assume the ad layout uses TextView, Button, ImageView and RatingBar for these ids.
        adview.setHeadlineView(adview.findViewById(R.id.ad_headline));
        adview.setBodyView(adview.findViewById(R.id.ad_body));
        adview.setCallToActionView(adview.findViewById(R.id.ad_call_to_action));
        adview.setIconView(adview.findViewById(R.id.ad_app_icon));
        adview.setStarRatingView(adview.findViewById(R.id.ad_stars));
        ((TextView) adview.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing asset hides its view with INVISIBLE, which keeps its layout space so the ad
        // row stays the same size.
        if (nativeAd.getBody() == null) {
            adview.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adview.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adview.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adview.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adview.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adview.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adview.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adview.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adview.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adview.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adview.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adview.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Attaching the ad comes last, after every asset view has been registered and filled.
        adview.setNativeAd(nativeAd);
    }

    private void changetheme() {
        // Reads the dark-mode preference on each call; because onResume calls this, a theme change
        // shows up when the screen returns.
        if(pre.getDarkmode()){
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            recyclerView.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            recyclerView.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            recyclerView.setTrackColor(getResources().getColor(R.color.dark_mode_bg));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        }else{
            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView.setBubbleColor(getResources().getColor(R.color.themecolor));
            recyclerView.setTrackColor(getResources().getColor(R.color.themecolor));
            recyclerView.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));
        }
    }
}
