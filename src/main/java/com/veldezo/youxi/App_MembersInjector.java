package com.veldezo.youxi;

import com.veldezo.youxi.inject.component.AppComponent;

/**
 * Dagger members injector for App; it sets the component field only.
 */
public final class App_MembersInjector {
    private App_MembersInjector() {
    }

    public static void injectMAppComponent(App instance, AppComponent mAppComponent) {
        instance.mAppComponent = mAppComponent;
    }
}
