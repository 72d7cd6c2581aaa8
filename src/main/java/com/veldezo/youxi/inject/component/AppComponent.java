/*
 * Root Singleton-scoped Dagger component built from AppModule. It injects App and exposes the
 * app-wide UserStore, DBStore and Context, which ExceptionHandler reaches through
 * getAppComponent().userStore(). Its three builder methods create the child components, which
 * inherit these bindings.
 */
package com.veldezo.youxi.inject.component;

import android.content.Context;

import com.veldezo.youxi.App;
import com.veldezo.youxi.inject.model.AppModule;
import com.veldezo.youxi.store.preference.DBStore;
import com.veldezo.youxi.store.preference.UserStore;

import dagger.Component;

import javax.inject.Singleton;

/********************************************
 * 类说明   : App inject
 ********************************************/

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    void inject(App app);

    UserStore userStore();

    DBStore dbStore();

    Context context();

    ActivityComponent.Builder activityComponent();

    PresenterComponent.Builder presenterComponent();

    DAOComponent.Builder daoComponent();

}
