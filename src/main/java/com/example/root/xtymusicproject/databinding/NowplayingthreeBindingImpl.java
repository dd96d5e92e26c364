/*
 * Keeps two TextViews of the nowplayingthree layout, for song title and artist, in two-way sync
 * with a Nowplaying view model. The constructor maps 19 view slots, passes them to
 * NowplayingthreeBinding and calls invalidateAll. setNowplayingthree and onFieldChange mark
 * changes as bits in mDirtyFlags. executeBindings takes and clears those bits under the instance
 * lock, re-reads only the affected getters and writes the results to the views. The two
 * InverseBindingListener fields write edited text back through the model's setters and are
 * attached only on a full refresh.
 */
package com.example.root.xtymusicproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.example.root.xtymusicproject.R;

public class NowplayingthreeBindingImpl extends NowplayingthreeBinding  {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 3 to 18 are found by id. Slots 0 to 2 are the root layout, msongtitle (slot 1) and
     * artistn (slot 2), which mapBindings fills from their binding tags. currenttime sits in slot
     * 14 and gets no bound value in this class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.backgroudpic, 4);
        sViewsWithIds.put(R.id.songthumbnail, 5);
        sViewsWithIds.put(R.id.song_detail_layout, 6);
        sViewsWithIds.put(R.id.audio_controller, 7);
        sViewsWithIds.put(R.id.control, 8);
        sViewsWithIds.put(R.id.previous, 9);
        sViewsWithIds.put(R.id.pp, 10);
        sViewsWithIds.put(R.id.nex, 11);
        sViewsWithIds.put(R.id.seekbar, 12);
        sViewsWithIds.put(R.id.timerlayout, 13);
        sViewsWithIds.put(R.id.currenttime, 14);
        sViewsWithIds.put(R.id.bar_control, 15);
        sViewsWithIds.put(R.id.favorite, 16);
        sViewsWithIds.put(R.id.shuffle, 17);
        sViewsWithIds.put(R.id.repeat, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener artistnandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when artistn's text changes and stores that text as the song artist. The edit is
        // dropped while no view model is set.
        @Override
        public void onChange() {
            // Inverse of nowplayingthree.song_artist
            //         is nowplayingthree.setSong_artist((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(artistn);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplayingthree = mNowplayingthree;
            // nowplayingthree != null
            boolean nowplayingthreeJavaLangObjectNull = false;



            // The local copy means mNowplayingthree is read once, so the object that is tested is
            // the one the setter is called on.
            nowplayingthreeJavaLangObjectNull = (nowplayingthree) != (null);
            if (nowplayingthreeJavaLangObjectNull) {




                nowplayingthree.setSong_artist(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener msongtitleandroidTextAttrChanged = new InverseBindingListener() {
        // Same round trip, from msongtitle's text into the view model's song title.
        @Override
        public void onChange() {
            // Inverse of nowplayingthree.song_title
            //         is nowplayingthree.setSong_title((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(msongtitle);
            // local copy of the bound variable
            com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplayingthree = mNowplayingthree;
            // nowplayingthree != null
            boolean nowplayingthreeJavaLangObjectNull = false;



            nowplayingthreeJavaLangObjectNull = (nowplayingthree) != (null);
            if (nowplayingthreeJavaLangObjectNull) {




                nowplayingthree.setSong_title(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * 19 slots cover indexes 0 to 18, one more than the highest slot in sViewsWithIds.
     */
    public NowplayingthreeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 1 matches the single observed object, registered at index 0 in
     * setNowplayingthree.
     */
    private NowplayingthreeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (com.masoudss.lib.WaveformSeekBar) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[3]
            );
        // Tags on the bound views are cleared after mapping, so later tag reads on them return
        // null.
        this.artistn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.msongtitle.setTag(null);
        setRootTag(root);
        // Must run last, after all view fields are set, because the rebind it requests reads them.
        invalidateAll();
    }


    /**
     * Bit 0x8 alone forces a full refresh: both read masks (0xb and 0xd) contain it, and only it
     * attaches the text watchers. Assigning rather than OR-ing drops earlier bits, which the full
     * refresh covers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Pending means any dirty bit is set; there are no child bindings.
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
     * Only variable id 7 is accepted; any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setNowplayingthree((com.example.root.xyzmusicplayer.viewmodel.Nowplaying) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registration as local field 0 routes the model's property changes to onFieldChange. Bit 0x1
     * is in both read masks, so title and artist are both re-read.
     */
    @Override
    public void setNowplayingthree(@Nullable com.example.root.xyzmusicplayer.viewmodel.Nowplaying Nowplayingthree) {
        updateRegistration(0, Nowplayingthree);
        this.mNowplayingthree = Nowplayingthree;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Only local field 0 exists; other ids return false and request no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNowplayingthree((com.example.root.xyzmusicplayer.viewmodel.Nowplaying) object, fieldId);
        }
        return false;
    }
    /**
     * Property id 0 marks the whole object (0x1), 4 the song title (0x2) and 6 the song artist
     * (0x4). Any other id returns false and requests no rebind.
     */
    private boolean onChangeNowplayingthree(com.example.root.xyzmusicplayer.viewmodel.Nowplaying Nowplayingthree, int fieldId) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so changes arriving mid-pass set fresh bits
        // and trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringNowplayingthreeSong_artist = null;
        java.lang.String nowplayingthreeSong_title = null;
        com.example.root.xyzmusicplayer.viewmodel.Nowplaying nowplayingthree = mNowplayingthree;

        // 0xf covers all four flags; with none set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb = 0x8 | 0x2 | 0x1. For example, fieldId 6 sets only 0x4: 0x4 & 0xb is 0, so the
            // title is skipped, while 0x4 & 0xd is not 0, so the artist is re-read. A null model
            // leaves the value null, and it is still written.
            if ((dirtyFlags & 0xbL) != 0) {

                if (nowplayingthree != null) {
                    // read nowplayingthree.song_title
                    nowplayingthreeSong_title = nowplayingthree.getSong_title();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                if (nowplayingthree != null) {
                    // read nowplayingthree.song_artist
                    javaLangStringNowplayingthreeSong_artist = nowplayingthree.getSong_artist();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistn, javaLangStringNowplayingthreeSong_artist);
        }
        // The listeners look up mNowplayingthree when an event fires, so attaching them once, on a
        // full refresh, follows every later model change.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.artistn, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, artistnandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.msongtitle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, msongtitleandroidTextAttrChanged);
        }
        // Uses the same mask as the title read, so the view is written only in a pass that read
        // the value.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.msongtitle, nowplayingthreeSong_title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nowplayingthree
        flag 1 (0x2L): nowplayingthree.song_title
        flag 2 (0x4L): nowplayingthree.song_artist
        flag 3 (0x8L): null
    flag mapping end*/
}
