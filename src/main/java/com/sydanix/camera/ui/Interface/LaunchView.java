/*
 * Declares the calls a launch screen exposes: popping all fragments, opening a popup, setting the
 * camera slot adapter, toggling views, and showing link status.
 */
package com.sydanix.camera.ui.Interface;

import com.sydanix.camera.ui.adapter.CameraSlotAdapter;

public interface LaunchView {

    void fragmentPopStackOfAll();

    void startPopupWindow();

    void setListViewAdapter(CameraSlotAdapter adapter);

    void setBackBtnVisibility(boolean bool);

    void setLaunchSettingFrameVisibility(int visibility);

    void setLaunchLayoutVisibility(int visibility);

    void refreshLinkStatus(String status);

}
