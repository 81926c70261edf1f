/*
 * Builds a cold flow for one VAS code and its mandatory terms, and it emits one pair: the code,
 * and whether the join succeeded. If any mandatory term is unagreed, it emits false with no
 * network call. Otherwise it requests the external service info and reads the stored info from
 * dataManager. It joins as a free user only when the user type is NONE. Nothing runs until the
 * flow is collected.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.externalSvcJoin
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqExternalSvcJoin
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.vo.term.VasTerm
import kotlinx.coroutines.flow.flow

/**
 * VasCD와 필수약관 쌍을 이용해 부가서비스에 동의하는 Flow를 반환
 * @param entry: Map.Entry<String, List<VasTerm>> - MAP으로 이루어진 필수 약관 동의 쌍
 */
internal fun IntroServiceJoinSmsAuthViewModel.vasTermsAgreeFlow(entry: Map.Entry<String, List<VasTerm>>) =
    flow {
        if (hasUnagreedMandatoryTerms(entry.value)) {
            emit(Pair(entry.key, false))
        } else {
            //  외부부과 서비스 정보 조회
            ApiManager.getExternalSvcInfo(application, ReqGetExternalSvcInfo(entry.key))
            // The request's return value above is not used; the user type comes from dataManager,
            // looked up by the same VAS code.
            val serviceInfo = dataManager.getExternalSvcInfo(entry.key)

            // A null serviceInfo, or any user type other than NONE, gives false without a join
            // attempt.
            val vasJoinResult = if (serviceInfo?.userType == ExternalServiceUserType.NONE) {
                //  외부부과 서비스 가입하기
                val vasJoinReq = ReqExternalSvcJoin(
                    entry.key,               //  vasCd
                    ExternalServiceUserType.FREE,   //  userType = Free(무료)
                    entry.value,
                )
                val vasJoinResult = ApiManager.externalSvcJoin(application, vasJoinReq)
                (ResultCode.SUCCESS == vasJoinResult.resultCode)
            } else {
                false
            }

            // true only when the join call returned SUCCESS.
            emit(Pair(entry.key, vasJoinResult))
        }
    }
