/*
 * Keeps four TextViews of a now-playing screen in step with a Nowplaying view model in both
 * directions. The constructor maps the inflated views into a 19-slot array, hands them to the
 * NowplayingBinding base and calls invalidateAll, which sets the full-refresh flag. setNowplaying
 * and onFieldChange record which properties changed as bits in mDirtyFlags. executeBindings later
 * takes and clears those bits under the instance lock, calls only the matching getters and pushes
 * the results into the text views. In the other direction, the four InverseBindingListener fields
 * copy edited text back into the view model through its setters; they are attached only on a full
 * refresh.
 */
package com.example.root.xtymusicproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.example.root.xtymusicproject.R;

public class NowplayingBindingLandImpl extends NowplayingBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array. Slots 6 to 18 are views reached only by id.
     * Slots 0 to 5 (the two ConstraintLayouts and the four bound TextViews) are left out of the
     * map and are filled by mapBindings from their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.mrelative, 7);
        sViewsWithIds.put(R.id.backgroudpic, 8);
        sViewsWithIds.put(R.id.lyric_display, 9);
        sViewsWithIds.put(R.id.ads_card, 10);
        sViewsWithIds.put(R.id.linear, 11);
        sViewsWithIds.put(R.id.shuffle, 12);
        sViewsWithIds.put(R.id.favorite, 13);
        sViewsWithIds.put(R.id.repeat, 14);
        sViewsWithIds.put(R.id.previous, 15);
        sViewsWithIds.put(R.id.pp, 16);
        sViewsWithIds.put(R.id.nex, 17);
        sViewsWithIds.put(R.id.seekbar, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Held so the constructor can clear the tag on this inner layout; executeBindings writes no
     * value to it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // Inverse Binding Event Handlers
    private InverseBindingListener artistnandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when artistn's text changes: it reads the current text and stores it as the song
        // artist. An edit is dropped while no view model is set.
        @Override
        public void onChange() {
            // Inverse of nowplaying.song_artist
            //         is nowplaying.setSong_artist((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(artistn);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingJavaLangObjectNull = false;



            // The check uses the local copy, so mNowplaying is read once and the object that is
            // tested is the one the setter is called on.
            nowplayingJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingJavaLangObjectNull) {




                nowplaying.setSong_artist(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener currenttimeandroidTextAttrChanged = new InverseBindingListener() {
        // Same round trip as the artist listener, from currenttime's text into the view model's
        // current duration.
        @Override
        public void onChange() {
            // Inverse of nowplaying.current_duration
            //         is nowplaying.setCurrent_duration((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(currenttime);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingJavaLangObjectNull = false;



            nowplayingJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingJavaLangObjectNull) {




                nowplaying.setCurrent_duration(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener maxtimeandroidTextAttrChanged = new InverseBindingListener() {
        // Same round trip, from maxtime's text into the view model's duration.
        @Override
        public void onChange() {
            // Inverse of nowplaying.duration
            //         is nowplaying.setDuration((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(maxtime);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingJavaLangObjectNull = false;



            nowplayingJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingJavaLangObjectNull) {




                nowplaying.setDuration(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener msongtitleandroidTextAttrChanged = new InverseBindingListener() {
        // Same round trip, from msongtitle's text into the view model's song title.
        @Override
        public void onChange() {
            // Inverse of nowplaying.song_title
            //         is nowplaying.setSong_title((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(msongtitle);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplaying = mNowplaying;
            // nowplaying != null
            boolean nowplayingJavaLangObjectNull = false;



            nowplayingJavaLangObjectNull = (nowplaying) != (null);
            if (nowplayingJavaLangObjectNull) {




                nowplaying.setSong_title(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks the root view and fills 19 slots, indexes 0 to 18, one more than the
     * highest slot in sViewsWithIds.
     */
    public NowplayingBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 1 matches the single observed object, the view model, which
     * setNowplaying registers at index 0.
     */
    private NowplayingBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // views absent from this layout variant are passed as null
        super(bindingComponent, root, 1
            , null
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , null
            , null
            , (android.widget.TextView) bindings[4]
            , null
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , null
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (com.example.root.xyzmusicplayer.ui.activities.MediaSeekbar) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , null
            , null
            , (android.view.View) bindings[6]
            );
        // Tags on the bound views are cleared once mapping is done, so later tag reads on these
        // views return null instead of the layout's marker.
        this.artistn.setTag(null);
        this.currenttime.setTag(null);
        this.maxtime.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.msongtitle.setTag(null);
        // Links the root view to this binding instance.
        setRootTag(root);
        // Must come after every view field is assigned, because the rebind it requests reads those
        // fields.
        invalidateAll();
    }


    /**
     * mDirtyFlags starts with every bit set; the constructor's call here replaces that with 0x20
     * alone. Flag 5 is enough for a full refresh, because every text mask in executeBindings
     * contains 0x20 and only this bit attaches the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Pending means any dirty bit is set; there are no child bindings to consult.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 3 is accepted and passed to setNowplaying. Any other id returns false and
     * changes nothing. An object of the wrong type passed with id 3 makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setNowplaying((com.example.root.xyzmusicplayer.viewmodel.Nowplaying) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(0, ...) tracks the new view model as local field 0, so its property
     * changes reach onFieldChange. Bit 0x1 is in every read mask, so all four texts are re-read.
     * notifyPropertyChanged(3) tells this binding's own observers that the variable changed.
     */
    @Override
    public void setNowplaying(@Nullable com.example.root.xyzmusicplayer.viewmodel.Nowplaying Nowplaying) {
        updateRegistration(0, Nowplaying);
        this.mNowplaying = Nowplaying;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Local field 0 (the view model) is the only one handled. Any other id returns false, so no
     * rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNowplaying((com.example.root.xyzmusicplayer.viewmodel.Nowplaying) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the view model into one dirty bit, following the flag mapping at
     * the end of the class. 0 marks the whole object and sets 0x1. 4 sets 0x2 (song_title), 6 sets
     * 0x4 (song_artist), 2 sets 0x8 (current_duration) and 1 sets 0x10 (duration). True asks for a
     * rebind; an unknown id returns false.
     */
    private boolean onChangeNowplaying(com.example.root.xyzmusicplayer.viewmodel.Nowplaying Nowplaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 1) {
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
        // Bits are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nowplayingCurrent_duration = null;
        java.lang.String nowplayingDuration = null;
        java.lang.String nowplayingSong_artist = null;
        com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplaying = mNowplaying;
        java.lang.String nowplayingSong_title = null;

        // 0x3f covers all six flags; with none set, no getter is called and no view is touched.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each read mask is the property's own bit plus 0x1 (new view model) and 0x20 (full
            // refresh). For example 0x31 = 0x10 | 0x20 | 0x1, so a duration change (fieldId 1, bit
            // 0x10) re-reads only duration. With a null view model the value stays null and is
            // still written.
            if ((dirtyFlags & 0x31L) != 0) {

                if (nowplaying != null) {
                    // read nowplaying.duration
                    nowplayingDuration = nowplaying.getDuration();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {

                if (nowplaying != null) {
                    // read nowplaying.song_title
                    nowplayingSong_title = nowplaying.getSong_title();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {

                if (nowplaying != null) {
                    // read nowplaying.song_artist
                    nowplayingSong_artist = nowplaying.getSong_artist();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {

                if (nowplaying != null) {
                    // read nowplaying.current_duration
                    nowplayingCurrent_duration = nowplaying.getCurrent_duration();
                }
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistn, nowplayingSong_artist);
        }
        // The listener fields never change and look up mNowplaying when an event fires. Attaching
        // them once, on a full refresh, is therefore enough to follow later setNowplaying calls.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.artistn, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, artistnandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currenttime, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currenttimeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.maxtime, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, maxtimeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.msongtitle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, msongtitleandroidTextAttrChanged);
        }
        // Each write uses the same mask as its read, so a view is set only in a pass that read its
        // value.
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currenttime, nowplayingCurrent_duration);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxtime, nowplayingDuration);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.msongtitle, nowplayingSong_title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nowplaying
        flag 1 (0x2L): nowplaying.song_title
        flag 2 (0x4L): nowplaying.song_artist
        flag 3 (0x8L): nowplaying.current_duration
        flag 4 (0x10L): nowplaying.duration
        flag 5 (0x20L): null
    flag mapping end*/
}
