/*
 * Declares two Retrofit endpoints returning RxJava Flowables: getToken posts grant type, client id
 * and secret as form fields and parses a TokenBean; getWxPay posts with no parameters and parses a
 * WxPayBean.
 */
package com.sydanix.camera.http.server;

import com.sydanix.camera.http.net.bean.TokenBean;
import com.sydanix.camera.http.net.bean.WxPayBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {

    @FormUrlEncoded
    @POST("/oauth2/v3/token")
    Flowable<TokenBean> getToken(
            @Field("grant_type") String type,
            @Field("client_id") String id,
            @Field("client_secret") String secret
    );

    @POST("/api/pay/wxpay_test")
    Flowable<WxPayBean> getWxPay();
}
