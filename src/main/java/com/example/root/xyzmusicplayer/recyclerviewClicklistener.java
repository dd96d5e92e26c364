/*
 * Callback for a tapped list row, given the row's view and position.
 */
package com.example.root.xyzmusicplayer;

import android.view.View;

public interface recyclerviewClicklistener {
    void recyclerviewListClick(View v, int position);
}
