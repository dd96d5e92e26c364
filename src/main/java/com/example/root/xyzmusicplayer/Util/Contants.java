package com.example.root.xyzmusicplayer.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.XYZApplication;

/**
 * Shared helpers: time formatting, the playlist operations on the media store, and the callback
 * through which adapters ask their list to reload.
 */
public class Contants {

    public interface callback {
        void reloaditems();
    }

    /**
     * Formats milliseconds as [h:]m:ss, e.g. 245900 gives "4:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * The same for a duration held as a String of milliseconds; an unreadable one gives "0:00".
     */
    public static String MilisecondToTime(String milliseconds) {
        try {
            return milliSecondsToTimer(Long.parseLong(milliseconds));
        } catch (NumberFormatException e) {
            return milliSecondsToTimer(0);
        }
    }

    public static Uri createplaylist(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        return XYZApplication.getInstance().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Appends the song to the playlist; gives the new member's URI, or null when the insert fails.
     */
    public static Uri insertsongtoplaylist(long playlistid, song msong, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid);
        int count = 0;
        Cursor cursor = resolver.query(members, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, msong.id);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + 1);
        return resolver.insert(members, values);
    }

    public static boolean removetrackfromplaylist(Context context, long playlistid, long audioid) {
        return context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(audioid)}) > 0;
    }

    /**
     * Whether the song is in the playlist.
     */
    public static boolean getfound(Context context, long playlistid, long audioid) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(audioid)}, null);
        if (cursor == null) {
            return false;
        }
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Position of the row showing the song with s's id in a list that may also hold ad views and
     * need not be sorted; -1 when none does or s is null.
     */
    public static int songposition(java.util.List<?> list, song s) {
        for (int i = 0; s != null && i < list.size(); i++) {
            if (list.get(i) instanceof song && ((song) list.get(i)).id == s.id) {
                return i;
            }
        }
        return -1;
    }

    public Bitmap setbitmap(Context context, int drawable) {
        return BitmapFactory.decodeResource(context.getResources(), drawable);
    }
}
