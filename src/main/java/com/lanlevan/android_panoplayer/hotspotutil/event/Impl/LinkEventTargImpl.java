/*
 * Switches to another panorama: parseEventTargJson reads "target" from the JSON passed in, and
 * each state change with a non-empty target starts an eased field-of-view animation and loads that
 * panorama with the current view mode and the player's options. The hotspot listener then receives
 * the target.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkEventTargImpl extends AbsEventType {

    /**
     * Null until a JSON object with a "target" key is parsed; while empty, eventTargChange does
     * nothing.
     */
    String target = null;

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {

        if(!TextUtils.isEmpty(target)){

            List<PanoPlayerOption> list =  mpanoplayer.getOptions();

            mpanoplayer.setAnimationFov(-40,1,EaseTypes.CircEaseOuts);

            // Also refreshes the shared viewmodel_tmp so it matches the mode the new panorama is
            // loaded in.
            PanoViewMode mode = viewmodel_tmp=mpanoplayer.getCurrentPanoViewMode();
            mpanoplayer.loadPano(target,mode,list);

            if(mpanoplayer.getHotpotListener()!=null)
                mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot,target);
        }

    }

    @Override
    public void parseEventTargJson(String json) {

        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("target")) {
                target = jsonObj.getString("target");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
