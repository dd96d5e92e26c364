package com.example.root.xyzmusicplayer;

import android.view.View;

/**
 * Holds the listener through which the list adapters report a tap or long press on a row.
 */
public class RecycleViewListener {
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
