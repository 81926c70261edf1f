/*
 * Base request body whose three ids Gson writes under these keys beside each subclass's own
 * fields.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.annotations.SerializedName

open class Request(
        @SerializedName("appUserId") val appUserId: String,
        @SerializedName("appUserPartIdx") val appUserPartIdx: String,
        @SerializedName("deviceId") val deviceId: String
)
