/*
 * Pages through a fixed array of layout resource ids, one page per entry, and inflates each page's
 * layout when the pager asks for it. The inflated view itself is the page key: isViewFromObject
 * compares by identity, and destroyItem removes that same view.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public  class MyViewPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    int[] layout;
    public MyViewPagerAdapter(Context context,int[]layout)
    {
        this.context=context;
        this.layout=layout;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // page itself and can serve as its key.
        View view=layoutInflater.inflate(layout[position],container,false);
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return layout.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
