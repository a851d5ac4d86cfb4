package com.huawei.hms.videoeditor.screenrecord.data;

import android.content.Intent;

import com.huawei.hms.videoeditor.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The recording's foreground notification: its layout, the text view that shows the duration, its
 * icon, the intent that a tap on it starts, and the listeners of the layout's buttons by view id.
 * The default is the kit's own layout, which has no buttons.
 */
public class HVENotificationConfig {
    private Intent callingIntent;
    private int layoutId = R.layout.hve_record_notification;
    private int durationViewId = R.id.hve_record_duration;
    private int smallIcon = R.drawable.hve_record_notification_icon;
    private boolean customLayoutSet;
    private final Map<Integer, NotificationClickListener> actionList = new HashMap<>();

    /**
     * Called when the notification's button with this listener's view id is tapped.
     */
    public interface NotificationClickListener {
        void onClick();
    }

    public Intent getCallingIntent() {
        return callingIntent;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isCustomLayoutSet() {
        return customLayoutSet;
    }

    public int getDurationViewId() {
        return durationViewId;
    }

    public Map<Integer, NotificationClickListener> getActionList() {
        return actionList;
    }

    public int getSmallIcon() {
        return smallIcon;
    }
}
