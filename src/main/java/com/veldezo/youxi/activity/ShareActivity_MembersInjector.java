/*
 * Gives a ShareActivity its UserStore. injectMembers obtains a value from the Provider held since
 * construction and assigns it to mUserStore through injectMUserStore.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareActivity_MembersInjector implements MembersInjector<ShareActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    public ShareActivity_MembersInjector(Provider<UserStore> mUserStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
    }

    public static MembersInjector<ShareActivity> create(Provider<UserStore> mUserStoreProvider) {  
        return new ShareActivity_MembersInjector(mUserStoreProvider);
    }

    @Override
    public void injectMembers(ShareActivity instance) {  
        // Each call performs a new get, so repeated injection may store a different UserStore
        // depending on the provider.
        injectMUserStore(instance, mUserStoreProvider.get());
    }

    public static void injectMUserStore(ShareActivity instance, UserStore mUserStore) {  
        instance.mUserStore = mUserStore;
    }
}
