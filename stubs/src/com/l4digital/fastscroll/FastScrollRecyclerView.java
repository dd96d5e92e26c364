// Small stand-in for the L4 Digital FastScroll library (com.l4digital.fastscroll), written for
// this project, with only the members the app calls.
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a scroll handle on a track at its right edge. Dragging the handle scrolls
 * the list by fraction; while dragging, a bubble beside the handle shows the section text of the
 * row under the handle when the adapter implements {@link FastScroller.SectionIndexer}.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final float trackWidth;
    private final float handleWidth;
    private final float handleHeight;
    private final float touchWidth;
    private final float bubbleRadius;

    private boolean dragging;
    private float dragY;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        trackWidth = 4 * dp;
        handleWidth = 6 * dp;
        handleHeight = 48 * dp;
        touchWidth = 24 * dp;
        bubbleRadius = 36 * dp;
        trackPaint.setColor(0x22000000);
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(bubbleRadius);
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!canScroll()) {
            return;
        }
        float right = getWidth();
        float travel = getHeight() - handleHeight;
        rect.set(right - handleWidth / 2 - trackWidth / 2, 0, right - handleWidth / 2 + trackWidth / 2,
                getHeight());
        canvas.drawRoundRect(rect, trackWidth / 2, trackWidth / 2, trackPaint);

        float top = travel * (dragging ? dragFraction() : scrollFraction());
        rect.set(right - handleWidth, top, right, top + handleHeight);
        canvas.drawRoundRect(rect, handleWidth / 2, handleWidth / 2, handlePaint);

        if (dragging && getAdapter() instanceof FastScroller.SectionIndexer) {
            CharSequence text = ((FastScroller.SectionIndexer) getAdapter())
                    .getSectionText(positionFor(dragFraction()));
            if (text != null && text.length() > 0) {
                float cx = right - touchWidth - bubbleRadius;
                float cy = Math.max(bubbleRadius, Math.min(getHeight() - bubbleRadius,
                        top + handleHeight / 2));
                canvas.drawCircle(cx, cy, bubbleRadius, bubblePaint);
                float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(text, 0, text.length(), cx, baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(e)) {
            return true;
        }
        return dragging || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging && !(e.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(e))) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragY = e.getY();
                scrollToFraction(dragFraction());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Starts a handle drag if the touch is on the right-edge strip of a scrollable list. */
    private boolean startDrag(MotionEvent e) {
        if (!canScroll() || e.getX() < getWidth() - touchWidth) {
            return false;
        }
        dragging = true;
        dragY = e.getY();
        stopScroll();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scrollToFraction(dragFraction());
        invalidate();
        return true;
    }

    private boolean canScroll() {
        return getAdapter() != null && getAdapter().getItemCount() > 0
                && computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    private float scrollFraction() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range <= 0 ? 0f : clamp(computeVerticalScrollOffset() / (float) range);
    }

    private float dragFraction() {
        float travel = getHeight() - handleHeight;
        return travel <= 0 ? 0f : clamp((dragY - handleHeight / 2) / travel);
    }

    private int positionFor(float fraction) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        return Math.max(0, Math.min(count - 1, Math.round(fraction * (count - 1))));
    }

    private void scrollToFraction(float fraction) {
        int position = positionFor(fraction);
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else if (manager != null) {
            manager.scrollToPosition(position);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
