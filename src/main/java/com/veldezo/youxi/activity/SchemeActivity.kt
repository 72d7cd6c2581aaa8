/*
 * Turns an incoming link into an in-app screen and then closes itself. onCreate checks the link's
 * host and scheme against UriUtils. Matching links go to handleInnerScheme, which picks a target
 * from the last path segment. All other links go to enterBrowser, which opens MainActivity. Both
 * paths launch the same way. When the "inner" extra is set, they start the activity directly.
 * Otherwise they build a back stack with TaskStackBuilder, so Back leads to the target's declared
 * parent screens instead of out of the app.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.TaskStackBuilder

import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.utils.ActivityUtils
import com.veldezo.youxi.utils.UriUtils

/**
 * Finishes at the end of onCreate in every case, so it never stays on the back stack.
 */
class SchemeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SchemeActivity::class.java))
        }
    }

    /**
     * Read lazily, so the intent is only inspected once onCreate runs.
     */
    private val mUri by lazy { intent.data }
    /**
     * True when the link was raised from inside the app, which decides whether a synthetic parent
     * stack is built.
     */
    private val mFromInner by lazy { intent.getBooleanExtra("inner", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A start with no link has no scheme or host and goes to enterBrowser.
        val scheme = mUri?.scheme
        val host = mUri?.host
        if (UriUtils.SUPPORT_HOSTS.contains(host) && UriUtils.SUPPORT_VIEW_SCHEME.contains(scheme)) {
            handleInnerScheme(mUri)
        } else {
            enterBrowser(mUri)
        }
        // Runs after the launch has been dispatched, whichever branch was taken.
        finish()
    }

    private fun handleInnerScheme(uri: Uri) {
        val builder = TaskStackBuilder.create(this)
        val nextIntent = Intent()

        val uriStr = uri.toString()
        var lastValidIndex = uriStr.substringBefore("?").lastIndexOf("/")
        if (lastValidIndex == -1) {
            lastValidIndex = 0
        }
        var lastName = uriStr.substring(lastValidIndex)
        var param = ""
        val indexOfParam = uriStr.indexOf("?")
        if (indexOfParam != -1) {
            lastName = uriStr.substring(lastValidIndex, indexOfParam)
            param = uriStr.substring(indexOfParam)
        }
        // Falls back to MainActivity through enterBrowser when no name remains before the query.
        if (lastName.isEmpty()) {
            val newUri = Uri.parse("https://h5.shop.example$lastName")
            enterBrowser(newUri)
            return
        }
        val key = lastName.substring(1)
        // Any parse error inside the branches lands in the catch and opens MainActivity. For
        // example, a link with no "?" leaves param empty, and split("=")[1] on it throws.
        try {
            when(key) {
                "packet" -> {
                    // e.g. /packet?id=<task id>
                    val detailId = param.split("=")[1].substringBefore("&")
                    if (detailId.isNotEmpty()) {
                        nextIntent.setClass(this, RedPacketDetailActivity::class.java)
                        val task = TaskModel().apply {
                            id = detailId
                        }
                        nextIntent.putExtra("KEY_DATA", task)
                    } else {
                        nextIntent.setClass(this, MainActivity::class.java)
                        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                "profit" -> {
                    // e.g. /profit?<key>=<value>
                    val dateSt = param.split("=")[1].substringBefore("&")
                    if (dateSt.isNotEmpty()) {
                        nextIntent.setClass(this, MainActivity::class.java)
                        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        nextIntent.putExtra("profit", dateSt)
                    } else {
                        nextIntent.setClass(this, MainActivity::class.java)
                        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                else -> {
                    nextIntent.setClass(this, MainActivity::class.java)
                    nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            }
        } catch (ignore: Exception) {
            nextIntent.setClass(this, MainActivity::class.java)
            nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Inside the app the current task already holds the parent screens, so a plain start is
        // used.
        if (mFromInner) {
            ActivityUtils.startActivity(this, nextIntent, null)
        } else {
            builder.addNextIntentWithParentStack(nextIntent)
            builder.startActivities()
        }
    }

    private fun enterBrowser(uri: Uri?) {
        val builder = TaskStackBuilder.create(this)
        val nextIntent = Intent()
        nextIntent.setClass(this, MainActivity::class.java)
        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (mFromInner) {
            ActivityUtils.startActivity(this, nextIntent, null)
        } else {
            builder.addNextIntentWithParentStack(nextIntent)
            builder.startActivities()
        }
    }
}
