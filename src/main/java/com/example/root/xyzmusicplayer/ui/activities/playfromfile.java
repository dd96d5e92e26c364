/*
 * Opens an audio file that another app sends with a VIEW intent and starts nowplaying with it. For
 * a file uri it scans the MediaStore audio table for a row whose stored path equals the uri path;
 * for a content uri it reads the first row of a query on that uri. The song found becomes a
 * one-song list, stored with sharepref as the full song list and passed to nowplaying at 0. The
 * exception is a content uri naming the song whose id is stored as playing: then the stored queue,
 * position and playing flag are passed on instead. Failures show a toast and close the activity,
 * and onPause always finishes it.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;

import java.io.IOException;
import java.util.ArrayList;

/** Handles VIEW intents that open an audio file or content uri from outside the app
 * and hands the song to the now playing screen.
 */

public class playfromfile extends AppCompatActivity {
     Uri uri;
     /**
      * Kept as a field so onPause can close it if the file branch did not reach its own close.
      */
     Cursor musiccursor ;
    long songid;
    ArrayList<song> filesong ;
    /**
     * Filled from the matching row; duration is read as text, not as a number.
     */
    String songtitle , duration , artist , album;
    sharepref pref ;
    long albumid;
    ContentResolver resolver ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        filesong = new ArrayList<>();
        String action = intent.getAction();
        pref = new sharepref(this);
        resolver = getContentResolver();
        // The column order here fixes the indexes used below: 0 path, 1 id, 2 title, 3 album id, 4
        // duration, 5 artist, 6 album name.
        String[] proj = new String[]{MediaStore.Audio.Media.DATA , MediaStore.Audio.AudioColumns._ID , MediaStore.MediaColumns.TITLE ,
                MediaStore.Audio.Media.ALBUM_ID , MediaStore.Audio.Media.DURATION ,
                MediaStore.Audio.AudioColumns.ARTIST , MediaStore.Audio.Media.ALBUM};
        // Only VIEW intents that carry data are handled; any other intent leaves the activity with
        // no layout until onPause finishes it.
        if(intentData != null) {

            if(action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)){

               if(intent.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE)){
                   String filepath = intentData.getPath();
                   try{
                       uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                       // With no selection this returns every audio row, and the path match is
                       // done row by row in Java.
                       musiccursor = resolver.query(uri , proj , null ,
                               null , null);
                       // On an empty library moveToFirst fails, and the getString in the loop then
                       // throws, which the catch reports.
                       musiccursor.moveToFirst();
                       int pathcolumn = musiccursor.getColumnIndex(proj[0]);
                       // Id and title use getColumnIndexOrThrow, so a missing column throws into
                       // the catch; the other columns use getColumnIndex, which gives -1 when a
                       // column is absent.
                       int idcolumn = musiccursor.getColumnIndexOrThrow(proj[1]);
                       int titlecolm = musiccursor.getColumnIndexOrThrow(proj[2]);
                       int albumcolm = musiccursor.getColumnIndex(proj[3]);
                       int durationcolum = musiccursor.getColumnIndex(proj[4]);
                       int artistcolum = musiccursor.getColumnIndex(proj[5]);
                       int albumnamecolum = musiccursor.getColumnIndex(proj[6]);
                       do {
                           String cpath = musiccursor.getString(pathcolumn);
                           // Stops at the first row whose stored path equals the opened path
                           // exactly. When no row matches, filesong stays empty.
                           if(cpath.contentEquals(intentData.getPath())){
                               songid = musiccursor.getLong(idcolumn);
                               songtitle = musiccursor.getString(titlecolm);
                               albumid = musiccursor.getLong(albumcolm);
                               duration = musiccursor.getString(durationcolum);
                               artist = musiccursor.getString(artistcolum);
                               album = musiccursor.getString(albumnamecolum);
                               song newsong = new song(songid , songtitle , artist ,
                                       duration , album , albumid , cpath);
                               filesong.add(newsong);
                               break;
                           }


                       } while (musiccursor.moveToNext());
                       musiccursor.close();
                       // A file the library does not hold leaves the stored queue as it was.
                       if (filesong.isEmpty()) {
                           throw new IOException("not in the media library: " + filepath);
                       }
                       Intent mintent = new Intent(playfromfile.this,nowplaying.class);
                       // Both extras are 0, and mylist holds just the opened song.
                       mintent.putExtra("songid", 0);
                       mintent.putExtra("currentposn", 0);
                       mintent.putExtra("mylist", filesong);
                       // The one-song list replaces the stored all-songs list before nowplaying
                       // starts.
                       pref.setAllsong(filesong);
                       startActivity(mintent);
                   }catch (Exception e){
                       e.printStackTrace();
                       // the user learns that the file did not play, and is taken back
                       Toast.makeText(this, "Unable to play this file", Toast.LENGTH_SHORT).show();
                       finish();
                   }
               }else if(intent.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)){
                   try {
                       // Queries the opened uri itself, so the provider decides which projected
                       // columns exist; an empty result makes the first getString throw into the
                       // catch.
                       Cursor cursor =  getContentResolver().query(intentData, proj, null , null, null);
                       cursor.moveToFirst();
                       int pathcolumn = cursor.getColumnIndex(proj[0]);
                       int idcolumn = cursor.getColumnIndexOrThrow(proj[1]);
                       int titlecolm = cursor.getColumnIndexOrThrow(proj[2]);
                       int albumcolm = cursor.getColumnIndex(proj[3]);
                       int durationcolum = cursor.getColumnIndex(proj[4]);
                       int artistcolum = cursor.getColumnIndex(proj[5]);
                       int albumnamecolum = cursor.getColumnIndex(proj[6]);
                       String cpath = cursor.getString(pathcolumn);
                               songid = cursor.getLong(idcolumn);
                               songtitle = cursor.getString(titlecolm);
                               albumid = cursor.getLong(albumcolm);
                               duration = cursor.getString(durationcolum);
                               artist = cursor.getString(artistcolum);
                               album = cursor.getString(albumnamecolum);
                               song newsong  = new song(songid , songtitle , artist ,
                                       duration , album , albumid , cpath);
                      filesong.add(newsong);
                       cursor.close();
                       // The add above runs whenever no exception is thrown first, so the list
                       // holds exactly one song here.
                       if(filesong.size() > 0) {
                           Intent mintent = new Intent(playfromfile.this, nowplaying.class);
                           int currentposn = pref.getplayingid();
                           long currenttime = pref.getcurrentposition();
                           boolean isplaying = pref.getisplaying();
                           // the opened song is the one already playing: resume the current queue
                           if (songid == pref.getidinlong()) {
                               ArrayList<song> slgitems;
                               if(pref.getshuffle()){
                                   slgitems = pref.getshufflelist();
                               }else {
                                   slgitems = pref.getAllsongs();
                               }
                               mintent.putExtra("songid", currentposn);
                               mintent.putExtra("currentposn", currenttime);
                               mintent.putExtra("isplaying", isplaying);
                               mintent.putExtra("mylist", slgitems);
                           } else {
                               // A different song starts a new one-song queue at 0, which is also
                               // stored as the all-songs list.
                               mintent.putExtra("songid", 0);
                               mintent.putExtra("currentposn", 0);
                               mintent.putExtra("mylist", filesong);
                               pref.setAllsong(filesong);
                           }
                           startActivity(mintent);
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                       // the user learns that the file did not play, and is taken back
                       Toast.makeText(this, "Unable to play this file", Toast.LENGTH_SHORT).show();
                       finish();
                   }

               }
            }

        }



    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A VIEW intent delivered to a running instance goes to IntentHandler instead of the
        // lookup in onCreate; its IOException is caught with no report.
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            try {
                IntentHandler intentHandler = new IntentHandler(this);
                intentHandler.onActionView(intent);
            } catch (IOException e) {
            }
        }
    }
    /**
     * Picks a method by uri scheme; each shows a toast naming the source, and schemes other than
     * file, content and http do nothing.
     */
    class IntentHandler {

        private static final String TAG = "IntentHandler";

        Context context;

        private IntentHandler(Context context) {
            this.context = context;
        }

        void onActionView(Intent intent) throws IOException {
            Uri uri = intent.getData();
            // Null data and a null scheme are rejected here, because a switch on a null String
            // throws a NullPointerException.
            if (uri == null) {
                throw new IOException("Intent data is null");
            }

            String scheme = uri.getScheme();
            if (scheme == null) {
                throw new IOException("Uri scheme is null");
            }

            switch (scheme) {
                case ContentResolver.SCHEME_FILE:
                    playfile(uri);
                    break;
                case ContentResolver.SCHEME_CONTENT:
                    playcontent(uri);
                    break;
                case "http":
                    playhttp(uri);
                    break;
            }
        }

        void playfile(Uri uri) {
                Toast.makeText(context, "from file", Toast.LENGTH_SHORT).show();
        }

        void playcontent(Uri uri) {
                Toast.makeText(context, "from content", Toast.LENGTH_SHORT).show();
        }

        void playhttp(Uri uri) {
               Toast.makeText(context, "from http", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause ends the activity as soon as it is covered, e.g. when nowplaying
        // starts, so back from nowplaying does not return here.
        finish();
        // Closes the scan cursor when an exception skipped the close in the file branch.
        if (musiccursor != null) {
            musiccursor.close();
        }
    }
}
