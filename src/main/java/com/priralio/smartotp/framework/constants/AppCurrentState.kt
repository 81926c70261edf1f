/*
 * App states that Gson maps to and from the code strings in each SerializedName annotation.
 */
package com.priralio.smartotp.framework.constants

import com.google.gson.annotations.SerializedName

enum class AppCurrentState{
    @SerializedName("RT1800")
    NORMAL,
    @SerializedName("RT1801")
    FIDO_AUTH_JOIN_REQUIRED,
    @SerializedName("RT1802")
    FIDO_AUTH,
    @SerializedName("RT1803")
    DEVICE_AUTH,
    @SerializedName("RT1804")
    USER_AUTH,
    @SerializedName("RT1805")
    MINANJI_AUTH,
    @SerializedName("RT1806")
    AUTHENTICATOR_REG_REQUIRED,
    @SerializedName("RT1807")
    CUSTOMER_CENTER_AUTH,
    @SerializedName("RT1808")
    OTP,

    @SerializedName("RU1903")
    AGREE_REQUIRED,

    /**
     * These constants have no SerializedName, so Gson matches them by their own constant names
     * instead.
     */
    AA02, AA03, AA04, AA05, AA06, AA07, AA08, AA09, CA09
}
