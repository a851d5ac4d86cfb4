/*
 * Public settings for a GLES render pass: texture and panorama sizes, output options, calibration
 * text and the device id, all set directly.
 */
package com.lanlevan.remux;

public class GlesRenderParam {

     public int textureWidth;
     public int textureheight;
     public int[]  lineSize = new int[3];
     public boolean isUseFbo;
     public boolean isYuvOutput;
     public int panoWidth;
     public int panoHeight;

     public String calibration;
     public int deviceId;

     public boolean isReWind;


}
