/*
 * Fills the Retrofit field of a CommonPresenter after construction, taking the value from the
 * provider held since the injector was created.
 */
package com.veldezo.youxi.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonPresenter_MembersInjector implements MembersInjector<CommonPresenter> {
  private final Provider<Retrofit> mServiceProvider;

  public CommonPresenter_MembersInjector(Provider<Retrofit> mServiceProvider) {
    this.mServiceProvider = mServiceProvider;
  }

  public static MembersInjector<CommonPresenter> create(Provider<Retrofit> mServiceProvider) {
    return new CommonPresenter_MembersInjector(mServiceProvider);
  }

  @Override
  public void injectMembers(CommonPresenter instance) {
    injectMService(instance, mServiceProvider.get());
  }

  /**
   * A direct field write, so mService must be package-visible and is unset until this runs.
   */
  public static void injectMService(CommonPresenter instance, Retrofit mService) {
    instance.mService = mService;
  }
}
