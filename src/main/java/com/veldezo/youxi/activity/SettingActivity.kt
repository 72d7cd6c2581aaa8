/*
 * Builds the settings screen: onCreate injects the stores and sets the layout, and
 * onContentChanged then wires the toolbar, navigation rows, notification switch, logout dialog and
 * cache controls. UserStore supplies the phone number and is cleared on logout, while DBStore
 * holds the notify flag. The cache size is summed recursively over the internal and external cache
 * directories and shown in megabytes. Clearing runs the recursive delete through ObservableUtils,
 * showing a progress bar around it and resetting the shown size to zero. onResume rereads the
 * phone number each time the screen comes back to the foreground, for example after
 * EditMobileActivity.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.store.preference.DBStore
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ObservableUtils
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.WebUrlPath

import java.io.File

import javax.inject.Inject

class SettingActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore

    @Inject
    lateinit var mDBStore: DBStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setContentView, because setContentView triggers
        // onContentChanged, which reads mDBStore and mUserStore straight away; the reverse order
        // would touch uninitialized lateinit properties.
        component().inject(this)
        setContentView(R.layout.activity_setting)
    }

    /**
     * All view lookup and listener wiring happens here, so it runs whenever the content view is
     * set.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tvTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        tvTitle.text = getString(R.string.setting)

        val tvAbout = findViewById<TextView>(R.id.tv_about_us)
        tvAbout.setOnClickListener {
            BrowserActivity.start(this, WebUrlPath.rulesAbout(), getString(R.string.about_us))
        }

        val tvEditPassword = findViewById<TextView>(R.id.tv_edit_password)
        tvEditPassword.setOnClickListener {
            EditPasswordActivity.start(this)
        }
        val layoutEditMobile = findViewById<RelativeLayout>(R.id.layout_edit_moile)
        layoutEditMobile.setOnClickListener {
            EditMobileActivity.start(this)
        }

        val notifySwitch = findViewById<SwitchCompat>(R.id.switch_notify)
        // The switch is seeded from the stored flag before any listener is attached, so this first
        // assignment does not write back to DBStore.
        notifySwitch.isChecked = mDBStore.getNotify()

        // From here on every user toggle is written straight to DBStore.
        notifySwitch.setOnCheckedChangeListener { _, isChecked ->
            mDBStore.setNotify(isChecked)
        }

        val tvLogout = findViewById<TextView>(R.id.tv_logout)
        tvLogout.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(R.string.dialog_logout_message)
            // On confirm, the stored user is cleared first, then the account-changed broadcast
            // goes out, checkAccess runs against the now empty store, and the screen closes.
            dialog.setPositiveButton(R.string.confirm) { _, _ ->
                mUserStore.clear()
                val intent = Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
                sendBroadcast(intent)
                mUserStore.checkAccess()
                finish()
            }
            // Cancel only dismisses the dialog.
            dialog.setNegativeButton(R.string.cancel) { _, _ ->

            }
            dialog.create().show()

        }

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "1.1.3"

        val tvDebug = findViewById<TextView>(R.id.tv_debug)
        tvDebug.visibility = View.GONE
        tvDebug.setOnClickListener(EnvChooseListener(this, resources.getStringArray(R.array.env_names), PreferenceManager.getDefaultSharedPreferences(this)))

        val mobileTv = findViewById<TextView>(R.id.tv_mobile)
        // getUser may return null, in which case the phone text is set to null and the view shows
        // nothing.
        val user = mUserStore.getUser()
        mobileTv.text = user?.phone

        // Either directory may be null (externalCacheDir is null when external storage is
        // unavailable); getDirSize counts null as 0.
        val cacheSize = getDirSize(cacheDir) + getDirSize(externalCacheDir)
        val tvCache = findViewById<TextView>(R.id.tv_cache)
        // Bytes become megabytes as a double, e.g. 3,145,728 bytes gives 3.0 for the text_size_m
        // format.
        tvCache.text = getString(R.string.text_size_m, (cacheSize.toDouble()) / (1024 * 1024))

        val layoutClearCache = findViewById<RelativeLayout>(R.id.layout_clear_cache)
        layoutClearCache.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle("清理缓存")
            dialog.setMessage("确认要清理缓存吗？")
            dialog.setPositiveButton(R.string.confirm, { _, _ ->
                //clear cache
                clearCache()
            })
            dialog.setNegativeButton(R.string.cancel, null)
            dialog.create().show()
        }

    }

    /**
     * doOnSubscribe shows the progress bar before the deletes start; doOnTerminate fires on
     * completion or error, hides the bar, shows a toast and sets the text to 0.0 without measuring
     * the directories again.
     */
    private fun clearCache() {
        ObservableUtils(this)
                .getBasic(ObservableUtils.ObservableListener({
                    deleteDir(cacheDir)
                    deleteDir(externalCacheDir)
                }))
                .doOnSubscribe {
                    val progressbar = findViewById<ProgressBar>(R.id.progressbar)
                    progressbar.visibility = View.VISIBLE
                }
                .doOnTerminate {
                    Toasts.show("清除成功")
                    val progressbar = findViewById<ProgressBar>(R.id.progressbar)
                    progressbar.visibility = View.GONE
                    val tvCache = findViewById<TextView>(R.id.tv_cache)
                    tvCache.text = getString(R.string.text_size_m, 0.0)
                }
                .subscribe()
    }

    /**
     * Returns 0 for null or non-directory input. Each file adds its length, and each subdirectory
     * adds its own entry length plus a recursive sum of its contents, e.g. a 100-byte file plus a
     * subdirectory of entry length 4096 holding a 50-byte file gives 4246.
     */
    private fun getDirSize(dir: File?): Long {
        if (dir == null) {
            return 0
        }
        if (!dir.isDirectory) {
            return 0
        }
        var dirSize: Long = 0
        val files = dir.listFiles()
        for (file in files) {
            if (file.isFile) {
                dirSize += file.length()
            } else if (file.isDirectory) {
                dirSize += file.length()
                dirSize += getDirSize(file) // 递归调用继续统计
            }
        }
        return dirSize
    }

    /**
     * Empties the directory depth-first, deleting subdirectories only after recursion has emptied
     * them, since File.delete cannot remove a non-empty directory. The top directory itself is
     * kept, and delete results are ignored.
     */
    private fun deleteDir(dir: File?) {
        if (dir == null) {
            return
        }
        if (!dir.isDirectory) {
            return
        }
        val files = dir.listFiles()
        for (file in files) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                deleteDir(file) // 递归
                file.delete()
            }
        }
    }

    /**
     * The phone is read again on every resume, so a number changed on another screen shows on
     * return.
     */
    override fun onResume() {
        super.onResume()
        val mobileTv = findViewById<TextView>(R.id.tv_mobile)
        val user = mUserStore.getUser()
        mobileTv.text = user?.phone
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
