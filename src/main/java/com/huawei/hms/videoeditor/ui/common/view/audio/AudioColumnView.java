/*
 * Draws four white bars whose heights follow sine waves offset per bar; start() keeps it redrawing
 * each animation frame, and stop() freezes the bars.
 */
package com.huawei.hms.videoeditor.ui.common.view.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bars that move over a track while it plays: start() sets them moving, stop() stills them.
 */
public class AudioColumnView extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public AudioColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        playing = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bars and three equal gaps share the width: a 70 px view gives 10 px bars at 0, 20,
        // 40 and 60.
        float barWidth = getWidth() / (BARS * 2f - 1);
        long time = playing ? SystemClock.uptimeMillis() : 0;
        for (int i = 0; i < BARS; i++) {
            double phase = Math.sin(time / 150.0 + i * 1.3);
            // Heights span 35% to 95% of the view. When stopped, time is 0, so bar 0 has sin 0 and
            // stands at 65%.
            float height = getHeight() * (0.35f + 0.3f * (float) (phase + 1));
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
        // The next frame is scheduled only while playing, which ends the loop after stop().
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
