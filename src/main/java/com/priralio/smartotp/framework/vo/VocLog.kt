package com.priralio.smartotp.framework.vo

/**
 * Data class: two logs are equal when both id and message match.
 */
data class VocLog(
    val vocId: String,
    val vocMsg: String
)
