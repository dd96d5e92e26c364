/*
 * Shows the device's playlists as a grid and opens a song list for the one tapped. onCreate starts
 * reloaditem, which listens to the shared playlist relay and sorts each emission by name. It then
 * counts each playlist's members through MediaStore on an io thread. On the main thread it refills
 * mlist in place and refreshes the adapter if the view exists yet. onCreateView builds the grid
 * over that same mlist, sizes the columns from the screen width and publishes reloaditems through
 * the static mcallback; the subscription lives until onDestroy.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Adapters.PlaylistAdapter;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.example.root.xyzmusicplayer.ui.activities.playlistlistsong;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class playlistfrag extends Fragment implements recyclerviewClicklistener, Contants.callback {
    /**
     * Bundle key shared by newInstance, which stores the message under it, and onCreate, which
     * reads it back.
     */
    static String msg = "My message";
    List<playlist> mlist = new ArrayList<>();
    ConstraintLayout main_layout;
    FastScrollRecyclerView recyclerView;
    PlaylistAdapter madpater;
    sharepref pref;
    String getmsg;
    /**
     * Columns asked for in each member query; reloaditem only uses the row count of the result, so
     * this list decides nothing else in this class.
     */
    String[] projection = new String[]{
            MediaStore.Audio.Playlists.Members._ID,
            MediaStore.Audio.Playlists.Members.ALBUM,
            MediaStore.Audio.Playlists.Members.ALBUM_ID,
            MediaStore.Audio.Playlists.Members.ARTIST,
            MediaStore.Audio.Playlists.Members.DATA,
            MediaStore.Audio.Playlists.Members.DURATION,
            MediaStore.Audio.Playlists.Members.TITLE,
            MediaStore.Audio.Playlists.Members.ARTIST_ID,
            MediaStore.Audio.Playlists.Members.YEAR,
            MediaStore.Audio.Playlists.Members.TRACK,
            MediaStore.Audio.Playlists.Members.DATE_ADDED,
            MediaStore.Audio.Playlists.Members.IS_PODCAST,
            MediaStore.Audio.Playlists.Members.BOOKMARK
    };
    PlaylistAdapter nadapter;
    Disposable disposable;
    /**
     * Static, so it holds the reloaditems of whichever instance ran onCreateView most recently;
     * calling it re-runs reloaditem on that instance.
     */
    public static Contants.callback mcallback;

    public static Fragment newInstance(String message) {
        playlistfrag fragment = new playlistfrag();
        Bundle bundle = new Bundle();
        bundle.putString(msg, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was given arguments, as newInstance does, and
        // then this line throws NullPointerException.
        getmsg = getArguments().getString(msg);

        // Subscribing here, before any view exists, is why the result handler checks madpater for
        // null; rows that arrive early still land in mlist, which onCreateView hands to the
        // adapter.
        reloaditem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.albumlayout, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        // The adapter gets mlist itself; reloaditem clears and refills that list rather than
        // assigning a new one.
        madpater = new PlaylistAdapter(mlist, recyclerView, getActivity(), this::recyclerviewListClick);
        pref = new sharepref(getActivity());
        mcallback = this::reloaditems;
        main_layout = view.findViewById(R.id.mainlayout);
        // Column count is screen width in dp over 180, raised to the next even number: 1080 px at
        // density 3 is 360 dp, giving 2 columns, while 1620 px at density 3 is 540 dp, giving 3
        // and then 4.
        int genumofcolumn = genumofcolumn(getActivity().getApplicationContext());
        if (genumofcolumn % 2 != 0) genumofcolumn++;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), genumofcolumn);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 5 dp of spacing converted to pixels, with the outer edges padded as well.
        recyclerView.addItemDecoration(new Gridspacing(dptopx(5), genumofcolumn, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(madpater);

        // The key listener below only receives events while this view holds focus, so the view is
        // made focusable and focused first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the press, not the release, so one back press finishes the activity
                // once; returning false leaves the event unconsumed for other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();

                    }

                }

                return false;
            }
        });

        return view;
    }

    /**
     * position indexes mlist, the list the adapter shows; the playlist id goes both into the
     * intent extras and into shared preferences before the song list activity starts.
     */
    @Override
    public void recyclerviewListClick(View v, int position) {
        Intent intent = new Intent(getActivity(), playlistlistsong.class);
        playlist playlist = mlist.get(position);
        intent.putExtra("id", playlist.getId());
        intent.putExtra("title", playlist.getName());
        pref.setplaylistid(playlist.getId());
        startActivity(intent);

    }

    public int genumofcolumn(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Truncating cast: a width of 719 dp gives 3 columns, not 4.
        return (int) (width / metrics.density / 180);
    }

    private int dptopx(int value) {
        // Rounds the dp-to-px conversion to the nearest pixel: 5 dp at density 2.625 is 13.125, so
        // 13 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }


    @SuppressLint("CheckResult")
    public void reloaditem() {
        // The 120 ms debounce collapses bursts of relay emissions into one reload, so the
        // per-playlist queries below run once per burst. A new call replaces the previous
        // subscription.
        if (disposable != null) disposable.dispose();
        disposable = DataManager.getInstance().getPlaylistRelay().debounce(120, TimeUnit.MILLISECONDS)
                .flatMapSingle((Function<List<playlist>, SingleSource<List<playlist>>>) playlists -> {
                    // Sorts the emitted list in place by case-insensitive name before anything
                    // else reads it.
                    Collections.sort(playlists, new PlaylistNameComparator());
                    // Each playlist passes through unchanged; toList gathers them back into the
                    // Single that flatMapSingle expects.
                    return Observable.fromIterable(playlists)
                            .map(playlist -> {
                                playlist.getId();
                                return playlist;
                            }).toList();
                }).map(new Function<List<playlist>, List<playlist>>() {
            // Runs on the io scheduler chosen by subscribeOn below; it issues one ContentResolver
            // query per playlist, writes each row count into that playlist and returns the same
            // list.
            @Override
            public List<playlist> apply(List<playlist> list) throws Exception {
                List<song> mdata = new ArrayList<>();
                for (playlist playlist : list) {
                    long id = playlist.getId();
                    try {
                        // Any exception from this query is logged and skipped, so that playlist
                        // keeps its previous song count and the loop goes on to the next.
                        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), projection, null, null, null);
                        if (cursor != null) {
                            playlist.setSong_num(cursor.getCount());
                            cursor.close();
                        }
                    } catch (Exception e) {
                        Log.i("error", String.valueOf(e));
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlists -> {
                    // Runs on the main thread; mlist is refilled in place and the adapter, once
                    // created, is told to redraw every row.
                    mlist.clear();
                    mlist.addAll(playlists);
                    if (madpater != null) {
                        madpater.notifyDataSetChanged();

                    }
                }, Throwable::printStackTrace);

    }

    @Override
    public void onResume() {
        super.onResume();
        changetheme();
        // onCreateView runs before onResume, so madpater is already set here; theme colours are
        // reapplied on each resume so a dark-mode change shows on return.
        madpater.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the relay subscription so no later emission queries MediaStore or touches mlist
        // after the fragment is gone.
        if (disposable != null) disposable.dispose();
    }

    /**
     * Item decoration that spaces grid cells by column: a cell's column is its adapter position
     * modulo spancount, and its offsets follow from that column, spacing and spancount with
     * integer division.
     */
    public class Gridspacing extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spancount;
        boolean includeedge;

        public Gridspacing(int spacing, int spancount, boolean includeedge) {
            this.spacing = spacing;
            this.spancount = spancount;
            this.includeedge = includeedge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int postion = parent.getChildAdapterPosition(view);
            int column = postion % spancount;
            // With edges, spacing 15 and 2 columns: column 0 gets right 7 and left 8, column 1
            // gets right 15 and left 8; every cell gets bottom 15 and only the first row gets top
            // 15.
            if (includeedge) {

                outRect.right = (spacing * (column + 1)) / spancount;
                outRect.left = spacing - (spacing * 1) / spancount;
                if (postion < spancount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;

            } else {
                // Without edges, spacing 15 and 2 columns: column 0 gets right 0 and left 8,
                // column 1 gets right 7 and left 0; top spacing goes on every row after the first.
                outRect.right = spacing * column / spancount;
                outRect.left = spacing - (spacing * (column + 1) / spancount);
                if (postion >= spancount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Contants.callback hook; it only forwards to reloaditem, which replaces any running
     * subscription.
     */
    @Override
    public void reloaditems() {
        reloaditem();
    }

    private void changetheme() {
        // Reads the dark-mode preference on each call and sets the background and the fast-scroll
        // bubble and handle colours to match.
        if (pref.getDarkmode()) {
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            recyclerView.setBubbleColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            recyclerView.setHandleColor(getResources().getColor(R.color.dark_mode_card_bg_color));


        } else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView.setBubbleColor(getResources().getColor(R.color.white));
            recyclerView.setHandleColor(getResources().getColor(R.color.white));

        }

    }

}
