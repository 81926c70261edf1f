/*
 * Gson maps a verification's request, complete or fail state to its code.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 검증 상태 ( 1013 )
 */
enum class VerifyStatusCode {
    @SerializedName("1013001") REQUEST,
    @SerializedName("1013002") COMPLETE,
    @SerializedName("1013003") FAIL
}
