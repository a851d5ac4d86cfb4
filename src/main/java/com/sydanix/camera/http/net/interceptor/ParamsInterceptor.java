package com.sydanix.camera.http.net.interceptor;

import com.sydanix.camera.http.net.ReqParams;

import java.io.IOException;
import java.util.Map;

import m.a0;
import m.g0;
import m.i0;

/**
 * 请求头内插入公共参数信息
 */
public class ParamsInterceptor implements a0 {

    /**
     * Created eagerly; the constructor is private, so getInstance() is the only way to obtain it.
     */
    private static final ParamsInterceptor ourInstance = new ParamsInterceptor();

    public static ParamsInterceptor getInstance() {
        return ourInstance;
    }

    private ParamsInterceptor() {
    }

    @Override
    public i0 intercept(a_2 chain) throws IOException {
        ReqParams refreshHeader = ReqParams.getInstance();

        g0 originalRequest = chain.request();

        g0.a_2 builder = originalRequest.h();

        Map<String, Object> hashMap = refreshHeader.refreshParamsMap();

        g0 request = null;

        // The shared map is read at call time, so entries added later apply from the next request
        // on.
        for (Map.Entry<String, Object> items : hashMap.entrySet()) {
            builder.a(items.getKey(), String.valueOf(items.getValue()));
        }

        request = builder.j(originalRequest.g(), originalRequest.a()).b();

        return chain.d(request);
    }
}
