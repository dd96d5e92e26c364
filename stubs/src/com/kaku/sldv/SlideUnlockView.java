// Small stand-in for the SlideUnlockView library (com.kaku.sldv), written for this project, with
// only the members the app calls.
package com.kaku.sldv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slide-to-unlock bar: a rounded track with a round knob that the user drags from left to
 * right. Releasing the knob near the right end calls {@link SlidingTipListener#onSlidFinish()};
 * releasing it anywhere else puts it back at the start.
 */
public class SlideUnlockView extends View {

    /** Called when the knob has been slid all the way to the right. */
    public interface SlidingTipListener {
        void onSlidFinish();
    }

    /** Share of the travel the knob must cover for a release to count as finished. */
    private static final float FINISH_FRACTION = 0.9f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float inset;

    private SlidingTipListener listener;
    private boolean dragging;
    private float knobOffset;
    private float grabX;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inset = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x55000000);
        donePaint.setColor(0x55FFFFFF);
        knobPaint.setColor(Color.WHITE);
    }

    public void setSlidingTipListener(SlidingTipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (240 * dp), widthMeasureSpec),
                resolveSize((int) (56 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, h / 2, h / 2, trackPaint);
        float diameter = knobDiameter();
        if (knobOffset > 0) {
            rect.set(inset, inset, inset + knobOffset + diameter, h - inset);
            canvas.drawRoundRect(rect, diameter / 2, diameter / 2, donePaint);
        }
        canvas.drawCircle(inset + knobOffset + diameter / 2, h / 2, diameter / 2, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = inset + knobOffset;
                if (event.getX() < left || event.getX() > left + knobDiameter()) {
                    return false;
                }
                dragging = true;
                grabX = event.getX() - knobOffset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    knobOffset = Math.max(0, Math.min(maxOffset(), event.getX() - grabX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP
                        && maxOffset() > 0 && knobOffset >= maxOffset() * FINISH_FRACTION;
                knobOffset = 0;
                invalidate();
                if (finished && listener != null) {
                    listener.onSlidFinish();
                }
                return true;
            default:
                return dragging;
        }
    }

    private float knobDiameter() {
        return Math.max(0, getHeight() - 2 * inset);
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - 2 * inset - knobDiameter());
    }
}
