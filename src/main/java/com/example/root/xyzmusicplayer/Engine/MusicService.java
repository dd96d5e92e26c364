/*
 * Runs music playback as a media browser service. Intents to onStartCommand, a broadcast receiver,
 * the callbacks of two media sessions, headset, Bluetooth and phone-call events, and the
 * lock-overlay buttons all lead into play, pause, playnext, previous and playsong. playsong loads
 * the current song of the shared QueueItem queue into a MultiPlayer and starts it, publishes
 * notification and session metadata, attaches an equalizer, and hands the player the following
 * song through setNextSong. Shuffle, repeat, the saved position and the favorites playlist id
 * persist in sharepref, while the flags pause, playingb4, setresuming and pausefromlock steer play
 * and pause. onCreate must run first, since it builds the worker thread, handlers, player and
 * session that every other path uses.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Constraints;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.mobiwise.library.InteractivePlayerView;
import co.mobiwise.library.OnActionClickedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Equalizer.equalizergeneral;
import com.example.root.xyzmusicplayer.MediaIntentReceiver;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Notification.MusicNotificationHelper;
import com.example.root.xyzmusicplayer.OverlayService;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.Util.setblur;
import com.example.root.xyzmusicplayer.Utils;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.example.root.xyzmusicplayer.allsongadapter;
import com.example.root.xyzmusicplayer.catalogs.Musiclibrary;
import com.example.root.xyzmusicplayer.contentpro;
import com.example.root.xyzmusicplayer.notificationservice;
import com.example.root.xyzmusicplayer.ui.activities.lockscreen;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.google.android.gms.ads.AdView;
import com.kaku.sldv.SlideUnlockView;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;


/**
 * Serves as its own seek bar listener, audio focus listener, Contants.callback (through
 * reloaditems) and lock-player action listener, so one instance receives UI, system and session
 * events alike.
 */
public class MusicService extends MediaBrowserServiceCompat implements SeekBar.OnSeekBarChangeListener, AudioManager.OnAudioFocusChangeListener,Contants.callback, OnActionClickedListener {
    private static final String Tag=OverlayService.class.getSimpleName();
    public MusicService() {
    }
    /**
     * Repeat mode, copied from pref by getNextposition and setrepeating. On an automatic advance,
     * getNextposition reads 2 as replay the current index and 1 as wrap to the start after the
     * last song; any other value stops at the end unless the user asked for the next song.
     */
    int Repeat_Nums;
    int currntpost;
    /**
     * Shuffled copy of all songs built by setLists; on a fresh, non-resuming start it is also
     * saved to pref as the shuffle list.
     */
    ArrayList<song>msufflelist;
    WindowManager mWindowmanger;
    View mview;
    InteractivePlayerView mplayerint;
    allsongadapter madapter;
    TextView titletextview;
    TextView artisttextvie;
    ImageView playpasuelock;
    ImageView lockplaynext;
    ComponentName mediabuttonReceiveComponents;
    ImageView lockplaypevious;
    ImageView blurimage;
     ImageView favorite;
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root id from Musiclibrary with no extras; the package, uid
        // and hints are not consulted.
        return new BrowserRoot(Musiclibrary.getRoot(),null);

    }
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Answers at once with Musiclibrary's item list; parentId is ignored, so each browsed node
        // returns that same list.
        result.sendResult(Musiclibrary.getMediaItem(this));

    }

    /**
     * Returns false both when no player exists yet and when the player's query throws, so callers
     * can ask before onCreate has built the player.
     */
    public boolean isplaying(){

        if(multiPlayer!=null){
            try {
                return multiPlayer.isplaying();

            }catch (Exception e){
                return false;
            }
        }
        return  false;
    }

    @Override
    public void onCustomAction(String action, Bundle extras, Result<Bundle> result) {
        super.onCustomAction(action, extras, result);
    }


    /**
     * Handed to bound clients through musicbind; getService gives them this very service instance,
     * so they call its public methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService(){
            return MusicService.this;
        }
    }

    RemoteControlClient mremotecontrol;

    contentpro con;
    SongAdapter songAdapter;

    ImageView shuffle;
    ImageView repeats;
    ImageView backgrounds;


    /**
     * Current play order, replaced wholesale by setLists, setList, setcurrnlist and the shuffle
     * toggles; songposn indexes into it.
     */
    public ArrayList<song> songs=new ArrayList<>();
    song curr;
    song nextsong;
    private IBinder musicbind=new MusicBinder();
    private Handler mhandler=new Handler();
    /**
     * Index of the playing song within songs; getNextposition, setShuffle, setshuffleposition,
     * setplaynext and the lock overlay's scroll all read it.
     */
    public int songposn;
    /**
     * Set by pause and cleared by play. The phone listener puts it back to false after its own
     * pause, so the call-idle state can tell a call pause from a user pause.
     */
    boolean pause=false;
    boolean pausecall=false;
    /**
     * Set to true by play, by pause and by the call handling, and cleared by stop and onDestroy.
     * Call-idle resumes only while it is true, nothing is playing and pause is false.
     */
    public boolean playingb4=false;
    /**
     * Set by pause and cleared by play. When true, play restarts the loaded player; when false,
     * play goes through ResumeSong and the saved position.
     */
    public boolean setresuming=false;

    private MusicServiceCallbacks musicServiceCallbacks;

    notificationservice notifyservice;
    nowplaying mnowplaying;
    PhoneStateListener mphonestate;
    AudioManager audioManager;
    TextView title; TextView artist; ImageView img; ImageView next;ImageView prp;
    RelativeLayout relative;
    /**
     * When true, play skips ahead with playnext instead of resuming, then clears the flag.
     */
    boolean pausefromnor=false;
    boolean isfavorite=false; boolean pausefromnotification=false;
    song msong;boolean found=false;

    boolean clickfromactivity=false;
    /**
     * Read by setList: when true, songs comes from all songs even if shuffle is on. setcurrnlist
     * refreshes it from pref.
     */
    public boolean playfromlist=false;
    private Looper mServiceLopper;
    private ComponentName mMediaButtonReceiver;
    /**
     * Receives MultiPlayer events and FOCUS_CHANGE messages on the audio-priority worker thread
     * created in onCreate.
     */
    MediaPlayerHandler playerHandler;
    NotificationStateHandler notificationStateHandler;
    MusicNotificationHelper notificationHelper;
    MediaSessionCompat mediaSessionCompat;
    HandlerThread thread;
    /**
     * Handler on the worker looper. updatecurrentposn posts its position save here, and the seek
     * bar callbacks remove mupdatetask from it.
     */
    Mhandler mhandlers;
    /**
     * Set by the lock overlay's play-pause button before it pauses. pause then keeps the overlay
     * receiver registered, and play clears the flag again.
     */
    boolean pausefromlock=false;
    boolean headsetconnected=false;


    /**
     * The engine behind every playback call. It is built in onCreate and handed to QueueItem, so
     * most methods assume onCreate has run.
     */
    MultiPlayer multiPlayer;
    /**
     * Persistent store for shuffle, repeat, positions, the favorites playlist id, song lists, and
     * the Bluetooth and headset options.
     */
    public sharepref pref;

    /**
     * Partial wake lock created in onCreate with reference counting off, so one release undoes any
     * number of acquires.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Second session, created by setupmediasession; its callbacks map transport controls onto the
     * same play, pause, skip and seek methods.
     */
    public MediaSessionCompat MmediaSession;
    /**
     * Equalizer for the current audio session, rebuilt by setEqualizer whenever a song loads or
     * play restarts the player.
     */
    equalizergeneral meqg;


    public MediaPlayer player;

    final String TAG = "MusicService";


    /**
     * Tracks whether bluetoothreceiver is registered, so unreegisterbluetooth unregisters it at
     * most once per registration.
     */
    boolean bluetoothreceverregister=false;
    BroadcastReceiver bluetoothreceiver;
   BroadcastReceiver mediabuttonreceiver;
   /**
    * Marks that a Bluetooth event paused or touched playback; reconnect events resume only while
    * it is set, and then clear it.
    */
   boolean ispausefrombluetooth;

    Bitmap bming=null;
    BitmapDrawable drawable;
    BitmapDrawable mdrawable;
    /**
     * Cached playback position read and written through getcurrposn and setcurrposn; mupdate
     * refreshes it from the player.
     */
    int curreentposn;
    BroadcastReceiver headsetreceiver;
    /**
     * Same once-only unregister guard, for headsetreceiver.
     */
    boolean headsetreceiverregister=false;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Forwards the focus change as arg1 of a FOCUS_CHANGE message, so the reaction runs on the
        // worker thread rather than on the thread that delivered the callback.
        playerHandler.obtainMessage(PlayerHandler.FOCUS_CHANGE, focusChange, 0).sendToTarget();

    }

    /**
     * Command names, matched either against the CMD_NAME extra or, for some, against the intent
     * action in onStartCommand. PLAY_SONG ends in a space, so only an action carrying that
     * trailing space matches it.
     */
    public interface  MediaButommand{
        String NEXT="next";
        String PREVIOUS="previous";
        String PAUSE="pause";
        String PLAY="play";
        String  STOP="stop";
        String  TOGGLE_PAUSE="tooglepause";
        String  TOGGLE_FAVORITE="togglefavourite";
        String   CMD_NAME="command";
        String  FROM_MEDIA_BUTTON="frommediabutton";
        String Resume_song="resume song";
        String Playshuffle="play shuffle";
        String Force_Next_Song="force next song";
        String Force_Next_Album="force next album";
        String PLAY_SONG="play song ";
        String SET_NEXT_SONG="set next song";
        String UPDATE_DETAIL="update detail";
    }
    /**
     * Message codes for the what field of MediaPlayerHandler messages. Within this service only
     * onAudioFocusChange sends one, and it sends FOCUS_CHANGE.
     */
    interface PlayerHandler{
        int TRACK_ENDED=1;
        int RELEASE_WAKELOCK=2;
        int SERVER_DIED=3;
        int FOCUS_CHANGE=4;
        int FADE_DOWN=5;
        int FADE_UP=6;
        int TRACK_WENT_TO_NEXT=7;
        int FADE_DOWN_STOP =8;
        int GO_TO_NEXT=9;
        int GO_TO_PREV=10;
        int SHUFFLE_ALL=11;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // pref is created before anything else, since the receivers registered by initMusicPlayer
        // and every playback path read it.
        pref=new sharepref(this);
        initMusicPlayer();
        // The worker thread runs at the platform's audio thread priority, so player messages are
        // handled ahead of ordinary background work.
        HandlerThread thread=new HandlerThread("xyz thread",Process.THREAD_PRIORITY_AUDIO);
        thread.start();
        // getLooper waits until the started thread has prepared its looper. On a thread that has
        // not been started it would return null, which is why start comes first.
        mServiceLopper=thread.getLooper();
        mhandlers=new Mhandler(mServiceLopper);
        // Both handlers share the worker looper, so player events and posted position saves run in
        // order on one thread.
        playerHandler=new MediaPlayerHandler(this,mServiceLopper);
        notificationStateHandler=new NotificationStateHandler(this);
        notificationHelper=new MusicNotificationHelper(this);
        mediabuttonReceiveComponents=new ComponentName(getPackageName(),MediaIntentReceiver.class.getName());

        TelephonyManager tel=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        multiPlayer=new MultiPlayer(this);
        // Player events go to playerHandler and are therefore handled on the worker thread.
        multiPlayer.setHandler(playerHandler);
        mediaSessionCompat=new MediaSessionCompat(this,"MusicService");
        // The flags ask the session to deliver media buttons, transport controls and queue
        // commands to the callback set below.
        mediaSessionCompat.setFlags(mediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS|
                mediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS|mediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);


        // One builder is kept for the service's lifetime. Each later setState overwrites state,
        // position and speed, while the advertised actions stay these five.
        mplaysbackbuilder=new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY|
                PlaybackStateCompat.ACTION_PLAY_PAUSE|
                PlaybackStateCompat.ACTION_PAUSE|
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT|
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        // Publishes the builder before any setState call, so clients see the builder's default
        // state until playback begins.
        mediaSessionCompat.setPlaybackState(mplaysbackbuilder.build());
        // QueueItem receives the same player instance the service drives, so queue operations and
        // the service act on one player.
        QueueItem.getQueue.getQueueItem().setmultiplayer(multiPlayer);

        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Routes this session's controller commands to the service's own play, pause, skip, seek,
        // shuffle, repeat and favourite methods.
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {

            //init queue
            private final List<MediaSessionCompat.QueueItem>mplaylist=new ArrayList<>();
            // Session queue index: -1 while the session queue is empty, 0 after the first add, and
            // otherwise whatever index the last onPlayFromMediaId extras supplied.
            int queuenum=-1;
            private MediaMetadataCompat mpreparemedia;

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                super.onCommand(command, extras, cb);


            }

            @Override
            public void onPlay() {
                super.onPlay();
                MusicService.this.play();

            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                mpreparemedia= Musiclibrary.getMeta(MusicService.this,Long.toString(QueueItem.getQueue.getQueueItem().getSong().id));
                //set meta data for this track
                mediaSessionCompat.setMetadata(mpreparemedia);

                if((multiPlayer.isplaying())){
                    mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PLAYING,multiPlayer.getPosition(),1.0f);
                    mediaSessionCompat.setPlaybackState(mplaysbackbuilder.build());
                }else {
                    mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PAUSED,multiPlayer.getPosition(),1.0f);
                    mediaSessionCompat.setPlaybackState(mplaysbackbuilder.build());
                }
                // pref's repeat number is handed to the session unchanged.
                mediaSessionCompat.setRepeatMode(MusicService.this.pref.getrepeatno());
                if (MusicService.this.pref.getshuffle()){
                    mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                }else {
                    mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);

                }

                // Runs on the io scheduler. A negative stored id means no favorites playlist is
                // known yet, so one is created and a relay subscription is set up to store its id
                // later.
                new Observable<Boolean>(){
                    @Override
                    protected void subscribeActual(io.reactivex.Observer<? super Boolean> observer) {
                        long id=MusicService.this.pref.getfavoriteid();
                        if (id<0){
                            Contants.createplaylist("Favorites");
                            // The relay is debounced by 150 ms and, having no take, stays
                            // subscribed, so each later playlist emission stores the matching id
                            // again.
                            DataManager.getInstance().getPlaylistRelay().debounce(150,TimeUnit.MILLISECONDS).map(new Function<List<playlist>, Long>() {
                                long fid;
                                playlist  mfavourite;
                                @Override
                                public Long apply(List<playlist> playlists) throws Exception {
                                    // Picks the first playlist whose name contains favorite or
                                    // Favorites. When none matches, fid keeps its default of 0,
                                    // and 0 is stored.
                                    for (playlist p:playlists
                                            ) {
                                        if (p.getName().contains("favorite")||p.getName().contains("Favorites")){
                                            fid=p.getId();
                                            mfavourite=p;
                                            break;
                                        }
                                    }
                                    return fid;
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {

                                pref.setFavoriteid(aLong);
                            });

                            // This read happens straight after subscribing, so it still holds the
                            // old value while the relay has not yet emitted past its 150 ms
                            // debounce.
                            id=pref.getfavoriteid();

                        }
                        // The boolean that Contants.getfound returns for this playlist id and the
                        // queue's current song becomes the favourite flag.
                        observer.onNext(Contants.getfound(MusicService.this.getApplicationContext(),id,QueueItem.getQueue.getQueueItem().getSong().id));
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("com.xyzmusicplayer.favourite_key",aBoolean);
                    isfavorite=aBoolean;
                    mediaSessionCompat.setExtras(bundle);

                });

            }



            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
                // A missing queueindex extra reads as 0, so only an explicit negative index stops
                // the request.
                queuenum=extras.getInt("com.xyzmusicplayer.queueindex");

                if (queuenum<0){
                    return;
                }
                // mediaId picks only the metadata; playsong plays whatever song QueueItem
                // currently points at.
                mpreparemedia=Musiclibrary.getMeta(MusicService.this,mediaId);
                mediaSessionCompat.setMetadata(mpreparemedia);

                if (multiPlayer!=null){
                    // playsong starts the player, then the notification is posted, and the session
                    // is activated only if it is not already active.
                    playsong(true);
                    MusicService.this.startnotification();
                    if(!mediaSessionCompat.isActive()){
                        mediaSessionCompat.setActive(true);
                    }
                }

            }

            @Override
            public void onPause() {
                super.onPause();
                MusicService.this.pause();

            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // The queue update runs before playnext moves the queue, which is the reverse of
                // the order used by the next command in onStartCommand.
                QueueItem.getQueue.getQueueItem().updatesongfornext();
                MusicService.this.playnext(true);


            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                // Same order as skip-to-next, with setCurrentBitmap run after previous has loaded
                // the new song.
                QueueItem.getQueue.getQueueItem().updatesongfornext();
                MusicService.this.previous();
                QueueItem.getQueue.getQueueItem().setCurrentBitmap();

            }

            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);

                multiPlayer.seekTo(pos);
                // The state keeps the player's actual state, at the new position.
                mplaysbackbuilder.setState(multiPlayer.isplaying()?PlaybackStateCompat.STATE_PLAYING:PlaybackStateCompat.STATE_PAUSED,pos,1.0f);
                mediaSessionCompat.setPlaybackState(mplaysbackbuilder.build());



            }

            @Override
            public void onAddQueueItem(MediaDescriptionCompat description) {
                super.onAddQueueItem(description);
                // Each item's id is the description's hashCode; removal builds an item from the
                // same description with the same id.
                mplaylist.add(new MediaSessionCompat.QueueItem(description,description.hashCode()));
                // The first added item sets the index to 0; later adds leave it alone.
                queuenum=queuenum==-1?0:queuenum;
                mediaSessionCompat.setQueue(mplaylist);




            }

            @Override
            public void onSetShuffleMode(int shuffleMode) {
                super.onSetShuffleMode(shuffleMode);
                // The requested mode is not used: setShuffle flips whatever shuffle state pref
                // holds and sets the session's mode itself.
                MusicService.this.setShuffle();



            }

            @Override
            public void onSetRepeatMode(int repeatMode) {
                super.onSetRepeatMode(repeatMode);
                // The mode is stored in pref and the next-song choice is redone before the session
                // reports the mode.
                MusicService.this.setrepeating(repeatMode);
                mediaSessionCompat.setRepeatMode(repeatMode);

            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                // Only the togglefavourite action is handled; it equals
                // MediaButommand.TOGGLE_FAVORITE.
                if (action.contentEquals("togglefavourite")){
                    Toast.makeText(MusicService.this.getApplicationContext(),"on favotite action",Toast.LENGTH_SHORT).show();
                    MusicService.this.setFavorite();
                }
            }

            @Override
            public void onRemoveQueueItem(MediaDescriptionCompat description) {
                super.onRemoveQueueItem(description);
                mplaylist.remove(new MediaSessionCompat.QueueItem(description,description.hashCode()));
                // Emptying the queue puts the index back to -1.
                queuenum=mplaylist.isEmpty()?-1:queuenum;
                mediaSessionCompat.setQueue(mplaylist);

            }
        });
        setSessionToken(mediaSessionCompat.getSessionToken());

        // Pauses for a ringing or answered call and resumes when the line goes idle. Example: if
        // music is playing when the phone rings, pause sets pause and playingb4, and pause is then
        // put back to false; at idle nothing plays, playingb4 is true and pause is false, so play
        // runs. If the user had paused first, the ringing branch skips pause, pause stays true,
        // and idle does not resume.
        mphonestate=new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state==TelephonyManager.CALL_STATE_RINGING){
                    if (multiPlayer.isplaying()){
                        pausecall=true;
                        playingb4=true;
                        pause();
                        pause=false;
                    }
                    // During a call any lock overlay is removed and its screen receiver dropped;
                    // failures are only printed.
                    hideDialog();
                    try {
                        unregisterOverlayReceive();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (state==TelephonyManager.CALL_STATE_IDLE){
                    if (!isplaying()&&playingb4==true&&pause==false){
                        play();
                    }
                }
                else if (state==TelephonyManager.CALL_STATE_OFFHOOK){
                    if (multiPlayer.isplaying()){
                        pause();
                        pause=false;
                        pausecall=true;
                        playingb4=true;               }

                    try {
                        hideDialog();
                        unregisterOverlayReceive();
                    }catch (Exception e){

                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        utils=new Utils();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            setupmediasession();
        }
        setupmediasession();
        // The actions mix two prefix spellings, xzymusicplayer and xyzmusicplayer; mIntentreceiver
        // compares each action against the same spelling used here.
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.xzymusicplayer.service.action.next_action");
        filter.addAction("com.xzymusicplayer.service.action.pause_action");
        filter.addAction("com.xyzmusicplayer.service.action.play");
        filter.addAction("com.xyzmusicplayer.service.favourite_toggle");
        filter.addAction("com.xyzmusicplayer.service.action.prev");
        filter.addAction("com.xzymusicplayer.service.now.playing.pp");
        filter.addAction("com.xzymusicplayer.service.pause_toggle");
        registerReceiver(mIntentreceiver,filter);
        unregisterReceiver(mIntentreceiver);
        final PowerManager powerManager=(PowerManager)getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is tagged with the
        // class name.
        wakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
        wakeLock.setReferenceCounted(false);
    }
    /**
     * Registers the Bluetooth and headset receivers only; the player itself is built later in
     * onCreate.
     */
    public void initMusicPlayer(){
        registerblutoothRecivers();
        registerheadsets();
    }
    //handles playback commands sent by broadcast
    private final BroadcastReceiver mIntentreceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The command comes from the extra named Command or from the action, checked in a
            // fixed order, and the first match wins. For example, an intent with the next_action
            // action calls playnext(true).
            String inten=intent.getAction();
            String cmd=intent.getStringExtra("Command");
            if (MediaButommand.NEXT.equals(cmd)||"com.xzymusicplayer.service.action.next_action".equals(inten)){
                playnext(true);

            }else if (MediaButommand.PREVIOUS.equals(cmd)	||	"com.xyzmusicplayer.service.action.prev".equals(inten)){
                previous();

            }else if (MediaButommand.PAUSE.equals(cmd)	||	"com.xzymusicplayer.service.action.pause_action".equals(inten)){
                pause();

            }else if (MediaButommand.PLAY.equals(cmd)	||	"com.xyzmusicplayer.service.action.play".equals(inten)){
                play();

            }else if (MediaButommand.TOGGLE_FAVORITE.equals(cmd)	||	"com.xyzmusicplayer.service.favourite_toggle".equals(inten)){
                setFavorite();
            }else if (MediaButommand.TOGGLE_PAUSE.equals(cmd)	||	"com.xzymusicplayer.service.pause_toggle".equals(inten)){
                // The toggle uses isplaying, which returns false rather than throwing when the
                // player cannot answer.
                if (isplaying()){
                    pause();
                }else{
                    play();
                }
            }
        }
    };
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Focus is requested on every start. When it is refused, stopSelf is requested, but this
        // intent is still handled below.
        if(requestAudioFocus()==false){
            stopSelf();
        }


        // START_STICKY lets the system restart the service with a null intent after killing it,
        // which is why the intent is checked for null.
        if(intent!=null) {
            String action = intent.getAction();
            String cmd=intent.getStringExtra(MediaButommand.CMD_NAME);

            if (MediaButommand.NEXT.equals(cmd )||"com.xzymusicplayer.service.action.next_action".equals(action)){
                playnext(true);
                // Here the queue update follows the move to the next song, and previous below uses
                // the same order.
                QueueItem.getQueue.getQueueItem().updatesongfornext();

            }else if (MediaButommand.PREVIOUS.equals(cmd )||	"com.xyzmusicplayer.service.action.prev".equals(action)){
                previous();
                QueueItem.getQueue.getQueueItem().updatesongfornext();
            }
            else if (MediaButommand.PAUSE.equals(cmd )||	"com.xzymusicplayer.service.action.pause_action".equals(action)){
                pause();

            }else if (MediaButommand.PLAY.equals(cmd )||	"com.xyzmusicplayer.service.action.play".equals(action)){
                play();
            }else if (MediaButommand.TOGGLE_FAVORITE.equals(cmd)||"com.xyzmusicplayer.service.favourite_toggle".equals(action)){
                setFavorite();
            }else if (MediaButommand.TOGGLE_PAUSE.equals(cmd)||	"com.xzymusicplayer.service.pause_toggle".equals(action)){
                if (multiPlayer.isplaying()){
                    pause();

                }else{
                    play();
                }
            }else if (MediaButommand.UPDATE_DETAIL.equals(cmd)||MediaButommand.UPDATE_DETAIL.equals(action)){
                // Refreshes the notification, session metadata and state through notifychange,
                // then posts the notification a second time through startnotification.
                notifychange(MediaButommand.UPDATE_DETAIL);
                startnotification();
            }else if ("set next song".equals(action )	||	MediaButommand.SET_NEXT_SONG.equals(cmd)){
                // The queue is told the current song completed; setNextSong then prepares the
                // following song and hands its path to the player.
                QueueItem.getQueue.getQueueItem().onCompletetion();
                setNextSong();
            }else if (MediaButommand.PLAY_SONG.equals(action)){
                // Matches only the action, and only when it includes the constant's trailing
                // space.
                playsong(true);
                clickfromactivity=true;

            }else if (MediaButommand.Resume_song.equals(action)){
                // The song is loaded without starting, moved to the position that pause saved, and
                // only then started, so playback begins at that point rather than at zero.
                playsong(false);
                multiPlayer.seekTo(pref.getPosition());
                multiPlayer.start();
                startnotification();
            }else if ("force next song".equals(action)	||	"com.xyzmusicplayer.service.force_next_song".equals(cmd)){
                // Hands over the queue's already chosen next song without asking the queue to
                // prepare it again; the album case below prepares first, through setNextSong.
                setNextsong();
            }else if ("force next album".equals(action)	||	"com.xyzmusicplayer.service.force.next.album".equals(cmd)){
                setNextSong();
            }else if (MediaButommand.Playshuffle.equals(action)||"com.xyzmusicplayer.sevice.play_shuffle".equals(cmd)){
                // shuffle playback requests are accepted but not acted on
            }
        }
        return START_STICKY;
    }

    private PlaybackStateCompat.Builder mplaysbackbuilder;


    Utils utils;

    /**
     * Returns this service; a new binder is made only to reach its outer instance.
     */
    public MusicService getMusicService(){
        return new MusicBinder().getService();
    }
    /**
     * With shuffle off, songs is simply the given list. With shuffle on, the first block picks a
     * saved or fresh order and, when not resuming, saves a fresh shuffle to pref; the second block
     * then always replaces songs and msufflelist with another shuffle of all songs. Exceptions are
     * printed and swallowed.
     */
    public void setLists(ArrayList<song>thesong){
        try{
            //to update song list
            this.songs=thesong;
            if (pref.getshuffle()){
                if (pref.getresuming()){
                    if (!pref.getfromlist()){
                        if (pref.getshufflelist()!=null) {
                            songs=pref.getshufflelist();
                            msufflelist=songs;
                        }
                    }else {
                        songs=pref.getAllsongs();
                    }


                }else {

                    msufflelist=pref.getAllsongs();
                    Collections.shuffle(msufflelist);
                    pref.setshufflelist(msufflelist);
                    songs=pref.getAllsongs();
                }

            }


            if(pref.getshuffle()){
                msufflelist=pref.getAllsongs();
                Collections.shuffle(msufflelist);
                songs=msufflelist;
                Collections.binarySearch(msufflelist,msong, new Comparator<song>() {
                    @Override
                    public int compare(song song, song t1) {
                        return (song.id<t1.id)?-1:(song.id==t1.id)?0:1;
                    }


                });

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Both branches load all songs; only when not playing from a list with shuffle on does the
     * saved shuffle list replace them.
     */
    public void setList(){
        if (playfromlist){
            songs=pref.getAllsongs();

        }else {

            songs=pref.getAllsongs();
            if (pref.getshuffle()) {
                songs=pref.getshufflelist();
            }
        }

    }
    /**
     * Loads all songs and the from-list flag. With shuffle on, the loaded list is reordered in
     * place in either case; with shuffle off, a from-list start just reloads all songs.
     */
    public void setcurrnlist(){
        songs= pref.getAllsongs();
        playfromlist=pref.getfromlist();

        if (playfromlist){
            if (pref.getshuffle()){
                Collections.shuffle(songs);
            }else {
                songs=pref.getAllsongs();

            }
        }else if (pref.getshuffle()){
            Collections.shuffle(songs);
        }
    }



    //set the song
    public void playsong(boolean play){
        Log.i("test","setting mediaplayer");
        player=new MediaPlayer();
        song toplay=msong;
        // With no player, only a toast is shown. Otherwise msong is overwritten by the queue's
        // current song, whose data path becomes the player's source.
        if(multiPlayer!=null){
            msong= QueueItem.getQueue.getQueueItem().getSong();
            multiPlayer.setSource( msong.data);
            // The player's audio session id is saved to pref and to the queue, and setEqualizer
            // below attaches to the same id.
            pref.setSession(multiPlayer.getAudioSession());
            QueueItem.getQueue.getQueueItem().setAudioseesonid(multiPlayer.getAudioSession());
            if (play){

                multiPlayer.start();
                // Posts the notification and publishes the song and the playing state to the
                // session's clients.
                notifychange(MediaButommand.UPDATE_DETAIL);
            }
            // A new equalizer is built for this session on every load and turned on only when play
            // is true; saved band levels are applied inside setEqualizer.
            setEqualizer(multiPlayer.getAudioSession());
            meqg.setuse(play);
            // The screen on, off and user-present receiver is registered on each load, so the
            // lockscreen handling follows every song that is loaded.
            registerOverlayReceiver();
            // Last, the following song is prepared and its path handed to the player through
            // setNextDataSource.
            setNextSong();

        }else{
            Toast.makeText(XYZApplication.getInstance(),"Multiplayer is null",Toast.LENGTH_SHORT).show();
        }
    }
    public void setsong(song thesong){
        msong=thesong;
    }
    public void setsongposn(int songd){
        songposn=songd;
    }
    /**
     * Does nothing; it serves only as the token the seek bar callbacks remove from mhandlers.
     */
    private Runnable mupdatetask=new Runnable() {
        @Override
        public void run() {

        }
    };
    long currentd;
    /**
     * Posts the save to the worker thread, where the position is written to pref only if the
     * player is initialized.
     */
    public void updatecurrentposn() {
        Runnable run=new Runnable() {
            @Override
            public void run() {
                if(multiPlayer.isInitialized()){
                    pref.setCurrentposition((int)multiPlayer.getPosition());
                }
            }
        };
        mhandlers.post(run);
    }
    /**
     * Stops the player, lets the queue advance with the given flag, then loads and always starts
     * the new current song; any exception is printed.
     */
    public void playnext(boolean play){
        try {
            multiPlayer.stop();
            QueueItem.getQueue.getQueueItem().next(play);
            playsong(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the name to a code, then dispatches on the code; only UPDATE_DETAIL leads anywhere,
     * with code 0 calling updatefornext. A null name makes the string switch throw, and that
     * exception is logged.
     */
    public void notifychange(String what){
        int cmd=-1;
        try {
            switch (what){
                case MediaButommand.UPDATE_DETAIL:
                    cmd=0;
                    break;
            }
            switch (cmd){
                case 0:
                    updatefornext();
                    break;
            }
        }catch (Exception e){
            Log.e(TAG,"unable to set detail");
            e.printStackTrace();
        }
    }

    /**
     * Toggles the queue's current song in the favorites playlist. Without a stored playlist id it
     * creates the playlist, waits for the first debounced relay emission, stores the id and calls
     * itself again, which then takes one of the other two paths. With isfavorite true it removes
     * the song, otherwise it inserts it; both paths do the database work on io and update the
     * session extras, the lock player's favourite icon and a toast on the main thread.
     */
    public void setFavorite() {

        try {
            long idtoinsert=pref.getfavoriteid();
            Log.i("test","favourite id "+idtoinsert);
            if(idtoinsert<0){
                new Contants();
                Contants.createplaylist("Favorites");
                // take(1) ends the subscription after one emission, so the recursive call happens
                // only once.
                DataManager.getInstance().getPlaylistRelay().debounce(150,TimeUnit.MILLISECONDS).take(1).map(new Function<List<playlist>, Long>() {
                    long fid;
                    playlist  mfavourite;
                    @Override
                    public Long apply(List<playlist> playlists) throws Exception {
                        for (playlist p:playlists
                                ) {
                            if (p.getName().contains("favorite")||p.getName().contains("Favorites")){
                                fid=p.getId();
                                mfavourite=p;
                                break;
                            }
                        }
                        return fid;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    pref.setFavoriteid(aLong);
                    // With the playlist known, the toggle goes on to add the song.
                    setFavorite();
                });
            }else if (isfavorite){
                new Observable<Boolean>(){

                    @Override
                    protected void subscribeActual(io.reactivex.Observer<? super Boolean> observer) {
                        boolean isremove=Contants.removetrackfromplaylist(XYZApplication.getInstance(),idtoinsert, QueueItem.getQueue.getQueueItem().getSong().id);
                        observer.onNext(isremove);
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                    isfavorite=false;
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("com.xyzmusicplayer.favourite_key",isfavorite);
                    mediaSessionCompat.setExtras(bundle);
                    if (mplayerint!=null){
                        mplayerint.setAction2Selected(false);
                    }
                    String smg=QueueItem.getQueue.getQueueItem().getSong().title+" Removed From Favorite";
                    // Inside the lambda, this is still the service, so the service serves as the
                    // toast's context.
                    Toast.makeText(this,smg, Toast.LENGTH_SHORT).show();
                });

            }else {
                new Observable<Uri>(){

                    @Override
                    protected void subscribeActual(io.reactivex.Observer<? super Uri> observer) {
                        Uri uri=Contants.insertsongtoplaylist(idtoinsert, QueueItem.getQueue.getQueueItem().getSong(),XYZApplication.getInstance());
                        if (uri!=null){
                            observer.onNext(uri);
                        }else {
                            // A failed insert completes without a value, so the subscriber below
                            // runs only with a non-null uri.
                            observer.onComplete();
                        }
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uri -> {

                    if (uri != null) {
                        Log.i("test",uri.toString());
                        isfavorite=true;
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("com.xyzmusicplayer.favourite_key",isfavorite);
                        mediaSessionCompat.setExtras(bundle);
                        if (mplayerint!=null){
                            mplayerint.setAction2Selected(true);
                        }
                        // The title comes from msong, which playsong sets to the queue's current
                        // song.
                        String smg=msong.title+" is added to Favorites";
                        Toast.makeText(this,smg, Toast.LENGTH_SHORT).show();
                    }else {
                        String smg="Error adding "+msong.title+" to Favorites";
                        Toast.makeText(this,smg, Toast.LENGTH_SHORT).show();
                    }

                });
            }

        }catch (Exception e){
            Log.i(TAG,"unable to set favourite");
            e.printStackTrace();
        }
    }
    /**
     * Publishes metadata for the queue's current song, activates the session and reports
     * STATE_PLAYING at the player's position, whatever the player's real state is.
     */
    public void updataMediaMetadata(){
        MediaMetadataCompat metadataCompat=Musiclibrary.getMeta(this,Long.toString(QueueItem.getQueue.getQueueItem().getSong().id));
        mediaSessionCompat.setMetadata(metadataCompat);
        mediaSessionCompat.setActive(true);
        mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PLAYING,multiPlayer.getPosition(),1.0f);
        mediaSessionCompat.setPlaybackState(mplaysbackbuilder.build());

    }
    /**
     * Posts the notification first, then the session metadata and state; it is reached through
     * notifychange's UPDATE_DETAIL code.
     */
    public void updatefornext(){
        startnotification();
        updataMediaMetadata();

    }


    /**
     * Flips pref's shuffle setting and updates the lock icon, a toast and the session's shuffle
     * mode. Turning shuffle off returns to pref's all-songs order and looks up the current song
     * there; turning it on reshuffles through setshuffleposition. Exceptions are printed and
     * swallowed.
     */
    public void setShuffle() {
        try{
            if(pref.getshuffle()){
                pref.setShuffle(false);
                if(mplayerint!=null){
                    mplayerint.setAction1Selected(false);
                }
                String smg="Shuffle off";
                Toast.makeText(this,smg, Toast.LENGTH_SHORT).show();
                mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);

                //get the current absolute position
                ArrayList<song> shufflesong=pref.getAllsongs();

                // Throws when songposn is out of range for all songs; the outer catch absorbs this
                // before the queue is touched.
                song absolutesong=shufflesong.get(songposn);
                //find the song
                //to get the absolute song position
                final Comparator<song> songcomparator=new Comparator<song>() {
                    @Override
                    public int compare(song song, song t1) {
                        return song.title.compareToIgnoreCase(t1.title);
                    }
                };

                // binarySearch by title, ignoring case, finds the song only if the all-songs list
                // is sorted that way; a negative result leaves queue, index and songs unchanged.
                int position=Collections.binarySearch(shufflesong, QueueItem.getQueue.getQueueItem().getSong(),songcomparator);
                if (position>=0){
                    song theone=shufflesong.get(position);
                    // Queue, index and next song are rebuilt around the found position, then the
                    // player is given the new following song.
                    QueueItem.getQueue.getQueueItem().setQueue(shufflesong);
                    QueueItem.getQueue.getQueueItem().setIndex(position);
                    QueueItem.getQueue.getQueueItem().setNext_song();
                    songposn=position;
                    songs=shufflesong;
                    setNextSong();
                }
            }else{
                if(mplayerint!=null){
                    mplayerint.setAction1Selected(true);
                }
                pref.setShuffle(true);
                String smg="Shuffle on ";
                Toast.makeText(this,smg, Toast.LENGTH_SHORT).show();
                mediaSessionCompat.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                setshuffleposition();
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The queue's list is saved as all songs, shuffled, and saved again as the shuffle list. A
     * linear scan then looks for the song whose id matches pref's current id, and that position
     * becomes the queue index. If no id matches, setQueue and setIndex are skipped.
     */
    public void setshuffleposition(){
        songs= QueueItem.getQueue.getQueueItem().getQueue();
        pref.setAllsong(songs);
        Collections.shuffle(songs);
        pref.setshufflelist(songs);
        ArrayList<song> shufflereal=pref.getAllsongs();
        song oldsong=shufflereal.get(this.songposn);
        // find position of the song inorder to change
        int positon=-1;
        for (int i=0;i<songs.size();i++){
            song somesong=songs.get(i);
            if (somesong.getId()==pref.getidinlong()){
                positon=i;
                break;
            }
        }
        if (positon>=0){
            QueueItem.getQueue.getQueueItem().setQueue(songs);
            QueueItem.getQueue.getQueueItem().setIndex(positon);
            setNextSong();
            song newsong=songs.get(positon);
        }
    }
    public  void play_shuffle(){

    }
    int  nextposn;
    /**
     * Example with five songs: songposn 2 gives 3. At songposn 4, a user request gives 0, while an
     * automatic advance gives 0 with repeat 1 and -1 otherwise. With repeat 2, an automatic
     * advance returns songposn, or 0 if that is negative. An empty list also counts as the end,
     * since any songposn of -1 or more reaches size minus one.
     */
    public int getNextposition(boolean playfromuser){
        Repeat_Nums=pref.getrepeatno();
        if (!playfromuser && Repeat_Nums==2){
            return songposn<0?0:songposn;
        }else if (songposn>=songs.size()-1 ){
            if (Repeat_Nums==0&& !playfromuser){
                return  -1;
            }else if (Repeat_Nums!=1&& !playfromuser)
            {
                return -1;
            }else
            {
                return 0;
            }
        }else {
            nextposn=songposn+1;
            return nextposn;
        }
    }
    /**
     * Acts only when playing from a list with shuffle on: it finds msong by id in songs, then
     * clears the from-list flag. If the song is not found, positon stays -1 and Math.abs turns it
     * into index 1.
     */
    public void setposition(){
        final Comparator<song> songcomparator=new Comparator<song>() {
            @Override
            public int compare(song song, song t1) {
                return (int)(song.getId()-t1.getId());
            }
        };

        if (pref.getfromlist()&&pref.getshuffle()){

            int positon=-1;
            for (int i=0;i<songs.size();i++){
                song somesong=songs.get(i);
                if (somesong.getId()==msong.getId()){
                    positon=i;
                    break;
                }

                timerdisposable=null;
                progressdisposable=null;
            }
            songposn=Math.abs(positon);
            pref.setfromlist(false);
        }
    }

    /**
     * Always returns 0.
     */
    public int getprevious(){
        if (pref.getshuffle()){
            pref.getfromlist();
        }
        return 0;
    }

    /**
     * Asks the queue to choose the following song, then passes its path to setNextDataSource, or
     * null when there is none; errors are ignored silently.
     */
    protected void setNextSong() {

        QueueItem.getQueue.getQueueItem().prepareNext(false);
        song nextsong=QueueItem.getQueue.getQueueItem().getNext_song();
        try {
            if(nextsong!=null){

                if (multiPlayer!=null){
                    multiPlayer.setNextDataSource(nextsong.data);
                }
            }else {
                if (multiPlayer!=null){
                    multiPlayer.setNextDataSource(null);
                }

            }
        }catch (Exception e){

        }

    }

    /**
     * Same hand-over as setNextSong, but it uses whatever next song the queue already holds,
     * without calling prepareNext.
     */
    private void setNextsong(){
        song nextsong=QueueItem.getQueue.getQueueItem().getNext_song();
        try {
            if(nextsong!=null){
                if(multiPlayer!=null){
                    multiPlayer.setNextDataSource(nextsong.data);
                }
            }else {
                if (multiPlayer!=null){
                    multiPlayer.setNextDataSource(null);
                }

            }        }catch (Exception e){

        }

    }

    /**
     * Mirror of playnext: stop, step the queue back, then load and start the song.
     */
    public void previous(){
        try {
            multiPlayer.stop();
            QueueItem.getQueue.getQueueItem().previous();
            playsong(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only while playing. It pauses the player and equalizer and shows the play icon on the
     * overlay. It marks pref not playing and sets playingb4, pause and setresuming, so the next
     * play restarts this player. It drops the overlay receiver unless the lock button caused the
     * pause, posts the notification, reports STATE_PAUSED, and saves the position the resume
     * command later seeks to.
     */
    public void pause(){
        try {
            if(multiPlayer.isplaying()){
                multiPlayer.pause();
                if (meqg!=null){
                    meqg.setuse(false);
                }
                if (playpasuelock!=null){
                    playpasuelock.setImageResource(R.drawable.play3);
                }
                curreentposn=getcurrposn();


                pref.setIsplaying(false);
                playingb4=true;
                pause=true;
                setresuming=true;
                if(pausefromlock!=true){
                    unregisterOverlayReceive();
                }
                startnotification();
                mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PAUSED,multiPlayer.getPosition(),1.0f);
                PlaybackStateCompat playbackStateCompat=mplaysbackbuilder.build();
                mediaSessionCompat.setPlaybackState(playbackStateCompat);


                pref.setPosition(getPosition());
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without audio focus. If pausefromnor is set, it advances with playnext instead
     * and clears the flag. Otherwise setresuming chooses between restarting the loaded player with
     * its equalizer, after a pause, and ResumeSong with pref's saved position; both report
     * STATE_PLAYING. Then the overlay receiver is registered and the pause flags are cleared.
     * Exceptions are swallowed without logging.
     */
    public void play(){
        try {
            if(requestAudioFocus()){
                if(!pausefromnor){
                    if (setresuming){
                        if(multiPlayer!=null){
                            multiPlayer.start();
                        }else {
                            Toast.makeText(getApplicationContext(),"multiplayer is null",Toast.LENGTH_SHORT).show();

                        }

                        pref.setSession(multiPlayer.getAudioSession());

                        setEqualizer(multiPlayer.getAudioSession());
                        meqg.setuse(true);

                        setresuming=false;
                        mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PLAYING,multiPlayer.getPosition(),1.0f);
                        PlaybackStateCompat playbackStateCompat=mplaysbackbuilder.build();
                        mediaSessionCompat.setPlaybackState(playbackStateCompat);
                        startnotification();
                    }else {
                        new ResumeSong();
                        mplaysbackbuilder.setState(PlaybackStateCompat.STATE_PLAYING, pref.getPosition(),1.0f);
                        PlaybackStateCompat playbackStateCompat=mplaysbackbuilder.build();
                        mediaSessionCompat.setPlaybackState(playbackStateCompat);
                    }
                    registerOverlayReceiver();
                    pausefromlock=false;
                    pref.setIsplaying(true);
                    playingb4=true;
                    pause=false;

                }else{
                    playnext(true);
                    pausefromnor=false;

                }

            }
        }catch (Exception e){
        }
    }

    public int getcurrposn() {
        return curreentposn;
    }

    public void setcurrposn(int posn) {
        this.curreentposn=posn;
    }

    /**
     * Seeks, and remembers the target in currentd.
     */
    public void seekto(int currentposition){
        multiPlayer.seekTo(currentposition);
        currentd=currentposition;

    }

    public long getDuration(){
        return multiPlayer.getDuration();
    }
    TextView currtime;
    TextView maxtime;
    SeekBar seekbar;

    /**
     * Keeps references to the now-playing views. The service becomes the seek bar's listener, so
     * releasing the bar seeks playback.
     */
    public void setviews(TextView currtime, TextView max ,SeekBar bar,TextView title, TextView artist,ImageView img,ImageView next,ImageView prp,RelativeLayout relative,ImageView favorite,ImageView shuffle,ImageView repeats,ImageView background,ImageView land){
        try{
            this.currtime=currtime;
            this.maxtime=max;
            this.seekbar=bar;
            this.title=title;
            this.artist=artist;
            this.img=img;
            this.next=next;
            this.prp=prp;
            this.relative=relative;
            seekbar.setOnSeekBarChangeListener(this);
            this.favorite=favorite;
            this.shuffle=shuffle;
            this.repeats=repeats;
            this.backgrounds=background;
            this.land_img=land;
        }catch (Exception e){

        }

    }
    ImageView land_img;
    Constraints land_background;
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mhandlers.removeCallbacks(mupdatetask);


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar works in percent. Example: progress 50 on a 215000 ms song gives 215 s, half of
        // that is 107.5, truncated to 107, so the seek goes to 107000 ms. Playback restarts
        // afterwards unless pause is set.
        mhandlers.removeCallbacks(mupdatetask);
        seekto(progressToTimer(seekBar.getProgress(),(int)multiPlayer.getDuration()));
        updateprogressbar();
        if (!pause){
            multiPlayer.start();

        }

    }
    private CompositeDisposable compositeDisposable=new CompositeDisposable();
    private Disposable timerdisposable;
    private Disposable progressdisposable;
    Observable<String> progressobservable;
    /**
     * Each pass saves and emits the formatted position, and completes only while playing. Since
     * repeatUntil resubscribes only after completion, the one-second loop continues only as long
     * as playback does.
     */
    Observable<String> Timer_Observable=new Observable<String>() {
        @Override
        protected void subscribeActual(io.reactivex.Observer<? super String> observer) {
            long currposition=multiPlayer.getPosition();
            pref.setCurrentposition((int) multiPlayer.getPosition());
            observer.onNext(milliSecondsToTimer(currposition));
            if (isplaying()){
                observer.onComplete();
            }
        }
    };
    /**
     * Emits the percentage and completes only while playing; a pass made while paused neither
     * emits nor completes, which holds the 150 ms loop at that pass.
     */
    Observable<Integer> Progress_Observable=new Observable<Integer>() {
        @Override
        protected void subscribeActual(io.reactivex.Observer<? super Integer> observer) {
            if (isplaying()){
                int  progress_=getProgressPercentage(multiPlayer.getPosition(),multiPlayer.getDuration());
                observer.onNext(progress_);
                observer.onComplete();
            }
        }
    };

    /**
     * Starts both polling loops on io, with results delivered on the main thread. A
     * BooleanSupplier that always returns false means repeat without end, and each pass is
     * delayed: 1000 ms for the time and 150 ms for the progress. The time values are discarded,
     * while progress goes to updateprogress. Both disposables join compositeDisposable.
     */
    public void setcurrenttimes(){
        timerdisposable=Timer_Observable.delay(1000,TimeUnit.MILLISECONDS).repeatUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() throws Exception {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {

        });

        progressdisposable=Progress_Observable.delay(150,TimeUnit.MILLISECONDS).repeatUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() throws Exception {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            updateprogress(integer);
        });
        compositeDisposable.addAll(timerdisposable,progressdisposable);
    }
    /**
     * Disposing a CompositeDisposable is final: anything added afterwards is disposed at once, so
     * setcurrenttimes cannot restart the loops after this.
     */
    private void disposecomposite(){
        if (compositeDisposable!=null&&!compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
            Toast.makeText(this,"dispose",Toast.LENGTH_SHORT).show();
        }
    }


    public void updateprogressbar(){
        boolean isplaying=multiPlayer.isplaying();

    }

    /**
     * Long overload; it seeks only when a player exists, unlike the int overload.
     */
    public void seekto(long posn){
        if(multiPlayer!=null){
            multiPlayer.seekTo(posn);
        }

    }



    public boolean isInitialized(){
        return multiPlayer.isInitialized();
    }
    /**
     * Returns 0 when no player exists.
     */
    public long getPosition(){
        return multiPlayer!=null?multiPlayer.getPosition():0;
    }
    /**
     * The lock player shows the player position in whole seconds, not the percentage argument.
     */
    public void updateprogress(int progress){
        if (multiPlayer.isInitialized()){
            if (mplayerint!=null){
                mplayerint.setProgress((int)multiPlayer.getPosition()/1000);
            }

        }
    }
    /**
     * Formats as [h:]m:ss, with minutes not padded. Example: 3723000 ms gives hours 1, minutes 2
     * and seconds 3, so 1:2:03; 125000 ms gives 2:05.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }
    /**
     * Works in whole seconds: the duration is truncated to seconds before the percentage is taken
     * and the result is truncated again, so the returned time is always a multiple of 1000 ms.
     */
    public  int progressToTimer(int progress,int  totalDuration){
        totalDuration = totalDuration / 1000;
        int currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
    public void setPositionProgress(int progress){

        seekbar.setProgress(progress);
    }
    /**
     * Both times are truncated to whole seconds first. Example: 90500 of 215000 ms gives 90/215 =
     * 41.86, returned as 41. With a duration under one second the divisor is 0: a position of 0
     * gives NaN, which intValue turns into 0, and a larger position gives infinity, which becomes
     * Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currenDuration,long totalDuration){
        Double percentage=0.0;
        long currentseconds=(int)(currenDuration/1000);
        long totalseconds=(int)(totalDuration/1000);
        //calculate percentage
        percentage=(((double)currentseconds)/totalseconds)*100;
        return percentage.intValue();
    }
    public int getRepeat_Nums() {
        return Repeat_Nums;
    }
    public  song getcurrentsong(){
        return  msong;
    }
    /**
     * msong must be set and its duration must be a decimal string, or parseInt throws. The method
     * resets the cached artwork and checks favourites off the main thread. It loads the album art
     * with Glide into the portrait image, or into the landscape one when the portrait image is
     * absent, and syncs the shuffle icon.
     */
    public void setdetails() {

        int durations=Integer.parseInt(msong.getDuration());
        int so=durations/1000%60;
        int m=durations/60000%60;
        int h=durations/3600000%24;
        if(h!=0){
            final String s=String.format("%01d:%02d:%02d",h,m,so);
        }else{
            if (m!=0){
                final String d=String.format("%02d:%02d",m,so);
            }else{
                final String d1=String.format("%02d",so);
            }
        }


        mdrawable=null;
        drawable=null;
        bming=null;
        Observable<Boolean> observable=new Observable<Boolean>() {

            @Override
            protected void subscribeActual(io.reactivex.Observer<? super Boolean> observer) {
                // Same favourites lookup as in onPrepare, but for msong rather than the queue's
                // song.
                long id=pref.getfavoriteid();
                if (id<0){
                    Contants.createplaylist("Favorites");
                    DataManager.getInstance().getPlaylistRelay().debounce(150,TimeUnit.MILLISECONDS).map(new Function<List<playlist>, Long>() {
                        long fid;
                        playlist  mfavourite;
                        @Override
                        public Long apply(List<playlist> playlists) throws Exception {
                            for (playlist p:playlists
                                    ) {
                                if (p.getName().contains("favorite")||p.getName().contains("Favorites")){
                                    fid=p.getId();
                                    mfavourite=p;
                                    break;
                                }
                            }
                            return fid;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {

                        pref.setFavoriteid(aLong);
                    });

                    id=pref.getfavoriteid();

                }
                observer.onNext(Contants.getfound(MusicService.this.getApplicationContext(),id,msong.id));


            }
        };

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            // A found song selects the favourite icon; otherwise found and isfavorite are cleared.
            if (aBoolean){
                if (mplayerint!=null){
                    mplayerint.setAction2Selected(true);
                }
                isfavorite=true;

            }else{
                found=false;
                isfavorite=false;
                if (mplayerint!=null){
                    mplayerint.setAction2Selected(false);
                }

            }
        });
        if (backgrounds!=null){
            backgrounds.setVisibility(View.INVISIBLE);
        }
        if (img!=null){
            // The art URI is the media store's album-art path plus the album id;
            // R.drawable.musicid is shown if loading fails.
            Glide.with(getApplication()).load("content://media/external/audio/albumart/"+msong.getAlbumid()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.musicid).into(img);
        }else {
            Glide.with(getApplication()).load("content://media/external/audio/albumart/"+msong.getAlbumid()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.musicid).into(land_img);

        }
        try {
            if(pref.getshuffle()){
                if (mplayerint!=null){
                    mplayerint.setAction1Selected(true);
                }
            }else {
                if (mplayerint!=null){
                    mplayerint.setAction1Selected(false);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        int num=Repeat_Nums;
    }
    /**
     * Acts only while playing: writes the given time text and saves the player's position to the
     * cache and to pref.
     */
    void mupdate(String timetext){
        if(multiPlayer.isplaying()){
            long currente=multiPlayer.getPosition();
            currtime.setText(timetext);

            setcurrposn((int) multiPlayer.getPosition());
            pref.setCurrentposition((int) multiPlayer.getPosition());




        }
    }

    /**
     * Handler bound to the worker looper. Posted runnables, such as the one from
     * updatecurrentposn, run on that thread, and messages are only compared against update.
     */
    private class Mhandler extends Handler{
        public Mhandler(Looper looper){
            super(looper);

        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg!=null){
                msg.obj.toString().equalsIgnoreCase("update");
            }
        }
    }

    /**
     * Pauses through pause, pauses the player a second time, and removes the overlay receiver
     * regardless of pausefromlock.
     */
    public void updateresume(){
        pause();
        multiPlayer.pause();
        unregisterOverlayReceive();
    }
    /**
     * Legacy focus request on the music stream for indefinite gain, with this service as the
     * listener, so later focus changes arrive in onAudioFocusChange.
     */
    private boolean requestAudioFocus() {
        Log.i("test","request for focus");
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int result=audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        if (result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            Log.i("test","focus is granted");

            return true;
        }else{
            Log.i("test","focus is not granted");
            return false;
        }
    }
    /**
     * Returns true when the framework reports the abandon as granted.
     */
    private  boolean  removeAudioFocus(){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED==audioManager.abandonAudioFocus(this);
    }

    /**
     * No-op implementation of Callback.
     */
    public class MusicServiceCallbacks implements  Callback{

        @Override
        public void updateNotification() {

        }

        @Override
        public void notifyChange(String what) {

        }
    }


    public interface Callback{
        //to update notification
        void updateNotification();
        void notifyChange(String what);

    }




    /**
     * Pauses when audio is about to become noisy, such as when output leaves headphones; it
     * receives events only after registerbecomingNoisyreceiver runs.
     */
    private BroadcastReceiver becomingnosisyreceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };
    private void registerbecomingNoisyreceiver(){
        IntentFilter filter=new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingnosisyreceiver,filter);
    }
    /**
     * Builds a service PendingIntent whose action onStartCommand matches. Request code and flags
     * are both 0, yet intents for different actions stay distinct, because the action takes part
     * in PendingIntent matching.
     */
    public  static PendingIntent retrievePlaybackAction(Context context,String action){
        final ComponentName componentName=new ComponentName(context,MusicService.class);
        Intent intent=new Intent(action);
        intent.setComponent(componentName);
        return PendingIntent.getService(context,0,intent,0);
    }
    public void seektoposn(int posn) {
        if(multiPlayer!=null){
            multiPlayer.seekTo(posn);
        }

    }

    /**
     * Creates the second session with its own transport callbacks. getRemoteControlClient can
     * return null, so the legacy transport flags are set only when a client exists.
     */
    public void setupmediasession(){

        MmediaSession=new MediaSessionCompat(this,"xyz");
        RemoteControlClient remote=(RemoteControlClient)MmediaSession.getRemoteControlClient();
        MmediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS|
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS|MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        if (remote!=null){
            remote.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS|RemoteControlClient.FLAG_KEY_MEDIA_PLAY|
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE|RemoteControlClient.FLAG_KEY_MEDIA_PAUSE|
                    RemoteControlClient.FLAG_KEY_MEDIA_STOP|RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        }
        MmediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPlay() {
                MusicService.this.play();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                super.onPlayFromUri(uri, extras);
            }

            @Override
            public void onSkipToQueueItem(long id) {
                super.onSkipToQueueItem(id);
            }

            @Override
            public void onPause() {
                super.onPause();
                MusicService.this.pause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                MusicService.this.playnext(true);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                MusicService.this.previous();

            }

            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                // The long position is converted through its decimal string, so values beyond
                // Integer.MAX_VALUE ms, about 24.8 days, throw NumberFormatException.
                MusicService.this.seekto(Integer.valueOf(Long.toString(pos)));

            }
        });
    }
    /**
     * Builds a receiver for media button broadcasts, with filter priority 1, that acts on the
     * player directly. Pause and play act only when they change the state, play-pause toggles, and
     * next and previous go through playnext and previous. It does not update the session state or
     * the notification.
     */
    private void registermediabuttonreceiver(){
        final IntentFilter mediafilter=new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        mediafilter.setPriority(1);
        mediabuttonreceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(getApplicationContext(),"receive from media button",Toast.LENGTH_SHORT).show();
                final String deation=intent.getAction();
                if (!Intent.ACTION_MEDIA_BUTTON.equals(deation) ){
                    return;
                }
                // Intents without a key event are ignored.
                KeyEvent keyEvent=(KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent==null){
                    return;
                }
                int keycode=keyEvent.getKeyCode();
                if (keycode==keyEvent.KEYCODE_MEDIA_PAUSE){
                    if (multiPlayer.isplaying()){
                        multiPlayer.pause();
                    }
                }else if (keycode==keyEvent.KEYCODE_MEDIA_PLAY){

                    if (!multiPlayer.isplaying()){
                        multiPlayer.start();
                    }
                }else if (keycode==keyEvent.KEYCODE_MEDIA_PLAY_PAUSE){

                    if (multiPlayer.isplaying()){
                        multiPlayer.pause();
                    }else {
                        multiPlayer.start();
                    }
                }else if (keycode==keyEvent.KEYCODE_MEDIA_NEXT){
                    playnext(true);
                }else if (keycode==keyEvent.KEYCODE_MEDIA_PREVIOUS){
                    previous();
                }
                registerReceiver(mediabuttonreceiver,mediafilter);

            }
        };

    }
    private void unregistermediabuttonreceiver(){
        if (mediabuttonreceiver!=null){
            unregisterReceiver(mediabuttonreceiver);
        }
    }
    /**
     * Nothing happens unless pref's pause-on-disconnect option is on; the resume rules are nested
     * inside it, so resuming needs both options. An ACL disconnect pauses without setting
     * ispausefrombluetooth, whereas every A2DP state change sets it.
     */
    private void registerblutoothRecivers(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothreceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean pausebluetoothdisonnect=pref.getpausebluetoothdisonnected()?true:false;
                if (pausebluetoothdisonnect){

                    if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
                        pause();

                    }
                    //when a device disconnects, a2dp reports the state change before the link drops,
                    // so an extra state of 0 means it is still disconnected
                    if(intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)){
                        int extra=intent.getExtras().getInt(BluetoothProfile.EXTRA_STATE);
                        if (extra==BluetoothProfile.STATE_DISCONNECTED){
                            pause();
                        }
                        ispausefrombluetooth=true;
                    }
                    //to check for headset as well
                    if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)){
                        int extra=intent.getExtras().getInt(BluetoothProfile.EXTRA_STATE);
                        if (extra==BluetoothProfile.STATE_DISCONNECTED||extra==10){
                            pause();
                            ispausefrombluetooth=true;
                        }
                    }
                    boolean resumebluetoothconnect=pref.getresumebluetoothconnected()?true:false;
                    // With resume-on-connect on, an A2DP connect, an ACL connect or a headset
                    // connect resumes playback only while ispausefrombluetooth is set, and then
                    // clears it, so one pause is followed by at most one resume.
                    if (resumebluetoothconnect==true){
                        //check if user connected to a2dp
                        if (intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)){
                            int extra=intent.getExtras().getInt(BluetoothProfile.EXTRA_STATE);
                            if (extra==BluetoothProfile.STATE_CONNECTED&&ispausefrombluetooth){
                                play();
                                ispausefrombluetooth=false;
                            }
                        }if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                            if (ispausefrombluetooth){
                                play();
                                ispausefrombluetooth=false;
                            }

                        }if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)){
                            int extra=intent.getExtras().getInt(BluetoothProfile.EXTRA_STATE);
                            if ((extra==BluetoothProfile.STATE_CONNECTED||extra==12)&&ispausefrombluetooth){
                                play();
                                ispausefrombluetooth=false;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(bluetoothreceiver,filter);
        bluetoothreceverregister=true;
    }
    /**
     * Headset plug broadcasts carry state 0 for unplugged and 1 for plugged. Unplugging pauses and
     * sets ispausedfromheadset when the pause-on-disconnect option is on; plugging in resumes only
     * if that flag is set and the resume option is on.
     */
    private void registerheadsets(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetreceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){
                    int state=intent.getIntExtra("state",-1);
                    switch (state){
                        case 0:
                            boolean headsetdisconnected=pref.getheadsetdisconnect()?true:false;
                            if (headsetdisconnected){
                                // The state the system replays on registration is not an unplug,
                                // so it is ignored.
                                if(!isInitialStickyBroadcast()){
                                    ispausedfromheadset=true;
                                    pause();
                                }
                                // Unplugging clears clickfromactivity whenever the pause option is
                                // on, even for the replayed state.
                                clickfromactivity=false;
                            }
                            break;
                        case 1:
                            boolean headsetresumeconnected=pref.getHeadsetresumeconnect()?true:false;
                            if(headsetresumeconnected&&ispausedfromheadset){
                                play();
                                ispausedfromheadset=false;
                            }
                            break;
                    }
                }
            }
        };
        registerReceiver(headsetreceiver,filter);
        headsetreceiverregister=true;

    }
    boolean ispausedfromheadset;

    public void unreegisterbluetooth(){
        if (bluetoothreceverregister){
            unregisterReceiver(bluetoothreceiver);
            bluetoothreceverregister=false;
        }
    }
    private void  unregisterheadset(){
        if (headsetreceiverregister){
            unregisterReceiver(headsetreceiver);
            headsetreceiverregister=false;
        }
    }



    /**
     * Two steps, in order: a START_FOREGROUND message goes to notificationStateHandler, then the
     * helper posts the foreground notification for the queue's current song, with the player's
     * playing state and the session. Errors are only printed.
     */
    public void startnotification(){
        try {

            notificationStateHandler.sendEmptyMessage(NotificationStateHandler.START_FOREGROUND);
            notificationHelper.startforeground(this,QueueItem.getQueue.getQueueItem().getSong(),multiPlayer.isplaying(),mediaSessionCompat);
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    /**
     * With pause true, STOP_FOREGROUND is sent to notificationStateHandler after 1500 ms.
     * Otherwise stopForeground runs now, and removenotification decides whether the notification
     * is removed. Errors are ignored.
     */
    public void stopnotification(boolean removenotification,boolean pause){

        try {
            if (pause==true){
                notificationStateHandler.sendEmptyMessageDelayed(NotificationStateHandler.STOP_FOREGROUND,1500);
            }else {
                stopForeground(removenotification);
            }
        }catch (Exception e){


        }
    }
    /**
     * Creates and registers the legacy remote control client once, aimed at mMediaButtonReceiver;
     * every call then sets the four transport flags.
     */
    public void setupremotecontrol(){
        if(mremotecontrol==null){
            Intent intent=new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setComponent(mMediaButtonReceiver);
            PendingIntent mediabuttonIntent=PendingIntent.getBroadcast(this,0,intent,0);
            mremotecontrol=new RemoteControlClient(mediabuttonIntent);
            audioManager.registerRemoteControlClient(mremotecontrol);
        }
        mremotecontrol.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS|
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY|
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE|
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT
        );
    }
    /**
     * Reads the album art for songs[songposn] from the media store through a file descriptor;
     * returns null when there is no art or anything fails, including an out-of-range songposn.
     */
    private Bitmap getbitmap(){
        song curr=this.songs.get(this.songposn);
        Bitmap bitmap=null;
        try{
            final Uri artworkuri=Uri.parse("content://media/external/audio/albumart/");
            Uri jAlbumArtUri= ContentUris.withAppendedId(artworkuri,curr.getAlbumid());
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(jAlbumArtUri, "r");
            if (pfd != null)
            {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }
        }catch (Exception e){

        }

        return  bitmap;
    }

    /**
     * Pauses the player rather than releasing it, marks pref not playing and clears playingb4, so
     * the call-idle path will not resume playback.
     */
    public void stop(){

        if (multiPlayer!=null)
        {       multiPlayer.pause();
            curreentposn=getcurrposn();
            pref.setIsplaying(false);
            playingb4=false;

        }
    }


    /**
     * Stores the mode and re-prepares the next song, since repeat changes which song follows;
     * errors are ignored.
     */
    public void setrepeating(int repeatMode) {
        this.Repeat_Nums=repeatMode;
        try {
            pref.setRepeatno(Repeat_Nums);
            setNextSong();
        }catch (Exception e){

        }
    }
    /**
     * Drops the overlay, Bluetooth and headset receivers and clears playingb4.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playingb4=false;
        unregisterOverlayReceive();
        unreegisterbluetooth();
        unregisterheadset();

    }

    /**
     * Inserts the song after the current one and moves songposn onto it. Example: songposn 3
     * inserts at index 4 and songposn becomes 4. The add throws when songposn+1 exceeds the list
     * size.
     */
    public void setplaynext(song thesong){
        songs.add(++songposn,thesong);
    }



    //to remove the notification
    public void closenotification(){
        // Sends the stop_background action, with the position, the list and a not-playing flag, to
        // notificationservice, then clears pref's bind flag.
        try {
            Intent playnotification=new Intent(this,notificationservice.class);
            playnotification.putExtra("currentsong",songposn);
            playnotification.putExtra("songlist",songs);
            playnotification.putExtra("isplaying",false);
            playnotification.setAction("com.xyzmusicplayer.service.action.stop_background");
            startService(playnotification);
            pref.setbind(false);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }
    private  void unregisterallreceiver(){
        unreegisterbluetooth();
        unregisterheadset();
        unregisterOverlayReceive();
    }

    /**
     * When the app's task is removed while the player is idle, the foreground notification is
     * removed at once; the equalizer is closed in either case.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (multiPlayer!=null){
            if (!multiPlayer.isplaying()){
                stopnotification(true,false);
            }
        }
        if (meqg!=null){
            meqg.closeEqualizer();
        }

    }

    /**
     * Each call makes a new equalizergeneral for the session id, and the band count comes from it.
     */
    public void setEqualizer(int session_id){
        meqg=new equalizergeneral(this,session_id);


        meqg.lowerlevel();
        meqg.higherlevel();
        short bands=meqg.getnumofbands();

        short[]currentprogress=pref.getCurrentprogress();
        // Saved levels go to the bands the saved array holds, at most as many as the equalizer has.
        if (currentprogress!=null){
            // Example: with five bands and three saved levels, bands 0 to 2 are updated.
            for (short i=0;i<bands&&i<currentprogress.length;i++){
                meqg.updateband(i,currentprogress[i]);
            }
        }

    }

    FastScrollRecyclerView upnextsongs;


    /**
     * Builds the full-screen lock overlay and adds it to the window manager. The slide view
     * dismisses it, the buttons drive play, pause, next and previous, the interactive player gets
     * duration and progress in seconds, and the up-next list shows the shuffle list or the queue.
     */
    public void showDialog(){

        mWindowmanger= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mview= View.inflate(getApplicationContext(),R.layout.lockactivity,null);
        mview.setTag( Tag);
        int dialogMarginTop = getApplicationContext().getResources().getDisplayMetrics().heightPixels/2;
        TextView tv =  ((TextView) mview.findViewById(R.id.shimmer_tv));
        SlideUnlockView mUnlockStopAlarmView = (SlideUnlockView) mview.findViewById(R.id.unlockview);
        mUnlockStopAlarmView.setSlidingTipListener(new SlideUnlockView.SlidingTipListener() {
            @Override
            public void onSlidFinish() {

                hideDialog();
            }
        });
        blurimage=(ImageView)mview.findViewById(R.id.playingblur);
        titletextview=(TextView)mview.findViewById(R.id.musictitle);
        artisttextvie=(TextView)mview.findViewById(R.id.lockartistname);
        mplayerint=(InteractivePlayerView) mview.findViewById(R.id.interactivePlayerView);
        lockplaynext=(ImageView)mview.findViewById(R.id.locknext);
        lockplaypevious=(ImageView)mview.findViewById(R.id.lockprevious);
        upnextsongs=(FastScrollRecyclerView)mview.findViewById(R.id.songlist);
        playpasuelock=(ImageView)mview.findViewById(R.id.lockpp);
        blurimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playpasuelock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiPlayer.isplaying()){
                    // pausefromlock is set before pause, so the overlay receiver stays registered.
                    pausefromlock=true;
                    pause();
                }else {
                    play();
                }
            }
        });
        lockplaynext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playnext(true);
            }
        });

        lockplaypevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });
        // The cast applies before the division, so the maximum is the int duration in whole
        // seconds.
        mplayerint.setMax((int)multiPlayer.getDuration()/1000);
        if (multiPlayer.isplaying()){
            playpasuelock.setImageResource(R.drawable.pause2);
        }else {
            playpasuelock.setImageResource(R.drawable.play3);
            // Only a paused player takes its progress from pref's saved position.
            mplayerint.setProgress(pref.getcurrentposition()/1000);
        }

        // The shimmer text's first compound drawable must be an AnimationDrawable for the cast
        // below to succeed.
        mlocksongs=new ArrayList<>();

        ((AnimationDrawable) tv.getCompoundDrawables()[0]).start();
        if (pref.getshuffle()){
            mlocksongs=pref.getshufflelist();
            if (mplayerint!=null){
                mplayerint.setAction1Selected(true);
            }
        }else {
            mlocksongs=QueueItem.getQueue.getQueueItem().getQueue();
            if (mplayerint!=null){
                mplayerint.setAction1Selected(false);
            }
        }
        // Repeat values 0, 1 and 2 each choose an icon; any other value leaves the view's default.
        if (pref.getrepeatno()==0){
            mplayerint.setActionThreeImage(R.drawable.nor,R.drawable.nor);
            mplayerint.setAction3Selected(true);
        }else if (pref.getrepeatno()==1){
            mplayerint.setActionThreeImage(R.drawable.repeat1,R.drawable.repeat1);
            mplayerint.setAction3Selected(true);
        }else if (pref.getrepeatno()==2){
            mplayerint.setActionThreeImage(R.drawable.re1,R.drawable.re1);
            mplayerint.setAction3Selected(true);
        }
        // The favourite icon starts unselected each time the overlay is shown.
        isfavorite=false;
        if (mplayerint!=null){
            mplayerint.setAction2Selected(isfavorite);
        }
        // Songs are copied into an Object list for SongAdapter.
        ArrayList<Object> songlist=new ArrayList<>();
        songlist.clear();
        songlist.addAll(mlocksongs);


        songAdapter=new SongAdapter(songlist,upnextsongs,this,7,10);
        LinearLayoutManager llm=new LinearLayoutManager(this);
        upnextsongs.setLayoutManager(llm);
        upnextsongs.setAdapter(songAdapter);
        upnextsongs.scrollToPosition(songposn);

        AnimationUtils.loadAnimation(this,R.anim.right_slide);
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; the flags show the
        // window over the keyguard and keep the screen on.
        final  WindowManager.LayoutParams params= new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.RGBA_8888);
        // updatelock fills the views before the overlay is added.
        updatelock();

        mWindowmanger.addView(mview,params);
    }

    /**
     * Removes the overlay only while one is shown; mview is then nulled, so a second call does
     * nothing.
     */
    private void hideDialog(){

        if(mview!=null&&mWindowmanger!=null){

            mWindowmanger.removeView(mview);
            mview=null;
        }

    }
    ArrayList<song>mlocksongs;
    AdView mlockads;
    /**
     * Listens for screen on, screen off and user present; play and playsong call this every time
     * they start playback.
     */
    public void registerOverlayReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(overlayReceiver,filter);
    }
    /**
     * Screen on starts the lockscreen activity when pref's lock option is on; screen off and user
     * present remove the overlay.
     */
    private BroadcastReceiver overlayReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action=intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)){
                try {
                    if (multiPlayer!=null){
                        boolean lockon=pref.getlockscreen();
                        if (lockon){
                            Intent lockintent=new Intent(getApplicationContext(),lockscreen.class);
                            // Starting an activity from a service context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            lockintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(lockintent);
                            Log.i("detect","show layout");
                        }


                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (action.equals(Intent.ACTION_SCREEN_OFF)){
                try {
                    hideDialog();
                    Log.i("detect","screen off");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else if (action.equals(Intent.ACTION_USER_PRESENT)){
                try {
                    hideDialog();
                }catch (Exception e){

                }
                Log.i("detect","User Present");
            }
        }
    };
    /**
     * The overlay is removed first. Unregistering a receiver that is not registered throws, and
     * that exception is swallowed here.
     */
    public void unregisterOverlayReceive(){
        try {
            hideDialog();
            unregisterReceiver(overlayReceiver);
        }catch (Exception e){


        }
    }

    /**
     * Refills the lock list from the shuffle list or from all songs, to match pref, and syncs the
     * shuffle icon; only the non-shuffle branch notifies madapter. Errors are ignored.
     */
    @Override
    public void reloaditems() {
        try {
            if (mlocksongs!=null){
                mlocksongs.clear();
                if(pref.getshuffle()){

                    mlocksongs.addAll(pref.getshufflelist());
                    if (mplayerint!=null){
                        mplayerint.setAction1Selected(true);
                    }
                }else if (pref.getshuffle()!=true){

                    mlocksongs.addAll(pref.getAllsongs());
                    if (mplayerint!=null){
                        mplayerint.setAction1Selected(false);
                    }
                    madapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){


        }
    }
    /**
     * Scrolls the up-next list to songposn and fills in the title, artist, cover fallback, maximum
     * in seconds and pause icon from the queue's current song. Each view is used only if present,
     * and errors are printed.
     */
    public  void updatelock(){
        try {
            if (upnextsongs!=null){
                upnextsongs.scrollToPosition(songposn);
            }
            song currsong=QueueItem.getQueue.getQueueItem().getSong();
            if (titletextview!=null)
                titletextview.setText(""+currsong.getTitle());
            if (artisttextvie!=null){
                artisttextvie.setText(""+currsong.getAritist());
            }
            if (mplayerint!=null){
                Bitmap ming=null;
                try {
                    Uri uris=Uri.parse("content://media/external/audio/albumart/");
                    Uri uri= ContentUris.withAppendedId(uris,currsong.getAlbumid());
                    ParcelFileDescriptor pfds=getContentResolver().openFileDescriptor(uri,"r");
                    if (pfds!=null){
                        FileDescriptor fd=pfds.getFileDescriptor();
                        ming= BitmapFactory.decodeFileDescriptor(fd);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Only a missing cover changes the drawable, and it changes to the default.
                if (ming==null){
                    mplayerint.setCoverDrawable(R.drawable.musicid);
                }
                blurimage.setVisibility(View.INVISIBLE);
                mplayerint.setMax((int)multiPlayer.getDuration()/1000);
                playpasuelock.setImageResource(R.drawable.pause2);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Action 1 toggles shuffle and refreshes the lock list; action 2 toggles the favourite.
     */
    @Override
    public void onActionClicked(int id) {
        switch (id){
            case 1:
                setShuffle();
                reloaditems();
                break;
            case 2:
                setFavorite();
                boolean current=isfavorite?true:false;
                break;
        }
    }
    /**
     * Decodes msong's album art, or the default image when none loads, stores a blurred copy in
     * pref, and passes the title to utils.
     */
    private void setUtilcurrent(){
        if (msong!=null){

            mdrawable=null;
            drawable=null;
            bming=null;
            try {
                final Uri artworkuri=Uri.parse("content://media/external/audio/albumart/");
                Uri jAlbumArtUri= ContentUris.withAppendedId(artworkuri,msong.getAlbumid());
                ParcelFileDescriptor pfd = getApplicationContext().getContentResolver().openFileDescriptor(jAlbumArtUri, "r");
                if (pfd != null)
                {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bming = BitmapFactory.decodeFileDescriptor(fd);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (bming!=null){
                Bitmap blur= setblur.blur(getApplicationContext(),bming);
                mdrawable=new BitmapDrawable(blur);
                drawable=new BitmapDrawable(bming);
            }else {
                bming= BitmapFactory.decodeResource(getResources(),R.drawable.musicid);
                Bitmap blur= setblur.blur(getApplicationContext(),bming);
                mdrawable=new BitmapDrawable(blur);
                drawable=new BitmapDrawable(bming);
            }
            pref.setCurrentbitmaps(mdrawable);

        }
        utils.setCurrent_songTitle(msong.getTitle());
    }
}
