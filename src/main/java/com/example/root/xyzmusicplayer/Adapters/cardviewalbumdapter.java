/*
 * Shows albums as cards in a RecyclerView with a fast-scroll letter. Each card has an overflow
 * menu to edit tags, queue the album, play it next, add it to a playlist or Favorites, or delete
 * its songs. Binding tags each card and its overflow button with the adapter position. A tap on
 * either stores that position in the static ids, which the menu handler and the playlist picker
 * then use to look up the album in mlist. Album songs are read from DataManager's album relay by
 * blocking for its first list, except for play next, which subscribes on the io scheduler.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Jaudiotagger.albuminfo;
import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.example.root.xyzmusicplayer.plistadapter;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;
import com.l4digital.fastscroll.FastScroller;
import com.squareup.picasso.Picasso;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class cardviewalbumdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {
    /**
     * Static, so each new adapter replaces the context that every instance uses for resources,
     * dialogs, toasts, activities and services.
     */
    private static Context con;
    sharepref pref;
    /**
     * Static adapter position of the album last tapped or whose overflow was opened; menu actions
     * and the playlist picker read it after the popup closes, so it must be set before they run.
     */
    static int ids;
    /**
     * Its reloaditems is called from each media-scan completion after a delete.
     */
    Contants.callback mcallback;
    /**
     * Backs binding, the item count and the section letter; the positions stored in ids index into
     * it.
     */
    private List<Album> mlist;
    ItemViewHolder itemViewHolder;
    /**
     * Static so the static ItemViewHolder can reach it; the constructors assign it through this,
     * so each new adapter replaces it for all instances.
     */
    public static recyclerviewClicklistener itemlistener;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private static final int DATA_VIEW_TYPE = 0;
    ArrayList<Object> all_data = new ArrayList<>();
    View v;
    /**
     * Divisor used by getItemViewType; with the default 5, positions 0, 5, 10 … get the ad view
     * type.
     */
    int spacedbetweenads = 5;
    /**
     * Subscription made by the play-next action, disposed inside its own consumer after the first
     * list arrives.
     */
    Disposable album_song_disposable = null;

    int layout;
    int fragment_no;
    /**
     * Builds a sharepref from the context; it is read for dark mode on every bind and for the
     * stored Favorites id.
     */
    public cardviewalbumdapter(Context context, recyclerviewClicklistener itemlistener, Contants.callback cb, List<Album> modelList, int fragment_no) {
        con = context;
        this.itemlistener=itemlistener;
        pref = new sharepref(con);

        this.mlist = modelList;
        this.mcallback = cb;
        this.fragment_no = fragment_no;
    }
    /**
     * Takes a mixed item list and an ad spacing in place of an album list, and stores them with
     * the same context, listener, callback and fragment number.
     */
    public cardviewalbumdapter(Context context, recyclerviewClicklistener itemlistener, Contants.callback cb, int fragment_no, ArrayList<Object> all_data, int spacedbetweenads) {
        con = context;
        this.itemlistener=itemlistener;
        pref = new sharepref(con);
        this.all_data = all_data;
        this.mcallback = cb;
        this.fragment_no = fragment_no;
        this.spacedbetweenads = spacedbetweenads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
       // Every view type gets the album_card layout, so every holder is an albumHolder, which the
       // cast in onBindViewHolder relies on.
       v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_card, viewGroup, false);
        return new albumHolder(v);
    }
    /**
     * Also wraps its view in an ItemViewHolder, which registers itself as the view's click
     * listener.
     */
    public class albumHolder extends RecyclerView.ViewHolder {
        TextView ctitle;
        TextView count;
        ImageView mthumbnail;
        ImageView overflow;
        CardView mackground_card;
        public albumHolder(View view) {
            super(view);
            ctitle = view.findViewById(R.id.albumcard_title);
            count=view.findViewById(R.id.albumcard_numsong);
            mthumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);
            mackground_card=view.findViewById(R.id.card);
            // Replaces the adapter-wide itemViewHolder on every holder creation; any instance
            // works as a listener because its onClick reads the position from the clicked view's
            // tag.
            itemViewHolder = new ItemViewHolder(view);


        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


 // Any exception is printed and the card is left partly bound.
 try {

    final Album album = mlist.get(position);
    final albumHolder albumHolder = (albumHolder) holder;
        albumHolder.ctitle.setText("" + album.getAlbum());
        // Only counts above one get the plural: 3 gives "3 Songs", while 1 and 0 give "1 Song" and
        // "0 Song".
        if (album.getNums() > 1) {
            albumHolder.count.setText(album.getNums() + " Songs");
        } else {
            albumHolder.count.setText(album.getNums() + " Song");
        }

        // Checked on every bind, so recycled cards pick up the current setting.
        if (pref.getDarkmode()) {
            ((albumHolder) holder).ctitle.setTextColor(con.getResources().getColor(R.color.dark_mode_text_color));
            ((albumHolder) holder).count.setTextColor(con.getResources().getColor(R.color.dark_mode_text_color));
            ((albumHolder) holder).overflow.setColorFilter(con.getResources().getColor(R.color.dark_mode_text_color));
            ((albumHolder) holder).mackground_card.setCardBackgroundColor(con.getResources().getColor(R.color.dark_mode_card_bg_color));


        } else {
            ((albumHolder) holder).ctitle.setTextColor(con.getResources().getColor(R.color.theme_text_color));
            ((albumHolder) holder).count.setTextColor(con.getResources().getColor(R.color.theme_text_color));
            ((albumHolder) holder).overflow.setColorFilter(con.getResources().getColor(R.color.theme_text_color));
            ((albumHolder) holder).mackground_card.setCardBackgroundColor(con.getResources().getColor(R.color.theme_bg_color));


        }


        Picasso.get()
                .load("content://media/external/audio/albumart/" + album.getAid())
                .error(R.drawable.musicid)
                .into(((albumHolder) holder).mthumbnail);

            ((albumHolder) holder).overflow
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((albumHolder) holder).overflow.setTag(position);
                            showpopupmenu(view);

                        }

                    });

        // Read by ItemViewHolder.onClick as the clicked position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemViewHolder);


    }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

    }
    public class NativeExpressAdviewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdviewHolder(View view) {
            super(view);

        }
    }
    @Override
    public int getItemCount() {
        // Counts mlist.
        return mlist.size();
    }

    /**
     * Needs a view whose tag is an Integer position; the bind step sets one on the overflow
     * button.
     */
    private void showpopupmenu(View view) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(con, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.album, popup.getMenu());

        //adding click listener
        popup.setOnMenuItemClickListener(new popupmenuonclicklister());
        ids = (int) view.getTag();
        //displaying the popup
        popup.show();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder inflates the same layout for both types.
        return (position % spacedbetweenads == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE
                : DATA_VIEW_TYPE;
    }

    /**
     * Each action looks up the album with mlist.get(ids); exceptions inside an action are caught
     * so the menu still closes, and false is returned for every item.
     */
    class popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.editalbum:
                    try {

                        final ArrayList<song> song = null;
                        final Album album = mlist.get(ids);


                        // Starts the album info screen with the album id and a null "songs" extra.
                        Intent intent = new Intent(con, albuminfo.class);
                        intent.putExtra("songs", song);
                        intent.putExtra("albumid", album.getAid());
                        con.startActivity(intent);


                    } catch (Exception e) {


                    }

                    break;

                case R.id.addtoqueue:
                    try {


                        // The album's songs join the player's queue, which is saved along with it.
                        final ArrayList<song> queqesong = QueueItem.getQueue.getQueueItem().getQueue();

                        // albumsongs blocks on the calling thread until the relay emits.
                        final Album album = mlist.get(ids);
                        final ArrayList<song> songs = albumsongs(album.getAid());


                        boolean issongexiton;
                        // Each song is checked by id with a linear scan of the queue. For example,
                        // an album of 3 songs with 1 already queued adds 2 and shows 2 "added"
                        // toasts and 1 "already in Queue" toast.
                        for (int i = 0; songs.size() > i; i++) {
                            song asong = songs.get(i);
                            issongexiton = false;

                            for (int j = 0; j < queqesong.size(); j++) {

                                if (queqesong.get(j).getId() == asong.getId()) {
                                    issongexiton = true;
                                    break;
                                }

                            }
                            if (!(issongexiton)) {
                                queqesong.add(asong);

                                // Stores the same list object back after each single add.
                                QueueItem.getQueue.getQueueItem().setQueue(queqesong);
                                Toast.makeText(con, asong.getTitle() + " is added to Queue", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(con, asong.getTitle() + " already in Queue", Toast.LENGTH_SHORT).show();
                            }
                        }


                    } catch (Exception e) {

                    }

                    break;

                case R.id.addtoplaylist:

                    try {


                        // Opens the playlist picker, which reads ids again when a playlist is
                        // chosen.
                        showpopup();

                    } catch (Exception e) {

                    }
                    break;

                case R.id.playnext: {
                    try {

                        final Album album = mlist.get(ids);
                        final ArrayList<song> songs = new ArrayList<>();
                        // Shadows the adapter's mlist; inside the consumer, mlist means this local
                        // list.
                        final ArrayList<song> mlist = new ArrayList<>();


                        // Unlike the other actions, this subscribes instead of blocking. The
                        // debounce passes only a list the relay holds for 150 ms, the list is
                        // sorted on the io scheduler, and the result is handled on the main
                        // thread.
                        album_song_disposable = DataManager.getInstance()
                                .getAlbum_songRelay(album.getAid())
                                .debounce(150, TimeUnit.MILLISECONDS)


                                .flatMapSingle(new Function<List<song>, SingleSource<List<song>>>() {
                                    @Override
                                    public SingleSource<List<song>> apply(final List<song> albumSongs) throws Exception {

                                        // Sorts the emitted list in place by title, ignoring case,
                                        // so "abba" comes before "Beta".
                                        Collections.sort(albumSongs, new Comparator<song>() {
                                            @Override
                                            public int compare(song song, song t1) {
                                                return song.getTitle().compareToIgnoreCase(t1.getTitle());
                                            }
                                        });
                                        // The identity map plus toList turns the sorted list into
                                        // the Single that flatMapSingle needs.
                                        return Observable.fromIterable(albumSongs)
                                                .map(new Function<song, song>() {
                                                    @Override
                                                    public song apply(song asong) throws Exception {
                                                        return asong;
                                                    }
                                                }).toList();
                                    }
                                })

                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<song>>() {
                                    @Override
                                    public void accept(List<song> aSong) throws Exception {
                                        mlist.clear();
                                        mlist.addAll(aSong);
                                        // The sorted songs become the next-play list, then
                                        // MusicService is started with the "force next album"
                                        // action to act on them.
                                        QueueItem.getQueue.getQueueItem().set_next_play_list(mlist);
                                        Intent intent = new Intent(con, MusicService.class);
                                        intent.setAction("force next album");
                                        con.startService(intent);
                                        Toast.makeText(con, "added ", Toast.LENGTH_SHORT).show();
                                        // Disposing after the first list stops later relay
                                        // emissions from repeating the action.
                                        if (album_song_disposable != null) {
                                            album_song_disposable.dispose();
                                        }
                                    }
                                });


                        // Shown at once, before the subscription has delivered anything.
                        Toast.makeText(con, "album is added to next play", Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {

                    }

                }
                break;

                case R.id.favorite:
                    try {


                        final Album album = mlist.get(ids);
                        // Shadows the adapter's mlist with the album's songs.
                        final ArrayList<song> mlist = albumsongs(album.getAid());


                        song[] s = new song[mlist.size()];
                        int[] i = new int[mlist.size()];

                        for (int j = 0; mlist.size() > j; j++) {
                            s[j] = mlist.get(j);
                            i[j] = j;
                            // favoriteid is called for each song, but only the first call can
                            // create the playlist because its id is then stored in prefs.
                            Contants.insertsongtoplaylist(favoriteid(pref), s[j], con);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.albumdelete:

                    try {

                        // After confirmation, each existing file is deleted, then its media store
                        // row, then its path is scanned.
                        final Album album = mlist.get(ids);
                        final ArrayList<song> mlist = albumsongs(album.getAid());


                        AlertDialog.Builder builder = new AlertDialog.Builder(con);
                        // The title and the message use opposite tests but give the same wording:
                        // 1 gives "Song" and 2 gives "Songs".
                        builder.setTitle("Delete  " + mlist.size() + (mlist.size() > 1 ? " Songs" : " Song"));
                        builder.setMessage("Do you want to delete " + mlist.size() + (mlist.size() <= 1 ? " Song" : " Songs"));
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String[] paths = new String[mlist.size()];

                                // Counts successful deletes; the done toast appears only when it
                                // reaches the song count, so 3 of 3 deleted shows it on the third
                                // pass.
                                int fileleft = 0;

                                for (int j = 0; j < mlist.size(); j++) {
                                    song song = mlist.get(j);
                                    File file = new File(song.getpath());


                                    if (file.exists()) {
                                        if (file.delete()) {
                                            fileleft++;
                                            paths[j] = song.getpath();
                                            // The media store row goes with the file.
                                            con.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), null, null);
                                        }


                                        if (fileleft == mlist.size()) {


                                            Toast.makeText(con, (mlist.size() > 1 ? "Songs " : "Song ") + " Is Deleted", Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                        }

                                        // Runs for every existing file whether or not its delete
                                        // succeeded; each scan completion calls reloaditems, so
                                        // the callback can fire once per song.
                                        MediaScannerConnection.scanFile(con, new String[]{song.getpath()}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                            }

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                mcallback.reloaditems();
                                            }
                                        });
                                    } else {

                                        // A missing file gets a toast and no scan.
                                        Toast.makeText(con, "File doesn't exist", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            return false;
        }


    }
    /**
     * Shows a dialog listing every playlist plus a first "Add New Playlist" entry. Picking a real
     * playlist adds the album at ids to it, and picking the entry opens createplaylist.
     */
    private void showpopup() {
        Dialog d = new Dialog(con);
        d.setContentView(R.layout.playlistview);
        ListView listView = (ListView) d.findViewById(R.id.plistview);
        List<playlist> plyalist = playlists();
        // The sentinel id -98 at index 0 is what the click listener matches to open
        // createplaylist.
        plyalist.add(0, new playlist(-1, "Add New Playlist", -98));
        plistadapter adapter = new plistadapter(con,plyalist);
        listView.setAdapter(adapter);

        d.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    playlist p = plyalist.get(i);

                    // Real playlists have ids of 0 or more; the sentinel's -98 fails this test.
                    if (p.getId() >= 0) {
                        final Album album = mlist.get(ids);
                        final ArrayList<song> songl = albumsongs(album.getAid());

                        song[] songs = new song[songl.size()];
                        int[] index = new int[songl.size()];

                        for (int j = 0; songl.size() > j; j++) {
                            songs[j] = songl.get(j);
                            index[j] = j;
                            // Inserts songs one at a time in album relay order.
                            Contants.insertsongtoplaylist(p.getId(), songs[j], con);


                        }

                        d.dismiss();
                    }

                    if (p.getId() == -98) /*new playlist*/ {
                        createplaylist();
                        d.dismiss();
                    }
            }
        });

    }

    /**
     * Asks for a name in a dialog. A non-empty name creates the playlist through Contants and
     * reopens the picker so the new playlist can be chosen; an empty name only shows a toast.
     */
    public void createplaylist()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        LayoutInflater inflater = LayoutInflater.from(con);

        View v = inflater.inflate(R.layout.custom_dialog,null);

        builder.setView(v);

        final EditText edt = v.findViewById(R.id.createplaylist);

        builder.setTitle("Create a new playlist ");

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if(!edt.getText().toString().isEmpty() )
                {
                    Contants.createplaylist(edt.getText().toString());
                    Toast.makeText(con, "Playlist is Successfully Created ", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    showpopup();


                }
                else
                {
                    Toast.makeText(con, "Please Enter the Name of the Playlist", Toast.LENGTH_SHORT).show();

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

    /**
     * The album's songs as the media store holds them now, for the menu items that act on them.
     */
    static ArrayList<song> albumsongs(long albumid) {
        // Blocks the calling thread, the main thread when called from the menu, until the relay
        // emits; the copy lets callers change the list.
        return new ArrayList<>(DataManager.getInstance().getAlbum_songRelay(albumid).blockingFirst());
    }

    /**
     * Every playlist, for the playlist pickers.
     */
    public static List<playlist> playlists() {
        // Blocks for the first query result and copies it so showpopup can insert its entry at
        // index 0.
        return new ArrayList<>(SqlBriteUtils.createObservableList(XYZApplication.getInstance(), playlist::new,
                playlist.getQuery()).blockingFirst());
    }

    /**
     * The Favorites playlist's id; the playlist is made and its id stored the first time.
     */
    public static long favoriteid(sharepref pref) {
        // A negative stored id means no Favorites playlist yet; one is created, its id is parsed
        // from the returned URI and stored, and later calls return the stored id.
        if (pref.getfavoriteid() < 0) {
            pref.setFavoriteid(ContentUris.parseId(Contants.createplaylist("Favorites")));
        }
        return pref.getfavoriteid();
    }

    //item click listener for each album card
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * onBindViewHolder also sets the adapter-wide instance as the listener, which replaces
         * this registration on bound cards.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder and is passed to the static
            // listener.
            int i=(int)view.getTag();
            itemlistener.recyclerviewListClick(view,i);

           // Kept so a later overflow action applies to this album.
           ids=i;
        }

    }

    @Override
    public CharSequence getSectionText(int position) {
        // Gives the upper-cased first letter of the album name, so "abbey road" shows "A"; needs a
        // non-empty name.
        return String.valueOf(mlist.get(position).getAlbum().toUpperCase().charAt(0));
    }
}
