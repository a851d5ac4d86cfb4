/*
 * Adapts Glide to the EasyPhotos ImageEngine interface as a lazily created, process-wide
 * singleton. Each method starts a Glide request tied to the given context. The display methods
 * load into the ImageView asynchronously; all of them cross-fade except loadGifAsBitmap, which
 * shows the GIF as a still bitmap. getCacheBitmap is the only method that blocks, returning the
 * decoded Bitmap directly.
 */
package com.sydanix.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * @desc 图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a reference to a GlideEngine that is only partly constructed.
     */
    private static volatile GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri path, int width, int height) throws Exception {
        // Blocks until the image is decoded at width by height, and rethrows load failures. It
        // must run off the main thread, because Glide rejects blocking get calls made there.
        return Glide.with(context).asBitmap().load(path).submit(width, height).get();
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadMusicPic(@NonNull Context context, @NonNull int data, @NonNull ImageView imageView) {
        // Glide treats the int model as an Android resource ID.
        Glide.with(context).load(data).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

}
