package com.veldezo.youxi.utils

/**
 * Shared constants. DEFAULT_STRING is the preference default for a missing value: null, so a
 * logged-out store reads as logged out.
 */
object Consts {
    @JvmField
    val DEFAULT_STRING: String? = null
}
