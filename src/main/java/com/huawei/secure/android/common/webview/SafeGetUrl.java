package com.huawei.secure.android.common.webview;

import android.util.Log;
import android.webkit.WebView;

import com.huawei.secure.android.common.util.o_2;
import com.huawei.secure.android.common.util.p_2;

import java.util.concurrent.CountDownLatch;

public class SafeGetUrl {
    private static final String TAG = "SafeGetUrl";
    private static final long b = 200L;

    private WebView webView;

    private String url;

    public SafeGetUrl() {

    }

    public SafeGetUrl(WebView webView) {
        this.webView = webView;
    }

    /**
     * Returns "" when no WebView is set. Otherwise it either reads getUrl() directly or hands the
     * read to p_2.a and blocks until that runnable stores the URL in url through setUrl().
     */
    public String getUrlMethod() {
        if (webView == null) {
            return "";
        }

        if (o_2.a()) {
            return webView.getUrl();
        }

        CountDownLatch latch = new CountDownLatch(1);
        p_2.a(new Runnable() {
            @Override
            public void run() {
                setUrl(webView.getUrl());
                latch.countDown();
            }
        });
        try {
            // Waits with no timeout. If interrupted, returns whatever url held before, which may be
            // null or an earlier URL.
            latch.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "getUrlMethod: InterruptedException " + e.getMessage(), e);
        }
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
