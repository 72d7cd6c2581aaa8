/*
 * Runs a screen where shaking the phone or tapping the animation draws a red packet near the user,
 * while a feed of nearby packets scrolls in one at a time. Once the content view is set, the
 * permission check leads to a single location fix, and that fix starts loading the feed with the
 * coordinates. A main-looper handler adds one feed entry per second to the top of the list and
 * reloads the feed when every entry has been shown. A shake or tap sends the rock request, lowers
 * the power locally and shows a popup. The popups' actions come back through onAction to open the
 * packet and then claim it, while isSensor blocks further shakes until the popup closes or the
 * request fails.
 */
package com.veldezo.youxi.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.PacketProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.popuwindow.RedPackagesPopupWindow
import com.veldezo.youxi.popuwindow.RedPacketOpenPopupWindow
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.WebUrlPath
import com.veldezo.youxi.widget.ScalableRecyclerView

import javax.inject.Inject

import kotlin.math.abs

import me.drakeet.multitype.MultiTypeAdapter

import pl.droidsonroids.gif.GifImageView

/**
 * 红包-摇一摇
 */
class RedPacketsRockActivity : BaseActivity(), AMapLocationListener, OnActionListener, SensorEventListener {
    companion object {
        fun start(context: Context) {
            // Uses a plain explicit intent with no extras, so everything the screen shows is
            // fetched after it opens.
            val intent = Intent(context, RedPacketsRockActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Filled by component().inject(this) in onCreate. The calendar click reads the token from it.
     */
    @Inject
    lateinit var mUserStore: UserStore
    private val mPacketPresenter by lazy { PacketPresenter(this) }
    private val mUserPresenter by lazy { UserPresenter(this) }
    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Holds every packet fetched so far. Reloads only append to it and nothing clears it, so
     * mIndex stays valid across reloads.
     */
    private val mDatas by lazy { arrayListOf<PacketModel>() }
    private val mAMapLocationClient by lazy { AMapLocationClient(this) }
    private val mAMapLocationClientOption by lazy { AMapLocationClientOption() }
    /**
     * Index of the next mDatas entry the handler will insert. All entries before it are already in
     * the recycler.
     */
    private var mIndex = 0
    private val mSensorManager by lazy { (getSystemService(Context.SENSOR_SERVICE) as SensorManager) }
    private val mSensor by lazy { mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) }
    /**
     * True from the moment a shake starts a rock request. Only the close action or a failed
     * request sets it back to false. Taps on the animation do not check it.
     */
    private var isSensor = false
    private val MESSAGE_START = 1
    private var mRedPackagesPopupWindow: RedPackagesPopupWindow? = null
    private var mRedPacketOpenPopupWindow: RedPacketOpenPopupWindow? = null
    private var mRockPacket: PacketModel? = null
    /**
     * Coordinates stay 0.0 until a successful fix, so a request made before a fix sends 0,0.
     */
    private var mLatitude = 0.00
    private var mLongitude = 0.00
    private var mAdImagePath = ""
    private var mAdType = ""
    /**
     * Power value from the server, lowered locally by 20 after each successful rock. It drives the
     * radius icon and the power text.
     */
    private var mPower = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before setContentView because setContentView calls onContentChanged,
        // which wires all the views and starts the permission check.
        component().inject(this)
        setContentView(R.layout.activity_red_packets_rock)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.red_packets_rock)
        // The item binder is registered before the adapter is attached, so the adapter can bind
        // PacketModel items from the first insert.
        mMultiTypeAdapter.register(PacketModel::class.java, PacketProvider())
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        findViewById<ScalableRecyclerView>(R.id.recycler_view).emptyFooter()
        findViewById<ImageView>(R.id.iv_calendar).setOnClickListener {
            BrowserActivity.start(this, WebUrlPath.checkin(mUserStore.getToken()))
        }
        // Shows 0 power until userPower, called from onResume, returns the real value.
        findViewById<TextView>(R.id.tv_physical_power).text = getString(R.string.physical_power_text, 0)
        findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_0)
        findViewById<GifImageView>(R.id.gif_rock).setOnClickListener {
            loadRock()
        }
        // Starts the chain of permission check, then location fix, then feed load.
        permission()
    }

    /**
     * 初始化地图组件
     */
    private fun initMap() {
        mAMapLocationClient.setLocationListener(this)
        mAMapLocationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        mAMapLocationClientOption.interval = 2000
        // A once-location client reports a single result, so onLocationChanged runs once for each
        // initMap call.
        mAMapLocationClientOption.isOnceLocation = true
        mAMapLocationClient.setLocationOption(mAMapLocationClientOption)
        mAMapLocationClient.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        location?.let {
            // When the fix fails, the coordinates keep their earlier values and the feed still
            // loads below.
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                mLongitude = location.longitude
                mLatitude = location.latitude
            }
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            loadRockList()
        }
    }

    /**
     * 定位权限判断
     */
    private fun permission() {
        // Both permissions are needed. If either is missing, both are requested together with code
        // 1, which onRequestPermissionsResult checks.
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initMap()
        } else {
            PermissionUtils.requestPermission(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1) {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Needs exactly two results, both granted. A partial grant or an empty result only
            // shows the toast, and location never starts.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initMap()
            } else {
                Toasts.show("请在[设置]-[权限]中开启相应权限，否则将无法正常使用")
            }
        }
    }

    /**
     * 查看体力值
     */
    private fun userPower() {
        mUserPresenter.userPower()
                .subscribe(
                        { response ->
                            mPower = response.power
                            handlerPower()
                        },
                        { throwable ->
                            ExceptionHandler.capture(this, throwable)
                        }
                )
    }

    /**
     * 处理体力值
     */
    private fun handlerPower() {
        // Maps power to six icons in steps of 20, for example 45 gives radius_2 and 100 gives
        // radius_5. A value below 0 or above 100 matches no branch, so the icon stays as it was,
        // but the text below still updates.
        when {
            mPower in 0..19 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_0)
            mPower in 20..39 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_1)
            mPower in 40..59 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_2)
            mPower in 60..79 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_3)
            mPower in 80..99 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_4)
            mPower == 100 -> findViewById<ImageView>(R.id.iv_radius).setImageResource(R.drawable.icon_rock_radius_5)
        }
        findViewById<TextView>(R.id.tv_physical_power).text = getString(R.string.physical_power_text, mPower)
    }

    /**
     * 摇一摇列表
     */
    private fun loadRockList() {
        // Called after the first location fix, and again by the handler once every fetched entry
        // has been shown.
        mPacketPresenter.rockList(mLatitude, mLongitude)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
                .subscribe(
                        { response ->
                            mDatas.addAll(response.data)
                            // Restarts the one-per-second insertion, which continues from mIndex
                            // into the entries just appended.
                            mHandler.sendEmptyMessage(MESSAGE_START)
                        },
                        { throwable ->
                            ExceptionHandler.capture(this, throwable)
                        }
                )
    }

    /**
     * 简单Handler展示列表
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Each MESSAGE_START inserts one entry and schedules the next one a second later, so a
        // batch of 5 entries takes about 5 seconds before the reload.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_START -> {
                    if (mIndex < mDatas.size) {
                        // Inserts at position 0, so the newest entry always appears at the top.
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).add(0, mDatas[mIndex])
                        // 判断是否是第一页
                        if ((findViewById<ScalableRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
                            // Scrolls to the new entry only when the user is already at the top,
                            // so it does not interrupt someone reading older rows.
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                        }
                        mIndex++
                        sendMessageDelayed(obtainMessage(MESSAGE_START), 1000L)
                    } else {
                        // 刷新数据
                        loadRockList()
                    }
                }
            }
        }
    }

    /**
     * 摇一摇
     */
    private fun loadRock() {
        // The progress bar hides in doOnTerminate, whether the request succeeds or fails.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mPacketPresenter.rock(mLatitude, mLongitude)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
                .subscribe(
                        { response ->
                            mPower -= 20
                            // Deducts 20 locally with no new power request, for example 60 becomes
                            // 40 and the icon goes from radius_3 to radius_2. onResume fetches the
                            // server value again.
                            handlerPower()
                            // Stored for onAction, which reads it with !! when the packet is
                            // opened or claimed.
                            mRockPacket = response.data
                            mAdType = response.data.adType
                            mRedPackagesPopupWindow = RedPackagesPopupWindow(this, response.data, this)
                            mRedPackagesPopupWindow!!.showAtLocation(findViewById<CoordinatorLayout>(R.id.layout_container), Gravity.CENTER, 0, 0)
                        },
                        { throwable ->
                            isSensor = false
                            // Clearing isSensor on failure lets the next shake try again.
                            ExceptionHandler.capture(this, throwable)
                        }
                )
    }

    /**
     * 领取红包
     */
    private fun loadRockGet(userPacketId: String) {
        // The claim response is not used here. Only errors reach ExceptionHandler.
        mPacketPresenter.rockGet(userPacketId)
                .subscribe(
                        { response ->

                        },
                        { throwable ->
                            ExceptionHandler.capture(this, throwable)
                        }
                )
    }

    /**
     * Receives actions from both popups, since each popup is created with this activity as its
     * listener.
     */
    override fun onAction(actionMode: String, any: Any?) {
        when (actionMode) {
            RedPackagesPopupWindow.ACTION_OPEN -> {
                // The second popup gets the packet and the ad type that loadRock stored.
                mRedPacketOpenPopupWindow = RedPacketOpenPopupWindow(this, mRockPacket!!, mAdType, this)
                mRedPacketOpenPopupWindow!!.showAtLocation(findViewById<CoordinatorLayout>(R.id.layout_container), Gravity.CENTER, 0, 0)
            }
            RedPackagesPopupWindow.ACTION_CLOSE -> {
                // Closing the first popup is the only action that lets shakes trigger again.
                isSensor = false
            }
            RedPacketOpenPopupWindow.ACTION_DRAW -> {
                // Claims the packet by the userPacketId taken from the stored rock result.
                val userPacketId = mRockPacket!!.userPacketId
                loadRockGet(userPacketId)
            }
        }
    }

    /**
     * 传感器（监听摇一摇）
     */
    override fun onSensorChanged(event: SensorEvent?) {
        // The event is taken as non-null with !!.
        val sensor = event!!.sensor
        if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]// x轴方向的重力加速度，向右为正
            val y = event.values[1]// y轴方向的重力加速度，向前为正
            val z = event.values[2]// z轴方向的重力加速度，向上为正
            // Any axis above 15 in magnitude triggers. For example (30, 2, 9.8) triggers, while a
            // phone at rest, (0, 0, 9.8), does not.
            if (abs(x) > 15 || abs(y) > 15 || abs(z) > 15) {
                if (!isSensor) {
                    // A showing popup stops the trigger even when isSensor is false.
                    if (mRedPackagesPopupWindow?.isShowing == true) {
                        return
                    }
                    if (mRedPacketOpenPopupWindow?.isShowing == true) {
                        return
                    }
                    // Set before the request starts, so the stream of shake events that follows
                    // does not send more requests.
                    isSensor = true
                    loadRock()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Each time the screen resumes, it refetches power, registers the accelerometer, and restarts
     * the feed if shown entries are fewer than fetched ones.
     */
    override fun onResume() {
        super.onResume()
        userPower()
        // SENSOR_DELAY_GAME delivers events quickly enough to catch a short shake.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME)
        if (mIndex < mDatas.size) {
            mHandler.sendEmptyMessage(MESSAGE_START)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering while paused stops shakes from triggering requests in the background.
        mSensorManager.unregisterListener(this, mSensor)
        // Removing the queued message stops the feed chain, and onResume restarts it.
        mHandler.removeMessages(MESSAGE_START)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAMapLocationClient.stopLocation()
        mAMapLocationClient.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action -> {
                // Opens the shake rules page in the in-app browser.
                BrowserActivity.start(this, WebUrlPath.rulesPacketShake())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        // Reuses the shared action menu and relabels its item as the rules entry.
        menu.findItem(R.id.action).title = getString(R.string.rule)
        return true
    }
}
