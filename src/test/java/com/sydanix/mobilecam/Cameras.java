package com.sydanix.mobilecam;

import static com.sydanix.mobilecam.Phone.CAMERA_PERMISSIONS;
import static com.sydanix.mobilecam.Phone.grant;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.joinWifi;
import static com.sydanix.mobilecam.Phone.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlevan.PanoramaPlayerDemo.PlayerTestKit;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.ui.activity.PreviewActivityV2;
import com.lannotix.mobilecam.ui.activity.RemoteMultiPbActivity;
import com.sydanix.camera.Presenter.LaunchPresenter;
import com.sydanix.camera.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import standin.camera.StandInCamera;

/** The Wi-Fi camera around the app in tests: a stand-in camera on this machine, the phone on its Wi-Fi. */
public final class Cameras {
    private static StandInCamera camera;

    /**
     * Switches on a camera of this model with these modes (ICatchCamProperty.MODE_ codes) and its
     * card in the folder, points the app's camera address at it and puts the phone on its Wi-Fi.
     */
    public static StandInCamera switchOn(File card, String model, int... modes) throws IOException {
        camera = new StandInCamera(card, model, modes);
        SPUtils.getInstance().put(LaunchPresenter.CAMERA_ADDRESS, camera.start(0));
        grant(CAMERA_PERMISSIONS);
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        joinWifi("SYDANIX_A6S_0042");
        PlayerTestKit.everySourcePlays();   // the camera's stream among them
        return camera;
    }

    /** Unlinks the app and switches the camera off. */
    public static void switchOff() throws IOException {
        CameraManager.getInstance().disconnect();
        if (camera != null) camera.stop();
        camera = null;
    }

    /** Taps home's tab; the screen it starts (on the camera's Wi-Fi, once the app has linked). */
    static Intent homeTab(int tab) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(tab);
        return until(Phone::nextStartedIntent);
    }

    /** Home's album tab, as the user taps it; the camera's album it opens, once it lists count files. */
    public static RemoteMultiPbActivity openCameraAlbum(int count) {
        return cameraAlbum(homeTab(R.id.navigation_album), count);
    }

    /** The camera's album that the intent starts, once it lists count files. */
    public static RemoteMultiPbActivity cameraAlbum(Intent intent, int count) {
        RemoteMultiPbActivity album = Robolectric.buildActivity(RemoteMultiPbActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.rv_files);
        until(() -> grid.getAdapter().getItemCount() == count);
        return album;
    }

    /** Home's shot tab, as the user taps it; the preview it opens, on its surface and first frame. */
    public static ActivityController<PreviewActivityV2> openPreview() {
        ActivityController<PreviewActivityV2> controller = Robolectric.buildActivity(PreviewActivityV2.class, homeTab(R.id.navigation_shot)).setup();
        PanoPlayerSurfaceView view = controller.get().findViewById(R.id.preview);
        for (SurfaceHolder.Callback callback : shadowOf(view.getGLSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            if (!(callback instanceof GLSurfaceView)) {
                callback.surfaceCreated(view.getHolder());
                callback.surfaceChanged(view.getHolder(), 0, 1920, 1080);
            }
        }
        PanoPlayerImpl player = view.getRender();
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 1920, 1080);
        player.onDrawFrame(null);
        idle(0);
        return controller;
    }
}
