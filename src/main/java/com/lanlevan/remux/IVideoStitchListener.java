/*
 * Callbacks that receive a stitching result code and integer progress updates.
 */
package com.lanlevan.remux;

public interface IVideoStitchListener {

 void onVideoStitchStateChanged(RetCode retCode);

 void onVideoStitchProgressChanged(int progress);

}
