/*
 * Dagger members injector that puts a UserStore into the package-visible mUserStore field of a
 * RedPacketRecordProvider2. injectMembers asks the provider for a value on every call and passes
 * it to the static injectMUserStore.
 */
package com.veldezo.youxi.adapter;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RedPacketRecordProvider2_MembersInjector implements MembersInjector<RedPacketRecordProvider2> {
  private final Provider<UserStore> mUserStoreProvider;

  public RedPacketRecordProvider2_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<RedPacketRecordProvider2> create(
      Provider<UserStore> mUserStoreProvider) {
    return new RedPacketRecordProvider2_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(RedPacketRecordProvider2 instance) {
    // The provider is asked once per injected instance, so how UserStore is scoped decides whether
    // several providers share one store.
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  public static void injectMUserStore(RedPacketRecordProvider2 instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
