/*
 * Handles playback events for a music service on a given Looper, and reaches the service through a
 * weak reference so that once the service is collected every message is ignored. Messages come
 * from the player wrapper (track ended, server died, switched to next) and from audio-focus
 * changes, whose focus constant travels in arg1. Some are answered by starting the service again
 * with an action intent, others by calling the service's player directly. Volume fades work by the
 * handler re-posting FADE_DOWN, FADE_UP or FADE_DOWN_STOP to itself with a delay, each step moving
 * mCurrentvolume, the one value all steps share.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.XYZApplication;

import java.lang.ref.WeakReference;

 public class  MediaPlayerHandler extends Handler{
    private static final String TAG="MediaPlayerHandler";
    /**
     * The weak reference does not keep the service alive, so get() can return null and
     * handleMessage checks for that first.
     */
    private final WeakReference<MusicService>mservice;
    /**
     * The current fade level, shared by all fade steps; it starts at full volume and is clamped by
     * FADE_DOWN to 0.2 and by FADE_UP to 1.0.
     */
    private float mCurrentvolume=1.0f;
    private sharepref pref;
    MediaPlayerHandler(MusicService service, Looper looper)
    {
        super(looper);
        mservice=new WeakReference<MusicService>(service);
        pref=new sharepref(mservice.get());
    }

    /**
     * Routes the action back to MusicService through startService on the application context, so
     * the service handles it on its own start-command path.
     */
    private void startIntent(String action)
    {
        Intent intent=new Intent(XYZApplication.getInstance(),MusicService.class);
        intent.setAction(action);
        XYZApplication.getInstance().startService(intent);
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        MusicService service=mservice.get();
        if(service==null)
            return;

        switch(msg.what){
            // track ended
            case MusicService.PlayerHandler.TRACK_ENDED:
                Log.i("test","track ended");
                break;

            // player recreated after an error, go to the next track
            case MusicService.PlayerHandler.SERVER_DIED:
                 // Posted by MultiPlayer.onError 2000 ms after the current player was recreated,
                 // and both branches ask the service for the next track.
                 if(service.multiPlayer.isplaying())
                 startIntent("com.xzymusicplayer.service.action.next_action");
                 else {
                     startIntent("com.xzymusicplayer.service.action.next_action");
                 }
                 break;

            // release media player
            case MusicService.PlayerHandler.RELEASE_WAKELOCK:
                Log.i("test","release");
                break;

            // audio focus change, arg1 holds the focus state
            case MusicService.PlayerHandler.FOCUS_CHANGE:

                int audiofocuschange=msg.arg1;

                switch (audiofocuschange)
                {
                    case AudioManager.AUDIOFOCUS_GAIN:

                              // Playback resumes only if it was paused by a transient loss, which
                              // sets pausecall. The volume is dropped to 0 first so that playback
                              // starts silent and FADE_UP ramps it back.
                              if(!service.multiPlayer.isplaying() && service.pausecall) {
                                  mCurrentvolume = 0.0f;
                                  service.multiPlayer.setVolume(mCurrentvolume);
                                  service.pausecall = false;
                                  try {
                                      // This blocks the handler's own thread for one second, and
                                      // other messages on this looper wait until it returns.
                                      Thread.sleep(1000);
                                  } catch (InterruptedException e) {
                                      e.printStackTrace();
                                  }
                                  // Pending duck steps are removed first so they do not pull the
                                  // volume down while the fade-in runs.
                                  removeMessages(MusicService.PlayerHandler.FADE_DOWN);
                                  sendEmptyMessage(MusicService.PlayerHandler.FADE_UP);
                                  service.play();
                                  Log.i("test", "audio gain");
                              }
                              else {
                                  // The player is already playing or was not paused by a transient
                                  // loss, so the volume only climbs back from any ducked level.
                                  removeMessages(MusicService.PlayerHandler.FADE_DOWN);
                                  sendEmptyMessage(MusicService.PlayerHandler.FADE_UP);
                              }


                           break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                            if(service.multiPlayer.isplaying()) {
                                // Clearing pausecall means a later AUDIOFOCUS_GAIN will not resume
                                // after a permanent loss.
                                service.pausecall=false;
                                    // Paused here, as for a transient loss: a pause intent would
                                    // request the focus back from the app that took it.
                                    service.pause();
                                    Log.i("call", "not callsssss");
                            }

                            break;

                    // Ducking lowers the volume to the FADE_DOWN floor of 0.2 instead of pausing.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                             removeMessages(MusicService.PlayerHandler.FADE_UP);
                             sendEmptyMessage(MusicService.PlayerHandler.FADE_DOWN);

                            break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if(service.multiPlayer.isplaying()) {
                                // Marks that the next AUDIOFOCUS_GAIN should resume playback.
                                service.pausecall=true;
                                service.pause();
                                Log.i("call", "not call");
                            }
                            try {
                                // Any exception from unregistering is swallowed so that focus
                                // handling still completes.
                                service.unregisterOverlayReceive();
                            }
                            catch(Exception e)
                            {
                           }
                            break;
                }
                break;

            // volume down step
            case MusicService.PlayerHandler.FADE_DOWN:
                // Each step lowers the volume by 0.05 every 10 ms down to a floor of 0.2. From 1.0
                // that is about 16 steps, or roughly 160 ms.
                mCurrentvolume-=.05f;

                if(mCurrentvolume>.2f) {
                    sendEmptyMessageDelayed(MusicService.PlayerHandler.FADE_DOWN, 10);
                }
                else {
                    mCurrentvolume = .2f;
                }

                service.multiPlayer.setVolume(mCurrentvolume);
                break;

            // volume up step
            case MusicService.PlayerHandler.FADE_UP:
                 // Each step raises the volume by 0.01 every 10 ms up to 1.0. From 0 that is about
                 // 100 steps (about one second), and from the 0.2 duck floor about 80 steps.
                 mCurrentvolume+=.01f;

                 if(mCurrentvolume<1.0f)

                 {
                     sendEmptyMessageDelayed(MusicService.PlayerHandler.FADE_UP,10);
                 }
                 else {
                     mCurrentvolume = 1.0f;
                 }

                 // The level keeps advancing while paused, but it is applied to the player only
                 // while it plays.
                 if(service.multiPlayer.isplaying())
                    service.multiPlayer.setVolume(mCurrentvolume);

                 break;

            // fade out, then pause
            case MusicService.PlayerHandler.FADE_DOWN_STOP:
                     // Each step lowers the volume by 0.5 every 200 ms. From 1.0 it goes to 0.5
                     // and then 0, at which point a pause action is sent instead of another step.
                     mCurrentvolume-=.5f;
                     if(mCurrentvolume>0)
                         sendEmptyMessageDelayed(MusicService.PlayerHandler.FADE_DOWN_STOP,200);
                     else
                         startIntent("com.xzymusicplayer.service.action.pause_action");
                     service.multiPlayer.setVolume(mCurrentvolume);
                     break;
            // switched to the prepared next player
            case MusicService.PlayerHandler.TRACK_WENT_TO_NEXT:
                 // After the gapless handover, the service is asked first to choose the following
                 // song and then to refresh the track details, in that order.
                 startIntent("set next song");
                 startIntent("update detail");
                 break;

            case MusicService.PlayerHandler.GO_TO_NEXT:
                    startIntent("com.xzymusicplayer.service.action.next_action");
                    break;

            case MusicService.PlayerHandler.GO_TO_PREV:
                      startIntent("com.xyzmusicplayer.service.action.prev");
                      break;
        }



    }


}
