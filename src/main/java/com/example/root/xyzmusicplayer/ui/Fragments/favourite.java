/*
 * Shows the songs of the favourites playlist in a fast-scroll list, plays the tapped one and later
 * adds native ad rows. While the fragment is resumed, reloaditem follows the playlist stream from
 * DataManager and picks the favourites playlist by name. It then follows that playlist's songs
 * sorted by title, refilling arrayList and favourite_all_data, the adapter's list, with them. A
 * hundred seconds after the latest load, setads inserts ad views into favourite_all_data at every
 * tenth index and loadNativeExpressAd fills them. A tap hands arrayList to the shared play queue;
 * onPause disposes the stream and onResume subscribes again.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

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

import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class favourite extends Fragment  implements Contants.callback, RecycleViewListener.ClickListener, QueueItem.onCompletedListener {
    private FastScrollRecyclerView mlists;
    /**
     * Id of the favourites playlist last matched by name; it is set only inside reloaditem's
     * mapping step.
     */
    long favoritid;
   /**
    * Argument key under which newInstance stores the message that onCreate reads into getmssg.
    */
   static String fmsg="message";
    String getmssg;
    /**
     * Sorted favourite songs only, never ads; the play queue gets a copy of this list, so queue
     * indexes refer to it and not to adapter rows.
     */
    private ArrayList<song> arrayList = new ArrayList<>();
    private SongAdapter madpter;
    ConstraintLayout main_layout;
    sharepref pref;
    /**
     * Runs the delayed setads; it is cleared before each new post and in onDestroyView, so at most
     * one insertion is pending.
     */
    private final Handler adhandler = new Handler();
    /**
     * Subscription made by reloaditem; it is disposed before each new one and on pause.
     */
    Disposable disposable;
    TextView mnosong;
    /**
     * Backing list of the adapter, holding songs and, after setads, UnifiedNativeAdView rows as
     * well, so adapter positions count ads.
     */
    ArrayList<Object> favourite_all_data = new ArrayList<>();
    /**
     * Ad spacing: the first ad goes at index 10 and, because each insert shifts later items, nine
     * songs sit between ads after that.
     */
    int spacedbetweenads = 10;
    /**
     * Copy of favourite_all_data taken after ads are inserted.
     */
    ArrayList<Object> mdataset = new ArrayList<>();
    /**
     * Static hook other code can call; onCreateView points it at this instance's reloaditems.
     */
    public static Contants.callback mcallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the message that newInstance put into the arguments; a fragment made without those
        // arguments would have none here.
        getmssg = getArguments().getString(fmsg);
    }
    public static Fragment newInstance(String message) {
        favourite fragment = new favourite();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        b.putString(fmsg, message);
        return fragment;
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.favourite, container, false);
        mlists = root.findViewById(R.id.favorite);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        // The adapter is given favourite_all_data itself, so later edits to that list appear after
        // the notify calls.
        madpter = new SongAdapter(favourite_all_data, mlists, getActivity(), 5, 0);
        mlists.setLayoutManager(lm);
        mlists.setAdapter(madpter);
        pref = new sharepref(getActivity());
        main_layout = root.findViewById(R.id.mainlayout);
        mcallback = this::reloaditems;
        mnosong = root.findViewById(R.id.nosong);
        // The root takes focus so that its key listener receives the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back press finishes the hosting activity; returning false still lets the event
                // go on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getActivity().finish();
                }
                return false;
            }
        });
        madpter.setListener(this);
        // changetheme reads pref, main_layout, mlists and mnosong, so it must come after their
        // setup above.
        changetheme();
        return root;
    }

    @Override
    public void onClick(View v, int position) {

        // The tap goes through a one-item Observable that is observed on the main thread, where
        // the queue update and adapter notifications run.
        Observable.just(position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    sharepref pref = new sharepref(getActivity());
                    pref.getplayingid();
                    // The tapped position indexes favourite_all_data, which may hold ad rows,
                    // while the queue index below is looked up in arrayList.
                    song newsong = (song) favourite_all_data.get(position);
                    song oldsong = pref.getcurrentsong();
                    // Before anything has played there is no old song to look up.
                    if (oldsong != null)
                    Collections.binarySearch(arrayList, oldsong, new Comparator<song>() {
                        @Override
                        public int compare(song o1, song o2) {
                            return o1.title.compareToIgnoreCase(o2.title);
                        }
                    });
                    QueueItem.getQueue.getQueueItem().setCurrentSong(newsong);
                    // The queue receives a copy of arrayList, which holds only songs, and the
                    // index is the tapped song's in it.
                    QueueItem.getQueue.getQueueItem().setQueue(new ArrayList<>(arrayList));
                    QueueItem.getQueue.getQueueItem().setIndex(arrayList.indexOf(newsong));
                    // Finished tracks then refresh their rows through onCompletedPlayed.
                    QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
                    new PlaySong();
                    pref.setAllsong(arrayList);
                    // The old song's row, found by id among the songs and ads.
                    int newpos = Contants.songposition(favourite_all_data, oldsong);
                    if (newpos >= 0) {
                        madpter.notifyItemChanged(newpos);
                    }
                    // Both the old song's row, when it was found, and the tapped row are redrawn.
                    madpter.notifyItemChanged(position);
                });
    }

    @Override
    public void onLongClick(View v, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener and theme are set again on every resume, and reloaditem resubscribes to the
        // stream that onPause disposed.
        madpter.setListener(this);
        changetheme();
        madpter.notifyDataSetChanged();
        reloaditem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume subscribes again.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending setads so it does not run after the view is gone.
        adhandler.removeCallbacksAndMessages(null);
    }

    void reloaditem() {
        // Any earlier subscription is dropped first so two streams never refill the lists at once.
        if (disposable != null) disposable.dispose();
        disposable = DataManager.getInstance().getPlaylistRelay()
                .debounce(150, TimeUnit.MILLISECONDS)
                .map(new Function<List<playlist>, Long>() {
                    // Kept on the Function object, so once a favourites playlist has matched,
                    // later emissions without a match still return the last favoritid rather than
                    // the stored pref id.
                    playlist mfavourite;

                    @Override
                    public Long apply(List<playlist> lists) throws Exception {
                        for (playlist playlists : lists) {
                            Log.i("test", "playlist name " + playlists.getName());
                            // Matching is a case-sensitive substring test: a name containing
                            // "favorite" or "Favorites" matches, and the first such playlist in
                            // list order is taken.
                            if (playlists.getName().contains("favorite") || playlists.getName().contains("Favorites")) {
                                favoritid = playlists.getId();
                                mfavourite = playlists;
                                Log.i("test", "favourite id " + favoritid);
                                break;
                            }
                        }
                        // The playlist found by name is emitted; the stored id is the fallback.
                        return mfavourite != null ? favoritid : pref.getfavoriteid();
                    }
                })
                .switchMap(new Function<Long, Observable<List<song>>>() {
                    @Override
                    public Observable<List<song>> apply(Long aLong) throws Exception {
                        // Switches to the song stream of that playlist id; the switchMap ends the
                        // earlier inner stream when the id emits again.
                        return DataManager.getInstance().getPlaylistRelay(aLong).map(new Function<List<song>, List<song>>() {
                            @Override
                            public List<song> apply(List<song> songs) throws Exception {
                                // The favourites are shown in title order, ignoring case.
                                Collections.sort(songs, new Comparator<song>() {
                                    @Override
                                    public int compare(song o1, song o2) {
                                        return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                                    }
                                });
                                return songs;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // arrayList is refilled in place; the queue holds its own copy, so it keeps
                    // the old order until the next tap.
                    arrayList.clear();
                    arrayList.addAll(songs);
                    // With no songs the "no song" text is shown and the list is emptied.
                    if (arrayList.size() > 0) {
                        if (madpter != null) {
                            madpter.notifyDataSetChanged();
                        }
                        favourite_all_data.clear();
                        mnosong.setVisibility(View.GONE);
                        favourite_all_data.addAll(arrayList);
                        // Spacing 0 tells the adapter the list holds no ads right now; setads sets
                        // it again after inserting them.
                        madpter.setSpacebetweenAds(0);
                        // Ads are inserted 100 seconds (100000 ms) after the latest list.
                        adhandler.removeCallbacksAndMessages(null);
                        adhandler.postDelayed(this::setads, 100000);


                    } else {
                        favourite_all_data.clear();
                        madpter.setSpacebetweenAds(0);
                        madpter.notifyDataSetChanged();
                        mnosong.setVisibility(View.VISIBLE);
                    }
                }, Throwable::printStackTrace);
    }

    public ArrayList<com.example.root.xyzmusicplayer.Naming.song> getfavoritesong() {
        return null;
    }


    /**
     * Called when a track finishes; refreshes the row of the finished song and the row of the song
     * now playing, both found by id.
     */
    @Override
    public void onCompletedPlayed() {
        song previous = QueueItem.getQueue.getQueueItem().getprevious_song();
        int position = Contants.songposition(favourite_all_data, previous);
        madpter.notifyItemChanged(position);
        song current = QueueItem.getQueue.getQueueItem().getSong();
        position = Contants.songposition(favourite_all_data, current);
        madpter.notifyItemChanged(position);
    }

    @Override
    public void reloaditems() {

    }

    /**
     * Loads one native ad into the placeholder at index in favourite_all_data; out-of-range
     * indexes and rows that are songs are ignored.
     */
    private void loadNativeExpressAd(final int index) {
        if (index >= favourite_all_data.size()) {
            return;
        }
        Object item = favourite_all_data.get(index);
        Log.d("test", "object" + item);
        if (!(item instanceof UnifiedNativeAdView)) {
            return;
        }

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;
        // The ad unit id comes from the test_ads string resource, and the loaded callback fills
        // the placeholder view once an ad arrives.
        new AdLoader.Builder(getActivity(), getResources().getString(R.string.test_ads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        adView.setVisibility(View.VISIBLE);
                        populateunifiedadview(adView,unifiedNativeAd);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed load leaves the placeholder as it was inflated; nothing retries
                        // it.
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build()
                .loadAd(new AdRequest.Builder().build());

    }

    /**
     * Inserts ad placeholders into favourite_all_data, hands the result to the adapter, then
     * requests an ad for each placeholder.
     */
    final void setads() {
        Observable<ArrayList<Object>> observable = new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {

                // Start at spacedbetweenads so the first entries stay free of ads.
                for (int i = spacedbetweenads; i < favourite_all_data.size(); i += spacedbetweenads) {
                    UnifiedNativeAdView ad = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_unified2, null);
                    favourite_all_data.add(i, ad);

                }
                if(favourite_all_data.size()>spacedbetweenads) {
                    Object adobject = favourite_all_data.get(spacedbetweenads);

                    if (adobject instanceof UnifiedNativeAdView) {

                    }
                }
                // Emits the same list object once and never completes; the subscriber copies it
                // into mdataset.
                observer.onNext(favourite_all_data);
            }
        };
        // Subscription and delivery both stay on the main thread, so the list edits above run on
        // the same thread the adapter uses.
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adobject -> {
                    mdataset.clear();
                    mdataset.addAll(adobject);

                    // The size exceeds 10 exactly when at least one ad was inserted: 10 songs add
                    // none and keep size 10, while 11 songs add one and reach size 12.
                    if(mdataset.size()>spacedbetweenads) {
                        madpter.setSpacebetweenAds(spacedbetweenads);
                    }
                    madpter.notifyDataSetChanged();
                    // Ad loads use the same indexes the loop inserted at, read back from
                    // favourite_all_data.
                    for (int i = spacedbetweenads; i < mdataset.size(); i += spacedbetweenads) {
                        loadNativeExpressAd(i);
                    }
                });
    }

    public void createdisposable() {
    }

    /**
     * Each asset view is registered, filled when the ad has that asset and made INVISIBLE, keeping
     * its space, when it does not; setNativeAd comes last so the ad is attached to a view that is
     * already filled.
     */
    private void populateunifiedadview(UnifiedNativeAdView adview, UnifiedNativeAd nativead) {
        adview.setHeadlineView(adview.findViewById(R.id.ad_headline));
        adview.setBodyView(adview.findViewById(R.id.ad_body));
        adview.setCallToActionView(adview.findViewById(R.id.ad_call_to_action));
        adview.setIconView(adview.findViewById(R.id.ad_app_icon));
        adview.setStarRatingView(adview.findViewById(R.id.ad_stars));

        ((TextView) adview.getHeadlineView()).setText(nativead.getHeadline());

        if (nativead.getBody() == null) {
            adview.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adview.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adview.getBodyView()).setText(nativead.getBody());
        }

        if (nativead.getCallToAction() == null) {
            adview.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adview.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adview.getCallToActionView()).setText(nativead.getCallToAction());
        }

        if (nativead.getIcon() == null) {
            adview.getIconView().setVisibility(View.INVISIBLE);
        } else {
            adview.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) adview.getIconView()).setImageDrawable(nativead.getIcon().getDrawable());
        }

        if (nativead.getStarRating() == null) {
            adview.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            adview.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) adview.getStarRatingView()).setRating(nativead.getStarRating().floatValue());
        }
        adview.setNativeAd(nativead);
    }



    /**
     * Picks the background, fast-scroll bubble and handle, and empty-text colours from dark or
     * light resources according to the dark-mode pref.
     */
    private void changetheme() {
        if (pref.getDarkmode()) {
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            mlists.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mlists.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        } else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            mlists.setBubbleColor(getResources().getColor(R.color.themecolor));
            mlists.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));
        }
    }

}
