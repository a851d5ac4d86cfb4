/*
 * Covers the first-run consent dialog that SplashActivity shows. Agreeing stores isFirst, closes
 * the dialog and, after a delay, starts MainActivity and finishes the splash. A later launch skips
 * the dialog. Cancelling kills the process without storing anything. The dialog's two links open
 * LicenseAgreementActivity with the agreement text or the privacy text.
 */
package com.sydanix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lannotix.mobilecam.ui.activity.LicenseAgreementActivity;
import com.sydanix.camera.widget.FirstLicenseDialog;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** Job 1: first-run consent, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * The one-element array hands back the splash activity to the caller alongside the returned
     * dialog.
     */
    private FirstLicenseDialog startFirstRun(SplashActivity[] splash) {
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (FirstLicenseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentOpensHomeOnceAndIsRemembered() {
        SplashActivity[] splash = new SplashActivity[1];
        FirstLicenseDialog dialog = startFirstRun(splash);
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog is waiting for an answer.
        assertNull(shadowOf(splash[0]).getNextStartedActivity());

        dialog.findViewById(R.id.ok).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("isFirst"));
        assertFalse(dialog.isShowing());
        // Home starts only after the main looper has run 500 ms further, so the start is delayed
        // rather than immediate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash[0].isFinishing());

        // a second start goes straight to home
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Only the first launch's dialog was ever shown; the second launch showed none.
        assertTrue(ShadowDialog.getShownDialogs().size() == 1);
    }

    @Test
    public void cancelEndsTheProcessWithoutConsent() {
        FirstLicenseDialog dialog = startFirstRun(new SplashActivity[1]);
        dialog.findViewById(R.id.cancel).performClick();
        // Robolectric records the kill rather than ending the test run, so the stored flag can
        // still be checked.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // isFirst stays false, the same value a launch with no consent sees.
        assertFalse(SPUtils.getInstance().getBoolean("isFirst"));
    }

    @Test
    public void linksShowTheAgreementAndThePrivacyPolicy() {
        SplashActivity[] splash = new SplashActivity[1];
        FirstLicenseDialog dialog = startFirstRun(splash);
        // Each pair is a link view's id and the string resource the opened page must show.
        int[][] links = {{R.id.tv_agreement, R.string.user_agreement_text}, {R.id.tv_private, R.string.privacy_statement_text}};
        for (int[] link : links) {
            dialog.findViewById(link[0]).performClick();
            Intent intent = shadowOf(splash[0]).getNextStartedActivity();
            assertEquals(LicenseAgreementActivity.class.getName(), intent.getComponent().getClassName());
            // The started intent is handed to buildActivity, so the page reads from it which text
            // to show.
            LicenseAgreementActivity page = Robolectric.buildActivity(LicenseAgreementActivity.class, intent).setup().get();
            assertEquals(page.getString(link[1]), ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        }
    }
}
