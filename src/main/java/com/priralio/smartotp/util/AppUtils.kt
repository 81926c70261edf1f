package com.priralio.smartotp.util

import android.content.Context
import android.os.Build

/**
 * 설치된 앱 버전 정보
 */
object AppUtils {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    @JvmStatic
    fun getCurrentAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Compares dot-separated versions part by part, numerically when both parts are numbers;
     * a missing part counts as "0". A positive result means a is the newer one.
     */
    @JvmStatic
    fun compareVersions(a: String, b: String): Int {
        val pa = a.trim().split(".")
        val pb = b.trim().split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i) ?: "0"
            val y = pb.getOrNull(i) ?: "0"
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }
}
