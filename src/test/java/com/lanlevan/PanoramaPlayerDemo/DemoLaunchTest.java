/*
 * Checks the panorama player demo's launcher activity. It must be listed as a launcher entry of
 * the app, and its decoder switch must update the codec label. Each button must start
 * PanoramaPlayerActivity with a play tag, a path and a hardware decoder flag, which assertPlayer
 * checks on the started Intent. The album tests answer the pick request with a content Uri or a
 * file Uri and expect the file path taken from it.
 */
package com.lanlevan.PanoramaPlayerDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sydanix.mobilecam.Gallery;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2: the demo starts, and its buttons open the demo player with their source. */
@RunWith(RobolectricTestRunner.class)
public class DemoLaunchTest {

    @Test
    public void demoIsASecondLauncherEntryAndStarts() {
        // The query is limited to this app's package, so the demo must appear among the app's own
        // launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(entry -> entry.activityInfo.name.equals(PPDemoLaunch.class.getName())));

        PPDemoLaunch activity = Robolectric.buildActivity(PPDemoLaunch.class).setup().get();
        ((Switch) activity.findViewById(R.id.switch_decoder)).setChecked(false);
        // Unchecking the switch must change the codec label to the software decoding text.
        assertEquals("软解", ((TextView) activity.findViewById(R.id.tv_codec)).getText().toString());
    }

    @Test
    public void buttonsOpenThePlayerWithTheirSource() {
        PPDemoLaunch activity = Robolectric.buildActivity(PPDemoLaunch.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // With the switch still at its default, the cube picture button sends tag 11, an empty
        // path and the hardware flag set.
        activity.findViewById(R.id.btn_picture_cube).performClick();
        assertPlayer(shadow.getNextStartedActivity(), 11, "", true);

        ((Switch) activity.findViewById(R.id.switch_decoder)).setChecked(false);
        // After the switch is unchecked, the fish-eye video button sends tag 24 with the hardware
        // flag cleared.
        activity.findViewById(R.id.btn_video_fishEye).performClick();
        assertPlayer(shadow.getNextStartedActivity(), 24, "", false);

        ((EditText) activity.findViewById(R.id.et_path)).setText("file:/sdcard/tour.xml");
        // The link button passes the path field's text unchanged, with tag 3.
        activity.findViewById(R.id.btn_linkPlay).performClick();
        assertPlayer(shadow.getNextStartedActivity(), 3, "file:/sdcard/tour.xml", false);
    }

    @Test
    public void albumPickPlaysThePickedFile() {
        // Registers the Gallery provider under the media authority, which the content Uri below
        // uses.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PPDemoLaunch activity = Robolectric.buildActivity(PPDemoLaunch.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_localVideo).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        // The Uri carries the file path in its path query parameter, and that value is what must
        // reach the player, with tag 2.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7?path=/sdcard/DCIM/pano.mp4")));
        assertPlayer(shadow.getNextStartedActivity(), 2, "/sdcard/DCIM/pano.mp4", true);
    }

    @Test
    public void albumPickOfAFilePathPlaysIt() {
        PPDemoLaunch activity = Robolectric.buildActivity(PPDemoLaunch.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_localPicture).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/room.jpg")));
        assertPlayer(shadow.getNextStartedActivity(), 1, "/sdcard/DCIM/room.jpg", true);
    }

    /**
     * Each default is chosen so a missing extra fails the check: the boolean default is the
     * opposite of the expected value, every expected tag is nonzero, and an expected empty path
     * requires the extra to exist, since an absent one reads as null.
     */
    private static void assertPlayer(Intent intent, int playTag, String path, boolean hwDecoder) {
        assertEquals(PanoramaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(playTag, intent.getIntExtra("playTag", 0));
        assertEquals(path, intent.getStringExtra("path"));
        assertEquals(hwDecoder, intent.getBooleanExtra("isHwDecoder", !hwDecoder));
    }
}
