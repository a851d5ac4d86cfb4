/*
 * Builds one float animator whose callbacks look up the current listeners when they fire, so
 * listeners may be set before or after the values. Call setValueAnimator first; startAnimator does
 * nothing until then.
 */
package com.sydanix.camera.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One float animation with a listener for its values and one for its end. Setting the values
 * again, or a listener again, replaces the earlier one.
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;
    private UpdateListener updateListener;
    private EndListener endListener;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    public void setValueAnimator(float from, float to, long duration) {
        if (valueAnimator != null) {
            // The earlier animation is cancelled before being replaced. A cancel still fires
            // onAnimationEnd, so the end listener also runs for the old one.
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        // The value runs from `from` to `to`, e.g. 0 to 1 over 300 ms gives 0, then rising
        // fractions, then 1.
        valueAnimator.addUpdateListener(animation -> {
            if (updateListener != null) {
                updateListener.progress((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void addEndListner(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Starting again restarts the same values from `from`.
     */
    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
