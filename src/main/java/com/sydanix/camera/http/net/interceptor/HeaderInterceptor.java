/*
 * Adds headers to each request from the shared ReqParams map after first merging in the
 * constructor's parameters. The merge writes into the shared map itself, so those entries stay
 * there. Later requests through any interceptor that reads that map, ParamsInterceptor included,
 * send them too.
 */
package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.ReqParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private HashMap<String, String> params;

    public HeaderInterceptor(HashMap params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // ---Add data for the unified transmission for all ---/
        ReqParams refreshHeader = ReqParams.getInstance();

        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder();

        Map<String, Object> hashMap = refreshHeader.refreshParamsMap();

        Request request = null;

        HashMap<String, String> map = this.params;
        if (map != null && map.size() > 0) {
            // add private set params
            hashMap.putAll(this.params);
        }

        for (Map.Entry<String, Object> items : hashMap.entrySet()) {
            // addHeader appends rather than replaces, so a name already on the request is sent
            // twice. Values pass through String.valueOf, so a null value becomes the text null.
            builder.addHeader(items.getKey(), String.valueOf(items.getValue()));
        }

        request = builder.method(originalRequest.method(), originalRequest.body()).build();

        return chain.proceed(request);
    }
}
