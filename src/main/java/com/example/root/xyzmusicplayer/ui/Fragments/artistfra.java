/*
 * Shows the device's artists as a sorted, fast-scrolling list and, some time after it loads, mixes
 * native ads into that list. reloaditem subscribes to the shared artist relay from DataManager and
 * sorts each emission by name without regard to case. On the main thread it copies the result into
 * maristist and into all_data, the list the ArtistAdapter draws. A delayed task then inserts ad
 * views into all_data at a fixed spacing and starts loading each one. Tapping a row opens the
 * Artistlist screen for that artist, and two further methods query MediaStore for one artist's
 * songs or albums into msong and malbum.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.root.xyzmusicplayer.Adapters.ArtistAdapter;
import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.Naming.getartist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.artistadapter;
import com.example.root.xyzmusicplayer.ui.activities.Artistlist;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as a Contants.callback, so code holding it can trigger reloads through reloaditems. It
 * also serves as the click listener handed to the ArtistAdapter.
 */
public class artistfra extends Fragment implements Contants.callback, RecycleViewListener.ClickListener {
    public static Contants.callback mcallback;
    FastScrollRecyclerView mlistv;
    TextView mnosong;
    sharepref pref;
    ConstraintLayout main_layout;
    artistadapter martistapter;
    Observable<getartist> observable;
    Disposable disposable, artistsdisposable;
    /**
     * Runs the delayed setads call. It is cleared before each new post and in onDestroy, so at
     * most one insertion is ever pending.
     */
    private final Handler adhandler = new Handler();
    ArtistAdapter artistAdapter;
    ArrayList<getartist> maristist = new ArrayList<>();
    ArrayList<Album> malbum = new ArrayList<>();
    ArrayList<song> msong = new ArrayList<>();

    /**
     * Backing list for the ArtistAdapter. It holds the artists after each reload, then the
     * NativeExpressAdView items that setads mixes in, so adapter positions index into it directly.
     */
    ArrayList<Object> all_data = new ArrayList<>();
    /**
     * Copy of all_data taken after the ads are inserted; its indices decide which positions get
     * loadNativeExpressAd.
     */
    ArrayList<Object> mdataset = new ArrayList<>();
    String getmssg;


    Cursor mcursor;
    ContentResolver musicresolver;
    Uri musicuri;
    Cursor musiccursor;
    int num_of_albums;
    /**
     * Argument key under which newInstance stores the name that onCreate reads back into getmssg.
     */
    public static String mssg = "Message_body";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments bundle that newInstance sets.
        getmssg = getArguments().getString(mssg);
        musicresolver = getActivity().getContentResolver();
        // Subscribes to the artist relay as soon as the fragment is created, so data can arrive
        // while the view is still being built.
        reloaditem();


    }


    public static Fragment newInstance(String name) {
        Fragment fragment = new artistfra();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString(mssg, name);

        return fragment;

    }

    public void createdisposable() {

        // Pushes the current maristist once to martistapter's setList; Observable.just emits that
        // single list synchronously when subscribed.
        disposable = Observable.just(maristist).subscribe(getartists -> martistapter.setList(getartists));


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.artist, container, false);
        mlistv = root.findViewById(R.id.artistlist);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        pref = new sharepref(getActivity());
        main_layout = root.findViewById(R.id.mainlayout);

        // all_data is the list that later reloads and setads change in place before calling
        // notifyDataSetChanged, and spacedbetweenads passes along the ad spacing.
        artistAdapter = new ArtistAdapter(getActivity(), this, mlistv, all_data, spacedbetweenads);


        mlistv.setLayoutManager(llm);
        mnosong = root.findViewById(R.id.nosong);
        mlistv.setAdapter(artistAdapter);
        main_layout = root.findViewById(R.id.mainlayout);
        // The root must be focusable and hold focus to receive the key events handled by the back
        // listener below.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of a back press finishes the host activity. Returning
                // false leaves the event unconsumed, so other handlers still see it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

                    getActivity().finish();

                }
                return false;
            }
        });
        // The theme is applied once the views exist, since changetheme writes to main_layout,
        // mlistv and mnosong.
        changetheme();


        return root;
    }


    /**
     * Fills msong with MediaStore music rows that have IS_MUSIC=1 and a non-empty title. A
     * positive id limits the rows to one artist, while an id of zero or less returns every music
     * track. Any failure is caught and printed, including a null cursor or no rows at all, and
     * msong keeps whatever was read before it.
     */
    public void getartistlist(long id, String artist) {
        msong.clear();
        try {
            Uri musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] cusror_cols = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TRACK,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.COMPOSER,
                    MediaStore.Audio.Media.ALBUM_ID
            };
            String mselection = MediaStore.Audio.Media.IS_MUSIC + "=1 and " + MediaStore.Audio.Media.TITLE
                    + " !=''";
            // Example: id 42 appends " and artist_id= 42" to the selection.
            if (id > 0) mselection += " and " + MediaStore.Audio.Media.ARTIST_ID + "= " + id;

            Cursor mcursor = musicresolver.query(musicuri, cusror_cols, mselection, null, null);
            // Column indexes are looked up once and reused for every row.
            int ind_id = mcursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int ind_track = mcursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
            int ind_title = mcursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int ind_artist = mcursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int ind_dur = mcursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int ind_album = mcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int ind_composer = mcursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER);
            int ind_year = mcursor.getColumnIndex(MediaStore.Audio.Media.YEAR);
            int ind_album_id = mcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int ind_path = mcursor.getColumnIndex(MediaStore.Audio.Media.DATA);


            mcursor.moveToFirst();

            do {


                String tit = mcursor.getString(ind_title);
                long songid = mcursor.getLong(ind_id);
                String dur = mcursor.getString(ind_dur);
                int track_no = mcursor.getInt(ind_track);

                String songartist = mcursor.getString(ind_artist);
                String album = mcursor.getString(ind_album);
                long albumid = mcursor.getLong(ind_album_id);
                String downloadpath = mcursor.getString(ind_path);
                msong.add(new song(songid, tit, "artist", dur, "album", albumid, downloadpath));

            }
            while (

                    mcursor.moveToNext());


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Replaces malbum with the albums of artist artid, read from MediaStore's per-artist album
     * table. Columns are read by position 0 to 4, so the projection order must match the getters
     * below. A null or empty cursor leaves malbum empty.
     */
    public void getartistalbumlist(long artid) {
        mcursor = musicresolver.query(MediaStore.Audio.Artists.Albums.getContentUri("external", artid),
                new String[]{BaseColumns._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Artists.Albums.ARTIST,
                        MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Artists.Albums.FIRST_YEAR},
                null, null, null);
        malbum.clear();
        try {
            if (mcursor != null && mcursor.moveToFirst()) {

                do {
                    long rowid = mcursor.getLong(0);
                    String album = mcursor.getString(1);
                    String artist = mcursor.getString(2);
                    int smcount = mcursor.getInt(3);
                    int year = mcursor.getInt(4);
                    // artid is stored on each Album because the row itself gives only the album's
                    // own id.
                    malbum.add(new Album(rowid, album, artist, artid, smcount, year));

                }
                while (mcursor.moveToNext());
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the relay subscription and removing any pending setads stops both from running
        // against a destroyed fragment.
        if (artistsdisposable != null) artistsdisposable.dispose();
        adhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reloaditems() {
        // Entry point for code that holds this fragment as a Contants.callback.
        reloaditem();


    }

    @Override
    public void onClick(View v, int postion) {
        // The position is the adapter's, so it is looked up in all_data, which also holds the ads.
        getartist band = (getartist) all_data.get(postion);

        // The Artistlist screen receives the artist name under "artist" and its id under "id".
        Intent intent = new Intent(getActivity(), Artistlist.class);
        intent.putExtra("artist", band.getArtistname());
        intent.putExtra("id", band.getId());
        startActivity(intent);


    }

    @Override
    public void onLongClick(View v, int pos) {

    }

    @Override
    public void onResume() {
        super.onResume();
        changetheme();
        // Reapplies the theme and redraws the rows, so a dark-mode change made elsewhere shows on
        // return.
        artistAdapter.notifyDataSetChanged();


    }


    public void reloaditem() {

        // debounce passes on only an emission followed by 150 ms of quiet, so a burst of relay
        // updates causes a single re-sort and redraw.
        io.reactivex.Observable<List<getartist>> sortedartists = DataManager.getInstance().getArtistsRelay()
                .debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle(artists -> {
                    // Names are compared without regard to case, so "abba" and "ABBA" count as
                    // equal and "beck" sorts after "Abba". The emitted list itself is sorted in
                    // place.
                    Collections.sort(artists, new Comparator<getartist>() {
                        public int compare(getartist one, getartist other) {
                            return one.getArtistname().compareToIgnoreCase(other.getArtistname());
                        }
                    });
                    // fromIterable and toList rebuild the sorted items into a new list wrapped in
                    // a Single, which is the shape flatMapSingle expects.
                    return io.reactivex.Observable.fromIterable(artists)
                            .map(g -> g)
                            .toList();


                });

        // A reload replaces the earlier subscription; onDestroy ends the last one.
        if (artistsdisposable != null) artistsdisposable.dispose();
        // subscribeOn(io) puts the subscription on a background thread. observeOn then moves each
        // result to the main thread, where the lists and views are changed.
        artistsdisposable = sortedartists.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                getArt -> {
                    // Both lists are fully replaced, which also drops any ads that setads inserted
                    // earlier.
                    maristist.clear();
                    maristist.addAll(getArt);
                    all_data.clear();
                    all_data.addAll(getArt);
                    if (all_data.size() > 0) {
                        mnosong.setVisibility(View.GONE);

                        if (artistAdapter != null) {
                            artistAdapter.notifyDataSetChanged();

                        }
                        // Ads are inserted 100 seconds (100000 ms) after the latest list.
                        adhandler.removeCallbacksAndMessages(null);
                        adhandler.postDelayed(this::setads, 100000);

                    } else {
                        // An empty result empties the list too.
                        artistAdapter.notifyDataSetChanged();
                        mnosong.setVisibility(View.VISIBLE);
                    }


                }, Throwable::printStackTrace
        );


    }

    /**
     * Starts loading the ad at index in all_data. An index past the end, or a position holding an
     * artist, does nothing. Only load failures are logged, with their error code.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= all_data.size()) {
            return;
        }

        Object item = all_data.get(index);
        Log.d("test", "object" + item);
        if (!(item instanceof NativeExpressAdView)) {
            return;

        }
        NativeExpressAdView adView = (NativeExpressAdView) item;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                return;
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                return;

            }

            @Override
            public void onAdFailedToLoad(final int i) {
                super.onAdFailedToLoad(i);
                Log.i("test", "error admob " + i);


            }
        });


        // A default request with no targeting.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);


    }


    /**
     * Inserts ad views into all_data and then loads each one. It runs from the delayed handler
     * post, because it creates views and needs the list's measured width.
     */
    final void setads() {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Example: a list 1080 px wide with a 48 px margin on each side gives 984 px. With a
        // density of 3.0, the AdSize below turns that into an ad 328 dp wide and 50 dp tall.
        int adWidth = (int) (mlistv.getWidth() - getContext().getResources().getDimension(R.dimen.adview_horizontal_margin) * 2);
        final AdSize adSize = new AdSize((int) (adWidth / scale), 50);
        io.reactivex.Observable<ArrayList<Object>> observable = new io.reactivex.Observable<ArrayList<Object>>() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {


                // place an ad view after every spacedbetweenads items
                for (int i = spacedbetweenads; i < all_data.size(); i += spacedbetweenads) {
                    // Each insert shifts later items down by one, and the loop bound reads the
                    // growing size, so after the first ad only nine artists separate ads. Example:
                    // 25 artists give ads at 10 and 20 and a size of 27, and the loop stops at 30.
                    NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                    // Every ad uses the unit id from the test_ads string.
                    adView.setAdUnitId(getResources().getString(R.string.test_ads));
                    adView.setAdSize(adSize);
                    all_data.add(i, adView);
                }
                if (all_data.size() > spacedbetweenads) {
                    if (all_data.get(spacedbetweenads) instanceof NativeExpressAdView) {
                        NativeExpressAdView adView = (NativeExpressAdView) all_data.get(spacedbetweenads);
                    }
                }

                // Emits the whole list once, without calling onComplete.
                observer.onNext(all_data);
            }
        };
        // Subscribing and observing on the main thread keeps view creation and list changes on
        // that thread.
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mdataset.clear();
                    mdataset.addAll(list);
                    artistAdapter.notifyDataSetChanged();
                    // Steps from the same start with the same spacing as the insert loop, so each
                    // index here lands on an inserted ad view.
                    for (int i = spacedbetweenads; i < mdataset.size(); i += spacedbetweenads) {
                        Log.d("test", "ad_id" + i);
                        loadNativeExpressAd(i);

                    }
                });

    }

    /**
     * Ad spacing shared by ArtistAdapter and both ad loops; the first ad goes at index 10.
     */
    int spacedbetweenads = 10;

    /**
     * Colors the background, the fast-scroll bubble and handle, and the empty-list text according
     * to the dark-mode preference. pref, main_layout, mlistv and mnosong must already be set by
     * onCreateView.
     */
    private void changetheme() {
        if (pref.getDarkmode()) {

            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            mlistv.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mlistv.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        } else {

            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            mlistv.setBubbleColor(getResources().getColor(R.color.themecolor));
            mlistv.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));
        }

    }

    /**
     * Appends each artist to maristist, re-sorts the whole list by name without regard to case,
     * and redraws; errors and completion do nothing.
     */
    Observer<getartist> observer = new Observer<getartist>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(getartist getArtt) {
            maristist.add(getArtt);


            Collections.sort(maristist, new Comparator<getartist>() {
                @Override
                public int compare(getartist o1, getartist o2) {
                    return o1.getArtistname().compareToIgnoreCase(o2.getArtistname());
                }
            });

            artistAdapter.notifyDataSetChanged();

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
}
