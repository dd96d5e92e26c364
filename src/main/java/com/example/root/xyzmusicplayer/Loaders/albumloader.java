/*
 * Builds the media-store queries for albums. getQuery asks for the columns that Album(Cursor)
 * reads, and getAlbumSongQuery uses song's projection, so its rows suit song(Cursor).
 */
package com.example.root.xyzmusicplayer.Loaders;

import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;

/**
 * The queries of the album list and of one album's songs.
 */
public class albumloader {
    public static SqlBriteUtils.Query getQuery() {
        return new SqlBriteUtils.Query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.FIRST_YEAR},
                null, null, MediaStore.Audio.Albums.ALBUM);
    }

    public static SqlBriteUtils.Query getAlbumSongQuery(long albumid) {
        // The album id goes in as a bound argument; IS_MUSIC leaves out non-music files, and rows
        // come sorted by title.
        return new SqlBriteUtils.Query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getProjection(),
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumid)}, MediaStore.Audio.Media.TITLE);
    }
}
