/*
 * Records a completed online mobile driver's license verification with the server and returns the
 * server's verification history id. onProcess runs its steps in a fixed order and returns at the
 * first one that fails: it checks the request and initialises the white-box store. It then reads
 * the service id, device UUID and license, and derives three adult flags from the license birth
 * date and the request's authCreationDate. Next it generates a hash and signs it with those flags,
 * sends the request and awaits the result. Each failure maps to a ResultCode plus an
 * AuthReportCode inside the response.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.generateMdlsHash
import com.priralio.smartotp.framework.api.getMdlsAuthSignature
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.constants.mdls.AdultAtCode
import com.priralio.smartotp.framework.constants.mdls.AuthReportCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.network.protocol.mdls.StoreVerifyOnlineData

class ApiStoreVerifyMdlsOnlineData(context: Context?)
    : ApiMdlsTask<ApiStoreVerifyMdlsOnlineData.ReqStoreVerifyMdlsOnlineData, ApiStoreVerifyMdlsOnlineData.ResStoreVerifyMdlsOnlineData>(context) {

    companion object {
        /**
         * Simple class name, returned through the tag property.
         */
        val TAG = ApiStoreVerifyMdlsOnlineData::class.java.simpleName
    }

    /**
     * Caller input; authCreationDate feeds both the age check and the signature, while the
     * remaining fields pass through to the network request.
     */
    data class ReqStoreVerifyMdlsOnlineData(
        val transactionId: String,
        val mdlsTransactionId: String,
        val authCreationDate: String,
        val verifyJobJode: VerifyJobCode,
        val authenticatorType: AuthenticatorType
    )

    /**
     * verifyHistoryId is empty in every failure result built here, and authReportCd is SUCCESS
     * only when the server returned a history id.
     */
    data class ResStoreVerifyMdlsOnlineData(
        val verifyHistoryId: String,
        val authReportCd: AuthReportCode
    )

    override val tag: String get() {
        return TAG
    }

    override suspend fun onProcess(): Result<ResStoreVerifyMdlsOnlineData> {
        // Request
        val request = request
        // A missing request is reported as ERROR_INVALID_API_PARAMS rather than a generic ERROR,
        // with FAIL_OTHER_ERROR as the report code.
        if(request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_OTHER_ERROR), "요청 데이터가 없습니다." )
        }

        // White Box
        val resBoolean = ApiManager.initWBC(context)
        // The white-box store must be initialised before any WBCDataFunc read below; on failure
        // its own code and description are returned with no response data.
        if(resBoolean.resultCode != ResultCode.SUCCESS) {
            return Result(resBoolean.resultCode, null, resBoolean.description)
        }

        // 서비스 아이디
        val res = WBCDataFunc.ServiceID.get(context)
        // get returns a pair of a success flag and a value; a failed read and an empty value are
        // separate checks with separate messages, but both report FAIL_NO_USER.
        val success = res.first
        val serviceId = res.second
        if (!success) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_USER), "서비스 아이디 복호화에 실패하였습니다.")
        }
        if (serviceId.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_USER), "서비스 아이디가 유효하지 않습니다.")
        }

        // UUID
        val resUuid = WBCDataFunc.Uuid.get(context)
        val uuidSuccess = resUuid.first
        val uuid = resUuid.second
        // Same two-step check as the service id; the UUID is sent to the server unchanged.
        if (!uuidSuccess) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_USER), "단말 구분자 복호화에 실패하였습니다.")
        }
        if (uuid.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_USER), "단말 구분자가 유효하지 않습니다.")
        }

        // License
        val resLicense = WBCDataFunc.License.get(context)
        val licenseSuccess = resLicense.first
        val license = resLicense.second
        if (!licenseSuccess) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_LICENSE), "운전면허증 정보 복호화에 실패하였습니다.")
        }
        // The license is required because its birth date drives the age check; only null is
        // rejected here, not empty fields.
        if (license == null) {
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_LICENSE), "운전면허증 정보가 없습니다.")
        }

        // MDLS 나이 체크
        val mdlsAdult = isAdult(license.birth, request.authCreationDate)
        // The same three flags go into the signature and, converted to AdultAtCode, into the
        // request, so both carry matching age claims.
        val (isMdlsAdult, isMdlsAdult18, isMdlsAdult19) = mdlsAdult

        // MDLS HASH 생성
        val resMdlsHash = ApiManager.generateMdlsHash(context, ApiGenerateMdlsHash.Request(null))
        // Hash generation must succeed with a value before signing and the request go ahead.
        if (resMdlsHash.resultCode != ResultCode.SUCCESS || resMdlsHash.apiResponse == null) {
            // A SUCCESS code alone is not enough: a null hash also aborts, because the signature
            // is built from this value.
            return Result(ResultCode.ERROR, ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_OTHER_ERROR), "MDLS 해시 생성에 실패하였습니다.")
        }
        val resMdlsHashValue = resMdlsHash.apiResponse ?: ""

        // MDLS 서명값 생성
        val mdlsAuthSignature = ApiManager.getMdlsAuthSignature(
            resMdlsHashValue,
            request.authCreationDate,
            isMdlsAdult,
            isMdlsAdult18,
            isMdlsAdult19
        )

        // MDLS 성인 여부 함수
        val convertToAdultAtCode: (Boolean) -> AdultAtCode = { if(it) AdultAtCode.ADULT else AdultAtCode.MINOR }

        // Network
        val networkApi = StoreVerifyOnlineData()
        // Arguments are positional and must follow the order the network request type expects.
        networkApi.request =
            StoreVerifyOnlineData.ReqStoreVerifyOnlineData(
                dataManager.getAppUserId(),
                dataManager.getAppUserPartIdx(),
                serviceId,
                uuid,
                when(request.authenticatorType) {
                    // This when has no else branch, so it compiles only while these three cases
                    // cover every AuthenticatorType.
                    AuthenticatorType.PIN -> PassAuthTypeCode.PIN
                    AuthenticatorType.FINGERPRINT -> PassAuthTypeCode.FINGERPRINT
                    AuthenticatorType.BIOMETRIC -> PassAuthTypeCode.BIOMETRIC
                },
                request.authCreationDate,
                convertToAdultAtCode(isMdlsAdult),
                convertToAdultAtCode(isMdlsAdult18),
                convertToAdultAtCode(isMdlsAdult19),
                mdlsAuthSignature,
                request.transactionId,
                request.mdlsTransactionId,
                request.verifyJobJode
            )

        val networkDeferred = requestNetworkByDeferred(networkApi)
        // await suspends until the network call finishes; a transport failure keeps the network
        // result code and uses a fixed message when its description is empty.
        when(val networkResult = networkDeferred.await()) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                return Result(
                    networkResult.resultCode,
                    ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_LICENSE),
                    networkResult.description.ifEmpty {
                        "모바일 운전면허증 비대면 인증 데이터 저장 요청이 실패하였습니다."
                    }
                )
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // A response arrived but its status is not success: the result carries
                // NETWORK_API_ERROR, no response data, and the server description or an empty
                // string.
                if (networkApi.isSuccessStatus()) {
                    // 정상 응답
                } else {
                    return Result(
                        ResultCode.NETWORK_API_ERROR,
                        null,
                        networkApi.response?.description ?: ""
                    )
                }
            }
        }

        // Response Network
        val resNetwork = networkApi.response?.contents?.mobileDrvLcnseVrifyHistId
        // Even after a successful status, a missing history id is treated as invalid response
        // data, not success.
        if (resNetwork != null) {
            return Result(
                ResultCode.SUCCESS, ResStoreVerifyMdlsOnlineData(
                    resNetwork,
                    AuthReportCode.SUCCESS
                )
            )
        } else {
            return Result(
                ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                ResStoreVerifyMdlsOnlineData("", AuthReportCode.FAIL_NO_LICENSE),
                "모바일 운전면허증 비대면 인증 데이터 저장 응답 데이터가 유효하지 않습니다."
            )
        }
    }

    /**
     * Fixed identity string for this API in send logs.
     */
    override val sendLogIdentity: String get() {
        return "API_STORE_VERIFY_MDLS_ONLINE_DATA"
    }
}
