/*
 * Runs the app's home screen: a two-image background pager that advances every 3000 ms, a bottom
 * navigation bar, and text links that open camera, album, settings and web pages. Navigation and
 * menu taps pass through checkPermission, which asks for permission groups if needed and then
 * hands off to goToNext, where Wi-Fi state decides between local screens, a connect prompt, and
 * LaunchPresenter.launchCameraForMain. The presenter is created in onCreate and registered with
 * the application. Its Wi-Fi receiver is registered in onResume and unregistered in onStop. When
 * no camera is reachable, a bottom popup offers the system Wi-Fi settings, and toggleBright dims
 * the window while it shows and restores it on dismiss.
 */
package com.sydanix.camera.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.Presenter.PreviewPresenter;
import com.lannotix.mobilecam.Presenter.RemoteMultiPbPresenter;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.data.AppInfo.ConfigureInfo;
import com.lannotix.mobilecam.data.SystemInfo.MWifiManager;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.lannotix.mobilecam.utils.ClickUtils;
import com.lannotix.mobilecam.utils.PermissionTools;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.lannotix.mobilecam.utils.ToastUtil;
import com.sydanix.camera.Presenter.LaunchPresenter;
import com.sydanix.camera.ui.Interface.LaunchView;
import com.sydanix.camera.ui.PermissionPopup;
import com.sydanix.camera.ui.adapter.CameraSlotAdapter;
import com.sydanix.camera.utils.AnimUtil;
import com.sydanix.mobilecam.R;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the navigation listener for the bottom bar and as the LaunchView the presenter reports
 * to, but most LaunchView callbacks do nothing here.
 */
public class MainActivity extends BugTagsBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, LaunchView {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Read in goToNext: a shot request less than 3000 ms after this timestamp is refused. The
     * default 0 lets the first request through.
     */
    public static long lastExitPreviewActivityTime = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public RemoteMultiPbPresenter remoteMultiPbPresenter;
    @BindView(R.id.navigation)
    BottomNavigationView mNavigation;

    @BindView(R.id.tv_faq)
    TextView tvFaq;

    @BindView(R.id.txt_link)
    TextView mTxtLink;
    @BindView(R.id.txt_membership)
    TextView mTxtMembership;

    @BindView(R.id.txt_find)
    TextView mTxtFind;
    @BindView(R.id.txt_version)
    TextView mTxtVersion;
    @BindView(R.id.vpBackground)
    ViewPager vpBackground;

    @BindView(R.id.layout_fragment)
    FrameLayout layoutFragment;

    private static int selectedAlbum = R.id.btn_local_album;

    private LaunchPresenter launchPresenter;
    private Context mContext;

    private PopupWindow popupWindow;

    private Unbinder unbinder;
    /**
     * Tap counter for countAutoCaptureTap. Every tap schedules its own reset to 0 after 3000 ms.
     */
    private int openAutoCaptureWithA6Count=0;
    /**
     * Bound to the main looper so it can touch the pager. Each message moves to the next page and
     * posts the next message, so one message sent in onResume keeps the carousel turning until
     * onPause clears the queue.
     */
    private Handler backgroundHandle =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {

            // Wraps to page 0 once the index reaches the pager's attached child count. With two
            // children and current item 1, the index becomes 2, which is not below 2, so it wraps
            // to 0.
            int currentIndex = vpBackground.getCurrentItem()+1;
            if(currentIndex>=vpBackground.getChildCount()){
                currentIndex = 0;
            }
            vpBackground.setCurrentItem(currentIndex,true);
            backgroundHandle.sendEmptyMessageDelayed(0,3000);
        }
    };
    /**
     * bgAlpha holds the last window alpha written by toggleBright. bright records which direction
     * the next animation runs, and it flips only when an animation ends.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;
    private AnimUtil animUtil;


    /**
     * Returns true when at least one of the GPS or network location providers is enabled, and
     * false only when both are off.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {

            return true;
        }

        return false;
    }

    /**
     * Convenience launcher. The context passed in must be able to start an activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up.
        // initToolBar and initView then depend on the bound fields.
        setContentView(getLayoutId());

        mContext = this;
        unbinder = ButterKnife.bind(this);
        // set toolbar when device >= 21
        initToolBar();
        initView();

        // The presenter is created after initView, which is fine because the listeners set up
        // there read launchPresenter only when they are clicked.
        launchPresenter = new LaunchPresenter(this);
        PanoramaApp.getInstance().setLaunchPresenter(launchPresenter);

        AppLog.i(TAG, "end onCreate");

        LogUtils.file("MainActivity OnCreate()");

        // Makes sure the temporary download folder under external storage exists, then deletes
        // every file in it whose name ends in "mp3". Other files are left for deleteTemp.
        FileUtils.createOrExistsDir(String.valueOf(Environment.getExternalStorageDirectory())+AppInfo.TEMP_DOWNLOAD_PATH);
        List<File> list = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory()+AppInfo.TEMP_DOWNLOAD_PATH);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().endsWith("mp3")) {
                list.get(i).delete();
            }
        }
    }

    /**
     * Creates one ImageView per drawable once and reuses it. instantiateItem attaches the same
     * view for a position, and destroyItem detaches it.
     */
    private void initBackground() {
        int[] imgs={R.mipmap.a6p,R.mipmap.a3s};
        ImageView[] imageViews = new ImageView[imgs.length];
        for (int i = 0; i < imgs.length; i++) {
            imageViews[i]=new ImageView(this);
            imageViews[i].setImageResource(imgs[i]);
        }
        vpBackground.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(imageViews[position]);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                container.addView(imageViews[position]);
                return imageViews[position];
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view==object;
            }
        });
    }

    /**
     * Throws at once if the toolbar binding failed. Elevation is cleared on the action bar, and
     * also on the toolbar itself on API 21 and above, where View.setElevation exists.
     */
    private void initToolBar() {
        Objects.requireNonNull(toolbar, "toolbar can not be null");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp());
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The slot-list item goes through the same permission check as the bottom bar. The help item
     * opens WebViewActivity with a "url" extra. Every case still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // finishAfterTransition exists only from API 21, so older devices fall back to a
                // plain finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.menuSlotList:
                checkPermission(item, id);
                break;
            case R.id.menuHelp:
                Intent intentPic = new Intent(mContext, WebViewActivity.class);
                intentPic.putExtra("url", "https://www.vendor.example/service");
                startActivity(intentPic);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean showHomeAsUp() {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.activity_main_sydanix;
    }

    /**
     * The LaunchView callbacks below are empty, so presenter calls to them have no effect on this
     * screen.
     */
    @Override
    public void setLaunchLayoutVisibility(int status) {
    }

    @Override
    public void setLaunchSettingFrameVisibility(int status) {
    }

    @Override
    public void setBackBtnVisibility(boolean isVisible) {
    }

    @Override
    public void fragmentPopStackOfAll() {
    }

    @Override
    public void setListViewAdapter(CameraSlotAdapter adapter) {
    }

    @Override
    protected void onPause() {
        // Clears every pending carousel message so it stops while paused. onResume posts a fresh
        // one.
        backgroundHandle.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. Only the positive button finishes, and cancel just closes
        // the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialog);
        builder.setTitle(getString(R.string.reminder));
        builder.setMessage(getString(R.string.exit_app));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> finish());
        builder.show();
    }

    @Override
    protected void onDestroy() {
        LogUtils.file("MainActivity onDestroy()");
        super.onDestroy();
        // Releases the ButterKnife bindings after the superclass teardown.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 102 is the fallback request issued in checkAndShowRequestPermissionDialog when
        // permissions are denied forever. All grants load the configuration, and any refusal shows
        // a warning.
        if (requestCode == 102) {
            boolean isAllPermissionsGranted = true;
            AppLog.i(TAG, "ALL_REQUEST_CODE permissions.length = " + permissions.length);
            AppLog.i(TAG, "grantResults.length = " + grantResults.length);

            // Stops at the first refused permission. Empty result arrays leave the flag true and
            // count as granted.
            for (int i = 0; i < permissions.length; i++) {
                AppLog.i(TAG, "permissions:" + permissions[i] + " grantResults:" + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    break;
                }
            }
            if (isAllPermissionsGranted) {
                ConfigureInfo.getInstance().initCfgInfo(getApplicationContext());
            } else {
                AppDialog.showDialogWarnV2(this, R.string.permission_is_denied_info);
            }
            return;
        }

        // Code 103 covers the camera permission. Granting needs no action, and only a refusal
        // shows a warning. Other request codes are ignored.
        if (requestCode == 103) {
            boolean isCameraPermissionGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isCameraPermissionGranted = false;
                    break;
                }
            }
            if (isCameraPermissionGranted) {
            } else {
                AppDialog.showDialogWarn(this, R.string.camera_permission_is_denied_info);
            }
            return;
        }
    }

    /**
     * 底部导航
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // A fast repeat tap is swallowed. Returning true still marks the item as selected.
        if (ClickUtils.isFastDoubleClick(mNavigation)) {
            AppLog.e(TAG, "double click navigation");
            return true;
        }
        int id = item.getItemId();
        // Records which item started the action before any permission dialog, so the presenter
        // knows the source when it later launches the camera.
        launchPresenter.navigationAction = id;
        checkPermission(item, id);
        return true;
    }

    /**
     * When every permission PermissionTools checks is already held, the configuration is loaded
     * and routing happens at once. Otherwise the item-specific group request decides whether
     * goToNext runs later.
     */
    private void checkPermission(@NonNull MenuItem item, int id) {
        if (PermissionTools.checkAllSelfPermission(this)) {
            ConfigureInfo.getInstance().initCfgInfo(getApplicationContext());
            goToNext(id);
        } else {
            requestLocationPermission(item,id);
        }
    }

    /**
     * Routes by item id. Album opens local playback without Wi-Fi and launches the camera with
     * Wi-Fi. Shot shows the connect popup without Wi-Fi, and with Wi-Fi applies a 3000 ms
     * cooldown. For example, 1200 ms after the last preview exit it shows a toast and logs, while
     * at 3500 ms it launches.
     */
    private void goToNext(int id) {
        switch (id) {
            case R.id.navigation_album:
                if (!MWifiManager.isWifiConnected(mContext)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LocalMultiPbActivity.class);
                    startActivity(intent);
                } else {
                    launchPresenter.launchCameraForMain();
                }
                break;
            case R.id.navigation_shot:
                if (!MWifiManager.isWifiConnected(this)) {
                    startPopupWindow();
                } else {
                    LogUtils.dTag(TAG, "进入：lastExitPreviewActivityTime=" + (System.currentTimeMillis() - lastExitPreviewActivityTime));
                    if (System.currentTimeMillis() - lastExitPreviewActivityTime > 3000) {
                        launchPresenter.launchCameraForMain();
                    } else {
                        ToastUtil.showShortToast("相机正在复位，请稍候");
                        LogUtils.wTag(TAG, "距离上次退出预览界面时间太近，拦截掉");
                        LogUtils.file(TAG, "距离上次退出预览界面时间太近，拦截掉");
                    }
                }
                break;
            case R.id.navigation_mine:
                Intent intentPic = new Intent(mContext, WebViewActivity.class);
                intentPic.putExtra("url", "https://www.vendor.example/passport/");
                startActivity(intentPic);
                break;
            case R.id.navigation_settings:
                SettingsActivity.start(mContext);
                break;
            case R.id.navigation_find:
                Intent intentFind = new Intent(mContext, WebViewActivity.class);
                intentFind.putExtra("url", "https://www.vendor.example/pictures");
                startActivity(intentFind);
                break;
            // The slot-list case runs on into default, which only breaks.
            case R.id.menuSlotList:
                CamSlotListActivity.start(this);
            default:
                break;
        }
    }

    /**
     * 请求权限
     */
    private void requestLocationPermission(@NonNull MenuItem item,int id) {
        if (id == R.id.navigation_album) {
            checkAndShowRequestPermissionDialog("为使用相册功能，请授予存储权限、设备信息权限用于操作手机相册和连接相机", new String[]{"STORAGE", "PHONE"}, () -> {
                goToNext(id);
            });
        } else if (id == R.id.navigation_shot || id == R.id.navigation_settings || id == R.id.menuSlotList) {
            checkAndShowRequestPermissionDialog("为使用拍摄功能，请授予存储权限、麦克风权限、位置权限和设备信息权限以操作手机相册和连接相机进行拍摄", new String[]{"STORAGE", "LOCATION", "MICROPHONE", "PHONE"}, () -> {
                goToNext(id);
            });
        } else if (id == R.id.navigation_find) {
            Intent intentFind = new Intent(mContext, WebViewActivity.class);
            intentFind.putExtra("url", "https://www.vendor.example/pictures");
            startActivity(intentFind);
        } else if (id == R.id.navigation_mine) {
            Intent intentPic = new Intent(mContext, WebViewActivity.class);
            intentPic.putExtra("url", "https://www.vendor.example/passport/");
            startActivity(intentPic);
        }

    }

    /**
     * If all groups are already granted, the follow-up runs at once. Otherwise a popup explains
     * the request, and tapping its right button dismisses it and starts the system request. The
     * follow-up runs only after a full grant.
     */
    private void checkAndShowRequestPermissionDialog(String reqDescStr, String[] permissionGroups, Runnable
            reqAutoRunnable) {
        if (PermissionUtils.isGranted(permissionGroups)) {
            if (reqAutoRunnable != null) reqAutoRunnable.run();
            return;
        }
        PermissionPopup permissionPopup = new PermissionPopup(mContext);
        permissionPopup.setReqDesc(reqDescStr);
        permissionPopup.showPopupWindow();
        permissionPopup.tvRight.setOnClickListener(view -> {
            permissionPopup.dismiss();
            PermissionUtils.permission(permissionGroups)
                    .rationale((activity, shouldRequest) -> new Handler().postDelayed(() -> {
                        shouldRequest.again(true);
                    }, 100))
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onDenied(final List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // Only when some permission is denied forever does it re-request,
                            // through ActivityCompat with code 102. It passes the whole denied
                            // list, and the result lands in onRequestPermissionsResult.
                            if (!permissionsDeniedForever.isEmpty()) {
                                String[] perArr = permissionsDenied.toArray(new String[permissionsDenied.size()]);
                                androidx.core.app.ActivityCompat.requestPermissions((MainActivity) mContext, perArr, 102);
                            }

                        }

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            // Runs the follow-up only when every requested group is granted. The
                            // granted list holds permission names, not the group names asked for.
                            if (PermissionUtils.isGranted(permissionGroups)) {
                                if (reqAutoRunnable != null) {
                                    reqAutoRunnable.run();
                                }
                            }
                        }
                    })
                    .request();
        });
    }

    @Override
    public void refreshLinkStatus(String status) {
        // Ignores null or empty status text, so the last shown status stays.
        if (!TextUtils.isEmpty(status)) {
            if (mTxtLink != null) {
                mTxtLink.setText(status);
            }
        }
    }

    @Override
    public void startPopupWindow() {
        // Shows the connect popup, then starts the dimming animation. The popup's dismiss listener
        // calls toggleBright again to restore brightness.
        bottomWindow(mNavigation);
        toggleBright();
    }

    /**
     * 连接提醒PopupWindow
     */
    private void bottomWindow(View view) {
        // Prevents stacking a second popup while one is already showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.connect_popup_layout, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        //设置背景更加完全
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置显示隐藏动画
        popupWindow.setAnimationStyle(R.style.popup_window);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Anchored to the bottom-left of the window, with a vertical offset taken from the
        // navigation bar's screen position.
        popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        layout.findViewById(com.sydanix.mobilecam.R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Wi-Fi settings screen on API levels above 10, and the general wireless
                // settings screen otherwise.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } else {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
    }

    protected void initView() {
        initBackground();
        animUtil = new AnimUtil();
        mNavigation.setOnNavigationItemSelectedListener(this);
        mNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        mTxtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the link label does nothing when its text, set through
                // refreshLinkStatus, already shows a connected state.
                if (mTxtLink.getText().toString().contains("已连接")) return;
                // Tags the action as coming from the link label before the presenter is asked to
                // launch.
                launchPresenter.navigationAction = R.id.txt_link;
                if (!MWifiManager.isWifiConnected(mContext)) {
                    startPopupWindow();
                } else {
                    launchPresenter.launchCameraForMain();
                }
            }
        });
        mTxtMembership.setClickable(true);
        mTxtMembership.setOnClickListener(view -> {
            Intent iHelp = new Intent(mContext, WebViewActivity.class);
            iHelp.putExtra("url", "https://www.vendor.example/passport/");
            startActivity(iHelp);
        });
        tvFaq.setClickable(true);
        tvFaq.setOnClickListener(view -> {
            Intent iHelp = new Intent(mContext, WebViewActivity.class);
            iHelp.putExtra("url", "https://www.vendor.example/mobile/home/service/faq");
            startActivity(iHelp);
        });
        mTxtFind.setClickable(true);
        mTxtFind.setOnClickListener(view -> {
            Intent iFind = new Intent(mContext, WebViewActivity.class);
            iFind.putExtra("url", "https://www.vendor.example/pictures");
            startActivity(iFind);
        });
        // Shows the installed version name prefixed with "v".
        mTxtVersion.setText("v" + com.blankj.utilcode.util.AppUtils.getAppVersionName());
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if none does.
     */
    private void openUrl(String url) {
        Intent intentPic = new Intent();
        intentPic.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intentPic.setData(content_url);
        startActivity(intentPic);
    }

    /**
     * Five taps inside the first tap's 3000 ms window toggle the auto-capture flag in
     * PreviewPresenter. For taps at 0, 0.5, 1, 1.5 and 2 s, the count reaches 5 at 2 s, before the
     * reset at 3 s. The first pending reset clears the count no matter how many taps follow.
     */
    private void countAutoCaptureTap(View view) {
        openAutoCaptureWithA6Count++;
        toolbar.postDelayed(() -> {
            openAutoCaptureWithA6Count = 0;
        }, 3000);
        if (openAutoCaptureWithA6Count == 5) {
            PreviewPresenter.openAutoCaptureWithA6 = !PreviewPresenter.openAutoCaptureWithA6;
            ToastUtil.showLongToast("A6s 自动拍摄" + (PreviewPresenter.openAutoCaptureWithA6 ? "开启" : "关闭") + "，仅在本次启动app 有效\n再次快速点击5次切换");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.i(TAG, "onResume()");
        toolbar.setTitle(com.sydanix.mobilecam.R.string.sydanix_title);
        toolbar.setVisibility(View.VISIBLE);
        // Dismissing a leftover popup also fires its dismiss listener, which runs toggleBright to
        // undo the dimming.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Registration here pairs with unregisterWifiReceiver in onStop. The view is set again so
        // the presenter reports to this instance, and the slot list is reloaded.
        launchPresenter.registerWifiReceiver();
        launchPresenter.setView(this);
        launchPresenter.initCamSlotList();
        AppInfo.checkLocationDialog(this);
        deleteTemp();
        // Restarts the carousel that onPause stopped.
        backgroundHandle.sendEmptyMessageDelayed(0,3000);
    }

    private void deleteTemp() {
        // Uses StorageUtil's root path, unlike onCreate. It makes sure the folder exists, then
        // removes every file inside it.
        FileUtils.createOrExistsDir(StorageUtil.getRootPath(getApplicationContext()) + AppInfo.TEMP_DOWNLOAD_PATH);
        FileUtils.deleteFilesInDir(StorageUtil.getRootPath(getApplicationContext()) + AppInfo.TEMP_DOWNLOAD_PATH);
    }

    @Override
    protected void onStop() {
        super.onStop();
        launchPresenter.unregisterWifiReceiver();
    }

    private void unbindNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Passing null clears any process-wide network binding, so traffic returns to the system
        // default network. This call exists from API 23.
        connectivityManager.bindProcessToNetwork(null);
    }

    /**
     * Changes the alpha of the whole window and turns on FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void toggleBright() {
        // 三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.5f--1f的
        animUtil.setValueAnimator(0.5f, 1f, 350);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                bgAlpha = bright ? progress : 1.5f - progress;
                backgroundAlpha(bgAlpha);//设置窗口透明度
            }
        });

        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });

        animUtil.startAnimator();
    }
}
