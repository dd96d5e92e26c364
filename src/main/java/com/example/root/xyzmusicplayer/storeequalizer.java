package com.example.root.xyzmusicplayer;

/**
 * A stored equalizer setting; the equalizer screen only declares lists of it.
 */
public class storeequalizer {
}
