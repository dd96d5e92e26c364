/*
 * The cursor constructor reads the id and name from a row of getQuery. The song count stays 0
 * there until setSong_num is called, while the three-value constructor sets all three fields.
 * getQuery(long) builds the member query whose rows song(Cursor) reads.
 */
package com.example.root.xyzmusicplayer.Naming;

import android.database.Cursor;
import android.provider.MediaStore;

import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;

/**
 * One playlist of the media store; its song count is set by the playlist list once counted.
 */
public class playlist {
    private long id;
    private String name;
    /**
     * 0 after the cursor constructor until setSong_num runs.
     */
    private int song_num;

    public playlist(int song_num, String name, long id) {
        this.song_num = song_num;
        this.name = name;
        this.id = id;
    }

    public playlist(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
        name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
    }

    public static SqlBriteUtils.Query getQuery() {
        return new SqlBriteUtils.Query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
    }

    /**
     * The songs of the playlist, in play order.
     */
    public static SqlBriteUtils.Query getQuery(long playlistid) {
        // getProjection gives a clone, so widening it leaves song's own projection unchanged.
        String[] projection = song.getProjection();
        // Song's seven columns become eight, with AUDIO_ID last; song(Cursor) finds audio_id and
        // takes the song's id from it instead of the member row's _id.
        String[] members = java.util.Arrays.copyOf(projection, projection.length + 1);
        members[projection.length] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        // Sorted by PLAY_ORDER, which Contants.insertsongtoplaylist sets to the member count plus
        // one, so appended songs come last.
        return new SqlBriteUtils.Query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid),
                members, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSong_num(int song_num) {
        this.song_num = song_num;
    }

    public int getSong_num() {
        return song_num;
    }
}
