/*
 * Stand-in for UMeng share (com.umeng.umsdk:share-core), which no registry serves: the set-up of
 * the share platforms. The FileProvider authorities are kept for image shares; the app keys are
 * taken and dropped, since handing a share to the platform's app needs none.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<SHARE_MEDIA, String> fileProviders = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.WEIXIN, authority);
        fileProviders.put(SHARE_MEDIA.WEIXIN_CIRCLE, authority);
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.QQ, authority);
        fileProviders.put(SHARE_MEDIA.QZONE, authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.SINA, authority);
    }
}
