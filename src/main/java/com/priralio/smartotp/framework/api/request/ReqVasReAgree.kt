/*
 * Pairs the vasCd string with the VasTerm list for re-agreement.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.vo.term.VasTerm

data class ReqVasReAgree(
    val vasCd: String,
    val serviceTerms: List<VasTerm>
)
