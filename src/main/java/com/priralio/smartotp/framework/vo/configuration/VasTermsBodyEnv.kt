package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * 서비스 이용약관 - body
 */
data class VasTermsBodyEnv(
    @SerializedName("checkBoxColor")
    var checkBoxColor: TermsColorEnv = TermsColorEnv()
)
