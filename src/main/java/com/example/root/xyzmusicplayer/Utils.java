package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measures for the grids, and the title of the song playing.
 */
public class Utils {
    private String current_songTitle;

    /**
     * Grid columns: the screen width in dp divided by 180, at least one.
     */
    public static int calculatenoofcolumns(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / 180));
    }

    public static int dptopx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public void setCurrent_songTitle(String current_songTitle) {
        this.current_songTitle = current_songTitle;
    }
}
