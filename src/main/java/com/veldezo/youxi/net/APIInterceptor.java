package com.veldezo.youxi.net;

import com.veldezo.youxi.store.preference.UserStore;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored session token as the "access-token" query, unless there is no token or the
 * call already sends one of its own.
 */
public class APIInterceptor implements Interceptor {
    private final UserStore mUserStore;

    public APIInterceptor(UserStore userStore) {
        mUserStore = userStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = mUserStore.getToken();
        if (token == null || request.url().queryParameter("access-token") != null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().addQueryParameter("access-token", token).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
