/*
 * Starts an activity through ActivityCompat, which passes the options bundle on where the platform
 * supports it and ignores it otherwise.
 */
package com.veldezo.youxi.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat

object ActivityUtils {
    fun startActivity(activity: Activity, intent: Intent, options: Bundle?) =
            ActivityCompat.startActivity(activity, intent, options)
}
