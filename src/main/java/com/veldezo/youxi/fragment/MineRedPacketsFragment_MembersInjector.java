/*
 * Injects MineRedPacketsFragment's mUserStore. The Provider is kept from construction, and each
 * injectMembers call gets one UserStore from it and passes it to injectMUserStore. That static
 * method writes the field directly and does no checks of its own.
 */
package com.veldezo.youxi.fragment;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineRedPacketsFragment_MembersInjector implements MembersInjector<MineRedPacketsFragment> {
  private final Provider<UserStore> mUserStoreProvider;

  public MineRedPacketsFragment_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<MineRedPacketsFragment> create(Provider<UserStore> mUserStoreProvider) {
    return new MineRedPacketsFragment_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(MineRedPacketsFragment instance) {
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  public static void injectMUserStore(MineRedPacketsFragment instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
