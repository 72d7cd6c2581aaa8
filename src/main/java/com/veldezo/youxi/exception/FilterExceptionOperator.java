/*
 * RxJava ObservableOperator, used with lift, that forwards subscription, values and completion
 * unchanged. Any error that is not already an APIException is replaced by one coded ERROR_NETWORK,
 * so downstream code such as ExceptionHandler.capture only ever receives APIException.
 */
package com.veldezo.youxi.exception;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/********************************************
 * 类说明   : 过滤服务错误
 ********************************************/
public class FilterExceptionOperator<T> implements ObservableOperator<T, T> {
    @Override
    public Observer<? super T> apply(final Observer<? super T> subscriber) throws Exception {
        // Passes the subscription, values and completion straight through and only rewrites errors.
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscriber.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onError(Throwable exception) {

                if (!(exception instanceof APIException)) {

                    // The original throwable is not attached to its replacement, so its type and
                    // message do not reach subscriber.
                    exception = new APIException(APICode.ERROR_NETWORK); //网络错误
                }
                subscriber.onError(exception);

            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        };
    }
};
