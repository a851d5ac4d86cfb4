package com.sydanix.camera.data.Message;

public class AppMessage extends com.lannotix.mobilecam.data.Message.AppMessage {
    private static final int SYDANIX_MESSAGE = 8192;

    /**
     * Codes run from 8193 to 8197; new ones should take SYDANIX_MESSAGE + 6 upward so none repeat.
     */
    public static final int MESSAGE_CAMERA_CONNECTING_START_FOR_MAIN = SYDANIX_MESSAGE + 1;
    public static final int MESSAGE_POPUP_WINDOW = SYDANIX_MESSAGE + 2;
    public static final int MESSAGE_CAMERA_CONNECTING_PROCESSING = SYDANIX_MESSAGE + 3;
    public static final int MESSAGE_REFRESH_TXT_LINK_STATUS = SYDANIX_MESSAGE + 4;
    public static final int MESSAGE_NAVIGATION_TO_LOCAL_PB = SYDANIX_MESSAGE + 5;

}
