/*
 * An item decoration that reserves a gap right of and below each child and fills both gaps with
 * one colour; getItemOffsets makes the room and onDraw paints it.
 */
package com.huawei.hms.videoeditor.ui.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of hSpace right of and vSpace below each item, painted in color.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;
    private final Paint paint = new Paint();

    public GridSpacingDecoration(int hSpace, int vSpace, int color) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // Offsets go on every item, the last ones included, so the final row also gets its bottom
        // gap.
        outRect.set(0, 0, hSpace, vSpace);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip reaches vSpace past the child's bottom, which also fills the corner
            // where the two gaps meet; with hSpace 0 this strip has no width.
            canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + hSpace, child.getBottom() + vSpace, paint);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + vSpace, paint);
        }
    }
}
