// Stand-in for the camera SDK's hand-over of a USB camera to its native transport (renamed iCatch
// SDK, com.evsalor; not served). There is no native transport on this host to hand it to.
package com.evsalor.reliant.core;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class UsbTransportBulkUtil {
    public static void updateConnection(UsbDeviceConnection connection) {
    }

    public static void updateInformationJellyBean(UsbDevice device) {
    }
}
