/*
 * Shows the device's albums as a sorted grid and starts the getalbumlist activity with the tapped
 * album's title, artist and id. Albums arrive through DataManager's album relay. reloaditems
 * subscribes to it, sorts each emitted list by title ignoring case on an io thread, then on the
 * main thread copies the list into the static mlist that backs the card adapter. The subscription
 * is disposed in onPause and started again in onResume, and onCreate also starts one. The grid's
 * column count is made even both on creation and on configuration changes. Theme colours follow
 * the dark-mode preference on each resume, and the back key finishes the host activity.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.root.xyzmusicplayer.Adapters.cardviewalbumdapter;
import com.example.root.xyzmusicplayer.Gridspacingitemdecotation;
import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.Utils;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.example.root.xyzmusicplayer.ui.activities.getalbumlist;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

public class albumfragment extends Fragment implements recyclerviewClicklistener, Contants.callback {

    ContentResolver musicresolver;
    ContentResolver albumresolver;

    Uri musicuri;
    Uri albumuri;
    Cursor musicconsor;
    Cursor albumcursor;
    ArrayList<Album> marr;
    TextView mnosong;
    GridView mgrid;

    /**
     * Spacing for ad slots in all_data: with 5, the ads land at indexes 5, 10, 15 and so on as the
     * list grows.
     */
    int spacedbetweenads = 5;
    public Contants.callback mcallback;
    FastScrollRecyclerView recyclerView;
    /**
     * Bundle key under which newInsrance stores the message that onCreate reads back.
     */
    static String mssg = "Message";
    String getMssg;
    allsongfragment msong;
    cardviewalbumdapter cardadapter;
    sharepref pref;
    /**
     * Static, so this list outlives a single fragment instance; reloaditems clears and refills it
     * in place so the adapter keeps the same reference.
     */
    static List<Album> mlist = new ArrayList<>();
    ConstraintLayout mainlayout;
    /**
     * Current relay subscription; each reloaditems replaces it, and onPause disposes it.
     */
    Disposable disposable;
    ArrayList<Object> mdataset = new ArrayList<>();
    /**
     * Working list into which setads inserts ad views between entries; reloaditems clears it on
     * every update.
     */
    ArrayList<Object> all_data = new ArrayList<>();


    /**
     * onCreate reads these arguments without a null check, so the fragment must be built through
     * this method.
     */
    public static Fragment newInsrance(String message) {
        albumfragment albumfragment = new albumfragment();
        Bundle mbundle = new Bundle();
        mbundle.putString(mssg, message);
        albumfragment.setArguments(mbundle);
        return albumfragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMssg = getArguments().getString(mssg);
      // Subscribes as soon as the fragment is created; the refresh in onResume subscribes again
      // and replaces this subscription.
      reloaditems();
    }



    @Override
    public void recyclerviewListClick(View v, int position) {
        // position indexes mlist, the same list the adapter was given, so positions and albums
        // line up.
        Album album = mlist.get(position);

        Intent intent = new Intent(getActivity(), getalbumlist.class);
        intent.putExtra("mylist", (Serializable) null);
        intent.putExtra("albumtitle", album.getAlbum());
        intent.putExtra("albumartist", album.getArtist());
        intent.putExtra("id", album.getAid());
        getActivity().startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.albumlayout, container, false);

        recyclerView = rootview.findViewById(R.id.recycler);

        cardadapter = new cardviewalbumdapter(getActivity(), this, this, mlist, 1);
        // An odd count is raised by one, so 3 columns become 4 and 4 stays 4.
        int mcolomn = Utils.calculatenoofcolumns(getActivity().getApplicationContext());
        int no_column = 0;
        if (mcolomn % 2 == 0) {

            no_column = mcolomn;
        } else {
            no_column = mcolomn + 1;
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), no_column);


        // Invoking mcallback re-runs reloaditems.
        mcallback = () -> reloaditems();
         recyclerView.setLayoutManager(gridLayoutManager);

        pref = new sharepref(getActivity());
        mnosong = rootview.findViewById(R.id.nosong);

        mainlayout = rootview.findViewById(R.id.mainlayout);
        // The spacing is 5 dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new Gridspacingitemdecotation(
                no_column,
                Utils.dptopx(5,getContext()),
                true));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cardadapter);


            // The root view takes focus so that its key listener receives the back key.
            rootview.setFocusableInTouchMode(true);
            rootview.requestFocus();
            rootview.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(event.getAction()==KeyEvent.ACTION_DOWN){
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:

                        // Back finishes the whole host activity; returning false below still
                        // leaves the event unconsumed.
                        getActivity().finish();

                }

            }

            return false;
        }
    });
        return rootview;
    }




    void refresh()
    {
        // Subscribes again after onPause ended the album subscription.
        reloaditems();
    }

    public void createdisposable()
    {

    }

    /**
     * Emissions are debounced by 150 ms so a burst of relay updates triggers one reload. A reload
     * replaces the earlier subscription.
     */
    @Override
    public void reloaditems() {

       // Without this dispose, each call would add another subscriber that refills mlist.
       if (disposable != null) disposable.dispose();
       disposable = DataManager.getInstance().getAlbumRelay()
                .debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle(albums -> {
                    // The emitted list itself is sorted in place, so titles "beta" and "Alpha" end
                    // up as "Alpha", "beta".
                    Collections.sort(albums, new Comparator<Album>() {
                        @Override
                        public int compare(Album o1, Album o2) {
                            return o1.getAlbum().compareToIgnoreCase(o2.getAlbum());
                        }
                    });
                    // Copies the sorted albums into a new list wrapped as a Single, which
                    // flatMapSingle requires.
                    return Observable.fromIterable(albums).map(album -> album).toList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums1 -> {
                    // mlist is refilled in place because the adapter holds this same list object.
                    mlist.clear();
                    mlist.addAll(albums1);
                    all_data.clear();
                    cardadapter.notifyDataSetChanged();

                    // The empty-state text is shown only when no album is present.
                    if(mlist.size()> 0){
                        mnosong.setVisibility(View.GONE);
                    }
                    else
                    {
                        mnosong.setVisibility(View.VISIBLE);

                    }
                }, Throwable::printStackTrace);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again because onPause disposed the previous subscription.
        refresh();
        // Applied on every resume, so a dark-mode setting changed while paused takes effect on
        // return.
        changetheme();
            cardadapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Subscription ends on pause; onResume's refresh starts it again.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same even-column rule as in onCreateView, applied to the new screen size.
        int mcolomn = Utils.calculatenoofcolumns(getActivity().getApplicationContext());
        int no_column = 0;
        if (mcolomn % 2 == 0) {

            no_column = mcolomn;
        } else {
            no_column = mcolomn + 1;
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), no_column);
        mcallback = this :: reloaditems;
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new Gridspacingitemdecotation(
                no_column,
                Utils.dptopx(5,getContext()),
                true));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads an ad into the NativeExpressAdView held at index in all_data; an index past the end
     * returns silently, and any other item type throws ClassCastException.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= all_data.size()) {

            return;
        }

        Object item = all_data.get(index);
        Log.d("test", "object" + item);

        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native Express ad");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Of these callbacks, only the load-failure one does anything: it logs the error code.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("test", "error admob " + i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    private void setads() {
        float density = getActivity().getResources().getDisplayMetrics().density;
          // Ad width is the list width minus the horizontal margin on both sides, then divided by
          // density: a 1080 px list with 16 px margins at density 3 gives 1048 / 3 = 349 dp, at
          // 150 dp height.
          int w = (int)(recyclerView.getWidth()- getContext().getResources().getDimension(R.dimen.adview_horizontal_margin)*2);
        AdSize adSize = new AdSize((int)(w/density) , 150 );
        new Observable<ArrayList<Object>>()
        {

            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // Each insertion shifts later items up by one, and size is read again on each
                // pass, so inserted ads count toward the spacing.
                for (int i = spacedbetweenads; i < all_data.size(); i += spacedbetweenads) {

                    NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                    adView.setAdUnitId(getResources().getString(R.string.test_ads));
                    adView.setAdSize(adSize);
                    all_data.add(i, adView);
                }

                boolean isnative = all_data.get(spacedbetweenads) instanceof NativeExpressAdView;
                // Emits the list once and never signals completion.
                observer.onNext(all_data);

            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x->{

                    // On the main thread, the mixed list is copied into mdataset, then an ad load
                    // is started for each slot index.
                    mdataset.clear();
                    mdataset.addAll(x);
                    cardadapter.notifyDataSetChanged();
                    for (int i = spacedbetweenads; i < mdataset.size(); i += spacedbetweenads) {
                        int ad_id = i;
                        Log.d("test","ad_id"+ad_id);
                        loadNativeExpressAd(ad_id);
                    }

                });



    }
    private void changetheme()

    {

        // Dark mode sets the background, fast-scroll bubble and handle colours, and the empty-text
        // colour together; the light branch sets the same four.
        if(pref.getDarkmode())
        {
            mainlayout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            recyclerView.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            recyclerView.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        }
        else
        {
            mainlayout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView.setBubbleColor(getResources().getColor(R.color.themecolor));
            recyclerView.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));
        }

    }
}
