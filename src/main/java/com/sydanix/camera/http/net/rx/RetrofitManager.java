/*
 * Turns a Retrofit service interface into an implementation bound to a base URL and an OkHttp
 * client. The default constructor reuses the builders shared through RetrofitBuilder and
 * OkHttpClientManager. The int constructor keeps the shared Retrofit builder but makes a fresh
 * OkHttp builder with that timeout. The String constructor makes both builders fresh for the given
 * URL. Each get...Client method builds a client, may copy it to add a disk cache or 60-second
 * timeouts, attaches Gson conversion and an RxJava2 adapter that subscribes on the io scheduler,
 * then creates the service; setHeader must run before them to take effect.
 */
package com.sydanix.camera.http.net.rx;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydanix.camera.http.net.interceptor.CacheInterceptor;
import com.sydanix.camera.http.net.interceptor.HeaderInterceptor;
import com.sydanix.camera.http.net.interceptor.LoggingInterceptor;
import com.sydanix.camera.http.net.interceptor.ParamsInterceptor;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 完成具体BASE_URL地址与Service的绑定。
 */

public class RetrofitManager {

    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder builder;
    /**
     * Writes null fields into JSON rather than dropping them; every converter added here uses it.
     */
    private Gson mGson;


    public <T> T getDefaultClient(
            Class<T> clazz) {
        OkHttpClient okHttpClient = builder.build();
        // build() then newBuilder() works on a copy, so the client, converter and adapter are
        // added to the copy and the shared Retrofit builder stays as it was.
        Retrofit retrofit = retrofitBuilder.build().newBuilder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        return retrofit.create(clazz);
    }


    public <T> T getCacheClient(
            Class<T> clazz,
            File cacheDir) {
        // The cache holds 1024 * 1024 * 10 = 10,485,760 bytes in cacheDir; CacheInterceptor is a
        // network interceptor, so it runs only for requests that reach the network, not for
        // responses served from the cache.
        OkHttpClient okHttpClient = builder.build().newBuilder()
                .cache(new Cache(cacheDir, 1024 * 1024 * 10))
                .addNetworkInterceptor(new CacheInterceptor())
                .build();
        Retrofit retrofit = retrofitBuilder.build().newBuilder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        return retrofit.create(clazz);
    }


    public <T> T getLongTimeClient(
            Class<T> clazz) {
        // With the default constructor, builder is the instance held by OkHttpClientManager, so
        // these calls go to a copy of that shared instance.
        OkHttpClient okHttpClient = builder.build().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = retrofitBuilder.build().newBuilder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        return retrofit.create(clazz);
    }

    /**
     * Swaps builder for a copy before adding interceptors, so the shared OkHttpClientManager
     * builder is left as it was. The logging interceptor is added after the header one, so it runs
     * on the request once the headers are in. Returns this so a get...Client call can follow.
     */
    public RetrofitManager setHeader(HashMap headers) {
        builder = builder.build().newBuilder();
        builder.addInterceptor(new HeaderInterceptor(headers));
        builder.addInterceptor(LoggingInterceptor.getInstance());
        return this;
    }

    /**
     * outTime is in seconds and applies to connect, read and write; this builder gets none of the
     * params or logging interceptors.
     */
    public RetrofitManager(int outTime) {
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        retrofitBuilder = RetrofitBuilder.getInstance().getBuilder();
        builder = new OkHttpClient.Builder()
                //设置超时
                .connectTimeout(outTime, TimeUnit.SECONDS)
                .readTimeout(outTime, TimeUnit.SECONDS)
                .writeTimeout(outTime, TimeUnit.SECONDS);
    }

    public RetrofitManager() {
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        retrofitBuilder = RetrofitBuilder.getInstance().getBuilder();
        // Both builders are the shared singletons; the get...Client methods only build from them,
        // so they leave these builders unchanged.
        builder = OkHttpClientManager.getInstance().getBuilder();
    }

    // 根据不同的url创建不同的动态服务
    public RetrofitManager(String url) {
        // TextUtils.isEmpty is true for null as well as "", and returning here leaves mGson,
        // retrofitBuilder and builder null, so any later get...Client call on this object throws
        // NullPointerException.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mGson = new GsonBuilder()
                .serializeNulls()
                .create();
        // A fresh Retrofit builder, so this URL does not reach the shared one held by
        // RetrofitBuilder.
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(url);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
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
}
