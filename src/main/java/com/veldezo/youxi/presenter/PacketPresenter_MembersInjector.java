/*
 * Sets the Retrofit service and the UserStore on a PacketPresenter after it has been constructed,
 * each read from the provider stored when the injector was created.
 */
package com.veldezo.youxi.presenter;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PacketPresenter_MembersInjector implements MembersInjector<PacketPresenter> {
  private final Provider<Retrofit> mServiceProvider;

  private final Provider<UserStore> mUserStoreProvider;

  public PacketPresenter_MembersInjector(Provider<Retrofit> mServiceProvider,
      Provider<UserStore> mUserStoreProvider) {
    this.mServiceProvider = mServiceProvider;
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<PacketPresenter> create(Provider<Retrofit> mServiceProvider,
      Provider<UserStore> mUserStoreProvider) {
    return new PacketPresenter_MembersInjector(mServiceProvider, mUserStoreProvider);
  }

  @Override
  public void injectMembers(PacketPresenter instance) {
    injectMService(instance, mServiceProvider.get());
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  /**
   * A direct write to the field, so the field has to be visible within this package.
   */
  public static void injectMService(PacketPresenter instance, Retrofit mService) {
    instance.mService = mService;
  }

  /**
   * The store can also be set alone with a value the caller already has.
   */
  public static void injectMUserStore(PacketPresenter instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
