/*
 * Wraps the MDL server operations as suspend extensions on ApiManager. Most of them build an Api*
 * object with the application context, give it the listener that suspendRequest passes into its
 * lambda along with any request, and run process() inside runCatching. getMdlsNotificationInfo
 * goes through executeNetwork instead, and isEnableMdls builds on it with a ten-second limit. The
 * top-level wbc holds the WhiteBoxCryptography instance that initWBC, releaseWBC and
 * getMdlsAuthSignature share. initWBC must succeed before signing can produce anything; until
 * then, and after releaseWBC, getMdlsAuthSignature returns an empty string.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.os.Bundle

import com.priralio.smartotp.framework.api.mdls.ApiAgreeMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsStatus
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsVerify
import com.priralio.smartotp.framework.api.mdls.ApiCreateMdlsQRnBarCode
import com.priralio.smartotp.framework.api.mdls.ApiGenerateMdlsHash
import com.priralio.smartotp.framework.api.mdls.ApiGetMdlsInfo
import com.priralio.smartotp.framework.api.mdls.ApiGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ApiGetMdlsVerifyHistory
import com.priralio.smartotp.framework.api.mdls.ApiGetVerifyMdlsOnlineTransaction
import com.priralio.smartotp.framework.api.mdls.ApiMdlsClearData
import com.priralio.smartotp.framework.api.mdls.ApiPubMdlsVerifyCreationDate
import com.priralio.smartotp.framework.api.mdls.ApiRegistMdls
import com.priralio.smartotp.framework.api.mdls.ApiStoreVerifyMdlsOnlineData
import com.priralio.smartotp.framework.api.mdls.ApiStoreVerifyMdlsOnlineReport
import com.priralio.smartotp.framework.api.mdls.ApiUnregistMdls
import com.priralio.smartotp.framework.api.mdls.ApiWithdrawMdls
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsVerifyHistory
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsInfo
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsVerifyHistory
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.constants.mdls.AdultAtCode
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsNotificationInfo
import com.priralio.smartotp.util.DeviceUtil
import com.elbezo.lib.WhiteBoxCryptography

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared module state: written only by initWBC after a successful initialize callback and set back
 * to null by releaseWBC; getMdlsAuthSignature reads it, so a null value makes signing return an
 * empty string.
 */
var wbc: WhiteBoxCryptography? = null

/**
 * MDL 서비스 약관 동의
 *
 * @param request 파라미터
 */
suspend fun ApiManager.agreeMdlsTerms(context: Context?, request: ApiAgreeMdlsTerms.Request): Result<Unit> =
    suspendRequest {
        // Only the application context reaches the API object, or null when context is null; the
        // order of assignments inside apply does not matter because process() runs only after
        // apply returns.
        ApiAgreeMdlsTerms(context?.applicationContext).apply {
            apiListener = it
            this.request = request
        }.runCatching { process() }
    }

/**
 * 디바이스 바인딩 인증 결과 저장
 *
 * @param data 파라미터
 */
suspend fun ApiManager.storeVerifyMdlsOnlineData(context: Context?, data: ApiStoreVerifyMdlsOnlineData.ReqStoreVerifyMdlsOnlineData): Result<ApiStoreVerifyMdlsOnlineData.ResStoreVerifyMdlsOnlineData> =
    suspendRequest {
        // runCatching captures any exception thrown by process(), so it stays inside the
        // suspendRequest block rather than escaping it.
        ApiStoreVerifyMdlsOnlineData(context?.applicationContext).apply { request = data; apiListener = it }.runCatching { process() }
    }

/**
* 암호화 모듈 해제
* */
fun ApiManager.releaseWBC() {
    // Dropping the reference makes later getMdlsAuthSignature calls return an empty string and
    // lets the next initWBC call build a new instance.
    runCatching {
        wbc = null
    }
}

/**
 * 전자확인서 파일 제공
 *
 * @param data 파라미터
 */
suspend fun ApiManager.storeVerifyMdlsOnlineReport(context: Context?, data: ApiStoreVerifyMdlsOnlineReport.ReqStoreVerifyMdlsOnlineReport): Result<Unit> =
    suspendRequest {
        ApiStoreVerifyMdlsOnlineReport(context?.applicationContext).apply { request = data; apiListener = it }.runCatching { process() }
    }

/**
 * MDL 상태 조회
 *
 * @param request 파라미터
 */
suspend fun ApiManager.checkMdlsStatus(context: Context?, request: ApiCheckMdlsStatus.Request): Result<ApiCheckMdlsStatus.Response> =
    suspendRequest {
        ApiCheckMdlsStatus(context?.applicationContext).apply { this.request = request; apiListener = it }.runCatching { process() }
    }

/**
 * MDL 서비스 약관 동의 상태 조회
 */
suspend fun ApiManager.checkMdlsTermsAgreeStatus(context: Context?): Result<ApiCheckMdlsTermsAgreeStatus.Response> =
    suspendRequest {
        ApiCheckMdlsTermsAgreeStatus(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * MDL 디바이스바인딩인증 가능 상태 조회
 *
 * @param request 파라미터
 */
suspend fun ApiManager.checkMdlsVerify(context: Context?, request: ApiCheckMdlsVerify.Request): Result<ApiCheckMdlsVerify.Response> =
    suspendRequest {
        ApiCheckMdlsVerify(context?.applicationContext).apply { this.request = request; apiListener = it }.runCatching { process() }
    }

/**
 * MDL 클리어 데이터
 */
suspend fun ApiManager.clearMdlsData(context: Context?): Result<Any?> =
    suspendRequest {
        ApiMdlsClearData(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * MDL QR 및 바코드 생성
 *
 * @param request 파라미터
 */
suspend fun ApiManager.createMdlsQRnBarcodecode(context: Context?, request: ApiCreateMdlsQRnBarCode.Request): Result<ApiCreateMdlsQRnBarCode.Response> =
    suspendRequest {
        ApiCreateMdlsQRnBarCode(context?.applicationContext).apply { this.request = request; apiListener = it }.runCatching { process() }
    }

/**
 * MDL 생성요청 해시 생성
 *
 * @param request 파라미터
 */
suspend fun ApiManager.generateMdlsHash(context: Context?, request: ApiGenerateMdlsHash.Request): Result<String> =
    suspendRequest {
        ApiGenerateMdlsHash(context?.applicationContext).apply {
            apiListener = it
            this.request = request
        }.runCatching { process() }
    }

/**
 * MDL 인증서명값을 계산
 *
 * @param mdlsHash MDL 생성요청 해시
 * @param authCreatDt MDL 생성 일자
 * @param isLicenseAdult 면허 기준 성인 인증 여부 (true : 성인, false : 미성년자)
 * @param isCivilLawAdult 민법 기준 성인 인증 여부 (true : 성인, false : 미성년자)
 * @param isYouthProtectionAdult 청소년보호법 기준 성인 인증 여부 (true : 성인, false : 미성년자)
 * @return "성공" : 인증서명값 "실패" : ""
 */
suspend fun ApiManager.getMdlsAuthSignature(
    mdlsHash: String,
    authCreatDt: String,
    isLicenseAdult: Boolean,
    isCivilLawAdult: Boolean,
    isYouthProtectionAdult: Boolean,
): String {
    // Maps each adulthood flag to its AdultAtCode string: true gives ADULT.strCode and false gives
    // MINOR.strCode.
    val convertToStringAdultAtCode: (isAdult: Boolean) -> String = { isAdult ->
        when (isAdult) {
            true -> AdultAtCode.ADULT.strCode
            false -> AdultAtCode.MINOR.strCode
        }
    }

    // The WBC signature call returns its Bundle directly rather than through a callback, so the
    // work runs on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        var mdlsAuthSignature = ""

        // Only a non-null but empty serialNumbers ends early here. If wbc or serialNumbers is
        // null, the safe-call chain yields null, null == true is false, and the code goes on; with
        // wbc null, the signature call below is skipped and the empty default is returned.
        if (wbc?.serialNumbers?.isNullOrEmpty() == true) {
            return@withContext ""
        }

        // Fields are joined by commas in a fixed order: hash, creation date, then the license,
        // civil-law and youth-protection codes. For example, all three flags true gives
        // hash,date,A,A,A, where A is ADULT.strCode.
        val data = "$mdlsHash,$authCreatDt,${convertToStringAdultAtCode(isLicenseAdult)},${convertToStringAdultAtCode(isCivilLawAdult)},${convertToStringAdultAtCode(isYouthProtectionAdult)}"
        // Signs with the serial from getWBCSerialNumber, which is an empty string if it could not
        // be built.
        val bundle = wbc?.signature(getWBCSerialNumber(), data)
        // Only resultCode "0000" keeps the signature; any other code, a null bundle or a missing
        // signature key leaves the result empty.
        if ("0000" == bundle?.getString("resultCode")) {
            // WBC로 부터 전달받은 서명값.
            val mdlsSignedData = bundle?.getString("signature")
            mdlsAuthSignature = mdlsSignedData ?: ""
        }

        return@withContext mdlsAuthSignature
    }
}

/**
 * MDL 가입자 정보 조회
 */
suspend fun ApiManager.getMdlsInfo(context: Context?): Result<ResGetMdlsInfo> =
    suspendRequest {
        ApiGetMdlsInfo(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * MDL 서비스 신청 및 모달 노출 팝업 여부를 조회.
 */
suspend fun ApiManager.getMdlsNotificationInfo(context: Context?): Result<GetMdlsNotificationInfo.ResGetMdlsNotificationInfo> {
    // Unlike the Api* wrappers, this hands executeNetwork a factory lambda for the protocol object
    // and a request carrying the user id and part index, both read from the DataManager singleton
    // at call time.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            {
                GetMdlsNotificationInfo()
            },
            GetMdlsNotificationInfo.ReqGetMdlsNotificationInfo(
                DataManager.instance.appUserId,
                DataManager.instance.appUserPartIdx
            )
        )
    )
}

/**
 * MDL 서비스 약관 조회
 *
 * @param request 파라미터
 */
suspend fun ApiManager.getMdlsTerms(context: Context?, request: ReqGetMdlsTerms): Result<ResGetMdlsTerms> =
    suspendRequest {
        ApiGetMdlsTerms(context?.applicationContext).apply { apiListener = it; this.request = request }.runCatching { process() }
    }

/**
 * MDL 인증 이력 조회
 *
 * @param request 필터링 정보
 */
suspend fun ApiManager.getMdlsVerifyHistory(context: Context?, request: ReqGetMdlsVerifyHistory): Result<ResGetMdlsVerifyHistory> =
    suspendRequest {
        ApiGetMdlsVerifyHistory(context?.applicationContext).apply { apiListener = it; this.request = request }.runCatching { process() }
    }

/**
 * 로컬로 생성된 거래번호 조회
 */
suspend fun ApiManager.getVerifyMdlsOnlineTransaction(context: Context?): Result<ApiGetVerifyMdlsOnlineTransaction.Response> =
    suspendRequest {
        ApiGetVerifyMdlsOnlineTransaction(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * WBC 서명에 사용하는 시리얼 번호
 * */
fun ApiManager.getWBCSerialNumber(): String {
    // Prefixes "615" to appUserId and keeps the first 15 characters. A 12-character id gives
    // exactly 15 and a longer id is cut; a shorter one makes substring throw, so the result falls
    // back to an empty string.
    return kotlin.runCatching {
        "615${DataManager.instance.appUserId}".substring(startIndex = 0, endIndex = 15)
    }.getOrDefault("")
}

/**
 * WBC 초기화
 *
 * @param context Context
 * @return Result("성공" : resultCode : SUCCESS, "실패" : resultCode : ERROR)
 */
suspend fun ApiManager.initWBC(context: Context?): Result<Unit> {
    return withContext(Dispatchers.Default) {
        // Repeated calls return SUCCESS without touching the existing instance or initializing
        // again.
        if (wbc != null) {
            return@withContext Result(ResultCode.SUCCESS, null, "이미 초기화 되어있습니다.")
        }

        // If the instance cannot be obtained, this returns ERROR straight away and leaves wbc
        // unchanged.
        val wbcLocal = kotlin.runCatching {
            WhiteBoxCryptography.getInstance(context?.applicationContext)
        }.getOrElse { return@withContext Result(ResultCode.ERROR, null, "WBC 생성에 실패하였습니다.") }

        // The device id is awaited first because initialize takes it as its first argument.
        val deviceId = DeviceUtil.getAwaitDeviceIdString(context)

        // Bridges the callback API into the coroutine. The callback resumes with the
        // MDLS_WBC_INIT_STATE flag (false when absent) and resultMsg, and an exception thrown by
        // initialize resumes with false and no message.
        val initResult = suspendCoroutine<Pair<Boolean, String?>> { continuation ->
            try {
                wbcLocal.initialize(
                    deviceId,
                    object : WhiteBoxCryptography.MobileSignCallBack {
                        override fun onResult(bundle: Bundle) {
                            val isWbcInitState = bundle.getBoolean("MDLS_WBC_INIT_STATE", false)
                            val initResultMsg = bundle.getString("resultMsg", "")

                            continuation.resume(Pair(isWbcInitState, initResultMsg))
                        }
                    }
                )
            } catch (e: Throwable) {
                continuation.resume(Pair(false, null))
            }
        }

        val (isWbcInitState, initResultMsg) = initResult
        return@withContext if (isWbcInitState) {
            // wbc is set only here, so a failed attempt leaves it null and the next initWBC call
            // retries from scratch.
            wbc = wbcLocal
            Result(ResultCode.SUCCESS, null, "WBC 초기화에 성공하였습니다.")
        } else {
            // A null message, as on the exception path, falls back to the default failure text; an
            // absent resultMsg key gives an empty string instead, and that empty string is kept.
            Result(ResultCode.ERROR, null, initResultMsg ?: "WBC 초기화에 실패하였습니다.")
        }
    }
}

/**
 *  모바일 운전면허 서비스 활성화 상태 여부 조회
 *
 *  @param context Context
 *  @return
 *  isEnable : true(모바일 운전면허 서비스 이용 가능) , isEnable : false ( 모바일 운전면허 서비스 이용 불가능 )
 */
suspend fun ApiManager.isEnableMdls(context: Context?): Pair<Boolean, String> {
    return withContext(Dispatchers.Default) {
        //API 응답이 오지 않는 경우를 대비해 타임아웃 10초 설정
        val result = withTimeoutOrNull(10 * 1000L) {
            ApiManager.getMdlsNotificationInfo(context).let { result ->
                val isEnable = result.apiResponse?.contents?.svcViewYn == "Y"
                val serviceMessage = result.apiResponse?.contents?.notification ?: ""
                isEnable to serviceMessage
            }
        }

        // A timeout leaves result null, which becomes (false, "").
        return@withContext result?.let { (isEn, msg) ->
            isEn to msg
        } ?: (false to "")
    }
}

/**
 * 거래번호 최초 생성일자 발급
 *
 * @return Result : ResPubMdlsVerifyCreationDate ("성공" : resultCode : SUCCESS, "실패" : resultCode : ERROR)
 */
suspend fun ApiManager.publishMdlsAuthCreationDate(context: Context?): Result<ApiPubMdlsVerifyCreationDate.ResPubMdlsVerifyCreationDate> =
    suspendRequest {
        ApiPubMdlsVerifyCreationDate(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * MDL 신규등록
 */
suspend fun ApiManager.registMdls(context: Context?, request: ApiRegistMdls.Request, onProgressChanged: (progress: Int, msg: String) -> Unit): Result<ApiRegistMdls.Response> =
    suspendRequest {
        // Besides the request and listener, the caller's progress callback is passed on to the API
        // object before process() runs.
        ApiRegistMdls(context?.applicationContext).apply { this.request = request; apiListener = it; this.onProgressChanged = onProgressChanged }.runCatching { process() }
    }


/**
 * MDL 해지요청
 */
suspend fun ApiManager.unregistMdls(context: Context?): Result<Unit> =
    suspendRequest {
        ApiUnregistMdls(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }

/**
 * MDL 탈퇴(가입자 매핑해지+자산삭제)
 */
suspend fun ApiManager.withdrawMdls(context: Context?): Result<Unit> =
    suspendRequest {
        // Same wrapper pattern with no request object; a successful Result carries no value.
        ApiWithdrawMdls(context?.applicationContext).apply { apiListener = it }.runCatching { process() }
    }
