/*
 * Sets a UserPresenter's Retrofit service and UserStore after it has been constructed, drawing
 * each from the provider held since the injector was created.
 */
package com.veldezo.youxi.presenter;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserPresenter_MembersInjector implements MembersInjector<UserPresenter> {
  private final Provider<Retrofit> mServiceProvider;

  private final Provider<UserStore> mUserStoreProvider;

  public UserPresenter_MembersInjector(Provider<Retrofit> mServiceProvider,
      Provider<UserStore> mUserStoreProvider) {
    this.mServiceProvider = mServiceProvider;
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<UserPresenter> create(Provider<Retrofit> mServiceProvider,
      Provider<UserStore> mUserStoreProvider) {
    return new UserPresenter_MembersInjector(mServiceProvider, mUserStoreProvider);
  }

  @Override
  public void injectMembers(UserPresenter instance) {
    injectMService(instance, mServiceProvider.get());
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  /**
   * A direct field write, so the field must be visible within this package.
   */
  public static void injectMService(UserPresenter instance, Retrofit mService) {
    instance.mService = mService;
  }

  /**
   * Sets the store alone, bypassing the provider, when a caller already has one.
   */
  public static void injectMUserStore(UserPresenter instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
