/*
 * Lets a user submit an order number for manual lookup and offers three shortcuts that open
 * shopping pages. onCreate inflates the layout, and onContentChanged, which runs once that content
 * is set, wires the toolbar, the three store entries and the submit button. Submitting shows the
 * progress bar and passes the order number to OrderPresenter.add; the bar is hidden again
 * whichever way the request ends. Success shows a toast and closes the screen, and failure goes to
 * ExceptionHandler. The activity is itself the AlibcTradeCallback handed to AlibcTrade.show, so
 * its two callbacks only log the outcome.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.OrderPresenter
import com.veldezo.youxi.utils.SchemeUtils
import com.veldezo.youxi.utils.Toasts

import java.util.HashMap

class FindOderActivity : BaseActivity(), AlibcTradeCallback {

    /**
     * Created on the first tap of the JD entry, then the same instance is reused on every later
     * tap.
     */
    private val mKeplerAttachParameter: KeplerAttachParameter by lazy { KeplerAttachParameter() }
    private val mOrderPresenter: OrderPresenter by lazy { OrderPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_manual)
    }

    /**
     * Called from setContentView, so the views are already inflated here and all listeners are
     * attached before onCreate returns.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<AppBarLayout>(R.id.appbar).setBackgroundColor(ContextCompat.getColor(this, R.color.background_white))
        (findViewById<TextView>(R.id.tv_toolbar_title)).text = getString(R.string.find_manual)

        findViewById<TextView>(R.id.layout_tb).setOnClickListener { openTbUrl("https://ai.m.taobao.com/index.html?pid=YOUR_TAOBAO_PID") }
        findViewById<TextView>(R.id.layout_jd).setOnClickListener { KeplerApiManager.getWebViewService().openJDUrlWebViewPage("http://m.jd.com", mKeplerAttachParameter) }
        findViewById<TextView>(R.id.layout_pdd).setOnClickListener {
            // Open the Pinduoduo app if installed, otherwise its mobile site
            val url: String = if (SchemeUtils.isAppInstalled(this, "com.xunmeng.pinduoduo")) {
                "pinduoduo://com.xunmeng.pinduoduo"
            } else {
                "https://mobile.yangkeduo.com/"
            }
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                // The flag starts the handling app in its own task rather than stacking it on this
                // one.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener { add() }
        // Hidden at start so the bar shows only while an add request is running.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
    }

    private fun add() {
        val orderid = findViewById<EditText>(R.id.edit_order_id).text.toString()
        // Only an empty string is rejected; whitespace-only input is sent as it stands.
        if (orderid.isEmpty()) {
            Toasts.show(R.string.enter_order_to_find_hint)
            return
        }

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // doOnTerminate hides the bar on both success and error, so neither subscriber branch has
        // to.
        mOrderPresenter.add(orderid)
                .doOnTerminate { findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE }
                .subscribe({
                    Toasts.show("您的订单已提交成功，请等待系统确认，通常时间为12小时内确认。")
                    // Closing the screen returns the user to whatever launched it through start.
                    finish()
                }, {
                    ExceptionHandler.capture(this, it)
                })

    }

    /**
     * Opens the page through AlibcTrade in native mode, with an extra isv_code entry in the map;
     * the result comes back to onTradeSuccess or onFailure on this activity.
     */
    private fun openTbUrl(url: String) {
        val map = HashMap<String, String>()
        map["isv_code"] = "appisvcode"
        val page = AlibcPage(url)
        val params = AlibcShowParams(OpenType.Native, false)
        AlibcTrade.show(this, page, params, null, map, this)
    }

    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
        Logger.i("AlibcTrade onTradeSuccess")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("AlibcTrade code = $code , msg = $msg")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FindOderActivity::class.java))
        }
    }
}
