/*
 * Dependency-injection factory for OkHttpInstance: it holds a UserStore provider and builds the
 * instance whenever one is asked for.
 */
package com.veldezo.youxi.net;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OkHttpInstance_Factory implements Factory<OkHttpInstance> {
  private final Provider<UserStore> userStoreProvider;

  public OkHttpInstance_Factory(Provider<UserStore> userStoreProvider) {
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public OkHttpInstance get() {
    return provideInstance(userStoreProvider);
  }

  /**
   * Each call asks the provider for a UserStore and constructs a fresh OkHttpInstance, which in
   * turn builds a new client.
   */
  public static OkHttpInstance provideInstance(Provider<UserStore> userStoreProvider) {
    return new OkHttpInstance(userStoreProvider.get());
  }

  public static OkHttpInstance_Factory create(Provider<UserStore> userStoreProvider) {
    return new OkHttpInstance_Factory(userStoreProvider);
  }

  /**
   * Skips the provider and builds the instance from a UserStore the caller already has.
   */
  public static OkHttpInstance newOkHttpInstance(UserStore userStore) {
    return new OkHttpInstance(userStore);
  }
}
