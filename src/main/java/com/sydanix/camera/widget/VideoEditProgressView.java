/*
 * Lays out its bars itself: onLayout places each bar at left 0 or −barWidth, and their x then
 * moves through translation. Each setX on a bar re-lays out the selected area between the two x
 * values. A touch grabs the nearer bar, moves it within limits, and on release turns both x values
 * into ms and reports them to the listener that VideoEditView shares. endTime starts at totalTime
 * on first sizing and changes only on release.
 */
package com.sydanix.camera.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.sydanix.mobilecam.R;

/**
 * The range bars over the timeline: a left and a right bar, dragged by touch, with the selected
 * area between them. A bar's x is its time on the timeline: x / width of totalTime.
 */
public class VideoEditProgressView extends FrameLayout {
    public View editBarLeft;
    public View editBarRight;
    public View selectdAreaView;
    public long totalTime;
    /** The right bar's time in ms. */
    public long endTime;
    /**
     * Set by VideoEditView.setOnSelectTimeChangeListener; may be null.
     */
    VideoEditView.OnSelectTimeChangeListener listener;
    /**
     * 6 dp in pixels, e.g. 18 px at density 3; also the least gap kept between the bars.
     */
    private final int barWidth;
    /**
     * The bar the current gesture moves; null between gestures.
     */
    private View dragged;

    public VideoEditProgressView(Context context) {
        super(context);
        barWidth = (int) (6 * getResources().getDisplayMetrics().density);
        selectdAreaView = new View(context);
        selectdAreaView.setBackgroundColor(0x80FFFFFF);
        addView(selectdAreaView);
        editBarLeft = new EditBar(context);
        editBarRight = new EditBar(context);
        addView(editBarLeft);
        addView(editBarRight);
    }

    /** A bar that moves the selected area with it. */
    private class EditBar extends View {
        EditBar(Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        @Override
        public void setX(float x) {
            super.setX(x);
            // Runs for either bar, so the white area always spans from the left bar's x to the
            // right bar's x.
            selectdAreaView.layout((int) editBarLeft.getX(), 0, (int) editBarRight.getX(), VideoEditProgressView.this.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout is not called: the three children are placed only here and through setX.
        int height = bottom - top;
        // the left bar is drawn right of its x, the right bar left of it
        editBarLeft.layout(0, 0, barWidth, height);
        editBarRight.layout(-barWidth, 0, 0, height);
        // Calls setX with the same value only to re-lay out the selected area for the new height.
        editBarRight.setX(editBarRight.getX());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on first sizing: left is −barWidth, so a translation of w + barWidth puts the right
        // bar's x at w, the end of the timeline.
        if (oldw == 0) {
            editBarRight.setTranslationX(w + barWidth);
            endTime = totalTime;
        }
    }

    public boolean isEditBarRightEnd() {
        // The 1 px margin absorbs rounding, so a bar dragged to the end still counts as at the
        // end.
        return editBarRight.getX() >= getWidth() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // On a tie the right bar is taken.
                dragged = Math.abs(x - editBarLeft.getX()) < Math.abs(x - editBarRight.getX()) ? editBarLeft : editBarRight;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged == editBarLeft) {
                    // The left bar stays between 0 and one bar width before the right bar.
                    editBarLeft.setX(Math.max(0, Math.min(x, editBarRight.getX() - barWidth)));
                } else if (dragged == editBarRight) {
                    // The right bar stays between one bar width after the left bar and the full
                    // width.
                    editBarRight.setX(Math.min(getWidth(), Math.max(x, editBarLeft.getX() + barWidth)));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragged = null;
                    // E.g. totalTime 60,000 ms, width 1000 px, x 250 gives 15,000 ms; truncated to
                    // whole ms.
                    long leftTime = (long) (totalTime * editBarLeft.getX() / getWidth());
                    endTime = (long) (totalTime * editBarRight.getX() / getWidth());
                    if (listener != null) {
                        listener.selectTimeChange(leftTime, endTime);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
