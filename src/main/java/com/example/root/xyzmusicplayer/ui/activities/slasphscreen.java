/*
 * Launch activity that marks the first launch as done in sharepref and moves straight on to the
 * home activity. onCreate calls home, and onPause finishes this activity, so once home covers it,
 * Back does not return here. It also contains an intro pager: a page-change listener redraws the
 * dot indicators and switches the next and skip buttons, and reaching the last page also calls
 * home.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.root.xyzmusicplayer.Adapters.MyViewPagerAdapter;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.xyzmusicplayer.R;

public class slasphscreen extends AppCompatActivity {
    int[] layouts;
    Button skipbut, nxtbut;
    ViewPager mypager;
    MyViewPagerAdapter myviewadapter;
    LinearLayout dotlayout;
TextView dots[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new sharepref(this);
        // Called directly from onCreate, so the home activity starts without any page being shown
        // first.
        home();
    }

    /**
     * Offset from the current page, for example current page 1 with i = 1 gives 2.
     */
    private int getItem(int i) {
        return mypager.getCurrentItem() + i;
    }

    /**
     * Rebuilds one bullet TextView per layout in inactive colours, then gives the selected one its
     * active colour. Both colour arrays are indexed by page, so each needs at least layouts.length
     * entries. For example, with three layouts and position 1, dots 0 and 2 are inactive and dot 1
     * is active.
     */
    private void addbottomdot(int position) {
        dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotlayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
           dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);

            dots[i].setTextColor(colorsInactive[i]);
            dotlayout.addView(dots[i]);
        }

        // Skips highlighting when there are no layouts, because dots[position] would not exist.
        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }
    ViewPager.OnPageChangeListener onPagechangelistener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addbottomdot(position);
            // The last page changes the button text to start, hides skip and moves on to home.
            if (position == layouts.length - 1) {
                nxtbut.setText(R.string.start);
                skipbut.setVisibility(View.GONE);
              home();
            } else {
                nxtbut.setText(R.string.next);
                skipbut.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    void home(){
        // Writes the first-launch flag as false before starting the home activity.
        new sharepref(this).setfirstlanch(false);
        startActivity(new Intent(this,home.class));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause removes this activity as soon as another one comes to the
        // front.
        finish();
    }

}
