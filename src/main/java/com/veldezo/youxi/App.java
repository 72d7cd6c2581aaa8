package com.veldezo.youxi;

import android.app.Application;
import android.preference.PreferenceManager;

import com.kepler.jd.login.KeplerApiManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.veldezo.youxi.inject.component.AppComponent;
import com.veldezo.youxi.inject.component.DaggerAppComponent;
import com.veldezo.youxi.inject.model.AppModule;
import com.veldezo.youxi.inject.model.RcAppModule;
import com.veldezo.youxi.utils.Toasts;

import javax.inject.Inject;

/**
 * The application: builds the Dagger graph on the environment chosen under API_LEVEL
 * (0 = AppModule, 1 = RcAppModule) and sets up what the screens rely on.
 */
public class App extends Application {

    @Inject
    AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        Toasts.init(this);
        KeplerApiManager.asyncInitSdk(this, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET");
        prepareInjection(-1);
    }

    /**
     * -1 reads the level that EnvChooseListener stored under API_LEVEL.
     */
    public void prepareInjection(int level) {
        if (level == -1) {
            level = PreferenceManager.getDefaultSharedPreferences(this).getInt("API_LEVEL", 0);
        }
        AppModule module = level == 1 ? new RcAppModule(getApplicationContext()) : new AppModule(getApplicationContext());
        DaggerAppComponent.builder().appModule(module).build().inject(this);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
