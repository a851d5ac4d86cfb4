/*
 * Exercises the settings screen's list of 14 rows and the pages and dialogs they open, checking
 * what each stores through SPUtils. open() builds the activity and keeps its list view, and
 * tapRow() clicks a row and returns the latest dialog shown. Going by these tests, rows 0 to 3 are
 * switches; row 4 opens CamSlotListActivity; rows 5 to 8 open the logo, HDR, stitch and recording
 * dialogs; row 9 clears the cache; row 10 shows the version; rows 11 and 12 open the agreement and
 * privacy pages; and row 13 opens AboutActivity. Each dialog test checks that values are stored
 * only on OK and are range-checked.
 */
package com.sydanix.camera.activity;

import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStarted;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.ui.activity.LicenseAgreementActivity;
import com.sydanix.camera.widget.SettingHdrDialog;
import com.sydanix.camera.widget.SettingLogoDialog;
import com.sydanix.camera.widget.SettingRecordDialog;
import com.sydanix.camera.widget.StitchParamDialog;
import com.sydanix.mobilecam.Gallery;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Job 4: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set by open(); every test but the receiver test calls open() first.
     */
    private SettingsActivity settings;
    private ListView list;

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = settings.findViewById(R.id.setup_menu_listView);
    }

    private Dialog tapRow(int position) {
        // Goes through the list's item click listener, as a user's tap on the row would.
        shadowOf(list).performItemClick(position);
        // When the row opens a page rather than a dialog, this returns whatever dialog was shown
        // last, so callers ignore it for page rows.
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        // The custom dialogs share a button with the id ok.
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void opensAndTheFourSwitchesAreStored() {
        open();
        assertEquals(14, list.getAdapter().getCount());
        String[] keys = {"isAutoDown", "use_multi_threaded_mode", "hdr_compression_mode", "use_image_enhancement"};
        for (int i = 0; i < keys.length; i++) {
            // getView() builds a fresh row view for position i, and toggling its switch must write
            // the opposite boolean under the matching key.
            SwitchButton sw = list.getAdapter().getView(i, null, list).findViewById(R.id.sw);
            boolean before = sw.isChecked();
            sw.toggle();
            // The message names the key, so a failure shows which switch did not store its value.
            assertEquals(keys[i], !before, SPUtils.getInstance().getBoolean(keys[i]));
        }
    }

    @Test
    public void closingSettingsUnregistersItsWeChatReceiver() {
        // The refresh broadcast that settings listens for while it is open.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A receiver is registered after setup, and none is left after destroy.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
    }

    @Test
    public void rowsOpenTheirPagesAndDialogs() {
        open();
        assertTrue(tapRow(5) instanceof SettingLogoDialog);
        assertTrue(tapRow(6) instanceof SettingHdrDialog);
        assertTrue(tapRow(7) instanceof StitchParamDialog);
        assertTrue(tapRow(8) instanceof SettingRecordDialog);
        Dialog version = tapRow(10);
        // Row 10 shows the version text in a plain message dialog.
        assertEquals("SYDANIX V1.0", ((TextView) version.findViewById(android.R.id.message)).getText().toString());

        // The returned dialog is ignored; nextStarted() gives the class name of the page the row
        // started.
        tapRow(4);
        assertEquals(CamSlotListActivity.class.getName(), nextStarted());
        tapRow(11);
        assertEquals("Agreement", nextStartedIntent().getStringExtra("type"));
        tapRow(12);
        Intent privacy = nextStartedIntent();
        assertEquals(LicenseAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Private", privacy.getStringExtra("type"));
        tapRow(13);
        assertEquals(AboutActivity.class.getName(), nextStarted());
        // The help button opens AboutActivity; building it from that intent shows the same version
        // text.
        settings.findViewById(R.id.help).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStartedIntent()).setup().get();
        assertEquals("SYDANIX V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void groundLogoChecksTheSizeAndTakesACustomLogoFromTheGallery() throws IOException {
        open();
        SettingLogoDialog logo = (SettingLogoDialog) tapRow(5);
        ((RadioGroup) logo.findViewById(R.id.rg_logo)).check(R.id.rb_sydanix);
        ((EditText) logo.findViewById(R.id.et_size)).setText("41");
        ok(logo);
        assertTrue(logo.isShowing());   // out of 5..40: a warning, nothing stored
        assertFalse(SPUtils.getInstance("stitch_param").contains("logoheight"));
        ((EditText) logo.findViewById(R.id.et_size)).setText("20");
        ok(logo);
        assertFalse(logo.isShowing());
        // The height is stored as 20 in the stitch_param file, together with the logo type.
        assertEquals(20, SPUtils.getInstance("stitch_param").getInt("logoheight"));
        assertEquals(StitchUtils.LogoType.SYDANIX.ordinal(), SPUtils.getInstance("stitch_param").getInt("logo"));

        logo = (SettingLogoDialog) tapRow(5);
        logo.findViewById(R.id.rb_customer).performClick();
        idle(0);
        // Choosing a custom logo starts an ACTION_PICK for result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A three-byte file stands in as the picked image, so the copy can be checked by its
        // length.
        File picked = new File(settings.getFilesDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // The test passes the picked file's absolute path as the URI's path parameter to its
        // Gallery provider.
        Uri image = Uri.parse("content://gallery/images/1?path=" + picked.getAbsolutePath());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The picked file is copied to IJTEMP/customer.jpg on external storage, byte for byte
        // (length 3), and the logo type becomes CUSTOMER.
        assertEquals(3, new File(Environment.getExternalStorageDirectory() + "/IJTEMP/customer.jpg").length());
        assertEquals(StitchUtils.LogoType.CUSTOMER.ordinal(), SPUtils.getInstance("stitch_param").getInt("logo"));
    }

    @Test
    public void aPickedImageWithoutAFilePathIsNotFoundAndNoLogoIsStored() {
        open();
        tapRow(5).findViewById(R.id.rb_customer).performClick();
        idle(0);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;

        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Robolectric.setupContentProvider(NoPathColumn.class, "docs");
        for (String image : new String[]{"content://gallery/images/1", "content://docs/images/1"}) {   // a null path; no path column
            shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
            idle(0);
            // Both URIs must show the not-found toast; resetting stops the second round from
            // passing on the first round's toast.
            assertEquals(image, "图片没有找到！", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Neither failed pick may store a logo type.
        assertFalse(SPUtils.getInstance("stitch_param").contains("logo"));
    }

    /** A picker's provider whose rows name the image but have no file path (_data) column. */
    public static class NoPathColumn extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the display-name column exists, so a query for the file path column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"logo.jpg"});
            return cursor;
        }
    }

    @Test
    public void hdrAndRecordingDialogsKeepAChangeOnlyOnOk() {
        open();
        Dialog hdr = tapRow(6);
        ((RadioGroup) hdr.findViewById(R.id.rg_record)).check(R.id.rb_fhd);
        // Cancelling after choosing FHD stores nothing, so hdr_data_v2 stays 0.
        hdr.cancel();
        assertEquals(0, SPUtils.getInstance().getInt("hdr_data_v2"));
        hdr = tapRow(6);
        ((RadioGroup) hdr.findViewById(R.id.rg_record)).check(R.id.rb_hd);
        ok(hdr);
        // Choosing HD and pressing OK stores 1.
        assertEquals(1, SPUtils.getInstance().getInt("hdr_data_v2"));

        Dialog record = tapRow(8);
        // The custom panel stays hidden until the custom option is chosen.
        assertEquals(View.GONE, record.findViewById(R.id.ll_custom).getVisibility());
        ((RadioGroup) record.findViewById(R.id.rg_record)).check(R.id.rb_custom);
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_custom).getVisibility());
        IndicatorSeekBar bar = record.findViewById(R.id.sb_contrast_ratio);
        record.findViewById(R.id.iv_left).performClick();
        assertEquals(21000, bar.getProgress());   // 22000 by default, a step is 1000
        // A tap at x 0 moves the bar; whatever value it ends on is what OK must store.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ok(record);
        assertEquals(SettingRecordDialog.RecordType.CUSTOM.ordinal(), SPUtils.getInstance(SettingRecordDialog.SP).getInt(SettingRecordDialog.KEY_RECORD));
        assertEquals(bar.getProgress(), SPUtils.getInstance().getInt(SettingRecordDialog.VIDEO_SETTING_CUSTOM));
    }

    @Test
    public void aCustomRecordingValueIsKeptOnOkAndRolledBackOnCancel() {
        open();
        Dialog record = tapRow(8);
        ((RadioGroup) record.findViewById(R.id.rg_record)).check(R.id.rb_custom);
        record.findViewById(R.id.iv_right).performClick();   // the arrows alone, no drag
        ok(record);
        // 22000 by default plus one right-arrow step of 1000 gives 23000.
        assertEquals(23000, SPUtils.getInstance().getInt(SettingRecordDialog.VIDEO_SETTING_CUSTOM));

        record = tapRow(8);
        IndicatorSeekBar bar = record.findViewById(R.id.sb_contrast_ratio);
        // The left arrow and a drag, followed by cancel, must roll back to the 23000 stored
        // earlier.
        record.findViewById(R.id.iv_left).performClick();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        record.cancel();
        assertEquals(23000, SPUtils.getInstance().getInt(SettingRecordDialog.VIDEO_SETTING_CUSTOM));
    }

    @Test
    public void stitchParametersMustBeTwoToOneUpTo8K() {
        open();
        Dialog params = tapRow(7);
        ((EditText) params.findViewById(R.id.et_width)).setText("6000");
        ((EditText) params.findViewById(R.id.et_height)).setText("2000");
        // 6000x2000 is 3:1, so OK leaves the dialog open and stores nothing.
        ok(params);
        assertTrue(params.isShowing());
        ((EditText) params.findViewById(R.id.et_height)).setText("3000");
        ((RadioGroup) params.findViewById(R.id.rg_opt)).check(R.id.rb_opt_on);
        // 6000x3000 is 2:1 and is accepted; with optimisation on, isopt is stored as 1.
        ok(params);
        assertFalse(params.isShowing());
        SPUtils stitch = SPUtils.getInstance("stitch_param");
        assertEquals(6000, stitch.getInt("dstwidth"));
        assertEquals(3000, stitch.getInt("dstheight"));
        assertEquals(1, stitch.getInt("isopt"));
    }

    @Test
    public void clearCacheShowsItsSizeAndEmptiesTheCache() throws IOException {
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1,572,864 bytes, which the row shows as 1.5MB.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        open();
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("1.5MB", ((TextView) row.findViewById(R.id.item_value)).getText().toString());
        AlertDialog confirm = (AlertDialog) tapRow(9);
        // The confirm dialog's positive button clears the cache.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        row = list.getAdapter().getView(9, null, list);
        // The row is rebuilt after clearing and shows 0K.
        assertEquals("0K", ((TextView) row.findViewById(R.id.item_value)).getText().toString());
    }
}
