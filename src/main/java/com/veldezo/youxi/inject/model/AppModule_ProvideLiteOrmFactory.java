/*
 * Wraps AppModule.provideLiteOrm, the unqualified "youxi" database, in Dagger's Factory interface.
 * Each get() pulls a Context from its provider and calls the module method with it. Nothing is
 * kept here, so repeated get() calls open the database again.
 */
package com.veldezo.youxi.inject.model;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLiteOrmFactory implements Factory<LiteOrm> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideLiteOrmFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LiteOrm get() {
    return provideInstance(module, contextProvider);
  }

  public static LiteOrm provideInstance(AppModule module, Provider<Context> contextProvider) {
    // The context is fetched on every call, before the module method runs.
    return proxyProvideLiteOrm(module, contextProvider.get());
  }

  public static AppModule_ProvideLiteOrmFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideLiteOrmFactory(module, contextProvider);
  }

  public static LiteOrm proxyProvideLiteOrm(AppModule instance, Context context) {
    // A null result becomes a NullPointerException with this message. The call goes through the
    // instance, so a subclass override is used.
    return Preconditions.checkNotNull(instance.provideLiteOrm(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
