/*
 * Drives the account screens end to end against the StubServer under Robolectric. Each test gets
 * the App from Backend.app(), builds WelcomeActivity or another screen, types into fields and
 * clicks by view id, then follows each started intent into the next activity. Server answers
 * arrive on io threads, so every result is awaited with idleUntil on a toast, a message view or a
 * finishing flag. The SMS helper presses the send button, waits for the success toast and only
 * then reads the code the server issued for that phone. Logins are judged by the phone held in the
 * app's user store.
 */
package com.veldezo.youxi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.callback.Callback
import com.veldezo.youxi.activity.ForgotPasswordActivity1
import com.veldezo.youxi.activity.ForgotPasswordActivity2
import com.veldezo.youxi.activity.LoginMobileActivity
import com.veldezo.youxi.activity.RegisterActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.dialog.SimpleDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Jobs 8-11: welcome screen, phone login, register, forgot password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Each call builds a new WelcomeActivity through its create, start and resume steps, so every
     * test follows intents out of a fresh screen.
     */
    private fun welcome() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Passes as soon as the newest toast has exactly this text; an older toast with the same text
     * also satisfies it, which is why smsCode resets the toast record first.
     */
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Asks the server for an SMS code through the screen's button and returns it. */
    private fun Activity.smsCode(button: Int, phone: String): String {
        type(R.id.edit_phone, phone)
        ShadowToast.reset() // an earlier screen's toast of the same text must not count
        click(button)
        toast("验证码发送成功")
        // Read only after the toast, so the send request has been answered before the server is
        // asked for the code.
        return StubServer.lastSmsCode(phone)
    }

    /**
     * Gives null unless the store reports a logged-in user, so comparing it with the phone checks
     * both that a login happened and which account it holds.
     */
    private fun storedPhone(app: App) = app.appComponent.userStore().let { if (it.isLogin) it.user.phone else null }

    @Test
    fun welcomeOffersPhoneLoginRegisterAndWechat() {
        Backend.app()
        val welcome = welcome()
        welcome.click(R.id.btn_login_mobile)
        follow(welcome, LoginMobileActivity::class.java)
        welcome.click(R.id.tv_register)
        follow(welcome, RegisterActivity::class.java)
        welcome.click(R.id.btn_login_wechat)
        // The test device has no WeChat app, so the WeChat button must answer with the
        // not-installed toast instead of starting a screen.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneLoginShowsA400InlineThenStoresTheUserAndCloses() {
        val app = Backend.app()
        val phone = Backend.newPhone()
        // The user exists with the test password, so the first attempt below, with another
        // password, has to fail.
        Backend.server.addUser(phone, Backend.PASSWORD, "5")
        val welcome = welcome()
        welcome.click(R.id.btn_login_mobile)
        val login = follow(welcome, LoginMobileActivity::class.java)
        login.type(R.id.edit_mobile, phone)
        login.type(R.id.edit_password, "wrong1")
        login.click(R.id.btn_login)
        val message = login.findViewById<TextView>(R.id.tv_password_message)
        // The failed login is reported inline in tv_password_message; waiting for nonempty text
        // covers the request's round trip.
        idleUntil { message.text.isNotEmpty() }
        assertEquals("手机号或密码错误", message.text.toString())
        assertTrue(message.isShown)

        login.type(R.id.edit_password, Backend.PASSWORD)
        login.click(R.id.btn_login)
        idleUntil { login.isFinishing }
        // A successful login closes the welcome screen as well as the login screen.
        assertTrue(welcome.isFinishing)
        assertEquals(phone, storedPhone(app))
    }

    @Test
    fun registerWithSmsCodeAlsoSignsUpTheChatAccount() {
        val app = Backend.app()
        val phone = Backend.newPhone()
        val welcome = welcome()
        welcome.click(R.id.tv_register)
        val register = follow(welcome, RegisterActivity::class.java)
        val code = register.smsCode(R.id.btn_get_verification, phone)
        // Picks a code that cannot match the one sent: a sent 000000 gets 111111, any other code
        // gets 000000.
        register.type(R.id.edit_verification, if (code == "000000") "111111" else "000000")
        register.type(R.id.edit_password, "abcd1234")
        register.type(R.id.edit_password_2, "abcd1234")
        register.click(R.id.btn_register)
        val codeMessage = register.findViewById<TextView>(R.id.tv_verification_message)
        idleUntil { codeMessage.isShown }
        assertEquals("验证码不正确", codeMessage.text.toString())

        // an invite code is the inviter's user_id, digits only
        val inviter = Backend.server.addUser(Backend.newPhone(), Backend.PASSWORD, "")
        // A lambda, so each call asks the server again and the check at the end sees the inviter's
        // money after the registration.
        val inviterInfo = { Backend.server.call(inviter, "/user/info", emptyMap<String, String>()) as Map<*, *> }
        register.type(R.id.edit_invitee, inviterInfo()["user_id"].toString())
        register.type(R.id.edit_verification, code)
        register.click(R.id.btn_register)
        // Success shows a SimpleDialogFragment tagged "simple"; its confirm button is what closes
        // the register and welcome screens.
        idleUntil { register.supportFragmentManager.findFragmentByTag("simple") != null }
        val dialog = register.supportFragmentManager.findFragmentByTag("simple") as SimpleDialogFragment
        dialog.view!!.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertTrue(register.isFinishing && welcome.isFinishing)
        assertEquals(phone, storedPhone(app))
        // The inviter was created with an empty money value and must hold 1.00 once the invitee
        // registered with its user_id.
        assertEquals("1.00", (inviterInfo()["user_money"] as Map<*, *>)["money"])
        var error = 0
        val id = app.appComponent.userStore().user.id.toString()
        // Registers a chat account under the new user's id as both name and password; the test
        // expects error code 203 rather than success, taking it as the sign that the app already
        // signed that id up.
        ChatClient.getInstance().register(id, id, object : Callback {
            override fun onSuccess() {}
            override fun onError(code: Int, e: String?) { error = code }
            override fun onProgress(p: Int, s: String?) {}
        })
        assertEquals(203, error)
    }

    @Test
    fun codeCountdownGoesOnWhenTheScreenComesBack() {
        val app = Backend.app()
        val labels = listOf(RegisterActivity::class.java to R.id.btn_get_verification, ForgotPasswordActivity1::class.java to R.id.btn_verification).map { (cls, button) ->
            val screen = Robolectric.buildActivity(cls).setup()
            // Each screen asks for a code for its own new phone, so the two requests do not share
            // server state.
            screen.get().smsCode(button, Backend.newPhone())
            screen.pause().resume()
            // Advances the main looper clock 61 seconds after the pause and resume, so the
            // countdown started before the pause has to run out on its own and the label must be
            // back to R.string.get_verification.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            screen.get().findViewById<TextView>(button).text.toString()
        }
        assertEquals(List(2) { app.getString(R.string.get_verification) }, labels)
    }

    @Test
    fun forgotPasswordThenLoginWithTheNewOne() {
        val app = Backend.app()
        val phone = Backend.newPhone()
        Backend.server.addUser(phone, Backend.PASSWORD, "1")
        val welcome = welcome()
        welcome.click(R.id.btn_login_mobile)
        val login = follow(welcome, LoginMobileActivity::class.java)
        login.click(R.id.tv_forgot_password)
        val step1 = follow(login, ForgotPasswordActivity1::class.java)
        val code = step1.smsCode(R.id.btn_verification, phone)
        step1.type(R.id.edit_verification, code)
        step1.click(R.id.btn_next)
        // The second step starts only after the code check answers, so the test waits for a
        // started intent before following it.
        idleUntil { shadowOf(step1).peekNextStartedActivity() != null }
        val step2 = follow(step1, ForgotPasswordActivity2::class.java)
        step2.type(R.id.edit_password_1, "newpass99")
        step2.type(R.id.edit_password_2, "newpass99")
        step2.click(R.id.btn_confirm)
        toast("修改成功")
        // Saving the new password closes both steps but leaves the login screen open, and that
        // same screen is used below to log in with the new password.
        assertTrue(step1.isFinishing && step2.isFinishing && !login.isFinishing)

        login.type(R.id.edit_mobile, phone)
        login.type(R.id.edit_password, "newpass99")
        login.click(R.id.btn_login)
        idleUntil { login.isFinishing }
        assertEquals(phone, storedPhone(app))
    }
}
