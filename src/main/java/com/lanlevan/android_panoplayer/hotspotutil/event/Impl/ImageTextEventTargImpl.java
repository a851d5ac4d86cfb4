/*
 * Hides the tapped hotspot and reveals the hotspot named by its "target" argument, which is read
 * from the hotspot's own eventarg JSON. The state passed to eventTargChange is ignored, so every
 * state change repeats the same swap and tells the hotspot listener with a null target.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event.Impl;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.event.AbsEventType;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextEventTargImpl extends AbsEventType {

    /**
     * Stays null if eventarg is empty, malformed or has no "target"; the reveal check then matches
     * nothing.
     */
    String target = null;

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {


        /*
        Change the state of the image text and set hidden to true
        - Iterate through the array of hotspots and set the target to hidden false
         */
        hotspot.copyhidden = true;
        if(mpanoplayer.getHotpotListener()!=null){
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot,null);
        }
        List<Hotspot> templist = mpanoplayer.currentPanoramaData.hotspotList;
        for(int i = 0;i<templist.size();i++){
            // Hotspots literally named "null" are skipped; the reveal check runs second, so a
            // target equal to the tapped hotspot's own name leaves it visible.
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

        // Hidden from parse time on; the json parameter is ignored and hotspot.eventarg is parsed
        // instead.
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
