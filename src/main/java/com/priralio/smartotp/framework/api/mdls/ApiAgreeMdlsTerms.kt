/*
 * Sends the user's mobile driver's licence term agreements to the server and stores the service id
 * and device identifier it returns. onProcess checks the request and calls ApiManager.initWBC. On
 * a re-agreement it also reads the stored service id and uuid. It then builds the request from
 * dataManager and buildMdlsAgreeList, awaits the network call, validates the response and writes
 * svcId and uuid back before removing the temporary copies. Every failure returns early with an
 * error code and description, and only a full pass returns SUCCESS.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.util.e
import android.content.Context
import android.util.Log

import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.SetMdlsTermsAgreeYn
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm

/**
 * 모바일 운전면허증 약관 동의
 *
 * @param context Context
 */
class ApiAgreeMdlsTerms(context: Context?) : ApiMdlsTask<Any, Unit>(context) {

    /**
     * 모바일 약관 동의 요청 데이터
     *
     * @param isReAgree 재동의 여부
     * @param termsList 동의할 모바일 신분증 서비스 약관 목록
     */
    data class Request(
        val isReAgree: Boolean,
        val termsList: List<MdlsTerm>,
    )

    /**
     * [MdlsTerm]으로 부터 하나의 [이용약관 동의 변경] 요청에 사용된 약관 동의 여부 목록으로 변경 한다
     *
     * @param mdlsTerms 약관 동의 여부를 포함한 모바일 신분증 이용약관 데이터 목록
     * @return 변환된 이용약관 요청 데이터 목록
     */
    private fun buildMdlsAgreeList(mdlsTerms: List<MdlsTerm>): List<SetMdlsTermsAgreeYn.ReqSetMdlsTermsAgreeYn.MdlsTermsAgree> =
        mutableListOf<SetMdlsTermsAgreeYn.ReqSetMdlsTermsAgreeYn.MdlsTermsAgree>().apply {

            /**
             * Each term is converted on its own. Any exception while building a term, such as from
             * converting seq, is logged and that term is dropped, so the list sent can be shorter
             * than termsList. An empty input yields an empty list.
             */
            mdlsTerms.forEach { mdlsTerm ->
                runCatching {
                    SetMdlsTermsAgreeYn.ReqSetMdlsTermsAgreeYn.MdlsTermsAgree(
                        termSeq = mdlsTerm.seq.toInt(),
                        termType = mdlsTerm.type,
                        termVersion = mdlsTerm.version,
                        termAgreeYn = when (mdlsTerm.isAgree) {
                            // The when has no else branch, so isAgree is a non-null Boolean and
                            // always maps to "Y" or "N".
                            true -> "Y"
                            false -> "N"
                        },
                    )
                }.onSuccess { mdlsTermsAgree ->
                    add(mdlsTermsAgree)
                }.onFailure { throwable ->
                    TAG.e(Log.getStackTraceString(throwable))
                }
            }
        }


    companion object {
        /**
         * The class's simple name, used for error logging and returned by tag.
         */
        val TAG = ApiAgreeMdlsTerms::class.java.simpleName
    }


    /**
     * {@inheritDoc}
     */
    override val tag: String get() = TAG


    /**
     * {@inheritDoc}
     */
    override val sendLogIdentity: String get() = "API_AGREE_MDLS_TERMS"


    /**
     * {@inheritDoc}
     */
    override suspend fun onProcess(): Result<Unit> {
        // A null request returns ERROR_INVALID_API_PARAMS before any storage or network work is
        // done.
        val body = (request as Request?) ?: run {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, description = "요청 데이터가 없습니다.")
        }

        // 서비스 아이템 보호화 공간 초기화
        run {
            // This call must succeed before the WBCDataFunc reads and writes below. A failure is
            // passed on as ERROR with the init result's description.
            val initResult = ApiManager.initWBC(context)
            // 상태 검사
            if (initResult.resultCode != ResultCode.SUCCESS) {
                return Result(ResultCode.ERROR, null, description = initResult.description)
            }
        }

        // 서비스 아이디 및 단말인 구분자 복호화
        val (serviceId, uuid) = body.run {
            when (isReAgree) {
                // When isReAgree is false, empty strings are sent as svcId and uuid, and nothing
                // stored is read.
                false -> Pair("", "")
                true -> {
                    // Each get yields a success flag and the text. A failed decryption and a null
                    // or empty value are reported with separate messages, and the uuid is read
                    // only after the service id passes both checks.
                    val (decryptServiceIdResult, serviceIdText) = WBCDataFunc.ServiceID.get(context)
                    // 상태 검사
                    if (!decryptServiceIdResult) {
                        return Result(ResultCode.ERROR, null, description = "서비스 아이디 복호화에 실패하였습니다.")
                    }
                    if (serviceIdText.isNullOrEmpty()) {
                        return Result(ResultCode.ERROR, null, description = "서비스 아이디가 유효하지 않습니다.")
                    }

                    val (decryptUUIDResult, uuidText) = WBCDataFunc.Uuid.get(context)
                    // 상태 검사
                    if (!decryptUUIDResult) {
                        return Result(ResultCode.ERROR, null, description = "단말 구분자 복호화에 실패하였습니다.")
                    }
                    if (uuidText.isNullOrEmpty()) {
                        return Result(ResultCode.ERROR, null, description = "단말 구분자가 유효하지 않습니다.")
                    }

                    Pair(serviceIdText, uuidText)
                }
            }
        }

        // 네트워크 요청 값
        val networkRequest = SetMdlsTermsAgreeYn().apply {
            // The request combines the user fields from dataManager, the ids chosen above and the
            // converted term list.
            this.request = SetMdlsTermsAgreeYn.ReqSetMdlsTermsAgreeYn(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                svcId = serviceId,
                uuid = uuid,
                termsAgreeList = buildMdlsAgreeList(body.termsList),
            )
        }

        // 네트워크 호출
        when (val httpResult = requestNetworkByDeferred(networkRequest).await()) {
            // 정상
            is ApiInternalNetworkOnResponse -> {
                // 상태 검사
                if (networkRequest.isSuccessStatus().not()) {
                    // A response that arrived but fails isSuccessStatus becomes NETWORK_API_ERROR.
                    // It carries the server's description, or an empty string when there is no
                    // response object.
                    return Result(
                        resultCode = ResultCode.NETWORK_API_ERROR,
                        null,
                        description = networkRequest.response?.description ?: ""
                    )
                }
            }
            // 비정상
            is ApiInternalNetworkFailureResult -> {
                // Transport failures keep their own resultCode. An empty description is replaced
                // by a fixed agreement-failure message.
                return Result(
                    resultCode = httpResult.resultCode,
                    null,
                    description = if (httpResult.description.isNotEmpty()) {
                        httpResult.description
                    } else {
                        "모바일 운전면허증 약관 동의에 실패하였습니다."
                    }
                )
            }
        }

        // 서버 응답 확인
        val response = networkRequest.response
            ?.contents
            ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, description = "모바일 운전면허증 약관 동의 응답 데이터가 유효하지 않습니다.")

        // 상태 검사
        run {
            // Both ids must be non-empty before anything is stored, so a partial response leaves
            // the stored values unchanged. These checks are what keep the !! assertions below from
            // throwing.
            val svcId = response.svcId
            if (svcId.isNullOrEmpty()) {
                return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, description = "모바일 운전면허증 서비스 아이디가 유효하지 않습니다.")
            }

            val uUid = response.uuid
            if (uUid.isNullOrEmpty()) {
                return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, description = "모바일 운전면허증 단말 구분자가 유효하지 않습니다.")
            }
        }

        // 데이터 저장
        run {
            var isSuccess: Boolean
            response.also { contents ->
                // 서비스 아이디 저장
                isSuccess = WBCDataFunc.ServiceID.set(context, contents.svcId!!)
                // The service id is written before the uuid, so if the uuid write fails, the new
                // service id stays stored while ERROR is returned. The temporary values are
                // removed only after both writes succeed.
                if (!isSuccess) {
                    return Result(ResultCode.ERROR, null, description = "서비스 아이디 저장에 실패하였습니다.")
                }

                // 단말 구분자 저장
                isSuccess = WBCDataFunc.Uuid.set(context, contents.uuid!!)
                if (!isSuccess) {
                    return Result(ResultCode.ERROR, null, description = "단말 구분자 저장에 실패하였습니다.")
                }

                // 임시 서비스 아이디 삭제
                WBCDataFunc.TempServiceID.remove(context)

                // 임시 단말 고유 삭제
                WBCDataFunc.TempUuid.remove(context)
            }
        }

        // The Unit result carries no data; success means the server's ids are now stored.
        return Result(ResultCode.SUCCESS)
    }
}
