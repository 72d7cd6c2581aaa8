/*
 * Supplies app-wide objects to Dagger: the application Context given to the constructor, two
 * LiteOrm databases told apart by the "cache" qualifier, and an HTTP stack. In that stack the
 * OkHttpClient feeds a Retrofit.Builder, and provideRetrofit finishes the builder with a base URL.
 * Each @Singleton binding is built once per component. The three listed subcomponents can also
 * reach these bindings.
 */
package com.veldezo.youxi.inject.model;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.litesuits.orm.LiteOrm;
import com.veldezo.youxi.inject.component.ActivityComponent;
import com.veldezo.youxi.inject.component.DAOComponent;
import com.veldezo.youxi.inject.component.PresenterComponent;
import com.veldezo.youxi.net.OkHttpInstance;
import com.veldezo.youxi.response.Response;
import com.veldezo.youxi.retrofit.ResponseAdapter;
import com.veldezo.youxi.retrofit.StringConverterFactory;

import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * app module
 */
@dagger.Module(subcomponents = {
        ActivityComponent.class,
        PresenterComponent.class,
        DAOComponent.class
})
public class AppModule {
    // Set once in the constructor, and every Context injected through this module is this exact
    // object, so it should be the application context rather than an Activity.
    private Context mApplicationContext;

    public AppModule(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    @Provides
    public Context provideContext() {
        return mApplicationContext;
    }

    /**
     * 普通的
     */
    @Provides
    @Singleton
    public LiteOrm provideLiteOrm(Context context) {
        // Plain database file "youxi", served wherever a LiteOrm is injected without a qualifier.
        final LiteOrm liteOrm = LiteOrm.newSingleInstance(context, "youxi");
        liteOrm.setDebugged(false);
        return liteOrm;
    }

    /**
     * 缓存数据库
     */
    @Provides
    @Named("cache")
    @Singleton
    public LiteOrm provideCacheLiteOrm(Context context) {
        // Separate database file "youxi_cache" opened in LiteOrm's cascade mode; an injection
        // point gets it only by asking for @Named("cache").
        final LiteOrm liteOrm = LiteOrm.newCascadeInstance(context, "youxi_cache");
        liteOrm.setDebugged(false);
        return liteOrm;
    }

    @Provides
    @Singleton
    public OkHttpClient provideHttpClient(OkHttpInstance okHttpInstance) {
        return okHttpInstance.getOkHttpClient();
    }

    @Provides
    @Singleton
    public Retrofit.Builder provideRetrofitBuilder(OkHttpClient okHttpClient) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson applies ResponseAdapter only to the exact Response type, not to its subclasses.
        gsonBuilder.registerTypeAdapter(Response.class, new ResponseAdapter());

        // Retrofit tries converter factories in the order they are added, so
        // StringConverterFactory gets the first pick and the Gson factory, which accepts any type,
        // must stay last. The call adapter makes RxJava 2 calls subscribe on the io scheduler by
        // default.
        return new Retrofit.Builder().client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(Retrofit.Builder builder) {
        // Only the base URL is set here, so a subclass can swap it by overriding this one method
        // while keeping the shared builder setup.
        return builder.baseUrl("https://api.app-backend.example").build();
    }
}
