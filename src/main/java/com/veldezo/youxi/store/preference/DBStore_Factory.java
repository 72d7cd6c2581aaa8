/*
 * Dagger factory for DBStore: get() takes a Context from the provider on each call and constructs
 * a new DBStore. create wraps a provider, and newDBStore builds from a Context the caller already
 * has.
 */
package com.veldezo.youxi.store.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DBStore_Factory implements Factory<DBStore> {
  private final Provider<Context> contextProvider;

  public DBStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DBStore get() {
    return provideInstance(contextProvider);
  }

  public static DBStore provideInstance(Provider<Context> contextProvider) {
    return new DBStore(contextProvider.get());
  }

  public static DBStore_Factory create(Provider<Context> contextProvider) {
    return new DBStore_Factory(contextProvider);
  }

  public static DBStore newDBStore(Context context) {
    return new DBStore(context);
  }
}
