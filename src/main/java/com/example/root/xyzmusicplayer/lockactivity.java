/*
 * Runs a lock-screen activity. A normal start launches lockservice, disables the system keyguard
 * through a process-wide KeyguardLock, engages LockScreenUtil, and listens to call state so that
 * answering a call closes the screen. An intent whose "kill" extra is 1 does the reverse: it
 * re-enables the keyguard, releases LockScreenUtil and finishes at once. onStop also releases
 * LockScreenUtil, and onDestroy stops the phone listener.
 */
package com.example.root.xyzmusicplayer;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xyzmusicplayer.R;

public class lockactivity extends AppCompatActivity implements LockScreenUtil.OnLockStatusChangedListener {
    KeyguardManager mkeyguard;
    LockScreenUtil mlockutil;
    Window wind;
    StateListener mPhoneStateListener;
    /**
     * One lock for the process: the keyguard is re-enabled only through the lock that disabled it.
     */
    private static KeyguardManager.KeyguardLock kl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockactivity);
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current when the activity opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        mlockutil = new LockScreenUtil();
        if (getIntent() != null) {
            if (getIntent().hasExtra("kill")) {
                // Only the value 1 takes the kill path; an intent with kill set to 0 continues to
                // the lock setup below.
                if (getIntent().getExtras().getInt("kill") == 1) {
                    enableKeyguard();
                    unlockbutton();
                    Toast.makeText(this, "lock kill", Toast.LENGTH_SHORT).show();
                    System.out.println("lock kill");
                    Log.i("detect", "lock kill");
                    // The return keeps the finishing activity from starting the service and
                    // disabling the keyguard again.
                    finish();
                    return;
                }
            }
        }
        // Skipped by a kill intent, which returns above.
        try {
            // Any exception in these steps is ignored, and the steps after the failing one never
            // run.
            Intent intent = new Intent(this, lockservice.class);
            startService(intent);
            mPhoneStateListener = new StateListener();
            disableKeyguard();
            homelockbutton();
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {

        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // homelockbutton runs only in onCreate, so once stopped the lock stays released until a
        // new onCreate.
        unlockbutton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is null after the kill path or when setup failed before it was created.
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        wind = this.getWindow();
        // Added on every resume so the window shows over the keyguard and dismisses it.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    }

    /**
     * Only going off-hook acts, closing the lock screen; ringing and idle are ignored.
     */
    class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void disableKeyguard() {
        KeyguardManager kb = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
        // Created lazily and kept static, so disable and re-enable go through the same lock
        // instance across activity instances.
        if (kl == null)
            kl = kb.newKeyguardLock("IN");
        kl.disableKeyguard();
    }

    private void enableKeyguard() {
        KeyguardManager kb = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
        if (kl == null)
            kl = kb.newKeyguardLock("IN");
        kl.reenableKeyguard();
    }

    public void homelockbutton() {
        mlockutil.lock(this);
    }

    public void unlockbutton() {
        mlockutil.unlock();
    }

    @Override
    public void onLockStatusChanged(boolean isLocked) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Power and volume keys return false so the system still handles them; only the home key
        // is consumed below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            // consume the home key
            return true;
        }
        return false;
    }

}
