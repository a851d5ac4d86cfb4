/*
 * Holds one hotspot view's gaze state for the VR manager, which updates currenttime and process
 * each frame and calls the three handlers, each posting its view update to this object's Handler.
 */
package com.lanlevan.android_panoplayer.hotspotutil.event;

import android.os.Handler;

import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;

/***
 * Gaze timer state of a hotspot view in VR mode
 */

public class VrEventObject {


    public AbsHotspotView  hsvView;

    public long currenttime = 0;

    /**
     * Gaze time in milliseconds, shown on the view's mask as an int; the manager fires the click
     * at 3000.
     */
    public float process = 0;


    public float yaw = 0;

    public float pitch = 0;

    public boolean checkrange = false;

    /**
     * Bound to the looper of the constructing thread, so the view updates run there.
     */
    protected Handler handler = new Handler();

    public  VrEventObject(AbsHotspotView  view){

        this.hsvView = view;

        checkrange =  hsvView.getHotspot().checkrange;

    }



    public void vrEventTimerCallHandler(){

        handler.post(new Runnable() {
            @Override
            public void run() {
                //The task of performing time events
                hsvView.SetMaskProcess((int)process);
            }
        });

    }
    public void vrEventTimerCancelHandler(){

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Reset on the handler thread, after any progress update posted earlier.
                currenttime = 0;
                process = 0;
                hsvView.SetMaskProcess((int)process);

            }
        });


    }

    public void vrEventTimerCompleteHandler(){

        handler.post(new Runnable() {
            @Override
            public void run() {

                hsvView.clickHotView();
            }
        });
    }
}
