/*
 * Runs the profile and settings flows of a logged-in user under Robolectric against the stub
 * server. It covers password and phone changes, the verification-code countdown, nickname editing,
 * avatar picking, cropping and upload, the settings switches and cache clearing, feedback, and
 * session expiry. Most tests reach their screen through fromMine, act on views, then wait with
 * idleUntil for toasts, dialogs or finishing activities. Results are checked both in the UI and on
 * the server, through logsIn and serverUser. assertLoggedOut expresses the shared end state of the
 * flows that log the user out.
 */
package com.veldezo.youxi

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.EditMobileActivity
import com.veldezo.youxi.activity.EditPasswordActivity
import com.veldezo.youxi.activity.EditUsernameActivity
import com.veldezo.youxi.activity.FeedbackActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.SettingActivity
import com.veldezo.youxi.activity.UserInfoActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.sheetdialog.CheckImageSheetDialog
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** Jobs 15-21: password, phone, nickname, avatar, settings, feedback, session expiry. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Both getters are evaluated on every use, so each test sees the application and user store of
     * its own Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val store get() = app.appComponent.userStore()

    /**
     * Runs inside settled. It opens the mine tab, clicks the given entry view and follows the
     * started activity, returning it typed as cls.
     */
    private fun <T : Activity> fromMine(entry: Int, cls: Class<T>): T = settled {
        val (main, mine) = openMineTab()
        mine.findViewById<View>(entry).performClick()
        follow(main, cls)
    }

    /** Waits for the alert showing [message] and presses its positive button. */
    private fun confirm(message: String) {
        // Picks the newest showing dialog whose message view holds exactly this text, so earlier
        // or dismissed dialogs with other messages are ignored.
        fun shown() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
        idleUntil { shown() != null }
        (shown() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Counts toasts before the click so the wait ends only on a new toast, not one already shown.
     * The code is then taken from the stub server's SMS record for the number currently in
     * edit_phone.
     */
    private fun sendCode(screen: Activity) {
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<View>(R.id.btn_get_verification).performClick()
        idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.edit_verification).setText(StubServer.lastSmsCode(screen.findViewById<EditText>(R.id.edit_phone).text.toString()))
    }

    /** No stored user is kept, and checkAccess opened the main screen with the welcome screen on top. */
    private fun assertLoggedOut() {
        assertFalse(store.isLogin)
        assertNull(store.user)
        // Drains the application's queue of started activities. Only the last two must be the main
        // screen followed by the welcome screen.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList().reversed() // newest came first
        assertEquals(listOf(MainActivity::class.java.name, WelcomeActivity::class.java.name), started.takeLast(2))
    }

    /**
     * Logs in through a fresh UserPresenter. Success sets true and an error sets false, so the
     * wait ends either way and a rejected password returns false instead of hanging.
     */
    private fun logsIn(phone: String, pwd: String): Boolean {
        var ok: Boolean? = null
        UserPresenter(app).login(phone, pwd).subscribe({ ok = true }, { ok = false })
        idleUntil { ok != null }
        return ok!!
    }

    /**
     * Fetches the user as the server holds it, so checks compare against stored data and not the
     * app's cached copy.
     */
    private fun serverUser(): UserModel {
        var user: UserModel? = null
        UserPresenter(app).info().subscribe { user = it }
        idleUntil { user != null }
        return user!!
    }

    @Test
    fun changePasswordThenLogOut() {
        val phone = Backend.loggedIn()
        val setting = fromMine(R.id.tv_setting, SettingActivity::class.java)
        setting.findViewById<View>(R.id.tv_edit_password).performClick()
        val edit = follow(setting, EditPasswordActivity::class.java)
        fun submit(old: String, new: String) {
            edit.findViewById<EditText>(R.id.edit_old_password).setText(old)
            edit.findViewById<EditText>(R.id.edit_new_password).setText(new)
            edit.findViewById<EditText>(R.id.edit_new_password_2).setText(new)
            edit.findViewById<View>(R.id.tv_confirm).performClick()
        }
        // A wrong old password must leave the edit screen open and show the error toast.
        submit("wrong9999", "newpass123")
        idleUntil { ShadowToast.getTextOfLatestToast() == "原密码不正确" }
        assertFalse(edit.isFinishing)
        // The right password triggers the confirmation dialog. Pressing it closes the screen and
        // logs out. Afterwards only the new password logs in.
        submit(Backend.PASSWORD, "newpass123")
        confirm(app.getString(R.string.dialog_edit_message))
        assertTrue(edit.isFinishing)
        assertLoggedOut()
        assertFalse(logsIn(phone, Backend.PASSWORD))
        assertTrue(logsIn(phone, "newpass123"))
    }

    @Test
    fun changePhoneInTwoStepsThenLogOut() {
        val old = Backend.loggedIn()
        val setting = fromMine(R.id.tv_setting, SettingActivity::class.java)
        setting.findViewById<View>(R.id.layout_edit_moile).performClick()
        val first = follow(setting, EditMobileActivity::class.java)
        // The first step shows the current number in a disabled field, so the code goes to the old
        // phone.
        assertEquals(old, first.findViewById<EditText>(R.id.edit_phone).text.toString())
        assertFalse(first.findViewById<EditText>(R.id.edit_phone).isEnabled)
        sendCode(first)
        first.findViewById<View>(R.id.tv_next).performClick()
        // The second screen starts only after the server accepts the code, so the test waits for
        // the started activity before following it.
        idleUntil { shadowOf(first).peekNextStartedActivity() != null }
        val second = follow(first, EditMobileActivity::class.java)
        assertTrue(second.findViewById<TextView>(R.id.tv_old_phone).text.contains(old))
        val new = Backend.newPhone()
        second.findViewById<EditText>(R.id.edit_phone).setText(new)
        sendCode(second)
        second.findViewById<View>(R.id.tv_next).performClick()
        confirm(app.getString(R.string.dialog_edit_message))
        // Both steps finish after the confirmation. The number change is then proved by logging in
        // with the unchanged password under the new phone only.
        assertTrue(first.isFinishing && second.isFinishing)
        assertLoggedOut()
        assertFalse(logsIn(old, Backend.PASSWORD))
        assertTrue(logsIn(new, Backend.PASSWORD))
    }

    @Test
    fun phoneCodeCountdownGoesOnWhenTheScreenComesBack() {
        Backend.loggedIn()
        val screen = Robolectric.buildActivity(EditMobileActivity::class.java, Intent(app, EditMobileActivity::class.java).putExtra("KEY_TYPE", EditMobileActivity.TYPE_1)).setup()
        sendCode(screen.get())
        // Pausing and resuming stands in for the screen going away and coming back. Advancing the
        // main looper 61 seconds lets a running countdown end, after which the button must show
        // its default label again.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(app.getString(R.string.get_verification), screen.get().findViewById<TextView>(R.id.btn_get_verification).text.toString())
    }

    @Test
    fun editNickname() {
        Backend.loggedIn()
        val (mine, info) = settled {
            val (main, mine) = openMineTab()
            mine.findViewById<View>(R.id.tv_edit_user_info).performClick()
            mine to follow(main, UserInfoActivity::class.java)
        }
        // The edit screen must open with the name the info screen shows.
        val shown = info.findViewById<TextView>(R.id.tv_name).text.toString()
        info.findViewById<View>(R.id.layout_nickname).performClick()
        val edit = follow(info, EditUsernameActivity::class.java)
        assertEquals(shown, edit.findViewById<EditText>(R.id.edit_content).text.toString())
        edit.findViewById<EditText>(R.id.edit_content).setText("小鱼儿")
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { edit.isFinishing }
        // The extra drain lets the mine tab refresh after the edit screen finishes, before its
        // name label is read.
        idle()
        assertEquals("小鱼儿", mine.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("小鱼儿", serverUser().name)
    }

    /**
     * Encodes a blank size-by-size RGB image as JPEG. For example, jpeg(64) gives a 64 x 64
     * picture, and different sizes give different bytes.
     */
    private fun jpeg(size: Int): ByteArray =
            ByteArrayOutputStream().also { ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /**
     * Opens the avatar sheet, finds it by its check_image tag and clicks the view with the given
     * id inside it, such as the album or camera entry.
     */
    private fun choose(info: UserInfoActivity, source: Int) {
        info.findViewById<View>(R.id.layout_avatar).performClick()
        idle()
        (info.supportFragmentManager.findFragmentByTag("check_image") as CheckImageSheetDialog).view!!.findViewById<View>(source).performClick()
        idle()
    }

    /** Plays uCrop: writes a [size] px square to its output and answers REQUEST_CROP; then the upload sets the avatar. */
    private fun cropAndUpload(info: UserInfoActivity, input: ByteArray, size: Int) {
        // The crop request must carry the picked or captured bytes unchanged as its input file.
        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertArrayEquals(input, File(crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!.path!!).readBytes())
        val out = UCrop.getOutput(crop.intent)!!
        val cropped = jpeg(size)
        File(out.path!!).writeBytes(cropped)
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        val progress = info.findViewById<View>(R.id.layout_progress)
        // The progress layout must be visible while the upload runs and gone once it ends. Then
        // the stored avatar url must match the server's, and the bytes at that url must equal the
        // recompressed crop.
        assertEquals(View.VISIBLE, progress.visibility)
        idleUntil { progress.visibility == View.GONE }
        val url = store.user.avatarUrl
        assertEquals(url, serverUser().avatarUrl)
        assertArrayEquals(compressed(out.path!!), URL(url).readBytes())
    }

    /** The copy uploadImage sends: the picture decoded and written again as a JPEG of quality 50. */
    private fun compressed(path: String): ByteArray =
            ByteArrayOutputStream().also { BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 50, it) }.toByteArray()

    @Test
    fun avatarFromAlbumOrCameraIsCroppedAndUploaded() {
        Backend.loggedIn()
        deviceStorage()
        val info = fromMine(R.id.tv_edit_user_info, UserInfoActivity::class.java)
        // album: the app asks for storage, the user grants it, the gallery returns a picture file
        choose(info, R.id.tv_album)
        // Grants what the app just asked for, then calls the result callback by hand with every
        // permission granted, as the system would after the user agrees.
        val ask = shadowOf(info).lastRequestedPermission
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        info.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val gallery = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val picture = jpeg(64)
        val picked = File(app.filesDir, "picked.jpg").apply { writeBytes(picture) }
        // The gallery answers with a file uri to a 64 px picture, which the crop step then
        // replaces with a 32 px square.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        cropAndUpload(info, picture, 32)

        // camera (permissions granted by now): it writes the photo where the app asked, the crop then overwrites it
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        choose(info, R.id.tv_camera)
        val camera = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = jpeg(48)
        val shared = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.veldezo.youxi.provider", shared.authority)
        // the file behind the shared uri (file_paths "external" root); the content resolver's stream can't close on this JDK
        File(Environment.getExternalStorageDirectory(), shared.path!!.removePrefix("/external/")).writeBytes(photo)
        // A camera reply carries no data because the photo is already at EXTRA_OUTPUT, so the app
        // must find it from the uri it handed out.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null)
        cropAndUpload(info, photo, 24)
    }

    @Test
    fun cameraPhotoIsCroppedAfterTheScreenWasRecreated() {
        Backend.loggedIn()
        deviceStorage()
        installPicasso()
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        choose(screen.get(), R.id.tv_camera)
        val camera = shadowOf(screen.get()).nextStartedActivityForResult.intent
        // The camera result reaches a recreated activity. The crop request must still start, so
        // the photo location has to survive recreation.
        screen.recreate()
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(UCrop.REQUEST_CROP, shadowOf(screen.get()).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun settingsNotifyCacheAboutAndLogOut() {
        val phone = Backend.loggedIn()
        // 1 shl 20 is 1,048,576 bytes, one MiB, so the cache label must read at least 1.0 before
        // clearing.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(1 shl 20)) }
        val setting = fromMine(R.id.tv_setting, SettingActivity::class.java)
        assertEquals(phone, setting.findViewById<TextView>(R.id.tv_mobile).text.toString())

        val notify = setting.findViewById<SwitchCompat>(R.id.switch_notify)
        assertTrue(notify.isChecked)
        notify.performClick()
        // A newly built SettingActivity must show the switch off, proving the click was saved and
        // not only drawn.
        assertFalse(Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<SwitchCompat>(R.id.switch_notify).isChecked)

        val cache = setting.findViewById<TextView>(R.id.tv_cache)
        assertTrue(cache.text.toString(), cache.text.toString().removeSuffix("M").toDouble() >= 1.0)
        setting.findViewById<View>(R.id.layout_clear_cache).performClick()
        confirm("确认要清理缓存吗？")
        idleUntil { ShadowToast.getTextOfLatestToast() == "清除成功" }
        // After the confirmation the label must read 0.00M and the junk file must be gone.
        assertEquals("0.00M", cache.text.toString())
        assertFalse(junk.exists())

        setting.findViewById<View>(R.id.tv_about_us).performClick()
        val about = follow(setting, BrowserActivity::class.java)
        assertEquals(app.getString(R.string.about_us), about.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())

        setting.findViewById<View>(R.id.tv_logout).performClick()
        confirm(app.getString(R.string.dialog_logout_message))
        assertTrue(setting.isFinishing)
        assertLoggedOut()
    }

    @Test
    fun sendFeedback() {
        Backend.loggedIn()
        val feedback = fromMine(R.id.layout_feedback, FeedbackActivity::class.java)
        val counter = feedback.findViewById<TextView>(R.id.tv_feedback)
        // The counter starts at 200. The six-character text entered below leaves 194.
        assertEquals("还可输入200字", counter.text.toString())
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // An empty submit only shows the prompt toast and sends nothing.
        assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.edit_feedback).setText("红包再多一点")
        assertEquals("还可输入194字", counter.text.toString())
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        idleUntil { feedback.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        // The stub server records each suggestion as user id, colon, text.
        assertTrue(Backend.server.suggests().contains("${store.user.id}:红包再多一点"))
    }

    @Test
    fun expiredSessionLogsOutAndOpensWelcome() {
        val phone = Backend.loggedIn()
        val (main, mine) = openMineTab()
        // The server drops the session while the app still holds it. The next request, made when
        // the user info screen opens, must end in the expiry toast and a logout.
        Backend.server.endSessions(phone)
        mine.findViewById<View>(R.id.tv_edit_user_info).performClick()
        follow(main, UserInfoActivity::class.java)
        idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        assertLoggedOut()
        idle()
        // After the logout drains, the mine tab must fall back to the placeholder name resource.
        assertEquals(app.getString(R.string.temp_name), mine.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
