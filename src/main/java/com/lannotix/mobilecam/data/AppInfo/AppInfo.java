package com.lannotix.mobilecam.data.AppInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.lannotix.mobilecam.utils.GpsUtil;
import com.sydanix.mobilecam.R;

/**
 * App-wide paths and checks.
 */
public class AppInfo {
    /** Folder under the storage root for files downloaded for a moment (music, previews). */
    public static final String TEMP_DOWNLOAD_PATH = "/IJTEMP/TempDownload/";

    private static boolean locationDialogShown = false;

    /**
     * The camera's Wi-Fi name can only be read with location on. Once the app may use location
     * and location is off, asks once per run to turn it on.
     */
    public static void checkLocationDialog(Activity activity) {
        if (locationDialogShown || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationDialogShown = true;
            AppDialog.showDialogWarn(activity, R.string.turn_on_location_information_tips, false,
                    () -> GpsUtil.openGpsSettings(activity));
        }
    }
}
