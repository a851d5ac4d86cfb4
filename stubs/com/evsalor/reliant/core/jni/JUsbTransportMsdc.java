// Stand-in for the camera SDK's native SCSI commands to a USB camera (renamed iCatch SDK,
// com.evsalor; not served). No USB camera is attached on this host: every command fails with -1.
package com.evsalor.reliant.core.jni;

import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class JUsbTransportMsdc {
    private static final int NO_DEVICE = -1;

    public static int executeScsiCommand_Jni(ICatchScsiCommandInfo command, byte[] buffer) {
        return NO_DEVICE;
    }

    public static int switchToPreview_Jni() {
        return NO_DEVICE;
    }

    public static int switchToPlayback_Jni() {
        return NO_DEVICE;
    }

    public static int getCurrentMode_Jni() {
        return NO_DEVICE;
    }
}
