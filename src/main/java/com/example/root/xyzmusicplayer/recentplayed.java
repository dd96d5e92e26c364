/*
 * Fragment that, when its view is created, queries MediaStore for all external audio and turns
 * each row into a song in arrayList. For each row it also reads the file's last-modified time and
 * shows it as a toast. onCreateView returns null, so the fragment has no view of its own. The
 * cursor is closed once the list is built.
 */
package com.example.root.xyzmusicplayer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.root.xyzmusicplayer.Naming.song;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class recentplayed extends Fragment {
    Cursor musicconsor;
    Uri musicuri;
    ContentResolver musicresolver;
    ArrayList<song> arrayList;
    Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        arrayList = new ArrayList<>();
        musicresolver = getActivity().getContentResolver();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection, selection and sort order return every column of every track in the
        // provider's default order.
        musicconsor = musicresolver.query(musicuri, null, null, null, null);
        getsong();
        // The songs are read; the cursor is done with.
        if (musicconsor != null) musicconsor.close();
        return null;
    }

    public void createdisposable() {
        Observable.just(arrayList);
    }

    public void getsong() {
        arrayList.clear();
        // moveToFirst returns false for an empty result, which leaves arrayList empty.
        if (musicconsor != null && musicconsor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int title = musicconsor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int id = musicconsor.getColumnIndex(MediaStore.Audio.Media._ID);
            int aritist = musicconsor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int duration = musicconsor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int album = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumid = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int path = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);
            musicconsor.getColumnIndex("album_art");
            try {
                do {
                    long thisid = musicconsor.getLong(id);
                    String thistitle = musicconsor.getString(title);
                    String thisartist = musicconsor.getString(aritist);
                    String thisalbum = musicconsor.getString(album);
                    String thisduration = musicconsor.getString(duration);
                    int thisalbumid = musicconsor.getInt(albumid);
                    String thispath = musicconsor.getString(path);
                    // File.lastModified returns 0 when the file does not exist, so the toast then
                    // shows the epoch start.
                    File name = new File("file:///" + thispath);
                    long dateadded = name.lastModified();
                    arrayList.add(new song(thisid, thistitle, thisartist, thisduration, thisalbum, thisalbumid, thispath));
                    Date date = new Date(dateadded);
                    Toast.makeText(getActivity(), "" + date.toString(), Toast.LENGTH_SHORT).show();
                } while (musicconsor.moveToNext());
            } catch (Exception e) {
                // An exception on any row ends the loop; the songs already added stay in
                // arrayList.
                e.printStackTrace();
            }

        }
    }
}
