package com.lannotix.mobilecam.MyCamera;

import com.evsalor.pancam.customer.ICatchPancamProperty;
import com.evsalor.pancam.customer.type.ICatchCamProperty;

import java.util.List;

/**
 * The camera's properties (ICatchCamProperty codes): its model, modes, settings and state.
 */
public class CameraProperties {
    private final ICatchPancamProperty property;

    CameraProperties(ICatchPancamProperty property) {
        this.property = property;
    }

    /** Whether the camera has this mode, such as 42 (time-lapse). */
    public boolean cameraModeSupport(int mode) {
        return getSupportedValues(ICatchCamProperty.CAMERA_MODE).contains(String.valueOf(mode));
    }

    public String getCameraName() {
        return getValue(ICatchCamProperty.PRODUCT_NAME);
    }

    /** The value, or null when the camera does not tell it. */
    public String getValue(int code) {
        return property.getCurrentPropertyValue(code);
    }

    /** The value as a number, or -1 when the camera does not tell it. */
    public int getIntValue(int code) {
        String value = getValue(code);
        return value == null ? -1 : Integer.parseInt(value);
    }

    public List<String> getSupportedValues(int code) {
        return property.getSupportedPropertyValues(code);
    }

    /** False when the camera refuses the value. */
    public boolean setValue(int code, String value) {
        return property.setPropertyValue(code, value);
    }
}
