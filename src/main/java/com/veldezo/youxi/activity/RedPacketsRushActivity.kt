/*
 * Shows a map of red packets near the device's position and lets the user open them. The
 * permission check at the end of onContentChanged leads to initMap. initMap sets up a one-shot
 * location request and makes the activity the map's location source. Each good fix stores the
 * coordinates and region codes, then calls getPacket, which replaces every marker with the
 * server's list. Tapping a marker finds its PacketModel by the index stored in the marker: type
 * "1" packets go through RushPacketOtherPopupWindow, whose ACTION_OPEN callback returns to
 * openPacket, and other packets open at once. The MapView is passed each lifecycle callback.
 */
package com.veldezo.youxi.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.popuwindow.RushPacketOtherPopupWindow
import com.veldezo.youxi.popuwindow.RushPacketUserPopupWindow
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_red_packets_rush.*

class RedPacketsRushActivity : BaseActivity(), AMapLocationListener, LocationSource, OnActionListener {

    private val mPacketPresenter by lazy { PacketPresenter(this) }
    // Packets from the last getPacket response, in server order; entry i matches mMarkers[i] and
    // the Int stored in that marker's object.
    private val mMarkerDatas by lazy { ArrayList<PacketModel>() }
    private val mMarkers by lazy { ArrayList<Marker>() }
    // Index of the last tapped marker, -1 until a click.
    private var mMarkerIndex = -1
    // Lazy, so map_view is only read after setContentView has inflated the layout.
    private val mAmap by lazy { map_view.map }
    private val mLocationClient: AMapLocationClient by lazy { AMapLocationClient(this) }
    private val mLocationOption by lazy { AMapLocationClientOption() }
    // Colours for the accuracy circle in initMap: alpha 180 gives a mostly opaque blue outline,
    // and alpha 10 a nearly clear fill.
    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)
    // Last good fix, 0.0 until onLocationChanged succeeds, so a refresh before then sends "0.0"
    // coordinates and null region codes.
    private var mLatitude = 0.0
    private var mLongitude = 0.0
    private var mAdCode: String? = null
    private var mCityCode: String? = null
    // Set by the map in activate and cleared in deactivate; fixes passed to it draw the user's
    // position on the map.
    private var mListener: LocationSource.OnLocationChangedListener? = null
    // Request code matched in onRequestPermissionsResult.
    private val PERMISSION = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_packets_rush)
        map_view.onCreate(savedInstanceState)
    }

    // Runs after setContentView, so the layout's views can be used here; permission() comes last,
    // after every click listener is set.
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_toolbar_title.text = getString(R.string.red_packets_rush)

        tv_send_receiver.setOnClickListener({
            SendBroadcastActivity.start(this)
        })
        tv_enlarge_range.setOnClickListener({
            ShareActivity.start(this)
        })
        iv_refresh.setOnClickListener({
            getPacket()
        })
        iv_search.setOnClickListener({
            mAmap.moveCamera(CameraUpdateFactory.zoomIn())
        })
        // Starts one more single fix, which leads to one onLocationChanged and so to one getPacket
        // call.
        iv_location.setOnClickListener({
            mLocationClient.startLocation()
        })

        permission()
    }

    // Runs only once both permissions are granted.
    private fun initMap() {
        mLocationClient.setLocationListener(this)
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption.setInterval(2000)
        // One fix for each startLocation call, so a fresh position comes only from activate or the
        // location button.
        mLocationOption.setOnceLocation(true)
        mLocationClient.setLocationOption(mLocationOption)

        mAmap.uiSettings.isZoomControlsEnabled = false
        mAmap.uiSettings.isScaleControlsEnabled = true
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(13f))
        mAmap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // the marker's object holds its index in mMarkerDatas
                mMarkerIndex = marker.`object` as Int
                val packet = mMarkerDatas[mMarkerIndex]
                if (packet.type == "1") {     // 他人
                    RushPacketOtherPopupWindow(this@RedPacketsRushActivity, packet,
                            this@RedPacketsRushActivity).showAtLocation(layout_container,
                            Gravity.CENTER, 0, 0)
                } else {
                    openPacket(packet)
                }
                return false
            }
        })

        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
        myLocationStyle.strokeColor(STROKE_COLOR)
        myLocationStyle.strokeWidth(5f)
        myLocationStyle.radiusFillColor(FILL_COLOR)
        mAmap.setMyLocationStyle(myLocationStyle)
        // With this activity as location source and my-location enabled, the map calls activate
        // and deactivate here to start and stop fixes.
        mAmap.setLocationSource(this)
        mAmap.isMyLocationEnabled = true
    }

    // Sends the current coordinates as strings with the region codes. On success both lists are
    // cleared and the old markers removed before new ones are added, so indices restart at 0 and
    // stay aligned: three returned packets give markers holding 0, 1 and 2.
    private fun getPacket() {
        mPacketPresenter.getPacket(mLongitude.toString(), mLatitude.toString(), mAdCode, mCityCode)
                .subscribe(Consumer {
                    tv_money.text = "抢红包总金额：${it!!.data!!.userPacketReceive}"
                    mMarkerDatas.clear()
                    mMarkers.forEach {
                        it!!.remove()
                    }
                    mMarkers.clear()
                    mMarkerDatas.addAll(it!!.data!!.packet!!)
                    it.data!!.packet!!.forEachIndexed { index, packetModel ->
                        if (packetModel.longitude == 0.0) packetModel.longitude = mLongitude
                        if (packetModel.latitude == 0.0) packetModel.latitude = mLatitude
                        val latLng = LatLng(packetModel.latitude!!, packetModel.longitude!!)
                        val option = MarkerOptions().position(latLng)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(resources, R.drawable.ic_map_marker)))
                        val marker = mAmap.addMarker(option)
                        // The index lets onMarkerClick find the packet in mMarkerDatas without
                        // searching.
                        marker!!.`object` = index
                        mMarkers.add(marker)
                    }
                }, Consumer {
                    // On error the old markers and list stay unchanged.
                    ExceptionHandler.capture(this, it)
                })
    }

    // Removes the tapped marker before the request, so it disappears even if opening fails. It is
    // found by id, since a getPacket refresh after the tap may have rebuilt mMarkers.
    // mMarkerDatas is left as it is, so the indices held by the other markers stay valid.
    private fun openPacket(packet: PacketModel) {
        mMarkers.getOrNull(mMarkerDatas.indexOfFirst { it.id == packet.id })?.remove()

        mPacketPresenter.openPacket(packet.id).subscribe(Consumer {
            // Type "1" packets go to CommentActivity with the id from the response; others show
            // the response in RushPacketUserPopupWindow.
            if (packet.type == "1") {     // 他人
                CommentActivity.start(this, it.id, 0)
            } else {
                RushPacketUserPopupWindow(this, it).showAtLocation(layout_container,
                        Gravity.CENTER, 0, 0)
            }
        }, Consumer {
            ExceptionHandler.capture(this, it)
        })
    }

    // Callback from RushPacketOtherPopupWindow; the packet it passes back is the one the popup was
    // built with in onMarkerClick.
    override fun onAction(actionMode: String, any: Any?) {
        if (actionMode == RushPacketOtherPopupWindow.ACTION_OPEN) {
            openPacket(any as PacketModel)
        }
    }

    // Called by the map when my-location turns on; keeps its listener and starts a fix.
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        mLocationClient.startLocation()
    }

    override fun deactivate() {
        mListener = null
        mLocationClient.stopLocation()
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation == null) return
        // Error code 0 means a good fix; any other code is only logged, and the map and markers
        // stay unchanged.
        if (amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            mLatitude = amapLocation.latitude
            mLongitude = amapLocation.longitude
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(mLatitude, mLongitude)))
            mListener?.onLocationChanged(amapLocation)
            // Region codes are stored before getPacket so the request carries them.
            mAdCode = amapLocation.adCode
            mCityCode = amapLocation.cityCode
            getPacket()
        } else {
            Logger.i("AmapError location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
        }
    }

    // Both coarse location and external storage must already be granted to go straight to initMap.
    // Otherwise both are requested under PERMISSION, with a Runnable that shows the settings hint.
    private fun permission() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initMap()
        } else {
            PermissionUtils.requestPermission(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION, Runnable {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Needs exactly two results, both granted. Any denial shows the hint and initMap never
        // runs, so no location or packets load on this screen.
        if (requestCode == PERMISSION) {
            if (grantResults.size == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initMap()
            } else {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar action opens the packet record screen.
            R.id.action -> {
                RedPacketRecordActivity.start(this)
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        val action = menu.findItem(R.id.action)
        // The menu item's title is set here in code, not taken from the menu resource.
        action.title = getString(R.string.red_packet_record)
        return true
    }

    // The AMap MapView keeps its own state and must get the activity's lifecycle calls, here and
    // in the methods below.
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        // Stops the location client along with the map, so no fix arrives after the activity is
        // gone.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    companion object {
        /**
         * Opens this screen from any Context with no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, RedPacketsRushActivity::class.java)
            context.startActivity(starter)
        }
    }
}
