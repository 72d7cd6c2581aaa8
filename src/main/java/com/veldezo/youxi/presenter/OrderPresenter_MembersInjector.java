/*
 * Fills the Retrofit field of an OrderPresenter once it exists, using the provider given to the
 * injector's constructor.
 */
package com.veldezo.youxi.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrderPresenter_MembersInjector implements MembersInjector<OrderPresenter> {
  private final Provider<Retrofit> mServiceProvider;

  public OrderPresenter_MembersInjector(Provider<Retrofit> mServiceProvider) {
    this.mServiceProvider = mServiceProvider;
  }

  public static MembersInjector<OrderPresenter> create(Provider<Retrofit> mServiceProvider) {
    return new OrderPresenter_MembersInjector(mServiceProvider);
  }

  @Override
  public void injectMembers(OrderPresenter instance) {
    injectMService(instance, mServiceProvider.get());
  }

  /**
   * Assigns the field directly, so it needs to be visible to this package.
   */
  public static void injectMService(OrderPresenter instance, Retrofit mService) {
    instance.mService = mService;
  }
}
