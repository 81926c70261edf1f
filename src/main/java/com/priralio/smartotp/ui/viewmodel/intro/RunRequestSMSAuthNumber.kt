/*
 * Asks the server to send an SMS auth number for the given user and, on success, starts a
 * three-minute countdown for entering it. Results reach the screen through sendToEvent: a progress
 * event, then either an API error event or a request-done event followed by progress dismissal.
 * countDownInput receives the remaining milliseconds each second, and a timeout event follows at
 * zero.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.os.CountDownTimer
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqAuthSMS
import com.priralio.smartotp.framework.api.requestAuthSMS
import com.priralio.smartotp.framework.vo.User
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

internal suspend fun IntroServiceJoinSmsAuthViewModel.runRequestSMSAuthNumber(user: User) {
    sendToEvent.value = PassViewModelEvent.ShowProgress()

    val result = ApiManager.requestAuthSMS(application, ReqAuthSMS(user))

    // Any code other than SUCCESS ends here, so no timer starts and the input fields stay as they
    // were.
    if (ResultCode.SUCCESS != result.resultCode) {
        sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        return
    }

    // 전문 발송 성공
    sendToEvent.value = PassViewModelEvent.Event(IntroServiceJoinSmsAuthViewModel.EVENT_ID_REQUEST_AUTH_NUMBER, Any())
    sendToEvent.value = PassViewModelEvent.DismissProgress

    // 3분 인증 제한 시간, 1초마다 남은 시간 갱신
    countDownTimer?.cancel()
    countDownTimer = object : CountDownTimer(180 * 1000L, 1000L) {
        override fun onFinish() {
            // Zero is set explicitly because the last onTick value is not guaranteed to be 0.
            countDownInput.value = 0L
            sendToEvent.value = PassViewModelEvent.Event(IntroServiceJoinSmsAuthViewModel.EVENT_ID_AUTH_TIMEOUT, Any())
        }

        override fun onTick(millisUntilFinished: Long) {
            countDownInput.value = millisUntilFinished
        }
    }
    countDownTimer?.start()
    // Stores the start time as a timestamp, not a remaining duration.
    authTimeLeft.set(System.currentTimeMillis())

    // 인증 버튼 문구 변경
    textBtnReqAuthNum.set(application.getString(R.string.intro_auth_phone_reauth_btn))
    // 인증번호 입력창 초기화
    smsAuthNumber.set("")

}
