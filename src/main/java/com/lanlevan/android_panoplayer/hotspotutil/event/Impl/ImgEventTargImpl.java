/*
 * Swaps a picture hotspot for another: eventTargChange hides the tapped hotspot and reveals the
 * hotspot named by "target", read from the hotspot's eventarg JSON. The state argument is not
 * checked, so any state change performs the same swap and notifies the hotspot listener with a
 * null target.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgEventTargImpl extends AbsEventType {

    /**
     * Null when eventarg is empty, malformed or lacks "target", in which case no hotspot is
     * revealed.
     */
    String target = null;

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {

        /*
        The state of the switch picture, set hidden to true
        - Iterate through the array of hotspots and set the target to hidden false
         */
        hotspot.copyhidden = true;
        if(mpanoplayer.getHotpotListener()!=null){
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot,null);
        }
        List<Hotspot> templist = mpanoplayer.currentPanoramaData.hotspotList;
        for(int i = 0;i<templist.size();i++){
            // Names equal to the string "null" never match; because the reveal check comes after
            // the hide check, a target naming the tapped hotspot itself leaves it shown.
            if(!templist.get(i).name.equals("null")&&templist.get(i).name.equals(hotspot.name)){
                templist.get(i).copyhidden= true;
            }
            if(!templist.get(i).name.equals("null")&&templist.get(i).name.equals(target)){
                templist.get(i).copyhidden= false;
            }
        }

    }

    @Override
    public void parseEventTargJson(String json) {
        // Starts hidden; the json argument is not used, only hotspot.eventarg.
        hotspot.copyhidden =true;
        try {
            if (!TextUtils.isEmpty(hotspot.eventarg)) {
                JSONObject jsonObj = new JSONObject(hotspot.eventarg);
                if (jsonObj.has("target")) {
                    target = jsonObj.getString("target");
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
