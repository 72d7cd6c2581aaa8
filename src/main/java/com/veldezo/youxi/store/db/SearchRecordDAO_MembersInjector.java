/*
 * Dagger members injector that fills SearchRecordDAO's mLiteOrm field, asking the provider for a
 * LiteOrm on every injectMembers call.
 */
package com.veldezo.youxi.store.db;

import com.litesuits.orm.LiteOrm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchRecordDAO_MembersInjector
    implements MembersInjector<SearchRecordDAO> {
  private final Provider<LiteOrm> mLiteOrmProvider;

  public SearchRecordDAO_MembersInjector(Provider<LiteOrm> mLiteOrmProvider) {
    this.mLiteOrmProvider = mLiteOrmProvider;
  }

  public static MembersInjector<SearchRecordDAO> create(Provider<LiteOrm> mLiteOrmProvider) {
    return new SearchRecordDAO_MembersInjector(mLiteOrmProvider);
  }

  @Override
  public void injectMembers(SearchRecordDAO instance) {
    injectMLiteOrm(instance, mLiteOrmProvider.get());
  }

  /**
   * Writes the field directly, which works because mLiteOrm is package-private and both classes
   * share a package.
   */
  public static void injectMLiteOrm(SearchRecordDAO instance, LiteOrm mLiteOrm) {
    instance.mLiteOrm = mLiteOrm;
  }
}
