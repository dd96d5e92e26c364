package com.example.root.xyzmusicplayer.Adapters;

import com.example.root.xyzmusicplayer.Naming.playlist;

import java.util.Comparator;

/**
 * Orders playlists by name ignoring case; the held adapter is not used by the comparison.
 */
class SongAdapterClosure2 implements Comparator<playlist> {
    final SongAdapter adapter;

    SongAdapterClosure2(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(playlist playlist, playlist t1) {
        // A null name on either side throws.
        return playlist.getName().compareToIgnoreCase(t1.getName());
    }
}
