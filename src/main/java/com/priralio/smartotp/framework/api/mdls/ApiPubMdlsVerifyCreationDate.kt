/*
 * Asks the server for the creation date of a mobile driver license verification and returns it as
 * a string. onProcess runs its steps in a fixed order: WBC initialisation, then obtaining the
 * service ID and the device UUID, then sending both with the app user's ID and index, then reading
 * authCreatDt from the response. The first failing step returns an error Result, so later steps
 * run only after earlier ones succeed.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.MdlsRequest
import com.priralio.smartotp.framework.network.protocol.mdls.PublishVerifyCreationDate

class ApiPubMdlsVerifyCreationDate(context: Context?) :
    ApiMdlsTask<MdlsRequest, ApiPubMdlsVerifyCreationDate.ResPubMdlsVerifyCreationDate>(context) {

    companion object {
        val TAG = ApiPubMdlsVerifyCreationDate::class.java.simpleName
    }

    /**
     * Holds authCreatDt exactly as the server sent it, without parsing or validating the date.
     */
    data class ResPubMdlsVerifyCreationDate(val creationDate: String)

    override val tag: String get() = TAG
    override val sendLogIdentity: String get() = "API_PUB_MDLS_VERIFY_CREATION_DATE"

    override suspend fun onProcess(): Result<ResPubMdlsVerifyCreationDate> {
        val initResult = ApiManager.initWBC(context)
        // A failed initialisation passes its own result code and description through unchanged.
        if (initResult.resultCode != ResultCode.SUCCESS) {
            return Result(initResult.resultCode, null, initResult.description)
        }

        // 서비스 아이디 복호화
        val (serviceIdCodeEncResult, serviceId) = WBCDataFunc.ServiceID.get(context)
        // The first element of the pair is a success flag. A true flag paired with a null or empty
        // value is still rejected by the next check.
        if (serviceIdCodeEncResult.not()) {
            return Result(ResultCode.ERROR, description = "서비스 아이디 복호화에 실패하였습니다.")
        }
        if (serviceId.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "서비스 아이디가 유효하지 않습니다.")
        }

        // 단말구분자 복호화
        val (UuidCodeEncResult, uuid) = WBCDataFunc.Uuid.get(context)
        if (UuidCodeEncResult.not()) {
            return Result(ResultCode.ERROR, description = "단말 구분자 복호화에 실패하였습니다.")
        }
        if (uuid.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "단말 구분자가 유효하지 않습니다.")
        }

        val reqCheckCreationDate =
            PublishVerifyCreationDate().apply {
                request = MdlsRequest(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    serviceId,
                    uuid
                )
            }
        // await suspends until the request finishes. A response with a non-success status returns
        // NETWORK_API_ERROR with the server's description, or an empty one. A failure result keeps
        // its own code and uses a fixed message when its description is empty.
        val appNwResult = requestNetworkByDeferred(reqCheckCreationDate).await()
        if (appNwResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {
            if (reqCheckCreationDate.isSuccessStatus().not()) {
                return  Result(ResultCode.NETWORK_API_ERROR, null, reqCheckCreationDate.response?.description.orEmpty())
            }
        } else if (appNwResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {
            val description = appNwResult.description.ifEmpty { "모바일 운전면허증 인증 생성 일시 요청이 실패하였습니다." }
            return Result(appNwResult.resultCode, description = description)
        }
        // The return inside let exits onProcess. If response, contents or authCreatDt is null,
        // control falls through to the invalid-data result below.
        reqCheckCreationDate.response?.contents?.authCreatDt?.let { creationDate ->
            return Result(ResultCode.SUCCESS, ResPubMdlsVerifyCreationDate(creationDate))
        }

        return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 인증 생성 일시 데이터가 유효하지 않습니다.")
    }
}
