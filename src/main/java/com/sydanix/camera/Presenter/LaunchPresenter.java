package com.sydanix.camera.Presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.MyCamera.CameraType;
import com.lannotix.mobilecam.data.SystemInfo.MWifiManager;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.activity.LaunchHelpActivity;
import com.lannotix.mobilecam.ui.activity.PreviewActivityV2;
import com.lannotix.mobilecam.ui.activity.RemoteMultiPbActivity;
import com.lannotix.mobilecam.utils.CameraUtils;
import com.sydanix.camera.ui.Interface.LaunchView;
import com.sydanix.camera.ui.adapter.CameraSlotAdapter;
import com.sydanix.mobilecam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch logic of the home screen and the paired camera list: follows the Wi-Fi to show the
 * camera link status, keeps the list of paired cameras (each camera Wi-Fi the phone has been on)
 * and links to the camera, which it finds at the address in the setting CAMERA_ADDRESS, else at
 * its Wi-Fi's gateway.
 */
public class LaunchPresenter {
    private static final String TAG = LaunchPresenter.class.getSimpleName();
    private static final String SP_CAM_SLOT = "cam_slot";
    private static final String KEY_SLOTS = "slots";
    /** Setting (SPUtils.getInstance(), utilcode's default store) with the camera's address, "host" or "host:port". */
    public static final String CAMERA_ADDRESS = "camera_address";

    /** The view id whose tap started the current launch. */
    public int navigationAction;

    private final Activity activity;
    private LaunchView launchView;
    private final List<String> camSlotList = new ArrayList<>();
    private BroadcastReceiver wifiReceiver;

    public LaunchPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setView(LaunchView launchView) {
        this.launchView = launchView;
    }

    /** Follows Wi-Fi changes until unregisterWifiReceiver. */
    public void registerWifiReceiver() {
        if (wifiReceiver != null) {
            return;
        }
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshLinkStatus();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, filter);
        // as a sticky broadcast would: the current state once the screen has finished resuming
        new Handler(Looper.getMainLooper()).post(this::refreshLinkStatus);
    }

    public void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /** Reads the paired cameras back from storage. */
    public void initCamSlotList() {
        camSlotList.clear();
        String json = SPUtils.getInstance(SP_CAM_SLOT).getString(KEY_SLOTS, null);
        if (json != null) {
            List<String> slots = GsonUtils.fromJson(json, new TypeToken<List<String>>() {}.getType());
            camSlotList.addAll(slots);
        }
    }

    /** Hands the view a fresh adapter over the paired cameras. */
    public void loadListView() {
        initCamSlotList();
        if (launchView != null) {
            launchView.setListViewAdapter(new CameraSlotAdapter(activity, camSlotList, getCameraSsid()));
        }
    }

    /** Starts the camera whose Wi-Fi the phone is on. */
    public void launchCameraForMain() {
        launchCameraForMain(camSlotList.indexOf(getCameraSsid()), CameraType.WIFI_CAMERA);
    }

    /**
     * Links to the camera of the given slot and opens its live preview (its album when home's album
     * tab asked); unless the phone is on that camera's Wi-Fi, the view asks the user to connect.
     */
    public void launchCameraForMain(int position, int cameraType) {
        String ssid = getCameraSsid();
        if (ssid == null || (position >= 0 && !ssid.equals(camSlotList.get(position)))) {
            if (launchView != null) launchView.startPopupWindow();
            return;
        }
        AppLog.i(TAG, "launchCameraForMain slot=" + position + " type=" + cameraType + " from=" + navigationAction);
        MyProgressDialog.showProgressDialog(activity, R.string.camera_connecting);
        String address = getCameraAddress();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean linked = CameraManager.getInstance().connectCamera(address) != null;
            handler.post(() -> {
                MyProgressDialog.closeProgressDialog();
                if (linked) {
                    activity.startActivity(new Intent(activity, navigationAction == R.id.navigation_album
                            ? RemoteMultiPbActivity.class : PreviewActivityV2.class));
                } else {
                    new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                            .setTitle(R.string.reminder)
                            .setMessage(R.string.camera_no_answer)
                            .setPositiveButton(R.string.ok, null)
                            .setNeutralButton(R.string.help, (dialog, which) ->
                                    activity.startActivity(new Intent(activity, LaunchHelpActivity.class)))
                            .show();
                }
            });
        }).start();
    }

    /** The setting's address, else the Wi-Fi's gateway, where the camera is. */
    private String getCameraAddress() {
        String address = SPUtils.getInstance().getString(CAMERA_ADDRESS);
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }

    /** The Wi-Fi name when the phone is on a camera's Wi-Fi, else null. */
    private String getCameraSsid() {
        if (!MWifiManager.isWifiConnected(activity)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid != null) {
            ssid = ssid.replace("\"", "");
        }
        return CameraUtils.isSydanixCamera(ssid) ? ssid : null;
    }

    /** Shows whether a camera is linked, and adds a newly seen camera to the paired list. */
    private void refreshLinkStatus() {
        String ssid = getCameraSsid();
        if (ssid != null) {
            initCamSlotList();
            if (!camSlotList.contains(ssid)) {
                camSlotList.add(ssid);
                SPUtils.getInstance(SP_CAM_SLOT).put(KEY_SLOTS, GsonUtils.toJson(camSlotList));
            }
        }
        if (launchView != null) {
            launchView.refreshLinkStatus(ssid != null
                    ? activity.getString(R.string.link_status_found, ssid)
                    : activity.getString(R.string.link_status_disconnected));
        }
    }
}
