package com.veldezo.youxi.utils

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes.
 */
object MD5 {
    fun getString(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it) }
}
