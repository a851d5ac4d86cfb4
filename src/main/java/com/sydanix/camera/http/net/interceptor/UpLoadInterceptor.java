/*
 * Wraps the body of each request that has one in a CountingRequestBody built with the
 * constructor's listener, keeping the request's method and other fields. Requests without a body,
 * such as GET, proceed as they are.
 */
package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.util.CountingRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpLoadInterceptor implements Interceptor {

    private CountingRequestBody.Listener progressListener;

    public UpLoadInterceptor(CountingRequestBody.Listener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        //构建新的请求
        Request build = null;

        // 没有请求体时直接放行
        if (originalRequest.body() == null){
            return chain.proceed(originalRequest);
        } else {
            // Builder.method sets the verb and the body together, so the original verb is passed
            // back in alongside the wrapped body.
            build = originalRequest.newBuilder()
                    .method(originalRequest.method(), new CountingRequestBody(originalRequest.body(), progressListener))
                    .build();
        }

        return chain.proceed(build);
    }
}
