/*
 * Robolectric tests for three flows against a fake backend and a fake place list: grabbing packets
 * on the rush map, rocking a packet by shaking, and sending a broadcast packet to a picked area.
 * Each test logs in, seeds packets through Backend.server or places through Places, and fakes a
 * location fix with fixAt. It then builds the screen and waits with idleUntil before asserting on
 * views, popups and the balance read back through info(). The balance arithmetic starts from the
 * amount given to Backend.loggedIn. addPicture replays the album-and-crop flow by handing results
 * straight to the shadow activity, so no gallery or crop screen really runs.
 */
package com.veldezo.youxi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.amap.api.services.core.Places
import com.amap.api.services.core.PoiItem
import com.veldezo.youxi.activity.RedPacketsRockActivity
import com.veldezo.youxi.activity.SearchAreaActivity
import com.veldezo.youxi.activity.SearchAreaActivity2
import com.veldezo.youxi.activity.SendBroadcastActivity
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.popuwindow.RedPackagesPopupWindow
import com.veldezo.youxi.popuwindow.RedPacketOpenPopupWindow
import com.veldezo.youxi.presenter.PacketPresenter
import com.yalantis.ucrop.UCrop
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps2d.model.Marker
import com.veldezo.youxi.activity.CommentActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.RedPacketsRushFragment
import com.veldezo.youxi.activity.RedPacketsRushActivity
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.popuwindow.RushPacketOtherPopupWindow
import com.veldezo.youxi.popuwindow.RushPacketUserPopupWindow
import com.veldezo.youxi.presenter.UserPresenter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** Jobs 33, 35, 36: rush on the map, rock by shaking, send a broadcast packet. */
@RunWith(RobolectricTestRunner::class)
class RushAndRockTest {
    /**
     * Read through a getter on each access and cast to App, so every use sees the application of
     * the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /** The device knows where it is: location permission granted and a network fix at the point. */
    private fun fixAt(lat: Double, lng: Double) {
        // Storage writing is granted together with both location permissions, so every test that
        // calls fixAt has all three.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Takes latitude first, while Backend.server.placePacket takes longitude before latitude,
        // as the fixes next to each placed packet show.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    /**
     * Markers are direct child views of the map view, tagged with their Marker. Only direct
     * children are counted, so the size is the number of packets the screen has drawn.
     */
    private fun markers(map: View) = (map as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.filter { it.tag is Marker } }

    /**
     * The popup shown most recently, so right after a click it is the one that click opened.
     */
    private fun popup() = shadowOf(app).latestPopupWindow

    /**
     * Subscribes to the user info request and waits until an answer has been stored. The `!!`
     * means a request that never answers fails inside idleUntil rather than returning null.
     */
    private fun info(): UserModel {
        var user: UserModel? = null
        UserPresenter(app).info().subscribe { user = it }
        idleUntil { user != null }
        return user!!
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The comment screen's header row, once the packet's detail has arrived and is bound (the footer row comes first). */
    private fun header(comments: CommentActivity): View {
        val list = comments.findViewById<ViewGroup>(R.id.recycler_view)
        var row: View? = null
        // The footer row has no tv_message, so the first child that has one is the header, and
        // only once the detail is bound.
        idleUntil { row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.tv_message) != null }; row != null }
        return row!!
    }

    @Test
    fun rushShowsNearbyPacketsOpensOthersIntoCommentsAndOwnIntoTheAmount() {
        // Balance starts at 100. The own 5.00 packet placed below is paid from it, so 95.00 is
        // left before anything is grabbed.
        Backend.loggedIn("100")
        installPicasso()
        val otherPhone = Backend.newPhone()
        val other = Backend.server.addUser(otherPhone, Backend.PASSWORD, "50")
        // Arguments are owner, amount, count, longitude, latitude and message. The fix below sits
        // 0.002 degrees west of this packet and 0.005 degrees south of the user's own one.
        Backend.server.placePacket(other, "10.00", 2, 121.5460, 29.8683, "恭喜发财")
        Backend.server.placePacket(app.appComponent.userStore().token, "5.00", 1, 121.5440, 29.8733, "我的红包")
        fixAt(29.8683, 121.5440)
        val rush = Robolectric.buildActivity(RedPacketsRushActivity::class.java).setup().get()
        idleUntil { text(rush.window.decorView, R.id.tv_money).isNotEmpty() }
        // No packet has been grabbed yet, so the total shows 0.00 once the first load has filled
        // it.
        assertEquals("抢红包总金额：0.00", text(rush.window.decorView, R.id.tv_money))
        val map = rush.findViewById<View>(R.id.map_view)
        assertEquals(2, markers(map).size)

        // The marker whose object is 0 is the one that opens the other user's popup, as the cast
        // on the next line requires.
        markers(map).first { (it.tag as Marker).`object` == 0 }.performClick()
        val ask = popup() as RushPacketOtherPopupWindow
        // The popup names the sender by the last four digits of their phone number.
        assertEquals("用户${otherPhone.takeLast(4)}发了一个红包", ask.text(R.id.tv_name))
        ask.contentView.findViewById<View>(R.id.layout_open).performClick()
        // Opening the packet starts the comment screen, and follow picks up that started activity.
        idleUntil { shadowOf(rush).peekNextStartedActivity() != null }
        val header = header(follow(rush, CommentActivity::class.java))
        val got = text(header, R.id.tv_money)
        assertEquals("恭喜发财", text(header, R.id.tv_message))
        // The balance is 95.00 plus whatever share was grabbed. For example, a grab of 4.37 must
        // leave 99.37.
        assertEquals(BigDecimal("95.00").add(BigDecimal(got)).toPlainString(), info().user_money.money)
        // The grabbed packet's marker is removed, and only the user's own packet is left.
        assertEquals(1, markers(map).size)

        markers(map).single().performClick()
        idleUntil { popup() is RushPacketUserPopupWindow }
        // The price shows as 5.0, not 5.00, so the amount reaches the popup as a number rather
        // than the stored text.
        assertEquals("5.0", popup().text(R.id.tv_price))
        assertEquals("我的红包", popup().text(R.id.tv_content))
    }

    @Test
    fun rushTabFindsPacketsAndOpensThemAndTheMainScreenCloses() {
        Backend.loggedIn()
        installPicasso()
        val other = Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, "50")
        Backend.server.placePacket(other, "3.00", 1, 113.2650, 23.1290, "附近的红包")
        fixAt(23.1291, 113.2644)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Switches to the rush tab. The idle lets the fragment attach before it is looked up.
        main.get().findViewById<View>(R.id.rb_expend).performClick()
        idle()
        val tab = main.get().supportFragmentManager.fragments.single { it is RedPacketsRushFragment }.view!!
        idleUntil { text(tab, R.id.tv_money).isNotEmpty() }
        markers(tab.findViewById(R.id.map_view)).single().performClick()
        popup().contentView.findViewById<View>(R.id.layout_open).performClick()
        idleUntil { shadowOf(main.get()).peekNextStartedActivity() != null }
        assertEquals("附近的红包", text(header(follow(main.get(), CommentActivity::class.java)), R.id.tv_message))
        // slowRequests holds back the answer to the refresh tapped inside the block and returns a
        // function that releases it later.
        val refresh = slowRequests { tab.findViewById<View>(R.id.iv_refresh).performClick() }
        main.pause().stop().destroy()
        var crash: Throwable? = null
        RxJavaPlugins.setErrorHandler { crash = it } // an error no subscriber takes ends the app on a device
        try {
            refresh() // the refresh answers after the screen has gone
        } finally {
            // Reset in finally so the capturing handler never leaks into later tests, even when
            // refresh throws.
            RxJavaPlugins.setErrorHandler(null)
        }
        // A null here means the late answer was dropped or handled, with nothing reaching the
        // global error handler.
        assertNull(crash)
    }

    @Test
    fun rushTabKeepsItsMapWhenTheScreenTurns() {
        Backend.loggedIn()
        installPicasso()
        Backend.server.placePacket(Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, "50"), "2.00", 1, 104.0656, 30.6570, "近处的红包")
        fixAt(30.6571, 104.0650)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.rb_expend).performClick()
        idle()
        val tab = main.get().supportFragmentManager.fragments.single { it is RedPacketsRushFragment }.view!!
        // Waits until the first screen shows its one packet, so the test knows the data arrived
        // before the rotation.
        idleUntil { markers(tab.findViewById(R.id.map_view)).size == 1 }
        // the retained tab rebuilds its view on the new screen and shows the packets there
        main.recreate()
        // The fragment is looked up again after recreate, because the old view belonged to the
        // destroyed activity.
        val turned = main.get().supportFragmentManager.fragments.single { it is RedPacketsRushFragment }.view!!
        idleUntil { markers(turned.findViewById(R.id.map_view)).size == 1 }
        main.pause().stop().destroy()
    }

    @Test
    fun shakeRocksAPacketThatIsOpenedDrawnAndListed() {
        Backend.loggedIn()
        installPicasso()
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The rock screen only gets shake events if an accelerometer is registered before it is
        // built.
        shadowOf(sensors).addSensor(accelerometer)
        fixAt(34.3416, 108.9398)
        val rock = Robolectric.buildActivity(RedPacketsRockActivity::class.java).setup().get()
        val power = rock.findViewById<TextView>(R.id.tv_physical_power)
        // Power starts at 100 once the screen has loaded.
        idleUntil { power.text.toString() == "体力值：100" }
        // A reading of (16, -17, 20) has a magnitude of about 30.7, well above resting gravity, so
        // it counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(16f, -17f, 20f)).build())
        idleUntil { popup() is RedPackagesPopupWindow }
        // One shake costs 20 power: 100 becomes 80.
        assertEquals("体力值：80", power.text.toString())
        assertEquals("摇一摇红包", popup().text(R.id.tv_name))
        popup().contentView.findViewById<View>(R.id.layout_open).performClick()
        val open = popup() as RedPacketOpenPopupWindow
        val prize = open.text(R.id.tv_money)
        open.contentView.findViewById<View>(R.id.btn_draw).performClick()
        // The prize amount is taken as the last number in the prize text.
        val amount = BigDecimal(Regex("[0-9.]+").findAll(prize).last().value)
        // A prize whose text starts with 提现 is credited to today_momey, and any other prize to
        // today_rate. The wait ends once that field equals the amount.
        idleUntil { info().user_money.let { BigDecimal(if (prize.startsWith("提现")) it.today_momey else it.today_rate) }.compareTo(amount) == 0 }
        val feed = rock.findViewById<ViewGroup>(R.id.recycler_view)
        // the footer row is there before the first entry
        idleUntil { feed.childCount > 0 && feed.getChildAt(0).findViewById<TextView>(R.id.tv_data)?.text?.toString() == prize }
        // The new entry is listed under the logged-in user's name.
        assertEquals(app.appComponent.userStore().user.name, text(feed.getChildAt(0), R.id.tv_name))
        // a shake mostly along one axis rocks too
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(30f, 2f, 9.8f)).build())
        // The second shake takes another 20 power, from 80 down to 60.
        idleUntil { power.text.toString() == "体力值：60" }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun broadcastPacketWithPicturesGoesToTheAreaPickedFromThePlaceSearch() {
        // Starts with a balance of 100. Sending 6.00 later must leave 94.00, so the price entered
        // is the total, not a per-packet amount.
        Backend.loggedIn("100")
        installPicasso()
        // Arguments are name, address, latitude, longitude, district, district code, city and city
        // code. Latitude comes first here, unlike placePacket.
        val gulou = Places.add("鼓楼广场", "中山路1号", 32.0590, 118.7780, "鼓楼区", "320106", "南京市", "025")
        Places.add("新街口", "中山路18号", 32.0420, 118.7840, "秦淮区", "320104", "南京市", "025")
        // 0.05 degrees further east, so it is left out of the nearby list, which must hold only
        // the two other places.
        val far = Places.add("玄武湖公园", "玄武巷1号", 32.0780, 118.8000 + 0.05, "玄武区", "320102", "南京市", "025")
        fixAt(32.0591, 118.7781)
        val send = Robolectric.buildActivity(SendBroadcastActivity::class.java).setup().get()
        // The area line first shows the district of the fix.
        idleUntil { text(send.window.decorView, R.id.tv_city) == "鼓楼区" }
        send.findViewById<EditText>(R.id.edit_content).setText("新店开业")
        send.findViewById<EditText>(R.id.edit_price).setText("6.00")
        send.findViewById<EditText>(R.id.edit_num).setText("3")
        val pictures = send.findViewById<RecyclerView>(R.id.recycler_view)
        repeat(2) { addPicture(send, pictures) }
        // Two pictures plus the add tile make three children.
        idleUntil { pictures.childCount == 3 }

        send.findViewById<View>(R.id.layout_area).performClick()
        // The area screen is started for a result. The test builds it with the same intent so the
        // request code matches when the result is returned.
        val ask = shadowOf(send).nextStartedActivityForResult
        val area = Robolectric.buildActivity(SearchAreaActivity::class.java, ask.intent).setup().get()
        val nearby = area.findViewById<ViewGroup>(R.id.recycler_view)
        idleUntil { nearby.childCount == 2 }
        assertEquals(listOf("鼓楼广场", "新街口"), (0..1).map { text(nearby.getChildAt(it), R.id.tv_name) })
        // Picking the whole county is what later makes the send screen show 全区/县.
        area.findViewById<View>(R.id.btn_county).performClick()
        area.findViewById<View>(R.id.layout_search).performClick()
        val search = shadowOf(area).nextStartedActivityForResult
        val byName = Robolectric.buildActivity(SearchAreaActivity2::class.java, search.intent).setup().get()
        byName.findViewById<EditText>(R.id.edit_search).setText("玄武")
        val found = byName.findViewById<ViewGroup>(R.id.recycler_view)
        idleUntil { found.childCount == 1 }
        found.getChildAt(0).performClick()
        // The name-search screen's result goes back into the area screen, which then lists only
        // the chosen place.
        shadowOf(area).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(byName).resultIntent)
        idleUntil { nearby.childCount == 1 && text(nearby.getChildAt(0), R.id.tv_name) == "玄武湖公园" }
        // The menu action confirms the choice and sets the area screen's result. That result is
        // then handed to the send screen.
        shadowOf(area).clickMenuItem(R.id.action)
        shadowOf(send).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(area).resultIntent)
        assertEquals("全区/县", text(send.window.decorView, R.id.tv_area))
        assertEquals("玄武湖公园", text(send.window.decorView, R.id.tv_city))

        send.findViewById<View>(R.id.tv_submit).performClick()
        idleUntil { send.isFinishing }
        // 100 minus the 6.00 sent.
        assertEquals("94.00", info().user_money.money)
        var packets: List<PacketModel>? = null
        // Queries packets at the far place's point, district code and city code. That is where the
        // broadcast should now be found.
        PacketPresenter(app).getPacket(far.latLonPoint.longitude.toString(), far.latLonPoint.latitude.toString(), far.adCode, far.cityCode).subscribe { packets = it.data.packet }
        idleUntil { packets != null }
        val sent = packets!!.single { it.content == "新店开业" }
        // Location type "3" with the district code as its data, and both pictures attached.
        assertEquals(listOf("3", "320102", 2), listOf(sent.locationtype, sent.locationData, sent.pictures.size))

        // the rush screen finds it anywhere in its district, by the district the device's fix is in, and not in the next one
        val station = Places.add("南京站", "龙蟠路111号", 32.0890, 118.7970, "玄武区", "320102", "南京市", "025")
        // Same district code, 320102, as the broadcast, so a fix anywhere in that district shows
        // it.
        assertEquals(1, rushMarkersAt(station))
        // A fix in the neighbouring district, 320106, shows nothing.
        assertEquals(0, rushMarkersAt(gulou))
    }

    @Test
    fun broadcastRejectsAnAmountThatIsNoNumberAndKeepsThePictureCroppedWhileTheScreenWasRecreated() {
        // Balance 100, so the amount is rejected for its format and not for lack of funds.
        Backend.loggedIn("100")
        installPicasso()
        fixAt(36.0611, 103.8343)
        val controller = Robolectric.buildActivity(SendBroadcastActivity::class.java).setup()
        val send = controller.get()
        send.findViewById<EditText>(R.id.edit_content).setText("新店开业")
        // A lone "." is not a number. Submitting has to stop at the toast checked below.
        send.findViewById<EditText>(R.id.edit_price).setText(".")
        send.findViewById<EditText>(R.id.edit_num).setText("3")
        send.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请填写正确金额", ShadowToast.getTextOfLatestToast())

        // The crop result is delivered to the recreated activity. The picture must still be added
        // there.
        addPicture(send, send.findViewById(R.id.recycler_view)) { controller.recreate().get() }
    }

    @Test
    fun areaScreensWithNothingFoundStayOpenAndAClearedSearchStaysEmpty() {
        // The app without a login or location permission, so the area screen has no fix.
        Backend.app()
        // no location permission, so no fix and no nearby places
        val area = Robolectric.buildActivity(SearchAreaActivity::class.java).setup().get()
        idle()
        // Confirming with nothing picked must leave the screen open.
        shadowOf(area).clickMenuItem(R.id.action)
        assertEquals(false, area.isFinishing)

        Places.add("清凉山公园", "清凉山路1号", 29.6500, 91.1300, "城关区", "540102", "拉萨市", "0891")
        val byName = Robolectric.buildActivity(SearchAreaActivity2::class.java).setup().get()
        val field = byName.findViewById<EditText>(R.id.edit_search)
        // Typing a match and then clearing the field must end with an empty list. A late answer to
        // the first text must not fill it again.
        field.setText("清凉")
        field.setText("")
        idle()
        assertEquals(0, byName.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    /** How many packets a new rush screen shows with the device at [place]. */
    private fun rushMarkersAt(place: PoiItem): Int {
        // Each call builds a fresh rush screen after moving the fix, so its count depends only on
        // the new point.
        fixAt(place.latLonPoint.latitude, place.latLonPoint.longitude)
        val rush = Robolectric.buildActivity(RedPacketsRushActivity::class.java).setup().get()
        idleUntil { text(rush.window.decorView, R.id.tv_money).isNotEmpty() }
        return markers(rush.findViewById(R.id.map_view)).size
    }

    /** Add tile, album, the gallery's picture, then uCrop played: it writes its output and answers [cropped]'s screen. */
    private fun addPicture(send: SendBroadcastActivity, pictures: RecyclerView, cropped: () -> SendBroadcastActivity = { send }) {
        // Waits until the add tile is there, which is always child 0.
        idleUntil { pictures.childCount > 0 }
        pictures.getChildAt(0).performClick()
        idle()
        (send.supportFragmentManager.findFragmentByTag("check_image") as DialogFragment).view!!.findViewById<View>(R.id.tv_album).performClick()
        idle()
        val gallery = shadowOf(send).nextStartedActivityForResult
        // A small valid JPEG stands in for the gallery's pick, written where the screen can read
        // it.
        val picked = File(app.filesDir, "picked.jpg").apply { writeBytes(jpeg()) }
        // Returning the gallery pick makes the screen start uCrop. That start is the next one
        // read.
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(send).nextStartedActivityForResult
        // The output URI that the screen asked uCrop to write. The test writes a JPEG there
        // itself, since no crop activity runs.
        val out = UCrop.getOutput(crop.intent)!!
        File(out.path!!).writeBytes(jpeg())
        // The screen that gets the crop result may be a recreated one, which is why the list and
        // shadow are read from `back`.
        val back = cropped()
        val list = back.findViewById<RecyclerView>(R.id.recycler_view)
        // The count before the result, so the wait below ends only when one more item appears.
        val before = list.adapter!!.itemCount
        shadowOf(back).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        idleUntil { list.adapter!!.itemCount > before }
    }

    /**
     * A 16 by 16 RGB image encoded as JPEG through ImageIO on the JVM.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /**
     * Reads a TextView's text out of a popup's content view.
     */
    private fun android.widget.PopupWindow.text(id: Int) = contentView.findViewById<TextView>(id).text.toString()
}
