/*
 * Robolectric tests for the net shopping tab, search with history, claiming an order by number,
 * and the my-orders list. Most tests start from netShopping(), which builds the main screen and
 * waits for the first page of goods. The file-level helpers read the list's MultiTypeAdapter items
 * directly. reload detects that a tap has replaced the goods. laid forces measure and layout so
 * that view holders exist for row. The sort and price-range checks are shared by the shopping tab
 * and the search results screen.
 */
package com.veldezo.youxi

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonArray
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.ExpendOrderActivity
import com.veldezo.youxi.activity.FindOderActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.OrderListActivity
import com.veldezo.youxi.activity.SearchActivity
import com.veldezo.youxi.fragment.NetShoppingFragment
import com.veldezo.youxi.fragment.SortFragment
import com.veldezo.youxi.model.OrderModel
import com.veldezo.youxi.model.SaleGoodModel
import com.veldezo.youxi.model.SearchRecord
import com.veldezo.youxi.presenter.OrderPresenter
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 43-46: net shopping, search with history, claiming an order, my orders. */
@RunWith(RobolectricTestRunner::class)
class ShoppingTest {

    /** A fresh main screen with the net shopping tab's first page of goods shown. */
    private fun netShopping(): Triple<MainActivity, NetShoppingFragment, RecyclerView> {
        // A fresh app without login is enough for browsing goods.
        Backend.app()
        installPicasso()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val net = main.supportFragmentManager.fragments.filterIsInstance<NetShoppingFragment>().single()
        // requireView fails at once if the tab has no view yet.
        val list = net.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { goods(list).isNotEmpty() }
        return Triple(main, net, list)
    }

    @Test
    fun netShoppingListsGoodsByCategorySortAndPriceAndOpensTheStores() {
        val (main, net, list) = netShopping()
        // The first page holds 20 goods.
        assertEquals(20, goods(list).size)
        // Position 0 is the header row, so the first good is at position 1.
        assertEquals(goods(list)[0].title, list.row(1).findViewById<TextView>(R.id.tv_name).text.toString())

        // Scrolling past the first page loads the next. The total of 30 means the second page
        // brings 10.
        list.scrollToPosition(21)
        list.laid()
        idleUntil { goods(list).size == 30 }
        list.scrollToPosition(31)
        // Header plus 30 goods puts the footer at position 31. It shows the no-more text because
        // nothing further loads.
        assertEquals(View.VISIBLE, list.row(31).findViewById<View>(R.id.tv_no_more).visibility)
        list.scrollToPosition(15)
        list.laid()
        val top = net.requireView().findViewById<View>(R.id.btn_top)
        // The back-to-top button appears once the list is scrolled down to position 15.
        assertEquals(View.VISIBLE, top.visibility)
        top.performClick()
        // Three seconds of looper time let the scroll to the top finish before layout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        list.laid()
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.GONE, top.visibility)

        val header = list.row(0)
        header.findViewById<View>(R.id.layout_grid_tab_1).performClick()
        assertEquals("https://ai.m.taobao.com/index.html?pid=YOUR_TAOKE_PID", browserUrl(main))
        // Choosing this platform changes the first grid tab's label and the page it opens.
        header.findViewById<View>(R.id.rb_jd).performClick()
        assertEquals("京东", header.findViewById<TextView>(R.id.layout_grid_tab_1).text.toString())
        header.findViewById<View>(R.id.layout_grid_tab_1).performClick()
        assertEquals("http://m.jd.com", browserUrl(main))
        header.findViewById<View>(R.id.rb_pdd).performClick()
        // This platform opens its page straight away, without a second tap on the grid tab.
        assertEquals("https://h5.shop.example/pdd", browserUrl(main))
        list.row(1).performClick()
        // Tapping a good opens its couponShareUrl in the browser screen.
        assertEquals(goods(list)[0].couponShareUrl, browserUrl(main))

        val cats = net.requireView().findViewById<TabLayout>(R.id.layout_tab)
        assertEquals(listOf("全部", "女装", "美妆", "食品", "数码"), (0 until cats.tabCount).map { cats.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_content).text.toString() })
        // Tab index 4 is the fifth label, and its category holds 7 goods.
        val digital = reload(list) { cats.getTabAt(4)!!.select() }
        assertEquals(7, digital.size)
        assertTrue(digital.any { it.title == "无线蓝牙耳机" })

        sortedByPrice(net.requireView().findViewById(R.id.layout_tab_2), list, 7)
        filteredByPrice(main, net.requireView().findViewById(R.id.layout_sort_2), list)
    }

    @Test
    fun categoryTabFiltersByItsLabelAfterAReloadReordersTheCategoriesAndTheLastOneChosenWins() {
        val (_, net, list) = netShopping()
        // setData returns the previous value. Setting an empty array first gives the test the
        // original categories to reverse and restore.
        val cats = Backend.server.setData("categories", JsonArray()) as JsonArray
        try {
            Backend.server.setData("categories", JsonArray().apply { cats.reversed().forEach { add(it) } })
            // Selecting a sort tab reloads, so the reversed category order is fetched before the
            // category tab is picked.
            reload(list) { net.requireView().findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)!!.select() }
            // Tab 4 still yields the 7 digital goods with the server order reversed, so the filter
            // follows the tab's label rather than its position.
            val digital = reload(list) { net.requireView().findViewById<TabLayout>(R.id.layout_tab).getTabAt(4)!!.select() }
            assertEquals(7, digital.size)
            assertTrue(digital.any { it.title == "无线蓝牙耳机" })
        } finally {
            // Restored in finally so later tests see the original order.
            Backend.server.setData("categories", cats)
        }
        val tabs = net.requireView().findViewById<TabLayout>(R.id.layout_tab)
        // The answer for tab 2 is held back until after tab 0 has loaded. It must not overwrite
        // the later choice.
        val late = slowRequests { tabs.getTabAt(2)!!.select() }
        val all = reload(list) { tabs.getTabAt(0)!!.select() }
        late()
        // After the late answer is released, the list still holds the goods of the last tab
        // chosen.
        assertEquals(all, goods(list))
    }

    @Test
    fun searchKeepsItsHistoryAndShowsSortedFilteredResults() {
        val (main, _, list) = netShopping()
        list.row(0).findViewById<View>(R.id.layout_search).performClick()
        val search = follow(main, SearchActivity::class.java)
        fun query(text: String) {
            search.findViewById<EditText>(R.id.edit_search).setText(text)
            search.findViewById<View>(R.id.tv_search).performClick()
        }
        // An empty query shows the hint as a toast and starts nothing.
        query("")
        assertEquals(search.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast())
        query("美妆")
        // The first search's started intent is kept to open the results screen later.
        val results = shadowOf(search).nextStartedActivity
        query("面膜")
        query("美妆")
        // Three searches leave two entries: the repeated term appears once, after the other.
        assertEquals(listOf("面膜", "美妆"), history(search))

        list.row(0).findViewById<View>(R.id.layout_search).performClick()
        val again = follow(main, SearchActivity::class.java)
        // A new search screen reads the same history, so it is stored beyond one activity.
        assertEquals(listOf("面膜", "美妆"), history(again))
        // Removes only that row's entry.
        history(again, 0).findViewById<View>(R.id.iv_remove).performClick()
        assertEquals(listOf("美妆"), history(again))
        history(again, 0).performClick()
        assertEquals("美妆", shadowOf(again).nextStartedActivity.getStringExtra("KEY_SEARCH"))
        // Clears every entry.
        again.findViewById<View>(R.id.iv_delete_search).performClick()
        assertEquals(emptyList<String>(), history(again))

        // The results for the first query hold 7 goods.
        val orders = Robolectric.buildActivity(OrderListActivity::class.java, results).setup().get()
        val found = orders.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { goods(found).isNotEmpty() }
        assertEquals(7, goods(found).size)
        sortedByPrice(orders.findViewById(R.id.layout_tab_2), found, 7)
        filteredByPrice(orders, orders.findViewById(R.id.layout_sort_2), found)
    }

    @Test
    fun claimAnOrderByNumber() {
        val app = Backend.app()
        Backend.loggedIn()
        installPicasso()
        // Arguments are goods name, platform code, status and amount. It returns the order number
        // to claim.
        val id = addOrder("保温杯", "tb", 1, "3.00")
        val find = mine(R.id.layout_find_order, FindOderActivity::class.java)
        val edit = find.findViewById<EditText>(R.id.edit_order_id)
        // Submitting with an empty field shows the hint toast.
        find.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals(find.getString(R.string.enter_order_to_find_hint), ShadowToast.getTextOfLatestToast())
        // A number the server does not know is answered with a not-found toast.
        edit.setText("NO" + id)
        find.findViewById<View>(R.id.btn_submit).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        edit.setText(id)
        find.findViewById<View>(R.id.btn_submit).performClick()
        // A successful claim closes the screen with a success toast.
        idleUntil { find.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的订单已提交成功"))
        assertEquals(listOf("保温杯"), myOrders(app).map { it.goods_name })
    }

    @Test
    fun myOrdersByStatusTab() {
        val app = Backend.app()
        Backend.loggedIn()
        installPicasso()
        // Three orders with statuses 1, 2 and 3 are each claimed in that order.
        listOf(1 to "台灯", 2 to "雨伞", 3 to "拖鞋").forEach { (status, goods) -> claim(app, addOrder(goods, "tb", status, "1.00")) }
        val orders = mine(R.id.layout_expend_order, ExpendOrderActivity::class.java)
        val list = orders.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays the list out each time and skips rows without a name, such as a footer.
        fun names() = (0 until list.laid().childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        idleUntil { names().isNotEmpty() }
        // The full list shows the latest claimed first, the reverse of claim order.
        assertEquals(listOf("拖鞋", "雨伞", "台灯"), names())
        // Each status tab shows only its own order: status 1, 2 and 3 respectively.
        for ((tab, name) in listOf(R.id.rb_order_ahead to "台灯", R.id.rb_order_deposit to "雨伞", R.id.rb_order_failure to "拖鞋")) {
            orders.findViewById<View>(tab).performClick()
            idleUntil { names() == listOf(name) }
        }
        orders.findViewById<View>(R.id.iv_find).performClick()
        // The find icon opens the claim screen.
        assertEquals(FindOderActivity::class.java.name, shadowOf(orders).nextStartedActivity.component!!.className)
    }

    /** Opens a screen from the mine tab of a fresh main screen. */
    private fun <T : android.app.Activity> mine(entry: Int, cls: Class<T>): T {
        // openMineTab returns the main screen and the mine tab's view.
        val (main, mine) = openMineTab()
        mine.findViewById<View>(entry).performClick()
        return follow(main, cls)
    }

    private fun claim(app: App, id: String) {
        var done = false
        // Claims through the presenter directly, so the setup needs no screen.
        OrderPresenter(app).add(id).subscribe { done = true }
        idleUntil { done }
    }

    private fun myOrders(app: App): List<OrderModel> {
        var orders: List<OrderModel>? = null
        // The claimed orders as the server lists them to the logged-in user.
        OrderPresenter(app).orderList(true, 0).subscribe { orders = it.data }
        idleUntil { orders != null }
        return orders!!
    }

    /** Price tab: highest first, then lowest first when tapped again. */
    private fun sortedByPrice(tabs: TabLayout, list: RecyclerView, count: Int) {
        // The first selection sorts the price from highest to lowest.
        var prices = reload(list) { tabs.getTabAt(2)!!.select() }.map { it.zkFinalPrice.toDouble() }
        assertEquals("价格↓", tabs.getTabAt(2)!!.text)
        assertEquals(count, prices.size)
        assertEquals(prices.sortedDescending(), prices)
        // Selecting the same tab again flips to lowest first and relabels it.
        prices = reload(list) { tabs.getTabAt(2)!!.select() }.map { it.zkFinalPrice.toDouble() }
        assertEquals("价格↑", tabs.getTabAt(2)!!.text)
        assertEquals(prices.sorted(), prices)
    }

    /** SortFragment: both bounds needed; the range narrows the list and the panel closes. */
    private fun filteredByPrice(screen: android.support.v4.app.FragmentActivity, button: View, list: RecyclerView) {
        button.performClick()
        idle()
        val sort = screen.supportFragmentManager.fragments.filterIsInstance<SortFragment>().single()
        // Confirming without both bounds shows the sort_2 toast and keeps the panel open.
        sort.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(screen.getString(R.string.sort_2), ShadowToast.getTextOfLatestToast())
        sort.requireView().findViewById<EditText>(R.id.edit_money_min).setText("50")
        sort.requireView().findViewById<EditText>(R.id.edit_money_max).setText("100")
        // The range 50 to 100 must leave only prices within it.
        val prices = reload(list) { sort.requireView().findViewById<View>(R.id.btn_confirm).performClick() }.map { it.zkFinalPrice.toDouble() }
        assertTrue(prices.isNotEmpty() && prices.all { it in 50.0..100.0 })
        // The ascending order from the last price tap is kept through the filter.
        assertEquals(prices.sorted(), prices)
        // Confirming a valid range removes the panel.
        assertTrue(screen.supportFragmentManager.fragments.none { it is SortFragment })
    }

    /**
     * Keeps only history entries, skipping any header or footer items in the same adapter.
     */
    private fun history(search: SearchActivity) = items(search.findViewById(R.id.recycler_view)).filterIsInstance<SearchRecord>().map { it.content }

    private fun history(search: SearchActivity, i: Int) = search.findViewById<RecyclerView>(R.id.recycler_view).row(i)

    private fun browserUrl(from: android.app.Activity): String {
        // Reads the next started activity, so each call checks a new start rather than one seen
        // before.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("KEY_URL")!!
    }
}

/**
 * Any adapter other than a MultiTypeAdapter fails the cast.
 */
private fun items(list: RecyclerView): List<*> = (list.adapter as MultiTypeAdapter).items

private fun goods(list: RecyclerView) = items(list).filterIsInstance<SaleGoodModel>()

/** Waits until [act] has replaced the goods in [list]; returns them. */
private fun reload(list: RecyclerView, act: () -> Unit): List<SaleGoodModel> {
    val before = goods(list).firstOrNull()
    act()
    // Compares the first good by identity. A reload that returns equal but new objects still
    // counts, while an empty result keeps waiting.
    idleUntil { goods(list).let { it.isNotEmpty() && it[0] !== before } }
    return goods(list)
}

/** Measures and lays the list out on a 1080x1920 screen, as a frame would. */
private fun RecyclerView.laid(): RecyclerView {
    // Exact 1080 by 1920 specs, so the visible rows and positions do not depend on a real frame.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return this
}

/**
 * laid runs first so view holders are bound. A position that is not on screen fails on `!!`.
 */
private fun RecyclerView.row(position: Int): View = laid().findViewHolderForAdapterPosition(position)!!.itemView
