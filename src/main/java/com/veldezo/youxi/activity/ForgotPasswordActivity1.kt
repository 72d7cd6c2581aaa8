/*
 * Runs the first step of a password reset: requesting an SMS code for a phone number, then
 * checking that code and moving on to ForgotPasswordActivity2 with both values. The activity
 * registers itself with ActivityStackUtils under TYPE_FORGOT_PASSWORD in onCreate and removes
 * itself in onDestroy. A successful send clears isSendCode and starts a main-looper Handler that
 * re-posts itself every second, counting mSecond down on the button. At zero it restores the label
 * and sets isSendCode again, which sendSmsCode checks before it sends. onPause drops any pending
 * ticks, which stops the countdown where it stands; onResume goes on from there.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.Toasts

class ForgotPasswordActivity1 : BaseActivity() {

    private val mCommonPresenter: CommonPresenter by lazy { CommonPresenter(this) }
    /**
     * True while a new code may be requested; false from a successful send until the countdown
     * reaches zero.
     */
    private var isSendCode: Boolean = true
    /**
     * Seconds left in the countdown; reset to 60 on each successful send.
     */
    private var mSecond: Int = 60
    private val MESSAGE_START = 1
    // Counts down the seconds on the verification button until a new code may be requested
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_START) {
                // Example: from 60 the first tick shows 59 and the sixtieth shows 0, and the next
                // tick finds 0 and resets the label, about 60 seconds after the send.
                if (mSecond > 0) {
                    mSecond -= 1
                    findViewById<Button>(R.id.btn_verification).text = mSecond.toString()
                    sendMessageDelayed(obtainMessage(MESSAGE_START), 1000)
                } else {
                    isSendCode = true
                    findViewById<Button>(R.id.btn_verification).text = getString(R.string.get_verification)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackUtils.add("TYPE_FORGOT_PASSWORD", this)
        setContentView(R.layout.activity_forgot_password_1)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.btn_verification).setOnClickListener { sendSmsCode() }
        findViewById<Button>(R.id.btn_next).setOnClickListener { checkCode() }
    }

    private fun sendSmsCode() {
        val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }

        // Checked after the phone check, so an empty number still shows the toast during the
        // countdown, while other taps in that time do nothing.
        if (!isSendCode) return

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mCommonPresenter.sendSmsCode(phone).doOnTerminate {
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        }.subscribe({
            isSendCode = false
            mSecond = 60
            // The first tick runs at once, so the button shows 59 without waiting a second.
            mHandler.sendEmptyMessage(MESSAGE_START)
            Toasts.show("验证码发送成功")
        }, {
            ExceptionHandler.capture(this, it)
        })
    }

    private fun checkCode() {
        val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        val code = findViewById<EditText>(R.id.edit_verification).text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }

        if (code.isEmpty()) {
            Toasts.show("请输入验证码")
            return
        }

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mCommonPresenter.checkCode(phone, code).doOnTerminate {
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        }.subscribe({
            // The checked code is passed on together with the phone number for the next step.
            ForgotPasswordActivity2.start(this, phone, code)
        }, {
            ExceptionHandler.capture(this, it)
        })
    }

    override fun onPause() {
        super.onPause()
        // Removing the queued ticks keeps the handler from touching the views after the activity
        // is paused.
        mHandler.removeMessages(MESSAGE_START)
    }

    override fun onResume() {
        super.onResume()
        if (!isSendCode && !mHandler.hasMessages(MESSAGE_START)) mHandler.sendEmptyMessageDelayed(MESSAGE_START, 1000)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation finishes the activity and consumes the event; all other items go to
            // the superclass.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, under the same key used in onCreate.
        ActivityStackUtils.remove("TYPE_FORGOT_PASSWORD", this)
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgotPasswordActivity1::class.java))
        }
    }
}
