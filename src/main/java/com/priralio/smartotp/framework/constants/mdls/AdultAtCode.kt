/*
 * Gson maps each JSON code to ADULT or MINOR; strCode repeats that code.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

enum class AdultAtCode(val strCode: String) {
    @SerializedName("1007001") ADULT("1007001"),
    @SerializedName("1007002") MINOR("1007002")
}
