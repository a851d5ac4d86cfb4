// Stand-in for the camera SDK's native USB transport (renamed iCatch SDK, com.evsalor; not served).
// No USB camera in mass-storage mode is attached on this host: the transport never starts.
package com.evsalor.reliant.core.jni;

public class JUsbTransportCore {
    public static boolean initMsdcScsi_Jni(String deviceName) {
        return false;
    }

    public static boolean release_Jni() {
        return true;
    }
}
