/*
 * Binds a mixed list of songs and native ad views to a RecyclerView, and runs the actions in each
 * song row's overflow menu. Every bind, count and menu action reads alldata. In alldata, positions
 * that are positive multiples of spacebetweenAds hold UnifiedNativeAdView objects and every other
 * position holds a song. Opening a row's overflow menu records that row's position in id, and
 * popupmenuonclicklister then acts on alldata.get(id): it can set a ringtone, share, queue,
 * favourite, remove from a playlist, edit tags or delete the file. Playlist choices go through
 * showpopup and createplaylist, which read playlists from DataManager's relay and write them
 * through Contants.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Jaudiotagger.editinfo;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.example.root.xyzmusicplayer.plistadapter;
import com.example.root.xyzmusicplayer.ui.Fragments.PlaylistNameComparator;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.l4digital.fastscroll.FastScroller;
import com.squareup.picasso.Picasso;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as FastScroller's section indexer, giving it the first letter of each song title
 * through getSectionText.
 */
public class SongAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {
    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder inflates
     * native_ad_view for ads or allsonglist for songs to match.
     */
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private static final int DATA_VIEW_TYPE = 0;
    /**
     * Filled by the two constructors that take a song list; binding, counting and menu actions
     * read alldata instead.
     */
    ArrayList<song> songs;
    /**
     * Static, so every constructor call replaces the RecyclerView held for all instances of this
     * adapter.
     */
    static RecyclerView rv;
       Context context;
       sharepref pref;
       /**
        * Set to the menu row's position when a remove action succeeds.
        */
       int removeid;
       /**
        * Receives row clicks through ViewHolder.onClick. It must be non-null before any row is
        * tapped, because the click handler calls it without a check.
        */
       RecycleViewListener.ClickListener listener =null;
       Contants.callback songcall;
       /**
        * Chooses row styling and menu. 7 gives white text and a hidden overflow button, 4 and 5
        * give the favourites menu, and 5 also makes remove act on the stored favourites playlist.
        */
       int layoutnum;
       private List<Object> madviewset = new ArrayList<>();
       /**
        * Ad spacing: 0 or less means no ad rows. With 5, positions 5, 10 and 15 are ad rows, and 0
        * to 4 and 6 to 9 are songs.
        */
       private int spacebetweenAds;
       /**
        * Adapter position of the row whose popup menu was last opened; every menu action reads
        * alldata.get(id). Only showpopupmenu sets it, so rows bound meanwhile leave it alone.
        */
       int id;
       /**
        * Rows in adapter order; a null list shows zero rows. Entries at ad positions must be
        * UnifiedNativeAdView and all others song, or the casts in onBindViewHolder fail and the
        * row is skipped.
        */
       ArrayList<Object> alldata ;

    /**
     * Leaves alldata and spacebetweenAds unset, and getItemCount reports zero while alldata is
     * null.
     */
    public SongAdapter(ArrayList<song> songs, RecyclerView rv, Context context, int layoutnum) {
        this.songs = songs;
        this.rv = rv;
        this.context = context;
        pref = new sharepref(context);
        this.layoutnum = layoutnum;
    }

    /**
     * The only constructor that fills alldata and the ad spacing. listener stays null here until
     * setListener is called.
     */
    public SongAdapter(ArrayList<Object> alldata , RecyclerView rv, Context context, int layoutnum,int spacebetweenAds) {
           this.alldata=alldata;
           this.rv=rv;
           this.context=context;
           pref=new sharepref(context);
           this.layoutnum=layoutnum;
           this.spacebetweenAds=spacebetweenAds;
    }

    /**
     * Same as the first constructor but also stores the row click listener; alldata stays null.
     */
    public SongAdapter(ArrayList<song> songs, RecyclerView rv, Context context, RecycleViewListener.ClickListener listener, int layoutnum) {

        this.songs = songs;
        this.rv = rv;
        this.context = context;
        this.listener = listener;
        pref = new sharepref(context);
        this.layoutnum =layoutnum;


    }
       /**
        * The spacing decides which positions getItemViewType reports as ads, so alldata must
        * already be laid out to match it. Nothing here notifies the RecyclerView.
        */
       public void setNativeadsView(List<Object> adsviews , int spacebetweens){

           this.spacebetweenAds=spacebetweens;
           this.madviewset=adsviews;

       }



    public void setListener(RecycleViewListener.ClickListener listener){

         this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder myviewholder=null;
        switch (viewType)
        {

            case NATIVE_EXPRESS_AD_VIEW_TYPE:

                View ad_view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_view, parent, false);
              myviewholder= new NativeExpressAdviewHolder(ad_view);
                break;

            case DATA_VIEW_TYPE:
                   View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allsonglist, parent, false);
                   myviewholder = new SongViewHolder(view);
                   break;


        }

        return myviewholder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int po) {

        try {

        switch (getItemViewType(po))
        {

            case NATIVE_EXPRESS_AD_VIEW_TYPE:

                 NativeExpressAdviewHolder nas = ( NativeExpressAdviewHolder) holder;
                 UnifiedNativeAdView nadsview = (UnifiedNativeAdView) alldata.get(po);
                  ViewGroup aadcontainerhold = (ViewGroup) nas.itemView;

                 // A view can have only one parent, and the same ad view object may still sit in
                 // another recycled container. It is therefore detached first, because adding a
                 // view that still has a parent throws.
                 if (aadcontainerhold.getChildCount() > 0) aadcontainerhold.removeAllViews();
                    if (nadsview .getParent() != null) {
                       ViewGroup parent = (ViewGroup) nadsview.getParent();

                       if (parent != null) parent.removeView(nadsview);
                              }
                 // An ad view with no body view is not added, so that ad row stays empty.
                 if (nadsview .getBodyView() != null) {

                     aadcontainerhold.addView(nadsview );
                   }
                  break;

             case DATA_VIEW_TYPE:

                      final song sogs = (song)alldata.get(po);

                      // Null entries and songs with an empty title are skipped, so a recycled
                      // holder keeps whatever it showed before.
                      if (sogs != null && !sogs.getTitle().isEmpty()) {

                           SongViewHolder vholder = (SongViewHolder) holder;
                           vholder.layout.setVisibility(View.VISIBLE);
                           vholder.title.setText(sogs.getTitle());
                           vholder.artist.setText(sogs.getAritist());

                 // Layout 7 gets its colours once in SongViewHolder. Other layouts pick dark mode
                 // or normal text colours here on every bind, so a dark mode change shows the next
                 // time rows are rebound.
                 if (layoutnum != 7) {

                       if (pref.getDarkmode()) {

                          vholder.title.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
                          vholder.duration.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
                          vholder.artist.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
                          vholder.overflow.setColorFilter(context.getResources().getColor(R.color.dark_mode_text_color));
                          vholder.playingindc.setColorFilter(context.getResources().getColor(R.color.dark_mode_text_color));

                      } else {

                           vholder.title.setTextColor(context.getResources().getColor(R.color.theme_text_color));
                           vholder.duration.setTextColor(context.getResources().getColor(R.color.theme_text_color));
                           vholder.artist.setTextColor(context.getResources().getColor(R.color.theme_text_color));
                            vholder.overflow.setColorFilter(context.getResources().getColor(R.color.theme_text_color));
                            vholder.playingindc.setColorFilter(context.getResources().getColor(R.color.theme_text_color));

                     }

               }

               // The overflow button's tag, set just below, carries the row position that
               // showpopupmenu copies into id.
               vholder.overflow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {

                          showpopupmenu(view);

                     }
                 });

           // When the player has no current song, 0 stands in for the playing id, so only a song
           // with id 0 would match.
           final long playingid = QueueItem.getQueue.getQueueItem().getSong() == null ? 0 : (QueueItem.getQueue.getQueueItem().getSong()).id;

            // update overflow
                vholder.overflow.setTag(holder.getAdapterPosition());
                 vholder.duration.setText(Contants.MilisecondToTime(sogs.getDuration()));
                 // Album art comes from the MediaStore album art content URI for the song's album
                 // id; if loading fails, the musicid drawable is shown instead.
                 Picasso.get()
                        .load("content://media/external/audio/albumart/" + sogs.getAlbumid())
                        .error(R.drawable.musicid)
                        .into(vholder.songimg);

            // The current song's row swaps its duration for the playing indicator; every other row
            // shows the duration.
            if (playingid == sogs.id) {

                  vholder.playingindc.setVisibility(View.VISIBLE);
                  vholder.duration.setVisibility(View.GONE);

            } else {
                    vholder.playingindc.setVisibility(View.GONE);
                   vholder.duration.setVisibility(View.VISIBLE);
                   }
            // The tag is the bound position that ViewHolder.onClick hands to listener.
            // vholder.viewHolder is the click handler created for this same itemView.
            holder.itemView.setTag(po);
            holder.itemView.setOnClickListener(vholder.viewHolder );
                        }

                  break;
                       }

          } catch (Exception e) {
                   e.printStackTrace();
                          }

    }

    @Override
    public int getItemCount() {

           if ((alldata == null))
                    {
                  return 0;
               }
        return alldata.size();
    }

    /**
     * The RecyclerView never binds this holder. SongViewHolder creates one per row only as its
     * itemView's click handler, and it forwards taps to listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener

    {


        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

             // The position comes from the tag set in onBindViewHolder, because this holder is
             // never bound and so has no adapter position of its own to rely on.
             int pos= (Integer)view.getTag();
             int options=getAdapterPosition();

            // listener is not null-checked, so a tap before a listener is set throws here.
            listener.onClick(view, pos);
        }
    }

    /**
     * Holds one song row's views. For layout 7, the white text and the invisible overflow button
     * are applied once here instead of on every bind.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

            TextView title,artist;
            TextView duration;
            ImageView songimg;
            ImageView overflow;
            RelativeLayout layout;
            CardView music_card;
            ImageView playingindc;
            ViewHolder viewHolder;


                public SongViewHolder(View itemView) {
                    super(itemView);
                    title = (TextView) itemView.findViewById(R.id.songtiltle);
                    duration = (TextView) itemView.findViewById(R.id.allsongtime);
                    songimg = (ImageView) itemView.findViewById(R.id.circleimage);
                     artist = (TextView) itemView.findViewById(R.id.aritstname);
                    overflow=(ImageView)itemView.findViewById(R.id.overflow);
                    layout=(RelativeLayout)itemView.findViewById(R.id.song_layout);
                    music_card=(CardView)itemView.findViewById(R.id.card_image);
                    playingindc=(ImageView)itemView.findViewById(R.id.playing_indc);
                    if (layoutnum == 7) {
                            title.setTextColor(itemView.getResources().getColor(R.color.white));
                            duration.setTextColor(itemView.getResources().getColor(R.color.white));
                            artist.setTextColor(itemView.getResources().getColor(R.color.white));
                            overflow.setVisibility(View.INVISIBLE);

                    }

                    // Constructing the ViewHolder registers it as itemView's click listener, and
                    // onBindViewHolder sets that same object again.
                    viewHolder = new ViewHolder(itemView);
                  }


                         }
        /**
         * A bare container; onBindViewHolder moves the ad view into its itemView on each bind.
         */
        public class NativeExpressAdviewHolder extends RecyclerView.ViewHolder {

            public NativeExpressAdviewHolder(View v) {
                super(v);

            }
        }


    /**
     * The view is the overflow button, whose tag holds its row's adapter position. id is stored
     * after show() but before any menu item can be clicked, because clicks arrive later on the
     * same UI thread.
     */
    private void showpopupmenu (View view ){

         PopupMenu popupMenu = new PopupMenu(context,view);
         MenuInflater menuInflater =popupMenu.getMenuInflater();

         // Layouts 4 and 5 use the favourites menu; every other layout uses the full song menu.
         if (layoutnum == 4|| layoutnum==5) {

             menuInflater.inflate(R.menu.favoritemenu, popupMenu.getMenu());
         }
         else {
             menuInflater.inflate(R.menu.allsong,popupMenu.getMenu());
         }
         popupMenu.setOnMenuItemClickListener(new popupmenuonclicklister());
                     popupMenu.show();
                     id = (int) view.getTag();

    }
    /**
     * Each case reads alldata.get(id) when the item is clicked. Failures are caught: some show a
     * toast, others are printed or dropped.
     */
    class popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener{

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.ringtone:

                    // From Android 6.0 on, changing system settings such as the default ringtone
                    // needs WRITE_SETTINGS granted on a system screen, and canWrite checks for
                    // that grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!Settings.System.canWrite(context)) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                                    .setMessage("You have to Grant XYZ Music Player Permission  to Write Settings ")
                                    .setNegativeButton("Cancel", null)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent givepermission = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                    Uri.parse("package:" + context.getPackageName()));
                                           ((Activity)context).startActivityForResult(givepermission,1123);
                                        }

                                    });
                            alert.create();
                            alert.show();

                        } else {
                            try {
                                song songs = (song) alldata.get(id);
                                // The ringtone URI is the song's MediaStore row, built by
                                // appending its id to the external audio content URI.
                                Uri uri = ContentUris.withAppendedId(
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        songs.getId());
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

                               Toast.makeText(context, songs.getTitle()+" Is Set As Default Ringtone", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                Toast.makeText(context, "Unable To Set Ringtone " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        // Below Android 6.0 there is no runtime grant, so the ringtone is set
                        // directly.
                        try {
                            song songs = (song) alldata.get(id);
                            Uri uri = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    songs.getId());
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

                           Toast.makeText(context,songs.getTitle()+" Is Set As Default Ringtone", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Toast.makeText(context, "Unable To Set Ringtone " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.share:
                    try {

                        song songs = (song) alldata.get(id);
                        Uri uri = Uri.parse("file:/" + Environment.getExternalStorageDirectory().getPath() + songs.getpath());

                            File newFile = new File(songs.getpath());
                           // FileProvider gives the receiving app a content URI for the file. The
                           // authority must match the provider declared as package name plus
                           // ".provider", and a file outside its configured paths throws, which
                           // ends in the toast below.
                           Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);

                            Intent share = new Intent(Intent.ACTION_SEND);
                            // The type is always audio/ogg, whatever format the file has.
                            share.setType("audio/ogg");
                            share.putExtra(Intent.EXTRA_STREAM, contentUri);
                            context.startActivity(Intent.createChooser(share, "Share via"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.i("test", e.getMessage());
                    }
                    break;

                case R.id.search:

                    // Opens a chooser for apps that handle ACTION_SEARCH with an audio type; no
                    // song data is attached.
                    Intent search = new Intent();
                    search.setAction(Intent.ACTION_SEARCH);
                    search.setType("audio/ogg");
                    context.startActivity(Intent.createChooser(search, "Search "));

                    break;

                case R.id.queue:

                    try {

                        // Appends to the player's queue, which is saved along with it.
                        ArrayList<song> mysong = QueueItem.getQueue.getQueueItem().getQueue();
                        song s1 = (song) alldata.get(id);

                        int i;
                        boolean iscontain = false;
                        // Duplicates are found by MediaStore id with a linear scan, so a song
                        // already queued is reported instead of added a second time.
                        for (i = 0; i < mysong.size(); i++) {

                            if (mysong.get(i).getId() == s1.getId()) {


                                iscontain = true;
                                break;
                            }

                        }
                        if (!iscontain) {


                            mysong.add(s1);
                            QueueItem.getQueue.getQueueItem().setQueue(mysong);
                            Toast.makeText(context, "Song is added to Queue", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Song already in queue", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {

                    }

                    break;

                case R.id.playnext:

                    try {

                        long currentid = pref.getplayingid();
                        if (alldata != null) {

                            final song mso = (song) alldata.get(id);
                            long playingid = pref.getplayingid();
                            // The song is stored as QueueItem's next song before the service is
                            // started, so it is already in place when MusicService receives the
                            // "force next song" intent.
                            QueueItem.getQueue.getQueueItem().setNext_song(mso);
                            Intent cintent1 = new Intent(context, MusicService.class);
                            cintent1.setAction("force next song");
                            context.startService(cintent1);
                            Toast.makeText(context, ( mso).getTitle() + " is added to List", Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(context, " An Error Occurred ", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    break;

                case R.id.favorite:
                    try {
                        if (alldata != null) {

                            final song mso = (song) alldata.get(id);
                            // A negative stored id means the favourites playlist id is not known
                            // yet. The code then creates the playlist and waits for it to appear
                            // in the relay.
                            final long fid = pref.getfavoriteid();
                            if (fid < 0) {

                                Contants contants = new Contants();
                                contants.createplaylist("Favorites");

                                 // The debounce passes a list only after the relay has been quiet
                                 // for 150 ms. The name match is case-sensitive and uses contains,
                                 // so "My Favorites" would also match.
                                 DataManager.getInstance().getPlaylistRelay().debounce(150,TimeUnit.MILLISECONDS)
                                                .map(new Function<List<playlist>, Long>() {
                                                    // fid lives in the Function object, so it keeps its
                                                    // value between emissions until a matching name sets
                                                    // it.
                                                    long fid;
                                                    playlist mfavourite;
                                                    @Override
                                                    public Long apply(List<playlist> playlists) throws Exception {

                                                        for (playlist playlist : playlists) {
                                                            final String favoritename = playlist.getName();
                                                            if (favoritename.contains("favorite") || favoritename.contains("Favorites")) {

                                                                fid = playlist.getId();
                                                                mfavourite = playlist;
                                                                break;

                                                            }
                                                        }
                                                        // Returns 0 when no playlist name matches; that list
                                                        // is skipped below.
                                                        return fid;
                                                    }
                                                })
                                        .filter(fl -> fl > 0).take(1)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fl -> {


                                                    // Stores the id, so later favorites take the direct
                                                    // branch below. Only the first list that has the
                                                    // playlist is used, so the song goes in once.
                                                    pref.setFavoriteid(fl);
                                                    Contants.insertsongtoplaylist(fl, mso, XYZApplication.getInstance());

                                                });

                                } else {

                                    // With the id already stored, the song is inserted directly.
                                    // Only this path shows a success toast; the first-time path
                                    // above inserts without one.
                                    Contants.insertsongtoplaylist(fid, mso, XYZApplication.getInstance());
                                    Toast.makeText(XYZApplication.getInstance(), mso.title + " successfully added to Favorite", Toast.LENGTH_LONG).show();
                                }


                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    break;

                   case R.id.remove:

                    try {

                          // Removes the song from the list shown: favourites (layout 5) or the
                          // open playlist.
                          long plid = layoutnum == 5 ? pref.getfavoriteid() : pref.getplaylistid();
                           song mso = (song) alldata.get(id);
                          // Only the playlist row is removed; alldata and the shown list are not
                          // changed here.
                          Contants.removetrackfromplaylist(context, plid, mso.getId());

                          removeid = id;

                    } catch (Exception e) {

                    }
                    break;

                case R.id.addtoplaylist:
                    // The playlist dialog copies id when it opens, so the song it adds is fixed
                    // then.
                    showpopup();
                    break;

                case R.id.info:

                    try {
                        song sonito = (song) alldata.get(id);
                        Intent editmeta = new Intent(context, editinfo.class);
                        // The whole song object is passed to the editinfo screen under the "song"
                        // key.
                        editmeta.putExtra("song", sonito);
                        context.startActivity(editmeta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.delete:

                    try {

                        final song mso = (song) alldata.get(id);

                        final File file = new File(mso.getpath());
                        // -1 stands for no current song, so with nothing playing any song can be
                        // deleted.
                        long cuurenid = QueueItem.getQueue.getQueueItem().getSong() == null ? -1 : QueueItem.getQueue.getQueueItem().getSong().getId();
                        // Deletion is refused for the song that is current in the player.
                        if (mso.getId() != cuurenid) {

                            AlertDialog.Builder confirm = new AlertDialog.Builder(context);
                            confirm.setTitle("Delete " + mso.getTitle());
                            confirm.setMessage("Do you want to delete " + mso.getTitle());
                            confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    //delete file in whole system
                                    if (file.exists()) {

                                        // Only a successful file delete updates prefs, alldata and
                                        // MediaStore. A failed delete changes nothing and shows a
                                        // toast.
                                        if (file.delete()) {
                                            ArrayList<song> msons;
                                            // The saved list that loses the song is the shuffle
                                            // list while shuffle is on, otherwise the full song
                                            // list.
                                            if (pref.getshuffle()) {
                                                msons = pref.getshufflelist();
                                            } else {
                                                msons = pref.getAllsongs();
                                            }


                                            // The saved list is searched and written back on a new
                                            // thread, off the UI thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (song s : msons) {
                                                        if (s.getId() == mso.getId()) {
                                                            // Breaking right after remove stops the for-each
                                                            // loop before its iterator advances again, which
                                                            // could otherwise throw
                                                            // ConcurrentModificationException.
                                                            msons.remove(s);
                                                            if (pref.getshuffle()) {
                                                                pref.setshufflelist(msons);
                                                            } else {
                                                                pref.setAllsong(msons);
                                                            }


                                                            break;
                                                        }
                                                    }
                                                }
                                            }).start();

                                            Toast.makeText(context, mso.getTitle() + " is deleted", Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();

                                            // Removes by index the row whose menu was last opened,
                                            // reading id when Yes is tapped. notifyDataSetChanged
                                            // then rebinds every row, so the position tags shift
                                            // to match.
                                            alldata.remove(id);
                                            notifyDataSetChanged();

                                            // The media store row goes with the file; the rescan
                                            // below confirms it.
                                            context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mso.getId()), null, null);
                                            // Both scan callbacks are empty; the scan only brings
                                            // the media database up to date for that path.
                                            MediaScannerConnection.scanFile(context,
                                                    new String[]{mso.getpath()},
                                                    new String[]{"audio/mp3",
                                                            "*/*"
                                                    }

                                                    , new MediaScannerConnection.MediaScannerConnectionClient() {
                                                        @Override
                                                        public void onMediaScannerConnected() {

                                                        }

                                                        @Override
                                                        public void onScanCompleted(String s, Uri uri) {

                                                        }
                                                    }
                                            );
                                        } else {

                                            Toast.makeText(context, mso.getTitle() + " is unable to delete", Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                        }
                                    } else {

                                        Toast.makeText(context, "File doesn't exist", Toast.LENGTH_SHORT).show();
                                    }


                                }

                            });

                            // No just closes the dialog, and the file stays.
                            confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                }

                            });
                            confirm.show();

                        } else {

                            Toast.makeText(context, "Unable to Delete because is the current playing song", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                    break;

            }


            // Returning false reports the item as not consumed; the chosen action has already run
            // or been started by then.
            return false;
        }
    }

    /**
     * Shows a dialog listing playlists with an entry for creating a new one. The chosen playlist
     * receives the song at the row captured when the dialog opened.
     */
    private void showpopup() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.playlistview);

        final ListView listView = (ListView) dialog.findViewById(R.id.plistview);
        final List<playlist> mplaylist = new ArrayList<>();

        // Index 0 holds a fixed "Add New Playlist" entry; the real playlists are appended after
        // it.
        mplaylist .add(0, new playlist((-1), "Add New Playlist", -98));
        final plistadapter plistadapter = new plistadapter(context, mplaylist);
        listView.setAdapter(plistadapter);

        // Each relay emission that stays unchanged for 180 ms is sorted with
        // PlaylistNameComparator and appended after index 0 on the main thread. The identity map
        // only turns the list into a Single for flatMapSingle.
        DataManager.getInstance().getPlaylistRelay().debounce(180,TimeUnit.MILLISECONDS)
                                      .flatMapSingle(new Function<List<playlist>, SingleSource<List<playlist>>>() {
                                          @Override
                                          public SingleSource<List<playlist>> apply(List<playlist> playlists) throws Exception {

                                              Collections.sort(playlists, new PlaylistNameComparator());
                                              return  Observable.fromIterable(playlists).map(new Function<playlist, playlist>() {
                                                  @Override
                                                  public playlist apply(playlist playlist) throws Exception {
                                                      return playlist;
                                                  }
                                              }).toList();
                                          }
                                      })
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((playlists ->{

                                                 mplaylist.addAll(playlists);
                                                 plistadapter.notifyDataSetChanged();
                                            }));

                    dialog.show();
                     // id is copied now, so opening another row's menu while this dialog is up
                     // does not change which song gets added.
                     final int ids = id;
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                          playlist playlist = mplaylist.get(i);
                          // A row with a non-negative id receives the song; a row whose id is -98
                          // opens createplaylist instead, and any other negative id does nothing.
                          if (playlist.getId() >= 0) {

                              song songs = (song) alldata.get(ids);
                              Contants.insertsongtoplaylist(playlist.getId(), songs, XYZApplication.getInstance());
                              dialog.dismiss();

                          } else if (playlist.getId() == -98) {
                              // createplaylist reopens this dialog after creating the list, so the
                              // user can then pick the new playlist.
                              createplaylist();
                              dialog.dismiss();
                          }

                      }
                  });

    }
    /**
     * Asks for a playlist name. A non-empty name creates the playlist through Contants and calls
     * showpopup again, which still adds the song from the row in id.
     */
    public void createplaylist()
    {

        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_dialog,null);
        builder.setView(view);

        final EditText edt=(EditText)view.findViewById(R.id.createplaylist);
        builder.setTitle("Create a new playlist ");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String text =edt.getText().toString();

                // Only an empty string is refused; a name of spaces passes. The button closes the
                // dialog either way, so an empty name needs the menu action again.
                if (!text.isEmpty()){
                       Contants contants= new Contants();
                       contants.createplaylist(text);
                        Toast.makeText(context, "Playlist is Successfully Created ", Toast.LENGTH_SHORT).show();
                        dialogInterface.dismiss();
                            // refresh playlist

                            showpopup();

                }else {
                    Toast.makeText(context, "Please Enter the Name of the Playlist", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                       dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public CharSequence getSectionText(int i) {

         if (alldata.get(i) instanceof song ){

             if (spacebetweenAds!=0) {
                  if (i % spacebetweenAds != 0) {
                      return String.valueOf(((song) alldata.get(i)).getTitle().toUpperCase().charAt(0));
                         }
                 } else {
                       return String.valueOf(((song) alldata.get(i)).getTitle().toUpperCase().charAt(0));
                       }
          } else {

           return "";
               }

       return "";

        }

    @Override
    public int getItemViewType(int po) {
      Log.d("test","" + po);
               if (spacebetweenAds > 0 && po > 0) {
                  return (po % spacebetweenAds == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE : DATA_VIEW_TYPE;
               }
         return DATA_VIEW_TYPE;
        }
        /**
         * Same effect as the spacing in setNativeadsView: alldata must already match it, and the
         * RecyclerView is not notified.
         */
        public void setSpacebetweenAds (int spacer){

            this.spacebetweenAds=spacer;
        }



}
