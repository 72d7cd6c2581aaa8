/*
 * Runs the withdrawal screen, which sends funds from the stored user's balance to their bound
 * Alipay account. Injection and setContentView in onCreate trigger onContentChanged, which wires
 * the buttons, asks for an Alipay binding if none is stored, and fetches the service charge.
 * onResume refreshes the phone, Alipay account and balance from UserStore. Sending an SMS code
 * starts a Handler countdown that blocks resending until it ends; onPause stops it and onResume
 * goes on with it. Submitting sends phone, code, account and amount to CommonPresenter and closes
 * the screen once the success dialog is confirmed.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.Toasts

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_withdraw_deposit.*

class WithdrawDepositActivity : BaseActivity() {
    @Inject
    lateinit var mUserStore: UserStore
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawDepositActivity::class.java))
        }
    }

    private val CODE_REQUEST_ALIPAY = 1
    private var mCharge = 1
    private val mCommonPresenter by lazy { CommonPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setContentView, because setContentView triggers
        // onContentChanged, which reads mUserStore.
        component().inject(this)
        setContentView(R.layout.activity_withdraw_deposit)
    }

    // Runs once the layout is set, so all view lookups and listeners are done here rather than in
    // onCreate.
    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.withdraw_deposit)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            extractMoney()
        }
        findViewById<Button>(R.id.btn_get_verification).setOnClickListener {
            sendSmsCode()
        }

        findViewById<Button>(R.id.btn_alipay).setOnClickListener {
            // Started without a request code, so onActivityResult never sees this result; the new
            // account appears through loadData in onResume.
            BindingAlipayActivity.start(this)
        }

        if (mUserStore.user.alipay.isNullOrEmpty()) {
            // Its result is checked in onActivityResult, which closes this screen unless binding
            // succeeds.
            BindingAlipayActivity.start(this, CODE_REQUEST_ALIPAY)
        }

        findViewById<Button>(R.id.btn_withdraw_deposit_all).setOnClickListener {
            // Fills the amount field with the whole stored balance, so the user can withdraw
            // everything.
            findViewById<EditText>(R.id.edit_money).setText(mUserStore.user.user_money.money.toString())
        }

        getExtractCharge()
    }

    // Gates sendSmsCode: set to false only when a send succeeds, and back to true only when the
    // countdown ends.
    private var isSendCode = true
    private var mSecond = 60
    private val MESSAGE_START = 1

    // Counts the resend delay down once a second, then re-enables sending the code
    private val mHandler = object : Handler(Looper.getMainLooper()) {

        // Each tick lowers mSecond by one and posts the next tick a second later. Starting from
        // 60, the first tick shows 59 immediately, the tick shown as 0 comes 59 seconds later, and
        // the next tick restores the label and reopens sending.
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_START) {
                if (mSecond > 0) {
                    --mSecond
                    findViewById<Button>(R.id.btn_get_verification).text = mSecond.toString()
                    sendMessageDelayed(obtainMessage(MESSAGE_START), 1000)
                } else {
                    isSendCode = true
                    findViewById<Button>(R.id.btn_get_verification).text = getString(R.string.get_verification)
                }
            }
        }
    }

    private fun sendSmsCode() {
        val phone = findViewById<TextView>(R.id.tv_phone).text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }
        // While a countdown runs, taps do nothing. A failed send leaves the flag true, so the user
        // can retry at once.
        if (isSendCode) {
            progressbar.visibility = View.VISIBLE
            mCommonPresenter.sendSmsCode(phone)
                    .doOnTerminate { progressbar.visibility = View.GONE }
                    .subscribe({
                        isSendCode = false
                        mSecond = 60
                        // An empty message with MESSAGE_START is the first tick; each later tick
                        // is posted by handleMessage itself.
                        mHandler.sendEmptyMessage(MESSAGE_START)
                        Toasts.show("发送成功")
                    }) {
                        ExceptionHandler.capture(this, it)
                    }
        }
    }


    private fun extractMoney() {
        // Phone and account come from read-only views that loadData fills from UserStore, so only
        // the code and amount are checked here.
        val alipay = tv_alipay.text.toString()
        val phone = tv_phone.text.toString()
        val code = edit_verification.text.toString()
        val money = edit_money.text.toString()

        if (code.isEmpty()) {
            Toasts.show("请输入验证码")
        } else if (money.isEmpty()) {
            Toasts.show("请输入提现金额")
        } else {
            progressbar.visibility = View.VISIBLE
            mCommonPresenter.extractMoney(phone, code, alipay, money)
                    .doOnTerminate { progressbar.visibility = View.GONE }
                    .subscribe({
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.dialog_apply_success)
                        builder.setMessage(R.string.dialog_apply_success_message)
                        builder.setPositiveButton(R.string.confirm) { dialog, which ->
                            finish()
                        }
                        builder.create().show()
                    }) {
                        ExceptionHandler.capture(this, it)
                    }
        }
    }

    private fun getExtractCharge() {
        progressbar.visibility = View.VISIBLE
        mCommonPresenter.getExtractCharge()
                .doOnTerminate { progressbar.visibility = View.GONE }
                .subscribe({
                    mCharge = it
                    findViewById<TextView>(R.id.tv_service_charge).text = getString(R.string.service_charge, it)
                }) {
                    // If the charge can't be fetched, the screen closes instead of letting a
                    // withdrawal go ahead without it.
                    finish()
                }
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown while the screen is hidden. Any ticks left in the queue are dropped.
        mHandler.removeMessages(MESSAGE_START)
    }

    private fun loadData() {
        val user = mUserStore.user
        findViewById<TextView>(R.id.tv_alipay).text = user.alipay
        findViewById<TextView>(R.id.tv_phone).text = user.phone
        findViewById<TextView>(R.id.tv_service_charge).text = getString(R.string.service_charge, mCharge)
        findViewById<TextView>(R.id.tv_money).text = getString(R.string.available_balance, user.user_money.money)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up an account bound in BindingAlipayActivity while this
        // screen was paused.
        loadData()
        if (!isSendCode && !mHandler.hasMessages(MESSAGE_START)) mHandler.sendEmptyMessageDelayed(MESSAGE_START, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_REQUEST_ALIPAY) {
            // Any result other than RESULT_OK, including a cancel, closes the screen, since
            // there's no account to withdraw to.
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action -> {
                DataDetailActivity.start(this, DataDetailActivity.TYPE_5)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        // Retitles the single item of the shared menu_action menu for this screen.
        menu.findItem(R.id.action).title = getString(R.string.withdraw_deposit_record)
        return true
    }
}
