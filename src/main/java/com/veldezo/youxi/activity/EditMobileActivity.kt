/*
 * Changes the account's phone number in two passes through the same screen. The first pass
 * (TYPE_1) verifies an SMS code sent to the stored phone. On success it launches a second instance
 * (TYPE_2) carrying that phone and code, and the second instance submits them with a new phone and
 * its own code. Both instances register under "TYPE_MOD_PHONE" so a successful change can close
 * them together.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AlertDialog
import android.view.View
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.HtmlUtils
import com.veldezo.youxi.utils.Toasts
import kotlinx.android.synthetic.main.activity_edit_mobile.*
import javax.inject.Inject

class EditMobileActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore

    /**
     * Created on first use, after the activity exists, because both presenters are built from this
     * activity.
     */
    private val mCommonPresenter by lazy { CommonPresenter(this) }
    private val mUserPresenter by lazy { UserPresenter(this) }
    /**
     * Extras written by start(); in a TYPE_1 launch through the defaults, mPhone and mCode are
     * empty strings.
     */
    private val mType by lazy { intent.getStringExtra(KEY_TYPE) }
    private val mPhone by lazy { intent.getStringExtra(KEY_PHONE) }
    private val mCode by lazy { intent.getStringExtra(KEY_CODE) }
    /**
     * False while a resend countdown is running, so taps on the code button are ignored until
     * mHandler sets it back.
     */
    private var isSendCode = true
    private var mSecond = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setContentView, because setContentView triggers
        // onContentChanged, which reads mUserStore.
        component().inject(this)
        ActivityStackUtils.add("TYPE_MOD_PHONE", this)
        setContentView(R.layout.activity_edit_mobile)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_toolbar_title.text = getString(R.string.edit_mobile)
        // TYPE_1 locks the field to the stored phone, so the first code can only go to the current
        // number; TYPE_2 leaves it editable for the new number.
        if (mType == TYPE_1) {
            edit_phone.isEnabled = false
            tv_old_phone.visibility = View.GONE
            edit_phone.setText(mUserStore.user.phone)
            tv_next.text = getString(R.string.next)
        } else {
            edit_phone.isEnabled = true
            tv_old_phone.visibility = View.VISIBLE
            tv_old_phone.text = HtmlUtils.fromHtml(getString(R.string.edit_phone_1, mUserStore.user.phone))
            tv_next.text = getString(R.string.confirm_edit)
        }
        btn_get_verification.setOnClickListener { sendSmsCode() }
        tv_next.setOnClickListener { checkCode() }
    }

    private fun sendSmsCode() {
        val phone = edit_phone.text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }
        if (!isSendCode) {
            return
        }
        progressbar.visibility = View.VISIBLE
        // The countdown starts only after the send succeeds, so a failed request leaves the button
        // usable right away.
        mCommonPresenter.sendSmsCode(phone)
                .doOnTerminate {
                    progressbar.visibility = View.GONE
                }
                .subscribe({
                    isSendCode = false
                    mSecond = 60
                    mHandler.sendEmptyMessage(MESSAGE_START)
                    Toasts.show("验证码已发送")
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }

    private val MESSAGE_START: Int = 1

    // Counts the resend button down once per second until a new code may be requested.
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Trace from 60: the first message shows 59, and each later one shows one less.
                // Sixty seconds after sending, a message finds 0 and re-enables sending.
                MESSAGE_START -> if (mSecond > 0) {
                    mSecond--
                    btn_get_verification.text = "${mSecond}"
                    sendMessageDelayed(obtainMessage(MESSAGE_START), 1000L)
                } else {
                    isSendCode = true
                    btn_get_verification.text = getString(R.string.get_verification)
                }
            }
        }
    }

    private fun checkCode() {
        val phone = edit_phone.text.toString()
        val verification = edit_verification.text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }
        if (verification.isEmpty()) {
            Toasts.show("请输入验证码")
            return
        }
        // In TYPE_1 the entered code is only checked, then passed on as mCode for the next screen;
        // nothing is changed yet.
        if (mType == TYPE_1) {
            mCommonPresenter.checkCode(phone, verification)
                    .subscribe({
                        EditMobileActivity.start(this, TYPE_2, phone, verification)
                    }, {
                        ExceptionHandler.capture(this, it)
                    })
        } else {
            // Sends the old phone and code from the first screen together with the new pair, so
            // the change needs both numbers verified.
            mUserPresenter.editPhone(mPhone, mCode, phone, verification)
                    .subscribe({
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.dialog_edit_title)
                        builder.setMessage(R.string.dialog_edit_message)
                        builder.setPositiveButton(R.string.confirm, null)
                        // Account teardown runs when the dialog closes, by button or otherwise:
                        // local user data is cleared, the change is broadcast, access is rechecked
                        // and both screens of this flow are closed.
                        builder.setOnDismissListener {
                            mUserStore.clear()
                            val intent = Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
                            sendBroadcast(intent)
                            mUserStore.checkAccess()
                            ActivityStackUtils.clear("TYPE_MOD_PHONE")
                        }
                        builder.create().show()
                    }, {
                        ExceptionHandler.capture(this, it)
                    })
        }
    }

    override fun onPause() {
        super.onPause()
        // Dropping queued ticks stops the countdown from writing to the button while the screen is
        // not in front.
        mHandler.removeMessages(MESSAGE_START)
    }

    override fun onResume() {
        super.onResume()
        // A countdown that onPause stopped goes on from where it stood.
        if (!isSendCode && !mHandler.hasMessages(MESSAGE_START)) mHandler.sendEmptyMessageDelayed(MESSAGE_START, 1000)
    }

    override fun onDestroy() {
        ActivityStackUtils.remove("TYPE_MOD_PHONE", this)
        super.onDestroy()
    }

    companion object {
        const val TYPE_1 = "TYPE_1"
        const val TYPE_2 = "TYPE_2"
        private var KEY_TYPE = "KEY_TYPE"
        private var KEY_PHONE = "KEY_PHONE"
        private var KEY_CODE = "KEY_CODE"

        /**
         * Calling with no arguments opens the first pass; the TYPE_2 call passes the verified
         * phone and code.
         */
        fun start(context: Context, type: String = TYPE_1,
                  phone: String = "", code: String = "") {
            val intent = Intent(context, EditMobileActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_PHONE, phone)
            intent.putExtra(KEY_CODE, code)
            context.startActivity(intent)
        }
    }

}
