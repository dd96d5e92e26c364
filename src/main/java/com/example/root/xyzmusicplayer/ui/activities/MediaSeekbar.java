/*
 * A seek bar that follows a MediaControllerCompat. The controller callback sets the maximum from
 * the duration in each metadata update. On each playback state change it sets the position and,
 * while playing, runs a linear ValueAnimator from there to the maximum, so the thumb moves without
 * further updates. The internal change listener flags when the user drags, which makes the
 * animator cancel itself, and on release it asks the controller to seek to the dropped position.
 * Nothing of this runs until setMediaController registers the callback, and disconnect removes it
 * again.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.ui.activities.client.MediaBrowserHelper;

public class MediaSeekbar extends AppCompatSeekBar{
    private sharepref pref;
    private MediaControllerCompat mediaControllerCompat;
    private  ControllerCallback controllerCallback;
    private MediaBrowserHelper mediaBrowserHelper;
    /**
     * At most one animator is live, because each playback state change cancels and drops the
     * previous one before a new one may start.
     */
    private ValueAnimator mprogressAminator;
    public MediaSeekbar(Context context) {
        super(context);
        // The internal listener is attached through super, so every constructor wires up drag
        // tracking and the seek on release.
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
        pref=new sharepref(context);
    }

    /**
     * Each constructor creates pref, which the playback callback reads whenever the state is not
     * playing.
     */
    public MediaSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
        pref=new sharepref(context);
    }

    public MediaSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
        pref=new sharepref(context);
    }
    /**
     * Passing null unregisters the callback from the previous controller. A non-null controller
     * gets a new callback, after the callback of any earlier controller is unregistered.
     */
    public void setMediaController(MediaControllerCompat mediaController) {
        if (mediaController != null) {
            disconnect();
            controllerCallback = new ControllerCallback();
            mediaController.registerCallback(controllerCallback);
        } else if (mediaControllerCompat != null) {
            mediaControllerCompat.unregisterCallback(controllerCallback);
            controllerCallback = null;
        }
        this.mediaControllerCompat = mediaController;
    }
    /**
     * Unregisters the callback and clears both the controller and the callback. It does nothing
     * when no controller is set, and it leaves any running animator alone.
     */
    public void disconnect() {
        if (mediaControllerCompat != null) {
            mediaControllerCompat.unregisterCallback(controllerCallback);
            controllerCallback = null;
            mediaControllerCompat = null;
        }
    }
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
    }
    /**
     * Written by the change listener and read by the animator updates, which stop moving the thumb
     * while it is true.
     */
    boolean isTracking=false;
    private OnSeekBarChangeListener onSeekBarChangeListener=new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTracking=true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking=false;
            // Progress is in the same units as the metadata duration set through setMax, so the
            // seek goes straight to that position. Without a controller there is nothing to seek.
            if(mediaControllerCompat!=null)
                mediaControllerCompat.getTransportControls().seekTo(getProgress());

        }
    };
    private class ControllerCallback extends MediaControllerCompat.Callback  implements ValueAnimator.AnimatorUpdateListener{


        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Cancelled first so that an older animation cannot keep writing progress after the
            // new position is set.
            if(mprogressAminator!=null){
                mprogressAminator.cancel();
                mprogressAminator=null;
            }
            // When not playing, or with no state at all, the position is taken from the stored
            // preferences and not from the state.
            int currentposition=(int)(state!=null&&state.getState()== PlaybackStateCompat.STATE_PLAYING?
                        state.getPosition():pref.getPosition());
                setProgress(currentposition);
            if(state!=null&&state.getState()==PlaybackStateCompat.STATE_PLAYING){
                // This is the time left at the current speed, in the duration's units. With max
                // 240000, position 60000 and speed 1.0 it gives 180000, and at speed 2.0 it gives
                // 90000, so the thumb reaches the end when the track does.
                int timetomax= (int) ((getMax()-currentposition)/state.getPlaybackSpeed());
                try{
                    mprogressAminator=ValueAnimator.ofInt(currentposition,getMax()).setDuration(timetomax);
                    mprogressAminator.setInterpolator(new LinearInterpolator());
                    mprogressAminator.addUpdateListener(this);
                    mprogressAminator.start();
                }catch (Exception e){

                }

            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A drag cancels the animation for good, and the thumb only moves again on the next
            // playback state change.
            if(isTracking)
                animation.cancel();
            else{
                int value=(int)animation.getAnimatedValue();
                setProgress(value);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            long duration=0;
            if(metadata!=null){
                duration =metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            }
            // Null metadata sets the max to 0, and the long duration is narrowed to int to fit
            // setMax.
            setMax((int)duration);
        }
    }
}
