/*
 * Dagger factory for UserStore: get() builds a new UserStore from the provider's Context on each
 * call, and each new instance restores the logged-in user from preferences again. create wraps a
 * provider, and newUserStore takes a Context directly.
 */
package com.veldezo.youxi.store.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStore_Factory implements Factory<UserStore> {
  private final Provider<Context> contextProvider;

  public UserStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserStore get() {
    return provideInstance(contextProvider);
  }

  public static UserStore provideInstance(Provider<Context> contextProvider) {
    return new UserStore(contextProvider.get());
  }

  public static UserStore_Factory create(Provider<Context> contextProvider) {
    return new UserStore_Factory(contextProvider);
  }

  public static UserStore newUserStore(Context context) {
    return new UserStore(context);
  }
}
