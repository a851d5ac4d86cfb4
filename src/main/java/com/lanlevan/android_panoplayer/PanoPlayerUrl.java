/*
 * Resolves a playback configuration from one of three sources and reports it through a callback.
 * ParserManagerData tries the XML text first, then downloads and parses the XML url, and last
 * falls back to a ManagerData already held. The two filterUrl helpers prefix base paths onto
 * addresses.
 */
package com.lanlevan.android_panoplayer;

import android.text.TextUtils;

import com.lanlevan.android_panoplayer.configuration.ManagerDataParserXML;
import com.lanlevan.android_panoplayer.core.HttpURLDown;
import com.lanlevan.android_panoplayer.data.ManagerData;

/**
 * <p/>
 * 初始化播放数据
 */
public class PanoPlayerUrl {

    /**
     * panoplayer.xml 地址
     */
    private String xmlurl = "";

    /**
     * panoplayer.xml 内容
     */
    private String xmlstring;

    private ManagerData managerData;


    /**
     * 文件基本路径
     */
    private String basePath;

    /**
     * 地址过滤：以 / 或 \ 开头的地址加上基本路径
     *
     * @param url
     * @param basePath
     * @return
     */
    public static final String filterUrl(String url, String basePath) {
        if (url.startsWith("/") || url.startsWith("\\"))
            url = basePath + url;
        return url;
    }

    /**
     * 地址过滤
     *
     * @param managerData
     * @param url
     * @return
     */
    public static final String filterUrl(ManagerData managerData, String url) {
        // Prefixes any url with no separator added, e.g. basePath "dir/" and "a.jpg" give
        // "dir/a.jpg"; null data or an empty basePath returns url as given.
        if (managerData != null && !TextUtils.isEmpty(managerData.basePath))
            url = managerData.basePath + url;
        return url;
    }


    /**
     * 解析 ManagerData
     *
     * @param callBack
     */
    public void ParserManagerData(final PanoPlayerParserCallBack callBack) {

        // Each call starts a new thread, and the callback runs on it, so callers must move UI work
        // to the main thread as playByXml does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ManagerDataParserXML managerDataParserXML = new ManagerDataParserXML();
                ManagerData _managerData = null;
                if (!TextUtils.isEmpty(xmlstring))
                    _managerData = managerDataParserXML.configureManagerData(xmlstring, basePath);
                else if (!TextUtils.isEmpty(xmlurl)) {
                    // Blocking download; it is fine here only because this runs off the main
                    // thread.
                    String httpdata = HttpURLDown.syncRequest(xmlurl);

                    _managerData = managerDataParserXML.configureManagerData(httpdata, basePath);
                } else if (managerData != null)
                    _managerData = managerData;

                // A null result from every source, including when none is set, is reported through
                // onFailure.
                if (_managerData != null)
                    callBack.onSuccess(_managerData);
                else
                    callBack.onFailure();
            }
        }).start();
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setXmlUrl(String url) {
        xmlurl = url;
    }

    public void setXmlContent(String xmlstring) {
        this.xmlstring = xmlstring;
    }

    public interface PanoPlayerParserCallBack {
        void onSuccess(ManagerData managerData);

        void onFailure();
    }


}
