/*
 * Stand-in for the Google VR SDK's video widget listener (not served): events of VrVideoView.
 */
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onNewFrame() {
    }
}
