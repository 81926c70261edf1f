/*
 * Update states that Gson reads and writes as the code string given in each constant's
 * SerializedName annotation.
 */
package com.priralio.smartotp.framework.constants

import com.google.gson.annotations.SerializedName

enum class AppUpdateState{
    @SerializedName("RU1900")
    NONE,
    @SerializedName("RU1901")
    MANDATORY,
    @SerializedName("RU1902")
    OPTIONAL,
    @SerializedName("RU1904")
    AUTH_UPDATE_MANDATORY,
    @SerializedName("RU1905")
    AUTH_UPDATE_OPTIONAL
}
