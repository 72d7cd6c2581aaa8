/*
 * Wraps DistsaleAPI list calls, with paging through the same page counter pattern used elsewhere.
 * Both methods read and advance one shared mPage field. A non-refresh call to either method
 * therefore continues from the page reached by the last successful call of the other.
 */
package com.veldezo.youxi.presenter

import android.content.Context
import com.veldezo.youxi.api.DistsaleAPI
import com.veldezo.youxi.model.response.TbGoodsResponse
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * 逻辑
 */
class DistsalePresenter constructor(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    @Inject
    lateinit var mUserStore: UserStore

    private var mPage = 1 // 起始页码

    private val mPageSize = 20 // 分页大小

    // 注入接口对象
    private val mDistsaleAPI: DistsaleAPI

    init {
        component().inject(this)
        mDistsaleAPI = mService.create(DistsaleAPI::class.java)
    }

    /*====================淘宝相关 START====================*/
    fun tbGoods(isRefresh: Boolean, favoriteId: Long): Observable<Response<TbGoodsResponse>> {

        // 计算页码
        val page = if (isRefresh) 1 else mPage
        // Example: after a refresh returns page 1, mPage is 2, so the next non-refresh call asks
        // for page 2 with 20 items.
        return mDistsaleAPI.tbGoods(page, mPageSize, favoriteId).doOnNext { mPage = page + 1 }.compose(applySchedulers())
    }

    /**
     * 淘宝搜索
     */
    fun tbGoodsSearch(isRefresh: Boolean, search: String = "", sort: String = "",
                      minMoney: String = "", maxMoney: String = ""): Observable<Response<TbGoodsResponse>> {

        // 计算页码
        val page = if (isRefresh) 1 else mPage
        // Filters left at their defaults are sent as empty strings rather than being left out.
        return mDistsaleAPI.tbGoodsSearch(page, mPageSize, search, sort, minMoney, maxMoney).doOnNext { mPage = page + 1 }.compose(applySchedulers())
    }

    /*====================淘宝相关 END====================*/

}
