/*
 * Login screen for a mobile number and password. Dependencies are injected and the activity joins
 * the "TYPE_LOGIN" group before its layout is set; onContentChanged then binds the toolbar and the
 * click handlers. Empty fields are rejected with a toast before UserPresenter.login is called. On
 * success it hides the password error, broadcasts an account-changed intent and clears the
 * "TYPE_LOGIN" group; API errors can surface as a message under the password field.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.APIException
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.Toasts

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

class LoginMobileActivity : BaseActivity() {
    @Inject lateinit var mUserStore: UserStore

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginMobileActivity::class.java))
        }
    }

    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads mUserStore, since a lateinit field throws if it is read
        // before it is assigned.
        component().inject(this)
        ActivityStackUtils.add("TYPE_LOGIN", this)
        setContentView(R.layout.activity_login)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        btn_login.setOnClickListener {
            val account = edit_mobile.text.toString()
            val password = edit_password.text.toString()

            // Checks run in order, so only the first empty field's toast appears; whitespace-only
            // input passes because only emptiness is tested.
            if (account.isEmpty()) {
                Toasts.show("手机号不可为空")
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                Toasts.show("密码不可为空")
                return@setOnClickListener
            }

            login(account, password)
        }

        tv_forgot_password.setOnClickListener { ForgotPasswordActivity1.start(this) }
    }

    private fun login(mobile: String, password: String) {
        mUserPresenter.login(mobile, password).subscribe({
            tv_password_message.visibility = View.INVISIBLE
            sendBroadcast(Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED"))
            ActivityStackUtils.clear("TYPE_LOGIN")
        }, {
            // The external handler forwards API errors to handleException so they can be shown
            // inline.
            ExceptionHandler.capture(this, it, ExceptionHandler.ExternalExceptionHandler {
                handleException(it)
            })
        })
    }

    internal fun handleException(e: APIException) {
        // Only code 400 puts the server message under the password field; other codes leave the
        // screen unchanged here.
        when(e.errorCode) {
            400 -> {
                tv_password_message.text = e.message.toString()
            }
        }
    }

    override fun onDestroy() {
        // Removes this instance from the "TYPE_LOGIN" group so the group no longer holds a
        // destroyed activity.
        ActivityStackUtils.remove("TYPE_LOGIN", this)
        super.onDestroy()
    }
}
