/*
 * For each child, getItemOffsets takes the column from the adapter position and splits spacing
 * between the left and right sides, so that every column gets the same width. With spancount 3,
 * spacing 30 and includeedge, the columns get left/right 30/10, 20/20 and 10/30; each inner gap is
 * 10+20 = 30 and each outer edge is 30.
 */
package com.example.root.xyzmusicplayer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cards of a grid of spancount columns; with includeedge the outer
 * edges get it too.
 */
public class Gridspacingitemdecotation extends RecyclerView.ItemDecoration {
    private int spancount;
    private int spacing;
    private boolean includeedge;

    public Gridspacingitemdecotation(int spancount, int spacing, boolean includeedge) {
        this.spancount = spancount;
        this.spacing = spacing;
        this.includeedge = includeedge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spancount;
        if (includeedge) {
            outRect.left = spacing - column * spacing / spancount;
            outRect.right = (column + 1) * spacing / spancount;
            // With edges, only the first row gets a top gap, and every row gets a bottom gap.
            if (position < spancount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the same grid gets left/right 0/20, 10/10 and 20/0, so the inner gaps
            // are still 30 and the outer edges stay 0; every row after the first gets a top gap.
            outRect.left = column * spacing / spancount;
            outRect.right = spacing - (column + 1) * spacing / spancount;
            if (position >= spancount) {
                outRect.top = spacing;
            }
        }
    }
}
