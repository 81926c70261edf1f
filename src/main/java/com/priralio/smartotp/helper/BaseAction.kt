/*
 * Supplies the shared machinery for authentication actions whose concrete steps live in the
 * subclass's process(). generateInterface() builds an ExternAuthenticatorInterface adapter that
 * sends each UI request from the FIDO side (show, dismiss, getPin, getView, onMessage, onProgress)
 * to the fragment that AuthenticatorHelper returns for the authenticator type. It also hands that
 * fragment a callback that records why authentication ended and then cancels.
 * getMainAuthenticator() reads the FIDO state and falls back to PIN through
 * reqChangeMainAuthenticatorType(). On success, that method updates the authenticator list held by
 * DataManager through the commit methods.
 */
package com.priralio.smartotp.helper

import android.content.Context
import android.os.Bundle
import android.view.View
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.request.ReqDeregister
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.fido.authenticator.ExternAuthenticatorInterface
import com.priralio.fido.authenticator.MessageCode
import com.priralio.fido.authenticator.PinData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.FidoTask
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.processFido
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.common.BaseActivity

abstract class BaseAction constructor(
    val context: Context,
    /**
     * 자동으로 인증수단이 변경되었을 때, Activity에서 이를 알릴 listener
     */
    val onChangeMainAuthenticatorType: (AuthenticatorType, AuthenticatorType) -> Unit
) {
    companion object {
        val TAG = BaseAction::class.java.simpleName
    }

    /**
     * The callback sets one of these three flags just before it cancels, so the cause of a
     * cancellation can be read afterwards. startAuthenticate clears all three before a new attempt
     * begins.
     */
    var isFailedAuthenticate = false
    var isCanceledAuthenticate = false
    var isChangeMainAuthenticator = false

    /**
     * Read only inside show(). If it has not been assigned, the read throws inside show's try
     * block and the attempt is cancelled instead of the fragment being shown.
     */
    lateinit var authWorkType: AuthActivity.AUTH_WORK_TYPE

    internal abstract suspend fun process(): AuthenticatorResult

    ///////////////////////////////////////////////////////////////////////////
    // generate interface
    ///////////////////////////////////////////////////////////////////////////
    fun generateInterface() = object: ExternAuthenticatorInterface()
    {
        // Given to the fragment in show(). Each ending path sets its own flag and then cancels.
        // startAuthenticate resets every flag before calling doAuthenticate.
        val callback = object: IAuthenticatorHelperCallback {
            override fun cancelAuthenticate() {
                isCanceledAuthenticate = true
                callExternCancelAuthenticate()
            }
            override fun changeAuthenticator() {
                isChangeMainAuthenticator = true
                callExternCancelAuthenticate()
            }
            override fun failedAuthenticate() {
                isFailedAuthenticate = true
                callExternCancelAuthenticate()
            }
            override fun startAuthenticate() {
                isCanceledAuthenticate = false
                isChangeMainAuthenticator = false
                isFailedAuthenticate = false
                doAuthenticate()
            }
        }

        // Inside the callback object, a bare cancelAuthenticate() would resolve to the callback's
        // own method and call itself. This outer helper makes the call reach the interface's
        // cancelAuthenticate instead.
        fun callExternCancelAuthenticate(){
            cancelAuthenticate()
        }

        override fun dismiss(authenticatorType: AuthenticatorType?) {
            if(authenticatorType == null) {
                return
            }
            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, false)
            if (fragment == null) {
                return
            }
            // The fragment is removed only when context is a BaseActivity; for any other context
            // nothing happens.
            try {
                (context as? BaseActivity)?.finishFragment(fragment)
            } catch (e: Throwable) {
                // a fragment that cannot be removed is left as it is
            }
        }

        // The result is never null. An empty PinData is returned whenever no PIN is available. A
        // null type or a missing fragment also cancels the attempt, while a fragment without
        // IAuthenticatorUI, or one returning a null PIN, gets the empty value without a cancel.
        override fun getPin(authenticatorType: AuthenticatorType?): PinData {
            if(authenticatorType == null) {
                cancelAuthenticate()
                return object: PinData("") {
                    override fun getPlainData(): String {
                        return ""
                    }
                }
            }

            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, false)
            if (fragment == null) {
                cancelAuthenticate()
                return object: PinData("") {
                    override fun getPlainData(): String {
                        return ""
                    }
                }
            }

            if(fragment is IAuthenticatorUI) {
                return fragment.getAuthenticatorPin() ?: object: PinData(""){
                    override fun getPlainData(): String {
                        return ""
                    }
                }
            }else{
                return object: PinData(""){
                    override fun getPlainData(): String {
                        return ""
                    }
                }
            }
        }

        // Follows the same rules as getPin: it falls back to a blank View built from context, and
        // it cancels only when the type is null or no fragment exists.
        override fun getView(authenticatorType: AuthenticatorType?): View {
            if(authenticatorType == null) {
                cancelAuthenticate()
                return View(context)
            }

            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, false)
            if (fragment == null) {
                cancelAuthenticate()
                return View(context)
            }

            if(fragment is IAuthenticatorUI) {
                return fragment.getAuthenticatorView() ?: View(context)
            }else{
                return View(context)
            }

        }

        override fun onMessage(
            authenticatorType: AuthenticatorType?,
            messageCode: MessageCode?,
            messageString: CharSequence?
        ) {
            if(authenticatorType == null) {
                return
            }

            // The stored count is updated only on ACQUIRED_MISMATCH and is saved before the
            // fragment lookup, so it grows even when no fragment is present. For example, a stored
            // 2 becomes 3, is saved, and 3 is passed to the fragment. commitAuthenticatorMain
            // resets it to 0.
            var authFailedCount = DataManager.getInstance().getAuthFailedCount(authenticatorType)

            if (MessageCode.ACQUIRED_MISMATCH == messageCode) {
                authFailedCount++
                DataManager.getInstance().setAuthFailedCount(authenticatorType, authFailedCount)
            }

            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, false)
            if (fragment == null) {
                return
            }

            if(fragment is IAuthenticatorUI) {
                fragment.onAuthenticatorMessage(messageCode, messageString, authFailedCount)
            }
        }

        override fun onProgress(authenticatorType: AuthenticatorType?, isProgress: Boolean) {
            if(authenticatorType == null) {
                return
            }

            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, false)
            if (fragment == null) {
                return
            }
            // Dims the fragment while the authenticator reports progress and clears the dim when
            // it stops.
            fragment.setDim(isProgress)
        }

        override fun show(authenticatorType: AuthenticatorType?) {
            if(authenticatorType == null) {
                cancelAuthenticate()
                return
            }

            // show() is the only method here that passes true to getAuthenticatorFragment; every
            // other lookup passes false.
            val fragment = AuthenticatorHelper.getAuthenticatorFragment(authenticatorType, true)
            if (fragment == null) {
                cancelAuthenticate()
                return
            }

            // The fragment is added only if it implements IAuthenticatorUI and context is a
            // BaseActivity. In that case it first receives the callback and the work type under
            // "key_auth_work". A non-UI fragment is silently not shown, and any exception cancels
            // the attempt.
            try {
                (fragment as? IAuthenticatorUI)?.let {
                    it.onReceiveHelperCallback(callback)
                    val args = Bundle().apply {
                        putSerializable("key_auth_work", authWorkType)
                    }
                    fragment.arguments = args

                    (context as? BaseActivity)?.addFragment(fragment)
                }
            } catch (e: Throwable) {
                cancelAuthenticate()
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // launcher
    ///////////////////////////////////////////////////////////////////////////
    suspend fun getMainAuthenticator(resGetFidoState: ResGetFidoState) : AuthenticatorType {
        // PIN is returned when no entry in the state is marked main.
        var mainAuthenticator = AuthenticatorType.PIN

        var targetAuthenticator : AuthenticatorType? = null

        resGetFidoState.run {
            // Only entries marked main are checked. PIN qualifies once registered, while other
            // types must also be enrolled on the device. For example, a main FINGERPRINT that is
            // registered but not enrolled leaves targetAuthenticator null.
            for (authenticator in authenticators) {
                if(authenticator.isMainAuthenticator) {
                    mainAuthenticator = authenticator.authenticatorType

                    if (authenticator.isRegistered) {
                        if (AuthenticatorType.PIN == authenticator.authenticatorType) {
                            targetAuthenticator = authenticator.authenticatorType
                            break
                        } else if (authenticator.isDeviceEnrolled) {
                            targetAuthenticator = authenticator.authenticatorType
                            break
                        }
                    }
                }
            }
        }

        // No usable main authenticator was found, so the main is switched to PIN. On success the
        // listener gets the old and new types, a FINGERPRINT or BIOMETRIC main is deregistered
        // without its result being checked, and PIN is returned. On failure the old main type is
        // returned unchanged. A main that was already PIN but unregistered produces the listener
        // call (PIN, PIN).
        if(targetAuthenticator == null) {
            targetAuthenticator = AuthenticatorType.PIN
            val result = reqChangeMainAuthenticatorType(targetAuthenticator)
            if (ResultCode.SUCCESS == result.resultCode) {
                onChangeMainAuthenticatorType(mainAuthenticator, AuthenticatorType.PIN)

                if (AuthenticatorType.FINGERPRINT == mainAuthenticator || AuthenticatorType.BIOMETRIC == mainAuthenticator) {
                    ApiManager.processFido<_, ApiResponse>(context, ReqFido(FidoTask.DEREGISTER, ReqDeregister().apply {
                        authenticatorType = mainAuthenticator
                    }))
                }

                mainAuthenticator = AuthenticatorType.PIN
            }
        }
        return mainAuthenticator
    }

    /**
     * The first entry with a matching type decides the result; a type absent from the state gives
     * false.
     */
    fun isRegistered(authenticatorType: AuthenticatorType, resGetFidoState: ResGetFidoState) : Boolean {
        resGetFidoState.run {
            for (authenticator in authenticators) {
                if (authenticatorType == authenticator.authenticatorType) {
                    return authenticator.isRegistered
                }
            }
        }
        return false
    }

    /**
     * Same lookup as isRegistered, but it reports device enrollment; an absent type gives false.
     */
    fun isDeviceEnrolled(authenticatorType: AuthenticatorType, resGetFidoState: ResGetFidoState) : Boolean {
        resGetFidoState.run {
            for (authenticator in authenticators) {
                if (authenticatorType == authenticator.authenticatorType) {
                    return authenticator.isDeviceEnrolled
                }
            }
        }
        return false
    }

    /**
     * The server result is returned whatever its code. The local DataManager state changes only
     * when the code is SUCCESS, which keeps the local list from marking a main type the server did
     * not accept.
     */
    suspend fun reqChangeMainAuthenticatorType(authenticatorType: AuthenticatorType) : Result<ResFido<ApiResponse>> {
        val apiResult = ApiManager.processFido<_, ApiResponse>(context, ReqFido(FidoTask.SET_MAIN, ReqSetMainAuthenticatorType().apply {
            this.authenticatorType = authenticatorType
        }))

        if (ResultCode.SUCCESS == apiResult.resultCode) {
            commitAuthenticatorMain(authenticatorType)
        }
        return apiResult
    }

    ///////////////////////////////////////////////////////////////////////////
    // commit datamanager
    ///////////////////////////////////////////////////////////////////////////
    fun commitAuthenticatorDeRegistered(authenticatorType: AuthenticatorType) {
        // Changes only the local DataManager entries, in place, with no request to the server;
        // every entry of the given type is cleared.
        for (authenticator in DataManager.getInstance().authenticators) {
            if (authenticatorType == authenticator.authenticatorType) {
                authenticator.isRegistered = false
            }
        }
    }

    fun commitAuthenticatorRegistered(authenticatorType: AuthenticatorType) {
        // Mirrors commitAuthenticatorDeRegistered: every entry of the given type is marked
        // registered locally.
        for (authenticator in DataManager.getInstance().authenticators) {
            if (authenticatorType == authenticator.authenticatorType) {
                authenticator.isRegistered = true
            }
        }
    }

    /**
     * 인증 일치시 datamanager 상태 변경 메소드
     * @param authenticatorType 간편인증 타입
     */
    fun commitAuthenticatorMain(authenticatorType: AuthenticatorType) {
        for (authenticator in DataManager.getInstance().authenticators) {
            // Each entry's flag is set to whether its type matches, so the given type becomes main
            // and every other entry loses the flag. If the type is absent, no entry stays main.
            authenticator.isMainAuthenticator = authenticatorType == authenticator.authenticatorType
        }

        // The failed count of the new main type starts again from zero, which is the value
        // onMessage then increments on mismatches.
        DataManager.getInstance().setAuthFailedCount(authenticatorType, 0)
    }
}
