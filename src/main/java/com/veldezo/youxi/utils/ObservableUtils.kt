package com.veldezo.youxi.utils

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a piece of work on the io scheduler and delivers completion on the main thread, so
 * doOnTerminate may touch views.
 */
class ObservableUtils(context: Context) {

    fun getBasic(listener: ObservableListener): Observable<Any> =
            Observable.create<Any> {
                listener.onMethod()
                it.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun interface ObservableListener {
        fun onMethod()
    }
}
