package com.veldezo.youxi.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions. requestPermission asks the system, or, when an earlier request was
 * refused, runs the rationale instead (the callers tell the user to grant it in Settings).
 */
object PermissionUtils {
    fun checkPermission(context: Context?, permission: String): Boolean =
            context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, rationale: Runnable) {
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) rationale.run()
        else ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun requestPermission(activity: Activity, permission: String, requestCode: Int, rationale: Runnable) =
            requestPermission(activity, arrayOf(permission), requestCode, rationale)

    fun requestPermission(fragment: Fragment, permissions: Array<String>, requestCode: Int, rationale: Runnable) {
        if (permissions.any { fragment.shouldShowRequestPermissionRationale(it) }) rationale.run()
        else fragment.requestPermissions(permissions, requestCode)
    }
}
