package com.lanlevan.android_panoplayer.hotspotutil.view.Impl;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.barview.RoundProgressBar;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "textpoint" style: a round point with an optional text label under it.
 * stylearg keys: "text", "bgcolor" (label background).
 */
public class HotpotDefaultStyleView extends AbsHotspotView {

    TextView textlabel;

    RoundProgressBar progressBar;

    public HotpotDefaultStyleView(PanoPlayerImpl panoplayer, Hotspot hotspot, String basePath) {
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
    }

    private void initHotViewsData() {
        String text = null;
        String bgcolor = null;
        try {
            JSONObject obj = new JSONObject(hotspot.stylearg);
            if (obj.has("text")) {
                text = obj.getString("text");
            }
            if (obj.has("bgcolor")) {
                bgcolor = withHash(obj.getString("bgcolor"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hotspot.copyhidden = hotspot.hidden;

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        View point = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke((int) dpToPx(2), Color.DKGRAY);
        point.setBackground(dot);
        container.addView(point, new LinearLayout.LayoutParams(ProgressBarSize_DEF / 2, ProgressBarSize_DEF / 2));

        textlabel = new TextView(getContext());
        textlabel.setTextColor(Color.WHITE);
        textlabel.setTextSize(14.0f);
        textlabel.setPadding((int) dpToPx(5), (int) dpToPx(2), (int) dpToPx(5), (int) dpToPx(2));
        if (text != null) {
            textlabel.setText(text);
            if (!TextUtils.isEmpty(bgcolor)) {
                try {
                    textlabel.setBackgroundColor(Color.parseColor(bgcolor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            textlabel.setVisibility(View.GONE);
        }
        container.addView(textlabel);
        addView(container, new RelativeLayout.LayoutParams(-2, -2));

        progressBar = new RoundProgressBar(getContext());
        progressBar.setCricleColor(Color.DKGRAY);
        progressBar.setTextSize(ProgressBarTextSize_DEF);
        progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);
        progressBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ProgressBarSize_DEF, ProgressBarSize_DEF);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, params);

        measure(0, 0);
        sw = getMeasuredWidth();
        sh = getMeasuredHeight();
        changSW = sw;
    }
}
