/*
 * Wraps AppModule.provideRetrofitBuilder in Dagger's Factory interface. Each get() takes an
 * OkHttpClient from its provider and asks the module for a builder around it. No builder is kept,
 * so every get() creates a new GsonBuilder, Gson and Retrofit.Builder.
 */
package com.veldezo.youxi.inject.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final AppModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideRetrofitBuilderFactory(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static Retrofit.Builder provideInstance(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The client is resolved on each call, so the builder always wraps the client the provider
    // returns at that moment.
    return proxyProvideRetrofitBuilder(module, okHttpClientProvider.get());
  }

  public static AppModule_ProvideRetrofitBuilderFactory create(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideRetrofitBuilderFactory(module, okHttpClientProvider);
  }

  public static Retrofit.Builder proxyProvideRetrofitBuilder(AppModule instance,
      OkHttpClient okHttpClient) {
    // The builder returned here carries no base URL yet; provideRetrofit adds it. A null result
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofitBuilder(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
