package com.priralio.smartotp.appprotect

import android.content.Context
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestAppIronDoubleCheck
import com.priralio.smartotp.framework.network.NetworkManager
import com.priralio.smartotp.framework.network.protocol.AppIronAuthDoubleCheck
import com.priralio.smartotp.framework.network.protocol.AppIronExtraService
import com.priralio.smartotp.util.DeviceUtil
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/*****************************************************************************************
 * AppIron 관련 처리
 *
 ****************************************************************************************/
internal class AppIron(private val context: Context) {
    companion object {
        private val TAG = com.ixvivia.appiron.android.AppIron::class.java.simpleName
    }

    data class AppIronInfo ( // AppIron 결과정보
        var code: String,
        var sid: String,
        var token: String
    )

    enum class AppIronResultCode {
        /* AppIron 결과 코드 */
        SUCCESS,
        ERROR_NETWORK(R.string.appiron_error_network),
        ERROR_GET_APP_INFO(R.string.appiron_error_get_app_info),
        ERROR_SECURITY_RISK_DEVICE(R.string.appiron_error_security_risk_device),
        ERROR_SERVER(R.string.appiron_error_server),
        ERROR_UNKNOWN(R.string.appiron_error_unknown);

        /**
         * Stays -1 for SUCCESS, which has no message. This value is read only for failure codes.
         */
        var resStringId = -1 // AppIron 결과 코드별 문자열 resource id
            internal set
        constructor()
        constructor(id: Int) {
            this.resStringId = id
        }
    }

    data class AppIronResult ( // AppIron 결과정보 - 외부 전달
        val appIronResultCode: AppIronResultCode, // 결과코드
        val strResultCode: String,                // 서버 전달 결과코드
        val strResultMsg: String,                 // 결과 메시지
        var sid: String?,                         // 서버 전달용 session id
        var token: String?                        // 서버 전달용 token
    ): Serializable

    /*****************************************************************
     * AppIron 요청
     * - AppIron 인증을 통해 seesionID 와 token 획득
     * - 획득한 token 과 sessionID 는 서버에 전달하여 AppIron 검증
     * @param 없음
     * @return AppIronResult : 결과코드, 결과메시지, sessionID, token
     *****************************************************************/
    private suspend fun processAppIron(): AppIronResult {
        var strResultCode = "" // 결과코드 전달용
        var strResultMsg = ""  // 결과 메시지 전달용
        var strSid = ""        // sesion id 전달용
        var strToken = ""      // token 전달용

        val arrResultCode = arrayOf("", "", "") // 서버 전달 코드 [0] : SUCESS or FAIL . [1] : 결과코드

        val url = Constants.URL.getRPServerURL()
        val appIronInfo = authCheck(url) // AppIron 시작

        strResultCode = appIronInfo.code // "code"결과 코드
        strSid = appIronInfo.sid // AppIron 응답 sid - 추후 사용됨
        strToken = appIronInfo.token // AppIron 응답 token - 추후 사용됨

        // Both branches store the same raw code in index 1, so enumResultCode below always equals
        // convert2ResultCode(strResultCode).
        if (AppIronResultCode.SUCCESS == convert2ResultCode(strResultCode)) {
            arrResultCode[0] = "SUCCESS"
            arrResultCode[1] = strResultCode
        } else {
            arrResultCode[0] = "FAIL"
            arrResultCode[1] = strResultCode
        }

        val enumResultCode = convert2ResultCode(arrResultCode[1])

        // On failure the raw code is passed as the format argument of that result's string.
        // strResultMsg stays "" if resources is null.
        if (AppIronResultCode.SUCCESS != enumResultCode) {
            // AppIron 실패한 경우 (strResultMsg 는 기본값 사용)
            context.resources
                ?.let {
                    // 실패 시 appIron 에서 전달한 에러 코드를 메시지에 포함시킴
                    strResultMsg = it.getString(enumResultCode.resStringId, arrResultCode[1]) ?: ""
                }
        }

        // The result is built before addExtraData runs, so nothing that happens there can change
        // what is returned.
        val appIronResult = AppIronResult(
                enumResultCode,
                arrResultCode[1],
                strResultMsg,
                strSid,
                strToken
        )
        // Extra device data is sent only on a local failure, and the sid is sent even if it is
        // empty.
        if (AppIronResultCode.SUCCESS != enumResultCode) {
            // AppIron 실패 시 정책서버에 추가 정보 전다
            addExtraData(strSid)
        }

        return appIronResult
    }

    /*****************************************************************
     * AppIron 비동기 요청
     *
     * @param 없음
     * @return AppIronResult : 결과코드, 결과메시지, sessionID, token
     *****************************************************************/
    fun processAsync(): Deferred<AppIronResult> {
        // Each call starts a new IO scope that is not tied to any lifecycle, and callers get the
        // result only through await().
        return CoroutineScope(Dispatchers.IO).async<AppIronResult> {
            var appIronResult = processAppIron()
            // The server double-check runs only after a local SUCCESS. Any local failure is
            // returned unchanged.
            if (AppIronResultCode.SUCCESS == appIronResult.appIronResultCode) {

                // 서버 정책검증(AppIron)
                val reqAppIronAuthDoubleCheck = AppIronAuthDoubleCheck.ReqAppIronAuthDoubleCheck(appIronResult.sid ?: "", appIronResult.token ?: "")
                // A null sid or token is sent as "".
                val responseAppIronAuthDoubleCheck = ApiManager.requestAppIronDoubleCheck(context, reqAppIronAuthDoubleCheck)

                // 서버 검증 결과에 따라 결과 재구성
                appIronResult = if (ResultCode.SUCCESS == responseAppIronAuthDoubleCheck.resultCode) {
                    // AppIron 성공
                    AppIronResult(
                        AppIronResultCode.SUCCESS,
                        appIronResult.strResultCode,
                        "",
                        "",
                        ""
                    )
                } else {
                    // 서버 응답 에러 메시지 전달
                    AppIronResult(
                        AppIronResultCode.ERROR_SERVER,
                        "9999",
                        responseAppIronAuthDoubleCheck.description,
                        "",
                        ""
                    )
                }

            }

            // Once the double-check has run, sid and token come back as "" whatever its outcome. A
            // server rejection always reports ERROR_SERVER with code "9999" and the server's
            // description.
            appIronResult
        }
    }

    /*****************************************************************
     * AppIron authCheck 요청
     *
     * @param url : AppIron 서버 URL
     * @return AppIronInfo : 결과코드 정보
     *****************************************************************/
    /**
     * @Description AppIron authCheck 요청
     * @param url : AppIron 서버 URL
     * @return AppIronInfo : 결과코드 정보
     */
    private fun authCheck(url: String): AppIronInfo {
        // The getInstance call runs first so that sessionId and encodedToken are read after
        // authApp on the same instance.
        val appIron = com.ixvivia.appiron.android.AppIron.getInstance(context) // 라이브러리 최초 실행
        var strCode = appIron.authApp(url + "/appiron-inspect/authCheck.call") // AuthCheck 실행
        var strSid = appIron.sessionId // AppIron 결과 sid 확인 - 추후 사용됨
        var strToken = appIron.encodedToken // AppIron 결과 token 확인

        // token 을 받지 못한 경우 최대 3번 재시도
        var cntAuth = 0 // authcheck 동작 번호 제한
        // Besides the first call, authApp runs up to three more times while the token is null or
        // empty, so there are at most four calls in all. The loop stops as soon as a non-empty
        // token arrives.
        while (0 <= cntAuth && cntAuth <= 2 && (strToken == null || strToken!!.isEmpty())) {
            val retryAppIron = com.ixvivia.appiron.android.AppIron.getInstance(context)
            strCode = retryAppIron.authApp(url + "/appiron-inspect/authCheck.call")
            strSid = retryAppIron.sessionId
            strToken = retryAppIron.encodedToken
            cntAuth++ // authcheck 동작 번호 제한
        }
        // If every attempt gave no token, the code, sid and token from the last attempt are still
        // returned as they are.
        return AppIronInfo(strCode, strSid, strToken)
    }

    /*****************************************************************
     * AppIron 결과코드 변환
     *
     * @param errCode : app iron code
     * @return 서비스 정의 AppIron code
     *****************************************************************/
    /**
     * @param errCode : app iron code
     * @return 서비스 정의 AppIron code
     */
    private fun convert2ResultCode(errCode: String?): AppIronResultCode {
        // Any code not listed here falls to ERROR_UNKNOWN, and so does null.
        return when (errCode) {
            "0000" -> AppIronResultCode.SUCCESS
            "1000", "1100", "1101", "1102", "1103", "1104", "1105", "2001", "2004", "2005", "2006", "2007", "3002", "3003", "3004", "3005", "3006", "3007", "3008", "3009", "3010", "3011", "3012", "3013", "5003", "5101", "5201" -> AppIronResultCode.ERROR_NETWORK
            "6000", "6001", "6002", "6500", "6600", "6601", "6602", "6900", "7000", "8000", "8001" -> AppIronResultCode.ERROR_GET_APP_INFO
            "9000", "9001", "9002", "9003", "9004", "9005", "9009" -> AppIronResultCode.ERROR_SECURITY_RISK_DEVICE
            "9998", "9999" -> AppIronResultCode.ERROR_SERVER
            else -> AppIronResultCode.ERROR_UNKNOWN
        }
    }


    /*****************************************************************
     * AppIron server gw 서버정책 추가 정보 전달
     * 실패 시 호출되며 결과를 전달할 필요 없음
     *
     * @param appIronSessionId : AppIron session id
     * @return : 없음
     *****************************************************************/
    /**
     * @Description AppIron server gw 서버정책 추가 정보 전달
     * 실패 시 호출되며 결과를 전달할 필요 없음
     * @param appIronSessionId : AppIron session id
     * @return : 없음
     */
    private suspend fun addExtraData(appIronSessionId: String) {
        // Any exception while reading the IMSI or ICCID or while sending is swallowed, so this
        // step never fails processAppIron.
        try {
            val appIronExtraService = AppIronExtraService()
            val strIMSI = DeviceUtil.getAwaitImsiString(context)
            val strICCID = DeviceUtil.getAwaitSimSerialNumberString(context)
            appIronExtraService.request = AppIronExtraService.ReqAppIronExtraService(appIronSessionId, strIMSI, strICCID)
            NetworkManager.get(context, appIronExtraService)
        }
        catch (e: Exception) {
            // 추가 정보 전달 실패는 무시
        }
    }
}
