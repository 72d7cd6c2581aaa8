// Stand-in for the kuaiyou AdView SDK (not served): device and app facts that ConfigReportManager reads by reflection.
package com.kuaiyou.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

public class AdViewUtils {
    public static final String VERSION = "1.0";

    /** Screen size in pixels; portrait puts the shorter side first. */
    public static int[] getWidthAndHeight(Context context, boolean portrait) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int a = Math.min(dm.widthPixels, dm.heightPixels), b = Math.max(dm.widthPixels, dm.heightPixels);
        return portrait ? new int[]{a, b} : new int[]{b, a};
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDevOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevType() {
        return Build.MODEL;
    }
}
