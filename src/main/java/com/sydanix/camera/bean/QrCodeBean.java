/*
 * Plain data holder carrying a single QR code URL string.
 */
package com.sydanix.camera.bean;

public class QrCodeBean {

    public String QRCodeUrl;
}
