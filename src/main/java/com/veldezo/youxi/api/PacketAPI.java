/*
 * Retrofit interface for red-packet features, split across two server path groups. /packet covers
 * adding, getting, detail, opening and the rock packets; /red-packet covers sending, joining,
 * receiving, detail lists and the personal packet lists. POST endpoints take a RequestBody the
 * caller builds, so field names live with the callers. GET lists page by page and page_size, and
 * every result comes inside the common Response wrapper.
 */
package com.veldezo.youxi.api;

import com.veldezo.youxi.model.GetReceivePacket;
import com.veldezo.youxi.model.GetSendPacket;
import com.veldezo.youxi.model.OpenPacket;
import com.veldezo.youxi.model.Packet2Model;
import com.veldezo.youxi.model.PacketModel;
import com.veldezo.youxi.model.RushPacketDetailModel;
import com.veldezo.youxi.model.TaskModel;
import com.veldezo.youxi.model.response.GetPacketResponse;
import com.veldezo.youxi.model.response.PacketTogetherResponse;
import com.veldezo.youxi.response.Response;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PacketAPI {

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host root and ignores any
     * path segment on the base URL.
     */
    @POST("/packet/add")
    Observable<Response<Object>> add(@Body RequestBody body);

    @POST("/packet/get-packet")
    Observable<Response<GetPacketResponse>> getPacket(@Body RequestBody body);

    @POST("/packet/get-packet-detail")
    Observable<Response<RushPacketDetailModel>> getPacketDetail(@Body RequestBody body);

    @POST("/packet/open-packet")
    Observable<Response<OpenPacket>> openPacket(@Body RequestBody body);

    @GET("/packet/get-send-packet")
    Observable<Response<GetSendPacket>> getSendPacket(@Query("page") int page,
                                                      @Query("page_size") int pageSize);

    @GET("/packet/get-receive-packet")
    Observable<Response<GetReceivePacket>> getReceivePacket(@Query("page") int page,
                                                            @Query("page_size") int pageSize);

    /**
     * rock returns one PacketModel, rockList returns a list of the same model, and rockGet returns
     * only the wrapper. A caller needing packet data must read it from rock or rockList.
     */
    @POST("/packet/packet-rock")
    Observable<Response<PacketModel>> rock(@Body RequestBody body);

    @POST("/packet/packet-rock-list")
    Observable<Response<List<PacketModel>>> rockList(@Body RequestBody body);

    @POST("/packet/packet-rock-get")
    Observable<Response<Object>> rockGet(@Body RequestBody body);


    /**
     * Reports its outcome as a Boolean inside the wrapper, unlike add, whose payload is an untyped
     * Object.
     */
    @POST("/red-packet/send-packet")
    Observable<Response<Boolean>> sendPacket(@Body RequestBody body);

    @GET("/red-packet/get-join-packet-list")
    Observable<Response<List<TaskModel>>> getJoinPacketList(@Query("page") int page,
                                                            @Query("page_size") int pageSize);

    @GET("/red-packet/get-full-packet-list")
    Observable<Response<List<TaskModel>>> getFullPacketList(@Query("page") int page,
                                                            @Query("page_size") int pageSize);

    @POST("/red-packet/get-red-packet-detail-list")
    Observable<Response<PacketTogetherResponse>> getRedPacketDetailList(@Body RequestBody body);

    /**
     * Returns a single RecordsBean, the same nested type that getRedPacketDetailList returns
     * inside PacketTogetherResponse, so one row type serves both calls.
     */
    @POST("/red-packet/receive-packet")
    Observable<Response<PacketTogetherResponse.RecordsBean>> receivePacket(@Body RequestBody body);

    @POST("/red-packet/join-packet")
    Observable<Response<Object>> joinPacket(@Body RequestBody body);

    /**
     * The four get-my lists share Packet2Model and the same paging and differ only in path. They
     * return a bare List rather than a dedicated response type like getSendPacket's.
     */
    @GET("/red-packet/get-my-receive-packet-list")
    Observable<Response<List<Packet2Model>>> getMyReceivePacketList(@Query("page") int page,
                                                                    @Query("page_size") int pageSize);

    @GET("/red-packet/get-my-send-packet-list")
    Observable<Response<List<Packet2Model>>> getMySendPacketList(@Query("page") int page,
                                                                 @Query("page_size") int pageSize);

    @GET("/red-packet/get-my-unreceived-packet-list")
    Observable<Response<List<Packet2Model>>> getMyUnreceivedPacketList(@Query("page") int page,
                                                                       @Query("page_size") int pageSize);

    @GET("/red-packet/get-my-join-packet-list")
    Observable<Response<List<Packet2Model>>> getMyJoinPacketList(@Query("page") int page,
                                                                 @Query("page_size") int pageSize);
}
