/*
 * Tests the EasyPermissions flow when the microphone permission is denied at the system prompt.
 * The builder is set to show a dialog with a settings button. The test answers the shadow
 * permission request with a denial, then checks the dialog's message and button. Clicking the
 * button must start the app details settings screen for a result. The callback must fire only
 * after the permission is granted and that result returns, and then exactly once, with success,
 * the granted list and an empty denied list.
 */
package com.huawei.videoeditor.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsTest {

    /** Job 5: a request denied for good explains itself, sends the user to the settings and reports. */
    @Test
    public void asksExplainsADenialOpensTheSettingsAndReportsTheResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The callback joins its three arguments into one string, so the final assertion checks
        // all three at once, e.g. true [android.permission.RECORD_AUDIO] [].
        EasyPermissions.newBuilderFromActivity(activity).setShowDialog(true).setUseSettingsButton(true)
                .request(List.of(Manifest.permission.RECORD_AUDIO),
                        (success, granted, denied) -> results.add(success + " " + granted + " " + denied));

        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.requestedPermissions);
        // Feeds the denial back through the activity with the request code the library used, as
        // the system would after its prompt.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Phone.idle(0) runs the pending main-thread work, so the dialog exists before it is
        // looked up.
        Phone.idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The whole message is passed as the failure text, but only its ending is checked: the
        // line naming the microphone and its use.
        assertTrue(message, message.endsWith("麦克风：录制声音"));
        assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle(0);

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Nothing is reported while the user is still in the settings screen.
        assertTrue(results.isEmpty());
        Phone.grant(Manifest.permission.RECORD_AUDIO);
        // The settings screen returns RESULT_CANCELED, yet the outcome is success, so the library
        // rechecks the permission granted just before rather than reading the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("true [" + Manifest.permission.RECORD_AUDIO + "] []"), results);
    }
}
