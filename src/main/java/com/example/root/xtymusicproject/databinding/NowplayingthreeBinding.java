/*
 * Declares the views and the bindable Nowplaying variable of the nowplayingthree layout, and
 * creates instances either by inflating that layout or by binding a view tree already inflated
 * from it. Every static factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.nowplayingthree, supplying DataBindingUtil.getDefaultComponent() when no component is
 * given. A concrete subclass passes the view references through the protected constructor and
 * implements setNowplayingthree.
 */
package com.example.root.xtymusicproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.root.xtymusicproject.R;
import com.example.root.xyzmusicplayer.viewmodel.Nowplaying;
import com.masoudss.lib.WaveformSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class NowplayingthreeBinding extends ViewDataBinding {
  @NonNull
  public final TextView artistn;

  @NonNull
  public final LinearLayout audioController;

  @NonNull
  public final ImageView backgroudpic;

  @NonNull
  public final ConstraintLayout barControl;

  @NonNull
  public final ConstraintLayout control;

  @NonNull
  public final TextView currenttime;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final TextView msongtitle;

  @NonNull
  public final ImageView nex;

  @NonNull
  public final ImageView pp;

  @NonNull
  public final ImageView previous;

  @NonNull
  public final ImageView repeat;

  @NonNull
  public final WaveformSeekBar seekbar;

  @NonNull
  public final ImageView shuffle;

  @NonNull
  public final LinearLayout songDetailLayout;

  @NonNull
  public final CircleImageView songthumbnail;

  @NonNull
  public final LinearLayout timerlayout;

  @NonNull
  public final View toolbar;

  /**
   * Holds the view model last passed to setNowplayingthree, which getNowplayingthree returns; it
   * is null until one is set.
   */
  @Bindable
  protected Nowplaying mNowplayingthree;

  /**
   * _localFieldCount tells the base class how many observed objects the subclass tracks. Each view
   * argument is stored exactly as passed, so callers must keep the parameter order.
   */
  protected NowplayingthreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView artistn, LinearLayout audioController, ImageView backgroudpic,
      ConstraintLayout barControl, ConstraintLayout control, TextView currenttime,
      ImageView favorite, TextView msongtitle, ImageView nex, ImageView pp, ImageView previous,
      ImageView repeat, WaveformSeekBar seekbar, ImageView shuffle, LinearLayout songDetailLayout,
      CircleImageView songthumbnail, LinearLayout timerlayout, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistn = artistn;
    this.audioController = audioController;
    this.backgroudpic = backgroudpic;
    this.barControl = barControl;
    this.control = control;
    this.currenttime = currenttime;
    this.favorite = favorite;
    this.msongtitle = msongtitle;
    this.nex = nex;
    this.pp = pp;
    this.previous = previous;
    this.repeat = repeat;
    this.seekbar = seekbar;
    this.shuffle = shuffle;
    this.songDetailLayout = songDetailLayout;
    this.songthumbnail = songthumbnail;
    this.timerlayout = timerlayout;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the model, watch it for property changes and schedule a rebind.
   */
  public abstract void setNowplayingthree(@Nullable Nowplaying nowplayingthree);

  @Nullable
  public Nowplaying getNowplayingthree() {
    return mNowplayingthree;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static NowplayingthreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is typed as Object and passed on to inflateInternal unchecked.
   */
  @NonNull
  @Deprecated
  public static NowplayingthreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NowplayingthreeBinding>inflateInternal(inflater, R.layout.nowplayingthree, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container and is
   * not attached.
   */
  @NonNull
  public static NowplayingthreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowplayingthreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NowplayingthreeBinding>inflateInternal(inflater, R.layout.nowplayingthree, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from R.layout.nowplayingthree, using the default
   * component.
   */
  @NonNull
  public static NowplayingthreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowplayingthreeBinding bind(@NonNull View view, @Nullable Object component) {
    return (NowplayingthreeBinding)bind(component, view, R.layout.nowplayingthree);
  }
}
