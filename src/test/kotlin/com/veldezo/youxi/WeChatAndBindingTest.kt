/*
 * Drives WeChat login and the WeChat and Alipay binding screens under Robolectric, checking
 * toasts, screen changes and the stored user. With no WeChat app present, wechatAnswers sends the
 * app the reply WeChat would give through the SDK's own channel. unionLogin calls the presenter
 * directly with a code, so both paths can share one WeChat identity. Every asynchronous step is
 * awaited on the main looper before the next assertion reads its result.
 */
package com.veldezo.youxi

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.veldezo.youxi.activity.BindingActivity
import com.veldezo.youxi.activity.BindingAlipayActivity
import com.veldezo.youxi.activity.BindingPhoneActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Jobs 12-14: WeChat login, binding WeChat to the account, the Alipay account for withdrawals.
 * The WeChat SDK's classes carry no stack map frames, which the JVM's verifier needs; instrumenting them adds the frames.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatAndBindingTest {
    /**
     * A getter, so each access returns the application of the running test; the cast fails if that
     * application is not App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /** Plays WeChat granting a login: its SDK channel sends SendAuth.Resp to the app's WXEntryActivity. */
    private fun wechatAnswers(code: String) {
        val bundle = Bundle()
        // ERR_OK marks the login as granted. The code is the same string that unionLogin hands the
        // presenter, and that is what ties an answer to a WeChat account.
        SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // The wrapper gives the SDK WeChat's package name, while startActivity still goes to the
        // application. So the intent lands in the application's shadow, which is read below.
        val wechat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            this.bundle = bundle
        })
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, sent.component!!.className)
        // Builds the entry screen with that intent; the screen is expected to finish itself at
        // once.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, sent).setup().get()
        assertTrue(entry.isFinishing)
    }

    private fun unionLogin(code: String): UserModel {
        var user: UserModel? = null
        // user stays null until a response with data arrives. The wait below ends only then, so
        // the !! cannot fail.
        UserPresenter(app).unionLogin(code).subscribe { user = it.data }
        idleUntil { user != null }
        return user!!
    }

    @Test
    fun wechatLoginBindsAPhoneFirstThenLogsInStraight() {
        Backend.app()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_mine).performClick()
        val welcome = follow(main, WelcomeActivity::class.java)
        welcome.findViewById<View>(R.id.btn_login_wechat).performClick()
        // The app finds no WeChat installed and only shows a toast, so the reply is delivered by
        // wechatAnswers instead.
        assertEquals(app.getString(R.string.wechat_is_not_installed), ShadowToast.getTextOfLatestToast())

        // The same code is answered again after logout, so both answers stand for one WeChat
        // account.
        val code = "wx" + Backend.newPhone()
        wechatAnswers(code)
        // The reply is handled asynchronously; peek leaves the started intent queued so follow can
        // still take it.
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val bind = follow(welcome, BindingPhoneActivity::class.java)
        val phone = Backend.newPhone()
        bind.findViewById<EditText>(R.id.edit_phone).setText(phone)
        bind.findViewById<View>(R.id.btn_get_verification).performClick()
        // The SMS code is read only after the code-sent toast, once the request has reached the
        // server.
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        bind.findViewById<EditText>(R.id.edit_verification).setText(StubServer.lastSmsCode(phone))
        // This password is used to log in by phone at the end, which shows that binding set it
        // too.
        bind.findViewById<EditText>(R.id.edit_new_password).setText("wx123456")
        bind.findViewById<EditText>(R.id.edit_new_password_2).setText("wx123456")
        bind.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { bind.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // Binding also closes the welcome screen and stores the bound user as logged in.
        assertTrue(welcome.isFinishing)
        val store = app.appComponent.userStore()
        assertTrue(store.isLogin)
        assertEquals(phone, store.user.phone)

        // logged out, the same WeChat account now has a phone: union-login stores the user at once
        store.clear()
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        wechatAnswers(code)
        idleUntil { again.isFinishing }
        assertNull(shadowOf(again).nextStartedActivity)
        assertTrue(store.isLogin)
        assertEquals(phone, store.user.phone)
        var loggedIn = false
        UserPresenter(app).login(phone, "wx123456").subscribe { loggedIn = true }
        idleUntil { loggedIn }
    }

    @Test
    fun bindWechatToTheAccount() {
        val phone = Backend.loggedIn()
        val (main, mine) = openMineTab()
        mine.findViewById<View>(R.id.layout_binding).performClick()
        val binding = follow(main, BindingActivity::class.java)
        val row = binding.findViewById<TextView>(R.id.tv_wechat)
        assertEquals("微信绑定", row.text.toString())

        // a WeChat account that already signed up on its own belongs to another user: refused
        val taken = "wx" + Backend.newPhone()
        // Registers the taken code through the presenter alone, so that WeChat account already has
        // its own user when it is answered here.
        unionLogin(taken)
        wechatAnswers(taken)
        idleUntil { ShadowToast.getTextOfLatestToast() == "该微信已绑定其他账号" }
        assertEquals("微信绑定", row.text.toString())
        // A refused bind leaves the row text and the stored user's union flag unchanged.
        assertFalse(app.appComponent.userStore().user.isUnion)

        val code = "wx" + Backend.newPhone()
        wechatAnswers(code)
        idleUntil { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        assertEquals("微信已绑定", row.text.toString())
        // Union login with the bound code returns this user's phone, so the server links that
        // WeChat account to this account.
        assertEquals(phone, unionLogin(code).phone)
    }

    @Test
    fun alipayAccountIsKeptOnTheDevice() {
        Backend.loggedIn()
        val (main, mine) = openMineTab()
        mine.findViewById<View>(R.id.layout_binding).performClick()
        val binding = follow(main, BindingActivity::class.java)
        binding.findViewById<View>(R.id.layout_binding_alipay).performClick()
        val alipay = follow(binding, BindingAlipayActivity::class.java)
        alipay.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(app.getString(R.string.alipay_account_hint), ShadowToast.getTextOfLatestToast())
        alipay.findViewById<EditText>(R.id.edit_alipay).setText("pay@example.com")
        alipay.findViewById<EditText>(R.id.edit_name).setText("张三")
        alipay.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // RESULT_OK is the result the binding screen gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(alipay).resultCode)
        assertTrue(alipay.isFinishing)

        // the server's user info has no Alipay fields; refreshing it keeps the saved ones
        var done = false
        UserPresenter(app).info().subscribe { done = true }
        idleUntil { done }
        // Reopening from the same binding screen shows the saved account and name even after the
        // refresh.
        binding.findViewById<View>(R.id.layout_binding_alipay).performClick()
        val again = follow(binding, BindingAlipayActivity::class.java)
        assertEquals("pay@example.com", again.findViewById<EditText>(R.id.edit_alipay).text.toString())
        assertEquals("张三", again.findViewById<EditText>(R.id.edit_name).text.toString())
    }
}
