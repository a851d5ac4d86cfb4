package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.ReqParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import m.a0;
import m.g0;
import m.i0;

public class HeaderInterceptor implements a0 {
    private HashMap<String, String> params;

    public HeaderInterceptor(HashMap params) {
        this.params = params;
    }

    @Override
    public i0 intercept(a_2 chain) throws IOException {
        // ---Add data for the unified transmission for all ---/
        ReqParams refreshHeader = ReqParams.getInstance();

        g0 originalRequest = chain.request();

        g0.a_2 builder = originalRequest.h();

        Map<String, Object> hashMap = refreshHeader.refreshParamsMap();

        g0 request = null;

        HashMap<String, String> map = this.params;
        // putAll writes into the shared ReqParams map, so these entries stay for every later
        // request that uses that map.
        if (map != null && map.size() > 0) {
            // add private set params
            hashMap.putAll(this.params);
        }

        // Each value becomes text through String.valueOf, so a null value is sent as "null".
        for (Map.Entry<String, Object> items : hashMap.entrySet()) {
            builder.a(items.getKey(), String.valueOf(items.getValue()));
        }

        request = builder.j(originalRequest.g(), originalRequest.a()).b();

        return chain.d(request);
    }
}
