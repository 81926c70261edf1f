/*
 * Gson-mapped container that nests the top, body and bottom sections of a terms configuration
 * under matching JSON keys.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * A section key missing from the JSON yields a default-built section.
 */
data class PassServiceTermsEnv(
    @SerializedName("top")
    var top : PassServiceTermsTopEnv = PassServiceTermsTopEnv(),

    @SerializedName("body")
    var body : PassServiceTermsBodyEnv = PassServiceTermsBodyEnv(),

    @SerializedName("bottom")
    var bottom : PassServiceTermsBottomEnv = PassServiceTermsBottomEnv(),
)
