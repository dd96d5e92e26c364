/*
 * Constructing it sends a play-song action to MusicService through startService. The object keeps
 * no state, and ResumeSong() does nothing.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.content.Intent;

import com.example.root.xyzmusicplayer.XYZApplication;

public class PlaySong {

     public PlaySong()
     {
         Intent intent=new Intent(XYZApplication.getInstance(),MusicService.class);
         intent.setAction("play song ");
         XYZApplication.getInstance().startService(intent);
     }

    public void ResumeSong() {

    }
}
