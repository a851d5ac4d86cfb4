package com.sydanix.camera.http.net.rx;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydanix.camera.http.net.interceptor.CacheInterceptor;
import com.sydanix.camera.http.net.interceptor.HeaderInterceptor;
import com.sydanix.camera.http.net.interceptor.LoggingInterceptor;
import com.sydanix.camera.http.net.interceptor.ParamsInterceptor;

import e.a.e1.b_2;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import m.d0;
import m.g_2;

import p.t;
import p.w.a.h_2;
import p.x.a.a_2;

/**
 * 完成具体BASE_URL地址与Service的绑定。
 */

public class RetrofitManager {

    private t.b_2 retrofitBuilder;
    private d0.b_2 builder;
    private Gson mGson;


    /**
     * Uses the shared retrofitBuilder, whose base URL comes from RetrofitBuilder.setBaseUrl unless
     * the url constructor created a fresh one.
     */
    public <T> T getDefaultClient(
            Class<T> clazz) {
        d0 okHttpClient = builder.d();
        t retrofit = retrofitBuilder
                .i(okHttpClient)
                .b(a_2.g(mGson))
                .a(h_2.f(b_2.d()))
                .e();
        return retrofit.g(clazz);
    }


    public <T> T getCacheClient(
            Class<T> clazz,
            File cacheDir) {
        // The size passed with cacheDir is 1024 * 1024 * 10 = 10,485,760.
        d0 okHttpClient = builder
                .e(new g_2(cacheDir, 1024 * 1024 * 10))
                .b(new CacheInterceptor())
                .d();
        t retrofit = retrofitBuilder
                .i(okHttpClient)
                .b(a_2.g(mGson))
                .a(h_2.f(b_2.d()))
                .e();
        return retrofit.g(clazz);
    }


    public <T> T getLongTimeClient(
            Class<T> clazz) {
        // With the default constructor, builder is the instance held by OkHttpClientManager, so
        // these calls reach that shared instance.
        builder.i(60, TimeUnit.SECONDS)
                .C(60, TimeUnit.SECONDS)
                .I(60, TimeUnit.SECONDS);
        d0 okHttpClient = builder.d();
        t retrofit = retrofitBuilder
                .i(okHttpClient)
                .b(a_2.g(mGson))
                .a(h_2.f(b_2.d()))
                .e();
        return retrofit.g(clazz);
    }

    /**
     * Returns this so it can be chained before one of the get...Client methods; each call adds the
     * interceptors again.
     */
    public RetrofitManager setHeader(HashMap headers) {
        builder.a(new HeaderInterceptor(headers));
        builder.a(LoggingInterceptor.getInstance());
        return this;
    }

    /**
     * outTime is in seconds and goes to all three timeout calls; unlike the shared builder, this
     * one gets no params or logging interceptors.
     */
    public RetrofitManager(int outTime) {
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        retrofitBuilder = RetrofitBuilder.getInstance().getBuilder();
        builder = new d0.b_2()
                //设置超时
                .i(outTime, TimeUnit.SECONDS)
                .C(outTime, TimeUnit.SECONDS)
                .I(outTime, TimeUnit.SECONDS);
    }

    /**
     * Every instance made this way shares both the RetrofitBuilder builder and the
     * OkHttpClientManager builder.
     */
    public RetrofitManager() {
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        retrofitBuilder = RetrofitBuilder.getInstance().getBuilder();
        builder = OkHttpClientManager.getInstance().getBuilder();
    }

    // 根据不同的url创建不同的动态服务
    public RetrofitManager(String url) {
        // On a null or empty url all fields stay null, so any get...Client call then throws
        // NullPointerException.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        // A fresh builder, so this url leaves the shared one in RetrofitBuilder unchanged.
        retrofitBuilder = new t.b_2();
        retrofitBuilder.c(url);
        retrofitBuilder.b(a_2.g(mGson))
                .a(h_2.f(b_2.d()));
        builder = new d0.b_2()
                //设置超时
                .i(30, TimeUnit.SECONDS)
                .C(30, TimeUnit.SECONDS)
                .I(30, TimeUnit.SECONDS)
                //添加公共参数拦截器
                .a(ParamsInterceptor.getInstance())
                //添加打印拦截器
                .a(LoggingInterceptor.getInstance());

    }
}
