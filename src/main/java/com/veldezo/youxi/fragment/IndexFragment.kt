/*
 * Shows the home screen in one of two states, chosen from UserStore's login flag. When signed in,
 * it shows shortcuts to red-packet, order, service, Taobao cart and JD pages, with a time-of-day
 * greeting. When signed out, it shows a horizontal banner pager and a login button. UserStore is
 * injected in onAttach, which must run before onViewCreated reads it, and a YXReceiver registered
 * there calls onAction on account or user-info broadcasts to redraw the whole state or only the
 * name.
 */
package com.veldezo.youxi.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BaseActivity
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.FindOderActivity
import com.veldezo.youxi.activity.RedPacketsRockActivity
import com.veldezo.youxi.activity.RedPacketsRushActivity
import com.veldezo.youxi.activity.RedPacketsTogetherActivity
import com.veldezo.youxi.activity.ServiceActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.adapter.BannerProvider
import com.veldezo.youxi.model.IndexBanner
import com.veldezo.youxi.receiver.YXReceiver
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.WebUrlPath

import java.util.Calendar
import java.util.HashMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_index.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class IndexFragment : BaseFragment(), YXReceiver.OnReceiverListener, AlibcTradeCallback {
    /**
     * Lazy, so the receiver is built on its first use in onAttach, and onDestroy unregisters that
     * same instance.
     */
    private val mYXReceiver by lazy { YXReceiver(this) }
    /**
     * One instance is shared by both JD page clicks below.
     */
    private val mKeplerAttachParameter by lazy { KeplerAttachParameter() }
    @Inject
    lateinit var mUserStore: UserStore

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as BaseActivity).component().inject(this)
        val intentFilter = IntentFilter().apply {
            addAction("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
            addAction("com.veldezo.youxi.ACTION_USER_INFO_CHANGED")
        }
        // Registered in onAttach but unregistered in onDestroy, so broadcasts can arrive while the
        // view is gone; onAction then skips them, since onViewCreated reads the current state.
        context.registerReceiver(mYXReceiver, intentFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the content is pushed down by the status bar height.
            layout_container.setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }
        if (mUserStore.isLogin) {
            login()
        } else {
            unLogin()
        }
    }

    /**
     * Both login and unLogin set both visibilities and the background, because onAction can switch
     * between the two states on a live view at any time.
     */
    private fun login() {
        view_index_login.visibility = View.VISIBLE
        view_index_unlogin.visibility = View.GONE
        layout_container.setBackgroundColor(ContextCompat.getColor(context!!, R.color.background_white))
        // Each call sets these listeners again, and setOnClickListener replaces any previous
        // listener instead of adding another.
        layout_red_packets_rock.setOnClickListener {
            RedPacketsRockActivity.start(context!!)
        }
        layout_red_packets_together.setOnClickListener {
            RedPacketsTogetherActivity.start(context!!)
        }
        layout_red_packets_rush.setOnClickListener {
            RedPacketsRushActivity.start(context!!)
        }
        layout_find_manual.setOnClickListener {
            FindOderActivity.start(context!!)
        }
        layout_sercive.setOnClickListener {
            ServiceActivity.start(context!!)
        }
        iv_sercive.setOnClickListener {
            ServiceActivity.start(context!!)
        }
        layout_shopping_cart_tb.setOnClickListener {
            openTbCart()
        }
        layout_jd_follow.setOnClickListener {
            // Both JD entries open a fixed mobile JD URL in the Kepler web view.
            KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://home.m.jd.com/myJd/myFocus/newFocusWare.actionv2", mKeplerAttachParameter)
        }
        layout_jd_cart.setOnClickListener {
            KeplerApiManager.getWebViewService().openJDUrlWebViewPage("https://p.m.jd.com/cart/cart.action", mKeplerAttachParameter)
        }
        btn_help.setOnClickListener {
            val url = WebUrlPath.helpcenter()
            BrowserActivity.start(context!!, url)
        }

        val user = mUserStore.getUser()
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        // Calendar.AM covers 00:00 to 11:59, so at 13:05 AM_PM is PM and the pm greeting is shown.
        val amPm = c[Calendar.AM_PM]
        tv_name.text = getString(R.string.welcome_name, user.name)
        if (amPm == Calendar.AM) {
            tv_welcome_time.text = getString(R.string.hello_am)
        } else {
            tv_welcome_time.text = getString(R.string.hello_pm)
        }
    }

    private fun unLogin() {
        view_index_login.visibility = View.GONE
        view_index_unlogin.visibility = View.VISIBLE
        layout_container.setBackgroundColor(ContextCompat.getColor(context!!, R.color.primary))

        val layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        recycler_view.layoutManager = layoutManager
        // attachToRecyclerView throws if the view already has a fling listener, so clearing it
        // first lets unLogin run again after an account change.
        recycler_view.onFlingListener = null
        PagerSnapHelper().attachToRecyclerView(recycler_view)
        val items = Items()
        val adapter = MultiTypeAdapter(items)
        adapter.register(IndexBanner::class.java, BannerProvider())
        recycler_view.adapter = adapter
        // The five empty banners go into the list the adapter was built with, and the
        // notifyDataSetChanged call below is what makes them appear.
        items.add(IndexBanner())
        items.add(IndexBanner())
        items.add(IndexBanner())
        items.add(IndexBanner())
        items.add(IndexBanner())
        adapter.notifyDataSetChanged()
        toolbar.navigationIcon = null
        tv_toolbar_title.text = getString(R.string.index)
        btn_login_register.setOnClickListener {
            WelcomeActivity.start(context!!)
        }
    }

    override fun onAction(action: String?, intent: Intent?) {
        if (view == null) return
        when (action) {
            "com.veldezo.youxi.ACTION_ACCOUNT_CHANGED" -> {
                if (mUserStore.isLogin) {
                    login()
                } else {
                    unLogin()
                }
            }
            "com.veldezo.youxi.ACTION_USER_INFO_CHANGED" -> {
                // Only the name is refreshed here; the greeting and the signed-in or signed-out
                // layout stay as they are.
                val user = mUserStore.getUser()
                tv_name.text = getString(R.string.welcome_name, user.name)
            }
        }
    }

    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
        // Outcomes of the AlibcTrade.show call in openTbCart arrive here or in onFailure, and both
        // are only logged.
        Logger.i("AlibcTrade onTradeSuccess")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("AlibcTrade code = $code , msg = $msg")
    }

    private fun openTbCart() {
        val exParams = HashMap<String, String>().apply {
            put("isv_code", "appisvcode")
        }
        val alibcMyCartsPage = AlibcMyCartsPage()
        val showParams = AlibcShowParams(OpenType.Auto, false).apply {
            backUrl = "tbopenYOUR_APP_KEY"
        }
        val alibcTaokeParams = AlibcTaokeParams().apply {
            pid = "YOUR_TAOKE_PID"
        }
        // Passing this fragment as the callback routes the result to onTradeSuccess or onFailure.
        AlibcTrade.show(activity, alibcMyCartsPage, showParams, alibcTaokeParams, exParams, this)
    }

    override fun onDestroy() {
        // This runs before super.onDestroy, while the fragment is still attached and context is
        // available to unregister the receiver.
        context?.unregisterReceiver(mYXReceiver)
        super.onDestroy()
    }
}
