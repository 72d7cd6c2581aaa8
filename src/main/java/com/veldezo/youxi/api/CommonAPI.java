/*
 * Retrofit interface for shared endpoints: image upload, sending and checking SMS codes, app
 * version lookup, withdrawal and its fee, a hide-bar flag and recharge. Every call except
 * sendSmsCode returns the common Response wrapper.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.ImageModel;
import com.veldezo.youxi.model.VersionModel;
import com.veldezo.youxi.model.bean.HideBarModel;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CommonAPI {
    @Multipart
    @POST("/upload/image")
    Observable<Response<ImageModel>> uploadImage(@Part MultipartBody.Part image);

    /**
     * Declares a plain String result rather than the Response wrapper, so no envelope is unpacked
     * and the caller reads the reply itself.
     */
    @POST("/pub/sms-code")
    Observable<String> sendSmsCode(@Body RequestBody raw);

    @POST("/pub/check-code")
    Observable<Response<Object>> checkCode(@Body RequestBody raw);


    @GET("/update-version/info-version-update")
    Observable<Response<VersionModel>> getVersion(@Query("type") String type);

    @POST("/extract/extract-money")
    Observable<Response<Object>> extractMoney(@Body RequestBody body);

    @GET("/extract/extract-charge")
    Observable<Response<Integer>> getExtractCharge();

    @GET("/pub/hide-bar")
    Observable<Response<HideBarModel>> hideBar();

    @POST("/recharge/recharge")
    Observable<Response<String>> recharge(@Body RequestBody body);
}
