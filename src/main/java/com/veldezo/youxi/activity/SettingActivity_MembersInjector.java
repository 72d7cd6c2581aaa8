/*
 * Injects the two store dependencies of a SettingActivity, a UserStore and a DBStore, each from
 * its own Provider captured at construction. injectMembers fetches and assigns them in a fixed
 * order, UserStore first and then DBStore, through one static setter per field.
 */
package com.veldezo.youxi.activity;

import com.veldezo.youxi.store.preference.DBStore;
import com.veldezo.youxi.store.preference.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
    private final Provider<UserStore> mUserStoreProvider;

    private final Provider<DBStore> mDBStoreProvider;

    public SettingActivity_MembersInjector(Provider<UserStore> mUserStoreProvider, Provider<DBStore> mDBStoreProvider) {  
        this.mUserStoreProvider = mUserStoreProvider;
        this.mDBStoreProvider = mDBStoreProvider;
    }

    public static MembersInjector<SettingActivity> create(Provider<UserStore> mUserStoreProvider, Provider<DBStore> mDBStoreProvider) {  
        return new SettingActivity_MembersInjector(mUserStoreProvider, mDBStoreProvider);
    }

    @Override
    public void injectMembers(SettingActivity instance) {  
        // If the UserStore provider throws, the DBStore provider is never asked and mDBStore stays
        // unset.
        injectMUserStore(instance, mUserStoreProvider.get());
        injectMDBStore(instance, mDBStoreProvider.get());
    }

    public static void injectMUserStore(SettingActivity instance, UserStore mUserStore) {  
        instance.mUserStore = mUserStore;
    }

    /**
     * This is independent of injectMUserStore, so calling only one setter leaves the other field
     * untouched.
     */
    public static void injectMDBStore(SettingActivity instance, DBStore mDBStore) {  
        instance.mDBStore = mDBStore;
    }
}
