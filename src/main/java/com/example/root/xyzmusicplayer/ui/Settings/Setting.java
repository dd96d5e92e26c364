/*
 * Ties each switch in the settings layout to one stored boolean in sharepref. onCreate reads each
 * stored value into its switch and only then attaches a listener, and every toggle writes the new
 * state straight back.
 */
package com.example.root.xyzmusicplayer.ui.Settings;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.xyzmusicplayer.R;

/**
 * The settings screen: one switch for each preference that the screens and the playback service
 * read, showing the stored value and storing each change.
 */
public class Setting extends AppCompatActivity {
    private sharepref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // pref must exist before the switches are bound, since both the initial values and every
        // listener read it.
        pref = new sharepref(this);
        // bind sets the stored state before the listener is attached, so the initial setChecked
        // does not write back the value it just read.
        bind(R.id.darkmode, pref.getDarkmode()).setOnCheckedChangeListener((v, b) -> pref.setDarkmode(b));
        bind(R.id.lockscreen, pref.getlockscreen()).setOnCheckedChangeListener((v, b) -> pref.setLockscreen(b));
        bind(R.id.headsetpause, pref.getheadsetdisconnect()).setOnCheckedChangeListener((v, b) -> pref.setheadsetdisconnect(b));
        bind(R.id.headsetresume, pref.getHeadsetresumeconnect()).setOnCheckedChangeListener((v, b) -> pref.setHeadsetresumeconnect(b));
        bind(R.id.bluetoothpause, pref.getpausebluetoothdisonnected()).setOnCheckedChangeListener((v, b) -> pref.setpausebluetoothdisconnected(b));
        bind(R.id.bluetoothresume, pref.getresumebluetoothconnected()).setOnCheckedChangeListener((v, b) -> pref.setresumebluetoothconnected(b));
    }

    /**
     * Finds the switch by id, shows the stored value on it and returns it so the caller can chain
     * the listener.
     */
    private Switch bind(int id, boolean stored) {
        Switch preference = findViewById(id);
        preference.setChecked(stored);
        return preference;
    }
}
