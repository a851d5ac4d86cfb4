package com.sydanix.camera.http.server;

import com.sydanix.camera.http.net.bean.TokenBean;
import com.sydanix.camera.http.net.bean.WxPayBean;

import e.a.l;

import p.y.c_2;
import p.y.e_2;
import p.y.o_2;

public interface UserService {

    /**
     * The three arguments are sent under the names grant_type, client_id and client_secret, in
     * that order.
     */
    @e_2
    @o_2("/oauth2/v3/token")
    l<TokenBean> getToken(
            @c_2("grant_type") String type,
            @c_2("client_id") String id,
            @c_2("client_secret") String secret
    );

    @o_2("/api/pay/wxpay_test")
    l<WxPayBean> getWxPay();
}
