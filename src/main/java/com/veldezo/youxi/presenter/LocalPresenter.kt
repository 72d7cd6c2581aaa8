/*
 * Builds paged requests for local chats, shops and activities through a LocalAPI created from the
 * injected Retrofit instance. All three list methods share one page counter, mPage, which advances
 * only after a response is emitted, and a refresh restarts it at page 1.
 */
package com.veldezo.youxi.presenter

import android.content.Context

import com.veldezo.youxi.api.LocalAPI
import com.veldezo.youxi.model.LocalActivityModel
import com.veldezo.youxi.model.LocalChatModel
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Retrofit

class LocalPresenter(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    @Inject
    lateinit var mUserStore: UserStore

    private val mLocalAPI: LocalAPI
    private var mPage = 1
    private val mPageSize = 20

    init {
        component().inject(this)
        // Injection must run first, because mService is lateinit and reading it before inject()
        // throws.
        mLocalAPI = mService.create(LocalAPI::class.java)
    }

    fun chats(isRefresh: Boolean): Observable<Response<List<LocalChatModel>>> {
        // Example: a refresh sends page 1 and sets mPage to 2, and the next non-refresh call sends
        // page 2 and sets 3. If the request fails, mPage stays unchanged, so the same page is
        // requested again.
        val page = if (isRefresh) 1 else mPage
        return mLocalAPI.chats(page, mPageSize)
                .doOnNext { mPage = page + 1 }
                .compose(applySchedulers())
    }

    fun shops(isRefresh: Boolean, search: String): Observable<Response<List<LocalShopModel>>> {
        val page = if (isRefresh) 1 else mPage
        return mLocalAPI.shops(search, page, mPageSize)
                .doOnNext { mPage = page + 1 }
                .compose(applySchedulers())
    }

    /**
     * Unlike chats and shops, this unwraps the response so callers receive only its data field.
     */
    fun activitys(isRefresh: Boolean): Observable<ListData<LocalActivityModel>> {
        val page = if (isRefresh) 1 else mPage
        return mLocalAPI.activitys(page, mPageSize)
                .doOnNext { mPage = page + 1 }
                .compose(applySchedulers())
                .map { it.data }
    }

}
