package com.sydanix.camera.http.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // CacheControl.toString gives the directive text, and it is empty when the request set
        // none. A request sent with no-cache therefore yields a no-cache response.
        String cacheControl = request.cacheControl()+"";
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = "public, max-age=3600";
        }
        return response.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma").build();
    }
}
