/*
 * Sets the UserStore field of a BindingActivity through Dagger's MembersInjector contract. The
 * provider given at construction is kept, and each injectMembers call asks it for a UserStore and
 * hands that to the static setter.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindingActivity_MembersInjector implements MembersInjector<BindingActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    public BindingActivity_MembersInjector(Provider<UserStore> mUserStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
    }

    public static MembersInjector<BindingActivity> create(Provider<UserStore> mUserStoreProvider) {  
        return new BindingActivity_MembersInjector(mUserStoreProvider);
    }

    @Override
    public void injectMembers(BindingActivity instance) {  
        injectMUserStore(instance, mUserStoreProvider.get());
    }

    public static void injectMUserStore(BindingActivity instance, UserStore mUserStore) {  
        // This is a plain field write, so mUserStore cannot be private. A null instance throws
        // NullPointerException here, after the provider has already been asked.
        instance.mUserStore = mUserStore;
    }
}
