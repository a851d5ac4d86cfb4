/*
 * Computes the rectangle an image fills when fitted into a screen area with its aspect ratio kept
 * and centered.
 */
package com.lannotix.mobilecam.utils;

import android.graphics.Rect;

public class ScaleTool {
    //根据原图的宽高/显示的宽高获得图片显示区域的Rect
    public static Rect getScaledPosition(int imgW, int imgH, int screenW, int screenH){
        Rect rect = new Rect();
        // Cross-multiplying compares the aspect ratios without division. For example, a 400×300
        // image on a 1000×1000 screen gives 300000 < 400000, top (1000 - 750) / 2 = 125, and rect
        // 0,125,1000,875.
        if ((screenW*imgH)<(screenH*imgW)) {
            rect.top = (screenH-(screenW*imgH/imgW))/2;
            rect.left = 0;
            rect.bottom = screenH-rect.top;
            rect.right = screenW-rect.left;
        }
        else if ((screenW*imgH)>(screenH*imgW)) {
            rect.top = 0;
            rect.left = (screenW-(screenH*imgW/imgH))/2;
            rect.bottom = screenH-rect.top;
            rect.right = screenW-rect.left;
        }
        else {
            rect.top = 0;
            rect.left = 0;
            rect.bottom = screenH;
            rect.right = screenW;
        }
        return rect;
    }

    public ScaleTool(){}
}
