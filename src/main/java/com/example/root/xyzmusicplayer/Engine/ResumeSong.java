/*
 * Constructing it sends a resume-song action to MusicService through startService, and the object
 * keeps no state.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.content.Intent;

import com.example.root.xyzmusicplayer.XYZApplication;

public class ResumeSong {

      public ResumeSong()
      {
          Intent intent=new Intent(XYZApplication.getInstance(),MusicService.class);
          intent.setAction("resume song");
          XYZApplication.getInstance().startService(intent);
      }
}
