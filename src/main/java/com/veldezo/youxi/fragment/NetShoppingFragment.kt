/*
 * Shows a paged, filterable list of sale goods under a header of shortcut tabs, and opens shop
 * pages through the AlibcTrade and Kepler SDKs. onViewCreated wires the adapter and the refresh,
 * append and scroll listeners, then starts the first load. Every change to category, sort or price
 * range funnels into loadTbGoods(true), which resets the list to the header and appends fresh
 * rows. The four filter fields are shared state read by each load, and the first successful load
 * builds both tab bars once through initTabs. Header and row clicks return through the two
 * onAction overloads, and moveSortView keeps the sort bar placed under the header as the list
 * scrolls.
 */
package com.veldezo.youxi.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.NetShoppingHeaderProvider
import com.veldezo.youxi.adapter.OrderProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.SaleGoodModel
import com.veldezo.youxi.model.bean.NetShoppingHeaderModel
import com.veldezo.youxi.presenter.DistsalePresenter
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils
import com.veldezo.youxi.widget.ScalablePlugin

import io.reactivex.disposables.Disposable

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_net_shopping.*

import me.drakeet.multitype.MultiTypeAdapter

class NetShoppingFragment : BaseFragment(), OnActionListener, OnActionListListener, AlibcTradeCallback {

    /**
     * One adapter serves the whole list: index 0 is always a NetShoppingHeaderModel and every
     * later row is a SaleGoodModel, as registered in onViewCreated.
     */
    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Built lazily with requireContext(), so it must first be touched only while the fragment is
     * attached; loadTbGoods is its only user here.
     */
    private val mDistsalePresenter by lazy { DistsalePresenter(requireContext()) }


    /**
     * One shared parameter object is handed to every Kepler web view call in onAction.
     */
    private val mKeplerAttachParameter by lazy { KeplerAttachParameter() }
    // 筛选类型
    private var mCategory = ""
    // 价格排序规则,从小到大: price_asc 从大到小: price_des 销量排序规则,从小到大:total_sales_asc 从大到小: total_sales_des
    private var mSort = ""
    // 最低价格
    private var mMinMoney = ""
    // 最高价格
    private var mMaxMoney = ""

    /**
     * Category labels from the last successful load; initTabs reads it to build the category tabs.
     */
    private val mTypes by lazy { ArrayList<String>() }

    // The load in flight; a new first-page load cancels it, so a late answer of another
    // category, sort or page never reaches the list.
    private var mLoad: Disposable? = null


    /**
     * Inflates without attaching; the synthetic view references used below are only valid after
     * this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_net_shopping, container, false)
    }

    /**
     * Registration and listener wiring must finish before loadTbGoods(true) below, because its
     * result is appended through this adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is passed to both providers, so header taps reach onAction(String,
        // Any?) and row taps reach onAction(String, Int, Any?).
        mMultiTypeAdapter.register(NetShoppingHeaderModel::class.java, NetShoppingHeaderProvider(this@NetShoppingFragment))
        mMultiTypeAdapter.register(SaleGoodModel::class.java, OrderProvider(this@NetShoppingFragment))


        recycler_view.adapter = mMultiTypeAdapter
        // Fires when the list asks for more rows; a non-refresh load does not cancel the one in
        // flight and appends after the rows already shown.
        recycler_view.setOnAppendableListener(object : ScalablePlugin.OnAppendListener {
            override fun onAppend() {
                loadTbGoods(false)
            }
        })
        // A pull to refresh reloads page one with the current filters.
        layout_swipe_refresh.setOnRefreshListener {
            loadTbGoods(true)
        }
        // Each scroll step repositions the sort bar and toggles the back-to-top button.
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                moveSortView()
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The button shows once the first visible row is at index 4 or later, e.g. hidden
                // at 3 and shown at 4.
                if (linearLayoutManager.findFirstVisibleItemPosition() >= 4) {
                    btn_top.visibility = View.VISIBLE
                } else {
                    btn_top.visibility = View.GONE
                }
            }

        })


        // Hidden again by doOnTerminate in loadTbGoods when the first load ends, whether it
        // succeeds or fails.
        progressbar.visibility = View.VISIBLE

        // Puts the header in place before data arrives, so the header tabs can be used while the
        // first page loads.
        addHeader()
        layout_swipe_refresh.visibility = View.VISIBLE
        // 调整排序栏位置
        layout_sort.post { moveSortView() }
        // First page with all filters empty, meaning no category, default sort and no price range.
        loadTbGoods(true)
        btn_top.setOnClickListener {
            val linearLayoutManager = recycler_view.layoutManager as LinearLayoutManager
            // Below 20 rows the list animates back to the top; further down it jumps straight to
            // index 0.
            if (linearLayoutManager.findFirstVisibleItemPosition() < 20) {
                recycler_view.smoothScrollToPosition(0)
            } else {
                recycler_view.scrollToPosition(0)
                // Posted so the sort bar is placed from the header's position after the jump has
                // been laid out.
                layout_sort.post { moveSortView() }
            }
        }

    }

    /**
     * isRefresh true asks for page one and replaces the list; false asks for the next page and
     * appends to it.
     */
    private fun loadTbGoods(isRefresh: Boolean) {
        // Only refreshes cancel the previous load; an append never cancels anything, and a refresh
        // always cancels a pending append.
        if (isRefresh) mLoad?.dispose()
        // All four filter fields are read at call time, so callers set them first and then call
        // this.
        mLoad = mDistsalePresenter.tbGoodsSearch(isRefresh, mCategory, mSort, mMinMoney, mMaxMoney)
                .doOnTerminate {
                    // Runs on success and on error alike, so the spinner and refresh indicator
                    // never stay on after a load ends.
                    layout_swipe_refresh.isRefreshing = false
                    progressbar.visibility = View.GONE
                    layout_swipe_refresh.visibility = View.VISIBLE
                }.subscribe({
                    // Rebuilds the category list on every successful load, with "全部" always at
                    // index 0. initTabs builds the tabs from it once; the tab listener maps
                    // position 0 to an empty filter and any other tab to its own label.
                    mTypes.clear()
                    mTypes.add("全部")
                    it.data.cate?.let { categories ->
                        mTypes.addAll(categories)
                    }
                    // Has effect only on the first successful load; later calls return at once
                    // because of isInitTab.
                    initTabs()
                    // A refresh clears the old rows here, after the answer arrives, so the
                    // previous results stay visible while loading.
                    if (isRefresh) {
                        addHeader()
                    }
                    // Appends after the header, or after the rows already loaded when this is a
                    // next-page load.
                    recycler_view.appendList(it.data.item)
                    // More pages exist while pageSize × page is below count, e.g. 20 × 2 = 40 < 45
                    // keeps paging on, while 20 × 3 = 60 ≥ 45 stops it.
                    if (it.data.meta.pageSize * it.data.meta.page < it.data.meta.count) {
                        recycler_view.resetLoadState()
                    } else {
                        recycler_view.stopLoading()
                    }
                }, {
                    // On a failed refresh the list is reset to the header alone, so old results
                    // under a changed filter or sort are not left on screen; a failed next page
                    // keeps the rows already loaded.
                    if (isRefresh) addHeader()
                    // Errors are passed on to ExceptionHandler; no retry happens here, and the
                    // user can refresh or scroll again.
                    ExceptionHandler.capture(context, it)
                })
    }

    /**
     * Resets the list to one header item and clears the footer, leaving a base for the next
     * appendList.
     */
    private fun addHeader() {
        val headerItems = ArrayList<NetShoppingHeaderModel>()
        headerItems.add(NetShoppingHeaderModel())
        recycler_view.resetList(headerItems)
        recycler_view.emptyFooter()
    }

    /**
     * Guards initTabs so both tab bars are filled and their listeners added exactly once per
     * fragment instance.
     */
    private var isInitTab = false
    private fun initTabs() {
        if (isInitTab) {
            return
        }
        isInitTab = true
        // Tab i shows mTypes[i], so position 0 is "全部", which the tab listener turns into an empty
        // category.
        for ((index, value) in mTypes.withIndex()) {
            val newTab = layout_tab.newTab()
            newTab.setCustomView(R.layout.tab_text)
            val customView = newTab.customView!!
            val tabTitle = customView.findViewById<TextView>(R.id.tv_content)
            tabTitle.text = value
            layout_tab.addTab(newTab)
            // TabLayout selects the first tab added without a listener attached yet, so the
            // selected style is set here by hand to match what onTabSelected would apply.
            if (index == 0)
                run {
                    customView.apply {
                        findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                        findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    }
                }
        }
        // Selected tabs get primary color at 20dip, unselected gray at 14dip; reselecting does
        // nothing and sends no new load.
        layout_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.customView!!.apply {
                    findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.apply {
                    findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                    findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    mCategory = if (tab.position == 0) {
                        ""
                    } else {
                        findViewById<TextView>(R.id.tv_content).text.toString()
                    }
                    // Runs inside apply only to reuse the view; it reloads page one with the new
                    // mCategory and the other filters unchanged.
                    loadTbGoods(true)
                }
            }

        })
        // The price filter button takes a quarter of the screen width, e.g. 270px on a 1080px-wide
        // display.
        val filterWidthPx = requireContext().resources.displayMetrics.widthPixels / 4
        layout_sort_2.layoutParams.width = filterWidthPx
        // Opens SortFragment over layout_view_expend_money with the current range as its
        // arguments; its answer comes back through onAction as RESET or ACTION.
        layout_sort_2.setOnClickListener {
            // Uses fragmentManager!!, so this tap expects the fragment to still be attached.
            val transaction = fragmentManager!!.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val sortFragment = SortFragment()
            sortFragment.onActionListener = this@NetShoppingFragment
            val bundle = Bundle()
            bundle.putString("mMinMoney", mMinMoney)
            bundle.putString("mMaxMoney", mMaxMoney)
            sortFragment.arguments = bundle
            transaction.add(R.id.layout_view_expend_money, sortFragment)
            // On the back stack, so Back removes the sort panel without leaving this screen.
            transaction.addToBackStack(null)
            transaction.commit()
        }


        // Position 0 is the default order, 1 is sales and 2 is price; the when blocks below depend
        // on this order.
        layout_tab_2.addTab(layout_tab_2.newTab().setText("综合"))
        layout_tab_2.addTab(layout_tab_2.newTab().setText("销量"))
        layout_tab_2.addTab(layout_tab_2.newTab().setText("价格"))
        // Direction flag shared by both listener methods; the first tab is auto-selected while no
        // listener is attached, so mSort stays empty to match "综合".
        var isDes = true
        layout_tab_2.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the current tab flips the direction, e.g. 销量 goes from total_sales_des to
            // total_sales_asc and back; the other tab's arrow is cleared.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                isDes = !isDes
                // Reselecting position 0 matches no branch and only reloads with mSort unchanged;
                // its flip of isDes has no effect because onTabSelected resets it.
                when (tab?.position) {
                    1 -> {
                        layout_tab_2.getTabAt(2)?.text = "价格"
                        isDes.let {
                            if (it) {
                                layout_tab_2.getTabAt(1)?.text = "销量↓"
                                mSort = "total_sales_des"
                            } else {
                                layout_tab_2.getTabAt(1)?.text = "销量↑"
                                mSort = "total_sales_asc"
                            }
                        }
                    }
                    2 -> {
                        layout_tab_2.getTabAt(1)?.text = "销量"
                        isDes.let {
                            if (it) {
                                layout_tab_2.getTabAt(2)?.text = "价格↓"
                                mSort = "price_des"
                            } else {
                                layout_tab_2.getTabAt(2)?.text = "价格↑"
                                mSort = "price_asc"
                            }
                        }
                    }


                }
                // Every reselect reloads page one, also for position 0.
                loadTbGoods(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Moving to another tab always starts in descending order, so going back to 价格 after
            // 价格↑ gives price_des again.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                isDes = true
                when (tab?.position) {
                    0 -> {
                        mSort = ""
                        layout_tab_2.getTabAt(1)?.text = "销量"
                        layout_tab_2.getTabAt(2)?.text = "价格"
                    }
                    1 -> {
                        layout_tab_2.getTabAt(1)?.text = "销量↓"
                        layout_tab_2.getTabAt(2)?.text = "价格"
                        mSort = "total_sales_des"
                    }
                    2 -> {
                        layout_tab_2.getTabAt(1)?.text = "销量"
                        layout_tab_2.getTabAt(2)?.text = "价格↓"
                        mSort = "price_des"
                    }


                }
                loadTbGoods(true)
            }

        })
    }

    /**
     * Handles answers from SortFragment and header taps; each header TAB_n case expects any to be
     * a String compared against TYPE_TB.
     */
    override fun onAction(actionMode: String, any: Any?) {
        when (actionMode) {
            // Clears both bounds, so the next load sends no price range.
            SortFragment.RESET -> {
                mMinMoney = ""
                mMaxMoney = ""
                loadTbGoods(true)
            }
            // The payload is read as "min-max" split on "-": "10-50" gives 10 and 50, "-50" gives
            // an empty minimum and 50, "100-" gives 100 and an empty maximum.
            SortFragment.ACTION -> {
                any as String
                mMinMoney = any.split("-")[0]
                mMaxMoney = any.split("-")[1]
                loadTbGoods(true)
            }
            // The header has told us its layout changed, so the sort bar is placed again after the
            // next layout pass.
            NetShoppingHeaderProvider.ACTION -> {
                layout_sort.post { moveSortView() }
            }
            // Each TAB_n case uses the same pattern: the TYPE_TB branch opens its page through
            // AlibcTrade, and any other type opens a Kepler web view page with the shared attach
            // parameter.
            NetShoppingHeaderProvider.TAB_1 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://ai.m.taobao.com/index.html?pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("http://m.jd.com", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_2 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://s.click.taobao.com/t?e=m%3D2%26s%3DKG4SXHb0s2kcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAvfGv82GP9sVhQ06SGQe1CMNdzZjHkCWfVjLkeDvMzP0BBQGMoT46%2FClNNd%2F0xcquN1U%2B33c2t4mAgLbN2peQYN8isIqg9litAZn%2By0keumoL1zhcxbolbm1jhC3ZxnWVeoPXyFbMSxd")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://pro.m.jd.com/mall/active/2hqsQcyM5bEUVSStkN3BwrBHqVLd/index.html", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_3 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://s.click.taobao.com/t?e=m%3D2%26s%3DWzx51TZBY94cQipKwQzePCperVdZeJvi7UTzUAW%2BpR4YX8TY%2BNEwd8EJqX7GpP5esUZsiWgXrviGoasII9DMoPzZVtgLka0946q6FVfTMSCcLWG8AJtyigBXgSuv7Sv7L0vsvZysITsM%2FFagDb8ME%2Bsxi8xrFVUqRIhXpwzXCM5Pf2BYFhAHdEg7AspuPl2Bfjxl6AIniNpmPYaQAGl3H9QyzCLV9IJ6Ge41S%2Bzgh4IKaG3sZf8f2Q%3D%3D")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://ms.m.jd.com/seckill/seckillList", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_4 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://temai.m.taobao.com/index.htm?pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://coupon.m.jd.com/center/getCouponCenter.action", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_5 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://mos.m.taobao.com/activity_newer?from=pub&pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("http://m.jd.com", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_6 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbOrder()
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://wqs.jd.com/order/orderlist_merge_old.shtml", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_7 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbCart()
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://p.m.jd.com/cart/cart.action", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_8 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://market.m.taobao.com/apps/market/favorite/index.html?from=pub&pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://home.m.jd.com/myJd/myFocus/newFocusWare.actionv2", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_9 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://h5.m.taobao.com/footprint/homev2.html?from=pub&pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://sp.m.jd.com/mmhistory/index.shtml", mKeplerAttachParameter);
                }
            }
            NetShoppingHeaderProvider.TAB_10 -> {
                any as String
                if (any == NetShoppingHeaderProvider.TYPE_TB) {
                    openTbUrl("https://h5.m.taobao.com/mlapp/mytaobao.html#mlapp-mytaobao?from=pub&pid=YOUR_TAOKE_PID")
                } else {
                    KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://home.m.jd.com/myJd/newhome.action", mKeplerAttachParameter);
                }

            }
        }

    }

    /**
     * Same show, taoke and tracking setup as openTbUrl and openTbCart, with a my-orders page in
     * place of a URL.
     */
    private fun openTbOrder() {

        //业务参数，url跳转或其他页面打开方式
        val showParams = AlibcShowParams(OpenType.Auto, false)
        //回跳地址
        showParams.backUrl = "tbopenYOUR_APP_KEY"
        //淘客参数
        val taoKeParams = AlibcTaokeParams()
        //淘客pid
        taoKeParams.pid = "YOUR_TAOKE_PID"
        //第三方参数
        val trackParam = HashMap<String, String>()
        trackParam["isv_code"] = "appisvcode"

        // 打开我的订单
        val myOrdersPage = AlibcMyOrdersPage(0, true)
        // The fragment is the callback, so the result lands in onTradeSuccess or onFailure;
        // activity may be null if the fragment is detached.
        AlibcTrade.show(activity, myOrdersPage, showParams, taoKeParams, trackParam, this)
    }

    /**
     * Opens any URL as an AlibcPage with Auto open type; header tabs and list rows both go through
     * here.
     */
    private fun openTbUrl(url: String) {
        //业务参数，url跳转或其他页面打开方式
        val showParams = AlibcShowParams(OpenType.Auto, false)
        //回跳地址
        showParams.backUrl = "tbopenYOUR_APP_KEY"
        //淘客参数
        val taoKeParams = AlibcTaokeParams()
        //淘客pid
        taoKeParams.pid = "YOUR_TAOKE_PID"
        //第三方参数
        val trackParam = HashMap<String, String>()
        trackParam["isv_code"] = "appisvcode"
        //打开淘宝页面
        AlibcTrade.show(activity, AlibcPage(url), showParams, taoKeParams, trackParam, this)
    }

    /**
     * Same setup as openTbUrl, with a carts page in place of a URL.
     */
    private fun openTbCart() {
        //业务参数，url跳转或其他页面打开方式
        val showParams = AlibcShowParams(OpenType.Auto, false)
        //回跳地址
        showParams.backUrl = "tbopenYOUR_APP_KEY"
        //淘客参数
        val taoKeParams = AlibcTaokeParams()
        //淘客pid
        taoKeParams.pid = "YOUR_TAOKE_PID"
        //第三方参数
        val trackParam = HashMap<String, String>()
        trackParam["isv_code"] = "appisvcode"

        //打开购物车
        val myCartsPage = AlibcMyCartsPage()
        AlibcTrade.show(activity, myCartsPage, showParams, taoKeParams, trackParam, this)
    }

    /**
     * Only logs; a successful trade does not reload or change anything on this screen.
     */
    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
        Logger.i("AlibcTrade onTradeSuccess")
    }

    /**
     * Only logs the code and message; no error is shown to the user.
     */
    override fun onFailure(code: Int, msg: String?) {
        Logger.e("AlibcTrade code = $code , msg = $msg")
    }

    /**
     * Handles row taps from OrderProvider; CLICK is the only action handled and the position is
     * not used.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        when (actionMode) {
            OrderProvider.CLICK -> {
                any as SaleGoodModel
                // couponShareUrl goes through UriUtils.buildUriAppendWithScheme before it is
                // opened through openTbUrl.
                val uriWithSchemeIfMissing = UriUtils.buildUriAppendWithScheme(any.couponShareUrl).toString()
                openTbUrl(uriWithSchemeIfMissing)
            }
        }
    }

    /**
     * 根据当前滚动规则，计算排序布局该所处位置
     */
    fun moveSortView() {
        // Position 0 is the header; findViewByPosition returns null once it has scrolled out of
        // the laid-out range.
        val header = recycler_view.layoutManager!!.findViewByPosition(0)
        var topMargin = 0
        if (header != null) {
            // The sort bar sits 95dp above the header's bottom edge, e.g. a bottom of 400px with
            // dp2px giving 285 puts its top margin at 115px.
            topMargin = header.bottom - DensityUtils.dp2px(requireContext(), 95f)
        }

        // Clamped so the bar stops at the top of its parent once the header scrolls past that
        // point; with no header view the margin also stays 0.
        if (topMargin < 0) {
            topMargin = 0
        }
        // Assumes layout_sort sits inside a RelativeLayout; setting layoutParams again asks for a
        // new layout with the new margin.
        val lparams = layout_sort.layoutParams as RelativeLayout.LayoutParams
        lparams.setMargins(0, topMargin, 0, 0)
        layout_sort.layoutParams = lparams
    }
}
