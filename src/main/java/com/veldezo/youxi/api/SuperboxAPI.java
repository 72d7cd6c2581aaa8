/*
 * Retrofit interface for the superbox: reading its info, paging its records, and moving funds in
 * and out through bodies the caller builds.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.SuperBoxInfo;
import com.veldezo.youxi.model.SuperRecordModel;
import com.veldezo.youxi.response.ListData;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * superbox
 */
public interface SuperboxAPI {

    @GET("/superbox/info")
    Observable<Response<SuperBoxInfo>> info();

    @GET("/superbox/records")
    Observable<Response<ListData<SuperRecordModel>>> records(
            @Query("page") int page,
            @Query("page_size") int page_size);

    /**
     * Neither into nor out returns data beyond the wrapper, so a caller needing updated figures
     * has to request info() again.
     */
    @POST("/superbox/into")
    Observable<Response<Object>> into(@Body RequestBody body);

    @POST("/superbox/out")
    Observable<Response<Object>> out(@Body RequestBody body);
}
