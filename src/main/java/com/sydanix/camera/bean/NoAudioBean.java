/*
 * Plain data holder with the same path and URL fields as GetAudioBean.
 */
package com.sydanix.camera.bean;

public class NoAudioBean {

    public String path;
    public String url;
}
