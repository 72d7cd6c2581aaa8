/*
 * Wraps AppModule.provideHttpClient in Dagger's Factory interface. Each get() pulls an
 * OkHttpInstance from its provider and hands it to the module method, which returns that
 * instance's client. The factory keeps nothing between calls.
 */
package com.veldezo.youxi.inject.model;

import com.veldezo.youxi.net.OkHttpInstance;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<OkHttpInstance> instanceProvider;

  public AppModule_ProvideHttpClientFactory(AppModule module, Provider<OkHttpInstance> instanceProvider) {
    this.module = module;
    this.instanceProvider = instanceProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, instanceProvider);
  }

  public static OkHttpClient provideInstance(AppModule module, Provider<OkHttpInstance> instanceProvider) {
    // The OkHttpInstance is fetched again on every call, so the result is whatever client that
    // instance holds at that moment.
    return proxyProvideHttpClient(module, instanceProvider.get());
  }

  public static AppModule_ProvideHttpClientFactory create(AppModule module, Provider<OkHttpInstance> instanceProvider) {
    return new AppModule_ProvideHttpClientFactory(module, instanceProvider);
  }

  public static OkHttpClient proxyProvideHttpClient(AppModule instance, OkHttpInstance okHttpInstance) {
    // The call is virtual, so a subclass's provideHttpClient replaces the base one. If the module
    // returns null, a NullPointerException with this message is thrown instead of passing null on.
    return Preconditions.checkNotNull(instance.provideHttpClient(okHttpInstance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
