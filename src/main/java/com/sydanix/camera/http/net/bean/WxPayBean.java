/*
 * Data holder for a payment reply: an integer state and a nested result holding prepay id,
 * signature, app id, nonce and timestamp.
 */
package com.sydanix.camera.http.net.bean;

public class WxPayBean {

    public int state;
    public ResultBean result;

    public static class ResultBean {

        public String prepayid;
        public String sign;
        public String appid;
        public String noncestr;
        public String timestamp;
    }
}
