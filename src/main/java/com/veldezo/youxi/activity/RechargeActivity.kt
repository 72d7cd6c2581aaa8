/*
 * Lets the user enter or pick a top-up amount and a payment choice, asks CommonPresenter.recharge
 * for an order string, and passes that string to the Alipay PayTask. The pay call's result map
 * comes back through mHandler on the main looper. The handler shows a success or failure toast and
 * closes the screen on success. mCheckWay is the only state shared between the radio buttons,
 * changeWay and recharge. The menu item opens RechargeRecordActivity.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.response.PayResult
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.utils.ObservableUtils
import com.veldezo.youxi.utils.Toasts

class RechargeActivity : BaseActivity() {
    /**
     * Built lazily, so the presenter is created on the first recharge attempt rather than with the
     * activity.
     */
    private val mCommonPresenter: CommonPresenter by lazy { CommonPresenter(this) }

    /**
     * 1 means the WeChat radio is selected and 2 means the Alipay radio is selected. It starts at
     * 2, so Alipay is checked when the screen opens. The value is sent to the presenter as payWay.
     */
    private var mCheckWay = 2

    private val MESSAGE_PAY_RESULT = 1

    /**
     * Bound to the main looper, so the toasts and finish() run on the UI thread whichever thread
     * posts the message.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_PAY_RESULT) {
                val map = msg.obj as MutableMap<String, String>
                val payResult = PayResult(map)
                Logger.i(payResult.toString())
                // Only a result status equal to "9000" counts as success and closes the screen.
                // Any other status, including null, shows the failure toast and leaves the screen
                // open.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Toasts.show("支付成功")
                    finish()
                } else {
                    Toasts.show("支付失败")
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, RechargeActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
    }

    /**
     * Runs after setContentView has inflated the layout, so all view lookups and listeners are set
     * up here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.recharge)

        // Each preset button overwrites whatever the user typed in the amount field.
        findViewById<TextView>(R.id.layout_50).setOnClickListener {
            findViewById<EditText>(R.id.edit_money).setText("50")
        }

        findViewById<TextView>(R.id.layout_100).setOnClickListener {
            findViewById<EditText>(R.id.edit_money).setText("100")
        }

        findViewById<TextView>(R.id.layout_150).setOnClickListener {
            findViewById<EditText>(R.id.edit_money).setText("150")
        }

        // Brings the radio buttons in line with the default mCheckWay before any click can change
        // it.
        changeWay()

        findViewById<RadioButton>(R.id.checkbox_wechat).setOnClickListener {
            mCheckWay = 1
            changeWay()
        }

        findViewById<RadioButton>(R.id.checkbox_alipay).setOnClickListener {
            mCheckWay = 2
            changeWay()
        }

        findViewById<TextView>(R.id.layout_pay).setOnClickListener {
            recharge()
        }
    }

    /**
     * Keeps exactly one radio checked. For example, mCheckWay = 1 checks WeChat and unchecks
     * Alipay.
     */
    private fun changeWay() {
        findViewById<RadioButton>(R.id.checkbox_wechat).isChecked = mCheckWay == 1
        findViewById<RadioButton>(R.id.checkbox_alipay).isChecked = mCheckWay == 2
    }

    private fun recharge() {
        val money = findViewById<EditText>(R.id.edit_money).text.toString()
        val payWay = mCheckWay

        // Emptiness is the only check here. A non-empty amount goes to the presenter as the raw
        // typed string.
        if (money.isEmpty()) {
            Toasts.show(R.string.total_money_hint)
            return
        }

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // doOnTerminate hides the spinner on both success and error. A successful emission is the
        // order string handed to openAlipay.
        mCommonPresenter.recharge(money, payWay).doOnTerminate {
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        }.subscribe({
            openAlipay(it)
        }) {
            ExceptionHandler.capture(this, it)
        }
    }


    /**
     * payV2 returns its result map from inside onMethod. The map is forwarded as a MESSAGE_PAY_RESULT
     * message instead of touching views directly, so the UI work runs on the main thread.
     */
    private fun openAlipay(tn: String) {
        ObservableUtils(this).getBasic(object : ObservableUtils.ObservableListener {
            override fun onMethod() {
                val alipay = PayTask(this@RechargeActivity)
                val resultMap = alipay.payV2(tn, true)
                // The pay result is handed to mHandler on the main looper
                val msg = Message()
                msg.what = MESSAGE_PAY_RESULT
                msg.obj = resultMap
                mHandler.sendMessage(msg)
            }
        }).subscribe()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar action opens the recharge history list. Other items fall through to the
            // default handling.
            R.id.action -> {
                RechargeRecordActivity.start(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        // Reuses the shared action menu and only renames its single item.
        menu.findItem(R.id.action).title = getString(R.string.record)
        return true
    }
}
