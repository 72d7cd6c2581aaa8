/*
 * Shows search results for the search text passed in through the intent, with tabs that pick the
 * sort order and a price-range panel that narrows it. Every tab change, price change,
 * pull-to-refresh or scroll-to-end calls tbGoodsSearch, which sends the current text, sort key and
 * price bounds to DistsalePresenter. The result replaces or extends the list. mSort, isDes,
 * mMinMoney and mMaxMoney hold the query state that all of these paths share. Tapping an item
 * opens its coupon share link through AlibcTrade, and this activity receives the trade callbacks.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.OrderProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.fragment.SortFragment
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.SaleGoodModel
import com.veldezo.youxi.presenter.DistsalePresenter
import com.veldezo.youxi.utils.UriUtils
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalableRecyclerView

import java.util.HashMap

import me.drakeet.multitype.MultiTypeAdapter

class OrderListActivity : BaseActivity(), OnActionListListener, AlibcTradeCallback, OnActionListener {
    /**
     * An empty string means no bound on that side. onAction sets these bounds, each search sends
     * them, and they are passed back to a newly opened SortFragment as its arguments.
     */
    private var mMinMoney = ""
    private var mMaxMoney = ""
    private val mMultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    /**
     * This is read lazily from the extra that start puts in, so the intent is only touched after
     * the activity exists.
     */
    private val mSearch by lazy {
        this.intent.getStringExtra(KEY_SEARCH)
    }
    private val mDistsalePresenter by lazy {
        DistsalePresenter(this)
    }

    /**
     * Empty for the first tab. The tab listener sets it to one of four sales or price keys, and
     * that key is sent with every search.
     */
    private var mSort = ""
    /**
     * true means descending. Selecting a tab resets it to true, and reselecting the same tab flips
     * it.
     */
    private var isDes = true

    companion object {
        private var KEY_SEARCH = "KEY_SEARCH"
        /**
         * This is the entry point: it puts the search text into the intent that the lazy mSearch
         * reads.
         */
        fun start(context: Context, search: String) {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra(KEY_SEARCH, search)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
    }

    /**
     * onContentChanged runs after setContentView has inflated the layout, so every findViewById
     * below finds its view.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initTab()
        findViewById<TextView>(R.id.tv_toolbar_title).text = "搜索"

        mMultiTypeAdapter.register(SaleGoodModel::class.java, OrderProvider(this))
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        // Reaching the end loads the next page with isRefresh false. A swipe refresh reloads from
        // the first page.
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener { tbGoodsSearch(false) }
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).setOnRefreshListener { tbGoodsSearch(true) }

        // The list stays hidden behind the progress bar until the first search ends. The
        // doOnTerminate in tbGoodsSearch then swaps them back.
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        tbGoodsSearch(true)
    }

    /**
     * SortFragment calls this. RESET clears both bounds, and ACTION applies a new range. Both
     * branches restart from the first page.
     */
    override fun onAction(actionMode: String, any: Any?) {
        if (actionMode == SortFragment.RESET) {
            mMinMoney = ""
            mMaxMoney = ""
            tbGoodsSearch(true)
        } else if (actionMode == SortFragment.ACTION) {
            // price range arrives as "min-max"
            val data = (any as String).split("-")
            // For example, "10-50" gives min "10" and max "50".
            mMinMoney = data[0]
            mMaxMoney = data[1]
            tbGoodsSearch(true)
        }
    }

    private fun initTab() {
        // Makes the price-range button a quarter of the screen width.
        val width = resources.displayMetrics.widthPixels / 4
        findViewById<TextView>(R.id.layout_sort_2).layoutParams.width = width
        // Opens SortFragment over the list with the current bounds. Because the transaction is on
        // the back stack, pressing back removes it.
        findViewById<TextView>(R.id.layout_sort_2).setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val fragment = SortFragment()
            fragment.onActionListener = this@OrderListActivity
            val data = Bundle()
            data.putString("mMinMoney", mMinMoney)
            data.putString("mMaxMoney", mMaxMoney)
            fragment.arguments = data
            transaction.add(R.id.layout_view_order_list, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }

        findViewById<TabLayout>(R.id.layout_tab_2).addTab(findViewById<TabLayout>(R.id.layout_tab_2).newTab().setText("综合"))
        findViewById<TabLayout>(R.id.layout_tab_2).addTab(findViewById<TabLayout>(R.id.layout_tab_2).newTab().setText("销量"))
        findViewById<TabLayout>(R.id.layout_tab_2).addTab(findViewById<TabLayout>(R.id.layout_tab_2).newTab().setText("价格"))
        findViewById<TabLayout>(R.id.layout_tab_2).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected flips the direction for the sales or price
            // tab. For example, price shows "价格↓" with price_des, and tapping it again gives "价格↑"
            // with price_asc. The other tab's label is reset to plain text. Position 0 has no
            // branch here, so only isDes changes before the reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                isDes = !isDes
                when (tab?.position) {
                    1 -> {
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格"
                        if (isDes) {
                            findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量↓"
                            mSort = "total_sales_des"
                        } else {
                            findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量↑"
                            mSort = "total_sales_asc"
                        }
                    }
                    2 -> {
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量"
                        if (isDes) {
                            findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格↓"
                            mSort = "price_des"
                        } else {
                            findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格↑"
                            mSort = "price_asc"
                        }
                    }
                }
                tbGoodsSearch(true)
            }

            // Left empty because onTabSelected sets every label and the sort key.
            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            // A newly selected tab always starts descending. Position 0 clears the sort key and
            // the arrows, and positions 1 and 2 pick the descending sales or price key.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                isDes = true
                when (tab?.position) {
                    0 -> {
                        mSort = ""
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量"
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格"
                    }
                    1 -> {
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量↓"
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格"
                        mSort = "total_sales_des"
                    }
                    2 -> {
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(1)?.text = "销量"
                        findViewById<TabLayout>(R.id.layout_tab_2).getTabAt(2)?.text = "价格↓"
                        mSort = "price_des"
                    }
                }
                tbGoodsSearch(true)
            }

        })
    }

    /**
     * isRefresh true replaces the list from the first page, and false appends the next page. The
     * presenter keeps track of paging; this method only passes the flag along.
     */
    private fun tbGoodsSearch(isRefresh: Boolean) {
        mDistsalePresenter.tbGoodsSearch(isRefresh, mSearch, mSort, mMinMoney, mMaxMoney)
                .doOnTerminate {
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.VISIBLE
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).isRefreshing = false
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
                .subscribe({
                    // A missing item list stops any further appending for this query.
                    if (it?.data?.item == null) {
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                    } else {
                        if (isRefresh) findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(it.data.item)
                        else findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data.item)
                        // more pages remain while loaded items are fewer than the total count
                        if (it.data.meta.pageSize * it.data.meta.page < it.data.meta.count)
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
                        else
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                    }
                }, {
                    // Errors go to ExceptionHandler. The doOnTerminate above has already restored
                    // the views.
                    ExceptionHandler.capture(this, it)
                })
    }

    /**
     * OrderProvider calls this when an item is tapped. Only the "OrderProvider.CLICK" action is
     * handled, and it opens that item's couponShareUrl after UriUtils adds a scheme to it.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        when (actionMode) {
            "OrderProvider.CLICK" -> {
                val url = UriUtils.buildUriAppendWithScheme((any as SaleGoodModel).couponShareUrl).toString()
                openTbUrl(url)
            }
        }
    }


    private fun openTbUrl(url: String) {
        val trackParams = HashMap<String, String>()
        trackParams["isv_code"] = "appisvcode"
        val alibcBasePage = AlibcPage(url)
        // OpenType.Native asks AlibcTrade to open the page natively. This activity is passed as
        // the callback, so the result arrives in onTradeSuccess or onFailure.
        val alibcShowParams = AlibcShowParams(OpenType.Native, false)
        AlibcTrade.show(this, alibcBasePage, alibcShowParams, null, trackParams, this)
    }

    /**
     * The trade outcome is only logged; neither callback changes the list or the query state.
     */
    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
        Logger.i("AlibcTrade onTradeSuccess")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("AlibcTrade code = $code , msg = $msg")
    }
}
