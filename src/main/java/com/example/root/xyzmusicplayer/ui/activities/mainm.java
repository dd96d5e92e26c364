/*
 * Builds the app's main screen: a view pager of eight library tabs kept in step with a scrollable
 * tab strip, a navigation drawer whose header shows the stored current song, a shuffle button, and
 * a button that opens nowplaying. onCreate wires every view and listener, applies the dark or
 * light colours read from sharepref, and finally gives each tab equal width. onResume sets the
 * recent-apps label and applies the colours again, so a theme chosen on another screen shows on
 * return. Shuffle loads the whole library through DataManager on an io thread, then on the main
 * thread writes a shuffled copy into the shared QueueItem queue and sharepref before creating
 * PlaySong.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Equalizer.equalizer;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.example.root.xyzmusicplayer.fragmentadapter;
import com.example.root.xyzmusicplayer.notificationservice;
import com.example.root.xyzmusicplayer.ui.Settings.Setting;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

/** Main screen: tabbed song browser with a navigation drawer,
 * a shuffle-all button and a shortcut to the now playing screen. */
public class mainm extends AppCompatActivity {

    ContentResolver musicresolver ;
    Uri musicuri ;
    TextView navtitle ;
    ImageView navimage ;
    NavigationView naview ;
    View headerview ;
    FloatingActionButton fab  , shufflefab;
    Cursor musicconsor ;
    TabLayout tabLayout ;
    ViewPager vpager ;
    RelativeLayout mrelative ;
    Toolbar mtoolbar ;
    /**
     * Filled by the pager adapter's fragments only through other code; nothing in this class adds
     * to it after the empty list is created in onCreate.
     */
    ArrayList<song> msonglist;
    AdRequest mrequest ;
    AdView madview  ;
    Contants contants ;
    /**
     * The last shuffled library: shufflesong clears and refills it on each tap, then passes it to
     * QueueItem and sharepref.
     */
    ArrayList<song> list = new ArrayList<>();
    DrawerLayout layout ;
    ActionBarDrawerToggle actionBarDrawerToggle ;
    /**
     * Two separate sharepref objects on the same activity; changetheme reads dark mode from pref
     * for the views and from pre for the status bar.
     */
    sharepref pre  , pref ;
    /**
     * Holds the one pending library load started by shufflesong; each new tap disposes it before
     * replacing it.
     */
    Disposable disposable ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pre = new sharepref(this);
        vpager = findViewById(R.id.vpager);
        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // Tabs are added at indexes 0 to 7 and onTabSelected hands the tab position to shittonext,
        // so each tab index is used directly as a pager page index.
        fragmentadapter adapter
                = new fragmentadapter(getSupportFragmentManager());
        vpager.setAdapter(adapter);
        vpager.setClipToPadding(false);
        // ViewPager takes this margin in pixels, not dp, so the visible gap between pages varies
        // with screen density.
        vpager.setPageMargin(12);
        setSupportActionBar(mtoolbar);
        tabLayout = findViewById(R.id.tabs);
        // Scrollable mode lets the eight tabs run past the screen width instead of being squeezed;
        // allotEachTabWithEqualWidth later sets a weight on each tab view.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        shufflefab = (FloatingActionButton)findViewById(R.id.shufflefab) ;
        contants = new Contants();
        pref = new sharepref(this);
        musicresolver = getContentResolver();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ;
        // A null projection and null selection return every column of every row in the external
        // audio table.
        musicconsor = musicresolver.query(musicuri , null  , null , null , null);
        TabLayout.Tab allsongtab ,playlisttab, gentab  , favtab , albumtab , recenttab , artisttab , foldertab ;
        allsongtab = tabLayout.newTab();
        albumtab = tabLayout.newTab();
        recenttab = tabLayout.newTab();
        playlisttab =tabLayout.newTab();
        gentab = tabLayout.newTab();
        favtab = tabLayout.newTab();
        artisttab = tabLayout.newTab();
        foldertab = tabLayout.newTab();
        mrelative = findViewById(R.id.mainlayout);
        madview = findViewById(R.id.adview);
        allsongtab.setText("All Songs");
        allsongtab.isSelected();
        albumtab.setText("Albums");
        albumtab.isSelected();
        artisttab.setText("Artists");
        gentab.isSelected();
        shufflefab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shufflesong();
                }
        });
        // From API 23 the draw-over-other-apps permission can only be granted by the user on a
        // system settings page; the package uri opens that page for this app, and the result
        // returns under request code 1234.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mainm.this)){
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION ,  Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent , 1234) ;
        }

        recenttab.setText("Recents");
        recenttab.isSelected();
        playlisttab.setText("Playlists");
        playlisttab.isSelected();
        gentab.setText("Genres");
        gentab.isSelected();
        favtab.setText("Favourites");
        foldertab.setText("Folders");
        favtab.isSelected();
        recenttab.isSelected();
        //adding tabs
        tabLayout.addTab(allsongtab , 0);
        tabLayout.addTab(albumtab , 1);
        tabLayout.addTab(artisttab , 2);
        tabLayout.addTab(gentab , 3);
        tabLayout.addTab(playlisttab , 4);
        tabLayout.addTab(favtab , 5);
        tabLayout.addTab(recenttab , 6);
        tabLayout.addTab(foldertab , 7);
        // Swiping the pager selects the matching tab; the tab listener added below covers the
        // other direction, so the two stay in step whichever one the user moves.
        vpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fab = findViewById(R.id.fab);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this , R.color.white));
        layout = findViewById(R.id.drawer);
        naview = findViewById(R.id.nav);
        headerview = naview.getHeaderView(0);
        navimage = headerview.findViewById(R.id.navimage);
        navtitle = headerview.findViewById(R.id.navtitle);
        // The toggle puts the drawer button on the toolbar; the header is refreshed each time the
        // drawer opens, so it shows whatever song was stored since it last opened.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this , layout , mtoolbar , R.string.nav_open ,
                R.string.nav_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                setDetailNav();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        layout.addDrawerListener(actionBarDrawerToggle);
        // Draws the drawer button in the state that matches whether the drawer is open now.
        actionBarDrawerToggle.syncState();
        msonglist = new ArrayList<song>();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                shittonext(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens nowplaying only when the shared queue already has a current song;
                // otherwise the tap does nothing.
                if(QueueItem.getQueue.getQueueItem().getSong() != null)
                    nowplaying();

            }
        });
        naview.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer is closed before the chosen screen starts, so it is already shut when
                // the user comes back.
                layout.closeDrawer(GravityCompat.START);
                switch (item.getItemId()){
                    case R.id.equalizer:
                        Intent equiintent = new Intent(getApplicationContext() , equalizer.class);
                        startActivity(equiintent);
                        break;
                    case R.id.setting:
                        Intent sintent = new Intent(getApplication() ,Setting.class);
                        startActivity(sintent);
                        break;
                    case R.id.nowplaying:
                        nowplaying();
                        break;
                }
                // Each item selection sets a new click listener on the navigation view, replacing
                // the previous one; a click on it refreshes the header.
                naview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDetailNav();
                    }
                });
                // Returning true marks the item as handled, so the navigation view shows it as
                // selected.
                return true;
            }

        });
        // Fills the header once at start; after this it is refreshed only when the drawer opens or
        // the navigation view is clicked.
        setDetailNav();
        changetheme();
        // Must run after all eight tabs are added, because it walks the tab strip's children by
        // the current tab count.
        allotEachTabWithEqualWidth();
    }

    /**
     * Uses the framework android.app FragmentManager, not the support manager the pager adapter
     * gets, and replaces whatever sits in the musichome container.
     */
    public void fragmenta(Fragment f) {
        getFragmentManager().beginTransaction().replace(R.id.musichome, f).commit();
    }
    /**
     * The tab layout's first child is the strip holding one view per tab; a weight of 1 on each
     * splits any width left over in the strip equally, e.g. eight tabs each get an eighth of it.
     * The cast assumes the tab views carry LinearLayout params.
     */
    private void allotEachTabWithEqualWidth() {
        ViewGroup mainLayout = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabItem = mainLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
            layoutParams.weight = 1;
            tabItem.setLayoutParams(layoutParams);
        }
    }
    public void setcolorbartranparent(){
        // From Lollipop the bar-background flag is needed before the status and navigation bar
        // colours take effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }
    }
    void shufflesong(){
        // Loads the whole library off the main thread, shuffles it, makes it the queue starting at
        // index 0, and starts playback. The subscription is disposed after the first emission, and
        // a tap drops the load an earlier tap still waits for, so each tap handles one load.
        if (disposable != null) disposable.dispose();
        disposable =
                DataManager.getInstance()
                        .getAllsongRelay(getApplicationContext())
                        .flatMapSingle(songlist-> Observable.fromIterable(songlist).map(song -> song).toList())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(songlist ->{
                            // The list is emptied first, so each tap queues the library once.
                            list.clear();
                            list.addAll(songlist);
                            // Shuffles the field list in place; because it was filled with addAll,
                            // the emitted list keeps its order. For example songs A, B, C may
                            // become C, A, B, and C then plays first.
                            Collections.shuffle(list);
                            Log.i("test","reshuffle");
                            // nothing to play when the library is empty
                            if (list.isEmpty()) {
                                // Disposing ends the subscription, so no later emission from the
                                // relay reaches this callback.
                                disposable.dispose();
                                return;
                            }
                            // The first song of the shuffled list becomes the current song,
                            // matching the index of 0 set two lines below.
                            song currentsong = list.get(0);
                            QueueItem.getQueue.getQueueItem().setCurrentSong(currentsong);
                            QueueItem.getQueue.getQueueItem().setQueue(list);
                            QueueItem.getQueue.getQueueItem().setIndex(0);
                            // The shuffled order is also stored as the all-songs list, which
                            // closenotification later reads and sends to the service.
                            pre.setAllsong(list);
                            // Created only after the current song, queue and index have all been
                            // set.
                            new PlaySong();
                            disposable.dispose();
                        }, Throwable::printStackTrace);
    }
    void nowplaying(){
        try
        {
            // Any exception from starting the screen is printed instead of reaching the caller, so
            // a failed start leaves this screen as it was.
            Intent playingintent = new Intent(XYZApplication.getInstance() , nowplaying.class);
            startActivity(playingintent);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks notificationservice to stop its background work, sending the stored position, the
     * stored song list and a playing flag of false.
     */
    public void closenotification(){
        Intent intent = new Intent(this ,notificationservice.class);
        intent.putExtra("currentsong" , pref.getcurrentposition());
        intent.putExtra("songlist" , pref.getAllsongs());
        intent.putExtra("isplaying" ,false);
        intent.setAction("com.xyzmusicplayer.service.action.stop_background");
        startService(intent);
    }
    public void shittonext(int position){
        // Shows the pager page whose index equals the tab position.
        vpager.setCurrentItem(position);

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    public void setDetailNav(){
        // Reads the current song from sharepref; when none is stored the header keeps what it
        // showed before.
        song csong = pref.getcurrentsong();

        if(csong != null){

            navtitle.setText(csong.getTitle());
            Glide.with(this).load("content://media/external/audio/albumart/" + csong.getAlbumid()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.music1).error(R.drawable.musicid).into(navimage);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu , menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; any other item goes to the default handling.
        if(item.getItemId() == R.id.search){
            Intent intent = new Intent(this , searchresut.class);
            startActivity(intent);
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
       // With exactly one back stack entry the activity finishes, and the rest of the method still
       // runs.
       if(getSupportFragmentManager().getBackStackEntryCount() == 1){
           finish();
       }
        // An open drawer is closed instead of leaving the screen; otherwise back gets the default
        // handling.
        if(layout.isDrawerOpen(GravityCompat.START)){
           layout.closeDrawer(GravityCompat.START);
       }else
           super.onBackPressed();

    }
    @Override
    protected void onResume() {
        super.onResume();
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.xyzrecent);
        // The label, icon and colour of the recent-apps card are set only on API 21 to 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            setTaskDescription(new ActivityManager.TaskDescription(
                    "XYZ  Music Player",
                    icon,
                    ContextCompat.getColor(this,R.color.primary)));

        }
        changetheme();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("config" , "Configuration Changes");
    }
    /**
     * Both branches colour the toolbar, tabs, fab tint, navigation view and shuffle icon; the dark
     * branch also sets the fab background colour, and the status bar colour is chosen separately
     * from pre.
     */
    private void changetheme() {
        if(pref.getDarkmode()) {
            mtoolbar.setBackgroundColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            fab.setBackgroundColor(getResources().getColor(R.color.dark_mode_card_bg_color));
            shufflefab.setColorFilter(getResources().getColor(R.color.dark_mode_card_bg_color));
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_mode_bg)));
            naview.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
            naview.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_mode_text_color)));
            naview.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_mode_text_color)));
        }else {
            mtoolbar.setBackgroundColor(getResources().getColor(R.color.themecolor));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.themecolor));
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.themecolor)));
            naview.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));
            naview.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.theme_text_color)));
            naview.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme_text_color)));
            shufflefab.setColorFilter(getResources().getColor(R.color.themecolor));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(pre.getDarkmode()){
                window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
            }else {
                window.setStatusBarColor(getResources().getColor(R.color.primary));
            }

        }
    }
}
