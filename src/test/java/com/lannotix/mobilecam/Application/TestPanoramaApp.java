package com.lannotix.mobilecam.Application;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.utils.ClickUtils;
import com.sydanix.camera.activity.MainActivity;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as Robolectric starts it for each test: on a phone whose shared storage is mounted, and
 * with utilcode's static map of SharedPreferences emptied, which would carry one test's settings
 * into the next; StitchUtils' own handle on its settings is renewed, and the FileProvider's cache
 * of folders emptied (the folders are new for each test), for the same reason. The taps that
 * ClickUtils remembers and home's time of the last exit from the preview are forgotten: on the
 * clock each test starts anew, they would drop the next test's taps and links.
 */
public class TestPanoramaApp extends PanoramaApp {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
            Field taps = ClickUtils.class.getDeclaredField("lastIdClickTimes");
            taps.setAccessible(true);
            ((Map<?, ?>) taps.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity.lastExitPreviewActivityTime = 0;
        super.onCreate();
        try {
            Field settings = StitchUtils.class.getDeclaredField("spUtils");
            settings.setAccessible(true);
            settings.set(null, SPUtils.getInstance(StitchUtils.SP));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
