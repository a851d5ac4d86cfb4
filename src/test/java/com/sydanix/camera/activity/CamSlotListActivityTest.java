/*
 * Covers the paired-camera list. MainActivity is set up first while the phone is on a camera's
 * Wi-Fi, and the list then shows that network's name. A tap on the row branches on the phone's
 * state. Off the camera's Wi-Fi, a connect popup opens the Wi-Fi settings. With location off, an
 * alert opens the location settings.
 */
package com.sydanix.camera.activity;

import static com.sydanix.mobilecam.Phone.CAMERA_PERMISSIONS;
import static com.sydanix.mobilecam.Phone.grant;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.joinWifi;
import static com.sydanix.mobilecam.Phone.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the paired camera list. */
@RunWith(RobolectricTestRunner.class)
public class CamSlotListActivityTest {

    /**
     * Sets the GPS and network providers together, so the app's location check sees the same
     * answer whichever provider it reads.
     */
    private static void gps(boolean on) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void listsTheCamerasThePhoneHasBeenOnAndAsksToConnect() {
        grant(CAMERA_PERMISSIONS);
        gps(true);
        joinWifi("SYDANIX_A3S_7");
        Robolectric.buildActivity(MainActivity.class).setup();   // the home screen sees the camera's Wi-Fi
        // Runs posted work so the home screen has recorded the camera network before the list is
        // built.
        idle(0);

        ActivityController<CamSlotListActivity> controller = Robolectric.buildActivity(CamSlotListActivity.class).setup();
        CamSlotListActivity list = controller.get();
        // The header reads "up to 10 cameras can be paired".
        assertEquals("最多可配对10台相机", ((TextView) list.findViewById(R.id.count)).getText().toString());
        ListView slots = list.findViewById(R.id.cam_slot_listview);
        // The list has one row, the network name the home screen saw.
        assertEquals(1, slots.getAdapter().getCount());
        assertEquals("SYDANIX_A3S_7", slots.getAdapter().getItem(0));

        // off the camera's Wi-Fi a tap asks to connect, and the prompt opens the Wi-Fi settings
        joinWifi("home");
        // Clearing the active network as well as joining "home" leaves no connection, so the tap
        // reaches the connect prompt instead of linking.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(slots).performItemClick(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's connect button starts the system Wi-Fi settings.
        popup.getContentView().findViewById(R.id.connect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted());
    }

    @Test
    public void aTapWithLocationOffAsksToTurnItOn() {
        grant(CAMERA_PERMISSIONS);
        // Location is off while the Wi-Fi is the camera's, so the tap stops at the location check.
        gps(false);
        joinWifi("SYDANIX_A3S_7");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        CamSlotListActivity list = Robolectric.buildActivity(CamSlotListActivity.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.cam_slot_listview)).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button leads to the location settings. idle(0) lets that start go through
        // before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted());
    }
}
