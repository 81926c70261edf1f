package com.priralio.smartotp.util

import android.util.Log

/**
 * 로그캣 출력 확장 함수: 받는 쪽이 메시지면 태그를 인자로(없으면 기본 태그), 받는 쪽이 태그면 메시지를 인자나 블록으로 받는다.
 */
private const val DEFAULT_TAG = "SmartOTP"

/** Message receiver, tag argument. */
fun String.logI(tag: String) { Log.i(tag, this) }
fun String.d(tag: String = DEFAULT_TAG) { Log.d(tag, this) }
fun String.i(tag: String = DEFAULT_TAG) { Log.i(tag, this) }

/** Tag receiver, message argument; [e] without a message logs the receiver as the message. */
fun String.logD(msg: String) { Log.d(this, msg) }
fun String.w(msg: String) { Log.w(this, msg) }
fun String.e(msg: String? = null) { if (msg == null) Log.e(DEFAULT_TAG, this) else Log.e(this, msg) }

/** Tag receiver, message block. */
inline fun String.logD(msg: () -> String) { Log.d(this, msg()) }
inline fun String.logI(msg: () -> String) { Log.i(this, msg()) }
inline fun String.v(msg: () -> String) { Log.v(this, msg()) }
inline fun String.elog(msg: () -> String) { Log.e(this, msg()) }

/** Message receiver, default tag. */
fun String.log() { Log.d(DEFAULT_TAG, this) }
fun String.logd() { Log.d(DEFAULT_TAG, this) }
fun String.logger() { Log.d(DEFAULT_TAG, this) }
fun String.dbg() { Log.d(DEFAULT_TAG, this) }
fun String.generateLog() { Log.d(DEFAULT_TAG, this) }
fun String.toLGUHVlog() { Log.d(DEFAULT_TAG, this) }
fun String.printLogD() { Log.d(DEFAULT_TAG, this) }
fun String.printLogW() { Log.w(DEFAULT_TAG, this) }
fun String.printLogE() { Log.e(DEFAULT_TAG, this) }

fun dLog(tag: String, msg: String) { Log.d(tag, msg) }
@JvmName("logD2") fun logD(tag: String, msg: String) { Log.d(tag, msg) }
fun logd(tag: String, msg: String) { Log.d(tag, msg) }
fun logDebug(tag: String, msg: String) { Log.d(tag, msg) }
fun logDebug(msg: () -> String) { Log.d(DEFAULT_TAG, msg()) }
fun logv(msg: () -> String) { Log.v(DEFAULT_TAG, msg()) }

object Logger {
    @JvmStatic
    fun d(msg: String, tag: String) { Log.d(tag, msg) }

    inline fun d(msg: () -> String) { Log.d("Logger", msg()) }
}
