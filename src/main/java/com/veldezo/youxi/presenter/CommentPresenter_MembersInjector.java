/*
 * Fills the Retrofit field of a CommentPresenter after the presenter has been created, taking the
 * value from the provider given at construction.
 */
package com.veldezo.youxi.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommentPresenter_MembersInjector implements MembersInjector<CommentPresenter> {
  private final Provider<Retrofit> mServiceProvider;

  public CommentPresenter_MembersInjector(Provider<Retrofit> mServiceProvider) {
    this.mServiceProvider = mServiceProvider;
  }

  public static MembersInjector<CommentPresenter> create(Provider<Retrofit> mServiceProvider) {
    return new CommentPresenter_MembersInjector(mServiceProvider);
  }

  @Override
  public void injectMembers(CommentPresenter instance) {
    injectMService(instance, mServiceProvider.get());
  }

  /**
   * Writes the field directly, so mService must be visible to this package and stays unset until
   * injection has run.
   */
  public static void injectMService(CommentPresenter instance, Retrofit mService) {
    instance.mService = mService;
  }
}
