/*
 * Holds the state of one authentication flow: the request data received from Evmevik, a reset
 * flag, and a URL paired with a callback. It forwards authenticator-type message changes to
 * observers through sendToEvent. onCleared puts all three fields back to their defaults.
 */
package com.priralio.smartotp.ui.viewmodel.auth

import android.app.Application
import android.os.Bundle
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import java.util.function.Consumer

/**
 * @info Auth 화면의 ViewModel. 인증 프로세스에서 필요한 데이터 관리
 */
class AuthViewModel(application: Application) : PassBaseViewModel(application) {

    var authRequestInfo: AuthRequestInfo? = null // Evmevik 에서 전달받는 인증처리 요청 데이터

    var isResetProcess: Boolean = false

    var authEvmevikActionData: AuthEvmevikActionData = AuthEvmevikActionData()

    override fun onCleared() {
        super.onCleared()

        authRequestInfo = null
        isResetProcess = false
        authEvmevikActionData = AuthEvmevikActionData()
    }

    fun setAuthenticatorTypeMessage(messageId: Int) {
        // postValue lets this be called off the main thread; observers get event code 3040 with
        // messageId as its payload.
        sendToEvent.postValue(PassViewModelEvent.Event(CHANGE_AUTHENTICATOR_TYPE_MESSAGE, messageId))
    }

    /**
     * The defaults are an empty URL and a no-op listener, so the listener can be called without a
     * null check.
     */
    data class AuthEvmevikActionData(val url: String = "", val listener: Consumer<Bundle> = Consumer {})

    companion object {
        val TAG = AuthViewModel::class.java.simpleName

        const val CHANGE_AUTHENTICATOR_TYPE_MESSAGE: Int = 3040
    }
}
