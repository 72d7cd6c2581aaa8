/*
 * Base for the app's presenters, giving them a lazily built dependency-injection component, a
 * shared thread-switching transformer for reactive streams, and a helper that turns a map into a
 * JSON request body.
 */
package com.veldezo.youxi.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.veldezo.youxi.App;
import com.veldezo.youxi.inject.component.PresenterComponent;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BasePresenter {
    /**
     * Built once per presenter and reused for every stream: results are delivered on the Android
     * main thread and disposal runs on the io scheduler.
     */
    private ObservableTransformer<?, ?> mTransformer = observable -> observable.observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io());
    private Context mContext;
    private PresenterComponent mPresenterComponent;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * The component comes from the application's root component, so the context's application
     * context has to be the App class. It is built on first call and cached after that.
     */
    public PresenterComponent component() {
        if (mPresenterComponent == null) {
            mPresenterComponent = ((App) mContext.getApplicationContext()).getAppComponent().presenterComponent().build();
        }
        return mPresenterComponent;
    }

    /**
     * The one untyped transformer is cast to the caller's type, which holds because it changes
     * only threads, never the items.
     */
    @SuppressWarnings("unchecked")
    <T> ObservableTransformer<T, T> applySchedulers() {
        return (ObservableTransformer<T, T>) mTransformer;
    }


    /**
     * Gson turns the map's entries into a JSON object string, which is sent with an
     * application/json content type.
     */
    RequestBody getBody(Map map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }
}
