/*
 * Stand-in for UMeng share (com.umeng.umsdk:share-core), which no registry serves: one share,
 * handed to the platform's own app with Android's ACTION_SEND. A web page goes as text (title,
 * description, link); a bitmap image goes as a PNG through the FileProvider set in PlatformConfig
 * (by default the app's "<package>.fileprovider"). The listener hears onError when the platform's
 * app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        try {
            if (activity.getPackageManager().getLaunchIntentForPackage(platform.getAppPackage()) == null) {
                throw new IllegalStateException(platform + " app is not installed");
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage());
            // The thumbs set on a UMWeb or UMImage are never sent here, whereas UMeng puts a web
            // page's thumb in the platform's share card.
            if (web != null) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
                intent.putExtra(Intent.EXTRA_TEXT, (web.description == null ? "" : web.description + "\n") + web.url);
            } else if (image.bitmap != null) {
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_SUBJECT, image.title);
                intent.putExtra(Intent.EXTRA_STREAM, savePng(image.bitmap));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, image.url);
            }
            if (listener != null) listener.onStart(platform);
            activity.startActivity(intent);
            // onResult comes as soon as the platform's app is started, before that app has done
            // anything, and onCancel is never called here; UMeng calls onResult, onError or
            // onCancel as the platform's app reports the share's end.
            if (listener != null) listener.onResult(platform);
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    private Uri savePng(Bitmap bitmap) throws IOException {
        File dir = new File(activity.getCacheDir(), "umeng_share");
        dir.mkdirs();
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String authority = PlatformConfig.fileProviders.get(platform);
        return FileProvider.getUriForFile(activity,
                authority != null ? authority : activity.getPackageName() + ".fileprovider", file);
    }
}
