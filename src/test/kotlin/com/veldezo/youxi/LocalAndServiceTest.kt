/*
 * Robolectric tests check the local-life tab, the other screen with recent orders and local
 * activities, the in-app browser, and the service chat against the backend stub. The file-level
 * helpers lay a RecyclerView out at a fixed 1080 by 1920 size so its rows exist, read one TextView
 * from each laid-out row, and fetch the item view at an adapter position. The chat tests first
 * make a logged-in user with a chat account whose name and password are its id. They then build
 * ServiceActivity and drive the ChatClient singleton, whose login state carries from one screen to
 * the next.
 */
package com.veldezo.youxi

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.veldezo.youxi.activity.ActivityDetailActivity
import com.veldezo.youxi.activity.ActivityListActivity
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.ChatDetailActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.OtherActivity
import com.veldezo.youxi.activity.ServiceActivity
import com.veldezo.youxi.activity.SettingActivity
import com.veldezo.youxi.activity.ShopDetailActivity
import com.veldezo.youxi.fragment.ChatQRFragment
import com.veldezo.youxi.fragment.LocalLifeFragment
import com.veldezo.youxi.presenter.OrderPresenter
import com.veldezo.youxi.utils.WebUrlPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 47-50: local life, local activities and recent orders, the in-app browser, the service chat. */
@RunWith(RobolectricTestRunner::class)
class LocalAndServiceTest {

    @Test
    fun localLifeListsShopsAndChatsAndOpensTheirDetails() {
        // Only the app is set up, with no logged-in user, before the tab is opened.
        Backend.app()
        installPicasso()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layout_local_life).performClick()
        idle()
        // Exactly one LocalLifeFragment must exist, and it must be visible after the tab click.
        val local = main.supportFragmentManager.fragments.filterIsInstance<LocalLifeFragment>().single()
        assertTrue(local.isVisible)
        val view = local.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { texts(list, R.id.tv_name).isNotEmpty() }
        // The five shop names must appear in this order.
        assertEquals(listOf("老街牛肉面馆", "星光影城", "万家福超市", "时尚汇购物中心", "川味小厨"), texts(list, R.id.tv_name))

        // row lays the list out first, so the view holder at position 0 exists before it is
        // clicked.
        list.row(0).performClick()
        val shop = follow(main, ShopDetailActivity::class.java)
        assertEquals("三十年老店，汤底每日现熬", shop.findViewById<TextView>(R.id.tv_shop_intro).text.toString())
        assertEquals("到店消费满50元减10元", shop.findViewById<TextView>(R.id.tv_shop_activity_explain).text.toString())
        // The shop detail's list is laid out before counting, and must hold two rows.
        assertEquals(2, shop.findViewById<RecyclerView>(R.id.recycler_view).laid().childCount)

        // The food entry opens ActivityListActivity, labelled with its type, which lists two shops
        // by their intros.
        view.findViewById<View>(R.id.layout_local_food).performClick()
        val food = follow(main, ActivityListActivity::class.java)
        assertEquals("美食", food.findViewById<TextView>(R.id.tv_type).text.toString())
        val shops = food.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { texts(shops, R.id.tv_text).isNotEmpty() }
        assertEquals(listOf("三十年老店，汤底每日现熬", "正宗川菜，麻辣鲜香"), texts(shops, R.id.tv_text))
        // The second row opens the second shop's detail, so rows map to shops by position.
        shops.row(1).performClick()
        assertEquals("正宗川菜，麻辣鲜香", follow(food, ShopDetailActivity::class.java).findViewById<TextView>(R.id.tv_shop_intro).text.toString())

        // The change-type switch turns the same list into nearby chats, and the selector label
        // then reads the nearly_chat string.
        view.findViewById<View>(R.id.layout_change_type).performClick()
        idleUntil { texts(list, R.id.tv_num).isNotEmpty() }
        assertEquals(main.getString(R.string.nearly_chat), view.findViewById<TextView>(R.id.tv_select).text.toString())
        // The first chat row shows the group name and a member count of 356.
        assertEquals(listOf("同城吃货群", "356人"), listOf(texts(list, R.id.tv_name)[0], texts(list, R.id.tv_num)[0]))
        list.row(0).performClick()
        val chat = follow(main, ChatDetailActivity::class.java)
        assertEquals("分享本地美食和优惠", chat.findViewById<TextView>(R.id.tv_intro).text.toString())
        // The QR fragment is placed in layout_view_chat_detail, which is checked through the
        // parent of its view.
        chat.findViewById<View>(R.id.iv_qr).performClick()
        idle()
        val qr = chat.supportFragmentManager.fragments.filterIsInstance<ChatQRFragment>().single()
        assertEquals(R.id.layout_view_chat_detail, (qr.requireView().parent as View).id)
        // Its back button removes only the fragment; the chat screen stays open.
        qr.requireView().findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertTrue(chat.supportFragmentManager.fragments.none { it is ChatQRFragment })
        assertTrue(!chat.isFinishing)
    }

    @Test
    fun otherShowsRecentOrdersAndLocalActivities() {
        val app = Backend.app()
        Backend.loggedIn()
        installPicasso()
        var done = false
        // An order is added through OrderPresenter, and the test waits for its callback before
        // opening the screen, so the recent-orders list already holds it.
        OrderPresenter(app).add(addOrder("电饭煲", "jd", 1, "8.00")).subscribe { done = true }
        idleUntil { done }
        val other = mine(R.id.layout_other, OtherActivity::class.java)
        val list = other.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { texts(list, R.id.tv_name).isNotEmpty() }
        assertEquals(listOf("电饭煲"), texts(list, R.id.tv_name))
        // The newest-activity tab replaces the orders with three local activities.
        other.findViewById<View>(R.id.tv_newest_activity).performClick()
        idleUntil { texts(list, R.id.tv_text).isNotEmpty() }
        assertEquals("新店开业全场五折", texts(list, R.id.tv_text)[0])
        assertEquals(3, texts(list, R.id.tv_text).size)
        list.row(0).performClick()
        // A row opens ActivityDetailActivity showing that activity's full text.
        val detail = follow(other, ActivityDetailActivity::class.java)
        assertEquals("老街牛肉面馆新店开业，本周内全场菜品五折。", detail.findViewById<TextView>(R.id.tv_shop_activity_explain).text.toString())
    }

    @Test
    fun otherKeepsTheTabChosenWhileTheFirstOneLoads() {
        Backend.loggedIn()
        installPicasso()
        var other: OtherActivity? = null
        // The orders load is held back while the screen opens, and the activities tab is chosen
        // before it answers.
        val orders = slowRequests { other = mine(R.id.layout_other, OtherActivity::class.java) }
        val list = other!!.findViewById<RecyclerView>(R.id.recycler_view)
        other!!.findViewById<View>(R.id.tv_newest_activity).performClick()
        idleUntil { texts(list, R.id.tv_text).size == 3 }
        // Releasing the orders answer afterwards must leave the three activity rows in place.
        orders()
        assertEquals(3, texts(list, R.id.tv_text).size)
    }

    /** The X5 view runs on the system WebView here (no X5 core), which Robolectric shadows: no page really loads. */
    @Test
    fun browserOpensAPageWithTitleUrlAndBack() {
        Backend.loggedIn()
        installPicasso()
        val (main, mine) = openMineTab()
        mine.findViewById<View>(R.id.layout_help_center).performClick()
        val browser = follow(main, BrowserActivity::class.java)
        val web = browser.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview_content)
        // The shadow exposes what was loaded and lets the test call the client callbacks by hand.
        val page = shadowOf(web.view as WebView)
        val title = browser.findViewById<TextView>(R.id.tv_toolbar_title)
        assertEquals(WebUrlPath.helpcenter(), page.lastLoadedUrl)
        // The toolbar title stays empty until a page finishes.
        assertEquals("", title.text.toString())
        // Calling the client's start callback directly must show the progress bar.
        page.webViewClient.onPageStarted(web.view as WebView, WebUrlPath.helpcenter(), null)
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.progressbar).visibility)
        page.pushEntryToHistory(WebUrlPath.helpcenter())
        page.webViewClient.onPageFinished(web.view as WebView, WebUrlPath.helpcenter())
        // Once the page finishes, the toolbar shows the WebView's title and the progress bar is
        // hidden.
        assertEquals(web.title, title.text.toString())
        assertEquals(View.GONE, browser.findViewById<View>(R.id.progressbar).visibility)
        // When the page can go back, back moves one page and keeps the screen open; when it
        // cannot, back closes the screen.
        page.setCanGoBack(true)
        browser.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertTrue(!browser.isFinishing)
        page.setCanGoBack(false)
        browser.onBackPressed()
        assertTrue(browser.isFinishing)

        // The about item in settings opens a second browser, whose toolbar shows the about_us
        // string after finish rather than a page title.
        mine.findViewById<View>(R.id.tv_setting).performClick()
        val setting = follow(main, SettingActivity::class.java)
        setting.findViewById<View>(R.id.tv_about_us).performClick()
        val about = follow(setting, BrowserActivity::class.java)
        val aboutWeb = about.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview_content).view as WebView
        assertEquals(WebUrlPath.rulesAbout(), shadowOf(aboutWeb).lastLoadedUrl)
        shadowOf(aboutWeb).webViewClient.onPageFinished(aboutWeb, WebUrlPath.rulesAbout())
        assertEquals(about.getString(R.string.about_us), about.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
    }

    /** A logged-in user whose chat account exists; returns its id. */
    private fun chatUser(): String {
        // The write-storage permission is granted on the shadow app before the chat account is
        // registered.
        val app = Backend.app()
        Backend.loggedIn()
        installPicasso()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val id = app.appComponent.userStore().user.id.toString()
        // The user id serves as both name and password, which is how the later logins reach this
        // account.
        ChatClient.getInstance().register(id, id, null)
        return id
    }

    @Test
    fun serviceChatLogsInSendsAndListsAMessage() {
        chatUser()
        val screen = Robolectric.buildActivity(ServiceActivity::class.java).setup()
        val chat = screen.get()
        // Building the screen logs the chat client in.
        assertTrue(ChatClient.getInstance().isLoggedInBefore)
        chat.findViewById<EditText>(R.id.edit_message).setText("你好，客服")
        chat.findViewById<View>(R.id.btn_send).performClick()
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        // The sent message becomes one row with view type 1, and the input is cleared.
        assertEquals(listOf("你好，客服"), texts(list, R.id.text_view_chat))
        assertEquals(1, list.findViewHolderForAdapterPosition(0)!!.itemViewType)
        assertEquals("", chat.findViewById<EditText>(R.id.edit_message).text.toString())
        // Destroying the screen logs the client out.
        screen.destroy()
        assertTrue(!ChatClient.getInstance().isLoggedInBefore)

        // A new screen loads the earlier message as history.
        val again = Robolectric.buildActivity(ServiceActivity::class.java).setup()
        val history = again.get().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { texts(history, R.id.text_view_chat).isNotEmpty() }
        assertEquals(listOf("你好，客服"), texts(history, R.id.text_view_chat))
        again.destroy()
    }

    /**
     * Sends a text message addressed to id through the client's chat manager, with no callback.
     */
    private fun reply(id: String) = ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage("客服回复", id), null)

    @Test
    fun serviceChatThatLogsInItselfShowsReplies() {
        val id = chatUser()
        ChatClient.getInstance().logout(true, null) // no chat session is open
        // The screen must log in by itself and show the message that arrives.
        val chat = Robolectric.buildActivity(ServiceActivity::class.java).setup()
        reply(id)
        idleUntil { texts(chat.get().findViewById(R.id.recycler_view), R.id.text_view_chat).contains("客服回复") }
        chat.destroy()
    }

    @Test
    fun closedServiceChatNoLongerHearsReplies() {
        val id = chatUser()
        ChatClient.getInstance().logout(true, null) // no chat session is open
        // The client is logged in before the first screen is built, and again before the second,
        // after the first has been destroyed.
        ChatClient.getInstance().login(id, id, null)
        val closed = Robolectric.buildActivity(ServiceActivity::class.java).setup()
        closed.destroy()
        ChatClient.getInstance().login(id, id, null)
        val open = Robolectric.buildActivity(ServiceActivity::class.java).setup()
        reply(id)
        idleUntil { texts(open.get().findViewById(R.id.recycler_view), R.id.text_view_chat).contains("客服回复") }
        // The destroyed screen's list must not receive the reply that the open screen shows.
        assertFalse(texts(closed.get().findViewById(R.id.recycler_view), R.id.text_view_chat).contains("客服回复"))
        open.destroy()
    }

    /**
     * Opens the mine tab, clicks entry, and returns the activity that click started, which must be
     * of class cls.
     */
    private fun <T : android.app.Activity> mine(entry: Int, cls: Class<T>): T {
        val (main, mine) = openMineTab()
        mine.findViewById<View>(entry).performClick()
        return follow(main, cls)
    }
}

/**
 * Lays the list out before counting children, so only rows that fit in 1920 pixels are read; rows
 * without the id are skipped.
 */
private fun texts(list: RecyclerView, id: Int) = (0 until list.laid().childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/**
 * Measuring and laying out at exactly 1080 by 1920 makes the RecyclerView create and bind rows
 * without a real window.
 */
private fun RecyclerView.laid(): RecyclerView {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return this
}

/**
 * The position must fall within the laid-out height; otherwise there is no holder and the !!
 * throws.
 */
private fun RecyclerView.row(position: Int): View = laid().findViewHolderForAdapterPosition(position)!!.itemView
