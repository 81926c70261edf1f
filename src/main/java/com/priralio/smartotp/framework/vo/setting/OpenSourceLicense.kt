/*
 * Immutable record of a title, version and contents, all non-null strings.
 */
package com.priralio.smartotp.framework.vo.setting

data class OpenSourceLicense(
    val title: String,
    val version: String,
    val contents: String
)
