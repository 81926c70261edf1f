package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * 약관 본문에서의 기타 정보를 갖고 있는 VAS
 *
 * checkBoxColor: 본문 체크박스의 컬러 정보
 * */
data class PassServiceTermsBodyEnv(
    @SerializedName("checkBoxColor")
    var checkBoxColor: TermsColorEnv = TermsColorEnv()
)
