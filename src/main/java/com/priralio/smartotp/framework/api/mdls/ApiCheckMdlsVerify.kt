/*
 * Checks whether a registered mobile driver's license is genuine by sending the holder's details
 * to the server and turning the encrypted reply into a Response. onProcess runs a fixed sequence:
 * it initialises WBC, reads the service ID and device UUID through WBCDataFunc, and picks either
 * the license in the request or the stored one. A public overload maps that license onto
 * VerifyUserData, and the private checkMdlsVerify validates it, sends a CheckMdlsVerify request
 * and awaits the reply. The service ID and UUID are used twice: they go into the request and they
 * are also the arguments for KISA decryption of the reply. Every failure comes back as a Result
 * with a code and a description, and none is thrown by these checks.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.google.gson.Gson
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.network.protocol.mdls.CheckMdlsVerify
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.framework.vo.ResEncryptedData
import com.priralio.smartotp.framework.vo.WBCMobileDriverLicense
import com.priralio.smartotp.kisa.KISAFunction

/**
 * 등록 운전면허 진위여부 확인
 *
 */
class ApiCheckMdlsVerify(context: Context?) : ApiMdlsTask<ApiCheckMdlsVerify.Request, ApiCheckMdlsVerify.Response>(context) {

    companion object {
        /**
         * The simple class name, returned by the tag override below.
         */
        val TAG: String = ApiCheckMdlsVerify::class.java.simpleName
    }

    override val tag: String get() = TAG

    /**
     * Returns ERROR_INVALID_API_PARAMS when no request is set. Otherwise each step must succeed
     * before the next runs, and the first failure returns at once with its own message.
     */
    override suspend fun onProcess(): Result<Response> {

        request?.let { request ->

            val resultInitWBC = ApiManager.initWBC(context)
            // initWBC runs before any WBCDataFunc read. A non-success code is passed straight
            // through with its description, but without a network status code.
            if (resultInitWBC.resultCode != ResultCode.SUCCESS) {
                return Result(resultInitWBC.resultCode, description = resultInitWBC.description)
            }

            // As used here, each WBCDataFunc getter returns a pair: first is the decryption
            // success flag and second is the value. A false flag and a null or empty value are
            // reported as separate errors.
            val resultServiceID = WBCDataFunc.ServiceID.get(context)

            // 서비스 아이디 복호화
            if (!resultServiceID.first) {

                return Result(ResultCode.ERROR, description = "서비스 아이디 복호화에 실패하였습니다.")

            } else {

                val serviceID = resultServiceID.second

                if (serviceID.isNullOrEmpty()) {
                    return Result(ResultCode.ERROR, description = "서비스 아이디가 유효하지 않습니다.")
                } else {

                    // 단말 구분자 복호화
                    val resultUuid = WBCDataFunc.Uuid.get(context)
                    if (!resultUuid.first) {

                        return Result(ResultCode.ERROR, description = "단말 구분자 복호화에 실패하였습니다.")

                    } else {

                        val uuid = resultUuid.second

                        if (uuid.isNullOrEmpty()) {
                            return Result(ResultCode.ERROR, description = "단말 구분자가 유효하지 않습니다.")
                        } else {

                            // The run block yields the network Result. Its return statements are
                            // non-local, so a failure to read the stored license exits onProcess
                            // directly instead of producing a value.
                            val network = run {
                                // A license in the request takes priority. Only when
                                // Request.license is null is the stored license decrypted and
                                // used.
                                if (request.license != null) {
                                    checkMdlsVerify(
                                        serviceID,
                                        uuid,
                                        request.license,
                                        request.agreJobCnsgnAgreAt,
                                        request.indvdlinfoColctUseAgreAt)
                                } else {

                                    val resultLicense = WBCDataFunc.License.get(context)

                                    if (!resultLicense.first) {
                                        return Result(ResultCode.ERROR, description = "운전면허증 정보 복호화에 실패하였습니다.")

                                    } else {
                                        val license = resultLicense.second
                                        if (license == null) {
                                            return Result(ResultCode.ERROR, description = "운전면허증 정보가 없습니다.")
                                        } else {
                                            // Kotlin picks the checkMdlsVerify overload that
                                            // matches the static type of the stored license value.
                                            checkMdlsVerify(
                                                serviceID,
                                                uuid,
                                                license,
                                                request.agreJobCnsgnAgreAt,
                                                request.indvdlinfoColctUseAgreAt)
                                        }
                                    }
                                }
                            }

                            // Destructured by position, so this line depends on Result's component
                            // order being code, apiResponse, description, status code.
                            val (resultCode, response, description, statusCode) = network

                            // 성공
                            if (resultCode == ResultCode.SUCCESS && response != null) {

                                return Result(ResultCode.SUCCESS, apiResponse = response)

                            } else {

                                // Also reached when the code is SUCCESS but apiResponse is null.
                                // In that case SUCCESS is returned with no response body.
                                return Result(resultCode, description = description, networkStatusCode = statusCode)

                            }
                        }
                    }
                }
            }
        }

        return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "요청 데이터가 없습니다.")
    }

    /**
     * Builds the verification data from a WBC-stored license. brthdy drops the first two
     * characters, so "19900101" becomes "900101"; a birth value shorter than two characters makes
     * substring throw. drvLcnsNo is the region code followed by the license number. For example,
     * "11" plus "1234567890" gives "111234567890" (12 chars), which passes the length check below.
     * reissuNo is the last character of the license number, and esntlNo is always sent empty.
     */
    protected suspend fun checkMdlsVerify(
        serviceId: String,
        uuId: String,
        license: WBCMobileDriverLicense,
        agreJobCnsgnAgreAt: String,
        indvdlinfoColctUseAgreAt: String
    ): Result<Response> {

        return checkMdlsVerify(
            serviceId = serviceId,
            uuId = uuId,
            agreJobCnsgnAgreAt = agreJobCnsgnAgreAt,
            indvdlinfoColctUseAgreAt = indvdlinfoColctUseAgreAt,
            verifyUserData = CheckMdlsVerify.ReqCheckMdlsVerify.VerifyUserData(
                nm = license.name,
                brthdy = license.birth.substring(2),
                drvLcnsNo = getRegionCode(license.correctedRegion) + license.licenseNumber,
                esntlNo = "",
                reissuNo = license.licenseNumber.takeLast(1),
                issuDe = license.issueDate
            )
        )
    }

    /**
     * Same field mapping as the WBCMobileDriverLicense overload, applied to a license passed in
     * the request.
     */
    protected suspend fun checkMdlsVerify(
        serviceId: String,
        uuId: String,
        license: MobileDriverLicense,
        agreJobCnsgnAgreAt: String,
        indvdlinfoColctUseAgreAt: String
    ): Result<Response> {

        return checkMdlsVerify(
            serviceId = serviceId,
            uuId = uuId,
            agreJobCnsgnAgreAt = agreJobCnsgnAgreAt,
            indvdlinfoColctUseAgreAt = indvdlinfoColctUseAgreAt,
            verifyUserData = CheckMdlsVerify.ReqCheckMdlsVerify.VerifyUserData(
                nm = license.name,
                brthdy = license.birth.substring(2),
                drvLcnsNo = getRegionCode(license.correctedRegion) + license.licenseNumber,
                esntlNo = "",
                reissuNo = license.licenseNumber.takeLast(1),
                issuDe = license.issueDate
            )
        )
    }

    /**
     * Validates the user data, sends the request, then decrypts and checks the reply. Outcomes map
     * as follows: a rejected status becomes NETWORK_API_ERROR, a transport failure keeps its own
     * code, a missing or malformed payload becomes NETWORK_INVALID_RESPONSE_DATA, and any truth
     * code the server delivers becomes SUCCESS.
     */
    private suspend fun checkMdlsVerify(
        serviceId: String,
        uuId: String,
        agreJobCnsgnAgreAt: String,
        indvdlinfoColctUseAgreAt: String,
        verifyUserData: CheckMdlsVerify.ReqCheckMdlsVerify.VerifyUserData
    ): Result<Response> {

        // 필수 인자체크
        run {
            // Trimming applies only to these checks; the untrimmed values are what get sent.
            verifyUserData.nm
                .trim()
                .let {
                    if (it.isEmpty()) {
                        return Result(
                            resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                            description = "유효하지않은 요청 데이터[이름]")
                    }
                }
        }

        run {
            verifyUserData.brthdy
                .trim()
                .let {
                    // Requires at least six characters after trimming, which matches the
                    // two-digit-year form the overloads produce.
                    if (it.length < 6) {
                        return Result(
                            resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                            description = "유효하지않은 요청 데이터[생년월일]")
                    }
                }
        }

        run {
            verifyUserData.drvLcnsNo
                .trim()
                .let {
                    // Requires at least 12 characters after trimming. With the mapping above, that
                    // is the region code length plus the license number length.
                    if (it.length < 12) {
                        return Result(
                            resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                            description = "유효하지않은 요청 데이터[운전면허번호]")
                    }
                }
        }

        val api = CheckMdlsVerify()

        // The app user ID and part index come from the inherited dataManager. The consent flags
        // are forwarded unchanged from the Request.
        api.request = CheckMdlsVerify.ReqCheckMdlsVerify(
            dataManager.getAppUserId(),
            dataManager.getAppUserPartIdx(),
            serviceId,
            uuId,
            agreJobCnsgnAgreAt,
            indvdlinfoColctUseAgreAt,
            verifyUserData
        )

        // Suspends until the network deferred completes. After that, api.response holds whatever
        // the protocol object received.
        val internalNetworkResult = requestNetworkByDeferred(api).await()

        // This is a statement, not an expression, so any other result subtype falls through to the
        // payload checks below.
        when (internalNetworkResult) {

            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // An HTTP-level response can still carry a non-success status. In that case the
                // server's description and status code are surfaced, with an empty description if
                // the response is null.
                if (!api.isSuccessStatus()) {
                    return Result(
                        resultCode = ResultCode.NETWORK_API_ERROR,
                        description = api.response?.description ?: "",
                        networkStatusCode = api.response?.statusCode)
                }
            }

            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {

                // A generic lookup-failure message replaces an empty failure description.
                return Result(
                    resultCode = internalNetworkResult.resultCode,
                    description = if ((internalNetworkResult.description.length > 0)) internalNetworkResult.description else "모바일 운전면허증 진위여부 조회 요청이 실패하였습니다.",
                    networkStatusCode = api.response?.statusCode)
            }
        }

        // A null response, contents or encryptedData skips this block and ends at the final
        // return. An empty encryptedData gives a null verifyLicenseData and ends at the "data가 없는"
        // return.
        api.response
            ?.contents
            ?.encryptedData
            ?.let { encryptedData ->

                val verifyLicenseData =
                    if (encryptedData.isNotEmpty()) {
                        // The ciphertext is decrypted with the service ID and UUID, and the
                        // plaintext JSON is parsed with Gson. Exceptions from decryption or
                        // parsing are not caught in this method.
                        Gson().fromJson(
                            KISAFunction.decryptByKisa(
                                encryptedData,
                                serviceId,
                                uuId
                            ),
                            CheckMdlsVerify.ResCheckMdlsVerify.VerifyLicenseData::class.java
                        )
                    } else {
                        null
                    }

                // 성공
                verifyLicenseData?.let {

                    // 진위확인 코드가 없으면 기타 오류로 처리
                    if (it.drvLcnseTruflsCnfirmCode == null) {
                        // A missing truth code is reported as ERROR_OTHER with every other field
                        // blank. The Result code is still SUCCESS, so callers must read
                        // drvLcnseTruflsCnfirmCode to learn the outcome.
                        return Result(
                            resultCode = ResultCode.SUCCESS,
                            apiResponse = Response(
                                drvLcnseTruflsCnfirmCode = CheckLicenseTruthCode.ERROR_OTHER,
                                drvLcnseTimestamp = "",
                                drvLcnsePhoto = "",
                                drvLcnseTyCode = "",
                                issuDe = "",
                                aptdPrsecBgnDe = "",
                                aptdPrsecEndDe = "",
                                gender = "",
                                esntlNo = ""
                            ),
                            description = ""
                        )
                    }

                    it.drvLcnseTruflsCnfirmCode
                        ?.let { confirmCode ->

                            when (confirmCode) {

                                // These negative outcomes return at once as SUCCESS with only the
                                // code filled in. Codes that reach the empty else branch go on to
                                // the field checks, so only those replies must carry full license
                                // data.
                                CheckLicenseTruthCode.INVALID_LICENSE_CANCEL,
                                CheckLicenseTruthCode.INVALID_LICENSE_SUSPEND,
                                CheckLicenseTruthCode.INVALID_LICENSE_USER_STATUS_CHANGED,
                                CheckLicenseTruthCode.NO_MATCHED_LICENSE_NUMBER,
                                CheckLicenseTruthCode.NO_MATCHED_LICENSE_ISSUE_DATE,
                                CheckLicenseTruthCode.NO_MATCHED_LICENSE_ESSENTIAL_CODE,
                                CheckLicenseTruthCode.COMPARE_FAILED_LICENSE_ESSENTIAL_CODE,
                                CheckLicenseTruthCode.NO_MATCHED_LICENSE_USER_NAME,
                                CheckLicenseTruthCode.NO_MATCHED_LICENSE_BIRTHDATE,
                                CheckLicenseTruthCode.LOST_LICENSE,
                                CheckLicenseTruthCode.REISSUANCE_LICENSE,
                                CheckLicenseTruthCode.ERROR_OTHER -> {

                                    return Result(
                                        resultCode = ResultCode.SUCCESS,
                                        apiResponse = Response(
                                            drvLcnseTruflsCnfirmCode = confirmCode,
                                            drvLcnseTimestamp = "",
                                            drvLcnsePhoto = "",
                                            drvLcnseTyCode = "",
                                            issuDe = "",
                                            aptdPrsecBgnDe = "",
                                            aptdPrsecEndDe = "",
                                            gender = "",
                                            esntlNo = ""
                                        ),
                                        description = ""
                                    )
                                }

                                else -> {

                                }
                            }
                        }

                    // Each check below rejects a null or empty field with
                    // NETWORK_INVALID_RESPONSE_DATA, in this fixed order, and the first missing
                    // field decides the message. drvLcnsePhoto is never checked and may come back
                    // blank.
                    it.drvLcnseTimestamp
                        .let { timestamp ->
                            if (timestamp.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[Timestamp]"
                                )
                            }
                        }

                    it.drvLcnseTyCode
                        .let { typeCode ->
                            if (typeCode.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[유형코드]")
                            }
                        }

                    it.issuDe
                        .let { issueDate ->
                            if (issueDate.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[발급일자]")
                            }
                        }

                    it.aptdPrsecBgnDe
                        .let { aptdBgnDate ->
                            if (aptdBgnDate.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[적성검사 시작일]")
                            }
                        }

                    it.aptdPrsecEndDe
                        .let { aptdEndDate ->
                            if (aptdEndDate.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[적성검사 종료일]")
                            }
                        }

                    it.gender
                        .let { gender ->
                            if (gender.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[성별 코드]")
                            }
                        }

                    it.esntlNo
                        .let { essentialNo ->
                            if (essentialNo.isNullOrEmpty()) {
                                return Result(
                                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                                    description = "유효하지않은 운전면허증 데이터[고유번호]")
                            }
                        }

                    // The !! cannot fail here because a null code already returned above. The
                    // Elvis fallbacks can only take effect for drvLcnsePhoto, since every other
                    // field was checked non-empty.
                    return Result(
                        resultCode = ResultCode.SUCCESS,
                        apiResponse = Response(
                            drvLcnseTruflsCnfirmCode = it.drvLcnseTruflsCnfirmCode!!,
                            drvLcnseTimestamp = it.drvLcnseTimestamp ?: "",
                            drvLcnsePhoto = it.drvLcnsePhoto ?: "",
                            drvLcnseTyCode = it.drvLcnseTyCode ?: "",
                            issuDe = it.issuDe ?: "",
                            aptdPrsecBgnDe = it.aptdPrsecBgnDe ?: "",
                            aptdPrsecEndDe = it.aptdPrsecEndDe ?: "",
                            gender = it.gender ?: "",
                            esntlNo = it.esntlNo ?: ""
                        ),
                        description = ""
                    )
                }

                // data가 없는
                return Result(
                    resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                    description = "모바일 운전면허증 진위여부 조회 응답 데이터가 유효하지 않습니다.")
            }

        return Result(
            resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
            description = "모바일 운전면허증 진위여부 조회 응답 데이터가 유효하지 않습니다.")
    }

    /**
     * Identity label this task supplies for send logging.
     */
    override val sendLogIdentity: String get() = "API_CHECK_MDLS_VERIFY"

    /**
     * ApiCheckMdlsVerify 요청 데이터
     */
    data class Request(
        val license: MobileDriverLicense?,
        val agreJobCnsgnAgreAt: String,
        val indvdlinfoColctUseAgreAt: String)

    /**
     * ApiCheckMdlsVerify 응답 데이터
     */
    data class Response(
        val drvLcnseTruflsCnfirmCode: CheckLicenseTruthCode,
        val drvLcnseTimestamp: String,
        val drvLcnsePhoto: String,
        val drvLcnseTyCode: String,
        val issuDe: String,
        val aptdPrsecBgnDe: String,
        val aptdPrsecEndDe: String,
        val gender: String,
        val esntlNo: String)
}
