/*
 * Wraps a Retrofit-built SuperboxAPI: info and records unwrap each response's data, while out and
 * into post a money amount and return the whole response, all passed through applySchedulers.
 * Injection in init must run before the API is created, and records keeps a page cursor between
 * calls.
 */
package com.veldezo.youxi.presenter

import android.content.Context

import com.veldezo.youxi.api.SuperboxAPI
import com.veldezo.youxi.model.SuperBoxInfo
import com.veldezo.youxi.model.SuperRecordModel
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Retrofit

class SuperboxPresenter(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    @Inject
    lateinit var mUserStore: UserStore

    private val mSuperboxAPI: SuperboxAPI

    private var mPage: Int = 1
    private val mPageSize = 20

    init {
        // Fills the lateinit mService, which the next line needs before it can create the API.
        component().inject(this)
        mSuperboxAPI = mService.create(SuperboxAPI::class.java)
    }

    fun info(): Observable<SuperBoxInfo> {
        return mSuperboxAPI.info()
                .compose(applySchedulers())
                .map { it.data }
    }


    fun records(isRefresh: Boolean): Observable<ListData<SuperRecordModel>> {
        // A refresh restarts at page 1. The cursor only moves in doOnNext once a page arrives, so
        // a failed load retries the same page. For example, loading page 1 sets mPage to 2.
        var page = if (isRefresh) 1 else mPage
        return mSuperboxAPI.records(page, mPageSize)
                .compose(applySchedulers())
                .doOnNext { mPage = page + 1 }
                .map { it.data }
    }

    fun out(money: String): Observable<Response<Any>> {
        // The amount is sent as given, as the single "money" field of the body that getBody
        // builds.
        val map = hashMapOf("money" to money)
        return mSuperboxAPI.out(getBody(map)).compose(applySchedulers())
    }

    fun into(money: String): Observable<Response<Any>> {
        val map = hashMapOf("money" to money)
        return mSuperboxAPI.into(getBody(map)).compose(applySchedulers())
    }

}
