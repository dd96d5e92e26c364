/*
 * Shows the device's audio genres in a fast-scroll list, with native ads mixed in later. onCreate
 * calls reloaditem, which subscribes to the genre relay from DataManager. Each settled emission is
 * sorted by name and each genre's track count is read from MediaStore, off the main thread. On the
 * main thread the results replace all_data, the list handed to GenreAdapter, and setads is
 * scheduled. setads inserts ad views into all_data every spacedbetweenads slots and then loads
 * each one. The static mcallback lets other code rerun reloaditem.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Adapters.GenreAdapter;
import com.example.root.xyzmusicplayer.Naming.genre;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.genreadapter;
import com.example.root.xyzmusicplayer.ui.activities.genrelistsong;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class genrefragment extends Fragment implements RecycleViewListener.ClickListener {
    GenreAdapter genreAdapter;
    public static  Contants.callback mcallback ;
    FastScrollRecyclerView recyclerView;
    genreadapter madapter;
    TextView mnosong;
    sharepref pref;
    String mymsg;
    ConstraintLayout main_layout;
    /**
     * Genres from the latest emission, sorted by name.
     */
    ArrayList<genre> mgenre=new ArrayList<>();
    /**
     * Backing list given to GenreAdapter: the sorted genres, and after setads also
     * NativeExpressAdView items.
     */
    ArrayList<Object>  all_data=new ArrayList<>();
    /**
     * Copy of all_data taken once ads are inserted; the ad-loading loop walks this copy.
     */
    ArrayList<Object> mdataset=new ArrayList<>();
    ListView mlistview;
    Disposable genre_disposable;
    /**
     * Holds the pending delayed setads call; cleared on each new non-empty emission and in
     * onDestroy.
     */
    private final Handler adhandler = new Handler();
    public static String getmessd="New Message";

    /**
     * Stores msg in the arguments bundle under the key getmessd, so onCreate can read it back
     * after the fragment is recreated.
     */
    public static Fragment newIntance(String msg) {
        Fragment f = new genrefragment();
        Bundle b = new Bundle();
        b.putString(getmessd, msg);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newIntance; without arguments, getArguments returns null and
        // this line throws.
        mymsg=getArguments().getString(getmessd);
        reloaditem();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.genre, container, false);

        recyclerView=(FastScrollRecyclerView) v.findViewById(R.id.genrelist);
        madapter=new genreadapter(getContext());
        mnosong=(TextView) v.findViewById(R.id.nosong);

        // spacedbetweenads is already 10 here, because field initializers run before any lifecycle
        // method.
        genreAdapter=new GenreAdapter(getContext(),recyclerView,genrefragment.this,all_data,spacedbetweenads);
        final RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(genreAdapter);

        main_layout=(ConstraintLayout) v.findViewById(R.id.mainlayout);
        pref=new sharepref(getActivity());
        // Static, so only the most recently created view's fragment receives reloaditems calls,
        // and the callback holds a reference to that fragment.
        mcallback=new Contants.callback() {
            @Override
            public void reloaditems() {
                reloaditem();
            }
        };
        // The root view takes focus so that its key listener receives the BACK key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        getActivity().finish();
                    }
                }
                // Returning false leaves the key event unconsumed, so other handlers still see it.
                return false;
            }
        } );

        return v;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispose the subscription and drop any pending setads call, so neither can touch this
        // fragment's views after it is destroyed.
        if (genre_disposable != null) genre_disposable.dispose();
        adhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the dark-mode preference again on each resume, so a change made on another screen
        // is applied on return.
        changetheme();
        madapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v, int p) {
            genre g=(genre)all_data.get(p);
        Intent intent = new Intent(getActivity(), genrelistsong.class);
        // genrelistsong reads the genre name under "albumtitle" and its id under "id".
        intent.putExtra("albumtitle",g.getName());
        intent.putExtra("id",g.getId());
        startActivity(intent);
    }
    public void reloaditem()
    {
        // Subscribes to the shared genre relay for the life of the fragment; a burst of emissions
        // within 150 ms collapses into one, so the sort and the per-genre track queries run once
        // per burst. Each call disposes the previous subscription, so one subscriber stays live.
        if (genre_disposable != null) genre_disposable.dispose();
        genre_disposable=DataManager.getInstance().getGenreRelay().debounce(150, TimeUnit.MILLISECONDS).flatMapSingle(new Function<List<genre>, SingleSource<List<genre>>>() {
            @Override
            public SingleSource<List<genre>> apply(List<genre> genres) throws Exception {
                // Sorts the emitted list itself, ignoring case, so "blues", "Jazz", "rock" come
                // out in that order instead of uppercase names first.
                Collections.sort(genres, new Comparator<genre>() {
                    @Override
                    public int compare(genre genre, genre t1) {
                        return genre.getName().compareToIgnoreCase(t1.getName());
                    }
                });

                // Identity map: wraps the sorted list as a Single of the same genres so
                // flatMapSingle can pass it on.
                return  Observable.fromIterable(genres).map(new Function<genre, genre>() {
                    @Override
                    public genre apply(genre genre) throws Exception {
                        return genre;
                    }
                }).toList();

            }
        }).map(new Function<List<genre>, List<genre>>() {
            @Override
            public List<genre> apply(List<genre> data) throws Exception {
                // count the tracks of each genre
                for (genre g:data) {
                    try {
                        // Lists the members of this genre on the external volume; the cursor's row
                        // count is the genre's number of tracks.
                        Uri musicUri = MediaStore.Audio.Genres.Members.getContentUri("external",g.getId());
                        // The cursor is closed right after counting. An exception for one genre is
                        // swallowed, so this pass sets no count for that genre and the rest are
                        // still counted.
                        Cursor musiccursor = getContext().getContentResolver().query(musicUri, song.getProjection(), null, null, null);
                        if(musiccursor!=null)
                        {
                            g.setnum_of_track(musiccursor.getCount());
                            musiccursor.close();
                        }
                    }catch (Exception e){}
                }
                return  data;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<genre>>() {
                    // Runs on the main thread because of observeOn. Any upstream error goes to
                    // printStackTrace and ends this subscription; only another reloaditem call
                    // subscribes again.
                    @Override
                    public void accept(List<genre> mdata) throws Exception {
                        mgenre.clear();
                        mgenre.addAll(mdata);
                        all_data.clear();
                        // Replacing all_data with genres only also drops ads from an earlier pass;
                        // the delayed setads call adds them back.
                        all_data.addAll(mgenre);

                        if(all_data.size()>0){
                            mnosong.setVisibility(View.GONE);
                            if(genreAdapter!=null)
                                genreAdapter.notifyDataSetChanged();
                            // insert the ads after 100 seconds; a newer emission replaces the
                            // pending insertion, so ads go only into a list that holds none.
                            adhandler.removeCallbacksAndMessages(null);
                            adhandler.postDelayed(genrefragment.this::setads, 100000);
                        }
                        else {

                            // With no genres, the list is left unchanged and the empty-state text
                            // is shown.
                            mnosong.setVisibility(View.VISIBLE);
                        }



                    }
                }, Throwable::printStackTrace);



    }



    /**
     * Loads the ad at one position of all_data. It returns without action if the position is out
     * of range or does not hold an ad view, so callers can pass any index.
     */
    private void loadNativeExpressAd(final int position) {

        if (position >= all_data.size()) {
            return;
        }

        Object item = all_data.get(position);
        Log.d("test","object"+item);
        if (!(item instanceof NativeExpressAdView)) {
            return;
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // Only failures are logged, with the error code; close and load events change
                // nothing.
                Log.i("test", "error admob "+i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // Load the adView.
        adView.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Gap between ads; it is also passed to GenreAdapter, so both use the same spacing.
     */
    int spacedbetweenads=10;
    final void setads()
    {
        // Converts the ad width from pixels to dp. For example, a 1080 px wide list with a 16 px
        // margin on each side leaves 1048 px; at density 2.625 that is an ad of 399 by 50 dp.
        final float scale = this.getActivity()
                .getResources()
                .getDisplayMetrics().density;


        // getDimension returns pixels, so both the width and the margins are in px before the
        // division by scale.
        int recycler_padding = (int) (recyclerView.getWidth()
                - getContext().getResources()
                .getDimension(R.dimen.adview_horizontal_margin) * 2);

        final AdSize adSize = new AdSize((int) (recycler_padding / scale), 50);


        // Emits all_data once, after inserting the ads, and never completes.
        Observable<ArrayList<Object>> observable = new Observable<ArrayList<Object>>() {

            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {

                // Inserts an ad view every spacedbetweenads slots. Because each insert shifts
                // later items, the ads land at indices 10, 20, 30 and so on, with 9 genres between
                // each pair. This runs on the main thread, where the adapter reads all_data.
                for (int i = spacedbetweenads; i <all_data.size(); i += spacedbetweenads) {
                    final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                    adView.setAdUnitId(getResources().getString(R.string.test_ads));
                    adView.setAdSize(adSize);
                    all_data.add(i, adView);
                }


                if (all_data.size() > spacedbetweenads) {
                    boolean isnative = (all_data.get(spacedbetweenads) instanceof NativeExpressAdView);
                }


                // The same list instance the adapter was given is emitted, not a copy.
                observer.onNext(all_data);
            }
        };

        observable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Object>>() {
            @Override
            public void accept(ArrayList<Object> objects) throws Exception {
                // mdataset now holds the same items in the same order as all_data, so the indices
                // walked below match all_data.
                mdataset.clear();
                mdataset.addAll(objects);
                genreAdapter.notifyDataSetChanged();
                // For example, 25 genres grow to 27 items with ads at 10 and 20; this loop then
                // loads the ads at 10 and 20 and stops at 30.
                for (int i = spacedbetweenads; i < mdataset.size(); i += spacedbetweenads) {
                    Log.d("test", "ad_id"+i);
                    loadNativeExpressAd(i);
                }


            }
        });

    }
    /**
     * Uses views created in onCreateView, so it must not run before the view exists; onResume
     * calls it after that point.
     */
    private void changetheme() {
        // Dark mode selects the dark background and card colours; light mode selects white and the
        // theme colour.
        if(pref.getDarkmode())
        {
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            recyclerView.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            recyclerView.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            mnosong.setTextColor(getResources().getColor(R.color.theme_bg_color));
        }
        else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView.setBubbleColor(getResources().getColor(R.color.themecolor));
            recyclerView.setHandleColor(getResources().getColor(R.color.white));
            mnosong.setTextColor(getResources().getColor(R.color.theme_text_color));

        }
    }
    @Override
    public void onLongClick(View v, int p) {

    }

    public void createdisposable() {
    }
}
