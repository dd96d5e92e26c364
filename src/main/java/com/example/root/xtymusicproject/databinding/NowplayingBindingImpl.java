/*
 * Binds the default nowplaying layout to a Nowplaying model in both directions. Model changes
 * reach onFieldChange, which sets one bit per property in mDirtyFlags; requestRebind later runs
 * executeBindings, which reads only the flagged properties and writes them into four TextViews. In
 * the other direction, text watchers installed on a full-refresh pass call the inverse listeners,
 * which copy each TextView's text back into the matching Nowplaying setter. mDirtyFlags is the
 * state both paths share, and it is read and changed inside synchronized(this).
 */
package com.example.root.xtymusicproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.example.root.xtymusicproject.BR;
import com.example.root.xtymusicproject.R;
import com.example.root.xyzmusicplayer.viewmodel.Nowplaying;

public class NowplayingBindingImpl extends NowplayingBinding {

    /**
     * No included layouts, so null is passed on to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 5 to 22 come from here, and
        // slots 0 to 4 hold the five views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.backgroudpic, 6);
        sViewsWithIds.put(R.id.songimage, 7);
        sViewsWithIds.put(R.id.detail, 8);
        sViewsWithIds.put(R.id.adlayout, 9);
        sViewsWithIds.put(R.id.ads_card, 10);
        sViewsWithIds.put(R.id.bar_control, 11);
        sViewsWithIds.put(R.id.favorite, 12);
        sViewsWithIds.put(R.id.shuffle, 13);
        sViewsWithIds.put(R.id.repeat, 14);
        sViewsWithIds.put(R.id.songthumbnail, 15);
        sViewsWithIds.put(R.id.lyric_display, 16);
        sViewsWithIds.put(R.id.mcontrol, 17);
        sViewsWithIds.put(R.id.seekbar, 18);
        sViewsWithIds.put(R.id.control, 19);
        sViewsWithIds.put(R.id.previous, 20);
        sViewsWithIds.put(R.id.pp, 21);
        sViewsWithIds.put(R.id.nex, 22);
    }
    /**
     * Copies the artist TextView's current text into the model through setSong_artist; when no
     * model is bound the edit is dropped instead of throwing.
     */
    private InverseBindingListener artistnandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of nowplaying.song_artist
            //         is nowplaying.setSong_artist((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(artistn);
            // localize variables for thread safety
            // nowplaying
            Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingSong_artistJavaLangObjectNull = false;



            nowplayingSong_artistJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingSong_artistJavaLangObjectNull) {




                nowplaying.setSong_artist(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same pattern, writing currenttime's text into setCurrent_duration.
     */
    private InverseBindingListener currenttimeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of nowplaying.current_duration
            //         is nowplaying.setCurrent_duration((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(currenttime);
            // localize variables for thread safety
            // nowplaying
            Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingCurrent_durationJavaLangObjectNull = false;



            nowplayingCurrent_durationJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingCurrent_durationJavaLangObjectNull) {




                nowplaying.setCurrent_duration(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same pattern, writing maxtime's text into setDuration.
     */
    private InverseBindingListener maxtimeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of nowplaying.duration
            //         is nowplaying.setDuration((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(maxtime);
            // localize variables for thread safety
            // nowplaying
            Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingDurationJavaLangObjectNull = false;



            nowplayingDurationJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingDurationJavaLangObjectNull) {




                nowplaying.setDuration(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same pattern, writing msongtitle's text into setSong_title.
     */
    private InverseBindingListener msongtitleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of nowplaying.song_title
            //         is nowplaying.setSong_title((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(msongtitle);
            // localize variables for thread safety
            // nowplaying
            Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingSong_titleJavaLangObjectNull = false;



            nowplayingSong_titleJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingSong_titleJavaLangObjectNull) {




                nowplaying.setSong_title(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Bits: 0x1 whole model, 0x2 title, 0x4 artist, 0x8 current time, 0x10 duration, 0x20 full
     * refresh; it starts with all bits set until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public NowplayingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 23 slots: the 18 ids in sViewsWithIds (slots 5 to 22) plus slots 0 to 4 for the
        // root and the four bound TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private NowplayingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields and matches registration slot 0 in setNowplaying;
        // each argument takes the slot of the matching view.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) null
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.view.View) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[14]
            , (com.example.root.xyzmusicplayer.ui.activities.MediaSeekbar) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[15]
            , (android.view.View) bindings[5]
            );
        // Clears the tags on the five views in slots 0 to 4, then setRootTag ties the root view to
        // this binding.
        this.artistn.setTag(null);
        this.currenttime.setTag(null);
        this.maxtime.setTag(null);
        this.mrelative.setTag(null);
        this.msongtitle.setTag(null);
        setRootTag(root);
        // Forces a first full pass, which installs the text watchers and fills all four texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x20 lies inside every mask in executeBindings (0x3f,
                // 0x31, 0x23, 0x25, 0x29), so every text is refreshed anyway.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.nowplaying is accepted; other ids return false, and a value that is not a
        // Nowplaying fails the cast.
        if (BR.nowplaying == variableId) {
            setNowplaying((Nowplaying) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNowplaying(@Nullable Nowplaying Nowplaying) {
        // Registers the model as observed field 0, so its property callbacks reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, Nowplaying);
        this.mNowplaying = Nowplaying;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread all four properties, because 0x1 is in each read
            // mask.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding itself that the variable changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.nowplaying);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeNowplaying((Nowplaying) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the model into one dirty bit and returns true so that a rebind
     * follows; ids with no bit, such as BR.albumart, return false. Example: BR.current_duration
     * (2) sets 0x8, which falls only in masks 0x3f and 0x29, so the next pass reads
     * getCurrent_duration and updates currenttime alone.
     */
    private boolean onChangeNowplaying(Nowplaying Nowplaying, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.song_title) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.song_artist) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.current_duration) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.duration) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nowplayingDuration = null;
        java.lang.String nowplayingSong_title = null;
        java.lang.String nowplayingSong_artist = null;
        java.lang.String nowplayingCurrent_duration = null;
        Nowplaying nowplaying = mNowplaying;

        // Each inner mask is one property bit plus 0x1 (new model) and 0x20 (full refresh); a null
        // model leaves the strings null, and the TextViews then get null text.
        if ((dirtyFlags & 0x3fL) != 0) {


            if (((dirtyFlags & 0x31L) != 0)) {
                    if (nowplaying != null) {
                        // read nowplaying.duration
                        nowplayingDuration = nowplaying.getDuration();
                    }
            }
            if (((dirtyFlags & 0x23L) != 0)) {
                    if (nowplaying != null) {
                        // read nowplaying.song_title
                        nowplayingSong_title = nowplaying.getSong_title();
                    }
            }
            if (((dirtyFlags & 0x25L) != 0)) {
                    if (nowplaying != null) {
                        // read nowplaying.song_artist
                        nowplayingSong_artist = nowplaying.getSong_artist();
                    }
            }
            if (((dirtyFlags & 0x29L) != 0)) {
                    if (nowplaying != null) {
                        // read nowplaying.current_duration
                        nowplayingCurrent_duration = nowplaying.getCurrent_duration();
                    }
            }
        }
        // Writes happen only for flagged properties; for example, with just 0x2 set, only
        // msongtitle is updated.
        if ((dirtyFlags & 0x25L) != 0) {

            TextViewBindingAdapter.setText(this.artistn, nowplayingSong_artist);
        }
        // Watchers are attached only on full-refresh passes, and each one forwards edits to its
        // inverse listener.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.artistn, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, artistnandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.currenttime, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, currenttimeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.maxtime, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, maxtimeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.msongtitle, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, msongtitleandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            TextViewBindingAdapter.setText(this.currenttime, nowplayingCurrent_duration);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.maxtime, nowplayingDuration);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            TextViewBindingAdapter.setText(this.msongtitle, nowplayingSong_title);
        }
    }
}
