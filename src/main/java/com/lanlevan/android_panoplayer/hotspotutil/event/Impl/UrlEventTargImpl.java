package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web link: a tap hands the "target" URL of eventarg to the app's hotspot listener, which opens
 * it.
 */
public class UrlEventTargImpl extends AbsEventType {

    String target = null;

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {
        if (!TextUtils.isEmpty(target) && mpanoplayer.getHotpotListener() != null) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot, target);
        }
    }

    @Override
    public void parseEventTargJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("target")) {
                target = jsonObj.getString("target");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
