/*
 * Compares two playlists by name without regard to case, so sorting with it puts names in
 * case-insensitive alphabetical order.
 */
package com.example.root.xyzmusicplayer.ui.Fragments;

import com.example.root.xyzmusicplayer.Naming.playlist;

import java.util.Comparator;

/**
 * Orders playlists by name, ignoring case.
 */
public class PlaylistNameComparator implements Comparator<playlist> {

    @Override
    public int compare(playlist o, playlist t1) {
        return o.getName().compareToIgnoreCase(t1.getName());

    }
}
