/*
 * Lets the user change their password: the confirm button validates three input fields, then sends
 * the old and new password through UserPresenter. On success, a dialog is shown. When the dialog
 * is dismissed, the stored user is cleared, an account-changed broadcast is sent,
 * mUserStore.checkAccess runs and the screen closes. On failure, the error goes to
 * ExceptionHandler. mUserStore must be injected in onCreate before that dismiss path can run.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.Toasts
import javax.inject.Inject

class EditPasswordActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before setContentView, so mUserStore is set before any view callback
        // wires up code that uses it.
        component().inject(this)
        setContentView(R.layout.activity_edit_password)
    }

    /**
     * setContentView triggers this callback, so the views from the layout can already be found
     * here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply { setDisplayHomeAsUpEnabled(true) }
        findViewById<TextView>(R.id.tv_toolbar_title).apply { text = getString(R.string.change_password) }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val oldPwd = findViewById<EditText>(R.id.edit_old_password).text.toString()
            val newPwd = findViewById<EditText>(R.id.edit_new_password).text.toString()
            val confirmNewPwd = findViewById<EditText>(R.id.edit_new_password_2).text.toString()
            // The checks run in order, and only the first failure shows its toast. The new
            // password's length must be 8 to 32 inclusive, so 7 or 33 characters fails. The
            // confirmation field is checked only after the new password passes both rules.
            if (oldPwd.isEmpty()) Toasts.show(R.string.old_password_hint)
            else if (newPwd.isEmpty()) Toasts.show(R.string.new_password_hint)
            else if (newPwd.length < 8 || newPwd.length > 32) Toasts.show(R.string.tv_password2_message)
            else if (!StringUtils.isLetterDigit(newPwd)) Toasts.show(R.string.tv_password2_message)
            else if (confirmNewPwd.isEmpty()) Toasts.show(R.string.confirm_new_password_hint)
            else if (newPwd != confirmNewPwd) Toasts.show(R.string.tv_password3_message)
            else editPassword(oldPwd, newPwd)
        }
    }

    private fun editPassword(oldPwd: String, newPwd: String) {
        mUserPresenter.editPassword(oldPwd, newPwd)
                .subscribe({
                    AlertDialog.Builder(this).apply {
                        setTitle(R.string.dialog_edit_title)
                        setMessage(R.string.dialog_edit_message)
                        setPositiveButton(R.string.confirm, null)
                        // This runs however the dialog closes, whether by the confirm button or
                        // otherwise. The steps run in order: clear, broadcast, checkAccess,
                        // finish.
                        setOnDismissListener {
                            mUserStore.clear()
                            sendBroadcast(Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED"))
                            mUserStore.checkAccess()
                            finish()
                        }
                    }.create().show()
                }, {
                    // On failure the screen stays open, so the user can correct the input and
                    // retry.
                    ExceptionHandler.capture(this, it)
                })
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, EditPasswordActivity::class.java))
        }

    }
}
