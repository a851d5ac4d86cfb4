/*
 * Covers linking to a camera switched on with its card in a temporary folder. Home's link text
 * names the camera's network. Clicking it shows a progress dialog, connects through CameraManager
 * and starts the preview. With the camera connected, the album tab opens the camera's album, and
 * after a disconnect a row in the paired list links again. If the camera is stopped before
 * linking, the shot tab shows an alert and starts nothing, and the alert's neutral button opens
 * the help page.
 */
package com.sydanix.camera.activity;

import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_PHOTO;
import static com.evsalor.pancam.customer.type.ICatchCamProperty.MODE_VIDEO;
import static com.sydanix.mobilecam.Cameras.switchOn;
import static com.sydanix.mobilecam.Phone.until;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStarted;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.ui.activity.LaunchHelpActivity;
import com.lannotix.mobilecam.ui.activity.PreviewActivityV2;
import com.lannotix.mobilecam.ui.activity.RemoteMultiPbActivity;
import com.sydanix.mobilecam.Cameras;
import com.sydanix.mobilecam.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.camera.StandInCamera;

/** Job 8: linking to the Wi-Fi camera from home's link text, its tabs and a paired camera's row. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    /**
     * Each test gets a fresh folder, which switchOn uses as the camera's card.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @After
    public void switchOff() throws IOException {
        // Runs after every test so no camera stays on between tests.
        Cameras.switchOff();
    }

    private static String linked() {
        // until polls the supplier until it returns a non-null value, so this waits for the
        // linking work to start an activity and returns that activity's class name.
        return until(() -> nextStarted());
    }

    @Test
    public void linkTextAlbumTabAndAPairedCamerasRowLink() throws IOException {
        switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        TextView link = home.findViewById(R.id.txt_link);
        // The link text carries the camera network's name and asks for a tap to connect.
        assertEquals("发现相机：SYDANIX_A6S_0042，点击连接", link.getText().toString());
        link.performClick();
        // A progress dialog covers the connect, and it is closed again once the preview has
        // started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(PreviewActivityV2.class.getName(), linked());
        // The connected camera reports the model name A6S, the one given to switchOn.
        assertEquals("A6S", CameraManager.getInstance().getCurCamera().getCameraFixedInfo().getCameraName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Waits past the home screen's 500 ms guard against a second tap, so the tab change is not
        // dropped.
        idle(600);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_album);
        // With a camera connected, the album tab opens the camera's album rather than the phone's.
        assertEquals(RemoteMultiPbActivity.class.getName(), linked());

        // Disconnecting first means the row tap has to link anew instead of finding a live
        // connection.
        CameraManager.getInstance().disconnect();
        CamSlotListActivity slots = Robolectric.buildActivity(CamSlotListActivity.class).setup().get();
        shadowOf((ListView) slots.findViewById(R.id.cam_slot_listview)).performItemClick(0);
        assertEquals(PreviewActivityV2.class.getName(), linked());
    }

    @Test
    public void aCameraThatDoesNotAnswerLeavesTheUserHomeWithHelp() throws IOException {
        StandInCamera camera = switchOn(card.getRoot(), "A6S", MODE_PHOTO, MODE_VIDEO);
        // The camera is stopped before home starts, so the link attempt gets no answer.
        camera.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_shot);
        // until returns the alert once the latest dialog is one, and keeps polling while it is
        // null.
        AlertDialog dialog = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(home.getString(R.string.camera_no_answer), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No camera is current, no screen was started and home is not finishing, so the user stays
        // on home.
        assertNull(CameraManager.getInstance().getCurCamera());
        assertNull(nextStarted());
        assertFalse(home.isFinishing());

        // The neutral button is the help choice. It starts the help page with an intent that is
        // then used to build it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        Intent help = nextStartedIntent();
        assertEquals(LaunchHelpActivity.class.getName(), help.getComponent().getClassName());
        LaunchHelpActivity page = Robolectric.buildActivity(LaunchHelpActivity.class, help).setup().get();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("连接相机帮助", toolbar.getTitle().toString());
        toolbar.getChildAt(0).performClick();   // the back arrow
        assertTrue(page.isFinishing());
    }
}
