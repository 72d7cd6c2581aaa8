/*
 * Edits the Alipay account and holder name stored for the user. The fields are prefilled from
 * UserStore once the layout is set, and tapping submit validates and saves them. A save writes
 * both values through setAlipay, returns RESULT_OK to the caller that started this screen for a
 * result, and closes it.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.Toasts

import javax.inject.Inject

class BindingAlipayActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore

    companion object {
        /**
         * Started for a result so the caller can learn that a save happened; the request code
         * defaults to 0x100.
         */
        fun start(context: Activity, requestCode: Int = 0x100) {
            context.startActivityForResult(Intent(context, BindingAlipayActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must precede setContentView, because onContentChanged runs inside it and reads
        // mUserStore; in the reverse order, the lateinit field would throw on access.
        component().inject(this)
        setContentView(R.layout.activity_binding_alipay)
    }

    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.binding_alipay)
        findViewById<EditText>(R.id.edit_alipay).setText(mUserStore.getUser().alipay)
        findViewById<EditText>(R.id.edit_name).setText(mUserStore.getUser().alipayName)

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            save()
        }
    }

    private fun save() {
        val account = findViewById<EditText>(R.id.edit_alipay).text.toString()
        val name = findViewById<EditText>(R.id.edit_name).text.toString()
        // The account is checked first, so with both fields empty only the account hint shows;
        // whitespace-only input counts as non-empty and is saved.
        if (account.isEmpty()) {
            Toasts.show(R.string.alipay_account_hint)
        } else if (name.isEmpty()) {
            Toasts.show(R.string.alipay_name_hint)
        } else {
            mUserStore.setAlipay(account, name)
            Toasts.show("绑定成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
