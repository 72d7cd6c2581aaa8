/*
 * Wraps AppModule.provideCacheLiteOrm in Dagger's Factory interface. Each get() asks the Context
 * provider for a context and passes it to the module method. Nothing is cached in this class, so
 * every get() opens the cache database again.
 */
package com.veldezo.youxi.inject.model;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCacheLiteOrmFactory implements Factory<LiteOrm> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideCacheLiteOrmFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LiteOrm get() {
    return provideInstance(module, contextProvider);
  }

  public static LiteOrm provideInstance(AppModule module, Provider<Context> contextProvider) {
    // The context is resolved anew on every call before the module method runs.
    return proxyProvideCacheLiteOrm(module, contextProvider.get());
  }

  public static AppModule_ProvideCacheLiteOrmFactory create(AppModule module, Provider<Context> contextProvider) {
    // Produces the same object as calling the constructor directly.
    return new AppModule_ProvideCacheLiteOrmFactory(module, contextProvider);
  }

  public static LiteOrm proxyProvideCacheLiteOrm(AppModule instance, Context context) {
    // Goes through the instance, so a subclass override of provideCacheLiteOrm is used. A null
    // result throws NullPointerException with this message, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideCacheLiteOrm(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
