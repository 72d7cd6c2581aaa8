/*
 * Registration screen that checks the phone, SMS code, password, password confirmation and
 * optional invite code in that order, shows the first failure under its field, and then submits
 * through the user presenter. Sending an SMS code starts a 60-second countdown on the code button,
 * driven by a main-looper Handler that reposts itself every second. isSendCode blocks new sends
 * until the countdown ends. The countdown stops in onPause and restarts in onResume. Confirming
 * the success dialog registers a chat account, broadcasts an account change and clears the
 * "TYPE_LOGIN" activity group, which this activity joins in onCreate and leaves in onDestroy.
 */
package com.veldezo.youxi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.callback.Callback
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.dialog.SimpleDialogFragment
import com.veldezo.youxi.exception.APIException
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.Toasts
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }
    private val mCommonPresenter: CommonPresenter by lazy { CommonPresenter(this) }
    // Set to false by a successful send and back to true only when the Handler finds mSecond at
    // zero; sendSmsCode does nothing while it is false.
    private var isSendCode = true //是否允许发送验证码
    // Reset to 60 on each successful send and decremented once per tick.
    private var mSecond = 60 //重新发送验证码的等待时间
    private val MESSAGE_START = 1
    // Each tick decrements first and then shows the remaining seconds. After a send, the first
    // tick runs at once and shows 59, and the tick at 59 s shows 0. The tick at 60 s finds 0,
    // restores the label and allows sending again.
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_START) {
                if (mSecond > 0) {
                    mSecond--
                    btn_get_verification.text = "$mSecond"
                    sendMessageDelayed(obtainMessage(MESSAGE_START), 1000)
                } else {
                    isSendCode = true
                    btn_get_verification.text = getString(R.string.get_verification)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Joining the "TYPE_LOGIN" group lets ActivityStackUtils.clear("TYPE_LOGIN") in the
        // success dialog close this screen along with the rest of the group.
        ActivityStackUtils.add("TYPE_LOGIN", this)
        setContentView(R.layout.activity_register)
    }

    // onContentChanged runs after setContentView, so the synthetic view references are ready when
    // the listeners are attached here.
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }

        btn_register.setOnClickListener {
            val mobile = edit_phone.text.toString()
            val verificationCode = edit_verification.text.toString()
            val password = edit_password.text.toString()
            val rePassword = edit_password_2.text.toString()
            val inviteCode = edit_invitee.text.toString()

            // All messages are hidden first, so only the message from this click's first failing
            // check stays visible.
            tv_phone_message.visibility = View.GONE
            tv_verification_message.visibility = View.GONE
            tv_password_message.visibility = View.GONE
            tv_password_2_message.visibility = View.GONE
            tv_invitee_message.visibility = View.GONE

            if (mobile.isEmpty()) {
                tv_phone_message.visibility = View.VISIBLE
                tv_phone_message.text = getString(R.string.edit_mobile_hint)
                return@setOnClickListener
            }

            if (verificationCode.isEmpty()) {
                tv_verification_message.visibility = View.VISIBLE
                tv_verification_message.text = getString(R.string.edit_verification_hint)
                return@setOnClickListener
            }

            if (password.isEmpty()) {
                tv_password_message.visibility = View.VISIBLE
                tv_password_message.text = getString(R.string.edit_password2_hint)
                return@setOnClickListener
            }

            // Allowed length is 8 to 32 characters inclusive; 7 or 33 characters fail.
            if (password.length < 8 || password.length > 32) {
                tv_password_message.visibility = View.VISIBLE
                tv_password_message.text = getString(R.string.tv_password2_message)
                return@setOnClickListener
            }

            // A password of valid length that fails isLetterDigit gets the same message as the
            // length check.
            if (!StringUtils.isLetterDigit(password)) {
                tv_password_message.visibility = View.VISIBLE
                tv_password_message.text = getString(R.string.tv_password2_message)
                return@setOnClickListener
            }

            if (rePassword.isEmpty()) {
                tv_password_2_message.visibility = View.VISIBLE
                tv_password_2_message.text = getString(R.string.edit_password3_hint)
                return@setOnClickListener
            }

            if (password != rePassword) {
                tv_password_2_message.visibility = View.VISIBLE
                tv_password_2_message.text = getString(R.string.tv_password3_message)
                return@setOnClickListener
            }

            // The invite code is optional: empty passes, while a non-empty code must be exactly 6
            // characters and pass isLetterDigit.
            if (inviteCode.isNotEmpty()) {
                if (!StringUtils.isLetterDigit(inviteCode) || inviteCode.length != 6) {
                    tv_invitee_message.visibility = View.VISIBLE
                    tv_invitee_message.text = getString(R.string.edit_invitee_hint_message)
                    return@setOnClickListener
                }
            }

            register(mobile, verificationCode, password, inviteCode)
        }

        btn_get_verification.setOnClickListener {
            sendSmsCode()
        }
    }

    private fun register(phone: String, verificationCode: String, password: String, invitee: String) {
        // On success the response's data goes to showDialog. Errors go to ExceptionHandler.capture
        // with an external handler that forwards them to handleException.
        mUserPresenter.register(phone, verificationCode, password, "123456", invitee)
                .subscribe({
                    showDialog(it.data)
                }, {
                    ExceptionHandler.capture(this, it, ExceptionHandler.ExternalExceptionHandler {
                        handleException(it)
                    })
                })
    }

    private fun showDialog(user: UserModel) {
        SimpleDialogFragment.start(supportFragmentManager, title = "提示", message = "您已注册成功，建议您绑定微信，下次微信登录的时候可同步订单", confirm = getString(R.string.confirm), onActionListener = object : OnActionListener {
            override fun onAction(actionMode: String, any: Any?) {
                // The user id is passed as both name and password. The callback only logs the
                // result, and the broadcast and stack clear below run right after this call
                // without waiting for it.
                ChatClient.getInstance().register("${user.id}", "${user.id}", object : Callback {
                    override fun onSuccess() {
                        Logger.i("onSuccess")
                    }

                    override fun onProgress(progress: Int, status: String?) {
                        Logger.i("onProgress: progress = $progress ; status = $status")
                    }

                    override fun onError(code: Int, error: String?) {
                        Logger.e("onError code = $code ; error = $error")
                    }
                })
                sendBroadcast(Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED"))
                //清除堆栈
                ActivityStackUtils.clear("TYPE_LOGIN")
            }
        })
    }

    // Only a 400 error with one of these two exact messages is shown under its field; any other
    // error is shown as a toast.
    fun handleException(e: APIException) {
        if (e.errorCode == 400) {
            when (e.message) {
                "手机号已被使用" -> {
                    tv_phone_message.visibility = View.VISIBLE
                    tv_phone_message.text = "手机号已被使用"
                }
                "验证码不正确" -> {
                    tv_verification_message.visibility = View.VISIBLE
                    tv_verification_message.text = "验证码不正确"
                }
                else -> {
                    Toasts.show(e.message)
                }
            }
        } else {
            Toasts.show(e.message)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing pending ticks freezes the countdown while the screen is not in front. mSecond
        // and isSendCode keep their values.
        mHandler.removeMessages(MESSAGE_START)
    }

    override fun onResume() {
        super.onResume()
        // Resumes only an unfinished countdown with no tick already queued; a second queued tick
        // would make it count down twice per second.
        if (!isSendCode && !mHandler.hasMessages(MESSAGE_START)) mHandler.sendEmptyMessageDelayed(MESSAGE_START, 1000)
    }

    //发送验证码
    private fun sendSmsCode() {
        val mobile = edit_phone.text.toString()
        if (mobile.isEmpty()) {
            tv_phone_message.visibility = View.VISIBLE
            tv_phone_message.text = getString(R.string.edit_mobile_hint)
            return
        }

        // The empty-phone check runs before this guard, so its message still shows during the
        // countdown.
        if (!isSendCode) {
            return
        }

        progressbar.visibility = View.VISIBLE
        mCommonPresenter.sendSmsCode(mobile)
                .doOnTerminate { progressbar.visibility = View.GONE }
                .subscribe({
                    isSendCode = false
                    mSecond = 60
                    mHandler.sendEmptyMessage(MESSAGE_START)
                    Toasts.show("验证码发送成功")
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }

    override fun onDestroy() {
        // Leaves the "TYPE_LOGIN" group before the activity is torn down.
        ActivityStackUtils.remove("TYPE_LOGIN", this)
        super.onDestroy()
    }
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
