/*
 * Handles a pushed authentication request on a screen that can appear over the lock screen and
 * turn the display on. onCreate reads the push data and compares its check number with the end of
 * the device's phone number. On a match it asks the user to consent. Otherwise it reports misuse
 * straight away. After consent, reqUsimChkGetDeviceInfo sends the device details, and the app
 * update state it gets back decides whether reqUSIMAuth reports the result or an update dialog is
 * shown. The single field authStatus carries the flow: every network step rewrites it, and both
 * dialog click handlers branch on the dialog request code and then on authStatus.
 */
package com.priralio.smartotp.ui.AuthSmart

import com.priralio.smartotp.util.dLog
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.smartOTPAuth
import com.priralio.smartotp.framework.api.smartOTPGetDeviceInfo
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPAuth
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPGetDeviceInfo
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch

/**
 * NAME       : 간편인증 팝업
 */
class AuthSmartOTPActivity : BaseActivity() {

    /**
     * The status codes are strings, not ints, because reqUSIMAuth passes the status (as
     * changeType) directly into the SmartOTPAuth request.
     */
    companion object {
        val TAG = AuthSmartOTPActivity::class.java.simpleName

        // authStatus
        // 인증상태 (실행상태) - 간편인증 실행
        const val SMART_OTP_START: String = "-1"

        // 인증상태 (성공) - 간편인증 성공
        const val SMART_OTP_SUCCESS: String = "0"

        // 인증상태 (실패) - 간편인증 실패
        const val SMART_OTP_FAIL: String = "1"

        // 인증상태 (취소) - 간편인증 취소
        const val SMART_OTP_CANCEL: String = "2"

        // 인증상태 (강제업데이트, 강제업데이트가 아니면 업데이트) - 간편인증 업데이트
        const val SMART_OTP_APP_UPDATE: String = "3"

        // 인증상태 (오남용) - 간편인증 오남용
        const val SMART_OTP_MISUSE: String = "4"

        // 인증상태 (네트워크 연결 실패)
        const val SMART_OTP_NETWORK_FAIL: String = "5"
    }


    /**
     * pTransactionId, deviceCheck and cpName are copied from the push data in onCreate. They stay
     * empty strings if the intent carries no PushData extra.
     */
    private var pTransactionId = ""
    private var deviceCheck = ""
    private var cpName = ""
    /**
     * Set from the device info response. openMarketAndFinish only uses it when it is non-empty.
     */
    private var marketUrl = ""

    /**
     * 현재 수행중인 인증상태.
     */
    private var authStatus = ""


    /**
     * NAME       : 인증결과 확인팝업
     * DESCRIPTION: 인증과 관련하여 각 상태에 따른 메세지를 표기한다.
     */
    private fun showAuthStatusDialog() {

        dLog(TAG, " ")
        // Clears the dim that the positive consent click turns on before the device info request,
        // so the result dialog is not shown dimmed.
        setDim(false)
        dLog(TAG, "confirmPopup authStatus = $authStatus")

        // The default text is the cancel message, so any status without its own branch (for
        // example START) falls back to it.
        var message = "인증이 취소되었습니다."

        when (authStatus) {
            // 성공
            SMART_OTP_SUCCESS -> {
                message = "인증 진행 중입니다.\n반드시 웹에서 '승인완료'버튼을 눌러주세요"
            }
            // 실패
            SMART_OTP_FAIL -> {
                message = "인증에 실패 하였습니다.\n\n" +
                        " 스마트폰 간편인증 외 인증방식으로 추가 인증을 진행해주시기 바랍니다."
            }
            // 취소
            SMART_OTP_CANCEL -> {
                if (authStatus == SMART_OTP_CANCEL) {
                    message = "인증이 취소되었습니다."
                }
            }
            // 강제업데이트
            SMART_OTP_APP_UPDATE -> {
                message = "간편인증을 실행 하기 위해 업데이트 해주세요"
            }
            // 오남용
            SMART_OTP_MISUSE -> {
                message = "간편인증을 실행 할 수 없습니다."
            }
            // 네트워크 연결 실패
            SMART_OTP_NETWORK_FAIL -> {
                message = ("네트워크를 연결할 수 없습니다.\n네트워크 환경을 확인 후 다시\n실행 부탁드립니다.")
            }
        }

        val passAlertDialogFragment: PassAlertDialogFragment
        // Only the update status builds the dialog with a separate positive button label. Its
        // positive click then goes to the market instead of just closing.
        if (authStatus == SMART_OTP_APP_UPDATE) {
            val positive = this.getString(R.string.dialog_btn_do_update)
            passAlertDialogFragment = PassAlertDialogFragment.buildDialog(false, message, positive, "")
        } else {
            passAlertDialogFragment = PassAlertDialogFragment.buildDialog(false, message)
        }

        // The request code dialog_auth_smart_otp_confirm sends the user's click back to
        // onClickDialogPositive/Negative, which handle it separately from the consent dialog.
        showDialogFragment(passAlertDialogFragment, "", R.id.dialog_auth_smart_otp_confirm)
    }


    /**
     * NAME        : 간편인증(OTP) 요청 처리 결과 확인팝업
     * DESCRIPTION : 인증요청을 확인하고 사용자의 선택에 따라 동작을 결정한다.
     */
    private fun showChoiceDialog() {

        var message = ""

        when (authStatus) {
            // 실행상태
            SMART_OTP_START -> {
                // cpName is placed directly in the prompt. If the push data had no name, the
                // sentence starts with the text that follows it.
                message = this.cpName + "에서 인증요청이 도착하였습니다.\n" +
                        "인증하시겠습니까?\n\n본인이 요청하신게 아니면 취소를 누르세요."
            }
            // 강제업데이트가 아니면 업데이트
            SMART_OTP_APP_UPDATE -> {
                message = "간편인증을 실행 하기 위해 업데이트 해주세요"
            }
        }

        showDialogFragment(PassAlertDialogFragment.buildDialog(false, message), "", R.id.dialog_auth_smart_otp_choice)
    }


    /**
     * DESCRIPTION: 현재 기기의 MDN(CTN) 번호와 PUSH에서 보내준 checkNo와 비교함
     */
    private fun matchesCheckNo(pCheckNo: String): Boolean {
        // MDN(CTN) 조회
        val ctn = DeviceUtil.getMDN(this)

        dLog(TAG, "isCTNCheck ctn = $ctn")
        dLog(TAG, "isCTNCheck pCheckNo = $pCheckNo")

        // MDN이 checkNo보다 짧으면 일치할 수 없음
        if (ctn.length < pCheckNo.length) {
            return false
        }

        // Takes the last pCheckNo.length characters of the phone number. For example, ctn
        // "0123456789" and pCheckNo "6789" give temp "6789", which matches. The length check above
        // keeps the start index from being negative.
        val temp: String = ctn.substring(ctn.length - pCheckNo.length, ctn.length)

        dLog(TAG, "isCTNCheck temp = $temp")

        // Push에서 보내준 checkNo와 기기의 MDN(CTN) 번호를 비교
        return if (temp == pCheckNo) {
            true
        } else {
            // 간편인증 오남용 : 발송된 원인체크 번호와 등록 단말이 맞지 않을 경우 리턴 (최근접속단말이 아닌경우)
            false
        }
    }


    /**
     * NAME       : OnClickListener - negative
     * DESCRIPTION: 다이얼로그 팝업 클릭 이벤트 오버라이딩
     */
    override fun onClickDialogNegative(requestCode: Int) {

        when (requestCode) {
            // Negative click on the consent dialog. Cancelling at START reports CANCEL to the
            // server, and reqUSIMAuth keeps CANCEL no matter what the server replies.
            R.id.dialog_auth_smart_otp_choice -> {

                when (authStatus) {
                    // 업데이트
                    SMART_OTP_APP_UPDATE -> {
                        // 업데이트 팝업에서 취소 클릭 시 인증상태를 성공으로 세팅함
                        authStatus = SMART_OTP_SUCCESS
                    }
                    // 실행상태
                    SMART_OTP_START -> {
                        authStatus = SMART_OTP_CANCEL
                    }
                }

                // 인증 결과 서버에 전송
                lifecycleScope.launch {
                    reqUSIMAuth()
                }
            }
            // The negative button of the result dialog does nothing here and leaves the activity
            // open.
            R.id.dialog_auth_smart_otp_confirm -> {
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }


    /**
     * NAME       : OnClickListener
     * DESCRIPTION: 다이얼로그 팝업 클릭 이벤트 오버라이딩
     */
    override fun onClickDialogPositive(requestCode: Int) {

        when (requestCode) {
            R.id.dialog_auth_smart_otp_choice -> {

                when (authStatus) {
                    // 업데이트
                    SMART_OTP_APP_UPDATE -> {

                        // 간편인증 서버에 인증 상태값을 업데이트하고 마켓 이동 후 간편인증 앱은 종료
                        lifecycleScope.launch {
                            reqUSIMAuth()
                            // 업데이트 화면으로 이동해준다.
                            openMarketAndFinish()
                        }
                    }
                    // 실행상태
                    SMART_OTP_START -> {
                        // setDim(true) stays on until a result dialog calls showAuthStatusDialog,
                        // which turns it off.
                        setDim(true)
                        // 사용자가 동의함
                        lifecycleScope.launch {
                            // 유심을 체크한다.
                            reqUsimChkGetDeviceInfo()
                        }
                    }
                }
            }
            R.id.dialog_auth_smart_otp_confirm -> {
                // In the update case, reqUSIMAuth reports first (sent as FAIL), shows its own
                // result dialog, and then openMarketAndFinish closes the task. For any other
                // status, the positive button just finishes this activity.
                if (authStatus == SMART_OTP_APP_UPDATE) {
                    // 간편인증 서버에 인증 상태값을 업데이트하고 마켓 이동 후 간편인증 앱은 종료
                    lifecycleScope.launch {
                        reqUSIMAuth()
                        // 업데이트 화면으로 이동해준다.
                        openMarketAndFinish()
                    }
                } else {
                    finish()
                }
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // requestWindowFeature has to be called before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // runCatching discards any exception thrown while adding the lock-screen and screen-on
        // window flags, so the flow continues without them.
        window.runCatching {
            addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        setContentView(R.layout.activity_empty)

        // 인텐트가 없어도 종료
        if (intent == null) {
            // finishAffinity closes every activity in this task, not only this screen.
            finishAffinity()
            return
        }

        // 노티피케이션 제거
        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(111)

        // 인텐트에서 데이터 얻는다.
        var checkNo: String = ""
        (intent.getSerializableExtra("KEY_PUSH_DATA") as? PushData)?.let {
            pTransactionId = it.getpTransactionId()
            deviceCheck = it.deviceCheck
            cpName = it.cpname
            checkNo = it.checkNo
        }

        // The result of the check number comparison is the only point that decides between the
        // consent prompt and an immediate misuse report to the server.
        if (matchesCheckNo(checkNo)) {
            // 동의창
            authStatus = SMART_OTP_START
            showChoiceDialog()
        } else {
            authStatus = SMART_OTP_MISUSE
            lifecycleScope.launch {
                reqUSIMAuth()
            }
        }
    }


    /**
     * NAME       : 간편인증 OTP 인증 결과를 전송한다.
     * Description: 간편인증 OTP 인증 결과를 전송한다.
     */
    private suspend fun reqUSIMAuth() {

        dLog(TAG, "reqUSIMAuth pPTransactionId = $pTransactionId")
        dLog(TAG, "reqUSIMAuth pAuthStatus = $authStatus")

        // 상태 체크 요청
        val fidoResult = ApiManager.getFidoState(this@AuthSmartOTPActivity)

        // 응답 검사
        if (ResultCode.SUCCESS != fidoResult.resultCode) {
            authStatus = SMART_OTP_FAIL
            showAuthStatusDialog()
            return
        }

        // body 확인
        val resGetFidoState = fidoResult.apiResponse as ResGetFidoState?
        if (null == resGetFidoState) {
            authStatus = SMART_OTP_FAIL
            showAuthStatusDialog()
            return
        }

        // 메인 authenticatorType
        var authenticatorType: AuthenticatorType? = null
        val authenticatorList = resGetFidoState.authenticators

        if (authenticatorList == null || authenticatorList.isEmpty()) {
            authStatus = SMART_OTP_FAIL
            showAuthStatusDialog()
            return
        }

        // Stops at the first authenticator flagged as main. If none is flagged, authenticatorType
        // stays null and is sent as null.
        for (authenticator in authenticatorList) {
            dLog(TAG, "Authenticator : ${authenticator.authenticatorType}")
            if (authenticator.isMainAuthenticator) {
                authenticatorType = authenticator.authenticatorType
                break
            }
        }

        var changeType = authStatus
        // The server receives FAIL for update and misuse, but authStatus itself keeps its value,
        // so the dialog still shows the update or misuse message.
        if (authStatus == SMART_OTP_APP_UPDATE || authStatus == SMART_OTP_MISUSE) {
            changeType = SMART_OTP_FAIL
        }

        val appUserId = dataManager.appUserId
        val pUserPartId = dataManager.appUserPartIdx
        // getAwaitDeviceIdString suspends, which is why reqUSIMAuth is a suspend function and is
        // always launched in lifecycleScope.
        val epDeviceId = DeviceUtil.getAwaitDeviceIdString(this@AuthSmartOTPActivity)

        val request = SmartOTPAuth.ReqSmartOTPAuth(
            appUserId, pUserPartId, epDeviceId, pTransactionId, authenticatorType, changeType
        )
        val result = ApiManager.smartOTPAuth(this, request)

        // Cancel, update and misuse keep their status whatever the server replies. Every other
        // status is replaced by success or fail according to the result of smartOTPAuth.
        if (authStatus != SMART_OTP_CANCEL && authStatus != SMART_OTP_MISUSE &&
            authStatus != SMART_OTP_APP_UPDATE
        ) {
            // For example, after a negative click on an update choice, authStatus is set to
            // SUCCESS. It is therefore not in the excluded set, and this line replaces it with the
            // actual server result.
            authStatus = if (ResultCode.SUCCESS == result.resultCode) {
                SMART_OTP_SUCCESS
            } else {
                SMART_OTP_FAIL
            }
        }

        showAuthStatusDialog()
    }


    /**
     * NAME       : usim을 체크한다.
     * DESCRIPTION: usim을 체크한다.
     */
    private suspend fun reqUsimChkGetDeviceInfo() {

        val userId = dataManager.appUserId
        val pUserPartId = dataManager.appUserPartIdx
        // The device ID, SIM serial, phone number, push key and the deviceCheck value from the
        // push are all sent together. The server's reply decides the update state.
        val epDeviceId: String = DeviceUtil.getAwaitDeviceIdString(this@AuthSmartOTPActivity)
        val usimid: String = DeviceUtil.getAwaitSimSerialNumberString(this@AuthSmartOTPActivity)
        val ctn = DeviceUtil.getMDN(this@AuthSmartOTPActivity)
        val pushKey = dataManager.pushKey

        // 2. 단말의 정보를 파라미터 값으로 셋팅한다.
        val request =
            SmartOTPGetDeviceInfo.ReqSmartOTPGetDeviceInfo(
                userId, pUserPartId, epDeviceId, usimid, ctn, pushKey, deviceCheck
            )
        val result = ApiManager.smartOTPGetDeviceInfo(this@AuthSmartOTPActivity, request)

        // 4. 성공
        val resSmartOTPGetDeviceInfo: SmartOTPGetDeviceInfo.ResSmartOTPGetDeviceInfo
        if (ResultCode.SUCCESS == result.resultCode) {
            // A success code with an empty body is handled the same way as a failed call: the
            // status becomes FAIL and the result dialog is shown.
            resSmartOTPGetDeviceInfo = result.apiResponse as SmartOTPGetDeviceInfo.ResSmartOTPGetDeviceInfo?
                ?: run {
                    authStatus = SMART_OTP_FAIL
                    showAuthStatusDialog()
                    return
                }

            marketUrl = resSmartOTPGetDeviceInfo.marketUrl ?: ""
            // A missing update flag counts as NONE, so a response without appUpdYn goes on to
            // report SUCCESS.
            val appUpdateState = resSmartOTPGetDeviceInfo.appUpdYn ?: AppUpdateState.NONE

            dLog(TAG, "AppUpdateState : $appUpdateState")

            when (appUpdateState) {
                // 0: 최신 버전
                AppUpdateState.NONE -> {
                    authStatus = SMART_OTP_SUCCESS
                    // Only the NONE case continues to the FIDO report. Both MANDATORY and OPTIONAL
                    // stop at the update dialog and report only when the user presses its positive
                    // button.
                    reqUSIMAuth()
                }
                AppUpdateState.MANDATORY -> {
                    authStatus = SMART_OTP_APP_UPDATE
                    showAuthStatusDialog()
                }
                AppUpdateState.OPTIONAL -> {
                    authStatus = SMART_OTP_APP_UPDATE
                    showAuthStatusDialog()
                }
                else -> {
                    authStatus = SMART_OTP_FAIL
                    showAuthStatusDialog()
                }
            }
        } else {
            authStatus = SMART_OTP_FAIL
            showAuthStatusDialog()
        }
    }


    /**
     * NAME       : 마켓으로 이동 후 종료
     */
    private fun openMarketAndFinish() {

        dLog(TAG, " ")

        if (marketUrl.isNotEmpty()) {
            // Any failure while parsing the URL or starting the market activity is discarded, and
            // the task is still finished below.
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW)
                val url = Uri.parse(marketUrl)
                intent.data = url
                startActivity(intent)
            }
        }

        finishAffinity()
    }
}
