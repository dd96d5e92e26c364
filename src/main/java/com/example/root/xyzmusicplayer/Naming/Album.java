/*
 * Holds one album, built either from explicit values or from the current row of a cursor whose
 * columns are those of albumloader.getQuery or getartist.getArtistalbum_Query. The getters expose
 * id, name, artist and song count.
 */
package com.example.root.xyzmusicplayer.Naming;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One album of the media store, from the albums table or an artist's albums.
 */
public class Album {
    /**
     * The media store's album _ID, the same value albumloader.getAlbumSongQuery filters ALBUM_ID
     * by.
     */
    private long aid;
    private String album;
    private String artist;
    private long artistid;
    private int nums;
    private int year;

    public Album(long aid, String album, String artist, long artistid, int nums, int year) {
        this.aid = aid;
        this.album = album;
        this.artist = artist;
        this.artistid = artistid;
        this.nums = nums;
        this.year = year;
    }

    /**
     * Reads only the current row; a missing column makes getColumnIndexOrThrow throw. The albums
     * columns give no artist id, so it is 0.
     */
    public Album(Cursor cursor) {
        this(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST)),
                0,
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.FIRST_YEAR)));
    }

    public long getAid() {
        return aid;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getNums() {
        return nums;
    }
}
