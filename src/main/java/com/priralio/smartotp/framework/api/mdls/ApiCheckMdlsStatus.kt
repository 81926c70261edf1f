/*
 * Checks the server-side registration state of a mobile driver license and reconciles it with the
 * license kept in local storage. onProcess first initialises WBC. It then resolves a service id
 * and a device uuid from stored values, falling back to temporary ones, and sends a GetMdlsStatus
 * request. The returned registration code decides the path. No-issue, revoked or withdrawn states
 * wipe the stored license and photo. Issued states compare the stored license with the response
 * and may call checkMdlsVerify to refresh the stored status, photo and timestamp.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import android.util.Log

import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.api.checkMdlsVerify
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.LicenseRegistStatusCode
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsStatus
import com.priralio.smartotp.framework.network.protocol.mdls.MdlsRequest
import com.priralio.smartotp.framework.vo.WBCMobileDriverLicense

/**
 * Runs as an ApiMdlsTask whose request field must be set before onProcess runs; a null request
 * ends at once with ERROR_INVALID_API_PARAMS.
 */
class ApiCheckMdlsStatus(context: Context?) : ApiMdlsTask<ApiCheckMdlsStatus.Request, ApiCheckMdlsStatus.Response>(context) {

    /**
     * Input to onProcess; isWithVerifyNeedRequire only matters when the stored and server
     * timestamps differ, where it decides whether checkMdlsVerify is called.
     */
    data class Request(
        // 모바일운전면허증 확인요청
        val isWithVerifyNeedRequire: Boolean
    )

    /**
     * Returned on SUCCESS. isIssueOtherDevice is true when the server's record differs from the
     * local one in telecom code, service id or uuid. drvLcnseTruflsCnfirmCode is null when the
     * stored license was cleared; otherwise it is the stored or freshly verified truth code, and
     * it may still be null.
     */
    data class Response(
        val isIssueOtherDevice: Boolean,
        val mobileDrvLcnseRegistSttusCode: LicenseRegistStatusCode,
        val drvLcnseTruflsCnfirmCode: CheckLicenseTruthCode?
    )

    companion object {
        val TAG = ApiCheckMdlsStatus::class.java.simpleName
    }

    /**
     * Returns the companion TAG, which is the simple class name.
     */
    override val tag: String get() {
        return TAG
    }

    /**
     * Steps run strictly in order, and each early return stops the task before any later network
     * call or storage change. A failure in WBC setup or identifier lookup therefore never touches
     * the stored license.
     */
    override suspend fun onProcess(): Result<Response> {
        val apiRequest = request ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, description = "요청 데이터가 없습니다.")

        // WBC setup must succeed before the stored identifiers below are read; a failure keeps its
        // description but is reported as plain ERROR.
        val initWBCResult = ApiManager.initWBC(context)
        if (initWBCResult.resultCode != ResultCode.SUCCESS) return Result(ResultCode.ERROR, null, description = initWBCResult.description)

        // Each get returns a pair whose first item is a success flag and whose second is the
        // decrypted value. The stored service id is used only when the flag is true and the value
        // is non-empty. Otherwise the temporary one is taken, with null turned into an empty
        // string.
        val sidResult = WBCDataFunc.ServiceID.get(context)
        val decryptServiceId = sidResult.second

        val serviceId = if (sidResult.first && decryptServiceId.isNullOrEmpty().not()) decryptServiceId!!
        else {
            val sidTempResult = WBCDataFunc.TempServiceID.get(context)
            val decryptTempServiceId = sidTempResult.second
            decryptTempServiceId ?: ""
        }

        // When both sources give an empty id, the task stops here with ERROR rather than sending a
        // request with a blank svcId.
        if (serviceId.isEmpty()) return Result(ResultCode.ERROR, null, description = "서비스 아이디가 유효하지 않습니다.")

        // Same primary-then-temporary lookup as the service id, applied to the device uuid.
        val uuidResult = WBCDataFunc.Uuid.get(context)
        val decryptUuid = uuidResult.second

        val suuid: String = if (uuidResult.first && decryptUuid.isNullOrEmpty().not()) decryptUuid!!
        else {
            val uuidTempResult = WBCDataFunc.TempUuid.get(context)
            val decryptTempUuid = uuidTempResult.second
            decryptTempUuid ?: ""
        }

        if (suuid.isEmpty()) return Result(ResultCode.ERROR, null, description = "단말 구분자가 유효하지 않습니다.")

        // run api
        val api = GetMdlsStatus().apply {
            // The request combines the user ids held by dataManager with the service id and uuid
            // resolved above.
            request = MdlsRequest(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                svcId = serviceId,
                uuid = suuid
            )
        }

        // Suspends until the network call finishes; the result is either a response or a failure,
        // and both cases are handled below.
        val resultAsyncNetwork = requestNetworkByDeferred(api).await()

        when (resultAsyncNetwork) {
            is ApiInternalNetworkOnResponse -> {
                // A response arrived but the API reported a non-success status, so the server's
                // description, or an empty string, is passed on with NETWORK_API_ERROR.
                if (api.isSuccessStatus().not()) {
                    return Result(
                        ResultCode.NETWORK_API_ERROR,
                        null,
                        description = api.response?.description ?: ""
                    )
                }
            }
            is ApiInternalNetworkFailureResult -> {
                // Transport failures keep their own result code; an empty description is replaced
                // with a default message.
                return Result(
                    resultAsyncNetwork.resultCode,
                    null,
                    description = if (resultAsyncNetwork.description.isNotEmpty()) resultAsyncNetwork.description else "운전면허 상태 조회 요청이 실패하였습니다."
                )
            }
        }

        // Missing contents and a missing registration code both end with
        // NETWORK_INVALID_RESPONSE_DATA; the registration case adds a bracketed suffix to its
        // description.
        val response = api.response?.contents
            ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, description = "운전면허 상태 조회 응답 데이터가 유효하지 않습니다.")

        val mobileDrvLcnseRegistSttus = response.mobileDrvLcnseRegistSttusCode
            ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, description = "운전면허 상태 조회 응답 데이터가 유효하지 않습니다.[등록상태]")


        // Every listed code is handled, and only ISSUE and REISSUANCE fall through to the
        // comparison with local data.
        when (mobileDrvLcnseRegistSttus) {

            /* a) 무확진 */
            LicenseRegistStatusCode.NO_ISSUE,
            /* b) 취소 */
            LicenseRegistStatusCode.REVOKE,
            /* c) 철회 */
            LicenseRegistStatusCode.WITHDRAWAL -> {
                // 저장된 면허정보와 사진 삭제
                WBCDataFunc.License.remove(context)
                WBCDataFunc.LicensePhoto.remove(context)

                // Nothing further is compared: the result is SUCCESS with isIssueOtherDevice false
                // and no truth code.
                return Result(
                    ResultCode.SUCCESS,
                    Response(isIssueOtherDevice = false, mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus, drvLcnseTruflsCnfirmCode = null)
                )
            }

            /* d) 발급, 재발급 */
            LicenseRegistStatusCode.ISSUE,
            LicenseRegistStatusCode.REISSUANCE -> {
                // 아래 진행
            }
        }

        // 면허정보정보 읽기
        val licenseResult = WBCDataFunc.License.get(context)
        // A false decryption flag aborts with ERROR. A true flag may still yield a null license,
        // which skips the comparisons below and leads to the final device-change check.
        val license = if (licenseResult.first) licenseResult.second
        else return Result(ResultCode.ERROR, null, description = "운전면허 복호화에 실패하였습니다.")

        /**
        1. 응답받은 운전면허 데이터 존재여부를 체크한다.
        2. [응답 데이터 O] 면허 데이터 동일여부를 확인하여 동일하지 않으면 다른 기기 발급으로 응답한다.
        3. [응답 데이터 O] 면허 데이터 동일할 경우, 응답 시점과 타임스탬프가 다를 경우 모바일면허 확진 API를 호출한다.
         */

        val checkLicenseResultResult: Result<ApiCheckMdlsVerify.Response>? = if (null == license) null
        else kotlin.run {
            // A mismatch in telecom code, service id or uuid returns SUCCESS with
            // isIssueOtherDevice true and the stored status. It stops before any verify call or
            // storage write. The checks run in a fixed order, which decides which bracketed
            // description is reported.
            if (license.telCode != response.telecomCode) {
                return Result(
                    ResultCode.SUCCESS,
                    Response(
                        isIssueOtherDevice = true,
                        mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus,
                        drvLcnseTruflsCnfirmCode = license.status
                    ),
                    description = "유효하지않은 운전면허 데이터[통신사 불일치]"
                )
            }

            // The service id and uuid are compared using the primary stored values, not the
            // temporary fallbacks used in the request.
            if (decryptServiceId != response.svcId) {
                return Result(
                    ResultCode.SUCCESS,
                    Response(
                        isIssueOtherDevice = true,
                        mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus,
                        drvLcnseTruflsCnfirmCode = license.status
                    ),
                    description = "유효하지않은 운전면허 데이터[서비스 아이디]"
                )
            }

            if (decryptUuid != response.uuid) {
                return Result(
                    ResultCode.SUCCESS,
                    Response(
                        isIssueOtherDevice = true,
                        mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus,
                        drvLcnseTruflsCnfirmCode = license.status
                    ),
                    description = "유효하지않은 운전면허 데이터[단말 구분자]"
                )
            }

            // Verification runs only when the stored timestamp differs from the server's and the
            // caller asked for it. For example, stored timestamp A, server timestamp B and the
            // flag true calls checkMdlsVerify; the flag false returns null and ends in the final
            // branch.
            if (license.timeStamp != response.drvLcnseTimestamp && apiRequest.isWithVerifyNeedRequire) {
                return@run ApiManager.checkMdlsVerify(context, ApiCheckMdlsVerify.Request(null, "", ""))
            }

            return@run null
        }

        // A non-null verify result leads to the storage update. A null result, from no license,
        // matching timestamps or no verify requested, goes to the elvis branch.
        return checkLicenseResultResult
            ?.let {
                @Suppress("NAME_SHADOWING")
                val checkLicenseResult = it

                // A failed verify, or a success with no response body, passes its code and
                // description straight through.
                if (ResultCode.SUCCESS != checkLicenseResult.resultCode || checkLicenseResult.apiResponse == null) {
                    return Result(checkLicenseResult.resultCode, null, description = checkLicenseResult.description)
                }

                // An empty or missing server timestamp returns ERROR before anything is written to
                // storage.
                return@let if (response.drvLcnseTimestamp.isNullOrEmpty()) {
                    Result(ResultCode.ERROR, null, description = "운전면허 갱신에 실패했습니다.")
                } else {

                    // 로컬저장소 갱신
                    val newLicense = when (checkLicenseResult.apiResponse!!.drvLcnseTruflsCnfirmCode) {

                        /* a1. 정상 */
                        CheckLicenseTruthCode.NORMAL,
                        CheckLicenseTruthCode.NORMAL_DELAY,
                        CheckLicenseTruthCode.NORMAL_NO_ISSUE,
                        CheckLicenseTruthCode.NORMAL_NO_PHOTO,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_1,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_1,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_2,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_TRAINING_NOT_COMP,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_2,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_COMP_TRAINING_NOT_COMP,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_1,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_1,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_2,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_TRAINING_NOT_COMP,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_2,
                        CheckLicenseTruthCode.NORMAL_TRAINING_NOT_COMP -> {

                            // For the normal codes the new photo is stored first; a throw while
                            // saving it is only logged through vocLog, so the license record is
                            // still updated.
                            try {
                                WBCDataFunc.LicensePhoto.set(context, checkLicenseResult.apiResponse!!.drvLcnsePhoto)
                            } catch (throwable: Throwable) {
                                vocLog(Log.getStackTraceString(throwable))
                            }

                            // Normal codes refresh the two aptitude-test period dates along with
                            // the timestamp and status.
                            license!!.copy(
                                timeStamp = response.drvLcnseTimestamp,
                                status = checkLicenseResult.apiResponse!!.drvLcnseTruflsCnfirmCode,
                                aptdPrsecBgnDe = checkLicenseResult.apiResponse!!.aptdPrsecBgnDe,
                                aptdPrsecEndDe = checkLicenseResult.apiResponse!!.aptdPrsecEndDe
                            )
                        }

                        /* b1. 면허번호가 유효하지 않음.(해지) */
                        /* b2. 면허번호가 유효하지 않음.(휴면) */
                        /* b3. 사용자 상태변경 */
                        /* b4. 면허번호 불일치 */
                        /* b5. 면허를 발급한 일자 불일치 */
                        /* b6. 필수 암호코드 불일치 */
                        /* b7. 비교불가 필수 암호코드 */
                        /* b8. 사용자 성명 정보 불일치 */
                        /* b9. 생년월일 정보 불일치 */
                        /* b10. 분실 정보 */
                        /* b11. 재발급 정보 */
                        /* b12. 오류(그 외) */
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
                            // Invalid or mismatch codes update only timestamp and status, keep the
                            // previous dates and store no photo.
                            license!!.copy(
                                timeStamp = response.drvLcnseTimestamp,
                                status = checkLicenseResult.apiResponse!!.drvLcnseTruflsCnfirmCode
                            )
                        }
                    }

                    // The updated copy overwrites the stored license, and the verified truth code
                    // is returned with isIssueOtherDevice false.
                    WBCDataFunc.License.set(context, newLicense)
                    Result(
                        ResultCode.SUCCESS,
                        Response(
                            isIssueOtherDevice = false,
                            mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus,
                            drvLcnseTruflsCnfirmCode = checkLicenseResult.apiResponse!!.drvLcnseTruflsCnfirmCode
                        )
                    )
                }
            }
            ?: run {
                // 기기변경유무 판단
                val isChanged = response.svcId != decryptServiceId || response.uuid != decryptUuid
                // Here isIssueOtherDevice comes from the service id and uuid only, without the
                // telecom code, and the status is taken from the stored license, which is null
                // when none was read.
                return Result(
                    ResultCode.SUCCESS,
                    Response(
                        isIssueOtherDevice = isChanged,
                        mobileDrvLcnseRegistSttusCode = mobileDrvLcnseRegistSttus,
                        drvLcnseTruflsCnfirmCode = license?.status
                    )
                )
            }
    }

    /**
     * Identifier string used for send logging, kept separate from the tag.
     */
    override val sendLogIdentity: String get() {
        return "API_CHECK_MDLS_STATUS"
    }

}
