package com.sydanix.camera.http.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import m.a0;
import m.g0;
import m.i0;

public class CacheInterceptor implements a0 {
    @Override
    public i0 intercept(a_2 chain) throws IOException {
        g0 request = chain.request();
        i0 response = chain.d(request);
        String cacheControl = request.b()+"";
        if (TextUtils.isEmpty(cacheControl)) {
            // The fallback applies only when the text above is empty; 3600 seconds is one hour.
            cacheControl = "public, max-age=3600";
        }
        return response.G()
                .i("Cache-Control", cacheControl)
                .q("Pragma").c();
    }
}
