/*
 * Keeps its own eagerly created static Retrofit.Builder, apart from the one in RetrofitBuilder, so
 * a base URL set here through setBaseUrl does not change clients built from that class.
 */
package com.sydanix.camera.http.net.rx;

import retrofit2.Retrofit;

public class RetrofitBuilderForRecipes {

    private static Retrofit.Builder builder;

    private static final RetrofitBuilderForRecipes ourInstance = new RetrofitBuilderForRecipes();

    public static RetrofitBuilderForRecipes getInstance() {
        return ourInstance;
    }

    public void setBaseUrl(String BASE_URL){
        builder.baseUrl(BASE_URL);
    }

    private RetrofitBuilderForRecipes() {
        builder = new Retrofit.Builder();
    }

    Retrofit.Builder getBuilder() {
        return builder;
    }
}
