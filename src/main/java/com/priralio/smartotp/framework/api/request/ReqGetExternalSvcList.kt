package com.priralio.smartotp.framework.api.request

/**
 * Plain class with mutable flags; defaults are non-forced, personalized order.
 */
class ReqGetExternalSvcList {
    /**
     * 강제 요청 여부
     */
    var isForce = false

    /**
     * 개인화 순서 요청 여부
     */
    var isPersonalizedOrder = true
}
