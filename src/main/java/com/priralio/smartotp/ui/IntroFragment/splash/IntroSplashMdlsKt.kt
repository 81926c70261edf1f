/*
 * Asks the server, within 5_000 ms, whether an online MDLS identity-check transaction is pending,
 * and maps the reply to AuthRequestInfo.MdlsIdentificationInfo. Null is returned when MDLS is
 * disabled, when the result code is not SUCCESS, when the body is missing, or when the time limit
 * runs out.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getVerifyMdlsOnlineTransaction
import com.priralio.smartotp.framework.api.isEnableMdls
import com.priralio.smartotp.framework.api.mdls.ApiGetVerifyMdlsOnlineTransaction
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo

import kotlinx.coroutines.withTimeoutOrNull

/* MDLS 신원확인 온라인 진행건 존재유무 확인 */
internal suspend fun IntroSplashV2Fragment.getOnlineVerifyTransaction(): AuthRequestInfo.MdlsIdentificationInfo? {
    return withTimeoutOrNull(5_000){
        ApiManager.run {
            val (isEnable,_) = isEnableMdls(context)
            // Leaves the whole timeout block with null, so the transaction lookup is never called
            // while MDLS is disabled.
            if(isEnable.not()) return@withTimeoutOrNull null

            val response = getVerifyMdlsOnlineTransaction(context)
            // A SUCCESS code alone is not enough; the body must also be non-null before its fields
            // are copied across.
            if(ResultCode.SUCCESS == response.resultCode && response.apiResponse != null) {
                AuthRequestInfo.MdlsIdentificationInfo(
                    cpTransactionId = response.apiResponse.cpTransactionId,
                    mdlsTransactionId = response.apiResponse.mdlsTransactionId,
                    agentName = response.apiResponse.agentName,
                    merchantName = response.apiResponse.merchantName,
                    branchName = response.apiResponse.branchName,
                    verifyJobJode = response.apiResponse.verifyJobJode
                )
            } else null
        }
    }
}
