/*
 * Declares the typed handle for the nowplaying layout: one public final field for each view it
 * exposes, plus the bound Nowplaying model. Subclasses locate the views, pass them to the
 * protected constructor and implement setNowplaying. Callers get an instance from the static
 * inflate overloads, which inflate R.layout.nowplaying, or from bind for a view that already
 * exists. Both paths go through ViewDataBinding, and DataBinderMapperImpl picks the concrete class
 * that comes back from the root view's tag.
 */
package com.example.root.xtymusicproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.root.xtymusicproject.R;
import com.example.root.xyzmusicplayer.ui.activities.MediaSeekbar;
import com.example.root.xyzmusicplayer.viewmodel.Nowplaying;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class NowplayingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout adlayout;

  @NonNull
  public final CardView adsCard;

  @NonNull
  public final TextView artistn;

  @NonNull
  public final ImageView backgroudpic;

  @NonNull
  public final ConstraintLayout barControl;

  @NonNull
  public final ConstraintLayout control;

  @NonNull
  public final TextView currenttime;

  @NonNull
  public final LinearLayout detail;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final TextView lyricDisplay;

  @NonNull
  public final TextView maxtime;

  @NonNull
  public final ConstraintLayout mcontrol;

  @NonNull
  public final View mrelative;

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
  public final MediaSeekbar seekbar;

  @NonNull
  public final ImageView shuffle;

  @NonNull
  public final RelativeLayout songimage;

  @NonNull
  public final CircleImageView songthumbnail;

  @NonNull
  public final View toolbar;

  /**
   * Holds the model shown by the layout; NowplayingBindingImpl assigns it in setNowplaying, and it
   * stays null until a model is set.
   */
  @Bindable
  protected Nowplaying mNowplaying;

  /**
   * Takes the views a subclass has already found and keeps them in the public fields;
   * _localFieldCount tells the base class how many observed fields the subclass tracks.
   */
  protected NowplayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adlayout, CardView adsCard, TextView artistn, ImageView backgroudpic,
      ConstraintLayout barControl, ConstraintLayout control, TextView currenttime,
      LinearLayout detail, ImageView favorite, LinearLayout linear, TextView lyricDisplay,
      TextView maxtime, ConstraintLayout mcontrol, View mrelative, TextView msongtitle,
      ImageView nex, ImageView pp, ImageView previous, ImageView repeat, MediaSeekbar seekbar,
      ImageView shuffle, RelativeLayout songimage, CircleImageView songthumbnail, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adlayout = adlayout;
    this.adsCard = adsCard;
    this.artistn = artistn;
    this.backgroudpic = backgroudpic;
    this.barControl = barControl;
    this.control = control;
    this.currenttime = currenttime;
    this.detail = detail;
    this.favorite = favorite;
    this.linear = linear;
    this.lyricDisplay = lyricDisplay;
    this.maxtime = maxtime;
    this.mcontrol = mcontrol;
    this.mrelative = mrelative;
    this.msongtitle = msongtitle;
    this.nex = nex;
    this.pp = pp;
    this.previous = previous;
    this.repeat = repeat;
    this.seekbar = seekbar;
    this.shuffle = shuffle;
    this.songimage = songimage;
    this.songthumbnail = songthumbnail;
    this.toolbar = toolbar;
  }

  /**
   * In NowplayingBindingImpl this also registers the model for change callbacks and schedules a
   * rebind.
   */
  public abstract void setNowplaying(@Nullable Nowplaying nowplaying);

  @Nullable
  public Nowplaying getNowplaying() {
    return mNowplaying;
  }

  /**
   * Uses the default component; the subclass returned depends on the tag carried by whichever
   * nowplaying resource gets inflated.
   */
  @NonNull
  public static NowplayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowplayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NowplayingBinding>inflateInternal(inflater, R.layout.nowplaying, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and attaches nothing, so the caller must add the root view itself.
   */
  @NonNull
  public static NowplayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowplayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NowplayingBinding>inflateInternal(inflater, R.layout.nowplaying, null, false, component);
  }

  /**
   * Binds a view that is already inflated; DataBinderMapperImpl throws if the view's tag is
   * missing or is not one of the nowplaying tags.
   */
  public static NowplayingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NowplayingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.nowplaying, so the mapper returns one
    // of its binding classes.
    return (NowplayingBinding)bind(component, view, R.layout.nowplaying);
  }
}
