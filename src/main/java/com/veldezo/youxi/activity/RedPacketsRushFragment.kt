/*
 * Shows red packets near the user as markers on an AMap map and lets the user open them.
 * onViewCreated sets up the toolbar and buttons, then permission() runs initMap once coarse
 * location and storage access are both granted. initMap makes this fragment the map's location
 * source; the map calls activate, and each fix reaches onLocationChanged, which stores coordinates
 * and region codes and calls getPacket. getPacket rebuilds mMarkerDatas and mMarkers as parallel
 * lists, tagging each marker with its index so a marker click finds its packet and either shows a
 * popup or calls openPacket.
 */
package com.veldezo.youxi.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.fragment.BaseFragment
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.popuwindow.RushPacketOtherPopupWindow
import com.veldezo.youxi.popuwindow.RushPacketUserPopupWindow
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.UIUtils
import io.reactivex.disposables.Disposable

class RedPacketsRushFragment : BaseFragment(), AMapLocationListener, LocationSource, OnActionListener {

    private val mPacketPresenter: PacketPresenter by lazy { PacketPresenter(requireContext()) }
    /**
     * Kept in step with mMarkers: entry i here is the packet drawn by marker i, and marker i's
     * object is i.
     */
    private val mMarkerDatas: ArrayList<PacketModel> by lazy { ArrayList<PacketModel>() }
    private val mMarkers: ArrayList<Marker> by lazy { ArrayList<Marker>() }
    /**
     * Stays -1 until the first marker click, then holds the clicked marker's index.
     */
    private var mMarkerIndex = -1
    // The packet load in flight; the view's end cancels it, so a late answer never reaches a view
    // that is gone.
    private var mLoad: Disposable? = null
    /**
     * Read from the current view each time, so with a retained instance and a rebuilt view it is
     * the new map.
     */
    private val mAmap: AMap get() = requireView().findViewById<MapView>(R.id.map_view).map

    /**
     * Because the instance is retained, this one client outlives view rebuilds and is released
     * only in onDestroy.
     */
    private val mLocationClient: AMapLocationClient by lazy { AMapLocationClient(context) } //声明mLocationClient对象
    private val mLocationOption: AMapLocationClientOption by lazy { AMapLocationClientOption() }//声明mLocationOption对象
    private var mListener: OnLocationChangedListener? = null//定位监听器
    /**
     * Both coordinates stay 0.0 until the first successful fix, so a refresh before then sends
     * "0.0" for each.
     */
    private var mLongitude: Double = 0.0//经度
    private var mLatitude: Double = 0.0//纬度
    private var mAdCode: String? = null//地区编码
    private var mCityCode: String? = null//城市编码

    /**
     * ARGB: the accuracy circle's border uses alpha 180 of 255, while its fill uses alpha 10 and
     * is nearly transparent.
     */
    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)

    /**
     * Request code that onRequestPermissionsResult matches to tell this request apart.
     */
    private val PERMISSION = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
        // Fields such as the packet lists and the location client survive configuration changes;
        // only the view and map are rebuilt.
        setRetainInstance(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs its owner's lifecycle forwarded; this call, with those in onResume,
        // onPause, onSaveInstanceState and onDestroyView, supplies it.
        requireView().findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
        (activity!! as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_action)
        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        // A single space blanks the built-in title so tv_toolbar_title carries the visible text.
        requireView().findViewById<Toolbar>(R.id.toolbar).title = " "
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.expend_money)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pads the container's top by the status bar height on Lollipop and later.
            requireView().findViewById<CoordinatorLayout>(R.id.layout_container).setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }
        requireView().findViewById<TextView>(R.id.tv_send_receiver).setOnClickListener {
            SendBroadcastActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_enlarge_range).setOnClickListener {
            ShareActivity.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            getPacket()
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            mAmap.moveCamera(CameraUpdateFactory.zoomIn())
        }
        requireView().findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            // Location is set to a single fix, so each tap gives one new fix, and through
            // onLocationChanged a fresh packet load.
            mLocationClient.startLocation()
        }
        // If permission is missing, initMap waits for onRequestPermissionsResult.
        permission()
    }

    private fun initMap() {
        //设置定位监听
        mLocationClient.setLocationListener(this)
        //设置为高精度定位模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔
        mLocationOption.interval = 2000
        //设置为单次定位
        mLocationOption.isOnceLocation = true
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        mAmap.uiSettings.isZoomControlsEnabled = false
        mAmap.uiSettings.isScaleControlsEnabled = true
        // Starting zoom level 13.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(13f))
        mAmap.setOnMarkerClickListener {
            // The marker's object holds its index into mMarkerDatas, set in getPacket;
            // mMarkerIndex keeps it.
            mMarkerIndex = it.`object` as Int
            val packetModel = mMarkerDatas[mMarkerIndex]
            // Type "1" first shows a popup whose open action comes back through onAction; any
            // other type is opened at once.
            if (packetModel.type == "1") {
                RushPacketOtherPopupWindow(requireContext(), packetModel, this)
                    .showAtLocation(requireView().findViewById<View>(R.id.layout_container), Gravity.CENTER, 0, 0)
            } else {
                openPacket(packetModel)
            }
            // Returns false, so the click is not reported as consumed.
            false
        }
        val style = MyLocationStyle()
        //设置定位点图标
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
        //设置圆形的边框颜色
        style.strokeColor(STROKE_COLOR)
        //设置圆形的边框粗细
        style.strokeWidth(5.0f)
        //设置圆形的填充颜色
        style.radiusFillColor(FILL_COLOR)
        //将自定义的 myLocationStyle 对象添加到地图上
        mAmap.setMyLocationStyle(style)
        // The map calls activate through this source, which starts location; deactivate only stops
        // the client, which onDestroy destroys.
        mAmap.setLocationSource(this)
        // Enabling my-location makes the map call activate on the source set above.
        mAmap.isMyLocationEnabled = true
    }

    /**
     * Sends the current coordinates as strings with the region codes, which are null before the
     * first fix.
     */
    private fun getPacket() {
        mLoad = mPacketPresenter
            .getPacket(mLongitude.toString(), mLatitude.toString(), mAdCode, mCityCode)
            .subscribe({
                requireView().findViewById<TextView>(R.id.tv_money).text = "抢红包总金额：${it.data.userPacketReceive}"
                // Both lists are emptied and the old markers taken off the map before the new ones
                // are added, so indices restart at 0.
                mMarkerDatas.clear()
                for (marker in mMarkers) {
                    marker.remove()
                }
                mMarkers.clear()
                // The data is added before the loop runs over the same list in the same order, so
                // each marker's index matches its packet's position here.
                mMarkerDatas.addAll(it.data.packet)
                it.data.packet.forEachIndexed { index, packetModel ->
                    if (packetModel.longitude == 0.0) {
                        packetModel.longitude = mLongitude
                    }
                    if (packetModel.latitude == 0.0) {
                        packetModel.latitude = mLatitude
                    }
                    val latLng = LatLng(packetModel.latitude, packetModel.longitude)
                    val options = MarkerOptions().position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_map_marker)))
                    val marker = mAmap.addMarker(options)
                    marker.`object` = index
                    mMarkers.add(marker)
                }
            }, {
                ExceptionHandler.capture(requireContext(), it)
            })
    }

    /**
     * indexOfFirst gives -1 when the id is gone, and getOrNull(-1) is null, so nothing is removed
     * then. A matched marker leaves the map but stays in both lists.
     */
    private fun openPacket(packetModel: PacketModel) {
        // Finds the packet's marker by id, since a getPacket refresh between the click and this
        // call may have rebuilt mMarkers.
        mMarkers.getOrNull(mMarkerDatas.indexOfFirst { it.id == packetModel.id })?.remove()
        mPacketPresenter
            .openPacket(packetModel.id)
            .subscribe({ otherPacketModel ->
                if (packetModel.type == "1") {
                    CommentActivity.start(requireContext(), otherPacketModel.id, 0)
                } else {
                    RushPacketUserPopupWindow(requireContext(), otherPacketModel)
                        .showAtLocation(requireView().findViewById<View>(R.id.layout_container), Gravity.CENTER, 0, 0)
                }
            }, {
                ExceptionHandler.capture(context, it)
            })
    }

    /**
     * Only the open action is handled, and for it any must be the PacketModel passed by the popup;
     * other action modes are ignored.
     */
    override fun onAction(actionMode: String, any: Any?) {
        if (actionMode == RushPacketOtherPopupWindow.ACTION_OPEN) {
            openPacket(any as PacketModel)
        }
    }

    override fun activate(listener: OnLocationChangedListener) {
        // The listener is kept so each fix can also move the map's own location dot.
        mListener = listener
        mLocationClient.startLocation()
    }

    override fun deactivate() {
        // Clearing the listener stops fixes from being forwarded to the map until the next
        // activate.
        mListener = null
        mLocationClient.stopLocation()
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null location is ignored.
        amapLocation ?: return
        if (amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            mLatitude = amapLocation.latitude
            mLongitude = amapLocation.longitude
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(mLatitude, mLongitude)))
            mListener?.onLocationChanged(amapLocation)
            // The codes are stored before getPacket so the request carries the region of this fix.
            mAdCode = amapLocation.adCode
            mCityCode = amapLocation.cityCode
            getPacket()
        } else {
            // A failed fix only logs its code and text; coordinates and markers stay as they were.
            Logger.i("AmapError location Error, ErrCode:${amapLocation.errorCode}, errInfo:${amapLocation.errorInfo}")
        }
    }

    private fun permission() {
        // Both coarse location and external storage write must already be held.
        if (PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            && PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            initMap()
        } else {
            PermissionUtils.requestPermission(
                this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION
            ) {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION) {
            // Both permissions must be granted, in the order they were requested.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initMap()
            } else {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map writes its state before the fragment's own state is saved.
        view?.findViewById<MapView>(R.id.map_view)?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.map_view)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.map_view)?.onPause()
    }

    override fun onDestroyView() {
        mLoad?.dispose()
        // The map goes with the view; by onDestroy the view is already gone.
        requireView().findViewById<MapView>(R.id.map_view)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * The location client is released only here and not with the view, since the retained instance
     * keeps using it across views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears whatever items are already in the menu before inflating menu_action.
        menu!!.clear()
        inflater!!.inflate(R.menu.menu_action, menu)
        val item = menu.findItem(R.id.action)
        // The single action item is renamed to the red packet record title.
        item.title = getString(R.string.red_packet_record)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action -> {
                // Opens the record screen and reports the item as handled.
                RedPacketRecordActivity.start(requireContext())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_red_packets_rush, container, false)
    }
}
