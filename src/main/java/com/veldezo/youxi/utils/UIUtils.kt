package com.veldezo.youxi.utils

import android.content.Context

object UIUtils {
    /**
     * Height of the system status bar in pixels, 0 when unknown.
     */
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
