/*
 * Robolectric tests cover the earn and mine tabs, the ledger screen, withdrawal, recharge and
 * earnings against the backend stub, whose server answers the presenters. The Money object holds
 * the shared steps. It waits on an Observable by pumping queued work and opens a MainActivity tab.
 * It names the activity a click starts and seeds money through packets, withdrawals and recharges.
 * It also reads rows and texts. Each test runs inside with(Money), so these helpers and the t
 * extensions are in scope. Most tests start from a logged-in user with a balance of 100.
 */
package com.veldezo.youxi

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veldezo.youxi.activity.DataDetailActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.MineEarningsActivity
import com.veldezo.youxi.activity.RechargeActivity
import com.veldezo.youxi.activity.RechargeRecordActivity
import com.veldezo.youxi.activity.WithdrawDepositActivity
import com.veldezo.youxi.fragment.AccrueMoneyFragment
import com.veldezo.youxi.fragment.MineFragment
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.presenter.UserPresenter
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Steps shared by the money tests (jobs 22-32). */
internal object Money {
    /**
     * Read again on each access, so it is the application of the test now running.
     */
    val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Subscribes and pumps queued work until a value or an error arrives. An error is rethrown;
     * otherwise the result is whatever value was last set when the wait ended. A null item does
     * not count as a value.
     */
    fun <T> await(o: Observable<T>): T {
        var r: T? = null
        var e: Throwable? = null
        o.subscribe({ r = it }, { e = it })
        idleUntil { r != null || e != null }
        e?.let { throw it }
        return r!!
    }

    /** MainActivity with the tab of [button] shown; returns it and the tab's view. */
    fun <F : Fragment> tab(button: Int, cls: Class<F>): Pair<MainActivity, View> {
        // Picasso is installed before the activity is built. The tab's fragment is the first of
        // class cls after the click, and view!! fails if it has no view.
        installPicasso()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        idle()
        return main to main.supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!
    }

    /**
     * The earn tab is the one selected by rb_accrue.
     */
    fun earnTab() = tab(R.id.rb_accrue, AccrueMoneyFragment::class.java)

    /** Clicks [entry] on a tab and names the screen it starts (with the ledger type, if any). */
    fun opens(main: Activity, tab: View, entry: Int): String {
        tab.findViewById<View>(entry).performClick()
        // nextStartedActivity consumes the intent, so each call sees only what its own click
        // started; "-" means the click started nothing.
        val i = shadowOf(main).nextStartedActivity ?: return "-"
        // The class name without its package, followed by the KEY_TYPE extra in parentheses when
        // present, for example DataDetailActivity(2).
        return i.component!!.shortClassName.substringAfterLast('.') + (if (i.hasExtra("KEY_TYPE")) "(" + i.getIntExtra("KEY_TYPE", 0) + ")" else "")
    }

    /** Another user's one-share packet of [price], opened by the logged-in user. */
    fun openPacketOf(price: String) {
        // The other user starts with a balance equal to the price and places a one-share packet of
        // it. Opening it gives the logged-in user the whole price: a price of 5 takes 100 to
        // 105.00.
        val token = Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, price)
        await(PacketPresenter(app).openPacket(Backend.server.placePacket(token, price, 1, 116.4, 39.9, "红包")))
    }

    fun withdraw(phone: String, money: String) {
        // The SMS code is read from the stub server after sending, and the payout goes to a fixed
        // Alipay account.
        await(CommonPresenter(app).sendSmsCode(phone))
        await(CommonPresenter(app).extractMoney(phone, StubServer.lastSmsCode(phone), "pay@example.com", money))
    }

    /**
     * The balance as the server reports it, through a fresh info call.
     */
    fun serverMoney(): String = await(UserPresenter(app).info()).user_money.money

    fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.t(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lays the list out tall enough for all rows and gives "title data" of each row. */
    fun rows(list: RecyclerView): List<String> {
        // An 8000-pixel height lays out every loaded row. Children without tv_data, such as the
        // footer, are dropped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_data) != null }
                .map { it.t(R.id.tv_title) + " " + it.t(R.id.tv_data) }
    }

    /**
     * Reads the current children without laying them out again, so it relies on a layout already
     * done, for example by rows.
     */
    fun noMore(list: RecyclerView) = (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.tv_no_more)?.visibility == View.VISIBLE }

    /** Clicks the action-bar item titled [title]. */
    fun menu(a: Activity, title: String) {
        // Idles first so the menu exists, then finds views whose text or content description
        // matches the title. It fails the test if none is found, and otherwise clicks the first.
        idle()
        val found = ArrayList<View>()
        a.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertTrue("no menu item $title", found.isNotEmpty())
        found[0].performClick()
    }

    fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }
}

/** Jobs 22-27 and 30: earn and mine tabs, ledger, withdraw, recharge and its records, earnings. */
@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    @Test
    fun earnTabShowsServerBalancesAndOpensItsEntries(): Unit = with(Money) {
        Backend.loggedIn("100")
        openPacketOf("5")
        val (main, earn) = earnTab()
        idleUntil { earn.t(R.id.tv_available_balance_3) == "105.00" }
        assertEquals(listOf("5.00", "0.00", "5.00"), listOf(R.id.tv_today_accrue_money, R.id.tv_expense_balance_2,
                R.id.tv_accumulated_earnings_2).map { earn.t(it) })
        // Each entry maps to the screen it starts, in click order. The three ledger entries carry
        // types 1, 2 and 3, and today's earnings opens the browser.
        assertEquals(listOf("WithdrawDepositActivity", "RedPacketsTogetherActivity", "RedPacketsRushActivity", "RedPacketsRockActivity",
                "DataDetailActivity(1)", "DataDetailActivity(2)", "DataDetailActivity(3)", "SuperBoxActivity", "BrowserActivity",
                "InviteActivity", "ShareActivity"),
                listOf(R.id.layout_withdraw_deposit, R.id.layout_red_packets_together, R.id.layout_red_packets_rush, R.id.layout_red_packet_rock,
                        R.id.layout_expense_balance, R.id.layout_available_balance, R.id.layout_accumulated_earnings, R.id.layout_super_box,
                        R.id.tv_today_accrue_money, R.id.layout_invite, R.id.layout_share).map { opens(main, earn, it) })
    }

    @Test
    fun earnTabLoggedOutOffersLoginAndGatesEntriesBehindWelcome(): Unit = with(Money) {
        Backend.app()
        val (main, earn) = earnTab()
        assertEquals(View.VISIBLE, earn.findViewById<View>(R.id.layout_header_un_login).visibility)
        assertEquals(View.GONE, earn.findViewById<View>(R.id.layout_header_login).visibility)
        assertEquals(listOf("WelcomeActivity", "WelcomeActivity", "DataDetailActivity(2)", "WelcomeActivity"),
                listOf(R.id.layout_withdraw_deposit, R.id.layout_invite, R.id.layout_available_balance, R.id.btn_login).map { opens(main, earn, it) })
    }

    @Test
    fun mineTabShowsTheProfileAndOpensTheAccountMenu(): Unit = with(Money) {
        val phone = Backend.loggedIn()
        val (main, mine) = tab(R.id.rb_mine, MineFragment::class.java)
        // The default name is a fixed prefix followed by the last four digits of the phone number.
        assertEquals("用户" + phone.takeLast(4), mine.t(R.id.tv_name))
        // Thirteen entries each map to the screen their click starts.
        assertEquals(listOf("SettingActivity", "UserInfoActivity", "FeedbackActivity", "WithdrawDepositActivity", "BindingActivity",
                "ShareActivity", "DataDetailActivity(3)", "ExpendOrderActivity", "BrowserActivity", "MineEarningsActivity", "OtherActivity",
                "RedPacketsTogetherActivity", "FindOderActivity"),
                listOf(R.id.tv_setting, R.id.tv_edit_user_info, R.id.layout_feedback, R.id.layout_withdraw_deposit, R.id.layout_binding,
                        R.id.layout_show, R.id.layout_accrue_money_order, R.id.layout_expend_order, R.id.layout_help_center,
                        R.id.layout_mine_earnings, R.id.layout_other, R.id.layout_red_packets_together, R.id.layout_find_order).map { opens(main, mine, it) })
    }

    @Test
    fun ledgerListsByTypeAndThePopupSwitchesTheType(): Unit = with(Money) {
        val phone = Backend.loggedIn("100")
        // Withdrawing 10 of 100 leaves 90.00. The ledger lists the withdrawal above the initial
        // top-up.
        withdraw(phone, "10")
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_available_balance).performClick()
        val d = settled { follow(main, DataDetailActivity::class.java) } // both first loads answered
        val list = d.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { d.t(R.id.tv_sum) == "90.00" }
        assertEquals("可用余额(元)", d.t(R.id.tv_title))
        // The withdrawal row names the 1.00 fee, yet its amount is −10.00 and the sum is 90.00, so
        // 100 − 10 matches the balance.
        assertEquals(listOf("提现到支付宝pay@example.com（手续费1.00元） -10.00", "系统充值 +100.00"), rows(list))
        d.findViewById<View>(R.id.tv_title).performClick()
        // Picking the popup's type 5 item leaves only withdrawals, summing to 10.00, under the
        // accumulated-withdrawal title.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.layout_type_5).performClick()
        idleUntil { d.t(R.id.tv_sum) == "10.00" }
        assertEquals("累计提现(元)", d.t(R.id.tv_title))
        assertEquals(listOf("提现到支付宝pay@example.com（手续费1.00元） -10.00"), rows(list))
    }

    @Test
    fun ledgerPagesByTotalCountUntilNoMore(): Unit = with(Money) {
        val phone = Backend.loggedIn("100")
        // Twenty top-ups of 1 on a balance of 100 give 120.00 and 21 ledger entries in all.
        repeat(20) { Backend.server.addMoney(phone, "1") }
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_available_balance).performClick()
        val d = settled { follow(main, DataDetailActivity::class.java) } // both first loads answered
        val list = d.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { d.t(R.id.tv_sum) == "120.00" }
        // The first page holds 20 rows, and the no-more footer is not yet shown.
        assertEquals(20, rows(list).size)
        assertFalse(noMore(list))
        // Once the next page loads, the adapter count reaches 22. The oldest entry, the initial
        // 100.00, is then last, and the no-more footer is visible.
        idleUntil { list.adapter!!.itemCount == 22 }
        assertEquals("系统充值 +100.00", rows(list).last())
        assertTrue(noMore(list))
    }

    @Test
    fun withdrawSendsTheSmsCodeAndPaysOutToTheSavedAlipay(): Unit = with(Money) {
        val phone = Backend.loggedIn("100")
        // The Alipay account is stored locally before the screen opens, so the screen shows it.
        app.appComponent.userStore().setAlipay("pay@example.com", "张三")
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_withdraw_deposit).performClick()
        val w = follow(main, WithdrawDepositActivity::class.java)
        idleUntil { w.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        assertEquals(listOf("pay@example.com", phone, "可用余额：100.00元", "手续费：1元"),
                listOf(R.id.tv_alipay, R.id.tv_phone, R.id.tv_money, R.id.tv_service_charge).map { w.t(it) })
        w.findViewById<View>(R.id.btn_get_verification).performClick()
        toast("发送成功")
        // The countdown reads 59 right after the code is sent.
        assertEquals("59", w.t(R.id.btn_get_verification))
        // A wrong code is rejected with a toast and nothing is paid out.
        w.findViewById<EditText>(R.id.edit_verification).setText("000000")
        w.findViewById<View>(R.id.btn_withdraw_deposit_all).performClick()
        w.findViewById<View>(R.id.tv_submit).performClick()
        toast("验证码不正确")
        // The real code from the stub and an amount of 10 pass validation.
        w.findViewById<EditText>(R.id.edit_verification).setText(StubServer.lastSmsCode(phone))
        w.findViewById<EditText>(R.id.edit_money).setText("10")
        w.findViewById<View>(R.id.tv_submit).performClick()
        // A confirm alert appears, and its positive button sends the withdrawal; the screen then
        // closes and the server holds 100 − 10 = 90.00.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(w.isFinishing)
        assertEquals("90.00", serverMoney())
    }

    @Test
    fun withdrawKeepsTheServerFeeAndTheCountdownAfterAPause(): Unit = with(Money) {
        Backend.loggedIn("100")
        app.appComponent.userStore().setAlipay("pay@example.com", "张三")
        // The server fee is raised to 2, and the old value is put back in finally even if an
        // assertion fails.
        val fee = Backend.server.setData("extract_charge", 2)
        try {
            val w = Robolectric.buildActivity(WithdrawDepositActivity::class.java).setup()
            idleUntil { w.get().t(R.id.tv_service_charge) == "手续费：2元" }
            w.get().findViewById<View>(R.id.btn_get_verification).performClick()
            toast("发送成功")
            // After a pause and resume, 61 seconds pass. The fee text still shows the server's 2,
            // and the countdown button is back to its label.
            w.pause().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertEquals(listOf("手续费：2元", app.getString(R.string.get_verification)),
                    listOf(R.id.tv_service_charge, R.id.btn_get_verification).map { w.get().t(it) })
        } finally {
            Backend.server.setData("extract_charge", fee)
        }
    }

    @Test
    fun rechargeHandsTheOrderToAlipayAndShowsItUnpaid(): Unit = with(Money) {
        Backend.loggedIn("100")
        val (main, earn) = earnTab()
        earn.findViewById<View>(R.id.layout_available_balance).performClick()
        val d = follow(main, DataDetailActivity::class.java)
        d.findViewById<View>(R.id.layout_recharge).performClick()
        val r = follow(d, RechargeActivity::class.java)
        r.findViewById<View>(R.id.layout_100).performClick()
        // Payment reports failure by toast; the screen stays open and the server balance stays
        // 100.00.
        r.findViewById<View>(R.id.layout_pay).performClick()
        toast("支付失败")
        assertFalse(r.isFinishing)
        assertEquals("100.00", serverMoney())
    }

    @Test
    fun rechargeRecordsListTheUnpaidOrdersFromTheMenu(): Unit = with(Money) {
        Backend.loggedIn("100")
        // Two recharge orders are created and left unpaid: 50 with type 2 and 20 with type 1.
        await(CommonPresenter(app).recharge("50", 2))
        await(CommonPresenter(app).recharge("20", 1))
        val r = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        menu(r, "记录")
        val rec = follow(r, RechargeRecordActivity::class.java)
        val list = rec.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list).isNotEmpty() }
        // The record lists the later order first, with its channel name, and the unpaid orders
        // leave the balance at 100.00.
        assertEquals(listOf("微信 +20.00", "支付宝 +50.00"), rows(list))
        assertEquals("100.00", serverMoney())
    }

    @Test
    fun earningsSummaryShowsTheStoredFiguresAndOpensTheirLedger(): Unit = with(Money) {
        Backend.loggedIn("100")
        openPacketOf("5")
        val (main, mine) = tab(R.id.rb_mine, MineFragment::class.java)
        // Waits until the stored user money reads 105.00, because the earnings screen reads the
        // stored figures.
        idleUntil { app.appComponent.userStore().user.user_money.money == "105.00" }
        mine.findViewById<View>(R.id.layout_mine_earnings).performClick()
        val e = follow(main, MineEarningsActivity::class.java)
        assertEquals(listOf("5.00", "5.00", "105.00", "0.00"), listOf(R.id.tv_accumulated_earnings, R.id.tv_today_accrue_money,
                R.id.tv_available_balance, R.id.tv_expense_balance).map { e.t(it) })
        // The details menu opens the ledger on accumulated earnings, which lists the one packet
        // gain of 5.00.
        menu(e, "明细")
        val d = follow(e, DataDetailActivity::class.java)
        idleUntil { d.t(R.id.tv_sum) == "5.00" }
        assertEquals("累计收益(元)", d.t(R.id.tv_title))
        assertEquals(listOf("抢红包 +5.00"), rows(d.findViewById(R.id.recycler_view)))
    }
}
