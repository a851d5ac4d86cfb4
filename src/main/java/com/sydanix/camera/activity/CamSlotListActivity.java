/*
 * Screen that lists paired camera slots in a list that grows to its full height, with all data
 * work handed to LaunchPresenter. The presenter calls back through the LaunchView methods:
 * setListViewAdapter fills the list, and startPopupWindow shows a bottom popup that links to
 * wireless settings while the window dims. Tapping a slot first requires location to be on
 * (Android 10 and later), then drops fast repeat taps, then asks the presenter to launch it as a
 * Wi-Fi camera. The Wi-Fi receiver is registered in onResume and unregistered in onStop, so it is
 * only active while the screen is visible. Several LaunchView callbacks are left empty here.
 */
package com.sydanix.camera.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.MyCamera.CameraType;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.lannotix.mobilecam.utils.ClickUtils;
import com.lannotix.mobilecam.utils.GpsUtil;
import com.sydanix.camera.Presenter.LaunchPresenter;
import com.sydanix.camera.base.BaseActivity;
import com.sydanix.camera.ui.Interface.LaunchView;
import com.sydanix.camera.ui.adapter.CameraSlotAdapter;
import com.sydanix.camera.utils.AnimUtil;
import com.sydanix.mobilecam.R;

public class CamSlotListActivity extends BaseActivity implements LaunchView {

    private static final String TAG = CamSlotListActivity.class.getSimpleName();
    @BindView(R.id.cam_slot_listview)
    NestedListView camSlotListView;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.count)
    TextView count;
    private Context mContext;
    /**
     * Window alpha most recently applied by the brightness animation.
     */
    private float bgAlpha = 1f;
    /**
     * Direction of the next toggleBright run: false means the next run dims, true means it
     * brightens; flipped when each run ends.
     */
    private boolean bright = false;
    private PopupWindow popupWindow;
    private AnimUtil animUtil;
    private LaunchPresenter launchPresenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CamSlotListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Applies the alpha to the whole activity window and sets the dim-behind flag on it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * 设为底部按钮样式
     */
    private void bottomWindow(View view) {
        // Returns early while a popup is showing, so repeated calls never stack a second popup;
        // otherwise a new popup replaces the old reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.connect_popup_layout, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.popup_window);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
            // Dismissing the popup runs toggleBright again; because bright was flipped after the
            // dimming run, this run restores full alpha.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleBright();
                }
            });
            layout.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Above API level 10 the Wi-Fi settings screen opens; otherwise the general
                    // wireless settings screen opens.
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            });
        }
    }

    /**
     * 屏幕变亮和变暗的动画
     */
    private void toggleBright() {
        // Animates progress from 0.2 to 1 over 400 ms and needs animUtil, which initView creates.
        animUtil.setValueAnimator(0.2f, 1f, 400);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // With bright false, alpha = 1.2 - progress, so it goes from 1.0 down to 0.2
                // (dimming); with bright true, alpha follows progress from 0.2 up to 1.0.
                bgAlpha = bright ? progress : (1.2f - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camslotlist;
    }

    @Override
    protected void initCfg() {
        mContext = this;
        launchPresenter = new LaunchPresenter(this);
        launchPresenter.setView(this);
    }

    @Override
    protected void initView() {
        // The label text in the layout is a format template, and the count is filled in as 10.
        String cnt = (String) count.getText();
        count.setText(String.format(cnt, 10));

        animUtil = new AnimUtil();

        camSlotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // On Android 10 and later with location off, a warning is shown that can open GPS
                // settings, and the tap is dropped without launching.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!GpsUtil.checkGPSIsOpen(mContext)) {
                        AppDialog.showDialogWarn(mContext, R.string.turn_on_location_information_tips, false, new AppDialog.OnDialogSureClickListener() {
                            @Override
                            public void onSure() {
                                GpsUtil.openGpsSettings(mContext);
                            }
                        });
                        return;
                    }
                }

                // Repeat taps arriving too soon are ignored; navigationAction records that the
                // launch came from this list before the presenter starts the camera.
                if (!ClickUtils.isFastDoubleClick(camSlotListView)) {
                    launchPresenter.navigationAction = R.id.cam_slot_listview;
                    launchPresenter.launchCameraForMain(position, CameraType.WIFI_CAMERA);
                }

            }
        });

        collapsingToolbar.setTitle(getString(R.string.paired_camera));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.i(TAG, "onResume()");

        toolbar.setVisibility(View.VISIBLE);
        // The receiver and the list reload run on every resume, so the list is current after
        // returning from settings; onStop undoes the registration.
        launchPresenter.registerWifiReceiver();
        launchPresenter.loadListView();

        // Closes a popup left open when the user went to settings from it; its dismiss listener
        // then restores brightness.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        /* Check location info */
        AppInfo.checkLocationDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        launchPresenter.unregisterWifiReceiver();
    }

    @Override
    public void setLaunchLayoutVisibility(int visibility) {

    }

    @Override
    public void setLaunchSettingFrameVisibility(int visibility) {

    }

    @Override
    public void refreshLinkStatus(String linkstatus) {

    }

    @Override
    public void setBackBtnVisibility(boolean enable) {

    }

    @Override
    public void fragmentPopStackOfAll() {

    }

    @Override
    public void setListViewAdapter(CameraSlotAdapter listViewAdapter) {
        camSlotListView.setAdapter(listViewAdapter);
    }

    @Override
    public void startPopupWindow() {
        // The popup is anchored to the toolbar, then the window is dimmed; toggleBright runs even
        // when bottomWindow returned early.
        bottomWindow(toolbar);
        toggleBright();
    }


    /**
     * ListView measured against a very large AT_MOST height, so it reports the height of all its
     * rows instead of scrolling by itself.
     */
    public static class NestedListView extends ListView {

        public NestedListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Largest size a measure spec can hold, so all items are measured
            int uptoHeight = Integer.MAX_VALUE >> 2;
            // Shifting right by 2 keeps the size clear of the two top bits that hold the measure
            // mode.
            int anySize = MeasureSpec.makeMeasureSpec(uptoHeight, MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, anySize);

        }
    }


}
