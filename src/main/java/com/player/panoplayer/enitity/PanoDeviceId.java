/*
 * Maps numeric device codes to named constants. Each constant keeps its code in deviceId, and
 * values(int) turns a raw code back into a constant.
 */
package com.player.panoplayer.enitity;

public enum PanoDeviceId {
    PanoDeviceId_UNKNOW(-1),
    PanoDeviceId_2_1(0),
    PanoDeviceId_SPHERE_800(1),
    PanoDeviceId_SPHERE_S(11),
    PanoDeviceId_482(101),
    PanoDeviceId_SPHERE_360(360),
    PanoDeviceId_TWO_SPHERE(2000),
    PanoDeviceId_SPHERE_DETU_TWINS(2002),
    PanoDeviceId_SPHERE_THETAS(2003),
    PanoDeviceId_SPHERE_INSTA_360(2004),
    PanoDeviceId_SPHERE_Real3D(2005),
    PanoDeviceId_SPHERE_DETU_F4(4001),
    PanoDeviceId_SPHERE_DETU_M1(4003);

    /**
     * Holds the numeric code given at declaration, such as 4001 for PanoDeviceId_SPHERE_DETU_F4.
     * It is not the ordinal, so reordering the constants leaves it unchanged.
     */
    public int deviceId;

    PanoDeviceId(int id) {
        this.deviceId = id;
    }
    /**
     * Looks up by code, not by ordinal. For example, values(11) returns PanoDeviceId_SPHERE_S,
     * while any code without a case, such as -1 or 7, falls to the default and returns
     * PanoDeviceId_UNKNOW rather than null.
     */
    public static PanoDeviceId values(int id) {
        switch (id) {
            case 0:
                return PanoDeviceId_2_1;
            case 1:
                return PanoDeviceId_SPHERE_800;
            case 11:
                return PanoDeviceId_SPHERE_S;
            case 101:
                return PanoDeviceId_482;
            case 360:
                return PanoDeviceId_SPHERE_360;
            case 2002:
                return PanoDeviceId_SPHERE_DETU_TWINS;
            case 2003:
                return PanoDeviceId_SPHERE_THETAS;
            case 2004:
                return PanoDeviceId_SPHERE_INSTA_360;
            case 2005:
                return PanoDeviceId_SPHERE_Real3D;
            case 4001:
                return PanoDeviceId_SPHERE_DETU_F4;
            case 4003:
                return PanoDeviceId_SPHERE_DETU_M1;
            default:
                return PanoDeviceId_UNKNOW;
        }
    }
}
