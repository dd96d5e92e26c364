// Small stand-in for the InteractivePlayerView library (co.mobiwise.library), written for this
// project, with only the members the app calls.
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A round cover image ringed by a progress arc, with three round action buttons (ids 1, 2 and 3)
 * in a row under it. A selected action is drawn filled, an unselected one as an outline; action 3
 * can show an image. Tapping an action calls the {@link OnActionClickedListener} with its id.
 */
public class InteractivePlayerView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint actionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();
    private final float dp;

    private final boolean[] selected = new boolean[3];
    private Drawable cover;
    private Drawable actionThreeImage;
    private Drawable actionThreeSelectedImage;
    private OnActionClickedListener listener;
    private int progress;
    private int max = 100;
    private int pressedAction;

    public InteractivePlayerView(Context context) {
        this(context, null);
    }

    public InteractivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * dp);
        ringPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * dp);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF4081);
        coverPaint.setColor(Color.DKGRAY);
        actionPaint.setStrokeWidth(2 * dp);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setAction1Selected(boolean isSelected) {
        setSelectedAction(1, isSelected);
    }

    public void setAction2Selected(boolean isSelected) {
        setSelectedAction(2, isSelected);
    }

    public void setAction3Selected(boolean isSelected) {
        setSelectedAction(3, isSelected);
    }

    public void setActionThreeImage(int unselectedRes, int selectedRes) {
        actionThreeImage = ContextCompat.getDrawable(getContext(), unselectedRes);
        actionThreeSelectedImage = ContextCompat.getDrawable(getContext(), selectedRes);
        invalidate();
    }

    public void setCoverDrawable(int resId) {
        cover = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.listener = listener;
    }

    private void setSelectedAction(int id, boolean isSelected) {
        selected[id - 1] = isSelected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (240 * dp), widthMeasureSpec),
                resolveSize((int) (300 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = centreX();
        float cy = coverCentreY();
        float ring = coverRingRadius();
        if (ring > 0) {
            rect.set(cx - ring, cy - ring, cx + ring, cy + ring);
            canvas.drawOval(rect, ringPaint);
            if (max > 0) {
                float sweep = 360f * Math.min(progress, max) / max;
                canvas.drawArc(rect, -90, sweep, false, progressPaint);
            }
            float radius = Math.max(0, ring - 2 * ringPaint.getStrokeWidth());
            canvas.drawCircle(cx, cy, radius, coverPaint);
            if (cover != null && radius > 0) {
                canvas.save();
                clip.reset();
                clip.addCircle(cx, cy, radius, Path.Direction.CW);
                canvas.clipPath(clip);
                cover.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius),
                        (int) (cy + radius));
                cover.draw(canvas);
                canvas.restore();
            }
        }

        float r = actionRadius();
        for (int id = 1; id <= 3; id++) {
            float x = actionX(id);
            float y = actionY();
            boolean on = selected[id - 1];
            actionPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            actionPaint.setColor(on ? progressPaint.getColor() : Color.WHITE);
            canvas.drawCircle(x, y, r, actionPaint);
            Drawable image = id == 3 ? (on ? actionThreeSelectedImage : actionThreeImage) : null;
            if (image != null) {
                int half = (int) (r * 0.6f);
                image.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                image.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedAction = actionAt(event.getX(), event.getY());
                return pressedAction != 0;
            case MotionEvent.ACTION_UP:
                int id = actionAt(event.getX(), event.getY());
                boolean tapped = id != 0 && id == pressedAction;
                pressedAction = 0;
                if (tapped && listener != null) {
                    listener.onActionClicked(id);
                }
                return tapped;
            case MotionEvent.ACTION_CANCEL:
                pressedAction = 0;
                return false;
            default:
                return pressedAction != 0;
        }
    }

    /** Returns the id of the action button at (x, y), or 0 if there is none. */
    private int actionAt(float x, float y) {
        float reach = actionRadius() * 1.3f;
        for (int id = 1; id <= 3; id++) {
            float dx = x - actionX(id);
            float dy = y - actionY();
            if (dx * dx + dy * dy <= reach * reach) {
                return id;
            }
        }
        return 0;
    }

    private float actionRadius() {
        return 20 * dp;
    }

    private float actionX(int id) {
        return centreX() + (id - 2) * actionRadius() * 3.5f;
    }

    private float actionY() {
        return getHeight() - getPaddingBottom() - actionRadius() - 2 * dp;
    }

    private float centreX() {
        return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
    }

    private float coverCentreY() {
        return getPaddingTop() + coverAreaHeight() / 2f;
    }

    private float coverAreaHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - 2 * actionRadius() - 12 * dp;
    }

    private float coverRingRadius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.min(width, coverAreaHeight()) / 2f - progressPaint.getStrokeWidth();
    }
}
