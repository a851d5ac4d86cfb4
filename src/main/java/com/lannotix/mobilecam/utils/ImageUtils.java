/*
 * Opens the picture picker for images and videos once storage access is available, and turns
 * picker media into file paths. select wraps the picker launch in checkPermission. That call runs
 * the launch at once when the storage group is already granted, and otherwise shows a
 * PermissionPopup that leads into a system request. The denial path reports back through
 * OnResult.onCancel. getRealPath resolves content: URIs through PictureFileUtils, and GlideEngine
 * calls its String form for grid labels.
 */
package com.lannotix.mobilecam.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.sydanix.camera.ui.PermissionPopup;
import com.sydanix.camera.utils.LogUtil;
import com.sydanix.mobilecam.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ImageUtils {


    /**
     * selectedCount becomes the picker's maximum selection, the camera entry is hidden,
     * GlideEngine loads all thumbnails, and the picked media arrive on onResult.
     */
    public static void select(Activity activity, int selectedCount, OnResult onResult) {
        boolean checkPermission = checkPermission(activity, () -> {
            PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(selectedCount)
                    .isDisplayCamera(false)
                    .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                        @Override
                        public int getLayoutResourceId(Context context, int resourceSource) {
                            // Only resource source 3 is replaced, by the custom grid item layout;
                            // every other source returns 0.
                            switch (resourceSource) {
                                // grid item layout
                                case 3:
                                    return R.layout.ps_custom_item_grid_image;
                                default:
                                    return 0;
                            }
                        }
                    })
                    .forResult(onResult);
        }, () -> {
            // When the popup is shown, onCancel fires only once the request is denied.
            if (onResult != null) onResult.onCancel();
        });
    }

    /**
     * Overload without a denial callback, so a refused request runs nothing.
     */
    private static boolean checkPermission(Activity activity, Runnable runnable) {
        return checkPermission(activity, runnable, null);
    }

    /**
     * Returns true only when the group was already granted and runnable has run synchronously.
     * False means the popup flow has started and the outcome comes later through runnable or
     * deniedRunnable.
     */
    private static boolean checkPermission(Activity activity, Runnable runnable, Runnable deniedRunnable) {
        // A permission group of PermissionUtils; onGranted checks the same group again.
        String[] permissions = new String[]{"STORAGE"};
        if (PermissionUtils.isGranted(permissions)) {
            if (runnable != null) {
                runnable.run();
            }
            return true;
        }

        PermissionPopup popup = new PermissionPopup(activity);
        popup.setReqDesc("为使用该功能，请授予存储权限用于选择图片、视频");
        // Closed without going on (left button, back or outside): the request counts as denied.
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (deniedRunnable != null) deniedRunnable.run();
            }
        });
        popup.showPopupWindow();
        // The right button is the only way forward. The dismiss listener is removed before
        // dismiss, so closing the popup here does not count as a denial, and then the system
        // request is made.
        popup.tvRight.setOnClickListener(v -> {
            popup.setOnDismissListener(null);
            popup.dismiss();
            PermissionUtils.permission(permissions)
                    .rationale((act, emitter) -> {
                        // When a rationale is needed, the request is asked again after 100 ms on a
                        // Handler bound to the current thread's looper.
                        new Handler().postDelayed(() -> emitter.again(true), 100);
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            // Runs only when every requested group is granted; the granted list
                            // holds permission names, not the group names asked for.
                            if (PermissionUtils.isGranted(permissions) && runnable != null) {
                                runnable.run();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // deniedRunnable runs first; if some permission is denied forever,
                            // permissionsDenied is passed on with request code 102.
                            if (deniedRunnable != null) {
                                deniedRunnable.run();
                            }
                            if (!permissionsDeniedForever.isEmpty()) {
                                String[] permissionsNeedRequest = permissionsDenied.toArray(new String[permissionsDenied.size()]);
                                ActivityCompat.requestPermissions(activity, permissionsNeedRequest, 102);
                            }
                        }
                    })
                    .request();
        });
        return false;
    }

    public static String getRealPath(Context context, String path) {
        // Only content: strings go through PictureFileUtils.getPath; file paths, empty strings and null come
        // back unchanged.
        if (!TextUtils.isEmpty(path) && path.startsWith("content:")) {
            return PictureFileUtils.getPath(context, Uri.parse(path));
        } else {
            return path;
        }
    }

    /**
     * Example: a media item with compress path "/c/a.jpg" returns it even if its path is a
     * content: URI. With no compress path and path "/s/a.jpg", getRealPath() is returned, not
     * getPath().
     */
    public static String getRealPath(Context context, LocalMedia localMedia) {
        String realPath;
        // Order: a non-empty getCompressPath() wins, then a content: getPath() is resolved, else
        // getRealPath() is returned as is.
        if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
            realPath = localMedia.getCompressPath();
        } else if (!TextUtils.isEmpty(localMedia.getPath()) && localMedia.getPath().startsWith("content:")) {
            realPath = PictureFileUtils.getPath(context, Uri.parse(localMedia.getPath()));
        } else {
            realPath = localMedia.getRealPath();
        }
        return realPath;
    }

    /**
     * Picker callback base whose default onCancel only logs, so subclasses need to implement
     * onResult alone; select also calls onCancel when storage access is refused.
     */
    public static abstract class OnResult implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onCancel() {
            LogUtil.w("取消选择文件");
        }
    }
}
