// Small stand-in for the WaveformSeekBar library (com.masoudss.lib), written for this project,
// with only the members the app needs.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a row of vertical bars of varying height, like an audio waveform. Bars
 * left of the progress are drawn in the progress colour, the rest in a faint colour. Touching or
 * dragging along the bar sets the progress.
 */
public class WaveformSeekBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barWidth;
    private final float gap;

    private float progress;
    private final float maxProgress = 100f;

    public WaveformSeekBar(Context context) {
        this(context, null);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        barWidth = 3 * dp;
        gap = 2 * dp;
    }

    private void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(maxProgress, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * dp), widthMeasureSpec),
                resolveSize((int) (48 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float middle = getPaddingTop() + height / 2f;
        float split = maxProgress > 0 ? left + width * progress / maxProgress : left;
        int bars = (int) ((width + gap) / (barWidth + gap));
        for (int i = 0; i < bars; i++) {
            // A fixed, uneven pattern of heights between 30% and 100% of the view.
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin(i * 0.7) * Math.cos(i * 0.23));
            float x = left + i * (barWidth + gap);
            float half = height * level / 2f;
            rect.set(x, middle - half, x + barWidth, middle + half);
            barPaint.setColor(x + barWidth / 2 <= split ? Color.WHITE : 0x55FFFFFF);
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                setProgress((event.getX() - getPaddingLeft()) / width * maxProgress);
            }
        }
        return true;
    }
}
