/*
 * Wraps a third static Retrofit.Builder, made once at class load; setBaseUrl changes only this
 * builder, leaving the ones held by RetrofitBuilder and RetrofitBuilderForRecipes as they were.
 */
package com.sydanix.camera.http.net.rx;

import retrofit2.Retrofit;

public class RetrofitBuilderForTest {

    private static Retrofit.Builder builder;

    private static final RetrofitBuilderForTest ourInstance = new RetrofitBuilderForTest();

    public static RetrofitBuilderForTest getInstance() {
        return ourInstance;
    }

    public void setBaseUrl(String BASE_URL){
        builder.baseUrl(BASE_URL);
    }

    private RetrofitBuilderForTest() {
        builder = new Retrofit.Builder();
    }

    Retrofit.Builder getBuilder() {
        return builder;
    }
}
