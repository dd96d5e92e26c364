/*
 * Search screen over every song on the device. getsong subscribes to DataManager's all-song relay
 * and keeps mlist filled, sorted by title. Text typed in the toolbar SearchView is passed to
 * searchadapter's filter; the filtered list is shown in listView, and the notfound label appears
 * when the filtered list is empty. Tapping a result makes the filtered list the play queue and
 * saves it to preferences. A search intent received in onNewIntent goes through the same filter.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;

import com.example.root.xyzmusicplayer.Adapters.searchadapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class searchresut extends AppCompatActivity
{
    ContentResolver musicresolver;
    Uri musicuri;
    Cursor musicconsor;
    /**
     * Created before getsong runs, so the subscription always has a list to fill. Each adapter is
     * built on this same instance.
     */
    ArrayList<song> mlist;
    ListView listView;
    Toolbar mtoolbar;
    searchadapter adapter;
    /**
     * Holds the most recent filtered list reference taken in onQueryTextChange.
     */
    ArrayList<song> vfind = new ArrayList<>();
    TextView notfound;
    ConstraintLayout main_layout;
    sharepref pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult);
        mtoolbar=(Toolbar)findViewById(R.id.toolbar);
        pref=new sharepref(this);
        mtoolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mtoolbar);
        musicresolver=getContentResolver();
        musicuri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        musicconsor=musicresolver.query(musicuri,null,null,null,null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mlist=new ArrayList<>();
        main_layout=(ConstraintLayout)findViewById(R.id.mainlayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView=(ListView)findViewById(R.id.resultlist);
        notfound=(TextView)findViewById(R.id.notfound);
        getsong();
        changetheme();
        notfound.setVisibility(View.GONE);
        // onCreateOptionsMenu replaces this adapter. The click listener reads the adapter field when a
        // row is tapped, so it always uses the newest adapter.
        adapter=new searchadapter(this,mlist,notfound);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                sharepref pref = new  sharepref(getApplicationContext());
                pref.getplayingid();
                pref.getisplaying();
                pref.getidinlong();
                // Positions are positions in the filtered results, so the queue and the index both
                // come from filterlist, not from mlist.
                ArrayList<song> search = adapter.filterlist;
                song current = search.get(position);
                QueueItem.getQueue.getQueueItem().setCurrentSong(current);
                QueueItem.getQueue.getQueueItem().setQueue(search);
                QueueItem.getQueue.getQueueItem().setIndex(position);
                new PlaySong();
                // The queue is set before PlaySong is constructed. The same filtered list is then
                // stored as the saved song list.
                pref.setAllsong(search);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.searchmenu,menu);

        MenuItem searchItem=menu.findItem(R.id.search);
        final SearchView searchview = (SearchView)
                MenuItemCompat.getActionView(searchItem);    searchview.setIconifiedByDefault(false);
        // The SearchView's own text field; it is recoloured white so typed text shows on the
        // toolbar.
        EditText searchEditText = (EditText) searchview.findViewById(com.kaku.library.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        adapter=new searchadapter(this,mlist,notfound);



        // Any focus change on the search field hides the not-found label.
        searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                listView.invalidate();
                notfound.setVisibility(View.GONE);
            }
        });
        searchview.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false lets SearchView run its default submit handling; a resulting
                // search intent is handled in onNewIntent.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                notfound.setVisibility(View.GONE);

                // The adapter is attached only once a filter result is published, so the list stays
                // empty until the user types. The not-found label is shown when that result is
                // empty.
                adapter.getFilter().filter(s, count ->
                {
                        listView.setAdapter(adapter);
                        vfind = adapter.getFilterlist();
                        if (count==0)
                        {
                            notfound.setVisibility(View.VISIBLE);
                        }
                });

                return true;
            }
         });
        // Both callbacks return true, which lets the search item expand and collapse as normal.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;

            }
        });




        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();
        if (id==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    Disposable disposable;
    /**
     * Same pipeline as the playlist screen: a 150 ms debounce, a case-insensitive title sort on
     * the io scheduler, then mlist is replaced on the main thread. Replacing rather than appending
     * keeps songs from being duplicated on a re-emission.
     */
    public void getsong() {
        disposable= DataManager.getInstance().getAllsongRelay(getApplicationContext()).debounce(150, TimeUnit.MILLISECONDS).
                flatMapSingle(data -> {
                    Collections.sort(data, new Comparator<song>() {
                        @Override
                        public int compare(song song, song t1) {
                            return song.title.compareToIgnoreCase(t1.title);
                        }
                    });
                    return Observable.fromIterable(data)
                            .map(otherlistdatas -> {
                                return otherlistdatas;
                            }).toList();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(musiclist -> {
            mlist.clear();
            mlist.addAll(musiclist);
        }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The relay subscription made in onCreate ends with the screen.
        disposable.dispose();
    }

    @Override
    public void onNewIntent(Intent intent)
    {

        setIntent(intent);
        handleIntent(intent);
    }
    /**
     * Only ACTION_SEARCH intents are filtered; any other action is ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String  query=intent.getStringExtra(SearchManager.QUERY);
            adapter.getFilter().filter(query);
        }
    }
    private void changetheme() {
        if (pref.getDarkmode()) {
            notfound.setTextColor(getResources().getColor(R.color.dark_mode_text_color));
            main_layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            mtoolbar.setBackgroundColor(getResources().getColor(R.color.dark_mode_card_bg_color));
        } else {
            notfound.setTextColor(getResources().getColor(R.color.theme_text_color));
            main_layout.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));
            mtoolbar.setBackgroundColor(getResources().getColor(R.color.themecolor));
        }


        // On API 21 and above, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set before
        // setStatusBarColor has any visible effect. The colour chosen follows the dark-mode
        // preference.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window= this.getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (pref.getDarkmode()) {
                window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
            }
            else {
                window.setStatusBarColor(getResources().getColor(R.color.primary));
            }
        }

    }


}
