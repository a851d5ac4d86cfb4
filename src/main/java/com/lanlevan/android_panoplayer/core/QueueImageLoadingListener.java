/*
 * Reports each queued image load by URL and view: the decoded Bitmap on success, or a FailReason
 * on failure.
 */
package com.lanlevan.android_panoplayer.core;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface QueueImageLoadingListener {
    void onLoadingComplete(String url, View view, Bitmap bitmap);

    void onLoadingError(String url, View view, FailReason failReason);
}
