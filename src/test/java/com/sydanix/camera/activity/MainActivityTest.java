/*
 * Covers the home screen. home() builds MainActivity through setup, and tab() switches the bottom
 * navigation after waiting 600 ms. The tests check the version and link texts, the background
 * pager changing every 3 s, and the screens opened by tabs and menu items. They also check the
 * permission popup shown before grants, the Wi-Fi prompt on the shot tab, a camera network named
 * in the link text, the exit confirmation, and removal of a leftover mp3 from the temp download
 * folder.
 */
package com.sydanix.camera.activity;

import static com.sydanix.mobilecam.Phone.CAMERA_PERMISSIONS;
import static com.sydanix.mobilecam.Phone.grant;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.joinWifi;
import static com.sydanix.mobilecam.Phone.nextStarted;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** Job 2: the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity home() {
        // setup() runs create, start and resume, so the views are ready for lookups.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tab(MainActivity home, int id) {
        // Because every switch waits first, tests can call tab back to back.
        idle(600); // the home screen drops a second tap within 500 ms
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(id);
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionLinkStatusAndTurnsTheBackgroundPages() {
        MainActivity home = home();
        assertEquals("v1.0", text(home, R.id.txt_version));
        // With no camera network, the link text shows the disconnected status.
        assertEquals(home.getString(R.string.link_status_disconnected), text(home, R.id.txt_link));
        ViewPager pages = home.findViewById(R.id.vpBackground);
        assertEquals(0, pages.getCurrentItem());
        // The pager goes 0, then 1 after 3000 ms, then back to 0 after another 3000 ms.
        idle(3000);
        assertEquals(1, pages.getCurrentItem());
        idle(3000);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void tabsAndToolbarMenuOpenTheirScreens() {
        // Permissions are granted first so each tab starts its screen instead of showing the
        // permission popup.
        grant(CAMERA_PERMISSIONS);
        MainActivity home = home();
        tab(home, R.id.navigation_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        tab(home, R.id.navigation_find);
        // The find and mine tabs open a web page whose address is passed in the "url" extra.
        assertEquals("https://www.vendor.example/pictures", nextStartedIntent().getStringExtra("url"));
        tab(home, R.id.navigation_mine);
        assertEquals("https://www.vendor.example/passport/", nextStartedIntent().getStringExtra("url"));
        tab(home, R.id.navigation_album);   // without Wi-Fi: the phone's album
        assertEquals(LocalMultiPbActivity.class.getName(), nextStarted());

        // clickMenuItem runs the options-menu item as if tapped.
        shadowOf(home).clickMenuItem(R.id.menuSlotList);
        assertEquals(CamSlotListActivity.class.getName(), nextStarted());
        shadowOf(home).clickMenuItem(R.id.menuHelp);
        assertEquals("https://www.vendor.example/service", nextStartedIntent().getStringExtra("url"));
        home.findViewById(R.id.tv_faq).performClick();
        assertEquals("https://www.vendor.example/mobile/home/service/faq", nextStartedIntent().getStringExtra("url"));
    }

    @Test
    public void permissionPopupComesFirstAndTheGrantGoesOn() {
        MainActivity home = home();
        tab(home, R.id.navigation_settings);
        // Without permissions the tab starts nothing and shows a popup instead.
        assertNull(nextStarted());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        grant(CAMERA_PERMISSIONS);   // the user allows what the system asks for
        popup.getContentView().findViewById(R.id.tv_right).performClick();
        // tv_right goes on once permissions are granted. Idling 200 ms lets SettingsActivity
        // start.
        idle(200);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }

    @Test
    public void shotWithoutWifiAsksToConnectAndOpensWifiSettings() {
        grant(CAMERA_PERMISSIONS);
        MainActivity home = home();
        // With permissions but no Wi-Fi, the shot tab asks the user to connect.
        tab(home, R.id.navigation_shot);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.connect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted());
    }

    @Test
    public void cameraWifiShowsTheLink() {
        grant(CAMERA_PERMISSIONS);   // reading the Wi-Fi name needs location
        // The joined network has a camera-style name, so home offers a link to it.
        joinWifi("SYDANIX_A6S_0042");
        MainActivity home = home();
        idle(0);
        assertEquals("发现相机：SYDANIX_A6S_0042，点击连接", text(home, R.id.txt_link));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity home = home();
        home.onBackPressed();
        // Back shows a confirmation first, and only its positive button finishes home.
        assertFalse(home.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void leftoverTempMp3FilesAreRemoved() throws IOException {
        // TEMP_DOWNLOAD_PATH is appended to the external storage root. The mp3 is created before
        // home starts, so its absence afterwards shows that startup removed it.
        File temp = new File(Environment.getExternalStorageDirectory() + AppInfo.TEMP_DOWNLOAD_PATH);
        temp.mkdirs();
        File mp3 = new File(temp, "music.mp3");
        assertTrue(mp3.createNewFile());
        home();
        assertFalse(mp3.exists());
    }
}
