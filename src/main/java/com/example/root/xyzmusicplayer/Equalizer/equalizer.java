/*
 * Screen that shapes playback sound on the audio session id kept in sharepref. Five bars set
 * equalizer band levels, two knobs set bass boost and virtualizer strength, a spinner picks a
 * device preset, and a toolbar switch turns the effects on or off. onCreate restores the saved
 * preset, band levels, strengths and enable flag from sharepref, builds an equalizergeneral
 * wrapper on that session and wires each control to it. Knob, preset and switch changes are saved
 * as they happen, while band levels are gathered in mprog and written back in onPause.
 */
package com.example.root.xyzmusicplayer.Equalizer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.example.root.xyzmusicplayer.Engine.MusicService;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.colorutil;
import com.example.root.xyzmusicplayer.storeequalizer;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class equalizer extends AppCompatActivity {

    Switch mswitch;
    boolean enable;
    equalizergeneral meqg;
    Equalizer.Settings settings;
    Spinner mspinner;
    Croller croller1;
    Croller croller2;
    ArrayList<String>  marray;
    short numberFrequentband;
    /**
     * Lowest level the equalizer accepts, from getBandLevelRange. A bar's progress is its level
     * minus this value, because SeekBar progress starts at 0.
     */
    short lowerEqlevel;
    short highEqlevel;
    /**
     * Audio session id read from sharepref; the equalizer, bass boost and virtualizer all attach
     * to it.
     */
    int audioid;
    PresetReverb Preverb;
    int strenght;
    int presetno;
    int virtualizerstrenght;
    SeekBar seekBar1, seekBar2, seekBar3, seekBar4, seekBar5;
    RelativeLayout relativeLayout;
    //var for adding seekbar's to array
    SeekBar[] numseekbars = new SeekBar[5];
    ArrayList<com.example.root.xyzmusicplayer.storeequalizer> progress;
    sharepref pref;
    /**
     * Level of each shown band as last set by a bar or a preset, indexed by band; onPause saves
     * it.
     */
    short mprog[] = new short[5];
    /**
     * Band levels restored from sharepref. setEqualizerUI treats null as nothing to restore and
     * reads the live levels instead.
     */
    short mmprog[] = new short[5];
    ArrayList<storeequalizer> mprogress;
    int progress1;
    int progress2;
    int progress3;
    int progress4;
    int progress5;
    Toolbar mtoolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate because getTheme reads the dark-mode flag from pref, and the
        // theme may be resolved from this point on.
        pref = new sharepref(this);


        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(this.getResources().getColor(R.color.colorAccent), 0.2));
        }

        setContentView(R.layout.equalizer);

        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        mtoolbar.setTitle("Equalizer");
        mtoolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Drawable back = getResources().getDrawable(R.drawable.back2);
        back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mtoolbar.setNavigationIcon(back);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        croller1 = (Croller) findViewById(R.id.croller);
        croller2 = (Croller) findViewById(R.id.croller1);
        relativeLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        croller1.setIsContinuous(false);
        croller2.setIsContinuous(false);

        croller1.setLabel("Bass Boost");
        croller2.setLabel("Virtualizer");


        croller2.setIndicatorWidth(8);
        croller2.setMainCircleColor(Color.WHITE);
        // BassBoost and Virtualizer strengths run from 0 to 1000, so a knob value passes to them
        // unchanged.
        croller2.setMax(1000);
        croller2.setStartOffset(45);



        musicService =new MusicService();
        croller2.setProgressPrimaryColor(getResources().getColor(R.color.colorAccent));
        croller2.setProgressPrimaryCircleSize(2);
        croller2.setProgressSecondaryCircleSize(2);


        croller2.setIndicatorColor(getResources().getColor(R.color.dot_dark_screen1));
        croller2.setProgressSecondaryColor(getResources().getColor(R.color.dot_dark_screen4));

        croller1.setIndicatorWidth(8);
        croller1.setLabelSize(22);
        croller2.setLabelSize(22);

        croller1.setMainCircleColor(Color.WHITE);
        croller1.setMax(1000);
        croller1.setStartOffset(45);


        croller2.setLabelColor(getResources().getColor(R.color.light_black));
        croller1.setLabelColor(getResources().getColor(R.color.light_black));
        croller1.setProgressPrimaryColor(getResources().getColor(R.color.colorAccent));
        croller1.setProgressPrimaryCircleSize(2);
        croller1.setProgressSecondaryCircleSize(2);


        croller1.setIndicatorColor(getResources().getColor(R.color.dot_dark_screen1));
        croller1.setProgressSecondaryColor(getResources().getColor(R.color.dot_dark_screen4));

        //retrieve audio id
        audioid = pref.getSession();

        //initialize seekbar
        seekBar1 = (SeekBar) findViewById(R.id.seekbar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar2);
        seekBar3 = (SeekBar) findViewById(R.id.seekbar3);
        seekBar4 = (SeekBar) findViewById(R.id.seekbar4);
        seekBar5 = (SeekBar) findViewById(R.id.seekbar5);

        numseekbars[0] = seekBar1;
        numseekbars[1] = seekBar2;
        numseekbars[2] = seekBar3;
        numseekbars[3] = seekBar4;
        numseekbars[4] = seekBar5;
        progress = new ArrayList<>();
        presetno = pref.getcurrentpreset();
        mmprog = pref.getCurrentprogress();
        mprogress = new ArrayList<>();
        enable = pref.getEnable();
        virtualizerstrenght = pref.getVirtualizer();
        strenght = pref.getBassboast();
        // The constructor already applies the stored bass and virtualizer strengths and the enable
        // flag to the session.
        meqg = new equalizergeneral(equalizer.this, audioid);


        for (short band = 0; band < numseekbars.length; band++) {
            // A final copy of the loop index, so each listener drives its own band.
            final short mband = band;
            numseekbars[band].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts progress back to a level. With a range of -1500..1500, progress
                    // 1800 gives 1800 + (-1500) = 300.
                    meqg.updateband(mband, progress + lowerEqlevel);
                    mprog[mband] = (short) (progress + lowerEqlevel);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }

        //set spinner instance

        mspinner = (Spinner) findViewById(R.id.preset);


        pref.getSetting();

        //init number of band; the screen has five bars, so only the first five bands are shown
        numberFrequentband = (short) Math.min(meqg.getnumofbands(), numseekbars.length);

        //lower and higher limit in equalizer
        lowerEqlevel = meqg.lowerlevel();
        // Both limits are set before setEqualizerUI calls setProgress, so the bar callbacks that
        // fires already use the real offset and not 0.
        highEqlevel = meqg.higherlevel();

        //increase bass and virtualizer value;
        croller2.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                meqg.setvirtualizer(i);
                pref.setVirtualizer(i);

            }
        });


        // equalizersound must come after numberFrequentband and lowerEqlevel are set, because its
        // preset listener uses both.
        equalizersound();
        setEqualizerUI();

        // Attached after equalizersound has set the knob to the stored strength, which meqg's
        // constructor has already applied.
        croller1.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                meqg.setbassstrenght(i);
                pref.setBassboast(i);
            }

        });
        // Runs last so its colours replace the knob colours set above.
        changetheme();


    }

    /**
     * Bars beyond numberFrequentband keep their layout defaults.
     */
    public void setEqualizerUI() {
        //Equalizer Ui
        for (short i = 0; i < numberFrequentband; i++) {

            SeekBar sb = numseekbars[i];
            // Bar range covers the whole level range. For -1500..1500 the max is 3000, and a
            // stored 300 shows as progress 1800.
            sb.setMax(highEqlevel - lowerEqlevel);
            if (mmprog != null) {
                // setProgress fires the bar listener, which applies the level and records it in
                // mprog, but only when the progress actually changes.
                numseekbars[i].setProgress(mmprog[i] - lowerEqlevel);
                // Applied explicitly as well, so the stored level reaches the equalizer even if
                // setProgress fired no callback.
                meqg.updateband(i, mmprog[i]);
            } else {
                // Nothing stored: the bar shows the level the equalizer has now.
                sb.setProgress(meqg.getbandlevel(i) - lowerEqlevel);
            }
        }
    }




    /**
     * Fills the spinner with the device's preset names, restores the saved selection and knob
     * positions, then attaches the preset listener.
     */
    public void equalizersound() {
        marray = new ArrayList<>();
        for (short i = 0; i < meqg.getnumofpreset(); i++) {
            marray.add(meqg.getpreset(i));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marray);
        mspinner.setAdapter(arrayAdapter);

        // Set before the listener exists; the listener's guard below handles the callback the
        // spinner still makes.
        mspinner.setSelection(presetno);

        croller1.setProgress(strenght);
        croller2.setProgress(virtualizerstrenght);

        mspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                // A Spinner reports its initial selection. Comparing with the stored preset skips
                // that call, so the restored band levels are not replaced by the preset's own.
                if (pref.getcurrentpreset() != i) {
                    pref.setCurrentpreset(i);
                    presetno = i;
                    // After the preset is applied, its band levels are read back into the bars and
                    // mprog so that onPause saves them.
                    meqg.setPreset(i);
                    for (short j = 0; j < numberFrequentband; j++) {
                        numseekbars[j].setProgress(meqg.getbandlevel(j) - lowerEqlevel);
                        mprog[j] = meqg.getbandlevel(j);

                    }
                }}catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }



    MusicService musicService;

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the band levels gathered in mprog for the next onCreate to restore.
        pref.setCurrentprogress(mprog);
        settings = new Equalizer.Settings();
        settings.curPreset = (short) presetno;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.equalizermenu, menu);
        MenuItem enableitem = menu.findItem(R.id.enable);
        enableitem.setActionView(R.layout.switchlayout);
        LinearLayout view = (LinearLayout) MenuItemCompat.getActionView(enableitem);

        // The switch sits inside the switchlayout action view. If it is not found, a toast is
        // shown and effects can't be toggled from this screen.
        mswitch = (Switch) enableitem.getActionView().findViewById(R.id.sswitch);
        if (mswitch != null) {
            mswitch.setChecked(enable);
        } else {
            Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_SHORT).show();
        }
        if (mswitch != null) {
            mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // On enable, a fresh wrapper is built on the session currently in
                        // sharepref and replaces meqg. Its constructor still reads the old flag,
                        // so it starts disabled.
                        meqg = new equalizergeneral(getApplication(), pref.getSession());
                    }
                    // Must precede setuse, which enables the effects only when the sharepref flag
                    // is already true.
                    pref.setEnable(b);
                    meqg.setuse(b);
                    // Turning off builds a new instance, which disables the session's effects, and
                    // releases it; meqg stays live, so later knob or bar changes still apply.
                    if (!b) {
                        new equalizergeneral(getApplication(), pref.getSession()).closeEqualizer();
                    }
                }
            });
        } else {
            Toast.makeText(this, "An error occurred ", Toast.LENGTH_SHORT).show();
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home closes the screen; onPause then saves the band levels.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        Log.i("test", "change theme");
        // The dark-mode flag is read on every theme request, picking DarkmodeTheme or AppTheme.
        if (pref.getDarkmode()) {

            theme.applyStyle(R.style.DarkmodeTheme, true);
        } else {
            theme.applyStyle(R.style.AppTheme, true);
        }
        return theme;
    }

    private void changetheme() {
        // Only the light branch below also recolours the toolbar; in dark mode it keeps the colour
        // from the theme and layout.
        if (pref.getDarkmode()) {
            croller1.setLabelColor(getResources().getColor(R.color.theme_bg_color));
            croller1.setIndicatorColor(getResources().getColor(R.color.dark_mode_bg));
            croller1.setProgressSecondaryColor(getResources().getColor(R.color.white));
            croller1.setProgressPrimaryColor(getResources().getColor(R.color.dark_mode_bg));

            croller2.setLabelColor(getResources().getColor(R.color.theme_bg_color));
            croller2.setIndicatorColor(getResources().getColor(R.color.dark_mode_bg));
            croller2.setProgressSecondaryColor(getResources().getColor(R.color.white));
            croller2.setProgressPrimaryColor(getResources().getColor(R.color.dark_mode_bg));



        } else {
            croller1.setLabelColor(getResources().getColor(R.color.theme_text_color));
            croller1.setIndicatorColor(getResources().getColor(R.color.themecolor));
            croller1.setProgressPrimaryColor(getResources().getColor(R.color.dark_mode_bg));
            croller1.setProgressSecondaryColor(getResources().getColor(R.color.themecolor));


            croller2.setLabelColor(getResources().getColor(R.color.theme_text_color));
            croller2.setIndicatorColor(getResources().getColor(R.color.themecolor));
            croller2.setProgressPrimaryColor(getResources().getColor(R.color.dark_mode_bg));
            croller2.setProgressSecondaryColor(getResources().getColor(R.color.themecolor));



            mtoolbar.setBackgroundColor(getResources().getColor(R.color.themecolor));
        }

    }
}
