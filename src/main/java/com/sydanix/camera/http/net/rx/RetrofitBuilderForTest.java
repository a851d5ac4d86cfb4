package com.sydanix.camera.http.net.rx;

import p.t;

/**
 * Keeps a builder apart from RetrofitBuilder, so setting a base URL here leaves the other builders
 * unchanged.
 */
public class RetrofitBuilderForTest {

    private static t.b_2 builder;

    private static final RetrofitBuilderForTest ourInstance = new RetrofitBuilderForTest();

    public static RetrofitBuilderForTest getInstance() {
        return ourInstance;
    }

    public void setBaseUrl(String BASE_URL){
        builder.c(BASE_URL);
    }

    private RetrofitBuilderForTest() {
        builder = new t.b_2();
    }

    t.b_2 getBuilder() {
        return builder;
    }
}
