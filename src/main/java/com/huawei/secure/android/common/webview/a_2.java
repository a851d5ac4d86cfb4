package com.huawei.secure.android.common.webview;

import android.util.Log;
import android.webkit.WebView;

import com.huawei.secure.android.common.util.o_2;
import com.huawei.secure.android.common.util.p_2;

import java.util.concurrent.CountDownLatch;

public class a_2 {
    private static final String a = "SafeGetUrl";
    private static final long b = 200L;

    private WebView d;

    private String c;

    public a_2() {

    }

    public a_2(WebView webView) {
        this.d = webView;
    }

    /**
     * Returns "" when no WebView is set. Otherwise it either reads getUrl() directly or hands the
     * read to p_2.a and blocks until that runnable stores the URL in c through d().
     */
    public String b() {
        if (d == null) {
            return "";
        }

        if (o_2.a()) {
            return d.getUrl();
        }

        CountDownLatch latch = new CountDownLatch(1);
        p_2.a(new Runnable() {
            @Override
            public void run() {
                d(d.getUrl());
                latch.countDown();
            }
        });
        try {
            // Waits with no timeout. If interrupted, returns whatever c held before, which may be
            // null or an earlier URL.
            latch.await();
        } catch (InterruptedException e) {
            Log.e(a, "getUrlMethod: InterruptedException " + e.getMessage(), e);
        }
        return c;
    }

    public WebView c() {
        return d;
    }

    public void d(String url) {
        this.c = url;
    }

    public void e(WebView webView) {
        this.d = webView;
    }
}
