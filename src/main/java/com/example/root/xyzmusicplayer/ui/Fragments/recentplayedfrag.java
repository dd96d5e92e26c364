/*
 * Lists songs whose files were modified within the last 14 days, fed from the shared all-songs
 * relay and shown through SongAdapter. reloaditem keeps two lists. reverse holds only songs and
 * feeds the play queue. all_data holds the rows the adapter draws: songs first and, 100 seconds
 * after each non-empty load, ad views inflated by setads and spliced in every 10 rows. Tapping a
 * row builds a queue from reverse and hands it to PlaySong, and the completion callback redraws
 * the rows of the previous and current songs. The relay subscription is dropped in onPause and
 * rebuilt in onResume, while a pending ad insertion is cancelled only in onDestroy.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class recentplayedfrag extends Fragment implements RecycleViewListener.ClickListener, Contants.callback, QueueItem.onCompletedListener {
    private FastScrollRecyclerView mlist;
    /**
     * Bundle key under which newInstance stores the message and onCreate reads it back.
     */
    static String mssg = "Message body";
    /**
     * Static, so it holds the reloaditems of whichever instance ran onCreateView last.
     */
    public static Contants.callback mcallback;
    public SongAdapter mallsong;
    ArrayList<song> arrayList = new ArrayList<>();
    TextView mnosong;
    /**
     * Songs only, in display order; source of the play queue and of each tapped song's queue
     * index.
     */
    ArrayList<song> reverse = new ArrayList<>();
    Thread thread;
    /**
     * Ad rows go at indexes 10, 20, 30 and so on of all_data, which leaves nine songs between ads
     * after the first ten.
     */
    int spacedbetweenads = 10;
    sharepref pref;
    int prev_index = -1;
    /**
     * Copy of all_data taken after ads are inserted; setads uses its size and indexes to pick
     * which slots get an ad request.
     */
    ArrayList<Object> mdataset = new ArrayList<>();

    ConstraintLayout main_layout;
    String getmmsg;
    /**
     * Rows handed to the adapter: song objects, plus ad views once setads has run.
     */
    ArrayList<Object> all_data = new ArrayList<>();
    boolean ismusic = false;
    Disposable disposable;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private final Handler adhandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException unless arguments were set, as newInstance does.
        getmmsg = getArguments().getString(mssg);
        // The subscription made here is replaced by the one onResume makes.
        reloaditems();
    }

    public static Fragment newInstance(String message) {
        recentplayedfrag fragment = new recentplayedfrag();
        Bundle bundle = new Bundle();
        bundle.putString(mssg, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recentplayed, container, false);
        mnosong = view.findViewById(R.id.nosong);
        mlist = view.findViewById(R.id.list);
        // The adapter gets all_data itself, which later loads clear, refill and extend in place.
        mallsong = new SongAdapter(all_data, mlist, getActivity(), 6, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mlist.setLayoutManager(linearLayoutManager);
        mlist.setAdapter(mallsong);
        main_layout = view.findViewById(R.id.mainlayout);
        pref = new sharepref(getActivity());
        mcallback = this::reloaditems;
        // Routes row taps and long taps to onClick and onLongClick.
        mallsong.setListener(this);


        return view;
    }


    /**
     * position indexes all_data, which may contain ad views; casting such a row to song throws,
     * and the empty catch swallows it along with any other exception, so the tap does nothing.
     */
    @Override
    public void onClick(View view, int position) {
        try {
            sharepref sharepref = new sharepref(getActivity());

            song s = (song) all_data.get(position);
            song music = sharepref.getcurrentsong();
            QueueItem.getQueue.getQueueItem().setCurrentSong(s);
            // The queue gets a copy of reverse, so later reloads that clear reverse leave the
            // playing queue intact.
            QueueItem.getQueue.getQueueItem().setQueue(new ArrayList<>(reverse));
            // The queue index is the song's place in reverse, which holds no ads.
            QueueItem.getQueue.getQueueItem().setIndex(reverse.indexOf(s));
            // Registers onCompletedPlayed with the queue so it can redraw the rows of the previous
            // and current songs.
            QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
            new PlaySong();
            // Stores the same song list in shared preferences.
            sharepref.setAllsong(reverse);

            int index = Collections.binarySearch(reverse, s, new Comparator<Object>() {
                @Override
                public int compare(Object o, Object other) {
                    if (o instanceof song && other instanceof song) {
                        song s = (song) o;
                        song othersong = (song) other;
                        return s.title.compareToIgnoreCase(othersong.title);
                    }
                    return -1;
                }
            });

            // Redraws every row after the queue has changed.
            mallsong.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }


    @Override
    public void reloaditems() {
        reloaditem();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("checkResult")
    public void reloaditem() {
        // Cutoff is 14 days before now, in milliseconds; Calendar rolls back across month and year
        // boundaries.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -14);
        long time = calendar.getTimeInMillis();
        if (disposable != null) disposable.dispose();
        // The 150 ms debounce turns a burst of relay emissions into one filter pass; any earlier
        // subscription is disposed first, so only one is live.
        disposable = DataManager.getInstance().getAllsongRelay(getContext()).debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle(new Function<List<song>, SingleSource<List<song>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public SingleSource<List<song>> apply(List<song> songs) throws Exception {
                        // Runs on the io scheduler and reads each song file's modification time
                        // from disk.
                        List<song> dataset = new ArrayList<>();
                        for (song song : songs) {
                            Uri uri = Uri.parse(song.getpath());
                            // Uri.parse followed by toString gives back the same path string;
                            // File.lastModified returns 0 for a missing file, so such songs fall
                            // below the cutoff and are dropped.
                            long modified = new File(uri.toString()).lastModified();
                            // A song modified exactly at the cutoff millisecond still counts.
                            if (modified >= time) {
                                dataset.add(song);
                            }
                        }
                        // Shows the kept songs in the opposite order to the relay's list.
                        Collections.reverse(dataset);
                        // Wraps the list as a Single for flatMapSingle; the map passes each song
                        // through unchanged.
                        return Observable.fromIterable(dataset)
                                .map(song -> song)
                                .toList();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<song>>() {
                    @Override
                    public void accept(List<song> songs) throws Exception {
                        // Both lists are refilled in place, and all_data loses any ad views a
                        // previous setads added.
                        reverse.clear();
                        reverse.addAll(songs);
                        all_data.clear();
                        all_data.addAll(reverse);

                        if (reverse.size() > 0) {
                            mnosong.setVisibility(View.GONE);
                            if (mallsong != null) {
                                // all_data holds no ads yet, so no row is an ad slot.
                                mallsong.setSpacebetweenAds(0);
                                mallsong.notifyDataSetChanged();
                            }
                            // Ads are inserted 100 seconds later; a newer reload replaces the
                            // pending insertion.
                            adhandler.removeCallbacksAndMessages(null);
                            adhandler.postDelayed(recentplayedfrag.this::setads, 100000);


                        } else {
                            // An empty result shows the placeholder and clears the old rows.
                            mnosong.setVisibility(View.VISIBLE);
                            if (mallsong != null) {
                                mallsong.notifyDataSetChanged();
                            }
                        }

                    }
                }, Throwable::printStackTrace);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, replacing the subscription made by onCreate or an earlier
        // resume.
        reloaditem();
        // Reapplies colours on each resume so a dark-mode change made while away shows here.
        changetheme();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the relay subscription ends here; an ad insertion already posted to adhandler still
        // runs while paused.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending setads so it does not run after the fragment is destroyed.
        adhandler.removeCallbacksAndMessages(null);
    }

    public void createdisposable() {
    }

    /**
     * Called through the completion listener set in onClick; unlike a full reload, it redraws two
     * rows only.
     */
    @Override
    public void onCompletedPlayed() {


        song p = QueueItem.getQueue.getQueueItem().getprevious_song();
        // The rows of the previous and the current song, found by id among the songs and ads of
        // all_data; -1 (no row) leaves the list as it is.
        int prev_index = Contants.songposition(all_data, p);
        mallsong.notifyItemChanged(prev_index);
        song c = QueueItem.getQueue.getQueueItem().getSong();
        int current_index = Contants.songposition(all_data, c);

        mallsong.notifyItemChanged(current_index);


    }

    /**
     * Requests one native ad for the row at index and binds it into that row's view when it
     * arrives; an index past the end, or a row that is not a UnifiedNativeAdView, makes it return
     * without a request.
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


        // Ad unit id comes from the test_ads string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getResources().getString(R.string.test_ads));

        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad view is made visible only once an ad has loaded, then its child views are
                // filled.
                adView.setVisibility(View.VISIBLE);
                populateunifiedadview(adView, unifiedNativeAd);

            }

        }).withAdListener(new AdListener() {
            // These callbacks only call super, so a failed load leaves the ad view as it was.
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
                .build()).build();

        // Loading is asynchronous; the loaded listener above runs later, after this method has
        // returned.
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Splices ad views into all_data, then requests an ad for each spliced slot and turns on ad
     * spacing in the adapter; reloaditem posts it 100 seconds after a non-empty load.
     */
    final void setads() {
        // With 25 songs, an ad goes in at 10 (size 26), then at 20 (size 27), and the loop stops
        // at 30, leaving two ad rows; the observable emits all_data itself once and never
        // completes.
        Observable<ArrayList<Object>> observable = new Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // Inserting at i grows the list by one, so the loop bound is re-read each pass.
                // Each slot gets an ad view of its own, since a view has one parent.
                for (int i = spacedbetweenads; i < all_data.size(); i = i + spacedbetweenads) {
                    // Runs on the main thread, where the adapter reads all_data.
                    all_data.add(i, LayoutInflater.from(getContext()).inflate(R.layout.ad_unified2, null));
                }

                if (all_data.size() > spacedbetweenads) {
                    boolean test = all_data.get(spacedbetweenads) instanceof UnifiedNativeAdView;
                }
                observer.onNext(all_data);
            }
        };

        // Both subscribing and observing happen on the main thread, so the inserts and the adapter
        // refresh below run there.
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Object>>() {
                    @Override
                    public void accept(ArrayList<Object> objects) throws Exception {
                        mdataset.clear();
                        mdataset.addAll(objects);
                        // Requests one ad per spaced slot, each for that slot's own ad view.
                        for (int i = spacedbetweenads; i < mdataset.size(); i = i + spacedbetweenads) {
                            loadNativeExpressAd(i);
                        }

                        // Spacing is switched on only when an ad row exists: 11 songs grow to 12
                        // rows with an ad at 10, while exactly 10 songs get no ad and spacing
                        // stays 0.
                        if (mdataset.size() > spacedbetweenads) {
                            mallsong.setSpacebetweenAds(spacedbetweenads);

                        }

                        // Redraws all rows so the adapter lays out the inserted ad rows.
                        mallsong.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Registers each asset view of the ad layout by id and fills it from the ad. When the ad lacks
     * an asset, its view is hidden with INVISIBLE, keeping its space. The headline is set without
     * a null check.
     */
    private void populateunifiedadview(UnifiedNativeAdView view, UnifiedNativeAd nativeAd) {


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
            view.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            view.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) view.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }
        // Attaches the ad to the view after all asset views are registered and filled.
        view.setNativeAd(nativeAd);


    }

    private void changetheme() {
        // Dark mode picks the dark background and card colours for the list and a theme colour for
        // the empty-list message; light mode uses white and the theme colours.
        if (pref.getDarkmode()) {
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            mlist.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mlist.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        } else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            mlist.setBubbleColor(getResources().getColor(R.color.themecolor));
            mlist.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));
        }
    }


}
