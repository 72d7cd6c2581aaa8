package com.veldezo.youxi.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * Short toasts without a context argument; the App sets the context once with init.
 */
@SuppressLint("StaticFieldLeak")
object Toasts {
    private lateinit var sContext: Context

    @JvmStatic
    fun init(context: Context) {
        sContext = context.applicationContext
    }

    @JvmStatic
    fun show(message: String?) {
        Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show()
    }
}
