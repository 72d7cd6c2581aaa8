/*
 * Assigns a UserStore to a LoginMobileActivity via Dagger's MembersInjector interface. The single
 * Provider captured at construction is read only when injectMembers is called, not when the
 * injector is built.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginMobileActivity_MembersInjector implements MembersInjector<LoginMobileActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    public LoginMobileActivity_MembersInjector(Provider<UserStore> mUserStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
    }

    public static MembersInjector<LoginMobileActivity> create(Provider<UserStore> mUserStoreProvider) {  
        return new LoginMobileActivity_MembersInjector(mUserStoreProvider);
    }

    @Override
    public void injectMembers(LoginMobileActivity instance) {  
        // With a null instance, get still runs before the setter throws NullPointerException.
        injectMUserStore(instance, mUserStoreProvider.get());
    }

    public static void injectMUserStore(LoginMobileActivity instance, UserStore mUserStore) {  
        instance.mUserStore = mUserStore;
    }
}
