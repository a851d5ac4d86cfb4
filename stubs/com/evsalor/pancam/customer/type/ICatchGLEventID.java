// Stand-in for the camera SDK's event ids (renamed iCatch SDK, com.evsalor; not served): what a
// camera tells without being asked (ICatchGLEvent), as the stand-in camera sends it.
package com.evsalor.pancam.customer.type;

public final class ICatchGLEventID {
    /** The battery level changed; value: the level, 0 to 100. */
    public static final int ICH_GL_EVENT_BATTERY_LEVEL_CHANGED = 1;
    /** The link to the camera is gone. */
    public static final int ICH_GL_EVENT_CONNECTION_DISCONNECTED = 2;
    /** A photo or recording found no room on the card. */
    public static final int ICH_GL_EVENT_SDCARD_FULL = 19;
    /** The card was taken out. */
    public static final int ICH_GL_EVENT_SDCARD_REMOVED = 20;
    /** The battery fell below 10 %; value: the level. */
    public static final int ICH_GL_EVENT_BATTERY_LOW = 74;

    private ICatchGLEventID() {
    }
}
