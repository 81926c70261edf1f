/*
 * Registers a mobile driver license and stores it on the device. onProcess runs one fixed
 * sequence: it disposes every key held by the shared wbc instance and reinitialises it, then reads
 * the stored service ID and device UUID. It has the server verify the license, issues a new key
 * and reads its public key, gets a license hash, and picks the authentication type from FIDO
 * state. It then sends the registration, and only after the server accepts it writes the license,
 * photo, service ID and UUID through WBCDataFunc. Any failing step returns an error Result at
 * once, so no later step runs.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.util.w
import android.content.Context
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkMdlsVerify
import com.priralio.smartotp.framework.api.generateMdlsHash
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.getWBCSerialNumber
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.api.wbc
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.network.protocol.mdls.RegistMdlsInfo
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.framework.vo.WBCMobileDriverLicense

/**
 * Runs as an ApiMdlsTask, so the request, context, dataManager, progress reporting and
 * requestNetworkByDeferred all come from the base task rather than this class.
 */
class ApiRegistMdls(context: Context?) :
    ApiMdlsTask<ApiRegistMdls.Request, ApiRegistMdls.Response>(
        context
    ) {

    companion object {

        val TAG: String = ApiRegistMdls::class.java.simpleName
    }

    /**
     * Fixed identifier this task reports to the base class for send logging, separate from the
     * class-name tag used for local log lines.
     */
    override val sendLogIdentity: String
        get() = "API_REGIST_MDLS"

    override val tag: String
        get() = TAG

    /**
     * The two consent flags are sent as "Y" or "N" strings. isRereg sends action "2" instead of
     * "1".
     */
    data class Request(
        val isRereg: Boolean,
        val mobileDriverLicense: MobileDriverLicense,
        var agreJobCnsgnAgreAt: Boolean,
        var indvdlinfoColctUseAgreAt: Boolean
    )

    /**
     * Returned on success and also on a rejected truth code, so a caller can read why a license
     * was refused even when the result code is ERROR.
     */
    data class Response(
        val checkLicenseTruthCode: CheckLicenseTruthCode
    )

    /**
     * Only the NORMAL-family codes listed here allow registration, and any other code, including
     * ones added later, falls to false. A false makes onProcess return ERROR but still carry the
     * code in its Response.
     */
    private fun isRegAbleLicense(code: CheckLicenseTruthCode): Boolean {
        TAG.w("isRegAbleLicense: $code")
        return when (code) {
            // 정상검증
            CheckLicenseTruthCode.NORMAL,
            CheckLicenseTruthCode.NORMAL_DELAY,             // 딜레이 정상
            CheckLicenseTruthCode.NORMAL_NO_ISSUE,          // 발급없음 정상
            CheckLicenseTruthCode.NORMAL_NO_PHOTO,          // 사진없음 정상
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_1,        // 적성시험기간1
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_1,     // 적성시험초과1
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_2,        // 적성시험기간2
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_TRAINING_NOT_COMP,    // 적성시험기간&교육미이수
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_2,                 // 적성시험초과2
            CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_COMP_TRAINING_NOT_COMP,      // 적성시험완료&교육미이수
            CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_1,              // 갱신기간1
            CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_1,           // 갱신초과1
            CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_2,              // 갱신기간2
            CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_TRAINING_NOT_COMP,          // 갱신기간&교육미이수
            CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_2,                       // 갱신초과2
            CheckLicenseTruthCode.NORMAL_TRAINING_NOT_COMP,                         // 교육미이수 정상
            -> true
            else -> false
        }
    }

    /**
     * Returns the first authenticator that is both main and registered. PIN qualifies at once,
     * while any other type also needs isDeviceEnrolled; otherwise the loop moves on. If nothing
     * qualifies, or the list is empty, the result stays PIN. Example: a registered main
     * FINGERPRINT with isDeviceEnrolled false is skipped, so PIN is returned.
     */
    fun getMainAuthenticator(resGetFidoState: ResGetFidoState) : AuthenticatorType {
        var mainAuthenticator = AuthenticatorType.PIN;
        val authenticators = resGetFidoState.authenticators
        for (authenticator in authenticators) {

            TAG.w("Authenticator : ${authenticator.authenticatorType}")
            TAG.w("isMainAuthenticator : ${authenticator.isMainAuthenticator}")
            TAG.w("isRegistered : ${authenticator.isRegistered}")
            TAG.w("isDeviceEnrolled : ${authenticator.isDeviceEnrolled}")

            if (!authenticator.isMainAuthenticator || !authenticator.isRegistered) continue
            if (AuthenticatorType.PIN == authenticator.authenticatorType) {
                mainAuthenticator = authenticator.authenticatorType
                break
            }
            if (authenticator.isDeviceEnrolled) {
                mainAuthenticator = authenticator.authenticatorType
                break
            }
        }

        TAG.w("mainAuthenticator : $mainAuthenticator")
        return mainAuthenticator
    }

    override suspend fun onProcess(): Result<Response> {
        // Without a request nothing is touched, including the stored wbc keys.
        val request = request ?: return Result(
            ResultCode.ERROR_INVALID_API_PARAMS,
            null,
            description = "요청 데이터가 없습니다."
        )

        // 기존발급 정보를 모두 dissue 한다. (Exception 고려)
        val initResult = ApiManager.initWBC(context)
        // The first init must succeed so that wbc holds the instance whose serial numbers are
        // disposed next.
        if (initResult.resultCode != ResultCode.SUCCESS) {
            return Result(ResultCode.ERROR, null, description = initResult.description)
        }
        // Each dissue runs inside runCatching, so one failing serial number neither aborts the
        // loop nor the registration. If wbc or its serial list is null, the loop is skipped.
        wbc?.let {
            it.serialNumbers?.let { serialNumbers ->
                for (serialNumber in serialNumbers) {
                    TAG.w("wbc dissue serialNumbers: $serialNumber")
                    runCatching {
                        it.dissue(serialNumber)
                    }
                }
            }
        }
        // Clears the shared reference after disposal. issue and getPublicKey further down read wbc
        // again after the second initWBC call.
        wbc = null

        val reInitResult = ApiManager.initWBC(context)
        if (reInitResult.resultCode != ResultCode.SUCCESS) {
            return Result(ResultCode.ERROR, null, description = reInitResult.description)
        }
        // run is inline, so the return inside it leaves onProcess itself with the error Result. A
        // failed read and an empty value get separate messages.
        val serviceId = run {
            val (isSuccess, serviceId) = WBCDataFunc.ServiceID.get(context)
            if (!isSuccess) return Result(
                ResultCode.ERROR,
                null,
                description = "서비스 아이디 복호화에 실패하였습니다."
            )
            if (serviceId.isNullOrEmpty()) return Result(
                ResultCode.ERROR,
                null,
                description = "서비스 아이디가 유효하지 않습니다."
            )
            // The isNullOrEmpty check above has already returned on null, which is what lets the
            // non-null assertion hold.
            serviceId!!
        }
        val uuid = run {
            val (isSuccess, uuid) = WBCDataFunc.Uuid.get(context)
            if (!isSuccess) return Result(ResultCode.ERROR, null, description = "단말 구분자 복호화에 실패하였습니다.")
            if (uuid.isNullOrEmpty()) return Result(
                ResultCode.ERROR,
                null,
                description = "단말 구분자가 유효하지 않습니다."
            )
            uuid!!
        }

        // The same "Y"/"N" pair is reused for the verify request and the registration request, so
        // both carry identical consent values.
        val (vau, vapi) = kotlin.run {
            val vau = if (request.agreJobCnsgnAgreAt) "Y" else "N"
            val vapi = if (request.indvdlinfoColctUseAgreAt) "Y" else "N"
            (vau to vapi)
        }

        // 면허검증
        onProgressChanged(
            1,
            context.getString(R.string.mdls_progress_check_verify),
        )

        // Progress step 1 is reported just before this call.
        val apiVerifyResult = ApiManager.checkMdlsVerify(
            context, ApiCheckMdlsVerify.Request(
                license = request.mobileDriverLicense,
                agreJobCnsgnAgreAt = vau, indvdlinfoColctUseAgreAt = vapi
            )
        )
        val checkResult = apiVerifyResult.apiResponse
        // A non-success code or a missing response passes the verify call's own result code,
        // description and network status code straight through to the caller.
        if (ResultCode.SUCCESS != apiVerifyResult.resultCode || checkResult == null) return Result(
            apiVerifyResult.resultCode,
            null,
            description = apiVerifyResult.description,
            networkStatusCode = apiVerifyResult.networkStatusCode
        )

        // 등록 불가 진위확인 코드는 여기서 Error 리턴한다.
        if (!isRegAbleLicense(checkResult.drvLcnseTruflsCnfirmCode)) return Result(
            ResultCode.ERROR,
            Response(checkLicenseTruthCode = checkResult.drvLcnseTruflsCnfirmCode),
            "사용가능한 운전면허증이 아닙니다."
        )

        // 생년월일 설정
        // "0", "9" = 1800
        // "1", "2", "5", "6" = 1900
        // "3", "4", "7", "8" = 2000
        val gender = checkResult.gender
        // Gets the century prefix from the gender digit; an unknown digit, including null, ends
        // registration. Example: gender "3" gives "20", and a birth of "19050312" later becomes
        // "20050312".
        val newBirth = when (gender) {
            "0", "9" -> "18"
            "1", "2", "5", "6" -> "19"
            "3", "4", "7", "8" -> "20"
            else -> return Result(ResultCode.ERROR, null, description = "성별 정보가 유효하지 않습니다.")
        }

        // The key is issued under the serial number ApiManager provides. The public key is read
        // under that same serial number just below.
        val wbcResult = wbc?.issue(ApiManager.getWBCSerialNumber())
        if (wbcResult == null || !wbcResult.isWBCSuccess()) {
            return Result(
                ResultCode.ERROR,
                null,
                description = wbcResult?.getWBCResultMsg()
                    ?: "WBC RSA 키 생성에 실패하였습니다. [1]"
            )
        }
        // Without a wbc result the fallback message tagged [1] is used; otherwise the module's own
        // message is returned.
        val publicKeyResult = wbc?.getPublicKey(ApiManager.getWBCSerialNumber())
        if (publicKeyResult == null || !publicKeyResult.isWBCSuccess()) {
            return Result(
                ResultCode.ERROR,
                null,
                description = publicKeyResult?.getWBCResultMsg()
                    ?: "WBC 공개키 조회에 실패하였습니다. [1]"
            )
        }
        // A missing or empty publicKey value counts as failure [2], even when the call itself
        // reported success.
        val publicKey = publicKeyResult.getString("publicKey", "") ?: ""
        if (publicKey.length == 0) {
            return Result(ResultCode.ERROR, null, description = "WBC 공개키 조회에 실패하였습니다. [2]")
        }

        // 면허해시
        val modifiedMDL =
            request.mobileDriverLicense.copy(licenseType = checkResult.drvLcnseTyCode, issueDate = checkResult.issuDe, essentialNumber = checkResult.esntlNo)
        // The hash is taken over the user's license with the license type, issue date and
        // essential number replaced by the server's verified values, so it matches what the server
        // checked.
        val apiHashMdlsResult = ApiManager.generateMdlsHash(
            context, ApiGenerateMdlsHash.Request(
                license = modifiedMDL,
            )
        )
        // If hash generation returns no response, registration ends with an error.
        val licHash = apiHashMdlsResult.apiResponse ?: return Result(
            ResultCode.ERROR,
            null,
            description = apiHashMdlsResult.description
        )

        // Progress step 2 is reported before the FIDO lookup and the registration request.
        val mainAuthenticator: AuthenticatorType
        // 면허등록 요청
        onProgressChanged(
            2,
            context.getString(R.string.mdls_progress_registration),
        )

        // A missing FIDO state response falls back to PIN, just as getMainAuthenticator does when
        // no authenticator qualifies.
        mainAuthenticator  =  ApiManager.getFidoState(context).apiResponse?.let { getMainAuthenticator (  it)}
                ?: AuthenticatorType.PIN


        // This when has no else branch, so adding a value to AuthenticatorType stops compilation
        // here until it is mapped.
        val mainAuthentication = when (mainAuthenticator) {
            AuthenticatorType.PIN -> PassAuthTypeCode.PIN
            AuthenticatorType.FINGERPRINT -> PassAuthTypeCode.FINGERPRINT
            AuthenticatorType.BIOMETRIC -> PassAuthTypeCode.BIOMETRIC
        }

        var registMdlsInfo = RegistMdlsInfo()
        // drvLcnsNo is the region code followed by the license number, and reissuNo is the last
        // character of the license number. Example: license number "1234567890" gives reissuNo
        // "0".
        registMdlsInfo.request = RegistMdlsInfo.ReqRegistMdlsInfo(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                svcId = serviceId,
                uuid = uuid,
                passCrtfcMthCode = mainAuthentication,
                userPblky = publicKey,
                drvLcnseTimestamp = checkResult.drvLcnseTimestamp,
                mobileDrvLcnseHash = licHash,
                agreJobCnsgnAgreAt = vau,
                indvdlinfoColctUseAgreAt = vapi,
                action = if (request.isRereg) "2" else "1",
                drvLcnsNo = getRegionCode(request.mobileDriverLicense.correctedRegion) + request.mobileDriverLicense.licenseNumber,
                reissuNo = request.mobileDriverLicense.licenseNumber.takeLast(1),
            )


        // The response branch still checks isSuccessStatus, because a delivered reply can carry a
        // failure. The failure branch keeps the task's result code and falls back to a fixed
        // message when its description is empty.
        when (val result = requestNetworkByDeferred(registMdlsInfo).await()) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // Returns NETWORK_API_ERROR with the server's description, or an empty string when
                // the response is missing.
                if (!registMdlsInfo.isSuccessStatus()) {
                    return Result(
                        ResultCode.NETWORK_API_ERROR,
                        null,
                        description = registMdlsInfo.response?.description ?: "",
                    )
                }
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {

                return Result(
                    result.resultCode,
                    null,
                    description = if (result.description.isNotEmpty()) result.description else "모바일 운전면허증 등록 요청이 실패하였습니다.",
                )
            }
        }

        // Keeps everything after the first two characters of the user-entered birth and prefixes
        // the century derived from gender.
        val licenseBirth = newBirth + request.mobileDriverLicense.birth.substring(2)
        TAG.w("newBirth: $licenseBirth")

        // Combines server-verified fields (timestamp, truth code, type, gender, dates, essential
        // number) with user-entered ones (region, number, name, issue office).
        val newLicense = WBCMobileDriverLicense(
            telecomCode = TelecomCode.LGU,
            licenseTimestamp = checkResult.drvLcnseTimestamp,
            licenseTruthCode = checkResult.drvLcnseTruflsCnfirmCode,
            licenseHash = licHash,
            region = request.mobileDriverLicense.correctedRegion,
            licenseNumber = request.mobileDriverLicense.licenseNumber,
            licenseType = checkResult.drvLcnseTyCode,
            name = request.mobileDriverLicense.name,
            birth = licenseBirth,
            gender = checkResult.gender,
            systemBeginDate = checkResult.aptdPrsecBgnDe,
            systemEndDate = checkResult.aptdPrsecEndDe,
            issueDate = checkResult.issuDe,
            issueOffice = request.mobileDriverLicense.issueOffice,
            essentialNo = checkResult.esntlNo,
        )

        // Only the license write decides the outcome. The photo, service ID and UUID writes run
        // regardless of it and do not affect the returned code.
        val isLicenseSaved = WBCDataFunc.License.set(context, newLicense)
        WBCDataFunc.LicensePhoto.set(context, checkResult.drvLcnsePhoto)
        WBCDataFunc.ServiceID.set(context, serviceId)
        WBCDataFunc.Uuid.set(context, uuid)

        // Success carries the truth code, which may be any of the accepted NORMAL variants rather
        // than plain NORMAL.
        return when (isLicenseSaved) {
            true -> {
                Result(
                    ResultCode.SUCCESS,
                    Response(checkLicenseTruthCode = checkResult.drvLcnseTruflsCnfirmCode)
                )
            }
            else -> Result(ResultCode.ERROR, null, description = "운전면허증 저장에 실패하였습니다.")
        }
    }
}
