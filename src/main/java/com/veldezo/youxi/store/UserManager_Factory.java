/*
 * Dagger factory that builds UserManager from a Context provider and a UserStore provider. get()
 * asks both providers for a value on each call and passes them to the constructor. create wraps
 * the providers, and newUserManager builds from instances the caller already has.
 */
package com.veldezo.youxi.store;

import android.content.Context;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UserStore> userStoreProvider;

  public UserManager_Factory(
      Provider<Context> contextProvider, Provider<UserStore> userStoreProvider) {
    this.contextProvider = contextProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public UserManager get() {
    return provideInstance(contextProvider, userStoreProvider);
  }

  public static UserManager provideInstance(
      Provider<Context> contextProvider, Provider<UserStore> userStoreProvider) {
    // Context is fetched before UserStore, matching the constructor's argument order.
    return new UserManager(contextProvider.get(), userStoreProvider.get());
  }

  public static UserManager_Factory create(
      Provider<Context> contextProvider, Provider<UserStore> userStoreProvider) {
    return new UserManager_Factory(contextProvider, userStoreProvider);
  }

  public static UserManager newUserManager(Context context, UserStore userStore) {
    return new UserManager(context, userStore);
  }
}
