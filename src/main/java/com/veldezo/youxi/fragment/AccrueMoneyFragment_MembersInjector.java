/*
 * Fills the mUserStore field of an AccrueMoneyFragment. injectMembers asks the Provider for a
 * UserStore on every call and passes it to the static injectMUserStore, which assigns the field
 * directly, so the field must stay visible to this package.
 */
package com.veldezo.youxi.fragment;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccrueMoneyFragment_MembersInjector implements MembersInjector<AccrueMoneyFragment> {
  private final Provider<UserStore> mUserStoreProvider;

  public AccrueMoneyFragment_MembersInjector(Provider<UserStore> mUserStoreProvider) {
    this.mUserStoreProvider = mUserStoreProvider;
  }

  public static MembersInjector<AccrueMoneyFragment> create(Provider<UserStore> mUserStoreProvider) {
    return new AccrueMoneyFragment_MembersInjector(mUserStoreProvider);
  }

  @Override
  public void injectMembers(AccrueMoneyFragment instance) {
    injectMUserStore(instance, mUserStoreProvider.get());
  }

  public static void injectMUserStore(AccrueMoneyFragment instance, UserStore mUserStore) {
    instance.mUserStore = mUserStore;
  }
}
