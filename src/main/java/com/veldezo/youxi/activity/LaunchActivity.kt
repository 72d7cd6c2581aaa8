/*
 * Splash screen that registers itself in ActivityStackUtils under "TYPE_LAUNCH" and, one second
 * after its layout is set, opens either the guide pages or MainActivity depending on a stored
 * guide version. It unregisters on destroy and ignores back presses during the wait.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager

import com.veldezo.youxi.R
import com.veldezo.youxi.utils.ActivityStackUtils

class LaunchActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LaunchActivity::class.java))
        }
    }

    private val MESSAGE_FINISH = 2

    /**
     * Bound to the main looper, so finish() runs on the UI thread when a MESSAGE_FINISH message
     * arrives.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_FINISH) {
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackUtils.add("TYPE_LAUNCH", this)
        setContentView(R.layout.activity_launch)
    }

    override fun onContentChanged() {
        super.onContentChanged()

        // mHandler runs on the main looper, so navigation happens on the UI thread after 1000 ms,
        // unless onDestroy has removed it first.
        mHandler.postDelayed({
            enterMainActivity()
        }, 1000L)
    }

    private fun enterMainActivity() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Show the guide pages once per guide version
        if (prefs.getInt(GuidePageActivity.KEY_GUIDE_VERSION, 0) < GuidePageActivity.GUIDE_VERSION) {
            // A fresh install reads the default 0 and sees the guide; writing the value before
            // starting the guide means later launches go straight to MainActivity.
            prefs.edit().putInt(GuidePageActivity.KEY_GUIDE_VERSION, GuidePageActivity.GUIDE_VERSION).apply()
            GuidePageActivity.start(this)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        ActivityStackUtils.remove("TYPE_LAUNCH", this)
    }

    // Back is ignored on the launch screen
    override fun onBackPressed() {
    }
}
