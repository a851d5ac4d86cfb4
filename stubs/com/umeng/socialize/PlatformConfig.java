/*
 * Stand-in for UMeng share (com.umeng.umsdk:share-core), which no registry serves: the app keys
 * and FileProvider authorities of the share platforms.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);
    static final Map<SHARE_MEDIA, String> fileProviders = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        appIds.put(SHARE_MEDIA.WEIXIN, appId);
        appIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setWXFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.WEIXIN, authority);
        fileProviders.put(SHARE_MEDIA.WEIXIN_CIRCLE, authority);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.QQ, appId);
        appIds.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setQQFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.QQ, authority);
        fileProviders.put(SHARE_MEDIA.QZONE, authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        appIds.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setSinaFileProvider(String authority) {
        fileProviders.put(SHARE_MEDIA.SINA, authority);
    }
}
