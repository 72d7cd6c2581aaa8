/*
 * Lets the user edit their nickname, prefilled from the launching intent. A non-empty value is
 * sent through UserPresenter. On success, a user-info-changed broadcast is sent and the screen
 * closes. On failure, the error goes to ExceptionHandler and the screen stays open.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.utils.Toasts

class EditUsernameActivity : BaseActivity() {

    /**
     * The extra is read lazily, on first use when the edit field is filled. start always puts it
     * in.
     */
    private val mContent by lazy { intent.getStringExtra(KEY_CONTENT) }
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_username)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply { setDisplayHomeAsUpEnabled(true) }
        findViewById<TextView>(R.id.tv_toolbar_title).apply { text = getString(R.string.edit_nickname) }

        findViewById<EditText>(R.id.edit_content).apply {
            setText(mContent)
            // The cursor goes to the end of the prefilled text, so typing continues after the
            // current nickname.
            setSelection(mContent.length)
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val content = findViewById<EditText>(R.id.edit_content).text.toString()
            // Only an empty string is rejected, so whitespace-only input still passes.
            if (content.isEmpty()) Toasts.show(R.string.edit_nickname_hint)
            else editUsername(content)
        }
    }

    private fun editUsername(username: String) {
        mUserPresenter.editUsername(username)
                .subscribe({
                    sendBroadcast(Intent("com.veldezo.youxi.ACTION_USER_INFO_CHANGED"))
                    finish()
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }

    companion object {

        private const val KEY_CONTENT = "KEY_CONTENT"

        /**
         * Starting through this method puts the current nickname under KEY_CONTENT, where mContent
         * reads it.
         */
        fun start(context: Context, content: String) {
            val intent = Intent(context, EditUsernameActivity::class.java)
            intent.putExtra(KEY_CONTENT, content)
            context.startActivity(intent)
        }
    }
}
