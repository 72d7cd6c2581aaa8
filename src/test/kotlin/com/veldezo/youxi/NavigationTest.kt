/*
 * Drives MainActivity, SchemeActivity and SettingActivity under Robolectric against the stub
 * server. It checks tab switching with and without login, fragment reuse after recreation, the
 * server-driven update dialog and tab hiding, the friend-help extra, app-link routing and the
 * debug backend switch. Each test begins with Backend.app(). Tests that change server data through
 * setData keep the returned old value and put it back in finally, so later tests see the defaults.
 * The private helpers build a fully set-up main screen, pick a tab button, report the visible
 * content fragment once the looper is drained, and wait for a toast.
 */
package com.veldezo.youxi

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.RedPacketDetailActivity
import com.veldezo.youxi.activity.RedPacketsRushFragment
import com.veldezo.youxi.activity.SchemeActivity
import com.veldezo.youxi.activity.SettingActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.fragment.AccrueMoneyFragment
import com.veldezo.youxi.fragment.ExpendMoneyFragment
import com.veldezo.youxi.fragment.MineFragment
import com.veldezo.youxi.fragment.NetShoppingFragment
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.presenter.CommonPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Jobs 2-7: main tabs, version check, hide bar, help a friend, deep links, environment switch. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * setup() takes the activity through create, start and resume. A null intent lets Robolectric
     * build its default launch intent, so tests pass one only when they need extras.
     */
    private fun main(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.tab(id: Int) = findViewById<RadioButton>(id)

    /**
     * Drains pending work first so fragment transactions queued by a click are applied. single
     * throws when no fragment, or more than one, is visible in R.id.content, so the test also
     * fails if tabs overlap.
     */
    private fun MainActivity.shown(): Class<out Fragment> {
        idle()
        return supportFragmentManager.fragments.single { it.id == R.id.content && !it.isHidden }.javaClass
    }

    /**
     * Polls until any toast exists and returns the newest text. A toast left from earlier would
     * satisfy the wait at once, so callers reset ShadowToast between checks.
     */
    private fun toastAfter(): String {
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun tabsSwitchAndRushAndMineAskForLoginFirst() {
        // Before login, the expend and mine tabs only start the welcome screen and leave the index
        // tab checked and its fragment shown. The accrue tab opens without login.
        Backend.app()
        installPicasso()
        val main = main()
        assertEquals(ExpendMoneyFragment::class.java, main.shown())
        main.tab(R.id.rb_expend).performClick()
        follow(main, WelcomeActivity::class.java)
        assertTrue(main.tab(R.id.rb_index).isChecked && !main.tab(R.id.rb_expend).isChecked)
        assertEquals(ExpendMoneyFragment::class.java, main.shown())
        main.tab(R.id.rb_mine).performClick()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.tab(R.id.rb_accrue).performClick()
        assertEquals(AccrueMoneyFragment::class.java, main.shown())

        // After login the same tab buttons reach their real fragments, and the radio group's
        // checked state follows them.
        Backend.loggedIn()
        main.tab(R.id.rb_expend).performClick()
        assertEquals(RedPacketsRushFragment::class.java, main.shown())
        main.tab(R.id.rb_mine).performClick()
        assertEquals(MineFragment::class.java, main.shown())
        assertTrue(main.tab(R.id.rb_mine).isChecked && !main.tab(R.id.rb_expend).isChecked)
        main.tab(R.id.rb_index).performClick()
        assertEquals(ExpendMoneyFragment::class.java, main.shown())
    }

    @Test
    fun recreatedMainKeepsOneFragmentPerTabAndItsChildren() {
        Backend.app()
        installPicasso()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().tab(R.id.rb_accrue).performClick()
        idle()
        val main = controller.recreate().get()
        assertEquals(ExpendMoneyFragment::class.java, main.shown())
        assertEquals(2, main.supportFragmentManager.fragments.count { it.id == R.id.content })
        assertEquals(1, main.supportFragmentManager.fragments.count { it is NetShoppingFragment })
    }

    @Test
    fun newerServerVersionOffersTheUpdate() {
        Backend.app()
        val url = StubServer.BASE + "/download/new.apk"
        // A version code the test expects to be newer than the app's own. The old value is
        // returned so finally can restore it.
        val old = Backend.server.setData("version", mapOf("code" to 2019012600, "content" to "新版本上线", "url" to url))
        try {
            val main = main()
            // The version check runs when the main screen starts, so the test waits for the dialog
            // rather than clicking anything.
            idleUntil { ShadowDialog.getLatestDialog() != null }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("新版本上线", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // The positive button hands the server's url to an ACTION_VIEW intent. The test only
            // reads the intent and never follows it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        } finally {
            Backend.server.setData("version", old)
        }
    }

    @Test
    fun serverDecidesWhetherTheEarnTabShows() {
        Backend.app()
        val shown = main()
        // A first main screen built with the default server data must show the accrue tab. The
        // second one, built after hide_bar is set, must hide it with GONE.
        idleUntil { shown.tab(R.id.rb_accrue).visibility == View.VISIBLE }
        val old = Backend.server.setData("hide_bar", true)
        try {
            val hidden = main()
            idleUntil { hidden.tab(R.id.rb_accrue).visibility == View.GONE }
        } finally {
            Backend.server.setData("hide_bar", old)
        }
    }

    @Test
    fun profitExtraHelpsTheFriendOncePerDay() {
        // The user id is read after the first login, before the second Backend.loggedIn() call.
        // This way the profit extra names that first account while the later screens run under the
        // second login.
        val app = Backend.app()
        Backend.loggedIn()
        val friend = app.appComponent.userStore().user.user_id
        Backend.loggedIn()
        val intent = Intent(app, MainActivity::class.java).putExtra("profit", friend)
        main(intent)
        assertEquals("助力成功", toastAfter())
        // The reset clears the first toast so toastAfter waits for the answer to the second
        // launch. On that launch the same intent must get the once-per-day reply.
        ShadowToast.reset()
        main(intent)
        assertEquals("今天已经为TA助力过了", toastAfter())
    }

    @Test
    fun appLinksOpenTheirScreens() {
        val app = Backend.app()
        val packet = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/packet?id=42"))
        // Checks the manifest's intent filter. The https packet link must resolve to
        // SchemeActivity before the activity itself is exercised.
        assertEquals(SchemeActivity::class.java.name, app.packageManager.resolveActivity(packet, 0)!!.activityInfo.name)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, packet).setup().get()
        var next = shadowOf(scheme).nextStartedActivity
        assertEquals(RedPacketDetailActivity::class.java.name, next.component!!.className)
        // The id from the query string reaches the detail screen inside a TaskModel parcel under
        // KEY_DATA, and SchemeActivity finishes once it has forwarded.
        assertEquals("42", next.getParcelableExtra<TaskModel>("KEY_DATA")!!.id)
        assertTrue(scheme.isFinishing)

        // Uses http, not https, and the profit path, so the user_id query value is forwarded as
        // the profit extra to MainActivity.
        val profit = Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.shop.example/profit?user_id=100001"))
        next = shadowOf(Robolectric.buildActivity(SchemeActivity::class.java, profit).setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("100001", next.getStringExtra("profit"))

        // a query with a slash in it, and a start with no link at all
        next = shadowOf(Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/packet?id=42&from=/share"))).setup().get()).nextStartedActivity
        // The extra from parameter, whose value holds a slash, must not change the route taken for
        // the packet path. The start with no data must fall back to MainActivity.
        assertEquals(RedPacketDetailActivity::class.java.name, next.component!!.className)
        next = shadowOf(Robolectric.buildActivity(SchemeActivity::class.java, Intent(app, SchemeActivity::class.java)).setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun settingsDebugRowSwitchesTheBackend() {
        val app = Backend.app()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Clicks the debug row and picks list item which from the dialog it opens. It then drains
        // the looper so the preference write and any toast have happened.
        fun choose(which: Int) {
            setting.findViewById<View>(R.id.tv_debug).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.listView.performItemClick(null, which, which.toLong())
            idle()
        }
        // Reads API_LEVEL with -1 as the default, so a choice that was never saved shows as -1
        // rather than a real level.
        val level = { PreferenceManager.getDefaultSharedPreferences(app).getInt("API_LEVEL", -1) }
        choose(0)
        assertEquals(0, level())
        // A newly built CommonPresenter picks up the saved level. Level 0 must give this base URL.
        assertEquals("https://api.app-backend.example/", CommonPresenter(app).mService.baseUrl().toString())
        choose(1)
        assertEquals(1, level())
        assertEquals("更改成功, 请重启应用", ShadowToast.getTextOfLatestToast())
        var content: String? = null
        // After switching to level 1, the version request goes to that backend. The test waits for
        // the callback to fill content and then checks the reply text.
        CommonPresenter(app).getVersion().subscribe { content = it.content }
        idleUntil { content != null }
        assertEquals("当前已是最新版本", content)
    }
}
