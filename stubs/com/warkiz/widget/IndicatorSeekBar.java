/*
 * Stand-in for the IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which
 * no registry serves: a plain working seek bar. It draws a track and a thumb, follows touches and
 * reports each change, with the range given by the isb_min and isb_max attributes (0 to 100 by
 * default).
 */
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydanix.mobilecam.R;

public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only isb_min and isb_max are read here; the library's other isb_ attributes, such as
        // isb_progress for the starting value or those for ticks and the indicator, have no
        // effect, so progress always starts at min.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, min);
        max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, max);
        a.recycle();
        progress = min;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(float min) {
        this.min = min;
        progress = Math.max(min, progress);
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        progress = Math.min(max, progress);
        invalidate();
    }

    public void setProgress(float progress) {
        change(progress, false);
    }

    public float getProgressFloat() {
        return progress;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    private void change(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only a two-coloured track and a round thumb are drawn here, in fixed colours; the library's
     * indicator bubble, tick marks and tick texts are not drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float y = getHeight() / 2f;
        float x = left + (right - left) * (max > min ? (progress - min) / (max - min) : 0);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, y, right, y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float radius = getHeight() / 4f;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float ratio = right > left ? (event.getX() - left) / (right - left) : 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                change(min + ratio * (max - min), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                change(min + ratio * (max - min), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(min + ratio * (max - min), true);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
