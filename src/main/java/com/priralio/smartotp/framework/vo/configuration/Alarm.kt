package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * 얼럿창 정보를 갖고 있는 VAS
 *
 * activate: 얼럿창 활성화 ( 기본값은 항상 true )
 * */
class Alarm {
    /**
     * Gson builds Alarm through its no-arg constructor, so a missing key leaves activate true.
     */
    @SerializedName("activate")
    var activate: Boolean = true
}
