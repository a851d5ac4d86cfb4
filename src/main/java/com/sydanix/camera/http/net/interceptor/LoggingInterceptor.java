/*
 * Logs one line before each request is passed on down the chain and one after its response comes
 * back. A single shared instance serves every client it is added to.
 */
package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the answer's code and time.
 */
public class LoggingInterceptor implements Interceptor {
    private static final LoggingInterceptor instance = new LoggingInterceptor();

    public static Interceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.d("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Divides nanoseconds by 1,000,000 and truncates to whole ms, e.g. 2,750,000 ns logs as
        // 2ms. The time covers everything after this interceptor in the chain.
        LogUtil.d("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
