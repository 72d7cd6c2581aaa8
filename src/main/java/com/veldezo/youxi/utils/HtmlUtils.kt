/*
 * Parses HTML into styled text, with the flag form of Html.fromHtml on Android N and later and the
 * one-argument form before.
 */
package com.veldezo.youxi.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {
    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(html)
}
