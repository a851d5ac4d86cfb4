/*
 * Declares the screen operations a preview presenter calls to drive the preview page. Getters
 * report the surface size, the zoom state and the settings menu's visibility, and setters switch
 * status icons, texts, buttons and panels. Icon setters take resource ids, text setters take
 * ready-made strings, and most visibility setters take an int visibility value.
 */
package com.lannotix.mobilecam.ui.Interface;

import android.graphics.Bitmap;

import com.lannotix.mobilecam.ui.adapter.SettingListAdapter;

/**
 * What the preview's logic (PreviewPresenterV2) does on its screen: status icons, sizes and
 * counts, the capture and mode buttons, the mode popup, the settings list and the zoom bar.
 */
public interface PreviewView {
    void dismissPopupWindow();

    /**
     * Returns a visibility value, not a boolean, matching what setSetupMainMenuVisibility takes.
     */
    int getSetupMainMenuVisibility();

    int getSurfaceViewHeight();

    int getSurfaceViewWidth();

    float getZoomViewMaxZoomRate();

    float getZoomViewProgress();

    void hideActionBar();

    void hideZoomView();

    void setActionBarTitle(int resId);

    void setAutoDownloadBitmap(Bitmap b);

    void setAutoDownloadVisibility(int visibility);

    /**
     * Unlike the other visibility setters, this one takes a boolean.
     */
    void setBackBtnVisibility(boolean visibility);

    void setBatteryIcon(int resId);

    void setBatteryStatusVisibility(int visibility);

    void setBurstStatusIcon(int resId);

    void setBurstStatusVisibility(int visibility);

    void setCaptureBtnBackgroundResource(int resId);

    void setCaptureBtnEnAbility(boolean enAbility);

    void setCaptureRadioBtnChecked(boolean checked);

    void setCaptureRadioBtnVisibility(int visibility);

    void setCarModeVisibility(int visibility);

    void setDelayCaptureLayoutVisibility(int visibility);

    void setDelayCaptureTextTime(String time);

    void setImageSizeInfo(String sizeInfo);

    void setImageSizeLayoutVisibility(int visibility);

    /**
     * These take floats, the zoom bar's bounds, while updateZoomViewProgress moves its position
     * and getZoomViewProgress reads it back.
     */
    void setMaxZoomRate(float rate);

    void setMinZoomRate(float rate);

    void setPanoramaTypeBtnSrc(int resId);

    void setPanoramaTypeBtnVisibility(int visibility);

    void setPvModeBtnBackgroundResource(int resId);

    void setPvModeBtnVisibility(int visibility);

    void setRecordingTime(String time);

    void setRecordingTimeVisibility(int visibility);

    void setRemainCaptureCount(String count);

    void setRemainRecordingTimeText(String time);

    /**
     * The adapter is built by the caller and handed in; the screen only shows it.
     */
    void setSettingMenuListAdapter(SettingListAdapter adapter);

    void setSetupMainMenuVisibility(int visibility);

    void setSlowMotionVisibility(int visibility);

    void setSupportPreviewTxvVisibility(int visibility);

    void setTimeLapseModeIcon(int resId);

    void setTimeLapseModeVisibility(int visibility);

    void setTimeLapseRadioBtnVisibility(int visibility);

    void setTimeLapseRadioChecked(boolean checked);

    void setUpsideVisibility(int visibility);

    void setVideoRadioBtnChecked(boolean checked);

    void setVideoRadioBtnVisibility(int visibility);

    void setVideoSizeInfo(String sizeInfo);

    void setVideoSizeLayoutVisibility(int visibility);

    void setWbStatusIcon(int resId);

    void setWbStatusVisibility(int visibility);

    void setWifiIcon(int resId);

    void setWifiStatusVisibility(int visibility);

    void showPopupWindow(int curMode);

    void showZoomView();

    void updateZoomViewProgress(float progress);
}
