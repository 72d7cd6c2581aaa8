/*
 * Fills in the UserStore dependency of a BindingAlipayActivity. The constructor, or the create
 * factory, stores one Provider. injectMembers calls its get method once per injection and passes
 * the result to injectMUserStore, which does the field assignment.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindingAlipayActivity_MembersInjector implements MembersInjector<BindingAlipayActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    public BindingAlipayActivity_MembersInjector(Provider<UserStore> mUserStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
    }

    public static MembersInjector<BindingAlipayActivity> create(Provider<UserStore> mUserStoreProvider) {  
        return new BindingAlipayActivity_MembersInjector(mUserStoreProvider);
    }

    @Override
    public void injectMembers(BindingAlipayActivity instance) {  
        // get runs first, so with a null instance the provider is still queried before the field
        // write throws.
        injectMUserStore(instance, mUserStoreProvider.get());
    }

    public static void injectMUserStore(BindingAlipayActivity instance, UserStore mUserStore) {  
        instance.mUserStore = mUserStore;
    }
}
