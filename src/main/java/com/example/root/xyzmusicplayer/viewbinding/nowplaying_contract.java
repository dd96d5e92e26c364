/*
 * Defines the contract for a now-playing view, which receives a Nowplaying model through showData.
 */
package com.example.root.xyzmusicplayer.viewbinding;

import com.example.root.xyzmusicplayer.viewmodel.Nowplaying;

public class nowplaying_contract {
    public interface View
    {

        void showData(Nowplaying nowplaying);
    }
}
