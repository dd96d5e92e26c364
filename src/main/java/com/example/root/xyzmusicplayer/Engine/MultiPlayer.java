/*
 * Wraps a current MediaPlayer and an optional second one prepared to follow it without a gap.
 * setSource prepares the current player synchronously and drops any next player. setNextDataSource
 * builds the second player on the same audio session and chains it with setNextMediaPlayer. On
 * completion the wrapper either swaps in the next player or reports the end of the track; on a
 * server-died error it recreates the current player. Results go as messages to the Handler passed
 * to setHandler, which must be set before a track completes or fails. mIsIntialized records
 * whether the current player holds a prepared source, and start checks it.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MultiPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    private static final String TAG = "Multiplayer";
    /**
     * The current player; it is replaced at the gapless handover and after a server-died error.
     */
    private MediaPlayer mCurrentmediaplayer;
    private final WeakReference<MusicService> mService;
    /**
     * Set only by a successful setSource, and cleared by stop and by a server-died error.
     */
    private boolean mIsIntialized = false;
    /**
     * The player chained to play after the current one, or null when there is none.
     */
    private MediaPlayer mNextMediaPlayer;
    private Handler mHandler;

    MultiPlayer(MusicService service)
    {
        mCurrentmediaplayer=new MediaPlayer();
        mService =new WeakReference<>(service);
        // A partial wake lock lets the CPU keep running during playback with the screen off.
        mCurrentmediaplayer.setWakeMode(mService.get(), PowerManager.PARTIAL_WAKE_LOCK);
    }

     void setSource(String path)
     {
         Log.i("test","setting path");
         // On failure the flag stays false, so start does nothing, and any existing next player is
         // left as it was.
         mIsIntialized=setDataSourceImpl(mCurrentmediaplayer,path);
         if(mIsIntialized)
         {
             Log.i("test","path set successfully");
             // Passing null releases the next player that was chained to the old source and
             // returns without creating a new one.
             setNextDataSource(null);
         }
     }

     /**
      * Returns false for an empty path, a null player, or a source that cannot be set or prepared
      * (the failure is logged).
      */
     private boolean setDataSourceImpl(final MediaPlayer player,String path)
     {
         if((TextUtils.isEmpty(path)))
         {
             return false;
         }

         if(player==null)
         {
             return false;
         }

         try
         {
             // reset returns a reused player to the idle state, where setDataSource is allowed.
             player.reset();
             // Content URIs are opened through the service context; any other string goes to
             // setDataSource as a path.
             if(path.startsWith("content://")) {
                 Uri uri = Uri.parse(path);
                 player.setDataSource(mService.get(), uri);
             }
             else{
                 player.setDataSource(path);
             }

             player.setAudioStreamType(AudioManager.STREAM_MUSIC);
             // prepare blocks the caller until the source is ready, and failures surface as
             // exceptions caught below.
             player.prepare();
             player.setOnErrorListener(this);
             player.setOnCompletionListener(this);

          } catch (Exception e) {
                 // Note: it's not possible to change the data source of a MediaPlayer after
                 // calling prepare() or prepareAsync() (the MediaPlayer object transitions to
                 // the Prepared state). If you try, the player transitions to the Error state
                 // and you need to call reset().
                 e.printStackTrace();
                 Log.i("test","error message "+e.getMessage());
                 return false;
             }
         return true;
     }

     void setNextDataSource(String path)
     {
         // The old next player is released first on every call, so at most one next player exists
         // at a time.
         if(mNextMediaPlayer!=null)
         {
             mNextMediaPlayer.release();
             mNextMediaPlayer=null;
         }

         if(TextUtils.isEmpty(path))
             return;

         mNextMediaPlayer=new MediaPlayer();
         mNextMediaPlayer.setWakeMode(mService.get(),PowerManager.PARTIAL_WAKE_LOCK);
         // The next player shares the current player's audio session, or session 0 if that lookup
         // hit an illegal state.
         mNextMediaPlayer.setAudioSessionId(getAudioSession());
         if(setDataSourceImpl(mNextMediaPlayer,path))
         {
             try {
                 // If chaining throws, the next player is released and nulled, so completion takes
                 // the track-ended path.
                 mCurrentmediaplayer.setNextMediaPlayer(mNextMediaPlayer);
             }
             catch (Exception e) {
                 if (mNextMediaPlayer != null) {
                     mNextMediaPlayer.release();
                     mNextMediaPlayer = null;
                 }
             }
         }
         else
         {
             // A next source that cannot be prepared is dropped the same way.
             mNextMediaPlayer.release();
             mNextMediaPlayer = null;
         }
     }

     boolean isInitialized()
     {
         return  mIsIntialized;
     }

     boolean isplaying()
     {
         if(mCurrentmediaplayer!=null)
             return mCurrentmediaplayer.isPlaying();
         else
             return false;
     }

     public void start()
     {
         // A source that failed to prepare is not started.
         if(mIsIntialized)
             mCurrentmediaplayer.start();
     }

      public void stop()
      {
          try {
              // reset rather than stop leaves the player ready to take a new source; an
              // IllegalStateException is ignored.
              mCurrentmediaplayer.reset();
          }
          catch (IllegalStateException e)
          {

          }
          mIsIntialized=false;
      }

    public void release()
    {
        stop();
        // After release the current player cannot be used again; only onError creates a
        // replacement.
        mCurrentmediaplayer.release();
    }

    public void pause()
    {
        try{
            mCurrentmediaplayer.pause();
        }
        catch (IllegalStateException e)
        {

        }
    }

    public void setHandler(Handler handler)
    {
        mHandler=handler;
    }

   public long getDuration()
   {
       try {
           // Returns 0 when the player is in a state that does not allow the query.
           return mCurrentmediaplayer.getDuration();
       }
      catch (IllegalStateException e)
      {
          return 0;
      }
   }


    public long getPosition()
    {
        try{
            // Returns the position only when it is positive, and 0 otherwise or when the state
            // does not allow the query.
            if(mCurrentmediaplayer.getCurrentPosition()>0)
            {
                return mCurrentmediaplayer.getCurrentPosition();

            }
        }
        catch (IllegalStateException e)
        {

        }
        return 0;
    }

    void seekTo(long position)
    {
        try{
            // MediaPlayer takes milliseconds as an int, so the long is narrowed.
            mCurrentmediaplayer.seekTo((int)position);
        }
        catch (IllegalStateException e)
        {

        }
    }

    void setVolume(float vol)
    {
        try{
            // The same level is applied to the left and right channels.
            mCurrentmediaplayer.setVolume(vol,vol);
        }catch(IllegalStateException e) {}
    }

    int getAudioSession()
    {
        try{
           return mCurrentmediaplayer.getAudioSessionId();
        }catch(IllegalStateException e) {
            return 0;
        }

    }

    public void setLooping(boolean looping)
    {
           mCurrentmediaplayer.setLooping(looping);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("test","mediaplayer is prepared");
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        // For the handover, the finished player is released and the prepared next one becomes
        // current. TRACK_WENT_TO_NEXT then lets the handler ask the service to choose the
        // following song.
        if(player==mCurrentmediaplayer&&mNextMediaPlayer!=null)
        {
            mCurrentmediaplayer.release();
            mCurrentmediaplayer=mNextMediaPlayer;
            mNextMediaPlayer=null;
            mHandler.sendEmptyMessage(MusicService.PlayerHandler.TRACK_WENT_TO_NEXT);
        }
        else
        {
            // A 30-second timed acquire keeps the CPU awake while the handler processes the end of
            // the track; the lock releases itself when the time runs out.
            mService.get().wakeLock.acquire(30000);
            // track ended, then release
            mHandler.sendEmptyMessage(MusicService.PlayerHandler.TRACK_ENDED);
            mHandler.sendEmptyMessage(MusicService.PlayerHandler.RELEASE_WAKELOCK);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("test","error code "+what);
        switch(what)
        {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                // After a server-died error the old player cannot be used, so a fresh one replaces
                // it unprepared. Returning true marks the error as handled, so MediaPlayer does
                // not also call onCompletion.
                mIsIntialized=false;
                mCurrentmediaplayer.release();
                mCurrentmediaplayer=new MediaPlayer();
                mCurrentmediaplayer.setWakeMode(mService.get(),PowerManager.PARTIAL_WAKE_LOCK);
                // go to the next track after a short delay
                Message msg=mHandler.obtainMessage(MusicService.PlayerHandler.SERVER_DIED);
                mHandler.sendMessageDelayed(msg,2000);
                return true;
            default:
                break;
        }

        // For other errors, returning false makes MediaPlayer call onCompletion, which then
        // follows the normal end-of-track path.
        return false;
    }
}
