/*
 * Tests the super box, the box money screens, the invite page and the share page against the
 * StubServer. Each test logs in a new user with a chosen balance, opens the screen from the earn
 * tab or builds it directly, and waits for loaded values before clicking. Rolling money follows
 * the box screen into MyBoxMoneyActivity, confirms the "simple" dialog, then hands the result back
 * by pausing the box screen, calling onActivityResult and resuming it. The available balance is
 * shown with two decimals and the box money with one, and the records list keeps a footer row
 * after its items.
 */
package com.veldezo.youxi

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.veldezo.youxi.activity.InviteActivity
import com.veldezo.youxi.activity.InviteRecordActivity
import com.veldezo.youxi.activity.MyBoxActivity
import com.veldezo.youxi.activity.MyBoxMoneyActivity
import com.veldezo.youxi.activity.ShareActivity
import com.veldezo.youxi.activity.SuperBoxActivity
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.SuperboxPresenter
import com.veldezo.youxi.presenter.UserPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Jobs 28, 29, 31, 32: super box, box money and records, invite and share pages, invite records. */
@RunWith(RobolectricTestRunner::class)
class BoxAndInviteTest {

    /** The super box opened from the earn tab, once its info has loaded. */
    private fun superBox(balance: String): SuperBoxActivity = with(Money) {
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_super_box).performClick()
        // The available balance shows [balance] only once the box info has loaded, so later reads
        // see server values.
        follow(main, SuperBoxActivity::class.java).also { s -> idleUntil { s.t(R.id.layout_available_balance) == balance } }
    }

    /** The box screen opened from the super box, kept as a controller so it can pause and resume. */
    private fun myBox(s: SuperBoxActivity): ActivityController<MyBoxActivity> {
        s.findViewById<View>(R.id.layout_my_box).performClick()
        // Built from the started intent by hand instead of through follow, so the controller is
        // kept for pause and resume.
        return Robolectric.buildActivity(MyBoxActivity::class.java, shadowOf(s).nextStartedActivity).setup()
    }

    /** Rolls [amount] in or out through the box money screen, confirms its dialog and hands its result back. */
    private fun roll(box: ActivityController<MyBoxActivity>, button: Int, amount: String, shown: String) = with(Money) {
        box.get().findViewById<View>(button).performClick()
        // Peeked before follow takes the intent, so its request code is still known when the
        // result is delivered.
        val req = shadowOf(box.get()).peekNextStartedActivityForResult()
        val m = follow(box.get(), MyBoxMoneyActivity::class.java)
        // The money screen shows the amount that can move: the available balance when rolling in,
        // the box money when rolling out.
        assertEquals(shown, m.t(R.id.tv_money))
        m.findViewById<EditText>(R.id.edit_roll_money).setText(amount)
        m.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { m.supportFragmentManager.findFragmentByTag("simple") != null }
        (m.supportFragmentManager.findFragmentByTag("simple") as Fragment).view!!.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(m.isFinishing)
        box.pause()
        // The result arrives while the box screen is paused, as when a screen started from it
        // closes.
        shadowOf(box.get()).callOnActivityResult(req.requestCode, shadowOf(m).resultCode, shadowOf(m).resultIntent)
        box.resume()
    }

    @Test
    fun superBoxShowsItsInfoAndTheAnimationPutsTheBalanceIn(): Unit = with(Money) {
        Backend.loggedIn("100")
        val s = superBox("100.00")
        assertEquals(listOf("0.00", "0.0"), listOf(R.id.tv_today_accrue_money, R.id.tv_my_box).map { s.t(it) })
        s.findViewById<View>(R.id.gif_view).performClick()
        // The animation moves the whole balance into the box: 100 available becomes 100.0 in the
        // box and 0.00 left.
        idleUntil { s.t(R.id.tv_my_box) == "100.0" }
        assertEquals("0.00", s.t(R.id.layout_available_balance))
    }

    @Test
    fun boxMoneyGoesInAndOutAndTheRecordsListIt(): Unit = with(Money) {
        Backend.loggedIn("100")
        val s = superBox("100.00")
        val box = myBox(s)
        roll(box, R.id.layout_roll_in, "30", "100.00")
        assertEquals("30.0", box.get().t(R.id.tv_money))
        roll(box, R.id.layout_roll_out, "10", "30.0")
        assertEquals("20.0", box.get().t(R.id.tv_money))
        val list = box.get().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list).size == 2 }
        // Newest record first, so the 10 out comes above the 30 in.
        assertEquals(listOf("转出 -10.00", "转入 +30.00"), rows(list))
        // Hands the box screen's result to the super box under request code 1; 100 − 30 + 10
        // leaves 80.0 available and 20.0 in the box.
        shadowOf(s).callOnActivityResult(1, shadowOf(box.get()).resultCode, shadowOf(box.get()).resultIntent)
        assertEquals(listOf("80.0", "20.0"), listOf(R.id.layout_available_balance, R.id.tv_my_box).map { s.t(it) })
        val info = await(SuperboxPresenter(app).info())
        // The server's figures match the screen's, with money at two decimals.
        assertEquals(listOf("80.00", "20.0"), listOf(info.money, info.box_money.toString()))
    }

    @Test
    fun boxMoneyKeepsDecimalAmountsExact(): Unit = with(Money) {
        Backend.loggedIn("100")
        val box = myBox(superBox("100.00"))
        roll(box, R.id.layout_roll_in, "50.1", "100.00")
        roll(box, R.id.layout_roll_out, "30.2", "50.1")
        // 50.1 in, then 30.2 out, must show exactly 19.9.
        assertEquals("19.9", box.get().t(R.id.tv_money))
    }

    @Test
    fun superBoxAnimationWaitsForItsInfo(): Unit = with(Money) {
        // The server ends the new user's sessions before the screen is built, so the screen asks
        // for its info with a session the server no longer holds.
        Backend.server.endSessions(Backend.loggedIn("100"))
        val s = Robolectric.buildActivity(SuperBoxActivity::class.java).setup().get()
        idleUntil { s.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        s.findViewById<View>(R.id.gif_view).performClick()
        // The click must not bring the progress bar back.
        assertEquals(View.GONE, s.findViewById<View>(R.id.progressbar).visibility)
    }

    @Test
    fun boxRecordsPageUntilAShortPage(): Unit = with(Money) {
        Backend.loggedIn("100")
        // Twenty-one roll-ins of 1 leave 79.00 available and 21 box records.
        repeat(21) { await(SuperboxPresenter(app).into("1")) }
        val list = myBox(superBox("79.00")).get().findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds 20 records, a full page, so the footer must not yet say there is no
        // more.
        idleUntil { rows(list).size == 20 }
        assertFalse(noMore(list))
        // 22 items are the 21 records plus the footer row, so the short second page with one
        // record has arrived.
        idleUntil { list.adapter!!.itemCount == 22 }
        assertEquals(21, rows(list).size)
        assertTrue(noMore(list))
    }

    @Test
    fun inviteShowsTheSummaryAndTheShareSheetSaysWechatIsMissing(): Unit = with(Money) {
        val phone = Backend.loggedIn()
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_invite).performClick()
        val i = follow(main, InviteActivity::class.java)
        // The name line carries the last four digits of the phone.
        assertEquals(listOf("用户${phone.takeLast(4)}，邀请好友一起赚钱", "0.00%", "好友消费0.00元，共0单"),
                listOf(R.id.tv_name, R.id.tv_rate, R.id.tv_data).map { i.t(it) })
        menu(i, "分享")
        idle()
        (i.supportFragmentManager.findFragmentByTag("share") as Fragment).view!!.findViewById<View>(R.id.lauou_wechat_friend).performClick()
        // The WeChat friend button in the fragment tagged "share" answers with the not-installed
        // toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharePageCountsInviteesAndTheRecordsListThem(): Unit = with(Money) {
        val phone = Backend.loggedIn()
        val friend = Backend.newPhone()
        await(CommonPresenter(app).sendSmsCode(friend))
        // The friend registers with the logged-in user's user_id as invite code; registering
        // stores the friend as the app's user.
        await(UserPresenter(app).register(friend, StubServer.lastSmsCode(friend), Backend.PASSWORD, "123456", app.appComponent.userStore().user.user_id))
        // Logs the inviter back in, so the share page counts this user's invitees.
        await(UserPresenter(app).login(phone, Backend.PASSWORD))
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_share).performClick()
        val s = follow(main, ShareActivity::class.java)
        idleUntil { s.t(R.id.tv_num) == "1" }
        assertEquals("1.00", s.t(R.id.tv_money))
        s.findViewById<View>(R.id.layout_invite_record).performClick()
        val list = follow(s, InviteRecordActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list).isNotEmpty() }
        // The expected row shows the prefix twice, since the friend's name already starts with it.
        assertEquals(listOf("用户用户${friend.takeLast(4)}成功注册 +1.00"), rows(list))
    }
}
