/*
 * Shows one artist's albums and songs. The artist name and id come from the launching intent; the
 * albums appear in a horizontal list and the songs in a vertical fast-scroll list. On each resume,
 * reloaditem subscribes to two DataManager relays keyed by that id. Their debounced emissions are
 * sorted by name off the main thread and then replace malbum, mysonglist and all_data on the main
 * thread, which also refreshes the header art and toolbar colours from the first song's album.
 * About 100 seconds after the last song emission, setads splices native ad views into all_data at
 * positions 10, 20, 30 and so on, then asks AdLoader to fill each one. A song tap hands mysonglist
 * to the shared QueueItem and starts PlaySong, and track completion calls back into
 * onCompletedPlayed to redraw the affected rows.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Adapters.Artist_AlbumAdapter;
import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Adapters.cardviewalbumdapter;
import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.Util.colorutil;
import com.example.root.xyzmusicplayer.Util.setblur;
import com.example.root.xyzmusicplayer.Utils;
import com.example.root.xyzmusicplayer.allsongadapter;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.squareup.picasso.Picasso;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for song rows, album cards, the Contants callback and queue
 * completion, so all of these calls arrive on this instance.
 */
public class Artistlist extends AppCompatActivity implements  Contants.callback,recyclerviewClicklistener, QueueItem.onCompletedListener, RecycleViewListener.ClickListener {

    Toolbar mtoolbar;
    /**
     * Songs of the artist in title order, with no ads; this list becomes the playback queue, and
     * queue indexes are looked up in it.
     */
    ArrayList<song> mysonglist = new ArrayList<>();
    /**
     * Backing list of mlist; it is cleared and refilled in place rather than reassigned, and mlist
     * is notified after each refill.
     */
    ArrayList<Album> malbum = new ArrayList<>();
    Artist_AlbumAdapter mlist;
    sharepref pref;
    /**
     * Album id whose artwork feeds the header image and the palette; reloaditem sets it from the
     * first song.
     */
    long imageid;
    FastScrollRecyclerView songlist;
    CollapsingToolbarLayout collapsingToolbarLayout;
    RecyclerView albumlist;
    allsongadapter mdapter;
    ContentResolver musicresolvers;
    ImageView mview;
    RecyclerView.LayoutManager layoutManager,songlayoutManager;
    cardviewalbumdapter albumAdapter;
    SongAdapter songAdapter;
    ArrayList<song> msong = new ArrayList<>();
    Disposable songDisposable,disposable;
    ArrayList<Album> myalbumlist;
    /**
     * Rows shown by songAdapter: song objects and, once setads has run, UnifiedNativeAdView
     * objects between them, so indexes here are adapter positions.
     */
    ArrayList<Object> all_data=new ArrayList<>();
    /**
     * Artist id from the intent, kept so that onResume can resubscribe with it.
     */
    long ids;
    CoordinatorLayout layout;
    /**
     * Created on the main thread during construction, so setads runs on the main thread; its
     * pending callbacks are cleared on every song emission and in onDestroy.
     */
    private final Handler adhandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artistlist);
        mtoolbar = (Toolbar) findViewById(R.id.atoolbar);

        songlist = (FastScrollRecyclerView) findViewById(R.id.songlist);
        albumlist = (RecyclerView) findViewById(R.id.albumlist);
        mview = (ImageView) findViewById(R.id.albumimg);

        Intent intent = getIntent();
        musicresolvers = getContentResolver();

        pref=new sharepref(this);

        songlayoutManager=new LinearLayoutManager(this);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        layout=(CoordinatorLayout)findViewById(R.id.layout);

        String artist = intent.getStringExtra("artist");
        // The id is 0 when the extra is missing.
        long aid = intent.getLongExtra("id", 0);
        ids=aid;
        mtoolbar.setTitle(artist);


        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Decodes the artwork at the albumart URI built from the artist id; any failure, such as
        // no art for that id, is swallowed here.
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart/");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, aid);

            ParcelFileDescriptor pfd = getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fd);
            }


        } catch (Exception e) {

        }

        // Any exception in this block is printed and onCreate carries on.
        try {
            if (mysonglist.size() > 0) {
                imageid = mysonglist.get(0).albumid;
            } else if (myalbumlist.size() > 0)
                imageid = myalbumlist.get(0).getAid();


            Toast.makeText(this,imageid+"", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }

        // all_data is still empty here and only fills on the first song emission after onResume.
        songAdapter=new SongAdapter(all_data,songlist,this,0, 0);

        mlist = new Artist_AlbumAdapter(this,this, malbum);

        int mode=Utils.calculatenoofcolumns(getApplicationContext())%2;

        // Album cards scroll horizontally, one row.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        albumlist.setLayoutManager(layoutManager);
         albumlist.setAdapter(mlist);

        songlist.setLayoutManager(songlayoutManager);
        songlist.setAdapter(songAdapter);
        // Song row taps come back to this activity's onClick.
        songAdapter.setListener(this);

        // The background is set from the dark-mode preference before any data arrives.
        changetheme();


    }

    @Override
    public void onClick(View view, int position) {
        int index,songindex;
        sharepref shareprefs=new sharepref(getApplicationContext());
        // position is an adapter position: it counts the ad views spliced into all_data, so the
        // tapped song is taken from all_data and its queue position from mysonglist.
        song mysong = (song) all_data.get(position);
        shareprefs.getplayingid();
        song lastsong=shareprefs.getcurrentsong();
        // The row of the last-played song, by id among the songs of all_data; -1 when absent.
        index=Contants.songposition(all_data,lastsong);
        // The same song objects sit in all_data and mysonglist, so this maps an adapter position
        // to a queue index: with an ad at 10, tapping position 12 gives index 11.
        songindex=mysonglist.indexOf(mysong);
        QueueItem.getQueue.getQueueItem().setCurrentSong(mysong);
        QueueItem.getQueue.getQueueItem().setQueue(mysonglist);
        QueueItem.getQueue.getQueueItem().setIndex(songindex);
        // Registers the completion callback so onCompletedPlayed runs when the track ends.
        QueueItem.getQueue.getQueueItem().setCompletedListener(this::onCompletedPlayed);
        shareprefs.setAllsong(mysonglist);
       new PlaySong();
        // Redraws the previously playing row first and then the tapped row, so the playing marker
        // moves.
        songAdapter.notifyItemChanged(index);
        songAdapter.notifyItemChanged(position);


    }

    /**
     * Emits the current mysonglist once, synchronously on the calling thread, and passes it to
     * mdapter.setSonglist.
     */
    public void createdisposable(){
        disposable=Observable.just(mysonglist).subscribe((s)->
                mdapter.setSonglist(s));
    }


    /**
     * Queries the MediaStore albums table of artist aid; cursor columns are read by projection
     * order 0 to 4, and malbum is cleared first, so each call replaces the list instead of
     * appending to it.
     */
    public void getartistalbumlist(long aid) {
        Cursor cursor;

        String[] album_projection = new String[]{
                "_id",
                MediaStore.Audio.Artists.Albums.ALBUM,
                MediaStore.Audio.Artists.Albums.ARTIST,
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Artists.Albums.FIRST_YEAR};
        cursor = musicresolvers.query(MediaStore.Audio.Artists.Albums.getContentUri("external", aid),
                album_projection,
                null,
                null,
                null);
        malbum.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long albumid = cursor.getLong(0);
                String album = cursor.getString(1);
                String artist_name = cursor.getString(2);
                int totalsong = cursor.getInt(3);
                int switchyear = cursor.getInt(4);
                Album newalbum = new Album(albumid, album, artist_name, aid, totalsong, switchyear);

                malbum.add(newalbum);


            } while (cursor.moveToNext());

        }
        cursor.close();
    }


    /**
     * Loads the artwork for imageid and derives toolbar and status-bar colours from it; when no
     * bitmap decodes, the musicid drawable is used so Palette always gets an image.
     */
    private void dynamicToolColor(){
        Bitmap bitmap=null;
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, imageid);
            ParcelFileDescriptor pfd = getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }


        } catch (Exception e) {

        }

        if (bitmap != null) {
            // Only a decoded album bitmap goes through setblur.blur; the fallback drawable does
            // not.
            setblur.blur(this, bitmap);
        } else bitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.musicid);

        // Palette runs asynchronously; getMutedColor returns the given colorPrimary default when
        // the image has no muted swatch.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimaryDark)));

                // setStatusBarColor needs API 21, and takes effect only after the translucent flag
                // is cleared and the system-bar-background flag is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    window.setStatusBarColor(colorutil.ligthen(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark)),0.2));
                }
            }
        });
    }


    /**
     * Called when a track finishes. It redraws the row of the song that just ended and the row of
     * the next song, both looked up by id in all_data.
     */
    @Override
    public void onCompletedPlayed() {
        int index;
        song lastsong=QueueItem.getQueue.getQueueItem().getprevious_song();
        index=Contants.songposition(all_data,lastsong);
        songAdapter.notifyItemChanged(index);

        song nextsong=QueueItem.getQueue.getQueueItem().getSong();
        index=Contants.songposition(all_data,nextsong);
        songAdapter.notifyItemChanged(index);

    }


    /**
     * Fills mysonglist from all audio media with is_music=1 and a non-empty title, narrowed to
     * artist_id aid when aid is above 0; with aid of 0 or less every music track is loaded.
     */
    public void getartistlist(long aid) {
        mysonglist.clear();

        musicresolvers = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.ALBUM_ID};
        String selection=null;
        if(aid>0)
            selection="is_music=1 and title !=''  and artist_id= "+aid;
        else
            selection="is_music=1 and title !='' ";
        Cursor cursor = getContentResolver().query(uri,
                columns,
                selection,
                null, null);

        // Columns are found by name, so the order of the columns array does not matter.
        int song_id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int track_number = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
        int song_name = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int song_artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        int song_duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int album_name=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        int composer = cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER);
        int year = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);
        int album_id = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        int path = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

        if (cursor.moveToFirst()) {
            do {

                String songtitle = cursor.getString(song_name);
                long id = cursor.getLong(song_id);
                // Duration is kept as a string, as the song constructor takes it.
                String song_length = cursor.getString(song_duration);
                int track = cursor.getInt(track_number);
                String artist_name = cursor.getString(song_artist);
                String albumname=cursor.getString(album_name);
                long albumid=cursor.getLong(album_id);
                String songpath=cursor.getString(path);

                song newsong = new song(id, songtitle, artist_name, song_length, albumname, albumid,songpath);
                mysonglist.add(newsong);
            } while (cursor.moveToNext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resubscribes on every resume, so returning from another screen reloads both lists.
        reloaditem(ids);
        Log.i("getid","onresume");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void recyclerviewListClick(View v, int position) {

        // The album list has no ads, so the adapter position indexes malbum directly.
        Album mydata = malbum.get(position);
        Intent intent = new Intent(getApplicationContext(), getalbumlist.class);
        // The album screen gets title, artist and album id as extras, with no list attached.
        intent.putExtra("mylist", (Serializable) null);
        intent.putExtra("albumtitle", mydata.getAlbum());
        intent.putExtra("albumartist", mydata.getArtist());
        intent.putExtra("id", mydata.getAid());
        startActivity(intent);
    }

    /**
     * Called from onResume, so each resume disposes disposable and songDisposable and subscribes
     * again. The 150 ms debounce collapses bursts of emissions into one reload.
     */
    public void reloaditem(long id){
        if(disposable!=null) disposable.dispose();
        disposable= DataManager.getInstance().getArtist_AlbumRelay(id).debounce(150, TimeUnit.MILLISECONDS)
                .flatMapSingle((l)->{
                    // Sorts the emitted list itself by title ignoring case; this runs after
                    // debounce, off the main thread.
                    Collections.sort(l, new Comparator<Album>() {
                        @Override
                        public int compare(Album album, Album t1) {
                            return album.getAlbum().compareToIgnoreCase(t1.getAlbum());
                        }
                    });
                    // The identity map followed by toList yields a new list, so the subscriber
                    // copies from a list the relay does not hold.
                    return Observable.fromIterable(l).map(new io.reactivex.functions.Function<Album, Album>() {
                        @Override
                        public Album apply(Album album) throws Exception {
                            return album;
                        }
                    }).toList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Runs on the main thread, so the adapter sees the swap and the notify
                    // together.
                    malbum.clear();
                    malbum.addAll(list);
                    mlist.notifyDataSetChanged();

                }, Throwable::printStackTrace);

        // Each emission replaces mysonglist and all_data with a copy sorted by title, ignoring
        // case, and all_data starts again without ads.
        if(songDisposable!=null) songDisposable.dispose();
        songDisposable=DataManager.getInstance().getArtistsongRelay(id)
                .debounce(150, TimeUnit.MILLISECONDS)
        .flatMapSingle((sl)->{
            Collections.sort(sl, new Comparator<song>() {
                @Override
                public int compare(song song, song t1) {
                    return song.getTitle().compareToIgnoreCase(t1.getTitle());
                }
            });

            return Observable.fromIterable(sl)
                    .map(new io.reactivex.functions.Function<song, song>() {
                        @Override
                        public song apply(song s) throws Exception {
                            return s;
                        }
                    }).toList();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((list)->{
            mysonglist.clear();
            mysonglist.addAll(list);
            all_data.clear();
            all_data.addAll(list);
            // Spacing is reset to 0 because all_data was just rebuilt with songs only.
            songAdapter.setSpacebetweenAds(0);
            if(songAdapter!=null)
              songAdapter.notifyDataSetChanged();
            if(mysonglist.size()>0) {
                // The header art comes from the first title-sorted song's album; Picasso shows
                // musicid when that art fails to load.
                imageid=mysonglist.get(0).albumid;
                Picasso.get().load(Uri.parse("content://media/external/audio/albumart/" + imageid))
                        .error(R.drawable.musicid).into(mview);
            }
            // Reads the imageid just set; with no songs, the previous imageid (0 at first) is
            // used.
            dynamicToolColor();
            // ads are inserted into the list 100 s after the last emission
            adhandler.removeCallbacksAndMessages(null);
            adhandler.postDelayed(this::setads, 100000);



        }, Throwable::printStackTrace);
    }


    /**
     * Step between ad slots; ads land at all_data indexes 10, 20, 30 and so on.
     */
    int spacedbetweenads=10;
    /**
     * Copy of all_data taken after ads are inserted, used to walk the ad positions.
     */
    ArrayList<Object> mdataset=new ArrayList<>();

    final void setads(){

        // Converts the list width minus both margins from pixels to dp, e.g. 1080 px minus 2 × 48
        // px at density 3 gives 984 px, or 328 dp.
        final float scale=getResources().getDisplayMetrics().density;
        int widthpx= (int)(songlist.getWidth()-getResources().getDimension(R.dimen.adview_horizontal_margin)*2);
        int widthdp=(int)(widthpx/scale);
        new AdSize(widthdp,50);

       // The inline Observable is subscribed on the main thread, so views are inflated and
       // all_data is changed on the UI thread.
       new Observable<ArrayList<Object> >() {
            @Override
            protected void subscribeActual(Observer<? super ArrayList<Object>> observer) {
                // The bound is re-read as all_data grows: 25 songs get an ad at 10, then at 20,
                // making 27 rows; 30 is past the end, so the first block holds 10 songs and later
                // blocks 9.
                for (int i = spacedbetweenads; i < all_data.size(); i += spacedbetweenads) {
                    UnifiedNativeAdView adview =
                            (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.ad_unified2, null);
                    all_data.add(i, adview);
                }
                    if(all_data.size()>spacedbetweenads){
                        Object item=all_data.get(spacedbetweenads);
                        if(item instanceof UnifiedNativeAdView){
                        }
                    }
                // Emits all_data itself, not a copy.
                observer.onNext(all_data);

            }
        }.subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list->{
            mdataset.clear();
            mdataset.addAll(list);
            // With 10 or fewer rows no ad was inserted, so the spacing stays 0.
            if(mdataset.size()>spacedbetweenads)
                songAdapter.setSpacebetweenAds(spacedbetweenads);
            songAdapter.notifyDataSetChanged();
                // Walks the same multiples of 10 where views were inserted; loadNativeExpressAd
                // ignores any index that holds no ad view.
                for (int i= spacedbetweenads;i<mdataset.size();i+=spacedbetweenads) {
                    Log.d("test","ad_id" + i);
                    loadNativeExpressAd(i);
                }
        });


    }

    /**
     * Fills the ad view at one all_data index; an out-of-range index or a song row returns at
     * once, so it can be called for any position.
     */
    private void loadNativeExpressAd(final int index){
        if(index>=all_data.size()){
            return;
        }
        Object item= all_data.get(index);
        Log.d("test","object" + item);
        if(!(item instanceof UnifiedNativeAdView))
        {
            return;
        }
        final UnifiedNativeAdView adView=(UnifiedNativeAdView)item;
        // The ad unit id comes from a string resource; on load the view is made visible and bound
        // to the ad.
        AdLoader adLoader=new AdLoader.Builder(getApplication(),getResources().getString(R.string.test_ads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        adView.setVisibility(View.VISIBLE);
                        populateunifiedadview(adView,unifiedNativeAd);

                    }
                })
                .withAdListener(new AdListener(){
                    // Closed, failed and opened events only call super, so a failed slot keeps its
                    // blank view.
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
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("788A19FDBF29317C71611EFA1A35DEA5").build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending setads so it cannot run after the activity is gone.
        adhandler.removeCallbacksAndMessages(null);
        // Both subscriptions are disposed together, and only when both exist, which holds after
        // any onResume.
        if(disposable!=null && songDisposable!=null){
            disposable.dispose();
            songDisposable.dispose();
            disposable=null;
            songDisposable=null;
            Log.i("getid","disposed");

        }

    }

    /**
     * Binds the ad's assets into the ad_unified2 view: each asset view is registered by id, then
     * filled, and optional assets that are missing are made INVISIBLE, so the layout keeps their
     * space.
     */
    private void populateunifiedadview(UnifiedNativeAdView adview,UnifiedNativeAd ad){
        // Set the ad assets.
        adview.setHeadlineView(adview.findViewById(R.id.ad_headline));
        adview.setBodyView(adview.findViewById(R.id.ad_body));
        adview.setCallToActionView(adview.findViewById(R.id.ad_call_to_action));
        adview.setIconView(adview.findViewById(R.id.ad_app_icon));
        adview.setStarRatingView(adview.findViewById(R.id.ad_stars));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adview.getHeadlineView()).setText(ad.getHeadline());


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (ad.getBody() == null) {
            adview.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adview.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adview.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adview.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adview.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adview.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adview.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adview.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
            adview.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getStarRating() == null) {
            adview.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adview.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adview.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Hands the ad to the view last, after every asset view is registered and filled.
        adview.setNativeAd(ad);

    }

    /**
     * Picks the dark or light background colour from the saved dark-mode preference.
     */
    private void changetheme(){
        if(pref.getDarkmode())
            layout.setBackgroundColor(getResources().getColor(R.color.dark_mode_bg));
        else  layout.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));

    }

    /**
     * Long presses on song rows have no action here.
     */
    @Override
    public void onLongClick(View v, int position) {

    }

    /**
     * The Contants callback does nothing in this activity; reloading is done through reloaditem on
     * resume.
     */
    @Override
    public void reloaditems() {

    }
}
