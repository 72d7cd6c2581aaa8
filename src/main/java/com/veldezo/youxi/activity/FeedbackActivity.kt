/*
 * Lets the user type and send a feedback message. A text watcher keeps a counter of remaining
 * characters out of 200 up to date as the user types. The submit button reads the text, rejects an
 * empty message with a toast, and otherwise sends it through UserPresenter.addSuggest. On success
 * it shows a toast and closes the screen; on failure the error goes to ExceptionHandler and the
 * screen stays open.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.utils.Toasts

class FeedbackActivity : BaseActivity() {
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_toolbar_title).run {
            text = getString(R.string.feedback)
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            addSuggest()
        }
        findViewById<TextView>(R.id.tv_feedback).run {
            // The counter starts at the full 200 before anything is typed.
            text = getString(R.string.feedback_text_length, 200)
        }
        findViewById<EditText>(R.id.edit_feedback).run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val textLength = s!!.length
                    this@FeedbackActivity.findViewById<TextView>(R.id.tv_feedback).run {
                        // Remaining characters are 200 minus the current length: after 35
                        // characters the counter shows 165.
                        text = getString(R.string.feedback_text_length, 200 - textLength)
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

        }
    }

    private fun addSuggest() {
        val feedback = findViewById<EditText>(R.id.edit_feedback).run {
            text.toString()
        }
        // Only zero-length text is rejected; a message made only of spaces is sent.
        if (feedback.isEmpty()) {
            Toasts.show("请输入意见反馈")
            return
        }
        mUserPresenter.addSuggest(feedback)
                .subscribe(
                        { response: Response<Any> ->
                            Toasts.show("反馈成功")
                            // The screen closes only after a successful response; on error it
                            // stays open with the typed text still in place.
                            finish()
                        },
                        { e: Throwable ->
                            ExceptionHandler.capture(this, e)
                        }
                )
    }


}
