/*
 * Assigns a UserStore to MineFragment.mUserStore. Each injectMembers call reads a fresh value from
 * the Provider held since construction or create, then delegates to the static injectMUserStore
 * for the actual field write.
 */
package com.veldezo.youxi.fragment;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineFragment_MembersInjector implements MembersInjector<MineFragment> {
  private final Provider<UserStore> mUserStoreProvider;

  public MineFragment_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<MineFragment> create(Provider<UserStore> mUserStoreProvider) {
    return new MineFragment_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(MineFragment instance) {
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  public static void injectMUserStore(MineFragment instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
