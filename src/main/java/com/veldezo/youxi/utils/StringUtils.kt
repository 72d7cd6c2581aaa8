package com.veldezo.youxi.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StringUtils {
    /**
     * Formats epoch seconds as "yyyy-MM-dd HH:mm" in the device time zone.
     */
    fun getTime(seconds: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(seconds * 1000))

    /**
     * Only ASCII letters and digits.
     */
    fun isLetterDigit(str: String): Boolean = str.matches(Regex("[a-zA-Z0-9]+"))

    /**
     * A plain decimal number such as "12" or "0.50".
     */
    fun isNumber(str: String?): Boolean = str != null && str.matches(Regex("-?\\d+(\\.\\d+)?"))
}
