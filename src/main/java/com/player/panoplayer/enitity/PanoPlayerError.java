/*
 * Lists player error kinds with numeric codes and parses a code carried as a string back into a
 * constant.
 */
package com.player.panoplayer.enitity;

public enum PanoPlayerError {
    LACK_CALIBRATION(0), //缺少标定
    PLAY_MANAGER_DATA_IS_EMPTY(1),
    SETTING_DATA_IS_EMPTY(2),
    PANORAMALIST_IS_EMPTY(3),
    PLAY_URL_IS_EMPTY(4),
    IMAGE_LOAD_ERROR(5);
    private int mErrorCode;
    PanoPlayerError(int code){
        this.mErrorCode=code;
    }

    /**
     * The string must hold a decimal integer, because Integer.parseInt throws
     * NumberFormatException otherwise. Codes 1 to 5 select their own constant, for example "3"
     * gives PANORAMALIST_IS_EMPTY, while 0 and any other number, such as "9" or "-1", give
     * LACK_CALIBRATION.
     */
    public static PanoPlayerError parseByString(String errorCodeStr){
        int errorCode=Integer.parseInt(errorCodeStr);
        PanoPlayerError playerError = LACK_CALIBRATION;
        switch (errorCode){
            case 1:
                playerError=PLAY_MANAGER_DATA_IS_EMPTY;
                break;
            case 2:
                playerError=SETTING_DATA_IS_EMPTY;
                break;
            case 3:
                playerError=PANORAMALIST_IS_EMPTY;
                break;
            case 4:
                playerError=PLAY_URL_IS_EMPTY;
                break;
            case 5:
                playerError=IMAGE_LOAD_ERROR;
                break;
            default:
                playerError=LACK_CALIBRATION;
        }
        return playerError;
    }
}
