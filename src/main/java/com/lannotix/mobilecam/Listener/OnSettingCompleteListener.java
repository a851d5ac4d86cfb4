/*
 * Callbacks for when a settings step finishes; two of them pass an int save state.
 */
package com.lannotix.mobilecam.Listener;

public interface OnSettingCompleteListener {

    void onOptionSettingComplete();

    void onResetDoCaptureBtn(int saveState);

    void settingTimeLapseModeComplete(int saveState);

    void settingVideoSizeComplete();
}
