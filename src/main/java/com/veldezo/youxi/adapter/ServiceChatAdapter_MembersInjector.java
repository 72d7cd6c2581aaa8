/*
 * Dagger members injector for ServiceChatAdapter. injectMembers takes a UserStore from the
 * provider and assigns it to the adapter's mUserStore field through the static injectMUserStore.
 */
package com.veldezo.youxi.adapter;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceChatAdapter_MembersInjector implements MembersInjector<ServiceChatAdapter> {
  private final Provider<UserStore> mUserStoreProvider;

  public ServiceChatAdapter_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<ServiceChatAdapter> create(Provider<UserStore> mUserStoreProvider) {
    return new ServiceChatAdapter_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(ServiceChatAdapter instance) {
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  /**
   * Direct field assignment works because mUserStore is package-visible and this class is in the
   * same package as the adapter.
   */
  public static void injectMUserStore(ServiceChatAdapter instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
