package com.lanlevan.android_panoplayer.hotspotutil.view.Impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.core.PLImageLoaderQueue;
import com.lanlevan.android_panoplayer.core.QueueImageLoadingListener;
import com.lanlevan.android_panoplayer.core.barview.RoundProgressBar;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.lanlevan.android_panoplayer.hotspotutil.view.BitmapSwitcher;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "graphic" style: an image from "path". With "border" (left|top|right|bottom of the first
 * frame) the image is a two-frame sprite: the first frame shows while stopped or paused, the
 * second while started or resumed.
 */
public class HotpotGraphicStyleView extends AbsHotspotView implements QueueImageLoadingListener {

    String path;

    String border;

    ImageView imageview;

    BitmapSwitcher switcher;

    RoundProgressBar progressBar;

    public HotpotGraphicStyleView(PanoPlayerImpl panoplayer, Hotspot hotspot, String basePath) {
        super(panoplayer, hotspot, basePath);
        initHotViewsData();
    }

    @Override
    public void SetMaskProcess(int progress) {
        if (progress > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(TIMER_COUNT);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clickHotView() {
        super.clickHotView();
        if (eventType != null) {
            eventType.eventTargChange(state == UIState.Start || state == UIState.Resume ? UIState.Stop : UIState.Start);
        }
    }

    @Override
    public void onStateChange(UIState state) {
        this.state = state;
        showFrame();
    }

    private void showFrame() {
        if (switcher != null) {
            imageview.setImageBitmap(state == UIState.Start || state == UIState.Resume
                    ? switcher.getRightBitmap() : switcher.getLeftBitmap());
        }
    }

    private void initHotViewsData() {
        try {
            JSONObject obj = new JSONObject(hotspot.stylearg);
            if (obj.has("path")) {
                path = PanoPlayerUrl.filterUrl(obj.getString("path"), basePath);
                if (path.equals(""))
                    path = null;
            }
            if (obj.has("border")) {
                border = obj.getString("border");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hotspot.copyhidden = hotspot.hidden;

        imageview = new ImageView(getContext());
        addView(imageview, new RelativeLayout.LayoutParams(-2, -2));

        progressBar = new RoundProgressBar(getContext());
        progressBar.setCricleColor(Color.DKGRAY);
        progressBar.setTextSize(ProgressBarTextSize_DEF);
        progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);
        progressBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ProgressBarSize_DEF, ProgressBarSize_DEF);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, params);

        if (path != null) {
            new PLImageLoaderQueue(this).addqueue(path).start();
        }
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        if (url == null || !url.equals(path)) {
            return;
        }
        Bitmap frame = bitmap;
        if (!TextUtils.isEmpty(border)) {
            switcher = new BitmapSwitcher(bitmap, border);
            frame = switcher.getLeftBitmap();
        }
        if (frame == null) {
            return;
        }
        float factor = hotspot.scale != 0 ? hotspot.scale : 1;
        sw = (int) dpToPx(frame.getWidth() * factor);
        sh = (int) dpToPx(frame.getHeight() * factor);
        changSW = sw;
        imageview.setLayoutParams(new RelativeLayout.LayoutParams(sw, sh));
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setImageBitmap(frame);
        showFrame();
    }

    @Override
    public void onLoadingError(String url, View view, FailReason failReason) {
    }
}
