/*
 * Pairs verify history items with a count that this class does not check against the list's size.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyHistory

data class ResGetMdlsVerifyHistory (
    val verifyHistoryListSize : Int,
    val verifyHistoryList : List<GetVerifyHistory.ResGetVerifyHistory.VerifyHistoryItem>
)
