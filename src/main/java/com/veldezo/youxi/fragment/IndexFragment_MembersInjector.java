/*
 * Sets IndexFragment.mUserStore. injectMembers pulls a UserStore from the stored Provider on each
 * call, and the static injectMUserStore performs the plain field assignment, which can also be
 * called on its own with any UserStore.
 */
package com.veldezo.youxi.fragment;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IndexFragment_MembersInjector implements MembersInjector<IndexFragment> {
  private final Provider<UserStore> mUserStoreProvider;

  public IndexFragment_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<IndexFragment> create(Provider<UserStore> mUserStoreProvider) {
    return new IndexFragment_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(IndexFragment instance) {
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  public static void injectMUserStore(IndexFragment instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
