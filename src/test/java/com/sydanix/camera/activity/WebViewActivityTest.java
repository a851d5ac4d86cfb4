/*
 * Opens the web page activity for a fixed url and drives it through Robolectric's WebView shadow.
 * The page's script side is played by js(), which calls methods on the registered bridge objects
 * by reflection, and install() makes share targets appear installed. Popups, started intents, the
 * clipboard and toasts are read back to check each path. Each test calls open() first, which sets
 * the page and webView fields the helpers use; calling it again replaces them with a fresh
 * activity.
 */
package com.sydanix.camera.activity;

import static com.sydanix.mobilecam.Phone.grant;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStarted;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** Job 3: the web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Opened by open(); paths under this host still count as the page's own site when its QR image
     * is shared.
     */
    private static final String PAGE = "https://www.vendor.example/pictures";
    private WebViewActivity page;
    private WebView webView;

    private ActivityController<WebViewActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        // setup() runs the activity up to resumed, so the web view has loaded the url and
        // registered its bridges.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        page = controller.get();
        webView = page.findViewById(R.id.webView);
        return controller;
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    /** Calls a method of a JavaScript interface object, as the page's script would. */
    private Object js(String object, String method, String... args) throws Exception {
        // Every argument is passed as a String, so the method is looked up by name with that many
        // String parameters; setAccessible lets a non-public bridge class be reached.
        Object bridge = web().getJavascriptInterface(object);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    private static void install(String packageName) {
        // A package plus a launcher entry for it, so code that looks for the app or its launch
        // intent finds both.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch,
                org.robolectric.shadows.ShadowResolveInfo.newResolveInfo("app", packageName, packageName + ".Main"));
    }

    private PopupWindow popup() {
        // Every popup lookup also asserts that the latest one is on screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void loadsThePageWithTheAppsBridgeObjects() {
        open();
        assertEquals(PAGE, web().getLastLoadedUrl());
        // The app appends its own suffix to the user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("acmecamapp"));
        for (String name : new String[]{"android", "local_obj", "jsCallJavaObj"}) {
            assertTrue(name, web().getJavascriptInterface(name) != null);
        }
    }

    @Test
    public void closingThePageUnregistersItsWeChatReceiver() {
        // The refresh broadcast the page listens for; destroy() must take its receiver away.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        ActivityController<WebViewActivity> controller = open();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
    }

    @Test
    public void shareSendsThePageToThePlatformOrCopiesTheLink() throws Exception {
        install("com.tencent.mm");
        open();
        // The share text the page supplies; the send below carries it, a newline and the page url.
        js("local_obj", "getShareContent", "全景照片");
        page.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.ll_share_for_wx).performClick();
        Intent send = nextStartedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("全景照片\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.iv_share).performClick();
        // This target's package was never installed, so nothing starts and a toast reports it.
        popup().getContentView().findViewById(R.id.ll_share_for_qq).performClick();   // QQ is not installed
        idle(0);
        assertNull(nextStarted());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("QQ app is not installed", toast.getText().toString());

        page.findViewById(R.id.iv_share).performClick();
        PopupWindow sheet = popup();
        // Copy link puts the page url on the clipboard, and the sheet closes only after time
        // passes, which idle(1000) covers.
        sheet.getContentView().findViewById(R.id.ll_share_link).performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idle(1000);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void pageSharesItsQrImage() throws Exception {
        install("com.sina.weibo");
        open();
        // The QR payload is JSON holding a PNG data URI under QRCodeUrl, Base64-encoded again for
        // the bridge.
        String png = "data:image/png;base64," + Base64.encodeToString(onePixelPng(), Base64.NO_WRAP);
        String qr = Base64.encodeToString(("{\"QRCodeUrl\":\"" + png + "\"}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        webView.loadUrl("https://other.example/page");   // a page of another site gets no share sheet
        js("android", "setNFCData", "share_img", qr);
        idle(0);
        // No popup was ever shown, so the latest popup is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // A path below PAGE counts as the page's own site, so the same call now opens the share
        // sheet.
        webView.loadUrl(PAGE + "/42");
        js("android", "setNFCData", "share_img", qr);
        idle(0);
        popup().getContentView().findViewById(R.id.ll_share_for_wb).performClick();
        Intent send = nextStartedIntent();
        assertEquals("image/png", send.getType());
        assertEquals("com.sina.weibo", send.getPackage());
        // The image goes out as a stream Uri with a PNG type to the installed target.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void payOrdersGoToTheirSdksWhichRefuseWithoutTheirApps() throws Exception {
        open();
        String wx = "{\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
        // Orders reach the bridge as Base64 of JSON, the same encoding the share call uses.
        js("android", "setNFCData", "wxpay", Base64.encodeToString(wx.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        idle(0);
        assertNull(nextStarted());   // no WeChat here: its SDK sends nothing

        String ali = "{\"str\":\"app_id=1&biz_content=x&sign=y\"}";
        js("android", "setNFCData", "alipay", Base64.encodeToString(ali.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Up to 100 rounds of a real 100 ms sleep plus a looper idle, stopping at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);   // the Alipay SDK pays on its own thread
            idle(100);
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("支付失败", toast.getText().toString());
    }

    @Test
    public void telLinksDialAndOtherLinksStayInThePage() {
        open();
        WebResourceRequest tel = request("tel:4008001234");
        // A tel: link is handled by the client, which starts a dial intent with the same number.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, tel));
        Intent dial = nextStartedIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // Any other link returns false, so the web view loads it itself.
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webView, request("https://www.vendor.example/other")));
    }

    @Test
    public void backGoesBackInThePageAndLeavesFromTheFirstPage() {
        open();
        webView.loadUrl("https://www.vendor.example/pictures/42");
        // Two history entries give the web view a page to go back to, so back goes back once
        // instead of finishing.
        web().pushEntryToHistory(PAGE);
        web().pushEntryToHistory("https://www.vendor.example/pictures/42");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, web().getGoBackInvocations());

        // A fresh activity with no history: back finishes it, and other keys leave it open.
        open();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        page.onKeyDown(volume.getKeyCode(), volume);
        assertFalse(page.isFinishing());   // only back leaves the first page
        page.onBackPressed();
        assertTrue(page.isFinishing());

        open();
        web().setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Even when the web view reports it can go back, the back key finishes this freshly opened
        // page without a goBack call.
        page.onKeyDown(back.getKeyCode(), back);
        assertTrue(page.isFinishing());   // and the page it leaves goes back no more
        assertEquals(0, web().getGoBackInvocations());
    }

    @Test
    public void fileChooserOpensTheGalleryOnceStorageIsAllowed() {
        open();
        // One-element arrays let the callback lambda record its answer.
        Uri[][] chosen = new Uri[1][];
        boolean[] answered = new boolean[1];
        web().getWebChromeClient().onShowFileChooser(webView, value -> {
            answered[0] = true;
            chosen[0] = value;
        }, null);
        assertFalse(answered[0]);   // not allowed yet: the popup asks, the chooser waits for its answer
        // Declining the storage prompt answers the chooser with null.
        popup().getContentView().findViewById(R.id.tv_left).performClick();
        idle(700);
        assertTrue(answered[0]);   // not now: the chooser gets nothing
        assertNull(chosen[0]);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(700);   // the picker ignores a second open within 600 ms
        web().getWebChromeClient().onShowFileChooser(webView, value -> { }, null);
        // With storage granted, the chooser starts the gallery picker at once.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), nextStarted());
    }

    @Test
    public void pickedPhotosOfANamedGroupGoUpAsCopiesUnderTheirName() throws Exception {
        open();
        // A remark name stored for the photo's timestamp prefix; the second file has none.
        RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", 0).edit()
                .putString("remark_name_20231010_101010", "客厅").commit();
        java.io.File photo = new java.io.File(page.getFilesDir(), "20231010_101010_1.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{7, 7});
        java.io.File other = new java.io.File(page.getFilesDir(), "IMG_2.jpg");
        java.util.ArrayList<LocalMedia> picked = new java.util.ArrayList<>();
        for (java.io.File file : new java.io.File[]{photo, other}) {
            LocalMedia media = new LocalMedia();
            media.setFileName(file.getName());
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            picked.add(media);
        }
        Uri[] uris = page.getImgWithRemark(picked);
        // The named photo is copied to remarkName under its remark plus its own name, with both
        // bytes kept, while the unnamed one is passed on by its own path.
        assertTrue(uris[0].getPath().endsWith("/remarkName/客厅_20231010_101010_1.jpg"));
        assertEquals(2, new java.io.File(uris[0].getPath()).length());
        assertEquals(other.getAbsolutePath(), uris[1].toString());
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET request with a gesture, enough for the client's override check.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    private static byte[] onePixelPng() {
        // A 1x1 bitmap compressed to PNG, a real image for the data URI.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
