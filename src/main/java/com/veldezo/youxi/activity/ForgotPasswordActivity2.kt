/*
 * Second step of a password reset: it takes a phone number and a code from the Intent extras,
 * checks the two typed passwords locally, and only then asks UserPresenter to reset the password.
 * The activity registers itself under the "TYPE_FORGOT_PASSWORD" group in ActivityStackUtils when
 * created and removes itself when destroyed. That lets a successful reset close every screen in
 * the group at once, while request failures are passed to ExceptionHandler.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.Toasts

class ForgotPasswordActivity2 : BaseActivity() {

    companion object {
        private var KEY_PHONE = "KEY_PHONE"
        private var KEY_CODE = "KEY_CODE"

        /**
         * Callers must pass the phone and code here, because mPhone and mCode are read only from
         * these two extras.
         */
        fun start(context: Context, phone: String, code: String) {
            context.startActivity(Intent(context, ForgotPasswordActivity2::class.java)
                    .putExtra(KEY_PHONE, phone)
                    .putExtra(KEY_CODE, code))
        }
    }

    private val mUserPresenter by lazy { UserPresenter(this) }
    /**
     * Read lazily on first use in resetPassword; getStringExtra yields null if the activity was
     * started without these extras.
     */
    private val mPhone by lazy { intent.getStringExtra(KEY_PHONE) }
    private val mCode by lazy { intent.getStringExtra(KEY_CODE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackUtils.add("TYPE_FORGOT_PASSWORD", this)
        setContentView(R.layout.activity_forgot_password_2)
    }

    /**
     * Views are bound here rather than in onCreate because setContentView triggers this callback
     * once the layout is in place.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { resetPassword() }
    }

    private fun resetPassword() {
        val password1 = findViewById<EditText>(R.id.edit_password_1).text.toString()
        val password2 = findViewById<EditText>(R.id.edit_password_2).text.toString()
        // The checks run in order and the first failing one shows its message and stops. For
        // example, "abc" typed in both fields passes the empty checks but fails the length rule (3
        // < 8). Only a password of 8 to 32 characters, accepted by StringUtils.isLetterDigit and
        // typed identically twice, reaches the request.
        when {
            password1.isEmpty() -> Toasts.show(R.string.edit_password2_hint)
            password2.isEmpty() -> Toasts.show(R.string.edit_password3_hint)
            password1.length < 8 || password1.length > 32 -> Toasts.show(R.string.tv_password2_message)
            !StringUtils.isLetterDigit(password1) -> Toasts.show(R.string.tv_password2_message)
            password1 != password2 -> Toasts.show("两次密码不一致")


            else -> mUserPresenter.resetPassword(mPhone, mCode, password1)
                    .subscribe({
                        Toasts.show("修改成功")
                        // Clearing the group closes this screen together with the earlier screens
                        // registered under the same key.
                        ActivityStackUtils.clear("TYPE_FORGOT_PASSWORD")
                    }, {
                        ExceptionHandler.capture(this, it)
                    })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        ActivityStackUtils.remove("TYPE_FORGOT_PASSWORD", this)
        super.onDestroy()
    }
}
