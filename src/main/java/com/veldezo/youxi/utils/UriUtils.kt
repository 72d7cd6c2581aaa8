package com.veldezo.youxi.utils

import android.net.Uri

/**
 * Turns stored links into Uris (adding https where the scheme is missing, e.g. "//img..." or
 * "img.example/a.png") and names the links SchemeActivity treats as the app's own.
 */
object UriUtils {
    @JvmField
    val SUPPORT_HOSTS = setOf(WebUrlPath.HOST)
    @JvmField
    val SUPPORT_VIEW_SCHEME = setOf("http", "https")

    @JvmStatic
    fun buildUriAppendWithScheme(url: String?): Uri? {
        if (url == null) return null
        val uri = Uri.parse(url)
        if (uri.scheme != null) return uri
        return Uri.parse(if (url.startsWith("//")) "https:$url" else "https://$url")
    }
}
