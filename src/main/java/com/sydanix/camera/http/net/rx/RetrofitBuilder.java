/*
 * Eagerly creates one static Retrofit.Builder that RetrofitManager reads through the
 * package-private getBuilder; setBaseUrl writes into it, so the URL must be set before any client
 * built from it.
 */
package com.sydanix.camera.http.net.rx;

import retrofit2.Retrofit;

/**
 * 单例封装Retrofit，统一管理BASE_URL地址或其他配置。
 */
public class RetrofitBuilder {

    private static Retrofit.Builder builder;

    private static final RetrofitBuilder ourInstance = new RetrofitBuilder();

    public static RetrofitBuilder getInstance() {
        return ourInstance;
    }

    public void setBaseUrl(String BASE_URL){
        builder.baseUrl(BASE_URL);
    }

    private RetrofitBuilder() {
        builder = new Retrofit.Builder();
    }

    Retrofit.Builder getBuilder() {
        return builder;
    }
}
