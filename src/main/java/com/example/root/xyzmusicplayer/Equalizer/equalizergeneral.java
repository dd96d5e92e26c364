/*
 * Wraps an Equalizer, a BassBoost and a Virtualizer, each created at priority 0 on one audio
 * session, and gives the equalizer screen short calls for bands, presets and strengths. The
 * constructor applies the bass and virtualizer strengths and the enable flag stored in sharepref,
 * so a new instance resumes the saved state. closeEqualizer releases all three effects.
 */
package com.example.root.xyzmusicplayer.Equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import com.example.root.xyzmusicplayer.SharePrefence.sharepref;

public class equalizergeneral {
    Context mcontext;
    int audiosession;
    Equalizer mequalizer;
    boolean enable;
    BassBoost mbassboast;
    Virtualizer mvirtualizer;
    sharepref pref;
    int mbassstrenght;
    int mvirtulizerstrenght;
    short[] mprogress;

    public equalizergeneral(Context context, int audiosession) {
        this.mcontext = context;
        this.audiosession = audiosession;
        mequalizer = new Equalizer(0, audiosession);
        mbassboast = new BassBoost(0, audiosession);
        mvirtualizer = new Virtualizer(0, audiosession);
        pref = new sharepref(mcontext);

        // Whatever the flag says at construction decides whether all three effects start enabled.
        enable = pref.getEnable();
        mbassstrenght = pref.getBassboast();
        mbassboast.setStrength((short) mbassstrenght);

        mvirtulizerstrenght = pref.getVirtualizer();
        mvirtualizer.setStrength((short) mvirtulizerstrenght);




        mequalizer.setEnabled(enable);
        mbassboast.setEnabled(enable);
        mvirtualizer.setEnabled(enable);


    }

    public void setPreset(int pos) {
        mequalizer.usePreset((short) pos);
    }

    /**
     * Exceptions are swallowed, so a band or level the equalizer rejects leaves that band
     * unchanged without error.
     */
    public void updateband(short band, int mprogress) {
        try {

                mequalizer.setBandLevel(band, (short) (mprogress));

        } catch (Exception e) {

        }
    }


    /**
     * Only switches effects on, and only when the sharepref flag is true. Passing false changes
     * nothing here.
     */
    public void setuse(boolean use) {
        if(use){

            if(pref.getEnable()){
        mequalizer.setEnabled(use);
        mbassboast.setEnabled(use);
        mvirtualizer.setEnabled(use);}

        }


    }

    public void setbassstrenght(int strenght) {
        try {
            // Strengths from the knobs are 0..1000, which fits in a short. Any exception is
            // ignored and the old strength stays.
            mbassboast.setStrength((short) strenght);
        } catch (Exception e) {

        }
    }

    public void setvirtualizer(int strenght) {
        try {
            mvirtualizer.setStrength((short) strenght);

        } catch (Exception e) {
        }
    }

    public short getnumofbands() {
        short bands = mequalizer.getNumberOfBands();

        return bands;
    }

    public short getnumofpreset() {

        short preset = mequalizer.getNumberOfPresets();
        return preset;
    }

    public short lowerlevel() {
        short lower = mequalizer.getBandLevelRange()[0];
        return lower;
    }

    public short higherlevel() {
        short higher = mequalizer.getBandLevelRange()[1];


        return higher;
    }

    public String getpreset(int index) {
        String preset = mequalizer.getPresetName((short) index);

        return preset;
    }

    public short getbandlevel(int band) {

        short level = mequalizer.getBandLevel((short) band);
        return level;
    }

    /**
     * Releases all three effects; this instance should not be used for any further calls
     * afterwards.
     */
    public void closeEqualizer()
    {
        mequalizer.release();
        mbassboast.release();
        mvirtualizer.release();
    }



}
