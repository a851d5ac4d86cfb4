package com.lanlevan.android_panoplayer.hotspotutil.event;

import android.graphics.PointF;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.ArrayList;
import java.util.List;

public class VrEventObjectManager {

    //Gaze time in milliseconds needed to trigger a hotspot
    public final int TIMER_COUNT  = 3000;

    public List<VrEventObject> vrEventObjectlist = new ArrayList<VrEventObject>();

    PanoPlayerImpl mpanoplayer;

    public VrEventObjectManager(PanoPlayerImpl player){

        mpanoplayer = player;
    }

    /**
     * Returns true only in VR modes, and only when the screen point maps to within 0.1 of this yaw
     * and pitch on both axes.
     */
    private boolean check(float yaw,float pitch,PanoViewMode mode,int x,int y) {

        if(PanoViewMode.VR_HORIZONTAL==mode||PanoViewMode.VR_VERTICAL==mode) {

            PointF ret = mpanoplayer.calDegByWinPointLeft(x, y);
            float tmp_yaw = ret.x;
            float tmp_pitch = ret.y;

            if (Math.abs(tmp_yaw - yaw) < 0.1f && Math.abs(tmp_pitch - pitch) < 0.1f) {

                return true;
            }
        }
        return false;
    }

    /**
     * Add a VR event, external call;
     * @param vo
     */
    public void addVrEvent(VrEventObject vo){
        vrEventObjectlist.add(vo);
    }

    /**
     * Clear VR events, external calls;
     */
    public void  clear(){
        if(vrEventObjectlist==null)
            return;
        if(vrEventObjectlist.size()!=0){
            // Removing the list from itself empties it, just as clear() would.
            vrEventObjectlist.removeAll(vrEventObjectlist);
        }
    }

    /**
     * Remove the VR event, called externally;
     * @param vo
     */
    public void removeVrEventListener(VrEventObject vo){
        for(int i= 0;i<vrEventObjectlist.size();i++){
            if(vrEventObjectlist.get(i)==vo){
                vrEventObjectlist.remove(vrEventObjectlist.get(i));
                break;
            }
        }
    }

    public   synchronized void  render( PanoViewMode mode){

        if(PanoViewMode.VR_HORIZONTAL == mode || PanoViewMode.VR_VERTICAL == mode){

            VrEventObject tmpvo = null ;
            VrEventObject _vo = null ;
            boolean active = false;
            //Event objects come in pairs, one per eye
            for (int i= 0;i<vrEventObjectlist.size();i+=2){

                // If the count is odd, the last object has no partner and is never timed.
                if(i + 1 >= vrEventObjectlist.size()){
                    //If there is no paired hotspot, end this loop
                    break;
                }

                tmpvo = vrEventObjectlist.get(i);
                _vo = vrEventObjectlist.get(i+1);
                if(tmpvo!=null){

                    int hight = 0;
                    if(tmpvo.hsvView.yoffset!=0){

                        //case： When the yoffset is updated in the panorama, the position of the calculation prompt still needs to be found using the distance taken from the panorama rotation axis
                        hight = (int)(mpanoplayer.getHeight()/2 - tmpvo.hsvView.yoffset); // The hotspot of the panorama is also the height of the prompt
                    }else {

                        hight = mpanoplayer.getHeight()/2;
                    }
                    // A quarter of the width is the centre of the left eye's half. Example: 1920
                    // gives 480. Only the left object's yaw and pitch are checked.
                    int width = mpanoplayer.getWidth()/4;//Introducing the position of the prompt on the left / right screen
                    active = check(tmpvo.yaw,tmpvo.pitch,mode,width,hight);
                    if(active){

                        // Zero means the object is not being timed. Setting the time here makes
                        // the first frame add 0 ms.
                        if(0==tmpvo.currenttime){
                            //Start timing on the first frame of gazing
                            tmpvo.currenttime = System.currentTimeMillis();
                        }

                        // currenttime is set again at the end of every frame, so this adds only
                        // the time since the last frame. With 16 ms frames, reaching 3000 takes
                        // about 188 frames.
                        tmpvo.process+=(System.currentTimeMillis()-tmpvo.currenttime);
                        _vo.process = tmpvo.process;

                        // Together with the next check, progress is kept only when both copyhidden
                        // and checkrange are false.
                        if(tmpvo.hsvView.getHotspot().copyhidden){
                            tmpvo.process = 0;
                            _vo.process = 0;
                        }
                        if(!tmpvo.hsvView.getHotspot().copyhidden&&tmpvo.hsvView.getHotspot().checkrange){
                            tmpvo.process = 0;
                            _vo.process = 0;
                        }
                        // Only the left object posts the click. The break also skips every later
                        // pair for this frame.
                        if(tmpvo.process>=TIMER_COUNT){

                            tmpvo.process = 0;
                            _vo.process = 0;
                            tmpvo.vrEventTimerCompleteHandler();
                            break;
                        }else{
                            //Method once for implementing event objects
                            tmpvo.vrEventTimerCallHandler();
                            _vo.vrEventTimerCallHandler();
                        }
                    }else {

                        tmpvo.vrEventTimerCancelHandler();
                        _vo.vrEventTimerCancelHandler();
                    }
                    // The right eye's copy shares the same start time, so both masks show the same
                    // progress.
                    tmpvo.currenttime = System.currentTimeMillis();
                    _vo.currenttime = tmpvo.currenttime;
                }
            }


        }else {
            //To judge a hotspot's time object, to reset the data
            for (int i= 0;i<vrEventObjectlist.size();i++) {
                // Outside VR modes, every object in the list, for both eyes, has its gaze progress
                // reset.
                vrEventObjectlist.get(i).vrEventTimerCancelHandler();
            }
        }

    }

}
