/*
 * Lists songs in a ListView that has fast-scroll letter sections and an overflow menu on each row.
 * The menu acts on the chosen song: edit its info, share it, delete its file, set it as ringtone,
 * insert it after the playing song, append it to the queue, or add it to favorites or another
 * playlist. setSonglist must run before the list is shown, because it sets the displayed list and
 * builds the section data that getPositionForSection and getSections read. Each overflow button
 * carries its row position as a tag. showpopupmenu copies that tag into the shared id field, and
 * every menu action uses id to fetch the song from postlist. Queue edits read and write either the
 * shuffle list or the full song list in sharepref, depending on the shuffle flag.
 */
package com.example.root.xyzmusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.view.NestedScrollingChildHelper;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Adapters.cardviewalbumdapter;
import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.Jaudiotagger.editinfo;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.example.root.xyzmusicplayer.ui.Fragments.allsongfragment;
import com.example.root.xyzmusicplayer.ui.activities.mainm;
import com.xyzmusicplayer.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

public class allsongadapter  extends BaseAdapter implements SectionIndexer {


    /**
     * Selects behavior per screen: 7 gives white row text with the overflow hidden, 4 and 5 use
     * the favorites menu, and 0, 5 and 6 choose the reload path in reloaditem.
     */
    int  layoutnum;
    /**
     * Static, so artcover and the observables load with the context of the most recently
     * constructed adapter.
     */
    static Context co;
    Contants.callback  mcallback;

    LayoutInflater inflater;

    ArrayList<song>filterlist;
    ArrayList<song>backuplist;
    ArrayList<song>songlist;
    String []sections;

    /**
     * The list the rows display; getCount, getView and every menu action index into it, and delete
     * removes from it.
     */
    ArrayList<song> postlist = new ArrayList<song>();
    ArrayList<String>my;
    /**
     * Maps an upper-cased first letter to a list position; because put overwrites, each letter
     * ends up pointing at the last song with that initial.
     */
    HashMap<String ,Integer>linkedHashMap;


    MusicService musicService;
    ListView listView;
    /**
     * Position of the song the menu acts on; getView writes it for each row it binds, and
     * showpopupmenu then replaces it with the tapped row's position.
     */
    int id;
    /**
     * Set to the selected position by the remove action.
     */
    int removeid;
    sharepref pref;
    NestedScrollingChildHelper mscrollingchild;

    public allsongadapter(Context context,int layoutnum,Contants.callback callback)
    {
        inflater= LayoutInflater.from(context);
        this.co=context;
        this.layoutnum=layoutnum;
        this.mcallback=callback;

        pref=new sharepref(context);
        musicService=new MusicService();

    }



    /**
     * Keeps the caller's list by reference as postlist, takes two copies of it and rebuilds the
     * section index. Example: the titles "Apple", "Banana", "avocado" map A to 2 and B to 1, so
     * sections becomes ["A","B"] and the A section jumps to position 2. Empty titles add no
     * letter. An exception such as a null title is caught and ends the loop, leaving only the
     * sections from songs already read.
     */
    public void setSonglist(ArrayList<song>postlist)
    {
        this.postlist=postlist;
        notifyDataSetInvalidated();

        songlist=new ArrayList<>();
        songlist.addAll(this.postlist);
        filterlist=new ArrayList<>();

        backuplist=new ArrayList<>();
        backuplist.addAll(this.postlist);

        linkedHashMap=new HashMap<String, Integer>();

        try {
            for (int i=0;i<this.postlist.size();i++)
            {
                song song=this.postlist.get(i);
                String name=song.getTitle();
                if(name.length()>0)
                {
                    String lastname=name.substring(0,1).toUpperCase(Locale.US);
                    linkedHashMap.put(lastname,i);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Set<String> sectionletters = linkedHashMap.keySet();
        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionletters);

        Collections.sort(sectionList, new Comparator<String>() {

            @Override
            public int compare(String s, String t1) {
                // Plain String order by character code, so digit initials sort before letters.
                return s.compareTo(t1);
            }
        });

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getCount() {
        return postlist.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the song; code here reads songs from postlist
        // directly.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if(view==null)
        {
            view =inflater.inflate(R.layout.allsonglist,viewGroup,false);
            viewHolder= new ViewHolder();
            viewHolder.title=(TextView)view.findViewById(R.id.songtiltle);
            viewHolder.duration=(TextView)view.findViewById(R.id.allsongtime);

            viewHolder.songimg=(ImageView)view.findViewById(R.id.circleimage);
            viewHolder.artist=(TextView)view.findViewById(R.id.aritstname);
            viewHolder.overflow=(ImageView)view.findViewById(R.id.overflow);

            // This styling is applied only at inflation, which is enough because layoutnum is
            // fixed for the adapter and recycled rows keep it.
            if(layoutnum==7) { viewHolder.overflow.setVisibility(View.INVISIBLE);
                viewHolder.artist.setTextColor(co.getResources().getColor(R.color.white));
                viewHolder.duration.setTextColor(co.getResources().getColor(R.color.white));
                viewHolder.title.setTextColor(co.getResources().getColor(R.color.white));
            }
            view.setTag(viewHolder);
        }
        else
            viewHolder=(ViewHolder)view.getTag();


        // Any failure while binding is swallowed, and the row is returned with whatever content it
        // held before.
        try {

            final song sceneitem=postlist.get(i);

            viewHolder.title.setText(sceneitem.getTitle());
            viewHolder.artist.setText(sceneitem.getAritist());

            viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showpopupmenu(view);
                }
            });
            // The tag is how showpopupmenu learns which row's overflow was tapped, since the
            // listener does not capture i.
            viewHolder.overflow.setTag(i);

            viewHolder.duration.setText(Contants.MilisecondToTime(sceneitem.getDuration()));


            Glide.with(this.co).load("content://media/external/audio/albumart/" + sceneitem.getAlbumid())
                    .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(viewHolder.songimg);

            // Records the last bound position; menu actions don't depend on it because
            // showpopupmenu overwrites id from the tag first.
            this.id=i;

        }
        catch (Exception e)
        {

        }
        return view;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position maps to section 0.
        return 0;
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns the position stored for the letter at index i; i must be within sections, and
        // the letter is always present in the map because sections were built from its keys.
        return linkedHashMap.get(sections[i]);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    class ViewHolder
    {
        TextView title; TextView artist; TextView duration;
        ImageView songimg;ImageView overflow;
    }

    /**
     * Opens the URI read-only through the content resolver and decodes it; returns null when the
     * descriptor is null, decoding fails or any exception occurs.
     */
    private Bitmap getbitmap(Uri uri)
    {
        Bitmap bitmap=null;
        try {
            ParcelFileDescriptor parcelFileDescriptor=co.getContentResolver().openFileDescriptor(uri,"r");
            if(parcelFileDescriptor!=null)
              bitmap=BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());

        }
        catch (Exception e)
        {

        }

        return bitmap;
    }
    CompositeDisposable disposable=new CompositeDisposable();

    /**
     * Layouts 4 and 5 get the favorites menu and all others get the general menu. id is set after
     * show, but menu clicks arrive later on the UI thread, so id is already in place before any
     * handler runs.
     */
    private void showpopupmenu(View item)
    {

        PopupMenu popupMenu=new PopupMenu(co,item);
        MenuInflater menuInflater=popupMenu.getMenuInflater();

        if(layoutnum==4 || layoutnum==5)
        {
            menuInflater.inflate(R.menu.favoritemenu,popupMenu.getMenu());
        }
        else
            menuInflater.inflate(R.menu.allsong,popupMenu.getMenu());


        popupMenu.setOnMenuItemClickListener(new popupmenuonclicklister());
        popupMenu.show();
        id=(Integer)item.getTag();
    }
    private void  showremoveplaylist()
    {

    }



    class popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener
    {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Every branch that needs a song reads it at the shared id; an out-of-range id
            // surfaces as an exception that the branch catches.
            int resID=menuItem.getItemId();
            switch (resID)
            {
                case R.id.info:
                    try {

                        song s=postlist.get(id);
                        // editinfo receives the whole song under the "song" extra, so putExtra
                        // needs song to be Parcelable or Serializable.
                        Intent intent=new Intent(co, editinfo.class);
                        intent.putExtra("song",s);
                        co.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search:
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_SEARCH);
                    // A chooser lets the user pick which app handles ACTION_SEARCH.
                    intent.setType("audio/ogg");
                    co.startActivity(Intent.createChooser(intent,"Search "));
                    break;
                case R.id.share:
                    try {
                        song s=postlist.get(id);
                        // The stored path is absolute; the app's file provider shares it.
                        Uri uri=FileProvider.getUriForFile(co, co.getPackageName()+".provider", new File(s.getpath()));
                        Intent intent1=new Intent(Intent.ACTION_SEND);
                        intent1.setType("audio/ogg");
                        intent1.putExtra(Intent.EXTRA_STREAM,uri );

                        // The toast shows the generated content URI before the share chooser
                        // opens; any failure in this branch produces no message.
                        Toast.makeText(co,uri.toString(),Toast.LENGTH_SHORT).show();
                        co.startActivity(Intent.createChooser(intent1,"Share via"));
                    }
                    catch (Exception e)
                    {
                    }
                    break;

                case R.id.delete:
                    try {


                        song mso=postlist.get(id);
                        //remove the song
                        final File file=new File(mso.getpath());
                        // Deletion is blocked when the song id equals the id stored in
                        // preferences, which the else branch's toast reports as the playing song.
                        long gets=pref.getidinlong();
                        if(mso.getId()!=gets)
                        {
                            AlertDialog.Builder builder=new AlertDialog.Builder(co);
                            builder.setTitle("Delete "+mso.getTitle());
                            builder.setMessage("Do you want to delete "+mso.getTitle());
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Existence is checked when the user confirms, not when the
                                    // menu opened, so a file removed in between gets the "doesn't
                                    // exist" toast.
                                    if(file.exists())
                                    {
                                        if(file.delete())
                                        {
                                            final ArrayList<song>msons;


                                            // The shuffle flag picks which list is read here, and
                                            // the same flag decides where the edited list is
                                            // saved.
                                            if(pref.getshuffle()==true)
                                            {
                                                msons=pref.getshufflelist();
                                            }
                                            else
                                            {
                                                msons=pref.getAllsongs();
                                            }

                                            // Off the UI thread, removes the first entry whose id
                                            // matches the deleted song and writes the list back.
                                            // The break right after remove ends the for-each, so
                                            // the loop never takes another step on the modified
                                            // list, which would throw
                                            // ConcurrentModificationException.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    for(song item:msons)
                                                    {
                                                        if(item.getId()==mso.getId())
                                                        {
                                                            msons.remove(item);

                                                            if(pref.getshuffle())
                                                            {
                                                                pref.setshufflelist(msons);
                                                            }
                                                            else
                                                            {
                                                                pref.setAllsong(msons);
                                                            }

                                                            break;
                                                        }
                                                    }
                                                }
                                            }).start();


                                            Toast.makeText(co,mso.getTitle()+" is deleted",Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                            // Drops the row from the displayed list and refreshes
                                            // it; the saved-queue update above runs independently
                                            // on its own thread.
                                            postlist.remove(id);
                                            notifyDataSetChanged();
                                            String[] getpath={mso.getpath()};

                                            // Asks the media scanner to rescan the deleted path so
                                            // the media store can drop its entry; both callbacks
                                            // do nothing.
                                            MediaScannerConnection.scanFile(co, getpath, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                @Override
                                                public void onMediaScannerConnected() {

                                                }

                                                @Override
                                                public void onScanCompleted(String s, Uri uri) {

                                                }
                                            });


                                        }
                                        else
                                        {
                                            Toast.makeText(co,mso.getTitle()+" is unable to delete",Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(co,"File doesn't exist",Toast.LENGTH_SHORT).show();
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
                        }
                        else
                        {
                            Toast.makeText(co,"Unable to Delete because is the current playing song",Toast.LENGTH_SHORT).show();
                        }


                    }
                    catch (Exception e)
                    {

                    }
                    // falls through to record the selected position as removeid

                case R.id.remove:
                    try {
                        // Only removeid is recorded here; no list is changed in this branch.
                        long plist_id=pref.getplaylistid();
                        final song mlist=postlist.get(id);
                        removeid=id;

                    }
                    catch (Exception e)
                    {

                    }

                    break;

                case R.id.ringtone:

                    // From API 23, writing system settings needs the special write-settings grant,
                    // so without it the user is sent to that settings screen; below 23 the
                    // ringtone is set directly.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(co)) {

                            AlertDialog.Builder builder=new AlertDialog.Builder(co).setMessage(
                                    ("You have to Grant XYZ Music Player Permission  to Write Settings ")).setNegativeButton("Cancel", null)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The cast requires co to be an Activity; request code
                                            // 1123 identifies the result when it returns there.
                                            Intent intent=new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + co.getPackageName()));
                                            ((Activity)co).startActivityForResult(intent,1123);
                                        }
                                    });
                            builder.create();
                            builder.show();


                        } else {
                            try {
                                song song = postlist.get(id);
                                // The ringtone is addressed as the song's row in the external
                                // audio table, built from the song id.
                                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
                                RingtoneManager.setActualDefaultRingtoneUri(co, RingtoneManager.TYPE_RINGTONE, uri);
                                Toast.makeText(co, song.getTitle()+" Is Set As Default Ringtone", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                Toast.makeText(co, "Unable To Set Ringtone "+e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        try {
                            song song = postlist.get(id);
                            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
                            RingtoneManager.setActualDefaultRingtoneUri(co, RingtoneManager.TYPE_RINGTONE, uri);
                            Toast.makeText(co, song.getTitle()+" Is Set As Default Ringtone", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Toast.makeText(co, "Unable To Set Ringtone "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.playnext:
                    try {
                        pref.getplayingid();

                        if (postlist != null) {
                            song sms = postlist.get(id);
                            int getid = pref.getplayingid();

                            if (pref.getshuffle() == false) {
                                ArrayList<song> listsongs = pref.getAllsongs();
                                // Inserts right after the playing index: with a playing index of 4
                                // the song goes to index 5, and later entries shift back by one.
                                // An index past the end of the list throws, and the catch prints
                                // it.
                                listsongs.add(getid + 1, sms);
                                pref.setAllsong(listsongs);
                            } else {
                                ArrayList<song> listsongs = pref.getshufflelist();
                                listsongs.add(getid + 1, sms);
                                pref.setshufflelist(listsongs);
                            }
                            Toast.makeText(co, sms.getTitle() + " is added to List", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(co, " An Error Occurred ", Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.favorite:
                    try {
                        long mlist=0;

                        if(postlist!=null) {

                            song sms=postlist.get(id);
                            // The favorites playlist id comes from cardviewalbumdapter.favoriteid,
                            // using the shared preferences.
                            Contants.insertsongtoplaylist(cardviewalbumdapter.favoriteid(pref), sms, co);

                        }
                        Toast.makeText(co," Added  To Favorite"+mlist,Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;


                case  R.id.addtoplaylist:
                    try {
                        showpopup();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case R.id.queue:
                    try {

                        ArrayList<song>queue;
                        if(pref.getshuffle()==false)
                            queue=pref.getAllsongs();
                        else
                            queue=pref.getshufflelist();

                        song s=postlist.get(id);
                        boolean ifexist=false;
                        // Duplicates are detected by song id, not by object identity; if the id is
                        // already there, the queue is left unchanged.
                        for(int i=0;i<queue.size();i++)
                        {
                            song sng=queue.get(i);
                            if(sng.getId()==s.getId())
                            {
                                ifexist=true;
                                break;
                            }
                        }

                        if(ifexist==false)
                        {
                            // Appended at the end and written back to the same list it was read
                            // from.
                            queue.add(s);
                            if(pref.getshuffle())pref.setshufflelist(queue);
                            else pref.setAllsong(queue);

                            Toast.makeText(co,"Song is added to Queue",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(co,"Song already in queue",Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                    }


                    break;
            }



            // Returns false for every item, so the click is reported as not consumed.
            return  false;
        }
    }

    /**
     * Shows a dialog that lists playlists with an extra first entry for creating a new one;
     * picking a real playlist adds the selected song and closes the dialog.
     */
    private void showpopup()
    {
        final Dialog dialog=new Dialog(co);
        dialog.setContentView(R.layout.playlistview);


        ListView listView=dialog.findViewById(R.id.plistview);
        List<playlist>tmlist=cardviewalbumdapter.playlists();
        // Inserted at index 0, so click positions line up with tmlist indices, this entry
        // included.
        tmlist.add(0,new playlist(-1,"Add New Playlist",-98));

        plistadapter plistadapter=new plistadapter(co,tmlist);

        listView.setAdapter(plistadapter);

        dialog.show();


        // Captures the position now, so the song added is the one the menu was opened for even if
        // id changes while the dialog is open.
        final int ids=id;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                playlist item =tmlist.get(i);


                // Ids of 0 or more are real playlists and -98 starts creation; any other negative
                // id is ignored and the dialog stays open.
                if(item.getId()>=0)
                {
                    song sms=postlist.get(ids);
                    Contants.insertsongtoplaylist(item.getId(), sms, co);
                    dialog.dismiss();
                }
                else if(item.getId()==-98)
                {
                    createplaylist();
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Asks for a name; a non-empty name creates the playlist and reopens the playlist picker so
     * the new playlist can be chosen, while an empty name only shows a toast.
     */
    public void createplaylist(){

        AlertDialog.Builder builder=new AlertDialog.Builder(co);
        View mview= LayoutInflater.from(co)
                .inflate(R.layout.custom_dialog,null,false);
        builder.setView(mview);
        final EditText edt=(EditText)mview.findViewById(R.id.createplaylist);

        builder.setTitle("Create a new playlist ");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String val=edt.getText().toString();

                if(!val.isEmpty())
                {
                    Contants.createplaylist(val);
                    Toast.makeText(co,"Playlist is Successfully Created ",Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    showpopup();

                }
                else
                {
                    Toast.makeText(co,"Please Enter the Name of the Playlist",Toast.LENGTH_SHORT).show();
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
     * Layouts 0 and 5 ask the callback to reload, layout 6 hands layoutnum to the activity's
     * shittonext, and any other value does nothing. co must be a mainm, because the cast runs
     * first for every layout.
     */
    public void reloaditem()
    {
        mainm activity=(mainm)co;

        allsongfragment albumfragment=new allsongfragment();
        if(layoutnum==0) {
            mcallback.reloaditems();
            Toast.makeText(co,"seleccted from allsongs",Toast.LENGTH_SHORT).show();
        }




        else if(layoutnum==5)
        {

            mcallback.reloaditems();
        }
        else if(layoutnum==6)
        {
            activity.shittonext(layoutnum);
        }


    }


    /**
     * Starts a Glide load of the album art into imageView, using the placeholder for loading and
     * errors, then returns albumid unchanged so that observable1 can emit it.
     */
    public static Long artcover(long albumid,ImageView imageView)
    {
        Glide.with(co).load("content://media/external/audio/albumart/" + albumid)
                .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(imageView);


        return albumid;
    }
    /**
     * Deferred, so the conversion runs on each subscription rather than at creation; each
     * subscriber receives one formatted string.
     */
    static Observable<String> observable(final String add)
    {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                String trim=Contants.MilisecondToTime(add);
                return Observable.just(trim);
            }
        });
    }

    /**
     * Also deferred: the art load starts only on subscription, on the subscribing thread, which
     * Glide's into requires to be the main thread, and the emitted value is the album id.
     */
    static Observable<Long>observable1(final Long album,final ImageView imageView)
    {
        return Observable.defer(new Callable<ObservableSource<? extends Long>>() {
            @Override
            public ObservableSource<? extends Long> call() throws Exception {
                return Observable.just(artcover(album,imageView));
            }
        });
    }


}
