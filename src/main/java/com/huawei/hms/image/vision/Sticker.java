package com.huawei.hms.image.vision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.huawei.hms.image.vision.sticker.item.TextEditInfo;

/**
 * A sticker. In a template (theme.json) it is the source of an image element, chosen by its
 * "type" (StaticSticker, DynamicSticker). On the layout it is the placed sticker, whose state Gson
 * leaves alone (transient): a matrix from the sticker's content to the layout, focus, the delete
 * handle at the content's top-left corner and the rotate handle at its bottom-right corner, and the
 * gestures that move it (drag), turn and scale it (rotate handle, two fingers).
 */
public class Sticker {
    private static final float HANDLE_RADIUS = 40f;
    private static final float TAP_SLOP = 10f;

    String type;

    private transient Matrix matrix = new Matrix();
    /** The content's bounds before the matrix; the hit test and the handles use them. */
    transient RectF bitmapBound = new RectF();
    /** The template screen the content is laid out on; its centre is the sticker's mid point. */
    private transient RectF screenBound = new RectF();
    private transient RectF layoutBound;
    private transient boolean focus;
    private transient boolean lastFocusState;
    private transient int stickerIndex;
    private transient float scaleNow = 1f;
    private transient float degreeNow;
    private transient PointF downPoint = new PointF();
    private transient PointF lastPoint = new PointF();
    private transient float lastSpan;
    private transient float lastAngle;
    /** Whether the finger has gone farther than a tap since ACTION_DOWN. */
    transient boolean moved;
    transient StickerTextTouchListener textTouchListener;
    transient StickerHandlerListener handlerListener;
    /** The handles' paint, kept rather than made on each draw. */
    private final transient Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Places the content (a screen of screenWidth x screenHeight) so that its centre lands on
     * centerX, centerY of the layout, scaled and turned about that point.
     */
    public void initLayout(int screenWidth, int screenHeight, float centerX, float centerY, float scale,
                           float rotation) {
        screenBound.set(0, 0, screenWidth, screenHeight);
        matrix.setTranslate(centerX - screenWidth / 2f, centerY - screenHeight / 2f);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(rotation, centerX, centerY);
        scaleNow = scale;
        degreeNow = rotation;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public RectF getStickerBitmapBound() {
        return bitmapBound;
    }

    /**
     * The content's corners on the layout: top-left (the delete handle), top-right, bottom-right
     * (the rotate handle), bottom-left.
     */
    public float[] getDstPoints() {
        RectF b = bitmapBound;
        float[] points = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.left, b.bottom};
        matrix.mapPoints(points);
        return points;
    }

    public float getDeleteRadius() {
        return HANDLE_RADIUS;
    }

    public float getRotateRadius() {
        return HANDLE_RADIUS;
    }

    public PointF getMidPointF() {
        float[] mid = {screenBound.centerX(), screenBound.centerY()};
        matrix.mapPoints(mid);
        return new PointF(mid[0], mid[1]);
    }

    public float getScaleNow() {
        return scaleNow;
    }

    public float getDgressNow() {
        return degreeNow;
    }

    /** The layout's own bounds: a drag keeps the sticker's mid point inside them. */
    public void setStickerLayoutBound(RectF layoutBound) {
        this.layoutBound = layoutBound;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setLastFocusState(boolean lastFocusState) {
        this.lastFocusState = lastFocusState;
    }

    public boolean getLastFocusState() {
        return lastFocusState;
    }

    public void setStickerIndex(int stickerIndex) {
        this.stickerIndex = stickerIndex;
    }

    public int getStickerIndex() {
        return stickerIndex;
    }

    public void setOnStickerTextTouchListener(StickerTextTouchListener listener) {
        this.textTouchListener = listener;
    }

    public void setOnStickerHandlerListener(StickerHandlerListener listener) {
        this.handlerListener = listener;
    }

    /** Drops the listeners of a sticker that leaves the layout. */
    public void release() {
        textTouchListener = null;
        handlerListener = null;
    }

    /** Back to no transform and no focus. */
    public void reset() {
        matrix.reset();
        scaleNow = 1f;
        degreeNow = 0f;
        focus = false;
        lastFocusState = false;
    }

    /** A sticker without text items has nothing to update. */
    public void updateText(int itemIndex, String text) {
    }

    /** A focused sticker gets its frame, a red delete handle and a blue rotate handle. */
    public void draw(Canvas canvas, Paint paint) {
        if (!focus) {
            return;
        }
        float[] p = getDstPoints();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        handle.setTextSize(HANDLE_RADIUS * 0.8f);
        handle.setTextAlign(Paint.Align.CENTER);
        drawHandle(canvas, handle, Color.RED, "×", p[0], p[1]);
        drawHandle(canvas, handle, Color.BLUE, "↻", p[4], p[5]);
    }

    private static void drawHandle(Canvas canvas, Paint handle, int color, String word, float x, float y) {
        handle.setColor(color);
        canvas.drawCircle(x, y, HANDLE_RADIUS / 2, handle);
        handle.setColor(Color.WHITE);
        canvas.drawText(word, x, y - (handle.ascent() + handle.descent()) / 2, handle);
    }

    /**
     * Mode 1 turns and scales the sticker about its mid point so that the rotate handle follows the
     * finger; mode 0 drags it with one finger and turns and scales it with two.
     */
    public void onTouch(MotionEvent event, int mode, boolean lastFocus) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(x, y);
                lastPoint.set(x, y);
                moved = false;
                if (textTouchListener != null) {
                    textTouchListener.onStickerTouch(stickerIndex);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastPoint.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                PointF mid = getMidPointF();
                if (mode == 1) {
                    turn(mid, distance(mid.x, mid.y, lastPoint.x, lastPoint.y), distance(mid.x, mid.y, x, y),
                            degrees(mid.x, mid.y, lastPoint.x, lastPoint.y), degrees(mid.x, mid.y, x, y));
                } else if (event.getPointerCount() >= 2) {
                    turn(mid, lastSpan, span(event), lastAngle, angle(event));
                    moved |= span(event) != lastSpan || angle(event) != lastAngle;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                } else {
                    move(mid, x - lastPoint.x, y - lastPoint.y);
                }
                lastPoint.set(x, y);
                moved |= distance(downPoint.x, downPoint.y, x, y) >= TAP_SLOP;
                break;
            case MotionEvent.ACTION_UP:
                if (moved && handlerListener != null) {
                    handlerListener.onStickerItemChanged(mode);
                }
                break;
            default:
                break;
        }
    }

    private void move(PointF mid, float dx, float dy) {
        dx = Math.max(layoutBound.left, Math.min(layoutBound.right, mid.x + dx)) - mid.x;
        dy = Math.max(layoutBound.top, Math.min(layoutBound.bottom, mid.y + dy)) - mid.y;
        matrix.postTranslate(dx, dy);
    }

    private void turn(PointF mid, float fromLength, float toLength, float fromDegrees, float toDegrees) {
        if (fromLength > 0 && toLength > 0) {
            float scale = toLength / fromLength;
            matrix.postScale(scale, scale, mid.x, mid.y);
            scaleNow *= scale;
        }
        matrix.postRotate(toDegrees - fromDegrees, mid.x, mid.y);
        degreeNow = (degreeNow + toDegrees - fromDegrees) % 360;
    }

    private static float span(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return degrees(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float degrees(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /** The layout hears of touches and text edits of its stickers. */
    public interface StickerTextTouchListener {
        void onStickerTouch(int position);

        void onTextEdit(TextEditInfo textEditInfo);
    }

    /** The layout hears that a gesture in the given touch mode has changed a sticker. */
    public interface StickerHandlerListener {
        void onStickerItemChanged(int currentState);
    }
}
