package com.sydanix.camera.utils;

/**
 * 签名信息
 */
public class AppSigning {
}
