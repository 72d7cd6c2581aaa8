package com.veldezo.youxi.api;

import com.veldezo.youxi.model.LocalActivityModel;
import com.veldezo.youxi.model.LocalChatModel;
import com.veldezo.youxi.model.LocalShopModel;
import com.veldezo.youxi.response.ListData;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 本地服务
 */
public interface LocalAPI {

    /**
     * 获取店铺列表
     *
     * @param name      店铺名称
     * @param page      页码
     * @param page_size 页码容量
     */
    @GET("/loc/shops")
    Observable<Response<List<LocalShopModel>>> shops(@Query("search") String name,
                                                     @Query("page") int page,
                                                     @Query("page_size") int page_size);

    /**
     * 获取聊天室列表
     *
     * @param page      页码
     * @param page_size 页码容量
     */
    @GET("/loc/chats")
    Observable<Response<List<LocalChatModel>>> chats(@Query("page") int page,
                                                     @Query("page_size") int page_size);

    /**
     * 获取活动列表
     *
     * @param page      页码
     * @param page_size 页码容量
     */
    @GET("/loc/act")
    Observable<Response<ListData<LocalActivityModel>>> activitys(@Query("page") int page,
                                                                 @Query("page_size") int page_size);
}
