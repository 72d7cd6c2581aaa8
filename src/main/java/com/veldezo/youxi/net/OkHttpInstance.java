/*
 * Builds one configured HTTP client at construction and hands the same client out on every
 * getOkHttpClient call.
 */
package com.veldezo.youxi.net;

import com.veldezo.youxi.store.preference.UserStore;

import dagger.Reusable;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

@Reusable
public class OkHttpInstance {
    private OkHttpClient mOkHttpClient;

    @Inject
    OkHttpInstance(UserStore userStore) {
        // Interceptors run in the order they are added: the API interceptor sees each request
        // first, and the gzip interceptor sits closest to the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final APIInterceptor interceptor = new APIInterceptor(userStore);
        GzipInterceptor gzipInterceptor = new GzipInterceptor();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE means the logging interceptor stays in the chain but writes nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        builder.addInterceptor(logging);
        builder.addInterceptor(gzipInterceptor);
        // A one-element protocol list limits connections to HTTP/1.1, ruling out HTTP/2.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        // Connecting, reading and writing each get a 30-second limit.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);

        mOkHttpClient = builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

}
