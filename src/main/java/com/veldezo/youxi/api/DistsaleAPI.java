/*
 * Retrofit interface for distribution goods listings. It offers a paged list filtered by
 * favorite_id and a paged keyword search with sort and price bounds. Both return TbGoodsResponse
 * inside the Response wrapper.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.response.TbGoodsResponse;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 分销接口
 */
public interface DistsaleAPI {

    @GET("/distsale/tb-goods")
    Observable<Response<TbGoodsResponse>> tbGoods( @Query("page") int page,
                                                   @Query("page_size") int pageSize,
                                                   @Query("favorite_id")long favoriteId);

    /**
     * Sort and the price bounds are Strings, so a null value leaves that parameter out of the
     * query instead of sending a default.
     */
    @GET("/distsale/tb-goods-search")
    Observable<Response<TbGoodsResponse>> tbGoodsSearch( @Query("page") int page,
                                                         @Query("page_size") int pageSize,
                                                         @Query("search")String search,
                                                         @Query("sort")String sort,
                                                         @Query("start_price")String start_price,
                                                         @Query("end_price")String end_price);


}
