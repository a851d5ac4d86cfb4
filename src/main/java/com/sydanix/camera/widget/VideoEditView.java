/*
 * Holds three children stacked in order: the thumbnail row, a 2 dp white cursor, and the range
 * view, hidden until showEditView. Playback is simulated: videoStar posts a ticker every 50 ms
 * that advances currentTime by real elapsed uptime, moves the cursor and reports the time. At
 * totalTime it stops, rewinds to 0 and reports the finish. While paused, a touch sets the time
 * from its x. The listener must be set before play or touch, as these call it without a check.
 */
package com.sydanix.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's timeline: the video's thumbnails in a row, a play cursor that runs while the video
 * plays and that a touch moves while it is paused, and the range bars (VideoEditProgressView)
 * shown while a range is being chosen.
 */
public class VideoEditView extends FrameLayout {
    public interface OnSelectTimeChangeListener {
        /** The chosen range, ms. */
        void selectTimeChange(long leftTime, long rightTime);

        /**
         * Called with true when the cursor reaches the end during play.
         */
        void isFinish(boolean isFinish);

        /**
         * Called on every start or stop request, even one that changes nothing.
         */
        void playChange(boolean isPlay);

        /** The cursor's time, ms, as it runs or is moved. */
        void videoProgressUpdate(long currentTime, boolean isPlay);
    }

    /**
     * 50 ms gives about 20 cursor updates per second.
     */
    private static final long TICK = 50;
    public VideoEditProgressView videoEditProgressView;
    private final LinearLayout thumbs;
    private final View cursor;
    private OnSelectTimeChangeListener listener;
    private long totalTime;
    private long currentTime;
    /**
     * Uptime of the last advance; it must be reset before ticking resumes, or the pause would
     * count as play time.
     */
    private long lastTick;
    private boolean playing;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Adds the real time passed rather than TICK, so a late post does not slow the cursor.
            currentTime += now - lastTick;
            lastTick = now;
            // Order at the end: stop, rewind to 0, then playChange(false), isFinish(true) and a
            // progress of 0.
            if (currentTime >= totalTime) {
                playing = false;
                currentTime = 0;
                moveCursor();
                listener.playChange(false);
                listener.isFinish(true);
                listener.videoProgressUpdate(0, false);
                return;
            }
            moveCursor();
            listener.videoProgressUpdate(currentTime, true);
            postDelayed(this, TICK);
        }
    };

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbs = new LinearLayout(context);
        addView(thumbs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        cursor.setBackgroundColor(Color.WHITE);
        // The cursor is 2 dp wide and moves only through translation.
        addView(cursor, new LayoutParams((int) (2 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
        videoEditProgressView = new VideoEditProgressView(context);
        videoEditProgressView.setVisibility(INVISIBLE);
        addView(videoEditProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Also resets the range view's end to the full length, whatever range was chosen before.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        videoEditProgressView.totalTime = totalTime;
        videoEditProgressView.endTime = totalTime;
    }

    public void addImageView(List<Bitmap> bitmaps) {
        thumbs.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            // Width 0 with weight 1 gives each thumbnail an equal share of the width.
            thumbs.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnSelectTimeChangeListener(OnSelectTimeChangeListener listener) {
        this.listener = listener;
        // The range view reports its ranges straight to the same listener.
        videoEditProgressView.listener = listener;
    }

    /** Puts the cursor at the player's position, ms. */
    public void setProgress(long progress) {
        currentTime = progress;
        // Restarts the elapsed-time count from now.
        lastTick = SystemClock.uptimeMillis();
        moveCursor();
    }

    public void showEditView() {
        videoEditProgressView.setVisibility(VISIBLE);
    }

    public void dissMissEditView() {
        videoEditProgressView.setVisibility(INVISIBLE);
    }

    public boolean isEditBarRightEnd() {
        return videoEditProgressView.isEditBarRightEnd();
    }

    /** Pauses a playing video, plays a paused one. */
    public void videoPlay(ArrayList<BaseImageView> views) {
        if (playing) {
            videoStop(views);
        } else {
            videoStar(views);
        }
    }

    public void videoStar(ArrayList<BaseImageView> views) {
        // The guard keeps a second start from posting a second ticker, which would double the
        // speed.
        if (!playing) {
            playing = true;
            lastTick = SystemClock.uptimeMillis();
            postDelayed(ticker, TICK);
        }
        listener.playChange(true);
    }

    public void videoStop(ArrayList<BaseImageView> views) {
        playing = false;
        // Cancels the pending tick so the cursor freezes where it is.
        removeCallbacks(ticker);
        listener.playChange(false);
    }

    private void moveCursor() {
        // E.g. width 1000 px at 15,000 of 60,000 ms gives 250 px; 0 when no length is set.
        cursor.setTranslationX(totalTime > 0 ? getWidth() * currentTime / (float) totalTime : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consumed while playing or before layout; while the range view is visible it takes
        // the touches first.
        if (playing || getWidth() == 0) {
            return false;
        }
        // x is clamped to the view, e.g. x 250 of 1000 px with 60,000 ms gives 15,000 ms.
        currentTime = (long) (totalTime * Math.max(0, Math.min(event.getX(), getWidth())) / getWidth());
        moveCursor();
        listener.videoProgressUpdate(currentTime, false);
        return true;
    }
}
