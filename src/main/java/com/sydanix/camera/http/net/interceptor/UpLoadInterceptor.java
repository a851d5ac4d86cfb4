package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.util.CountingRequestBody;

import java.io.IOException;

import m.a0;
import m.g0;
import m.i0;

/**
 * Requests without a body pass through unchanged; others have their body wrapped so progress can
 * be counted.
 */
public class UpLoadInterceptor implements a0 {

    private CountingRequestBody.Listener progressListener;

    public UpLoadInterceptor(CountingRequestBody.Listener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public i0 intercept(a_2 chain) throws IOException {
        g0 originalRequest = chain.request();
        //构建新的请求
        g0 build = null;

        // 没有请求体时直接放行
        if (originalRequest.a() == null){
            return chain.d(originalRequest);
        } else {
            // The original body is wrapped in a CountingRequestBody that carries the listener.
            build = originalRequest.h()
                    .j(originalRequest.g(), new CountingRequestBody(originalRequest.a(), progressListener))
                    .b();
        }

        return chain.d(build);
    }
}
