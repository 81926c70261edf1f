/*
 * Holds a service code, a push on/off flag, optional marketing consents that default to null, and
 * a mutable request type.
 */
package com.priralio.smartotp.framework.api.request

data class ReqExternalSvcSetPushYn(
    val vasCd: String,
    val isPushYn: Boolean,
    val isMarketingPushAgreeYn: Boolean? = null,
    val isMarketingUseAgreeYn: Boolean? = null,
    var reqType: ReqType = ReqType.NORMAL_PUSH
)
