/*
 * Holds one lazily created OkHttpClient.Builder preset with 30-second connect, read and write
 * timeouts plus the shared params and logging interceptors, so clients can be built from a common
 * setup. getInstance uses double-checked locking on the class with a volatile field, so concurrent
 * first calls make a single manager. getBuilder returns the same mutable builder each time, so a
 * change made through it is seen by every later caller.
 */
package com.sydanix.camera.http.net.rx;

import com.sydanix.camera.http.net.interceptor.LoggingInterceptor;
import com.sydanix.camera.http.net.interceptor.ParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 单例封装OkHttpClient.Builder，网络相关的配置如超时统一管理，添加拦截器在此处。
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";

    private static volatile OkHttpClientManager instance;
    private OkHttpClient.Builder builder;

    private OkHttpClientManager() {
        builder = new OkHttpClient.Builder()
                //设置超时
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                //添加公共参数拦截器
                .addInterceptor(ParamsInterceptor.getInstance())
                //添加打印拦截器
                .addInterceptor(LoggingInterceptor.getInstance());
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null){
            synchronized (OkHttpClientManager.class){
                // The second check inside the lock stops a thread that waited on the monitor from
                // replacing the instance another thread just made.
                if (instance == null){
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder getBuilder() {
        return builder;
    }
}
