package com.priralio.smartotp.framework.vo

/**
 * Data class: two logs are equal when both id and message match.
 */
data class VocLog(
    val vocId: String,
    val vocMsg: String
) {
    companion object {
        /** Logcat output under [tag]; without a message, the tag alone marks the point reached. */
        @JvmStatic
        fun d(tag: String, msg: String = "") = com.priralio.smartotp.util.Logs.d(tag, msg)
    }
}
