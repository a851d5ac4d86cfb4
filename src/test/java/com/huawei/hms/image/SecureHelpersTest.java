/*
 * Runs two checks under Robolectric against the HMS kit helpers. The first asks SslUtils for an
 * SSL socket factory built for the app context and expects cipher suites. The second loads a URL
 * into a WebView and reads it back through SafeGetUrl, once from a worker thread and once from the
 * test thread. The worker read needs the main looper to be idled while it waits.
 */
package com.huawei.hms.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.huawei.hms.framework.network.grs.ssl.SslUtils;
import com.huawei.secure.android.common.webview.SafeGetUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * The kit's GRS SSL helper and WebView URL helper.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureHelpersTest {
    @Test
    public void grsSocketFactoryFromTheAssetStore() {
        SSLSocketFactory factory = SslUtils.getSslSocketFactory(RuntimeEnvironment.getApplication());
        // Checks only that a factory comes back offering at least one cipher suite.
        assertTrue(factory.getDefaultCipherSuites().length > 0);
    }

    @Test
    public void webViewUrlReadOnTheMainThreadForAnotherThread() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("https://example.com/page");
        SafeGetUrl safeGetUrl = new SafeGetUrl(webView);
        AtomicReference<String> url = new AtomicReference<>();
        // The read runs off the main thread, where the test name says the helper hands the work to
        // the main thread.
        Thread reader = new Thread(() -> url.set(safeGetUrl.getUrlMethod()));
        reader.start();
        // Idling the main looper runs tasks queued to it, which the worker's read may wait on.
        // join(10) then waits up to 10 ms before checking again.
        while (reader.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            reader.join(10);
        }
        assertEquals("https://example.com/page", url.get());
        // The same URL must come back when read on the test thread itself.
        assertEquals("https://example.com/page", safeGetUrl.getUrlMethod());
    }
}
