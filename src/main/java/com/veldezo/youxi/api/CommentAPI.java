/*
 * Retrofit interface for comments: posting a new comment from a body the caller builds, and
 * fetching comments page by page.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.CommentModel;
import com.veldezo.youxi.response.ListData;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评论模块
 */
public interface CommentAPI {

    /**
     * 添加评论
     */
    @POST("/comment/add")
    Observable<Response<Object>> add(@Body RequestBody body);

    /**
     * Returns one page wrapped in ListData. Retrofit leaves out a query parameter whose value is
     * null, so either String filter can be omitted, while page and page_size are always sent.
     */
    @GET("/comment/comments")
    Observable<Response<ListData<CommentModel>>> comments(@Query("page") int page,
                                                          @Query("page_size") int page_size,
                                                          @Query("comments_uuid") String comments_uuid,
                                                          @Query("child_id") String child_id);

}
