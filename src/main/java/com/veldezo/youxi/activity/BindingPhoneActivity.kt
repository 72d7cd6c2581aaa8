/*
 * Binds a phone number and a new password to the user passed in through start. The send-code
 * button requests an SMS and then starts a 60-second countdown run by mHandler. The confirm button
 * checks the four fields and calls bindPhone with the user's token. On success the updated
 * UserModel is saved through the injected UserStore, an account-changed broadcast goes out, and
 * the TYPE_LOGIN group is cleared. isSendCode and mSecond are the state shared by the button
 * handler and the countdown.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.Toasts

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_binding_mobile.*

/**
 * 手机号绑定
 *
 */
class BindingPhoneActivity : BaseActivity() {

    // Filled by component().inject(this) in onCreate, so it must not be read before that call.
    @Inject
    lateinit var mUserStore: UserStore

    private val mCommonPresenter by lazy { CommonPresenter(this) }

    private val mUserPresenter by lazy { UserPresenter(this) }

    // Read lazily on first use, which is in confirm, from the "user" extra that start puts in.
    private val mUserModel: UserModel by lazy { intent.getParcelableExtra<UserModel>("user") }

    // False while a send is under way or a countdown runs, so sendSmsCode ignores taps until the
    // send fails or mSecond reaches zero and this is set back to true.
    private var isSendCode = true

    private var mSecond = 60

    private val MESSAGE_START = 1

    // Bound to the main looper so it can change the button text, and each MESSAGE_START handles
    // one tick.
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_START) {
                // Example: starting from 60, the label shows 59 at once and reaches 0 after 59
                // seconds. It returns to the original text one tick later, 60 seconds after the
                // send succeeded.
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


    //提供一个静态的start方法,外部可以直接调用Activity并传值
    companion object {
        /**
         * Puts the user under "user", the key that mUserModel reads.
         */
        fun start(context: Context, user: UserModel) {
            val intent = Intent(context, BindingPhoneActivity::class.java)
            intent.putExtra("user", user)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //采用注解方式进行注入
        component().inject(this)
        // Registers under TYPE_LOGIN so that clearing that group after a successful bind includes
        // this screen.
        ActivityStackUtils.add("TYPE_LOGIN", this)

        //界面
        setContentView(R.layout.activity_binding_mobile)
    }


    // Listeners are set here, after setContentView, because the synthetic view references need the
    // inflated layout.
    override fun onContentChanged() {
        super.onContentChanged()
        tv_toolbar_title.text = getString(R.string.account_binding)

        //获取验证码按钮监听
        btn_get_verification.setOnClickListener {
            sendSmsCode()
        }

        //立即绑定按钮监听
        tv_confirm.setOnClickListener {
            confirm()
        }
    }

    /**
     * 发送验证码
     *
     */
    private fun sendSmsCode() {
        val phone = edit_phone.text.toString()
        if (phone.isEmpty()) {
            Toasts.show("请输入手机号")
            return
        }
        // The phone check runs before the countdown flag, so an empty field still shows its toast
        // while a countdown runs.
        if (!isSendCode) {
            return
        }

        isSendCode = false
        progressbar.visibility = View.VISIBLE
        mCommonPresenter.sendSmsCode(phone)
                .doOnTerminate { progressbar.visibility = View.GONE }
                .subscribe({
                    // The countdown starts only after the request succeeds; a failure leaves
                    // sending enabled.
                    isSendCode = false
                    mSecond = 60
                    mHandler.sendEmptyMessage(MESSAGE_START)
                    Toasts.show("验证码已发送")
                }, {
                    isSendCode = true
                    ExceptionHandler.capture(this, it)
                })
    }

    /**
     * 提交绑定手机号
     */
    private fun confirm() {
        val phone = edit_phone.text.toString()
        val verification = edit_verification.text.toString()
        val newPassword = edit_new_password.text.toString()
        val confirmPassword = edit_new_password_2.text.toString()

        // Checks run in field order and stop at the first failure, so only one toast is shown.
        if (phone.isEmpty()) {
            Toasts.show(R.string.edit_mobile_hint)
            return
        }

        if (verification.isEmpty()) {
            Toasts.show(R.string.edit_verification_hint)
            return
        }

        if (newPassword.isEmpty()) {
            Toasts.show(R.string.new_password_hint)
            return
        }

        if (confirmPassword.isEmpty()) {
            Toasts.show(R.string.confirm_new_password_hint)
            return
        }

        if (newPassword != confirmPassword) {
            Toasts.show("两次密码输入不一致")
            return
        }

        progressbar.visibility = View.VISIBLE
        val token = mUserModel.token
        // The token comes from the user passed in by start, not from the store.
        mUserPresenter.bindPhone(phone, verification, newPassword, token)
                .doOnTerminate { progressbar.visibility = View.GONE }
                .subscribe({
                    mUserModel.phone = phone
                    // Saves the user with the new phone before notifying others with the
                    // broadcast.
                    mUserStore.serializeModel(mUserModel)

                    val intent = Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
                    sendBroadcast(intent)

                    Toasts.show("绑定成功")

                    ActivityStackUtils.clear("TYPE_LOGIN")
                }, {
                    ExceptionHandler.capture(this, it)
                })

    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops pending ticks so the handler does not update the button after the activity is
        // destroyed.
        mHandler.removeMessages(MESSAGE_START)

        ActivityStackUtils.remove("TYPE_LOGIN", this)
    }
}
