/*
 * Routes data binding requests for this module to the right binding class. A layout resource id is
 * first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. For the nowplaying layout,
 * the root view's tag then decides between the landscape and default implementations, while
 * nowplayingthree has one implementation. Two more tables turn layout tags back into resource ids
 * and BR ids into property names, and collectDependencies adds the base adapters mapper from the
 * data binding library.
 */
package com.example.root.xtymusicproject;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.root.xtymusicproject.databinding.NowplayingBindingImpl;
import com.example.root.xtymusicproject.databinding.NowplayingBindingLandImpl;
import com.example.root.xtymusicproject.databinding.NowplayingthreeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NOWPLAYING = 1;

  private static final int LAYOUT_NOWPLAYINGTHREE = 2;

  /**
   * Unknown layout ids read back as 0 from a SparseIntArray, so the local ids start at 1 and 0
   * means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nowplaying, LAYOUT_NOWPLAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nowplayingthree, LAYOUT_NOWPLAYINGTHREE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view passed here must carry its layout tag, so a null tag throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NOWPLAYING: {
          // Example: a view inflated from the landscape resource carries
          // "layout-land/nowplaying_0" and gets NowplayingBindingLandImpl; any tag other than the
          // two listed throws.
          if ("layout-land/nowplaying_0".equals(tag)) {
            return new NowplayingBindingLandImpl(component, view);
          }
          if ("layout/nowplaying_0".equals(tag)) {
            return new NowplayingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nowplaying is invalid. Received: " + tag);
        }
        case  LAYOUT_NOWPLAYINGTHREE: {
          if ("layout/nowplayingthree_0".equals(tag)) {
            return new NowplayingthreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nowplayingthree is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // This overload only checks that the first view has a tag; after that it returns null for
      // every layout id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both yield 0.
    if (tag == null) {
      return 0;
    }
    // Both nowplaying tags map to the same R.layout.nowplaying id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id missing from the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the library's base adapters mapper to the list, so its bindings are looked up alongside
    // this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each key equals the value of the BR constant with the same name, so for example 4 gives
   * "song_title".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "duration");
      sKeys.put(2, "current_duration");
      sKeys.put(3, "nowplaying");
      sKeys.put(4, "song_title");
      sKeys.put(5, "albumart");
      sKeys.put(6, "song_artist");
      sKeys.put(7, "nowplayingthree");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-land/nowplaying_0", com.example.root.xtymusicproject.R.layout.nowplaying);
      sKeys.put("layout/nowplaying_0", com.example.root.xtymusicproject.R.layout.nowplaying);
      sKeys.put("layout/nowplayingthree_0", com.example.root.xtymusicproject.R.layout.nowplayingthree);
    }
  }
}
