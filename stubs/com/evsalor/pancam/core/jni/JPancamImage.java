// Stand-in for the camera SDK's native image renderer (renamed iCatch SDK, com.evsalor; not served):
// a renderer that draws nothing. It takes the render target and the images it is given.
package com.evsalor.pancam.core.jni;

import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;

public class JPancamImage {
    public static boolean clear_Jni(int sessionID) {
        return true;
    }

    public static boolean enableRender_Jni(int sessionID, int surfaceID) throws IchInvalidSessionException, IchInvalidArgumentException {
        return true;
    }

    /** The id of the renderer. */
    public static int enableGLRender_Jni(int sessionID, int strategy) throws IchInvalidSessionException, IchInvalidArgumentException {
        return sessionID;
    }

    public static boolean update_Jni(int sessionID, int format, int width, int height, byte[] buffer, int size, float duration) {
        return buffer != null && size <= buffer.length;
    }
}
