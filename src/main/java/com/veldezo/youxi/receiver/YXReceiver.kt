package com.veldezo.youxi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Forwards the app's broadcasts (account changed, user info changed, WeChat login) to a screen,
 * which registers it with registerReceiver for the actions it wants.
 */
class YXReceiver(private val listener: OnReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        listener.onAction(intent?.action, intent)
    }

    interface OnReceiverListener {
        fun onAction(action: String?, intent: Intent?)
    }
}
