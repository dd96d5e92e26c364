/*
 * Shows a list of albums as cards and offers per-album actions from each card's overflow menu.
 * onBindViewHolder fills a card with title, song count, theme colors and album art, and tags both
 * the card and its overflow button with the row position. Tapping a card reports that position to
 * the static itemlistener. Tapping the overflow opens a popup menu whose handler finds the album
 * through the static ids field, so ids must be set before any menu action runs. The actions fetch
 * the album's songs by album id, then open the album editor, queue the songs, add them to a
 * playlist or favorites, or delete their files.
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

import androidx.annotation.NonNull;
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
import com.example.root.xyzmusicplayer.plistadapter;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.squareup.picasso.Picasso;
import com.xyzmusicplayer.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Artist_AlbumAdapter extends RecyclerView.Adapter<Artist_AlbumAdapter.MyViewHolder> {
    /**
     * The adapter keeps one ItemViewHolder, and each new MyViewHolder replaces it; every card
     * bound afterwards uses the latest one as its click listener. Any instance works for any card,
     * because onClick reads the position from the tapped view's tag, not from the holder.
     */
    ItemViewHolder itemViewHolder;
    Context context;
    List<Album> AlbumList;
    /**
     * Static, so all instances share it: each constructor call replaces it, and card taps from any
     * adapter go to the listener passed most recently.
     */
    public static recyclerviewClicklistener itemlistener;
    /**
     * Static row index of the album from the last card tap or overflow tap. The popup menu actions
     * and the playlist dialog read AlbumList.get(ids), so it must be set before they run.
     */
    static int ids;
    sharepref pref;
    public Artist_AlbumAdapter(Context context, recyclerviewClicklistener itemlistener, List<Album> albumList) {
        this.context = context;
        this.itemlistener = itemlistener;
        this.AlbumList = albumList;
        // Created here so onBindViewHolder can read the dark mode setting for each card.
        pref=new sharepref(this.context);


    }


    /**
     * MyViewHolder class used to inflate the Piture and data in the inflate Layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ctitle, count;
        ImageView mthumbnail;
        ImageView overflow;
        CardView background_card;
        /**
         * Looks up the card's views once per holder, and also makes a new ItemViewHolder on the
         * same view, stored in the adapter-wide itemViewHolder field.
         */
        public MyViewHolder(View view) {

            super(view);
            ctitle = view.findViewById(R.id.albumcard_title);
            count = view.findViewById(R.id.albumcard_numsong);
            mthumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);
            itemViewHolder=new ItemViewHolder(view);
            background_card=view.findViewById(R.id.card);



        }
    }

    /**
     * This method is used for the itemView which is already defined. This method
     * used to inflate or display the layout to the user.
     */
    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only supplies layout params; RecyclerView attaches
        // the card itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.artistt_albumlist, parent, false);

        return new MyViewHolder(itemView);

    }
    /**
     * The overflow and card listeners are set again on every bind because holders are reused for
     * other rows.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            final Album album = AlbumList.get(position);

            // Appending "" turns the title into a string, so a null album name shows as the text
            // "null".
            holder.ctitle.setText(album.getAlbum() + "");
            // Only counts above one get the plural: 3 gives "3 Songs", while 1 and 0 give "1 Song"
            // and "0 Song".
            if (album.getNums()>1) {
                holder.count.setText(album.getNums() + " Songs");
            }
            else {
                holder.count.setText(album.getNums() + " Song");
            }
            // Colors are set in both branches on every bind because a recycled holder keeps the
            // colors of the row it last showed.
            if(pref.getDarkmode())
            {
                holder.ctitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
                holder.count.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
                holder.overflow.setColorFilter(context.getResources().getColor(R.color.dark_mode_text_color));
                holder.background_card.setCardBackgroundColor(context.getResources().getColor(R.color.dark_mode_card_bg_color));
            }
            else {
                holder.ctitle.setTextColor(context.getResources().getColor(R.color.theme_text_color));
                holder.count.setTextColor(context.getResources().getColor(R.color.theme_text_color));
                holder.overflow.setColorFilter(context.getResources().getColor(R.color.theme_text_color));
                holder.background_card.setCardBackgroundColor(context.getResources().getColor(R.color.theme_bg_color));
            }


            Picasso.get()
                    .load("content://media/external/audio/albumart/" + album.getAid())
                    .error(R.drawable.musicid)
                    .into(holder.mthumbnail);

            holder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position captured when this row was bound; showpopupmenu
                    // copies it into ids before showing the menu.
                    holder.overflow.setTag(position);
                    showpopupmenu(v);


                }
            });


            // The card's tag carries its position for ItemViewHolder.onClick, which unboxes it as
            // an Integer.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemViewHolder);
        } catch (Exception e) {
            // A failure while binding is only printed, and the steps after the failing one are
            // skipped for this card.
            e.printStackTrace();
        }


    }

    @Override

    public int getItemCount() {

        // The list from the constructor is used as is, so changes to it show only after the
        // adapter is notified.
        return AlbumList.size();

    }


    /**
     * Static click handler that needs only the static itemlistener and ids, not an adapter
     * instance. Its constructor registers it on the view, but onBindViewHolder later replaces that
     * with the adapter-wide instance.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder; it goes to itemlistener
            // first and is then stored in ids.
            int postion = (Integer) v.getTag();
            itemlistener.recyclerviewListClick(v, postion);
            ids = postion;

        }
    }

    /**
     * Inflates the album menu over the tapped overflow button and stores its tagged position in
     * ids before showing, so the handler knows which album the chosen action is for.
     */
    private void showpopupmenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.album, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new Artist_AlbumAdapter.popupmenuonclicklister());
        ids = (Integer) view.getTag();
        popupMenu.show();
    }

    /**
     * Handles the album menu. Every action reads the album at AlbumList.get(ids), and all but the
     * editor work on the songs that cardviewalbumdapter.albumsongs returns for the album id. Each
     * case catches its own exceptions, so a failure in one action only prints a stack trace.
     */
    class popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener {


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.editalbum:
                    try {
                        Album album = AlbumList.get(ids);
                        // Opens the albuminfo screen with a null song list and the album id as
                        // extras.
                        Intent albumdata = new Intent(context, albuminfo.class);
                        albumdata.putExtra("songs", (Serializable) null);
                        albumdata.putExtra("albumid", album.getAid());
                        context.startActivity(albumdata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Opens the playlist chooser; the album is read from ids only once a playlist is
                // picked there.
                case R.id.addtoplaylist:
                    try {
                        showpopup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.playnext:
                    try {
                        Album album = AlbumList.get(ids);
                        // The album's songs play next, as from the album grid.
                        QueueItem.getQueue.getQueueItem().set_next_play_list(cardviewalbumdapter.albumsongs(album.getAid()));
                        // The service is started with the "force next album" action only after
                        // set_next_play_list has stored the songs.
                        context.startService(new Intent(context, MusicService.class).setAction("force next album"));

                        Toast.makeText(context, "Play Next Selected", Toast.LENGTH_SHORT).show();
                    }
                        catch (Exception e){e.printStackTrace();}

                    break;
                case R.id.addtoqueue:
                    try {
                        // The album's songs join the player's queue.
                        ArrayList<song> list = QueueItem.getQueue.getQueueItem().getQueue();
                        Album album = AlbumList.get(ids);
                        ArrayList<song> songs = cardviewalbumdapter.albumsongs(album.getAid());
                        // Each album song is compared by id against every queued song, so a song
                        // already queued is skipped with an "already in Queue" toast. For n album
                        // songs and m queued songs this is up to n×m comparisons.
                        boolean is_added=false;
                        for(int i=0;songs.size()>i;i++)
                        {
                            song s=songs.get(i);
                            // Reset for every song, so a match for an earlier song does not mark
                            // later songs as already queued.
                            is_added=false;
                            for(int j=0;j<list.size();j++)
                            {
                                if(list.get(j).getId()==s.getId())
                                {
                                    is_added=true;
                                    break;

                                }
                            }
                            if(!is_added) {
                                list.add(s);
                                // The queue is saved after every added song.
                                QueueItem.getQueue.getQueueItem().setQueue(list);
                                // One toast is shown per song, whether it was added or skipped.
                                Toast.makeText(context,s.getTitle()+" is added to Queue",Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(context,s.getTitle()+" already in " +
                                        "Queue",Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){e.printStackTrace();}

                    break;
                case R.id.albumdelete:
                    try {
                        final Album album = AlbumList.get(ids);
                        // The songs are fetched before the dialog is built so the title and
                        // message can show the count; 3 songs give "Delete  3 Songs" and "Do you
                        // want to delete 3 Songs", and an album with no songs gives "0 Song".
                        final ArrayList<song> songs = cardviewalbumdapter.albumsongs(album.getAid());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Delete  " + songs.size() + (songs.size() > 1 ? " Songs" : " Song"));
                        builder.setMessage("Do you want to delete " + songs.size() + (songs.size() <= 1 ? " Song" : " Songs"));
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // i counts the files deleted during this click; only when every
                                // song's file has been deleted does the "Is Deleted" toast show
                                // and the dialog close.
                                int i = 0;
                                if (songs.size() > 1) {
                                    final String[] name = new String[songs.size()];
                                    for (int j = 0; j < songs.size(); j++) {
                                        song s = songs.get(j);
                                        File file = new File(s.getpath());
                                        // Per song: if the file exists and deleting it succeeds,
                                        // the count rises and the song's MediaStore row, found by
                                        // its id under the external audio URI, is deleted too. The
                                        // path goes to the media scanner even when the delete
                                        // fails, and a missing file only gives a "File doesn't
                                        // exist" toast.
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                i++;
                                                name[j] = s.getpath();
                                                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, s.getId()), null, null);
                                            }
                                            // Checked inside the loop, so the toast and dismiss
                                            // happen on the song whose delete makes the count
                                            // equal the total. With 3 songs, for example, it fires
                                            // on the third success, and never fires if any delete
                                            // fails.
                                            if (i == songs.size()) {
                                                Toast.makeText(context, (songs.size() > 1 ? "Songs " : "Song ") + " Is Deleted", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                            // Asks the media scanner to rescan the path so the
                                            // media database catches up with the file change; both
                                            // callbacks are empty, so nothing waits for the scan
                                            // to finish.
                                            MediaScannerConnection.scanFile(context, new String[]{s.getpath()}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                @Override
                                                public void onMediaScannerConnected() {

                                                }

                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                        } else {
                                            Toast.makeText(context, "File doesn't exist", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // This branch runs for zero or one song; with zero songs the
                                    // loop body never runs, so pressing Yes deletes nothing and
                                    // shows no toast.
                                    String[] name = new String[songs.size()];
                                    for (int j = 0; j < songs.size(); j++) {
                                        song s = songs.get(j);
                                        File file = new File(s.getpath());


                                        if (file.exists()) {
                                            if (file.delete()) {
                                                i++;
                                                name[j] = s.getpath();
                                                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, s.getId()), null, null);
                                            }
                                            // With a single song, the count reaches songs.size()
                                            // right after its one successful delete.
                                            if (i == songs.size()) {
                                                Toast.makeText(context, (songs.size() > 1 ? "Songs " : "Song ") + " Is Deleted", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                            MediaScannerConnection.scanFile(context, new String[]{s.getpath()}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                @Override
                                                public void onMediaScannerConnected() {

                                                }

                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                        } else {
                                            Toast.makeText(context, "File doesn't exist", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing No only closes the dialog and leaves every file in
                                // place.
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    catch (Exception e){e.printStackTrace();}

                    break;
                case R.id.favorite:
                    try {
                        // Favorites: each of the album's songs is inserted into the playlist whose
                        // id cardviewalbumdapter.favoriteid returns for the saved preferences.
                        Album album = AlbumList.get(ids);
                        ArrayList<song> list = cardviewalbumdapter.albumsongs(album.getAid());
                        song[] songs = new song[list.size()];
                        int[] positions = new int[list.size()];
                        for (int i = 0; list.size() > i; i++) {
                            songs[i] = list.get(i);
                            positions[i] = i;
                            Contants.insertsongtoplaylist(cardviewalbumdapter.favoriteid(pref), songs[i], context);
                        }
                    }
                    catch(Exception e){e.printStackTrace();}
             break;
            }


            return false;
        }
    }
    /**
     * Shows a dialog listing the playlists from cardviewalbumdapter.playlists(), with an "Add New
     * Playlist" entry inserted at index 0.
     */
    private void showpopup () {     //forplaylist  popupwindow
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.playlistview);
        final ListView listView = (ListView) dialog.findViewById(R.id.plistview);
        List<playlist> playlistplaylist = cardviewalbumdapter.playlists();
        // The entry placed first has id -98, which onItemClick tests to open createplaylist; real
        // playlists are told apart by ids of zero or more.
        playlistplaylist.add(0, new playlist(-1, "Add New Playlist", -98));

        plistadapter sadpt = new plistadapter(context, playlistplaylist);
        listView.setAdapter(sadpt);

        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight into playlistplaylist, the first entry included,
                // since the adapter shows that same list.
                final playlist callid = playlistplaylist.get(position);

                // An id of zero or more inserts every song of the album at ids into that playlist
                // and closes the dialog. An id of -98 opens the create dialog instead, and any
                // other negative id does nothing.
                if (callid.getId() >= 0) {


                    Album album = AlbumList.get(ids);
                    ArrayList<song> list = cardviewalbumdapter.albumsongs(album.getAid());
                    song[] songs = new song[list.size()];
                    int[] positions = new int[list.size()];
                    for (int i = 0; list.size() > i; i++) {
                        songs[i] = list.get(i);
                        positions[i] = i;
                        Contants.insertsongtoplaylist(callid.getId(), songs[i], context);
                    }

                    dialog.dismiss();
                } else if (callid.getId() == -98) {
                    createplaylist();
                    dialog.dismiss();

                }
            }
        });

    }

    /**
     * Asks for a playlist name in a dialog; isEmpty refuses only a zero-length name.
     */
    public void createplaylist(){
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.custom_dialog, null);
        dialog.setView(promptsView);
        final EditText edt=(EditText)promptsView.findViewById(R.id.createplaylist);
        dialog.setTitle("Create a new playlist ");

        dialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!edt.getText().toString().isEmpty()) {
                    Contants.createplaylist(edt.getText().toString());
                    Toast.makeText(context,"Playlist is Successfully Created " , Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // After the playlist is created, showpopup runs again so the new playlist can
                    // be picked from a freshly loaded list.
                    showpopup();
                }
                else
                    Toast.makeText(context, "Please Enter the Name of the Playlist", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
