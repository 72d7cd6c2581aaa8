/*
 * Robolectric tests drive the group red-packet screens against a backend stub. Each test logs in
 * through Backend and seeds users, groups and packets on Backend.server. It then builds the
 * together screen, the record screen or a comment screen, clicks views, and waits with idleUntil
 * until rows, dialogs or toasts show the expected text. The private helpers read one TextView from
 * each laid-out row, fetch the latest showing dialog, and ask the server for the balance through
 * UserPresenter. Two tests hold answers back with slowRequests and release them after a tab switch
 * or after the screen is destroyed, to check that those late answers leave the screen unchanged.
 */
package com.veldezo.youxi

import android.app.Dialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.veldezo.youxi.activity.CommentActivity
import com.veldezo.youxi.activity.CommentActivity2
import com.veldezo.youxi.activity.CommentReplyActivity
import com.veldezo.youxi.activity.RedPacketDetailActivity
import com.veldezo.youxi.activity.RedPacketRecordActivity
import com.veldezo.youxi.activity.RedPacketsTogetherActivity
import com.veldezo.youxi.activity.StartRedPacketActivity
import com.veldezo.youxi.fragment.TaskLobbyFragment
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** Jobs 37-42: group packets (lobby, start, detail, mine), packet records and comments. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GroupPacketTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The logged-in user's token as held in the user store; it is only set after login, and tests
     * pass it to the server stub to act as that user.
     */
    private val myToken get() = app.appComponent.userStore().token

    /**
     * The starting balance given here is the base for later balance checks: with the default 100,
     * starting a 2.00 group leaves 98.00.
     */
    private fun login(money: String = "100") {
        Backend.loggedIn(money)
        installPicasso()
    }

    /**
     * Registers a fresh phone with a balance of 50 and returns what addUser gives; tests pass that
     * value wherever the stub takes a token, as they do with myToken.
     */
    private fun user() = Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, "50")

    /**
     * Reads the balance the server reports, not the one cached in the user store, by subscribing
     * to the info call and pumping queued work until the subscriber has set the user.
     */
    private fun balance(): String {
        var user: UserModel? = null
        UserPresenter(app).info().subscribe { user = it }
        idleUntil { user != null }
        return user!!.user_money.money
    }

    /** The texts of [id] in the list's laid-out rows, top down. */
    private fun texts(list: View, id: Int) = (list as ViewGroup).let { g -> (0 until g.childCount).mapNotNull { g.getChildAt(it).findViewById<TextView>(id)?.text?.toString() } }

    /**
     * findViewById is not checked for null, so an id missing under v makes this throw instead of
     * returning an empty string.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the newest dialog Robolectric has recorded is showing. Because it always takes
     * the latest one, calling it again after a click returns the dialog that click opened.
     */
    private fun dialog(): Dialog {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Runs the full activity setup and then pending work once, so the first fragment and its first
     * request have started before the test clicks anything.
     */
    private fun lobby(): RedPacketsTogetherActivity = Robolectric.buildActivity(RedPacketsTogetherActivity::class.java).setup().get().also { idle() }

    /**
     * After the user switches to the mine tab and the activity is recreated, the content container
     * may show only the lobby.
     */
    @Test
    fun recreatedTogetherScreenShowsOnlyTheLobby() {
        login()
        val controller = Robolectric.buildActivity(RedPacketsTogetherActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.layout_mine).performClick()
        idle()
        // recreate rebuilds the activity from saved state, so the fragments in the container come
        // back through the fragment manager.
        val together = controller.recreate().get()
        idle()
        // Counts only fragments in R.id.content that are not hidden; exactly one, of the lobby
        // class, must remain.
        assertEquals(listOf(TaskLobbyFragment::class.java), together.supportFragmentManager.fragments.filter { it.id == R.id.content && !it.isHidden }.map { it.javaClass })
        // Two fragments stay attached to the container after recreation, and only the lobby among
        // them is visible.
        assertEquals(2, together.supportFragmentManager.fragments.count { it.id == R.id.content })
    }

    /** One full group of two and one group of three still open, started by another user. */
    private fun fullAndOpenGroups() {
        // The same user a starts both groups, and one new user joins each. With a size of 2, that
        // joiner fills the first group; the second group stays at 2 of 3.
        val a = user()
        Backend.server.startGroup(a, "1.00", 2, "满员团", user())
        Backend.server.startGroup(a, "2.00", 3, "待参团", user())
    }

    /**
     * The default lobby tab lists the full group first. The can-join tab then lists the open group
     * with a member count of 2 of 3.
     */
    @Test
    fun lobbyListsFullThenJoinableGroups() {
        login()
        fullAndOpenGroups()
        val together = lobby()
        val list = together.findViewById<View>(R.id.recycler_view)
        // Rows appear only after the request answers, so the test waits on the first title instead
        // of reading it at once.
        idleUntil { texts(list, R.id.tv_title).firstOrNull() == "满员团" }
        together.findViewById<View>(R.id.tv_tab_can_join).performClick()
        idleUntil { texts(list, R.id.tv_title).firstOrNull() == "待参团" }
        assertEquals("已参与2/3人", texts(list, R.id.tv_join_num).first())
    }

    @Test
    fun lobbyDropsTheAnswerOfATabLeftOrOfAClosedScreen() {
        login()
        fullAndOpenGroups()
        var screen: ActivityController<RedPacketsTogetherActivity>? = null
        // The answers to requests made while the screen is built are held back; full is the
        // function that later lets them through.
        val full = slowRequests { screen = Robolectric.buildActivity(RedPacketsTogetherActivity::class.java).setup() }
        val together = screen!!.get()
        val list = together.findViewById<View>(R.id.recycler_view)
        // The can-join tab is picked while the first tab's load is still pending, and its own
        // request answers normally.
        together.findViewById<View>(R.id.tv_tab_can_join).performClick()
        idleUntil { texts(list, R.id.tv_title).firstOrNull() == "待参团" }
        // Releasing the stale answer for the tab that was left must not replace the can-join rows.
        full()
        assertEquals("待参团", texts(list, R.id.tv_title).firstOrNull())
        // A second held-back load is started from the full tab, and the screen is destroyed before
        // it is released.
        val again = slowRequests { together.findViewById<View>(R.id.tv_tab_full).performClick() }
        screen!!.pause().stop().destroy()
        again()
        // No toast may appear after the answer reaches a destroyed screen.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun groupIsStartedFromTheLobbyMenu() {
        login()
        val together = lobby()
        val menu = together.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's action item carries the start title and is run as if tapped; follow is
        // given the lobby and the class that tap must start.
        assertEquals("发起红包", menu.findItem(R.id.action).title)
        menu.performIdentifierAction(R.id.action, 0)
        val start = follow(together, StartRedPacketActivity::class.java)
        start.findViewById<EditText>(R.id.edit_money).setText("2.00")
        start.findViewById<EditText>(R.id.edit_num).setText("3")
        start.findViewById<EditText>(R.id.edit_title).setText("周末团")
        start.findViewById<View>(R.id.btn_start).performClick()
        // The amount typed, 2.00, is the total the starter pays, not a share per member, as the
        // final balance of 100 − 2.00 = 98.00 confirms.
        assertEquals("需支付2.00元", text(dialog().window!!.decorView, R.id.tv_message))
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The start screen closes only after the server has answered, so the test waits for
        // isFinishing before it reads the toast.
        idleUntil { start.isFinishing }
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast())
        assertEquals("98.00", balance())
    }

    @Test
    fun detailJoinsFillsTheGroupReceivesAndShares() {
        login()
        // A group of three, started by one user and joined by another, so the logged-in user
        // becomes the third member.
        Backend.server.startGroup(user(), "1.00", 3, "三人团", user())
        val together = lobby()
        val list = together.findViewById<ViewGroup>(R.id.recycler_view)
        // Waits until the progress bar is gone, meaning the first tab's load has ended, before
        // switching to the can-join tab.
        idleUntil { together.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        together.findViewById<View>(R.id.tv_tab_can_join).performClick()
        idleUntil { texts(list, R.id.tv_title).firstOrNull() == "三人团" }
        list.getChildAt(0).performClick()
        val detail = follow(together, RedPacketDetailActivity::class.java)
        val button = detail.findViewById<TextView>(R.id.layout_get_red_packet)
        idleUntil { text(detail.window.decorView, R.id.tv_red_packet_data).isNotEmpty() } // the button's text is the layout's until then
        assertEquals("我要参加", button.text.toString())
        // The data line gives the price 1.00, the two members already in, and the size of 3 at
        // which the draw runs.
        assertEquals("支付1.00元参加 已参加2人 满3人开奖", text(detail.window.decorView, R.id.tv_red_packet_data))
        button.performClick()
        // Joining costs the group's price of 1.00, asked for in a confirm dialog.
        assertEquals("您要支付1.00元参与当前活动", text(dialog().window!!.decorView, R.id.tv_message))
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // Paying makes the group full with three members, so the button text changes to the
        // receive label.
        idleUntil { button.text.toString() == "领取红包" }
        // Joining opens a further dialog, which is confirmed before the records are read.
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        val records = detail.findViewById<View>(R.id.recycler_view)
        // The detail list shows one record per member: three once the group is full.
        idleUntil { texts(records, R.id.tv_money).size == 3 }
        button.performClick()
        idleUntil { button.text.toString() == "已领红包" }
        // The received amount is not fixed, so it is taken from the result message: the group
        // between the fixed text and the final unit.
        val got = Regex("您已成功领取(.+)元").find(text(dialog().window!!.decorView, R.id.tv_message))!!.groupValues[1]
        // The expected balance is 100 − 1.00 paid, plus the amount received. For example, 99.00 +
        // 0.37 gives "99.37"; BigDecimal keeps the two decimal places in the string.
        assertEquals(BigDecimal("99.00").add(BigDecimal(got)).toPlainString(), balance())
        // The call-together button adds a fragment tagged share.
        detail.findViewById<View>(R.id.layout_call_people_together).performClick()
        idle()
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("share"))
    }

    @Test
    fun mineShowsReceivedSentJoinedAndUnreceivedGroups() {
        login()
        // The logged-in user starts a group of two that another user fills. It also joins another
        // user's group of two and receives from it, so only the joined group counts as received.
        Backend.server.startGroup(myToken, "1.00", 2, "我发起的", user())
        val joined = Backend.server.startGroup(user(), "2.00", 2, "我参加的", myToken)
        Backend.server.call(myToken, "/red-packet/receive-packet", mapOf("packet_id" to joined))
        val together = lobby()
        together.findViewById<View>(R.id.layout_mine).performClick()
        idle()
        // The mine fragment is taken as the last fragment the manager holds after the tab click.
        val mine = together.supportFragmentManager.fragments.last().view!!
        val list = mine.findViewById<View>(R.id.recycler_view)
        // The header's money is compared with the server's value fetched here.
        val money = balance()
        // The default mine tab lists only the received group, and its header shows the same money
        // as the server.
        idleUntil { texts(list, R.id.tv_name) == listOf("我参加的") && text(mine, R.id.tv_money) == money }
        // A received amount is shown with a leading plus sign.
        assertEquals(true, texts(list, R.id.tv_money).single().startsWith("+"))
        // Each pair is a tab and the only title it must list. The sent tab shows the started
        // group, the joined tab the joined group, and the not-received tab the started group,
        // because the user never received from it.
        for ((tab, title) in listOf(R.id.tv_start_red_packets to "我发起的", R.id.tv_join_packet to "我参加的", R.id.tv_not_get_packet to "我发起的")) {
            mine.findViewById<View>(tab).performClick()
            idleUntil { texts(list, R.id.tv_name) == listOf(title) }
        }
    }

    @Test
    fun mineDropsTheAnswerOfATabLeftOrOfAClosedScreen() {
        login()
        val joined = Backend.server.startGroup(user(), "2.00", 2, "我参加的", myToken)
        Backend.server.call(myToken, "/red-packet/receive-packet", mapOf("packet_id" to joined))
        Backend.server.startGroup(myToken, "1.00", 2, "我发起的", user())
        val screen = Robolectric.buildActivity(RedPacketsTogetherActivity::class.java).setup()
        val together = screen.get()
        // Opening mine holds its first answers back; received releases them later.
        val received = slowRequests { together.findViewById<View>(R.id.layout_mine).performClick() }
        val mine = together.supportFragmentManager.fragments.last().view!!
        val list = mine.findViewById<View>(R.id.recycler_view)
        // The sent tab is chosen while the received load is pending; releasing that load must not
        // replace the sent rows.
        mine.findViewById<View>(R.id.tv_start_red_packets).performClick()
        idleUntil { texts(list, R.id.tv_name) == listOf("我发起的") }
        received()
        assertEquals(listOf("我发起的"), texts(list, R.id.tv_name))
        // The joined-tab answer is released only after the screen is destroyed, and no toast may
        // follow.
        val joinedTab = slowRequests { mine.findViewById<View>(R.id.tv_join_packet).performClick() }
        screen.pause().stop().destroy()
        joinedTab()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recordsOfReceivedAndSentPacketsOpenTheirComments() {
        login()
        // Another user places a one-share packet of 4.00, which the logged-in user opens, so it is
        // the only received record. The user also places a 2.00 packet of its own.
        val his = Backend.server.placePacket(user(), "4.00", 1, 104.0660, 30.5720, "老板的红包")
        Backend.server.call(myToken, "/packet/open-packet", mapOf("packet_id" to his))
        Backend.server.placePacket(myToken, "2.00", 1, 104.0660, 30.5720, "我的广播")
        val records = Robolectric.buildActivity(RedPacketRecordActivity::class.java).setup().get()
        val list = records.findViewById<ViewGroup>(R.id.recycler_view)
        idleUntil { texts(list, R.id.tv_rate).isNotEmpty() }
        // The header total and the single row both reflect the 4.00 received; the row states it as
        // a share gain.
        assertEquals(listOf("4.00", "获得4.00红包股"), listOf(text(list.rootView, R.id.tv_record_text_num_1), texts(list, R.id.tv_rate).single()))
        // Waits until the footer marks the end of the list before clicking the first row.
        idleUntil { list.findViewById<View>(R.id.tv_no_more)?.visibility == View.VISIBLE }
        list.getChildAt(0).performClick()
        // A received record opens CommentActivity, whose list shows the packet's message.
        val grabbed = follow(records, CommentActivity::class.java)
        idleUntil { texts(grabbed.findViewById(R.id.recycler_view), R.id.tv_message) == listOf("老板的红包") }

        // The send tab switches the same list to packets the user placed.
        records.findViewById<View>(R.id.tv_send_red_packet).performClick()
        idleUntil { texts(list, R.id.tv_content) == listOf("我的广播") }
        // For sent packets the header shows the amount and the share count: 2.00 and 1.
        assertEquals(listOf("2.00", "1"), listOf(text(list.rootView, R.id.tv_record_text_num_1), text(list.rootView, R.id.tv_record_text_num_2)))
        list.getChildAt(0).performClick()
        // A sent record opens CommentActivity2 instead.
        val sent = follow(records, CommentActivity2::class.java)
        idleUntil { texts(sent.findViewById(R.id.recycler_view), R.id.tv_message) == listOf("我的广播") }
    }

    @Test
    fun commentsGetRepliesAndRepliesToReplies() {
        login()
        // The logged-in user places a three-share packet. Another user opens it, reads the comment
        // thread id from the packet detail, and posts a comment there.
        val mine = Backend.server.placePacket(myToken, "3.00", 3, 87.6170, 43.7930, "开张大吉")
        val b = user()
        Backend.server.call(b, "/packet/open-packet", mapOf("packet_id" to mine))
        // comments_uuid is read from the raw map the server call returns and passed back unchanged
        // when adding the comment.
        val uuid = (Backend.server.call(b, "/packet/get-packet-detail", mapOf("id" to mine, "type" to 0)) as Map<*, *>)["comments_uuid"]
        Backend.server.call(b, "/comment/add", mapOf("content" to "谢谢老板", "comments_uuid" to uuid))
        val records = Robolectric.buildActivity(RedPacketRecordActivity::class.java).setup().get()
        // start is called with the records screen as the context, so follow checks what that
        // screen started.
        CommentActivity2.start(records, mine)
        val screen = follow(records, CommentActivity2::class.java)
        val list = screen.findViewById<ViewGroup>(R.id.recycler_view)
        idleUntil { texts(list, R.id.tv_comment) == listOf("谢谢老板") }
        // The comment is the second laid-out child; the first has no tv_comment, since texts finds
        // only one comment.
        list.getChildAt(1).findViewById<View>(R.id.layout_reply).performClick()
        screen.findViewById<EditText>(R.id.edit_content).setText("不客气")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // Waits for both the success toast and the reply link becoming visible on the comment row
        // after posting.
        idleUntil { ShadowToast.getTextOfLatestToast() == "评论成功" && list.getChildAt(1)?.findViewById<View>(R.id.tv_reply)?.visibility == View.VISIBLE }
        list.getChildAt(1).findViewById<View>(R.id.tv_reply).performClick()
        val replies = follow(screen, CommentReplyActivity::class.java)
        val thread = replies.findViewById<ViewGroup>(R.id.recycler_view)
        // The reply screen lists the comment and then its reply, top down.
        idleUntil { texts(thread, R.id.tv_comment) == listOf("谢谢老板", "不客气") }
        thread.getChildAt(1).findViewById<View>(R.id.layout_reply).performClick()
        replies.findViewById<EditText>(R.id.edit_content).setText("常来")
        replies.findViewById<View>(R.id.btn_submit).performClick()
        val me = app.appComponent.userStore().user.name
        // A reply to a reply is prefixed with the replier's name, here the logged-in user's name
        // from the user store.
        idleUntil { texts(thread, R.id.tv_comment) == listOf("谢谢老板", "不客气", "回复$me：常来") }
    }
}
