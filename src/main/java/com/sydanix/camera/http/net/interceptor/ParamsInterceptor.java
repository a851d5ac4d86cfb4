/*
 * Eagerly created singleton that copies every entry of the shared ReqParams map onto each request
 * as a header, keeping the request's method and body. The map is read at the moment each request
 * is made, so a change to it takes effect on the next request.
 */
package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.ReqParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头内插入公共参数信息
 */
public class ParamsInterceptor implements Interceptor {

    private static final ParamsInterceptor ourInstance = new ParamsInterceptor();

    public static ParamsInterceptor getInstance() {
        return ourInstance;
    }

    private ParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        ReqParams refreshHeader = ReqParams.getInstance();

        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder();

        Map<String, Object> hashMap = refreshHeader.refreshParamsMap();

        Request request = null;

        for (Map.Entry<String, Object> items : hashMap.entrySet()) {
            // Values are stringified with String.valueOf, and a header already on the request
            // under the same name is kept alongside the new one.
            builder.addHeader(items.getKey(), String.valueOf(items.getValue()));
        }

        request = builder.method(originalRequest.method(), originalRequest.body()).build();

        return chain.proceed(request);
    }
}
