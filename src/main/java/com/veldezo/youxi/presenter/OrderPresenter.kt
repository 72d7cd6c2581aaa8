/*
 * Fetches pages of orders filtered by status and posts an order id, both through an OrderAPI
 * created from the injected Retrofit instance. One page counter advances only when a page arrives,
 * and a refresh restarts it at 1.
 */
package com.veldezo.youxi.presenter

import android.content.Context

import com.veldezo.youxi.api.OrderAPI
import com.veldezo.youxi.model.OrderModel
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.Response

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Retrofit

class OrderPresenter(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    private val mOrderAPI: OrderAPI
    private var mPage = 1
    private val mPageSize = 20

    init {
        component().inject(this)
        mOrderAPI = mService.create(OrderAPI::class.java)
    }

    fun orderList(isRefresh: Boolean, order_status: Int): Observable<ListData<OrderModel>> {
        // The counter ignores order_status, so changing the status without refreshing continues
        // from the previous status's next page.
        val page = if (isRefresh) 1 else mPage
        return mOrderAPI.orderList(page, mPageSize, order_status)
                .doOnNext { mPage = page + 1 }
                .compose(applySchedulers<Response<ListData<OrderModel>>>())
                .map { it.data }
    }

    fun add(orderId: String): Observable<Any> {
        // The id is sent under the key order_id and passed to getBody to build the request body.
        val map = HashMap<String, String>()
        map.put("order_id", orderId)
        return mOrderAPI.add(getBody(map))
                .compose(applySchedulers())
    }


}
