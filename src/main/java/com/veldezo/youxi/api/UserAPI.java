/*
 * Retrofit interface for account endpoints: register, login and union login, profile info and
 * edits, phone and WeChat binding, password changes, sharing, suggestions, recharge and money
 * records, power lookup and help. Register and the login calls return a UserModel; most edits
 * return an untyped wrapper.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.PowerModel;
import com.veldezo.youxi.model.RechargeRecordModel;
import com.veldezo.youxi.model.ShareItem;
import com.veldezo.youxi.model.ShareModel;
import com.veldezo.youxi.model.UserModel;
import com.veldezo.youxi.model.response.DataDetailResponse;
import com.veldezo.youxi.response.ListData;
import com.veldezo.youxi.response.ListData2;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserAPI {

    @POST("/user/register")
    Observable<Response<UserModel>> register(@Body RequestBody raw);

    @POST("/user/login")
    Observable<Response<UserModel>> login(@Body RequestBody body);

    @GET("/user/info")
    Observable<Response<UserModel>> info();

    /**
     * user_id here and in shareItems is a String, so a null value drops the parameter from the
     * URL.
     */
    @GET("/user/share")
    Observable<Response<ShareModel>> share(@Query("user_id") String user_id);

    @GET("/user/share-items")
    Observable<Response<ListData<ShareItem>>> shareItems(
            @Query("user_id") String user_id,
            @Query("page") int page,
            @Query("page_size") int page_size);

    @POST("/user/edit-avatar")
    Observable<Response<Object>> editAvatar(@Body RequestBody body);

    @POST("/user/edit-username")
    Observable<Response<Object>> editUsername(@Body RequestBody body);

    /**
     * The only method here taking an access-token query parameter, so the caller must supply the
     * token; passing null makes Retrofit leave it out.
     */
    @POST("/user/bind-phone")
    Observable<Response<Object>> bindPhone(@Body RequestBody body, @Query("access-token") String accessToken);

    @POST("/user/edit-phone")
    Observable<Response<Object>> editPhone(@Body RequestBody body);

    @POST("/user/editpwd")
    Observable<Response<Object>> editPassword(@Body RequestBody body);

    @POST("/user/bind-wechat")
    Observable<Response<Object>> bindWechat(@Body RequestBody body);

    @POST("/user/add-suggest")
    Observable<Response<Object>> addSuggest(@Body RequestBody body);

    /**
     * Uses ListData2 rather than ListData, a different page wrapper, so parsing this list differs
     * from shareItems.
     */
    @GET("/user/get-user-recharge-record")
    Observable<Response<ListData2<RechargeRecordModel>>> getUserRechargeRecord(
            @Query("page") int page,
            @Query("page_size") int page_size);

    /**
     * type is a primitive int sent on every request along with page and page_size. The result
     * comes back as a DataDetailResponse rather than a list wrapper.
     */
    @GET("/user/get-money-list")
    Observable<Response<DataDetailResponse>> getMoneyList(
            @Query("type") int type,
            @Query("page") int page,
            @Query("page_size") int page_size);

    @GET("/user/user-power")
    Observable<Response<PowerModel>> userPower();

    @POST("/user/union-login")
    Observable<Response<UserModel>> unionLogin(@Body RequestBody body);

    @POST("/user/resetpwd")
    Observable<Response<Object>> resetPassword(@Body RequestBody body);

    @GET("/user/help")
    Observable<Response<Object>> help( @Query("help_user_id") String help_user_id);


}
