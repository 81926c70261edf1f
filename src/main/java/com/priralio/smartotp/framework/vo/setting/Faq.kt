/*
 * Holds one item decoded by Gson, with each property bound to its JSON key through SerializedName.
 */
package com.priralio.smartotp.framework.vo.setting

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, so callers must handle null and parse text where they need
 * numbers.
 */
data class Faq(
    @SerializedName("regDt")
    val regDt: String?,
    @SerializedName("TOT_CNT")
    val totCnt: String?,
    @SerializedName("PAGE")
    val page: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("faqId")
    val faqId: String?,
    @SerializedName("content")
    val content: String?
)
