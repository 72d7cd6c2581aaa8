/*
 * Variant of AppModule whose Retrofit uses a plain-HTTP base URL; every other binding, including
 * the builder setup, is inherited unchanged.
 */
package com.veldezo.youxi.inject.model;

import android.content.Context;

import retrofit2.Retrofit;

public class RcAppModule extends AppModule {
    public RcAppModule(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public Retrofit provideRetrofit(Retrofit.Builder builder) {
        return builder.baseUrl("http://staging.app-backend.example").build();
    }
}
