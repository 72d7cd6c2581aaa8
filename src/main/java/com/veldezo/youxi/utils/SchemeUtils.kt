/*
 * Tells whether a package is installed by asking PackageManager for its info: a found package
 * gives true, NameNotFoundException gives false.
 */
package com.veldezo.youxi.utils

import android.content.Context
import android.content.pm.PackageManager

object SchemeUtils {
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
