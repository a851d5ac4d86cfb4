package com.sydanix.camera.http.net.rx;

import p.t;

/**
 * Same pattern as RetrofitBuilder but with its own builder, so its base URL is set independently
 * of the others.
 */
public class RetrofitBuilderForRecipes {

    private static t.b_2 builder;

    private static final RetrofitBuilderForRecipes ourInstance = new RetrofitBuilderForRecipes();

    public static RetrofitBuilderForRecipes getInstance() {
        return ourInstance;
    }

    public void setBaseUrl(String BASE_URL){
        builder.c(BASE_URL);
    }

    private RetrofitBuilderForRecipes() {
        builder = new t.b_2();
    }

    t.b_2 getBuilder() {
        return builder;
    }
}
