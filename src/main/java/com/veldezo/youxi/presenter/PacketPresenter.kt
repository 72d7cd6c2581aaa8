/*
 * Wraps the red packet endpoints of PacketAPI as RxJava Observables for the screens that use it.
 * Most request methods put their arguments into a map keyed by the server's field names, build a
 * request body with getBody, and pass the call through applySchedulers from BasePresenter. The
 * paged list methods instead pass a page number and a page size straight to the API. They all
 * share one page counter, so loading one list moves the next page for the others. A few methods
 * unwrap the response to its data field before returning.
 */
package com.veldezo.youxi.presenter

import android.content.Context

import com.veldezo.youxi.api.PacketAPI
import com.veldezo.youxi.model.GetReceivePacket
import com.veldezo.youxi.model.GetSendPacket
import com.veldezo.youxi.model.OpenPacket
import com.veldezo.youxi.model.Packet2Model
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.model.RushPacketDetailModel
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.model.response.GetPacketResponse
import com.veldezo.youxi.model.response.PacketTogetherResponse
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Retrofit

//packet
class PacketPresenter(context: Context) : BasePresenter(context) {

    /**
     * Injected by component().inject(this) in init; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var mService : Retrofit
    @Inject lateinit var mUserStore: UserStore
    /**
     * Built once in init from the injected Retrofit, so every call in this presenter goes through
     * the same API instance.
     */
    private val mPacketAPI : PacketAPI

    /**
     * The next page to request when a list call is not a refresh. It is shared by all eight paged
     * methods, so loading one list and then paging another requests the wrong page unless that
     * call refreshes first.
     */
    private var mPage = 1
    /**
     * Fixed at 20 in init and sent with every paged request.
     */
    private val mPageSize: Int

    init {
        mPageSize = 20
        // Must run before the next line, because create reads mService, which is empty until
        // injection fills it.
        component().inject(this)
        mPacketAPI = mService.create(PacketAPI::class.java)
    }

    //获取摇一摇红包列表
    fun rockList(latitude:Double, longitude:Double):Observable<Response<MutableList<PacketModel>>>{
        // Keys are the field names the server reads; longitude and latitude are sent as Double
        // values, not strings.
        val params = HashMap<String, Any>()
        params["longitude"] = longitude
        params["latitude"] = latitude
        return mPacketAPI.rockList(getBody(params))
                .compose(applySchedulers())
    }

    //摇一摇红包
    fun rock(latitude:Double, longitude:Double):Observable<Response<PacketModel>>{
        val params = HashMap<String, Any>()
        params["longitude"] = longitude
        params["latitude"] = latitude
        return mPacketAPI.rock(getBody(params))
                .compose(applySchedulers())
    }

    /**
     *领取摇一摇红包
     */
    fun rockGet(userPacketId:String):Observable<Response<Any>> {
        val params = HashMap<String, Any>()
        params["user_packet_id"] = userPacketId
        return mPacketAPI.rockGet(getBody(params))
                .compose(applySchedulers())
    }

    //获取地图上的红包
    fun getPacket(longitude:String, latitude:String, area:String?, city:String?):Observable<Response<GetPacketResponse>>{
        // The map allows null values because area and city are nullable; they are put in as given.
        val params = HashMap<String, Any?>()
        params["longitude"] = longitude
        params["latitude"] = latitude
        params["area"] = area
        params["city"] = city
        return mPacketAPI.getPacket(getBody(params))
                    .compose(applySchedulers())
    }

    /**
     * Returns only response.data, so the caller never sees the rest of the response. In RxJava 2 a
     * null returned from map reaches the subscriber as an error.
     */
    fun openPacket(packetId: String): Observable<OpenPacket> {
        val params = HashMap<String, Any>()
        params["packet_id"] = packetId
        return mPacketAPI.openPacket(getBody(params))
                    .compose(applySchedulers())
                    .map { response -> response.data }
    }

    fun getFullPacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<TaskModel>>> {
        // For example, a refresh asks for page 1 and then sets mPage to 2, and the next
        // non-refresh call asks for page 2 and sets it to 3. The page is fixed when the call is
        // made, and mPage changes only when a response is emitted, so after a failed request a
        // retry asks for the same page.
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getFullPacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    /**
     * Pages the same way as getFullPacketList and uses the same shared mPage.
     */
    fun getJoinPacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<TaskModel>>> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getJoinPacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    /**
     * Same paging rule, with Packet2Model items instead of TaskModel.
     */
    fun getMyReceivePacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<Packet2Model>>> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getMyReceivePacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    fun getMySendPacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<Packet2Model>>> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getMySendPacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    fun getMyJoinPacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<Packet2Model>>> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getMyJoinPacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    fun getMyUnreceivedPacketList(isRefresh: Boolean)
            : Observable<Response<MutableList<Packet2Model>>> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getMyUnreceivedPacketList(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
    }

    /**
     * The amount, join count and title are sent as strings exactly as given; they are not checked
     * here.
     */
    fun sendPacket(money: String, joinNumber: String, packet_title: String): Observable<Response<Boolean>> {
        val params = HashMap<String, Any>()
        params["money"] = money
        params["join_number"] = joinNumber
        params["packet_title"] = packet_title
        return mPacketAPI.sendPacket(getBody(params))
                    .compose(applySchedulers())
    }

    fun getRedPacketDetailList(packet_id: String): Observable<Response<PacketTogetherResponse>> {
        val params = HashMap<String, Any>()
        params["packet_id"] = packet_id
        return mPacketAPI.getRedPacketDetailList(getBody(params))
                    .compose(applySchedulers())
    }

    fun joinPacket(packet_id: String): Observable<Response<Any>> {
        val params = HashMap<String, Any>()
        params["packet_id"] = packet_id
        return mPacketAPI.joinPacket(getBody(params))
                    .compose(applySchedulers())
    }

    fun receivePacket(packet_id: String): Observable<Response<PacketTogetherResponse.RecordsBean>> {
        val params = HashMap<String, Any>()
        params["packet_id"] = packet_id
        return mPacketAPI.receivePacket(getBody(params))
                    .compose(applySchedulers())
    }

    /**
     * The int type is sent with the id, and the result is unwrapped to data as in openPacket.
     */
    fun getPacketDetail(id: String, type: Int): Observable<RushPacketDetailModel> {
        val params = HashMap<String, Any>()
        params["id"] = id
        params["type"] = type
        return mPacketAPI.getPacketDetail(getBody(params))
                    .compose(applySchedulers())
                    .map { response -> response.data }
    }

    /**
     * location_data may be null, which is why the map holds nullable values. Price and num are
     * sent as strings, and the coordinates are sent as Double.
     */
    fun add(type: Int, price: String, num: String, location_type: Int, location_data: String?, longitude: Double, latitude: Double, content: String, pictures: String)
            : Observable<Response<Any>> {
        val params = HashMap<String, Any?>()
        params["type"] = type
        params["price"] = price
        params["num"] = num
        params["location_type"] = location_type
        params["location_data"] = location_data
        params["longitude"] = longitude
        params["latitude"] = latitude
        params["content"] = content
        params["pictures"] = pictures
        return mPacketAPI.add(getBody(params))
                    .compose(applySchedulers())
    }

    /**
     * Uses the paged list rule for mPage, and then unwraps to data. The counter advances before
     * map runs, so a response still moves the page even if its data is then null.
     */
    fun getReceivePacket(isRefresh: Boolean): Observable<GetReceivePacket> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getReceivePacket(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
                    .map { response -> response.data }
    }

    /**
     * Same paging and unwrapping as getReceivePacket, and it shares the same mPage with it.
     */
    fun getSendPacket(isRefresh: Boolean): Observable<GetSendPacket> {
        val page = if (isRefresh) 1 else mPage
        return mPacketAPI.getSendPacket(page, mPageSize)
                    .doOnNext { mPage = page + 1 }
                    .compose(applySchedulers())
                    .map { response -> response.data }
    }


}
