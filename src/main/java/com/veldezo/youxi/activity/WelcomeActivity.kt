/*
 * Shows the login entry screen with registration, mobile login and WeChat login, and finishes a
 * WeChat login. A WeChat auth request goes out through the WeChat SDK, and the resulting code
 * returns as a broadcast that YXReceiver hands to onAction. onAction then passes the code to
 * unionLogin on the presenter. The receiver and the ActivityStackUtils entry are added in onCreate
 * and removed in onDestroy, so each pair must stay matched.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.receiver.YXReceiver
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.HtmlUtils
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.WebUrlPath

import io.reactivex.functions.Consumer

import javax.inject.Inject

class WelcomeActivity : BaseActivity(), YXReceiver.OnReceiverListener {
    @Inject lateinit var mUserStore: UserStore

    /**
     * Built on first access, which happens only in loginWechat.
     */
    private val mWeiXinAPI: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", true)
    }

    /**
     * The same lazily created instance is registered in onCreate and unregistered in onDestroy.
     */
    private val mYXReceiver by lazy {
        YXReceiver(this)
    }

    private val mUserPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WelcomeActivity::class.java)
            // The caller may pass a non-Activity context, which needs NEW_TASK to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so mUserStore is set before any login result arrives.
        component().inject(this)

        ActivityStackUtils.add("TYPE_LOGIN", this)

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.veldezo.youxi.ACTION_WECHAT_LOGIN")
        // Only senders holding this permission can deliver the login broadcast to this receiver.
        registerReceiver(mYXReceiver, intentFilter, "com.veldezo.youxi.permission.WECHAT_LOGIN", null)

        setContentView(R.layout.activity_welcome)
    }

    /**
     * Called once setContentView has inflated the layout, so the views below can be found.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_register).setOnClickListener { RegisterActivity.start(this) }
        findViewById<Button>(R.id.btn_login_mobile).setOnClickListener { LoginMobileActivity.start(this) }
        findViewById<Button>(R.id.btn_login_wechat).setOnClickListener { loginWechat() }

        findViewById<TextView>(R.id.tv_provision).text = HtmlUtils.fromHtml(getString(R.string.login_provision_1))
        findViewById<TextView>(R.id.tv_provision).setOnClickListener {
            val url = WebUrlPath.rulesRegister()
            BrowserActivity.start(this, url)
        }
    }

    private fun loginWechat() {
        if (mWeiXinAPI.isWXAppInstalled) {
            // The app is registered with WeChat before sendReq, and only when WeChat is installed.
            mWeiXinAPI.registerApp("YOUR_WECHAT_APP_ID")

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            mWeiXinAPI.sendReq(req)
        } else {
            Toasts.show(R.string.wechat_is_not_installed)
        }
    }

    private fun unionLogin(code: String) {
        mUserPresenter.unionLogin(code)
                .subscribe(Consumer<Response<UserModel>> { response ->
                    val phone = response.data.phone
                    // A null phone and an empty phone both lead to phone binding instead of saving
                    // the user.
                    if (phone != null && phone.isNotEmpty()) {
                        mUserStore.serializeModel(response.data)

                        // Tells other components that the stored account changed, before this
                        // screen closes.
                        val intent = Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
                        sendBroadcast(intent)

                        finish()
                    } else {
                        // Accounts without a phone number must bind one first
                        BindingPhoneActivity.start(this, response.data)
                    }
                }, Consumer<Throwable> {
                    // Any failure sends the user to registration and also reports the error.
                    RegisterActivity.start(this)
                    ExceptionHandler.capture(this, it)
                })
    }

    override fun onAction(action: String?, intent: Intent?) {
        if (action == "com.veldezo.youxi.ACTION_WECHAT_LOGIN") {
            val code = intent?.getStringExtra("code")
            Logger.i("onReceive: " + code)
            // A null intent or a missing "code" extra ends handling without any message.
            code ?: return
            unionLogin(code)
        }
    }

    override fun onDestroy() {
        // Unregistered before super so the receiver is released while the activity still exists.
        unregisterReceiver(mYXReceiver)
        ActivityStackUtils.remove("TYPE_LOGIN", this)
        super.onDestroy()
    }
}
