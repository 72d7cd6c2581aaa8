/*
 * Wraps AppModule.provideRetrofit in Dagger's Factory interface. Each get() obtains a
 * Retrofit.Builder from its provider and passes it to the module, which sets the base URL and
 * builds. No Retrofit instance is kept between calls.
 */
package com.veldezo.youxi.inject.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public AppModule_ProvideRetrofitFactory(AppModule module,
      Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, builderProvider);
  }

  public static Retrofit provideInstance(AppModule module,
      Provider<Retrofit.Builder> builderProvider) {
    // The builder comes from its own provider on every call, so the converters and call adapter
    // set in provideRetrofitBuilder are already in place.
    return proxyProvideRetrofit(module, builderProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(AppModule module,
      Provider<Retrofit.Builder> builderProvider) {
    return new AppModule_ProvideRetrofitFactory(module, builderProvider);
  }

  public static Retrofit proxyProvideRetrofit(AppModule instance, Retrofit.Builder builder) {
    // Because this call is virtual, passing an RcAppModule here yields its base URL instead of
    // AppModule's. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
