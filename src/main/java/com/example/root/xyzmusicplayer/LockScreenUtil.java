/*
 * lock keeps the activity and starts lock-task mode on it; unlock stops lock-task mode on that
 * same activity. Both report the new state through the activity when it implements
 * OnLockStatusChangedListener.
 */
package com.example.root.xyzmusicplayer;

import android.app.Activity;

/**
 * Pins the lock activity's task, so that Home and Recents cannot leave it, until unlock.
 */
public class LockScreenUtil {
    private Activity activity;

    public interface OnLockStatusChangedListener {
        void onLockStatusChanged(boolean isLocked);
    }

    public void lock(Activity activity) {
        this.activity = activity;
        activity.startLockTask();
        notifyStatus(true);
    }

    public void unlock() {
        // Calling unlock before any lock does nothing and reports nothing.
        if (activity != null) {
            activity.stopLockTask();
            notifyStatus(false);
        }
    }

    private void notifyStatus(boolean isLocked) {
        if (activity instanceof OnLockStatusChangedListener) {
            ((OnLockStatusChangedListener) activity).onLockStatusChanged(isLocked);
        }
    }
}
