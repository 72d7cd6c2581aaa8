/*
 * Tests the ads shown in red packet popups and two ad SDK pieces under Robolectric. The popup
 * tests log a user in, grant location and storage permissions, bring up the map or shake screen
 * and open packets one ad type at a time, waiting until each banner has a click listener and a
 * picture other than the layout's placeholder. requestAd writes a native config into the
 * preferences the AdView manager reads as its cache, can reset the config manager singleton by
 * reflection, and turns the listener's callback into a short string. The video test fires the
 * VideoView's listeners itself and reads the countdown's private text field.
 */
package com.veldezo.youxi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.amap.api.maps2d.model.Marker
import com.galribex.AdViewVideoActivity
import com.galribex.ConfigReportManager
import com.galribex.interfaces.AdViewNativeListener
import com.galribex.manager.AdViewNativeManager
import com.galribex.natives.NativeAdInfo
import com.kuaiyou.utils.CountdownView
import com.kuaiyou.video.vast.model.VASTCreative
import com.kuaiyou.video.vast.model.VASTModel
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.RedPacketsRockActivity
import com.veldezo.youxi.activity.RedPacketsRushActivity
import com.veldezo.youxi.popuwindow.RedPackagesPopupWindow
import com.veldezo.youxi.popuwindow.RedPacketOpenPopupWindow
import com.veldezo.youxi.popuwindow.RushPacketOtherPopupWindow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor

/** Jobs 34, 51, 52: ads in the packet popups, the AdView native request and the video ad countdown. */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    /** Asks the AdView manager for a native ad under [key] whose cached config (as the config server sent it) lets only the rations with a place id answer. */
    private fun requestAd(key: String, baiduPlace: String, gdtPlace: String, fresh: Boolean = true): String {
        val app = Backend.app()
        // the config manager is a process singleton: let it hold this test's App, as one process would
        if (fresh) ConfigReportManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // Starts from the config bundled in the app's assets and sets key2 of the first two
        // rations from the parameters; an empty string leaves that ration without a place id.
        val cfg = JSONObject(app.assets.open("SDKoffline.txt").reader().readText()).getJSONObject("china_cfg")
        cfg.getJSONArray("rations").getJSONObject(0).put("key2", baiduPlace)
        cfg.getJSONArray("rations").getJSONObject(1).put("key2", gdtPlace)
        // Stored under key + "_native" with the current time, so each distinct key gets its own
        // edited config, dated now.
        app.getSharedPreferences(key + "_native", Context.MODE_PRIVATE).edit()
                .putString("value", cfg.toString()).putLong("time", System.currentTimeMillis()).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var result: String? = null
        AdViewNativeManager.getInstance(activity).requestAd(activity, key, object : AdViewNativeListener {
            // A success becomes "ad", the list size and whether the first ad's icon URL is
            // nonempty, e.g. "ad 1 true"; a failure becomes "failed" plus the error text.
            override fun onAdRecieved(adId: String?, nativeAdList: ArrayList<NativeAdInfo>?) { result = "ad ${nativeAdList!!.size} ${nativeAdList[0].iconUrl.isNotEmpty()}" }
            override fun onAdFailed(error: String?) { result = "failed $error" }
            override fun onAdStatusChanged(adId: String?, status: Int) {}
        })
        // The callback comes after network work, so the main looper runs until either branch has
        // set result.
        idleUntil { result != null }
        return result!!
    }

    private val app get() = RuntimeEnvironment.getApplication() as App

    /** Waits until the ad's picture replaces the layout's placeholder, letting the clock run for Picasso's batched delivery. */
    private fun showsPicture(banner: ImageView, placeholder: Drawable?) = idleUntil {
        // Each round moves the clock 200 ms, so main-thread work posted with a delay comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Done only when a drawable is set and it is a different object from the one the layout
        // started with.
        banner.drawable.let { it != null && it !== placeholder }
    }

    /**
     * Keeps the map's direct children whose tag is a Marker.
     */
    private fun markers(map: View) = (map as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.filter { it.tag is Marker } }

    @Test
    fun adPacketPopupShowsTheAdOfItsType() {
        Backend.loggedIn()
        installPicasso()
        val owner = Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, "50")
        // Three packets, one per ad type, placed at the same coordinates the simulated location
        // reports below, so the rush map can list all of them.
        listOf("csj", "voiceads", "adview").forEach { Backend.server.placeAdPacket(owner, "1.00", 1, 87.61, 43.82, "广告红包", it) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 43.82; longitude = 87.61; time = System.currentTimeMillis() })
        val rush = Robolectric.buildActivity(RedPacketsRushActivity::class.java).setup().get()
        val map = rush.findViewById<View>(R.id.map_view)
        // All three markers must be on the map before any is clicked.
        idleUntil { markers(map).size == 3 }

        // Opens the marker whose Marker object equals i, so each of the three packets is opened
        // exactly once.
        val shown = (0..2).map { i ->
            markers(map).first { (it.tag as Marker).`object` == i }.performClick()
            val popup = shadowOf(app).latestPopupWindow as RushPacketOtherPopupWindow
            val banner = popup.contentView.findViewById<ImageView>(R.id.iv_banner)
            // Captured before the ad loads, so showsPicture can tell the ad's picture from the
            // layout's default.
            val placeholder = banner.drawable
            // A click listener on the banner is taken as the sign the ad is bound; the picture may
            // arrive later.
            idleUntil { banner.hasOnClickListeners() }
            showsPicture(banner, placeholder)
            assertEquals("抢到一个广告红包", popup.contentView.findViewById<TextView>(R.id.tv_name).text.toString())
            popup.contentView.findViewById<View>(R.id.btn_cancel).performClick()
            assertFalse(popup.isShowing)
            // Records per ad type whether the packet carried a picture URL; toMap keys the result
            // by the three types placed above.
            popup.packetModel.adType to !popup.packetModel.adPicture.isNullOrEmpty()
        }.toMap()
        // iFlytek and AdView ads hand their picture on with the packet; the ByteDance one only registers the banner
        assertEquals(mapOf("csj" to false, "voiceads" to true, "adview" to true), shown)
    }

    @Test
    fun rockOpenPopupShowsTheAdOfItsType() {
        Backend.loggedIn()
        installPicasso()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The shake screen needs an accelerometer to listen to, so one is added to the shadow
        // sensor manager.
        shadowOf(sensors).addSensor(accelerometer)
        Robolectric.buildActivity(RedPacketsRockActivity::class.java).setup().get()
        idle()
        // The previous value is kept and restored in the finally block, so later tests see the
        // server's usual ad types.
        val adTypes = Backend.server.setData("ad_types", emptyList<String>())
        try {
            for (type in listOf("csj", "voiceads", "adview")) {
                // One allowed type per round, so each round's packet can only be of that type.
                Backend.server.setData("ad_types", listOf(type))
                // A single accelerometer reading with these three axis values serves as the shake.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(16f, -17f, 20f)).build())
                // After a round the latest popup is the open one, so this waits for a new packet
                // popup from the shake.
                idleUntil { shadowOf(app).latestPopupWindow is RedPackagesPopupWindow }
                // Opening the packet brings up the RedPacketOpenPopupWindow that carries the
                // banner.
                shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.layout_open).performClick()
                val popup = shadowOf(app).latestPopupWindow as RedPacketOpenPopupWindow
                val banner = popup.contentView.findViewById<ImageView>(R.id.iv_banner)
                val placeholder = banner.drawable
                idleUntil { banner.hasOnClickListeners() }
                showsPicture(banner, placeholder)
                // Closes the open popup before the next ad type is set.
                popup.contentView.findViewById<View>(R.id.btn_cancel).performClick()
            }
        } finally {
            Backend.server.setData("ad_types", adTypes)
        }
    }

    @Test
    fun nativeAdFallsToTheNextRationThenReportsFailure() {
        // The first ration has no place id and the second has POS_1, so the request falls through
        // to the second and gets one ad with an icon.
        assertEquals("ad 1 true", requestAd("rollover" + Backend.newPhone(), "", "POS_1"))
        // newPhone never repeats, so this key's cached config cannot come from another request.
        val key = "none" + Backend.newPhone()
        // With neither ration given a place id the listener gets the failure, whose text names the
        // key.
        assertEquals("failed no ad for $key", requestAd(key, "", ""))
    }

    @Test
    fun repeatedRequestsKeepOneConfigRefresh() {
        val key = "again" + Backend.newPhone()
        // Drops the shared config manager so the next getInstance builds one for this test's App.
        ConfigReportManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val scheduler = ScheduledThreadPoolExecutor(1) // one whose queue can be read
        // Replaces the fresh instance's scheduler by reflection before any request uses it.
        ConfigReportManager::class.java.getDeclaredField("scheduler").apply { isAccessible = true }.set(ConfigReportManager.getInstance(Backend.app()), scheduler)
        // fresh = false keeps requestAd from dropping the instance, and with it the replaced
        // scheduler; both requests use the same key.
        repeat(2) { assertEquals("ad 1 true", requestAd(key, "", "POS_1", fresh = false)) }
        scheduler.submit {}.get() // both config fetches ran before this
        // Two requests for one key must leave exactly one periodic task that is not cancelled.
        assertEquals(1, scheduler.queue.count { (it as RunnableScheduledFuture<*>).isPeriodic && !it.isCancelled })
    }

    @Test
    fun videoAdCountsDownEachCreativeThenOffersClose() {
        val app = Backend.app()
        // Two VAST models, each with one creative built from 30 or 20 and a local media URL.
        val ads = arrayListOf(30, 20).map { VASTModel().apply { creativeList.add(VASTCreative(it).apply { mediaFileUrl = "http://127.0.0.1/ad$it.mp4" }) } }
        // ArrayList is Serializable, so the models travel in the intent under EXTRA_VAST_MODELS.
        val intent = Intent(app, AdViewVideoActivity::class.java).putExtra(AdViewVideoActivity.EXTRA_VAST_MODELS, ArrayList(ads))
        val activity = Robolectric.buildActivity(AdViewVideoActivity::class.java, intent).setup().get()
        // The player, countdown, skip label and close button are direct children of the content
        // root's first view, found by type and by the id 10002.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val views = (0 until root.childCount).map { root.getChildAt(it) }
        val video = views.filterIsInstance<VideoView>().single()
        val countdown = views.filterIsInstance<CountdownView>().single()
        val skip = views.filterIsInstance<TextView>().first { it.id != 10002 }
        val close = activity.findViewById<View>(10002)
        // CountdownView keeps its shown text in a private field named text, read by reflection.
        val text = CountdownView::class.java.getDeclaredField("text").apply { isAccessible = true }

        // The shadow VideoView plays nothing, so the test calls the prepared listener to start the
        // first creative.
        shadowOf(video).onPreparedListener.onPrepared(null)
        idle()
        // The asserted numbers fit this position: 12.5 s into the creative built from 30, the
        // countdown reads 17 (30 − 12.5 with the fraction dropped) and the skip label 12.5.
        video.seekTo(12500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("17", text.get(countdown))
        assertEquals("12.5", skip.text.toString())
        assertEquals(View.GONE, close.visibility)

        // Completing the first creative and preparing again starts the second; 5 s into the one
        // built from 20 the countdown reads 15.
        shadowOf(video).onCompletionListener.onCompletion(null)
        shadowOf(video).onPreparedListener.onPrepared(null)
        video.seekTo(5000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("15", text.get(countdown))
        assertEquals(View.GONE, close.visibility)

        shadowOf(video).onCompletionListener.onCompletion(null)
        // Only after the last creative completes is close shown and the countdown hidden.
        assertEquals(View.VISIBLE, close.visibility)
        assertEquals(View.GONE, countdown.visibility)
        close.performClick()
        assertTrue(activity.isFinishing)
    }
}
