package com.priralio.smartotp.util

import android.util.Log

/**
 * 로그캣 출력
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }
}
