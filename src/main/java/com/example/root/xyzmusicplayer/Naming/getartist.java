/*
 * The constructor reads one row with the four columns of getQuery. The artist's id then feeds
 * getArtistalbum_Query, whose rows Album(Cursor) reads, and getArtist_song_Query, whose rows
 * song(Cursor) reads. ArtistAdapter shows the name and both counts.
 */
package com.example.root.xyzmusicplayer.Naming;

import android.database.Cursor;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;

/**
 * One artist of the media store with its album and track counts, and the queries of an
 * artist's albums and songs.
 */
public class getartist {
    private long id;
    private String artistname;
    private int num_of_album;
    private int num_of_track;

    /**
     * All four columns must be on the cursor; a missing one makes getColumnIndexOrThrow throw.
     */
    public getartist(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        artistname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
        num_of_album = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
        num_of_track = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
    }

    public static SqlBriteUtils.Query getQuery() {
        return new SqlBriteUtils.Query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST);
    }

    public static SqlBriteUtils.Query getArtistalbum_Query(long artistid) {
        // The artist's albums table, with the same five column names Album(Cursor) looks up, so
        // each row can become an Album; rows are sorted by album name.
        return new SqlBriteUtils.Query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistid),
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Artists.Albums.ALBUM,
                        MediaStore.Audio.Artists.Albums.ARTIST, MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                        MediaStore.Audio.Artists.Albums.FIRST_YEAR},
                null, null, MediaStore.Audio.Artists.Albums.ALBUM);
    }

    public static SqlBriteUtils.Query getArtist_song_Query(long artistid) {
        // The artist id is a bound argument and only music files are kept, sorted by title.
        return new SqlBriteUtils.Query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getProjection(),
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistid)}, MediaStore.Audio.Media.TITLE);
    }

    public long getId() {
        return id;
    }

    public String getArtistname() {
        return artistname;
    }

    public int getNum_of_album() {
        return num_of_album;
    }

    public int getNum_of_tracK() {
        return num_of_track;
    }
}
