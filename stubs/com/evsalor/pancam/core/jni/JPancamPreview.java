// Stand-in for the camera SDK's native preview (renamed iCatch SDK, com.evsalor; not served): it
// asks the session's camera to start and stop its live stream ("STREAM ON <request>", "STREAM OFF")
// and whether it streams ("STREAMING"). The camera keeps no stream controls and the stand-in
// renders nothing: the app plays the stream in its own panorama player, so no GL renderer, render
// surface, stream provider or thumbnail is offered.
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.PartialFrameInfo;
import com.evsalor.pancam.customer.ICatchPancamSession;

public class JPancamPreview {
    private static final int NONE = -1;

    private static String request(int sessionID, String command) {
        ICatchPancamSession session = ICatchPancamSession.getSession(sessionID);
        return session == null ? null : session.request(command);
    }

    public static int getStreamControl_Jni(int sessionID) {
        return NONE;
    }

    public static int getStreamPublish_Jni(int sessionID) {
        return NONE;
    }

    public static int getStreamStablization_Jni(int sessionID) {
        return NONE;
    }

    public static boolean start_Jni(int sessionID, String params, boolean isContinue, int transTimeout, boolean videoEnable, boolean audioEnable) {
        return request(sessionID, "STREAM ON " + params) != null;
    }

    public static boolean stop_Jni(int sessionID) {
        return request(sessionID, "STREAM OFF") != null;
    }

    public static boolean stop_Jni(int sessionID, int timeout) {
        return stop_Jni(sessionID);
    }

    public static boolean isStreamingOn_Jni(int sessionID) {
        return "1".equals(request(sessionID, "STREAMING"));
    }

    public static int enableGLRender_Jni(int sessionID, int strategy) {
        return NONE;
    }

    public static boolean enableRender_Jni(int sessionID, int surfaceID) {
        return false;
    }

    public static int disableRender_Jni(int sessionID) {
        return NONE;
    }

    public static PartialFrameInfo getThumbnail_Jni(int sessionID, int quality, byte[] buffer, int size) {
        return null;
    }
}
