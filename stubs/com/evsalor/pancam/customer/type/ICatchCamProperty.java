// Stand-in for the camera SDK's property codes (renamed iCatch SDK, com.evsalor; not served): the
// codes of ICatchPancamProperty, with the values the stand-in camera keeps under each. The first
// ones are PTP's device property codes.
package com.evsalor.pancam.customer.type;

public final class ICatchCamProperty {
    /** 0 to 100. */
    public static final int BATTERY_LEVEL = 0x5001;
    /** Width x height of a photo, such as "6080x3040". */
    public static final int IMAGE_SIZE = 0x5003;
    /** 1 auto, 2 daylight, 3 cloudy, 4 fluorescent, 5 incandescent. */
    public static final int WHITE_BALANCE = 0x5005;
    /** The camera's clock, "yyyyMMdd_HHmmss"; its files are named by it. */
    public static final int DATE_TIME = 0x5011;
    /** In tenths: 10 is 1.0x; the supported values run from the least to the most. */
    public static final int DIGITAL_ZOOM = 0x5016;
    /** Photos one capture takes; 1 is a single photo. */
    public static final int BURST_NUMBER = 0x5018;
    /** One of the MODE_ values; its supported values are the modes the camera has. */
    public static final int CAMERA_MODE = 0xD604;
    /** Size and frame rate of a video, such as "3840x1920 30fps". */
    public static final int VIDEO_SIZE = 0xD605;
    /** Seconds between the frames of a time-lapse. */
    public static final int TIMELAPSE_INTERVAL = 0xD606;
    /** Photos that still fit on the card. */
    public static final int REMAIN_PHOTOS = 0xD607;
    /** Seconds of video that still fit on the card. */
    public static final int REMAIN_RECORDING_SECONDS = 0xD608;
    /** The model, such as "A6S". */
    public static final int PRODUCT_NAME = 0xD609;

    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_TIMELAPSE = 42;

    private ICatchCamProperty() {
    }
}
