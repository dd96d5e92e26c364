package com.example.root.xyzmusicplayer.Naming;

import android.database.Cursor;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;

import org.jaudiotagger.tag.images.Artwork;

import java.io.Serializable;

/**
 * One song of the media store. It travels in intent extras and, as JSON, in the preferences;
 * duration is a String of milliseconds and data the file's path.
 */
public class song implements Serializable {
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA};

    public long id;
    public String title;
    public String artist;
    public String duration;
    public String album;
    public long albumid;
    public String data;
    private transient Artwork art;

    public song(long id, String title, String artist, String duration, String album, long albumid, String data) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.album = album;
        this.albumid = albumid;
        this.data = data;
    }

    /**
     * A song read from a file's tags, which has no media-store id.
     */
    public song(String title, String artist, String duration, String album, Artwork art, String data) {
        this(0, title, artist, duration, album, 0, data);
        this.art = art;
    }

    /**
     * Reads the row at the cursor; playlist and genre members carry the song's id in audio_id.
     */
    public song(Cursor cursor) {
        int audioid = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        id = cursor.getLong(audioid >= 0 ? audioid : cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        albumid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
    }

    public static String[] getProjection() {
        return PROJECTION.clone();
    }

    /**
     * Every music file of the library, by title.
     */
    public static SqlBriteUtils.Query getQuery() {
        return new SqlBriteUtils.Query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getProjection(),
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAritist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumid() {
        return albumid;
    }

    public String getpath() {
        return data;
    }
}
