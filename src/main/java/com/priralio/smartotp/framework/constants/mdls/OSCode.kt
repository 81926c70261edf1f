/*
 * Gson reads and writes AOS and IOS as seven-digit codes.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 *  OS 종류 ( 1011 )
 */
enum class OSCode {
    @SerializedName("1011001") AOS,
    @SerializedName("1011002") IOS
}
