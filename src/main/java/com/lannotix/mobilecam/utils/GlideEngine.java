/*
 * Supplies the image picker with Glide-based loading through one shared instance that a holder
 * class creates lazily. Every load is skipped unless ActivityCompatHelper.assertValidRequest
 * accepts the context. Grid cells also get a remark label. The item's path is reduced to a group
 * by SPKey.getRemarkGroup and cached per url in remarkMap, and the label text is read from MMKV
 * under SPKey.REMARK_NAME_PREFIX plus that group.
 */
package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sydanix.mobilecam.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.widget.SquareRelativeLayout;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Objects;

public class GlideEngine implements ImageEngine {
    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Nothing is loaded when ActivityCompatHelper.assertValidRequest(context) returns false; the
        // same gate guards every method here.
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context)
                    .load(url).override(maxWidth, maxHeight)
                    .into(imageView);
        }
    }

    /**
     * Loads a bitmap for an album cover. sizeMultiplier 0.5 halves the 180×180 override, so the
     * request is sized about 90×90 before the center crop and the 8-pixel rounded corners are
     * applied.
     */
    @Override
    public void loadAlbumCover(@NonNull Context context, String url, ImageView imageView) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(180, 180)
                    .sizeMultiplier(0.5f)
                    .transform(new CenterCrop(), new RoundedCorners(8))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(imageView);
        }
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            if (imageView.getParent() instanceof SquareRelativeLayout) {
                final TextView tvMediaRemark = ((SquareRelativeLayout) imageView.getParent()).findViewById(R.id.tv_media_remark);
                // A cell layout without tv_media_remark returns here, so no image is loaded into
                // that view either.
                if (tvMediaRemark == null) {
                    return;
                }

                String remarkName;
                // The cache stores the group, not the label text, so each url resolves its path
                // and group once, while the MMKV text is read again on every bind.
                if (remarkMap.containsKey(url)) {
                    remarkName = remarkMap.get(url);
                } else {
                    String path = ImageUtils.getRealPath(imageView.getContext(), url);
                    String remarkNameGroup = SPKey.getRemarkGroup(path);
                    // getRemarkGroup hands back the path itself when the file name has no group
                    // prefix, so equality means "no group", which is cached as the empty string.
                    if (Objects.equals(remarkNameGroup, path)) {
                        remarkName = "";
                        remarkMap.put(url, remarkName);
                    } else {
                        remarkName = remarkNameGroup;
                        remarkMap.put(url, remarkName);
                    }
                }

                // Example: a file named "12345678_123456_a.jpg" has group "12345678_123456", and
                // the label is whatever MMKV holds under "remark_name_12345678_123456"; an empty
                // group skips the lookup.
                String remarkNameText = "";
                if (!TextUtils.isEmpty(remarkName)) {
                    remarkNameText = MMKV.defaultMMKV().getString(SPKey.REMARK_NAME_PREFIX + remarkName, null);
                }

                // An empty or missing label hides the view with GONE, which also removes a label
                // left over from a recycled cell.
                if (!TextUtils.isEmpty(remarkNameText)) {
                    tvMediaRemark.setText(remarkNameText);
                    tvMediaRemark.setVisibility(View.VISIBLE);
                } else {
                    tvMediaRemark.setVisibility(View.GONE);
                }
            }

            Glide.with(context)
                    .load(url)
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(imageView);
        }

    }

    /**
     * Maps each url to its remark group; because the engine is a single shared instance, the map
     * is shared by every grid that uses it.
     */
    private final HashMap<String, String> remarkMap = new HashMap<>();

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }
}
