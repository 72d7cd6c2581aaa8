/*
 * Retrofit interface for orders: creating an order from a body the caller builds, and listing
 * orders page by page.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.OrderModel;
import com.veldezo.youxi.response.ListData;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 订单相关
 */
public interface OrderAPI {

    @POST("/order/add")
    Observable<Response<Object>> add(@Body RequestBody body);


    /**
     * order_status is a primitive int, so it is sent on every request; this call has no way to
     * omit the status filter.
     */
    @GET("/order/order-list")
    Observable<Response<ListData<OrderModel>>> orderList(@Query("page") int page,
                                                         @Query("page_size") int pageSize,
                                                         @Query("order_status") int orderStatus);
}
