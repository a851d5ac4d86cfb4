/*
 * Data holder pairing a string with a nested object of payment request fields, such as app_id,
 * method, sign and timestamp, all stored as strings.
 */
package com.sydanix.camera.http.net.bean;

public class AliPayBean {

    public String str;
    public ObjBean obj;

    public static class ObjBean {

        public String app_id;
        public String biz_content;
        public String charset;
        public String format;
        public String method;
        public String notify_url;
        public String sign;
        public String sign_type;
        public String timestamp;
        public String version;
        public String alipay_sdk;
    }
}
