/*
 * Lets the user pick a nearby point of interest from a map and returns it to the calling screen.
 * The flow runs in a chain. A one-shot location fix, a tapped list row, or a place returned from
 * SearchAreaActivity2 moves the map camera. When the camera settles, its centre is stored in
 * mLatitude and mLongitude, and query() runs an asynchronous POI search around that point. The
 * search results replace mItems. The confirm menu action returns the selected item and the chosen
 * area level.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.PoiItemProvider
import com.veldezo.youxi.inter.OnActionListListener

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Acts as its own listener for list actions, camera moves, location fixes and POI searches, so all
 * callbacks share the fields below.
 */
class SearchAreaActivity : BaseActivity(), OnActionListListener, AMap.OnCameraChangeListener, AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private val REQUEST_CODE = 1

    private val mAmap by lazy {
        findViewById<MapView>(R.id.map_view).map
    }
    private val mLocationClient by lazy { AMapLocationClient(this) }
    /**
     * The provider receives this activity as its OnActionListListener, so row clicks arrive in
     * onAction.
     */
    private val mPoiItemProvider by lazy { PoiItemProvider(TYPE, this) }
    private val mLocationOption by lazy { AMapLocationClientOption() }
    /**
     * The adapter wraps this same list instance, so results are put in place with clear and addAll
     * rather than by assigning a new list.
     */
    private val mItems by lazy { ArrayList<PoiItem>() }
    private val mMultiTypeAdapter by lazy {
        MultiTypeAdapter(mItems)
    }

    /**
     * Set to false by a row click so that the camera move it causes does not trigger a new search;
     * query() consumes the flag and sets it back to true.
     */
    private var isLoad = true
    /**
     * The area level sent back on confirm: 0 from the kilometer button, 1 from county and 2 from
     * city, which is also the default.
     */
    private var mArea = 2

    companion object {

        const val TYPE = "SEARCH_1"

        /**
         * The caller gets this screen's result in its own onActivityResult under the request code
         * it passes here.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, SearchAreaActivity::class.java), requestCode)
        }
    }

    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    private var mCity: String = ""

    /**
     * MapView needs the saved state and each lifecycle call forwarded by hand, as done here and in
     * the overrides below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_area)
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
    }

    /**
     * Runs inside setContentView, so every view from the layout can be looked up here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.red_packets_rush)
        mMultiTypeAdapter.register(PoiItem::class.java, mPoiItemProvider)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = mMultiTypeAdapter
        }
        findViewById<TextView>(R.id.layout_search).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SearchAreaActivity2.start(this@SearchAreaActivity, REQUEST_CODE)
                }
            })
        }
        mAmap.apply {
            uiSettings.isZoomControlsEnabled = false
            val myLocationStyle = MyLocationStyle()
            setMyLocationStyle(myLocationStyle)
            // The fixed zoom of 14 is set once; later camera moves only change the centre, so the
            // zoom stays.
            moveCamera(CameraUpdateFactory.zoomTo(14f))
            setOnCameraChangeListener(this@SearchAreaActivity)
        }

        // Location starts only after the camera listener is registered, so the first fix's camera
        // move still reaches onCameraChangeFinish.
        initMap()

        findViewById<RadioButton>(R.id.btn_kilometer).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mArea = 0
                }
            })
        }

        findViewById<RadioButton>(R.id.btn_county).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mArea = 1
                }
            })
        }

        findViewById<RadioButton>(R.id.btn_city).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mArea = 2
                }
            })
        }
    }

    /**
     * Requests a single high-accuracy fix; the answer comes back through onLocationChanged on this
     * activity.
     */
    private fun initMap() {
        mLocationClient.setLocationListener(this)
        mLocationOption.apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            setInterval(2000)
            isOnceLocation = true
        }
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

    /**
     * A null result is ignored. A non-zero error code is only logged and leaves the stored
     * coordinates unchanged.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation == null) {
            return
        }
        // 定位成功回调信息，设置相关消息
        if (amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            amapLocation.locationType//获取定位类型
            mLatitude = amapLocation.latitude//获取纬度
            mLongitude = amapLocation.longitude//获取经度
            amapLocation.accuracy//获取精度信息
            mCity = amapLocation.city
            // Moving the camera ends in onCameraChangeFinish, which starts the first search around
            // the user's position.
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(mLatitude, mLongitude)))//定位成功后将红点移到该点
        } else {
            Logger.i("AmapError location Error, ErrCode:"
                    + amapLocation.errorCode + ", errInfo:"
                    + amapLocation.errorInfo)
        }
    }

    /**
     * Only PoiItemProvider.CLICK is handled, and it expects a PoiItem as the payload.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        when (actionMode) {
            PoiItemProvider.CLICK -> {
                // Keeps the current list and its selection in place while the map recentres on the
                // tapped row.
                isLoad = false
                (any as PoiItem).apply {
                    mLatitude = latLonPoint.latitude
                    mLongitude = latLonPoint.longitude
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(mLatitude, mLongitude)))
                }
            }
        }
    }

    /**
     * Handles the place picked in SearchAreaActivity2. isLoad stays true, so the camera move
     * triggers a fresh search around that place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableExtra<PoiItem>("data").apply {
                // mCity is written here and in onLocationChanged but is never read anywhere in
                // this activity.
                mCity = cityName
                mLatitude = latLonPoint.latitude
                mLongitude = latLonPoint.longitude
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(mLatitude, mLongitude)))
            }
        }
    }

    /**
     * Runs on every settled camera move. When a row click has set isLoad to false, it skips that
     * one move and re-arms itself.
     */
    private fun query() {
        if (!isLoad) {
            isLoad = true
            return
        }
        var query = PoiSearch.Query("", "", "")
        query.apply {
            // Only the first page of 10 results is requested; no further pages are loaded.
            pageSize = 10
            pageNum = 0
        }
        var poiSearch = PoiSearch(this, query)
        poiSearch.apply {
            // Searches within a 5000 metre radius of the last settled camera centre.
            bound = PoiSearch.SearchBound(LatLonPoint(mLatitude, mLongitude), 5000)
            setOnPoiSearchListener(this@SearchAreaActivity)
            searchPOIAsyn()
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Only rCode 1000 updates the list; any other code leaves the previous results on screen.
        when (rCode) {
            1000 -> {
                if (result != null && result.query != null) {
                    result.pois?.apply {
                        mItems.clear()
                        mItems.addAll(this)
                        // The selection goes back to index 0, so the confirm action refers to the
                        // first new result until the user taps another row.
                        mPoiItemProvider.mSelect = 0
                        mMultiTypeAdapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    /**
     * Stores the new map centre, because query() reads its search point from these fields.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        mLatitude = cameraPosition.target.latitude
        mLongitude = cameraPosition.target.longitude
        query()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map_view).onDestroy()
        // Location updates are stopped before the client is destroyed.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action -> {
                // The selection index from the provider picks the PoiItem to return, and nothing
                // happens while the list is empty. The result Intent carries it under "data" and
                // the area level under "mArea".
                mItems.getOrNull(mPoiItemProvider.mSelect)?.apply {
                    var intent = Intent()

                    intent.putExtra("mArea", mArea)
                    intent.putExtra("data", this)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_action, menu)
        menu.findItem(R.id.action).title = getString(R.string.confirm)
        return true
    }

}
