/*
 * Shows the account-binding screen, reflecting whether the stored user already has WeChat linked,
 * starting WeChat authorization on tap, and opening the Alipay screen. The authorization result
 * comes back as a broadcast with action com.veldezo.youxi.ACTION_WECHAT_LOGIN. The receiver
 * registered in onCreate forwards it to onAction, whose code extra goes to
 * UserPresenter.bindWechat, and on success the WeChat row is redrawn from the user store. The
 * receiver lives from onCreate until onDestroy, and onResume refreshes the WeChat row each time
 * the screen returns to the foreground.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.RelativeLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.receiver.YXReceiver
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.Toasts

import io.reactivex.functions.Consumer

import javax.inject.Inject

class BindingActivity : BaseActivity(), YXReceiver.OnReceiverListener {
    @Inject
    lateinit var mUserStore: UserStore

    /**
     * Created on first use and then reused, so the same instance handles both the registerApp call
     * and the authorization request.
     */
    private val mWeiXinAPI: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", true)
    }

    private val mYXReceiver: YXReceiver by lazy {
        YXReceiver(this)
    }

    private val mUserPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var filter = IntentFilter()
        filter.addAction("com.veldezo.youxi.ACTION_WECHAT_LOGIN")
        // Only senders holding this permission can deliver the broadcast, so any authorization
        // code reaching onAction comes from a holder of it.
        registerReceiver(mYXReceiver, filter, "com.veldezo.youxi.permission.WECHAT_LOGIN", null)
        component().inject(this)
        setContentView(R.layout.activity_binding)
    }

    /**
     * The framework calls this once setContentView has installed the layout, so every view looked
     * up here already exists.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.account_binding)

        findViewById<RelativeLayout>(R.id.layout_binding_alipay).setOnClickListener {
            BindingAlipayActivity.start(this)
        }
    }

    override fun onResume() {
        super.onResume()
        initWechat()
    }

    private fun bindWechat(code: String) {
        mUserPresenter.bindWechat(code)
                .subscribe(Consumer<Response<Any>> { response ->
                    Toasts.show("绑定成功")
                    // Redraws the WeChat row from the user store; it switches to the bound state
                    // only if the stored user now reports isUnion.
                    initWechat()
                }, Consumer<Throwable> { e ->
                    ExceptionHandler.capture(this@BindingActivity, e)
                })
    }

    private fun initWechat() {
        // When isUnion is true, the click handler is removed and the row is greyed out so no
        // second binding can start; otherwise tapping begins authorization.
        if (mUserStore.getUser().isUnion) {
            findViewById<TextView>(R.id.tv_wechat).text = "微信已绑定"
            findViewById<RelativeLayout>(R.id.layout_binding_wechat).setOnClickListener(null)
            findViewById<RelativeLayout>(R.id.layout_binding_wechat).setBackgroundColor(ContextCompat.getColor(this, R.color.background_gray_1))
        } else {
            findViewById<TextView>(R.id.tv_wechat).text = "微信绑定"
            findViewById<RelativeLayout>(R.id.layout_binding_wechat).setOnClickListener {
                loginWechat()
            }
        }
    }

    private fun loginWechat() {
        if (mWeiXinAPI.isWXAppInstalled) {
            //注册wx
            mWeiXinAPI.registerApp("YOUR_WECHAT_APP_ID")
            // The result does not come back from sendReq; it arrives later as the broadcast
            // handled in onAction.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            mWeiXinAPI.sendReq(req)
        } else {
            Toasts.show(R.string.wechat_is_not_installed)
        }
    }

    override fun onAction(action: String?, intent: Intent?) {
        when (action) {
            "com.veldezo.youxi.ACTION_WECHAT_LOGIN" -> {
                val code = intent?.getStringExtra("code")
                // Logs only whether a code arrived, never the code itself.
                Logger.i("onReceive: ${code != null}")
                // A null intent or a broadcast without a code extra is dropped without calling the
                // presenter.
                if (code == null) return
                bindWechat(code)
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so each activity instance registers and
        // unregisters exactly once.
        unregisterReceiver(mYXReceiver)
        super.onDestroy()
    }

}
