/*
 * genre(Cursor) reads the id and name from a row of getQuery. no_of_track stays 0 until
 * setnum_of_track is called, and getGenreSongQuery lists the genre's members with song's
 * projection so that song(Cursor) can read them.
 */
package com.example.root.xyzmusicplayer.Naming;

import android.database.Cursor;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;

/**
 * One genre of the media store; its track count is set by the genre list once counted.
 */
public class genre {
    private long id;
    private String name;
    /**
     * 0 after the cursor constructor until setnum_of_track runs.
     */
    private int no_of_track;

    public genre(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
        name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
    }

    public static SqlBriteUtils.Query getQuery() {
        return new SqlBriteUtils.Query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME);
    }

    public static SqlBriteUtils.Query getGenreSongQuery(long genreid) {
        // Reads the genre's members table, sorted by title; unlike the album and artist song
        // queries it has no IS_MUSIC filter.
        return new SqlBriteUtils.Query(MediaStore.Audio.Genres.Members.getContentUri("external", genreid),
                song.getProjection(), null, null, MediaStore.Audio.Media.TITLE);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setnum_of_track(int no_of_track) {
        this.no_of_track = no_of_track;
    }

    public int getNo_of_track() {
        return no_of_track;
    }
}
