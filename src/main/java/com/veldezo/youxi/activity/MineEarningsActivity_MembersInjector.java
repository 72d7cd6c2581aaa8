/*
 * Sets the mUserStore field of a MineEarningsActivity. The injector owns one Provider, and every
 * injectMembers call fetches from it afresh. Whether activities share one UserStore therefore
 * depends on that provider, not on this class.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineEarningsActivity_MembersInjector implements MembersInjector<MineEarningsActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    public MineEarningsActivity_MembersInjector(Provider<UserStore> mUserStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
    }

    public static MembersInjector<MineEarningsActivity> create(Provider<UserStore> mUserStoreProvider) {  
        return new MineEarningsActivity_MembersInjector(mUserStoreProvider);
    }

    @Override
    public void injectMembers(MineEarningsActivity instance) {  
        // The instance is not checked, so the field write fails with NullPointerException on null.
        injectMUserStore(instance, mUserStoreProvider.get());
    }

    public static void injectMUserStore(MineEarningsActivity instance, UserStore mUserStore) {  
        instance.mUserStore = mUserStore;
    }
}
