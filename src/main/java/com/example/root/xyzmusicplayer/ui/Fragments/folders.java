/*
 * Runs a music folder browser. The folder in subfile, which starts at the root of external
 * storage, drives three background scans. One lists its subfolders that hold .mp3 files, one lists
 * the .mp3 files directly inside it by reading their ID3 tags, and one collects its chain of
 * parent folders for a horizontal breadcrumb list. Tapping a subfolder or a breadcrumb, or
 * pressing back, changes subfile and calls reloaditem, which cancels pending scans and restarts
 * all three. Each result replaces the contents of a list that an adapter holds, on the main
 * thread. Tapping a song opens nowplaying, and the last tapped folder path is saved on pause.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Adapters.FolderAdapter;
import com.example.root.xyzmusicplayer.Adapters.SongAdapter;
import com.example.root.xyzmusicplayer.Adapters.UpFolderAdapter;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.folder;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Naming.upfolder;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.ui.activities.nowplaying;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;

public class folders extends Fragment implements RecycleViewListener.ClickListener {
    /**
     * Argument key under which newInstance stores its text; onCreate reads it back into getmsg.
     */
    public static String body = "message";
    static String fmsg;
    RecyclerView recyclerView;
    FolderAdapter fadpter;
    String getmsg;
    /**
     * Running .mp3 count shared by every recursive getnumofsong call; callers must set it to 0
     * first, as listoffolder does.
     */
    int songs =0;
    String album, artist, duration, songtitle;
    /**
     * Backing list of the folder adapter; folderobserver refills it in place so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<folder> mlist = new ArrayList<>();
    private File root = Environment.getExternalStorageDirectory();
    ArrayList<song> filesong;
    ContentResolver resolver;
    Cursor musiccursor;
    /**
     * Folder currently shown. Each observable reads it when subscribed, so it must be set before
     * reloaditem is called.
     */
    File subfile;
    FastScrollRecyclerView rvsong;
    long songid;
    ArrayList<song> listsong = new ArrayList<>();
    long albumid;
    /**
     * Path of the last folder picked by tapping a folder or a breadcrumb; back navigation changes
     * subfile but not this. onPause saves it.
     */
    String lastfile;
    sharepref pref;
    private SongAdapter songAdapter;
    /**
     * Held by the breadcrumb adapter; upfolderobserver copies each scan's result into it.
     */
    ArrayList<upfolder> mupfolders = new ArrayList<>();
    UpFolderAdapter upFolderAdapter;
    RecyclerView upfol;
    Uri uri;
    /**
     * Scratch list that getupfolder appends to during a breadcrumb scan.
     */
    ArrayList<upfolder> pupfolder = new ArrayList<>();
    // The pending scans of the current reloaditem, disposed by the next one and at destroy.
    final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Emits a single list and never calls onComplete or onError.
     */
    Observable<ArrayList<folder>> folderobservable = new Observable<ArrayList<folder>>() {
        @Override
        protected void subscribeActual(Observer<? super ArrayList<folder>> observer) {
            observer.onNext(listoffolder(subfile));
        }
    };
    Observer<ArrayList<folder>> folderobserver = new Observer<ArrayList<folder>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(ArrayList<folder> value) {
            mlist.clear();
            mlist.addAll(value);
            fadpter.notifyDataSetChanged();
            // Shows the path of the folder whose subfolders just arrived.
            Toast.makeText(getContext(),subfile.getAbsolutePath(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
    Observable<ArrayList<song>> songobservable = new Observable<ArrayList<song>>() {
        @Override
        protected void subscribeActual(Observer<? super ArrayList<song>> observer) {
            observer.onNext(listofsong(subfile));

        }
    };
    Observer<ArrayList<song>> songobserver = new Observer<ArrayList<song>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(ArrayList<song> value) {
            listsong.clear();
            listsong.addAll(value);
            songAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
    Observable<ArrayList<upfolder>> upfolderobservable = new Observable<ArrayList<upfolder>>() {
        @Override
        protected void subscribeActual(Observer<? super ArrayList<upfolder>> observer) {
            // Cleared first because getupfolder only appends to this shared list.
            pupfolder.clear();
            getupfolder(subfile);
            // getupfolder collects from the current folder upward, so reversing puts the outermost
            // folder first for the left-to-right breadcrumb.
            Collections.reverse(pupfolder);
            observer.onNext(pupfolder);
        }
    };
    Observer<ArrayList<upfolder>> upfolderobserver = new Observer<ArrayList<upfolder>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(ArrayList<upfolder> value) {
            mupfolders.clear();
            mupfolders.addAll(value);
            upFolderAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public folders() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as newInstance supplies; without them getArguments returns null and
        // this line throws.
        getmsg = getArguments().getString(body);
        pref = new sharepref(getActivity());
        // The stored folder is read, but each branch below starts browsing at the root of external
        // storage.
        String lastfolder = pref.getLastfolder();
        if (lastfolder != null) {
            if (!lastfolder.isEmpty()) {
                subfile = root;
            } else {
                subfile = root;
            }
        } else {
            subfile = root;
        }
        reloaditem();
    }


    public static Fragment newInstance(String text) {
        folders f = new folders();
        Bundle b = new Bundle();
        // The Bundle is attached before it is filled; this works because the fragment keeps the
        // same Bundle object.
        f.setArguments(b);
        b.putString(body, text);
        // Static, so every newInstance call overwrites it for all instances.
        fmsg = text;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.xyzmusicplayer.R.layout.folders, container, false);

        recyclerView = (RecyclerView) view.findViewById(com.xyzmusicplayer.R.id.folderlist);
        upfol = (RecyclerView) view.findViewById(com.kaku.library.R.id.up);
        rvsong = (FastScrollRecyclerView) view.findViewById(com.xyzmusicplayer.R.id.songlist);
        songs = 0;
        fadpter = new FolderAdapter(mlist, recyclerView, new RecycleViewListener.ClickListener() {
            @Override
            public void onClick(View v, int pos) {
                folder item = mlist.get(pos);
                // A folder tap moves into that folder and rescans it.
                subfile = new File(item.getDirectory());
                lastfile = subfile.getAbsolutePath();
                reloaditem();

            }

            @Override
            public void onLongClick(View v, int pos) {

            }
        });
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fadpter);
        resolver = getActivity().getContentResolver();
        // The song adapter takes listsong itself, which is why songobserver refills that list
        // instead of replacing it.
        songAdapter = new SongAdapter((ArrayList) listsong, rvsong, getActivity(), 8, 0);
        LinearLayoutManager lLayoutManager = new LinearLayoutManager(getActivity());
        rvsong.setLayoutManager(lLayoutManager);
        rvsong.setAdapter(songAdapter);
        upFolderAdapter = new UpFolderAdapter(mupfolders, getActivity(), new RecycleViewListener.ClickListener() {
            @Override
            public void onClick(View v, int pos) {
                upfolder item = mupfolders.get(pos);
                // A breadcrumb tap jumps straight to that ancestor folder.
                subfile = new File(item.getPath());
                lastfile = subfile.getAbsolutePath();
                reloaditem();

            }

            @Override
            public void onLongClick(View v, int pos) {

            }
        }, upfol);
        LinearLayoutManager upLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        upfol.setLayoutManager(upLayoutManager);
        upfol.setAdapter(upFolderAdapter);
        // The root view must hold focus to receive key events, which is how the back key reaches
        // the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:

                            // Example: from /storage/emulated/0/Music, back moves to
                            // /storage/emulated/0 and stays; from /storage/emulated/0 it moves to
                            // /storage/emulated, reloads, then finishes the activity because of
                            // the name check. The parent is null only at the filesystem root.
                            if (subfile.getParentFile()!= null) {
                                Toast.makeText(getContext()," back button pressed",Toast.LENGTH_SHORT).show();
                                subfile = subfile.getParentFile();
                                reloaditem();
                                if (subfile.getName().contentEquals("emulated")||subfile.getName().contentEquals("storage")) {
                                    getActivity().finish();
                                }
                            }else {
                                getActivity().finish();
                            }

                            // Returns false even when handled, so the event is not consumed and
                            // other handlers still see it.
                            return false;
                    }

                }
                return false;
            }
        });
        // Song taps are routed to this fragment's own onClick.
        songAdapter.setListener(this);
        return view;

    }

    /**
     * Handles taps on the song list. If the tapped song's file is the current song's, that song
     * is already current. In that case nowplaying is opened without
     * replacing the stored playlist. Any other song makes this folder's list the playlist and
     * starts it at position 0.
     */
    @Override
    public void onClick(View v, final int pos) {
        sharepref pref = new sharepref(getActivity());
        pref.getisplaying();
        song mensong = listsong.get(pos);
        Intent intent = new Intent(getActivity(), nowplaying.class);

        song current = QueueItem.getQueue.getQueueItem().getSong();
        // Compares file paths, so a different song object for the same file still counts as the
        // current song.
        if(current != null && mensong.getpath().equals(current.getpath())){
            intent.putExtra("songid",pos);
            intent.putExtra("Current Song", mensong);

            intent.putExtra("From List",false);

        }else{

            intent.putExtra("songid",pos);
            intent.putExtra("currentposn",0);
            intent.putExtra("Current Song", mensong);
            intent.putExtra("From List",true);
            // Only this branch replaces the stored playlist and current song.
            pref.setAllsong(listsong);
            pref.setcurrentsong(mensong);
        }
        getActivity().startActivity(intent);

    }


    @Override
    public void onLongClick(View view, int position) {

    }


    private ArrayList<folder> getfolder(File f) {
        ArrayList<folder> folderlist = new ArrayList<>();
        // Builds a one-element list for f itself; the count comes from the shared songs field,
        // which this method does not reset.
        int num = getnumofsong(f);
        folder first = new folder(f.getName(), num, f.getPath());
        folderlist.add(first);
        return folderlist;
    }


    /**
     * Counts .mp3 files under f at any depth by incrementing the songs field rather than summing
     * return values, which is why the recursive call's result is ignored. It returns the running
     * total, so a call made without songs reset to 0 also includes earlier counts.
     */
    private int getnumofsong(File f) {

       File file[] = f.listFiles();

        for (File tes : file) {
            if (tes.isDirectory()) {
                getnumofsong(tes);

            } else if (tes.getName().endsWith(".mp3")) {
                songs++;

            }

        }
        return songs;

    }


    /**
     * Lists only the direct subfolders of f that contain at least one .mp3 somewhere below them.
     * The result is sorted by name, ignoring case, with each folder's song count. If f cannot be
     * listed, the result is an empty list.
     */
    public ArrayList<folder> listoffolder(File f) {
        ArrayList<folder> ffolder = new ArrayList<>();

        File[] fileinlist = f.listFiles();
        if (fileinlist != null) {

            for (File files : fileinlist) {

                if (files.isDirectory()) {
                    // Reset per folder: without it, with folder A holding 3 songs and folder B
                    // holding 2, B would be reported with 5.
                    songs = 0;

                    // containmusic runs first, so folders with no .mp3 anywhere below are skipped
                    // before counting.
                    if (containmusic(files)) {
                        folder tem = new folder(files.getName(), getnumofsong(files), files.getPath());
                        ffolder.add(tem);
                    }

                }
                // Sorting runs after each entry; the final order equals one sort at the end.
                Collections.sort(ffolder,new Comparator<folder>() {
                    @Override
                    public int compare(folder lhs, folder rhs) {

                        return lhs.getFoldername().compareToIgnoreCase(rhs.getFoldername());
                    }
                });

            }
        }
        return ffolder;

    }

    /**
     * Considers only files directly inside f whose names end in ".mp3" (case-sensitive);
     * subfolders are not entered, since they appear in the folder list. A file is kept only if
     * songfile returns a song, and an unlistable folder yields an empty list.
     */
    private ArrayList<song> listofsong(File f) {
        File[] files = f.listFiles();
        ArrayList<song> filesong = new ArrayList<>();
        if (files != null) {
            for (File music : files) {
                if (!(music.isDirectory())) {
                    if (music.getName().endsWith(".mp3")) {
                        // songfile parses the file once for this check and again for the added
                        // value.
                        if (songfile(music) != null) {
                            filesong.add(songfile(music));
                        }
                    }

                }
            }
        }

        return filesong;

    }


    /**
     * Looks up a file in the MediaStore audio table by scanning every row and comparing the DATA
     * column with the file path exactly. On a match it also fills the songid, songtitle, albumid,
     * duration, artist and album fields and returns a song built from them; with no match it
     * returns null.
     */
    private song findsongdetail(File filename) {
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM
        };
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        musiccursor = resolver.query(uri, projection, null, null, null);
        String file;
        int title;
        // Moving to the first row before the do/while makes the first row the first one compared.
        musiccursor.moveToFirst();
        int filecolumn = musiccursor.getColumnIndexOrThrow(projection[0]);
        int id = musiccursor.getColumnIndexOrThrow(projection[1]);
        title = musiccursor.getColumnIndexOrThrow(projection[2]);
        int album_id = musiccursor.getColumnIndex(projection[3]);
        int dur = musiccursor.getColumnIndex(projection[4]);
        int art = musiccursor.getColumnIndex(projection[5]);
        int alb = musiccursor.getColumnIndex(projection[6]);

        do {
            file = musiccursor.getString(filecolumn);
            Log.i("fff", file+":"+filename.getPath());

            if (file.contentEquals(filename.getPath())) {
                songid = musiccursor.getLong(id);
                songtitle = musiccursor.getString(title);
                albumid = musiccursor.getLong(album_id);
                duration = musiccursor.getString(dur);
                artist = musiccursor.getString(art);
                album = musiccursor.getString(alb);

                song detail = new song(songid, songtitle, artist, duration, album, albumid, file);
                musiccursor.close();
                return detail;
            }

        } while (musiccursor.moveToNext());

        return null;
    }


    /**
     * Builds a song from an mp3's tags, checking ID3v1 before ID3v2. An ID3v1 file gets title,
     * artist, album, artwork and track length in seconds. An ID3v2-only file gets its title from
     * the v2.4 view and artist and album from the TPE1 and TALB frames, with no length or artwork.
     * Returns null when the title is missing or empty, or when reading throws, since the exception
     * is swallowed.
     */
    private song songfile(File sfile) {
        String matitle, martist, mtrack, alb;
        Tag tag;
        AudioFile f;
        AudioHeader audioHeader;
        Artwork art;
        MP3File mp3file = null;
        AbstractID3v2Tag id3v2Tag = null;
        song s = null;
        try {
            f = AudioFileIO.read(sfile);

            // For a file that is not read as MP3 the cast throws, which the catch turns into a
            // null result.
            mp3file = (MP3File) AudioFileIO.read(sfile);
            mp3file.getMP3AudioHeader();
            art = null;

            if (mp3file.hasID3v1Tag()) {
                tag = mp3file.getTag();
                audioHeader = f.getAudioHeader();

                matitle = tag.getFirst(FieldKey.TITLE);
                martist = tag.getFirst(FieldKey.ARTIST);
                mtrack = String.valueOf(audioHeader.getTrackLength());
                alb = tag.getFirst(FieldKey.ALBUM);
                art = tag.getFirstArtwork();
            } else if (mp3file.hasID3v2Tag()) {
                id3v2Tag = mp3file.getID3v2Tag();
                AbstractID3v2Tag v24tag = mp3file.getID3v2TagAsv24();
                matitle = v24tag.getFirst("TIT2");
                martist = id3v2Tag.getFirst("TPE1");
                mtrack = null;
                alb = id3v2Tag.getFirst("TALB");
            } else {
                Log.i("idtag", sfile.getName());
                matitle = null;
                martist = null;
                mtrack = null;

                alb = null;
                art = null;
            }
            if (matitle != null) {
                if (!matitle.isEmpty()) {
                    s = new song(matitle, martist, mtrack, alb, art, sfile.getPath());
                }
            }

        } catch (Exception e) {
        }


        return s;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves only a path chosen by tapping; nothing is written if the user only went back.
        if (lastfile != null && !lastfile.isEmpty()) {
            pref.setlastfolder(lastfile);
        }
    }

    // Checks recursively whether the folder holds an mp3 file
    private boolean containmusic(File f) {

        boolean contain = false;
        File[] files;
        // Non-directories give false, as does a folder that cannot be listed.
        if (f.isDirectory()) {
             files = f.listFiles();
             if (files == null) {
                 return false;
             }

            // Depth-first, returning as soon as any .mp3 is found, so the rest of the tree is not
            // walked. The suffix check is case-sensitive.
            for (File musicfile : files) {
                if (musicfile.isDirectory()) {
                    contain = containmusic(musicfile);
                    if (contain) {
                        return contain;
                    }
                } else {
                    if (musicfile.getName().endsWith(".mp3")) {
                        contain = true;
                        return contain;

                    }
                }
            }
        }


        return contain;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes scans still running so their results are not delivered to this fragment after
        // it is destroyed.
        disposables.clear();
    }

    // Collects the folder and its parents, skipping the "emulated" level
    public void getupfolder(File f) {
            // Walks from f up to the filesystem root, adding each directory to pupfolder from
            // innermost to outermost.
            f.listFiles();
            if(f.isDirectory()) {
                // Skips "emulated" and the root "/", whose name is empty. Example:
                // /storage/emulated/0/Music yields Music, 0, storage, which upfolderobservable
                // reverses to storage, 0, Music.
                if (!f.getName().contentEquals("emulated") && !f.getName().contentEquals("")) {
                    upfolder upfolder = new upfolder(f.getName(), f.getAbsolutePath());
                    pupfolder.add(upfolder);
                }
                if(f.getParentFile()!= null){
                    if(f.getParentFile().isDirectory()){
                        getupfolder(f.getParentFile());
                    }
                }

            }

    }
    public void reloaditem() {
        // Three independent streams start at once, each reading subfile when it is subscribed.
        // Their results may arrive in any order, but always on the main thread, where the adapters
        // are notified. The scans of an earlier call that are still running are dropped.
        disposables.clear();
        // The folder scan uses the computation scheduler; the song and breadcrumb scans use the io
        // scheduler.
        folderobservable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(folderobserver);
        songobservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(songobserver);
        upfolderobservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(upfolderobserver);
    }
}
