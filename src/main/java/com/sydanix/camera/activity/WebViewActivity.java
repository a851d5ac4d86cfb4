/*
 * Shows the web page named by the "url" intent extra in a WebView and links it to native payment,
 * sharing, image picking and back navigation. onCreate binds the views and calls initView, which
 * registers the WeChat refresh receiver, configures the WebView with its clients and JavaScript
 * objects, then loads the page. Pages call native code through three script objects: "android"
 * runs the alipay, wxpay and share_img actions on the UI thread, "local_obj" stores the share
 * image and description read from meta tags, and "jsCallJavaObj" downloads an image through Glide.
 * mPath, mShareContent, mUrl and bitmap are written by page callbacks and read later by the share
 * buttons, so a share uses whatever the latest page load left there. A file input on the page is
 * answered through mUploadCallbackAboveL, either by the image picker directly or from
 * onActivityResult.
 */
package com.sydanix.camera.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lannotix.mobilecam.ui.popupwindow.SharePopUp;
import com.lannotix.mobilecam.utils.ImageUtils;
import com.lannotix.mobilecam.utils.SPKey;
import com.sydanix.camera.bean.QrCodeBean;
import com.sydanix.camera.http.net.bean.AliPayBean;
import com.sydanix.camera.http.net.bean.WxPayBean;
import com.sydanix.camera.ui.SydanixWebView;
import com.sydanix.camera.ui.PermissionPopup;
import com.sydanix.camera.utils.LogUtil;
import com.sydanix.camera.webview.BridgeHandler;
import com.sydanix.camera.webview.CallBackFunction;
import com.sydanix.mobilecam.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Request code that take() passes to startActivityForResult; onActivityResult and
     * onActivityResultAboveL branch on it, apart from the requestCode field.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * ButterKnife fills these views in onCreate's ButterKnife.bind call, so they are null until
     * then and initWebView must run after it.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    /**
     * Configured in initWebView and destroyed in onDestroy; no WebView call may follow that
     * destroy.
     */
    @BindView(R.id.webView)
    SydanixWebView mWebView;
    /**
     * Callback for a file chooser that takes a single Uri; onActivityResult gives it one Uri, or
     * imageUri when none came back, and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending answer for the page's file input, stored by onShowFileChooser. After the
     * activity-result paths call onReceiveValue they set it to null, so one request is never
     * answered twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Uri of the file the camera apps are told to write in take(); it is the fallback answer
     * whenever a chooser result carries no usable data.
     */
    private Uri imageUri;
    /**
     * Share thumbnail source. getShareImg sets it from the page's meta image and showBigImg sets
     * it to a tapped image. It is reset to empty on back navigation and when the start URL loads
     * again, and an empty value makes the shares use the captured bitmap instead.
     */
    private String mPath;
    /**
     * Link target for the share buttons: the intent URL at first, then the URL of each page that
     * finishes loading.
     */
    private String mUrl;
    /**
     * Start URL. checkCanFinish treats it as a page to exit from, and the "android" bridge acts
     * only while the current page's host equals its host.
     */
    private String mUrlFirst;
    /**
     * File that Glide downloaded for showBigImg; cleared when the start URL loads again.
     */
    private File file;
    /**
     * WeChat API created and registered in initPay, and registered again on each refresh
     * broadcast.
     */
    private IWXAPI api;
    /**
     * Page meta description from getShareContent; when it is null or empty the shares use a fixed
     * default description.
     */
    private String mShareContent;
    /**
     * Full-page capture from captureWebView, taken again in onPageFinished and just before the
     * share popup opens; used as the thumbnail whenever mPath is empty.
     */
    private Bitmap bitmap;
    private Context mContext;
    /**
     * Second request code; onActivityResult reads results under it as a list of Photo objects from
     * the picker's result extra.
     */
    private int requestCode = 1000;
    private MyHandlerCallBack.OnSendDataListener mOnSendDataListener;
    /**
     * Time of the last toolbar navigation click, used to detect two clicks within 200 ms.
     */
    private long lastClickTime;
    /**
     * 支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, which is the value aliPay sends; any other message is
            // ignored.
            switch (msg.what) {
                case 1: {
                    // msg.obj is the Map returned by PayTask.payV2; it is wrapped in a PayResult
                    // to read the result text and status code below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals also accepts a null status, which is then treated as a
                    // failure because it does not equal the success code.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showLong("支付成功");
                        // The whole result is logged as JSON so the status and memo fields can be
                        // checked in the log.
                        Log.e("acmecam", "支付成功:" + GsonUtils.toJson(payResult));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showLong("支付失败");
                        Log.e("acmecam", "支付失败:" + GsonUtils.toJson(payResult));
                    }
                    break;
                }
            }
        }
    };
    private boolean isRegister = false;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that initPay registered.
     */
    private BroadcastReceiver wxRefreshReceiver;

    /**
     * 将 data URI 形式的 base64 图片转为 Bitmap。
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Expects a data URI: only the part after the first comma is decoded. For example
        // "data:image/png;base64,XYZ" decodes "XYZ". A string with no comma makes index 1 out of
        // range, and decodeByteArray returns null when the bytes are not an image format it can
        // read.
        byte[] bytes = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * payV2 is a blocking call that waits for the payment screen to return, so it runs on a new
     * thread and the result map goes to mHandler as message 1, which is shown on the main thread.
     */
    private void aliPay(String orderIndo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebViewActivity.this);
                Map<String, String> result = alipay.payV2(orderIndo, true);
                Log.i("msp", result.toString());
                // what = 1 matches the only case that mHandler handles; obj carries the raw result
                // map.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 截取WebView的完整长图
     **/
    private Bitmap captureWebView(WebView webView) {
        // getContentHeight is in CSS pixels, so it is multiplied by the scale to get view pixels;
        // for example, 2000 × 1.5 gives a bitmap 3000 pixels high.
        int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
        int webViewW = webView.getWidth();
        int webViewH = webView.getHeight();

        Bitmap bitmap;
        // When the view has no width yet or the page has no content, a 100×100 bitmap is made
        // instead, so createBitmap never receives a zero size.
        if (webViewW != 0 && contentHeight != 0) {
            // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888,
            // which matters for bitmaps the height of a long page.
            bitmap = Bitmap.createBitmap(webViewW, contentHeight, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // 从底部开始逐屏向上滚动并绘制
        while (contentHeight > 0) {
            if (contentHeight < webViewH) {
                contentHeight = 0;
            } else {
                contentHeight -= webViewH;
            }
            // save and restore remove each slice's clip, so the next pass can draw into a
            // different band of the same bitmap.
            canvas.save();
            canvas.clipRect(0, contentHeight, webViewW, contentHeight + webViewH);
            webView.scrollTo(0, contentHeight);
            webView.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * 截取用户可见范围的屏幕
     **/
    private Bitmap captureWebViewVisibleSize(WebView webView) {
        return webView.getDrawingCache();
    }


    /**
     * 判断是否有权限，若无权限，弹窗自动申请权限
     */
    private boolean checkAndShowRequestPermissionDialog(String tipStr, String[] permissions, @Nullable Runnable granted) {
        // Returns true only when every permission is already held, and then runs granted at once.
        // Otherwise it shows the explanation popup and returns false straight away; granted runs
        // later from the request callback, and only if all the permissions end up granted.
        if (PermissionUtils.isGranted(permissions)) {
            if (granted != null) granted.run();
            return true;
        } else {
            // The system permission request starts only when the user taps the popup's right
            // button; dismissing the popup any other way requests nothing.
            PermissionPopup permissionPopup = new PermissionPopup(mContext);
            permissionPopup.setReqDesc(tipStr);
            permissionPopup.showPopupWindow();
            permissionPopup.tvRight.setOnClickListener(view -> {
                permissionPopup.dismiss();
                // When the library asks for a rationale, the request is simply repeated after 100
                // ms, with no extra prompt from this code.
                PermissionUtils.permission(permissions).rationale((activity, callback) -> new Handler().postDelayed(() -> {
                    callback.again(true);
                }, 100)).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // When any permission is denied forever, the other denied ones are
                        // requested again through ActivityCompat under their own request code.
                        if (!permissionsDeniedForever.isEmpty()) {

                            String[] strings = permissionsDenied.toArray(new String[permissionsDenied.size()]);

                            androidx.core.app.ActivityCompat.requestPermissions((MainActivity) mContext, strings, 102);
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        {
                            // The granted list holds permission names, not the groups asked for.
                            if (PermissionUtils.isGranted(permissions)) {
                                if (granted != null) granted.run();
                            }
                        }
                    }
                }).request();
            });
        }
        // Reached on the popup path; the real outcome arrives later through granted.
        return false;
    }

    /**
     * True when a back action should close the activity instead of stepping back in history: no
     * URL yet, the start URL, or one of the site's index, home, FAQ or login pages. The null test
     * comes first and short-circuits, so the contains calls never see a null URL. The substring
     * tests also match those pages with query strings or either scheme.
     */
    private boolean checkCanFinish() {
        return mWebView.getUrl() == null || mUrlFirst.equals(mWebView.getUrl()) || "http://www.acmecam.example/mobile/index".equals(mWebView.getUrl()) || "https://www.acmecam.example/mobile/index".equals(mWebView.getUrl())
                || "http://www.acmecam.example/mobile/home/index".equals(mWebView.getUrl()) || "https://www.acmecam.example/mobile/home/index".equals(mWebView.getUrl())
                || "http://www.acmecam.example/mobile/home/service/faq".equals(mWebView.getUrl()) || "https://www.acmecam.example/mobile/home/service/faq".equals(mWebView.getUrl()) || mWebView.getUrl().contains("www.acmecam.example/passport/login") || mWebView.getUrl().contains("www.acmecam.example/mobile/home/index") || mWebView.getUrl().contains("www.acmecam.example/mobile/index") || mWebView.getUrl().contains("www.acmecam.example/mobile/home/index") || mWebView.getUrl().contains("www.acmecam.example/mobile/home/service/faq");
    }

    /**
     * Registers the app with WeChat now and again each time WeChat broadcasts its refresh action.
     * It must be paired with the unregisterReceiver call in onDestroy.
     */
    private void initPay() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        //广播
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initWebView() {
        // JavaScript is needed by the page itself, by the meta-tag scripts injected in
        // onLoadResource and by the three JavaScript objects; DOM storage lets the page use
        // localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Lets page scripts call window.open without a user gesture.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //Whether to enable access to the file system of the WebView, allowed by default.
        mWebView.getSettings().setAllowFileAccess(true);
        // file: pages may not read other file: URLs or any other origin from script, even though
        // the WebView may itself load local files.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        //Set the WebView to use a wide view port
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Set Web view to load mode of layout sheets, support zoom
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        // Makes WebView draw the whole document instead of only the visible part; captureWebView's
        // full-page capture relies on this.
        WebView.enableSlowWholeDocumentDraw();
        String ua = mWebView.getSettings().getUserAgentString();
        // The marker is added to the default user agent so that pages can tell they are running
        // inside this app.
        mWebView.getSettings().setUserAgentString(ua + "acmecamapp");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console messages go to the app log with a fixed prefix; the super call
                // keeps the default handling as well.
                LogUtil.e("acmecam-clog:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                LogUtil.d("选择图片，参数：" + com.alibaba.fastjson.JSON.toJSONString(fileChooserParams));
                // The picker's outcome arrives through this OnResult listener and not through
                // onActivityResult, so these two methods answer the callback directly.
                ImageUtils.select(WebViewActivity.this, 20, new ImageUtils.OnResult() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (mUploadCallbackAboveL != null) {
                            // Answering with null ends the pending request, so the page's file
                            // input can be used again.
                            mUploadCallbackAboveL.onReceiveValue(null);
                        }
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (mUploadCallbackAboveL != null) {
                            // getImgWithRemark returns null for an empty selection, which also
                            // ends the request with no files.
                            mUploadCallbackAboveL.onReceiveValue(getImgWithRemark(result));
                        }
                    }
                });
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            private void setWebImageClick(WebView webView) {
                mWebView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName(\"image\");for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.src);}}})()");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs for every resource the page loads, so both scripts are injected many times
                // per page. Each one reads its meta tag, if present, into mPath or mShareContent
                // through local_obj, and the latest call wins.
                super.onLoadResource(view, url);
                mWebView.loadUrl("javascript:if(document.querySelector('meta[itemprop=\"image\"]')){\n" +
                        "          window.local_obj.getShareImg(document.querySelector('meta[itemprop=\"image\"]').getAttribute('content'))\n" +
                        "        };");
                mWebView.loadUrl("javascript:if(document.querySelector('meta[name=\"description\"]')){\n" +
                        "          window.local_obj.getShareContent(document.querySelector('meta[name=\"description\"]').getAttribute('content'))\n" +
                        "        };");
                // When the resource URL equals the intent URL, the start page is loading again, so
                // the share image and downloaded file from earlier pages are cleared.
                if (getIntent().getStringExtra("url").equals(url)) {
                    mPath = "";
                    file = null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // mUrl follows the loaded page so that shares link to what is on screen. The
                // capture below scrolls the WebView while drawing, which leaves the page at its
                // top after each load.
                mUrl = url;
                bitmap = captureWebView(mWebView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRegister) {
                            isRegister = true;
                        }
                    }
                }, 2000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                // tel: links open the dialer with the number filled in (ACTION_DIAL needs no call
                // permission); returning true stops WebView from trying to load them. Every other
                // URL loads in this WebView as usual.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        // showBigImg runs on WebView's bridge thread, so Glide's blocking get() does not hold up
        // the UI. It downloads the image for a 400×400 request into Glide's cache and keeps the
        // file. On failure only a stack trace is printed; mPath keeps the new URL and file keeps
        // its old value.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                mPath = url;
                try {
                    file = Glide.with(mContext).load(mPath).downloadOnly(400, 400).get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, "jsCallJavaObj");


        // The name "local_obj" must match window.local_obj in the scripts injected by
        // onLoadResource.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");//声明接口名
        //单击时转为长按
        mWebView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mWebView.performLongClick();
            }
        });

        // Exposed to pages as window.android. action selects the operation, and for all three
        // actions data is Base64-encoded JSON.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setNFCData(String action, String data) {
                LogUtil.e("action:" + action + ",data:" + data);
                // Bridge calls arrive on a background thread, but these branches read the WebView
                // URL and title and show popups, which must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        // Only pages of the site the app opened may pay or share through the bridge.
                        if (!TextUtils.equals(Uri.parse(String.valueOf(mWebView.getUrl())).getHost(), Uri.parse(mUrlFirst).getHost())) return;
                        // String.valueOf above turns a null current URL into "null", which has no
                        // host, so it passes only if the start URL has no host either. An action
                        // other than the three below does nothing.
                        if ("alipay".equals(action)) {//支付宝支付
                            // new String uses the platform default charset, which is UTF-8 on
                            // Android, so the JSON must be UTF-8 before it is Base64-encoded.
                            String decodeResult = new String(Base64.decode(data, Base64.DEFAULT));
                            AliPayBean aliPayBean = GsonUtils.fromJson(decodeResult, AliPayBean.class);
                            // str is the signed order string that payV2 takes as is; the result
                            // comes back through mHandler.
                            aliPay(aliPayBean.str);
                        } else if ("wxpay".equals(action)) {//微信支付
                            String decodeResult = new String(Base64.decode(data, Base64.DEFAULT));
                            WxPayBean.ResultBean wxPayBean = GsonUtils.fromJson(decodeResult, WxPayBean.ResultBean.class);
                            // The decoded bean provides the prepay id, nonce, timestamp and
                            // signature that wxPay copies into the request.
                            wxPay(wxPayBean);
                        } else if ("share_img".equals(action)) {//分享
                            String decodeResult = new String(Base64.decode(data, Base64.DEFAULT));
                            QrCodeBean qrCodeBean = GsonUtils.fromJson(decodeResult, QrCodeBean.class);
                            // QRCodeUrl must be a data URI containing a comma (see
                            // base64ToBitmap). Every button in this popup shares the decoded image
                            // itself, not a link.
                            Bitmap bitmap = base64ToBitmap(qrCodeBean.QRCodeUrl);
                            // Each platform button below builds a UMImage from the decoded bitmap,
                            // titles it with the page title, uses the same image as its own
                            // thumbnail and shares it through ShareAction. The callbacks only log,
                            // except onError, which shows the error message.
                            SharePopUp sharePopUp = new SharePopUp(mContext);
                            sharePopUp.showPopupWindow();
                            sharePopUp.llShareForQQ.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sets the Tencent SDK's permission-granted flag before the
                                    // share starts.
                                    Tencent.setIsPermissionGranted(true);
                                    UMImage image = new UMImage(mContext, bitmap);
                                    image.setTitle(mWebView.getTitle());
                                    image.setThumb(image);
                                    new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtils.showShort(throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }
                                    }).share();
                                }
                            });
                            // Same flow as the QQ button, sent to SHARE_MEDIA.WEIXIN.
                            sharePopUp.llShareForWX.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UMImage image = new UMImage(mContext, bitmap);
                                    image.setTitle(mWebView.getTitle());
                                    image.setThumb(image);
                                    new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtils.showShort(throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }
                                    }).share();
                                }
                            });
                            // Same flow, sent to SHARE_MEDIA.WEIXIN_CIRCLE.
                            sharePopUp.llShareForPyq.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Tencent.setIsPermissionGranted(true);
                                    UMImage image = new UMImage(mContext, bitmap);
                                    image.setTitle(mWebView.getTitle());
                                    image.setThumb(image);
                                    new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtils.showShort(throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }
                                    }).share();
                                }
                            });
                            // Same flow, sent to SHARE_MEDIA.SINA.
                            sharePopUp.llShareForWeibo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Tencent.setIsPermissionGranted(true);
                                    UMImage image = new UMImage(mContext, bitmap);
                                    image.setTitle(mWebView.getTitle());
                                    image.setThumb(image);
                                    new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtils.showShort(throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }
                                    }).share();
                                }
                            });
                            // Same flow, sent to SHARE_MEDIA.QZONE.
                            sharePopUp.llShareForQqZone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Tencent.setIsPermissionGranted(true);
                                    UMImage image = new UMImage(mContext, bitmap);
                                    image.setTitle(mWebView.getTitle());
                                    image.setThumb(image);
                                    new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtils.showShort(throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtil.e(GsonUtils.toJson(share_media));
                                        }
                                    }).share();
                                }
                            });
                            // Copies the current page URL, not the image, as plain text. If
                            // anything throws, for example when the WebView has no URL, only the
                            // stack trace is printed and the popup stays open.
                            sharePopUp.llShareLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = mWebView.getUrl();
                                    try {
                                        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData myClip = ClipData.newPlainText("Label", mWebView.getUrl().toString());
                                        myClipboard.setPrimaryClip(myClip);
                                        // The click already runs on the UI thread, so
                                        // runOnUiThread shows the toast at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showLong("复制成功");
                                            }
                                        });
                                        sharePopUp.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            });


                        }
                    }
                });
            }
        }, "android");
        // Only logs the URL of an image under the touch point. Returning true consumes the long
        // press, so WebView's own long-press handling, such as text selection, does not start.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (null != result) {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE
                            // 图片类型
                            || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE// 带有链接的图片类型
                    ) {
                        String imgUrl = result.getExtra();
                        LogUtil.e("imgurl:" + imgUrl);
                    }
                }
                return true;
            }
        });
        // The toolbar is a framework android.widget.Toolbar, so the platform setActionBar and
        // getActionBar pair is used; the bar's own title is hidden and the up arrow fires the
        // navigation listener below.
        this.setActionBar(toolbar);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off the exit pages, one click steps back in history and two clicks within 200 ms
                // close the activity. For clicks at t=0 and t=150 ms, the first goes back and the
                // second sees 150 < 200 and finishes. lastClickTime is updated after every click.
                if (!checkCanFinish()) {
                    if (System.currentTimeMillis() - lastClickTime < 200) {

                        finish();
                    } else {
                        mWebView.goBack();
                        mPath = "";
                    }
                } else {
                    finish();
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Turns a chooser result into the Uri[] for mUploadCallbackAboveL, answers the callback once
     * and clears it. When nothing usable came back it answers with imageUri, the camera output
     * file set by take().
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
                return;
            }
            Uri[] results = null;
            // A camera app that was given EXTRA_OUTPUT can return RESULT_OK with no data intent;
            // the photo is then in imageUri.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    results = new Uri[]{imageUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // A multi-select result arrives as ClipData, one Uri per item. If the intent
                    // also carries a data string, that single Uri replaces the list.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }

        } else if (requestCode == this.requestCode) {
            Uri[] results = null;
            // -1 is the value of RESULT_OK.
            if (-1 == resultCode) {
                if (data == null) {
                    results = new Uri[]{imageUri};
                } else {
                    // Results under this code are Photo objects under the picker's result key;
                    // each one's uri field goes to the page in selection order.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (Photo p : resultPhotos) {
                        uris.add(p.uri);
                    }

                    results = uris.toArray(new Uri[uris.size()]);
                }
            }
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }

        }
    }

    private void wxPay(WxPayBean.ResultBean wxPayBean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = wxPayBean.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayBean.noncestr;
        request.timeStamp = wxPayBean.timestamp;
        request.sign = wxPayBean.sign;
        msgApi.sendReq(request);
    }

    /**
     * 将选择的图片转为Uri，有备注名的文件转存为带备注名的副本
     *
     * @return 提交给webview的Uri[]
     */
    @Nullable
    Uri[] getImgWithRemark(ArrayList<LocalMedia> resultPhotos) {
        // Builds one Uri per picked item, in order. When the file's remark group has a stored
        // remark name, the file is copied into the cache remarkName folder as name_fileName and
        // the copy's file Uri is used. Otherwise, or if the copy fails, the item's own path is
        // parsed as a Uri. For example, group g1 with "remark_name_g1" = "r1" and file a.jpg gives
        // remarkName/r1_a.jpg. Null or empty input returns null.
        if (resultPhotos == null || resultPhotos.isEmpty()) return null;
        /*备注名文件临时存储路径*/
        String remarkNameDir = PathUtils.getInternalAppCachePath() + "/remarkName/";
        // Copies from the previous selection are deleted at the start of each call, so the folder
        // only holds the current selection's copies.
        FileUtils.deleteAllInDir(remarkNameDir);

        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < resultPhotos.size(); i++) {
            LocalMedia local = resultPhotos.get(i);
            /*获取备注群*/
            String groupName = SPKey.getRemarkGroup(local.getFileName());
            Uri uri;
            if (!TextUtils.isEmpty(groupName)) {
                /*取出备注名*/
                String userName = MMKV.defaultMMKV().getString("remark_name_" + groupName, null);
                // The folder is created here on first use; if that fails the item falls back to
                // its original path.
                if (!TextUtils.isEmpty(userName) && FileUtils.createOrExistsDir(remarkNameDir)) {
                    String destPath = remarkNameDir + userName + "_" + local.getFileName();
                    LogUtil.d("WebView：选择文件：找到备注名，转存：" + userName + "：" + destPath);
                    // A failed copy leaves uri null, and the original path is used below.
                    if (FileUtils.copy(ImageUtils.getRealPath(WebViewActivity.this, local), destPath)) {
                        uri = Uri.fromFile(new File(destPath));
                    } else {
                        uri = null;
                    }
                } else {
                    uri = null;
                }
            } else {
                uri = null;
            }
            if (uri == null) {
                uri = Uri.parse(local.getPath());
            }
            uris.add(uri);
        }

        // toArray with a zero-length array returns a new array sized to the list.
        return uris.toArray(new Uri[0]);
    }

    /**
     * Order matters: both URL fields are set before initWebView, whose callbacks and bridge
     * compare against mUrlFirst. The page loads last, after every client and JavaScript object is
     * attached, because WebView adds JavaScript objects only from the next page load on.
     */
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        initPay();
        mUrl = getIntent().getStringExtra("url");
        mUrlFirst = getIntent().getStringExtra("url");
        LogUtil.d("Webview loading:" + mUrl);
        initWebView();
        initBridgeWebView();
        mWebView.loadUrl(mUrl);
    }

    /**
     * Routes results for both request codes. Results for FILECHOOSER_RESULTCODE from take() go to
     * whichever callback is pending. Picker results under requestCode go to onActivityResultAboveL
     * on success; any other result code is answered with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Nothing is pending, so the result is dropped.
            if (null == mUploadMessage && mUploadCallbackAboveL == null) return;
            // Used only by the single-Uri branch; a cancelled result or a missing intent gives
            // null here, and imageUri is then sent instead.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                if (result == null) {
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }

        // A separate if rather than else: the two codes are 1 and 1000, so at most one of these
        // blocks acts on a result.
        if (requestCode == this.requestCode) {
            if (-1 == resultCode) {
                if (null == mUploadMessage && mUploadCallbackAboveL == null) return;
                if (intent != null && resultCode == RESULT_OK) {
                    intent.getData();
                }
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                }
            } else {
                // A cancel or failure still answers null, so the page's file input is released.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }

        }
    }

    private void initBridgeWebView() {

    }

    /**
     * Follows the same rules as onKeyDown: exit pages close the activity; otherwise the WebView
     * steps back in its history, and mPath is cleared so the next share does not reuse the
     * previous page's image.
     */
    @Override
    public void onBackPressed() {
        if (checkCanFinish()) {
            finish();
        }
        if (mWebView.canGoBack()) {
            mPath = "";
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, and both before initView, which uses
        // the bound views and mContext.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viwe);
        ButterKnife.bind(this);
        mContext = this;

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null removes any network binding on the process, so this WebView's traffic uses
        // the default network.
        manager.bindProcessToNetwork(null);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The receiver unregistered here is the one registered in initPay; the WebView is
        // destroyed last and must not be used after this.
        super.onDestroy();
        unregisterReceiver(wxRefreshReceiver);
        mWebView.destroy();
    }

    /**
     * Returning true consumes the back key, so the activity's own back handling does not run as
     * well; other keys, and back with no history, go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处于首页、登录页等页面时直接finish
        if (keyCode == KeyEvent.KEYCODE_BACK && checkCanFinish()) {
            finish();
            return true;
        }
        //否则web页面返回上一页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            mPath = "";
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Each button in this popup builds a UMWeb link to mUrl with a title, a thumbnail (the meta
     * image in mPath if set, else the capture) and a description (mShareContent, or a fixed
     * default text when it is empty).
     */
    @OnClick({R.id.iv_share})
    public void onViewClicked(View view) {
        // Captured again before the popup opens, so the fallback thumbnail matches the page as it
        // is now.
        bitmap = captureWebView(mWebView);
        switch (view.getId()) {
            case R.id.iv_share:
                SharePopUp sharePopUp = new SharePopUp(this);
                sharePopUp.showPopupWindow();
                sharePopUp.llShareForQQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tencent.setIsPermissionGranted(true);
                        UMWeb web = new UMWeb(mUrl);
                        web.setTitle(mWebView.getTitle());
                        // If the page had a meta image, mPath holds its URL and UMImage loads it
                        // from there; when mPath is "" the capture taken on click is used.
                        web.setThumb(!TextUtils.isEmpty(mPath) ? new UMImage(mContext, mPath) : new UMImage(mContext, bitmap));
                        web.setDescription(TextUtils.isEmpty(mShareContent) ? "爱生活|爱旅行|乐拍" : mShareContent);
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();
                    }
                });
                // Same link share, sent to SHARE_MEDIA.WEIXIN.
                sharePopUp.llShareForWX.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMWeb web = new UMWeb(mUrl);
                        web.setTitle(mWebView.getTitle());
                        web.setThumb(!TextUtils.isEmpty(mPath) ? new UMImage(mContext, mPath) : new UMImage(mContext, bitmap));
                        web.setDescription(TextUtils.isEmpty(mShareContent) ? "爱生活|爱旅行|乐拍" : mShareContent);
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }
                        }).share();
                    }
                });
                // Same link share, sent to SHARE_MEDIA.WEIXIN_CIRCLE.
                sharePopUp.llShareForPyq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tencent.setIsPermissionGranted(true);
                        UMWeb web = new UMWeb(mUrl);
                        web.setTitle(mWebView.getTitle());
                        web.setThumb(!TextUtils.isEmpty(mPath) ? new UMImage(mContext, mPath) : new UMImage(mContext, bitmap));
                        web.setDescription(TextUtils.isEmpty(mShareContent) ? "爱生活|爱旅行|乐拍" : mShareContent);
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();
                    }
                });
                // Same link share, sent to SHARE_MEDIA.SINA.
                sharePopUp.llShareForWeibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tencent.setIsPermissionGranted(true);
                        UMWeb web = new UMWeb(mUrl);
                        web.setTitle(mWebView.getTitle());
                        web.setThumb(!TextUtils.isEmpty(mPath) ? new UMImage(mContext, mPath) : new UMImage(mContext, bitmap));
                        web.setDescription(TextUtils.isEmpty(mShareContent) ? "爱生活|爱旅行|乐拍" : mShareContent);
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                LogUtil.e(GsonUtils.toJson(share_media));
                            }
                        }).share();
                    }
                });
                // Unlike the other buttons, the QZONE share is titled with the app name instead of
                // the page title.
                sharePopUp.llShareForQqZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tencent.setIsPermissionGranted(true);
                        UMWeb web = new UMWeb(mUrl);
                        web.setTitle(com.blankj.utilcode.util.AppUtils.getAppName());
                        web.setThumb(!TextUtils.isEmpty(mPath) ? new UMImage(mContext, mPath) : new UMImage(mContext, bitmap));
                        web.setDescription(TextUtils.isEmpty(mShareContent) ? "爱生活|爱旅行|乐拍" : mShareContent);
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();
                    }
                });
                // Copies the current page URL as plain text; the popup closes only when the copy
                // succeeds.
                sharePopUp.llShareLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = mWebView.getUrl();
                        try {
                            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("Label", mWebView.getUrl().toString());
                            myClipboard.setPrimaryClip(myClip);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLong("复制成功");
                                }
                            });
                            sharePopUp.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                break;
        }
    }


    /**
     * Builds a chooser for ACTION_GET_CONTENT images, with each camera app added as an extra
     * choice. Every camera intent is told to write to a new file in Pictures/MyApp named after the
     * current time in milliseconds with a .JPG suffix, and that file's Uri is kept in imageUri for
     * onActivityResult. The result comes back under FILECHOOSER_RESULTCODE.
     */
    public void take() {
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            // Creates the folder, including any missing parents, on first use.
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + String.valueOf(System.currentTimeMillis()) + ".JPG");
        imageUri = Uri.fromFile(file);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // One intent is made for each activity that can handle image capture; with no camera app
        // the chooser offers only the get-content targets.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            // Pinning each intent to one activity makes the chooser list every camera app as a
            // separate entry.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // EXTRA_INITIAL_INTENTS puts the camera entries ahead of the get-content targets in the
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    private interface JsCallJavaObj {
        void showBigImg(String str);
    }

    /**
     * Bridge handler that passes non-empty messages to its listener and replies through function
     * every time, even when data is empty or no listener is set.
     */
    static class MyHandlerCallBack implements BridgeHandler {
        private OnSendDataListener mSendDataListener;

        public MyHandlerCallBack(OnSendDataListener mSendDataListener) {
            this.mSendDataListener = mSendDataListener;
        }

        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e("acmecam", "接收数据为：" + data);
            if (!TextUtils.isEmpty(data) && mSendDataListener != null) {
                mSendDataListener.sendData(data);
            }
            // The reply is sent even when nothing was passed on, so the JavaScript caller always
            // gets its callback.
            function.onCallBack("Native已收到消息！");
        }

        public interface OnSendDataListener {
            void sendData(String data);
        }
    }

    /**
     * Called by the meta-tag scripts injected in onLoadResource. The methods run on WebView's
     * bridge thread and only store the string, which the share buttons read later on the UI
     * thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getShareImg(String s) {
            // Overwrites any earlier value, including a URL set by showBigImg.
            mPath = s;
            Log.e("acmecam", "mPath:" + mPath);
        }

        @JavascriptInterface
        public void getShareContent(String s) {
            // A meta tag without a content attribute passes null here, and the shares then use the
            // default description.
            mShareContent = s;
            Log.e("acmecam", "mShareContent:" + mShareContent);
        }
    }
}
