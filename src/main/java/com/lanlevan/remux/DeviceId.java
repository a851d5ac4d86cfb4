/*
 * Device layouts, each paired with an integer code from 0 to 3, which is kept in deviceId.
 */
package com.lanlevan.remux;

public enum  DeviceId {
    TWO_FISHEYE(0),
    ONE_FISHEYE(1),
    FOUR_FISHEYE(2),
    FLAT_FISHEYE(3);

    DeviceId(int deviceId){this.deviceId = deviceId ;}

    int deviceId;
}
