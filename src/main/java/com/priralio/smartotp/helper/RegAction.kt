/*
 * Registers an authenticator through FIDO and reports the outcome as an AuthenticatorResult.
 * process first asks ApiManager for the FIDO state and stops unless the call succeeded and the
 * device is supported. For a non-PIN type with isAuthMainAuthenticator set, it then runs an
 * AuthAction to verify the user before registering. registration sends the FIDO REGISTER request
 * and maps its result code. It reads, then clears, the isFailedAuthenticate and
 * isCanceledAuthenticate flags inherited from BaseAction.
 */
package com.priralio.smartotp.helper

import android.content.Context
import android.util.Log
import com.priralio.fido.api.param.request.ReqRegister
import com.priralio.fido.api.param.response.ResRegister
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.FidoTask
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.processFido
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.AuthActivity

/**
 * regAuthenticatorType is the type to register; isAuthMainAuthenticator asks for authentication
 * with the main authenticator first; the callback goes to BaseAction and is also forwarded to the
 * inner AuthAction.
 */
class RegAction(
    context: Context,
    private val regAuthenticatorType: AuthenticatorType,
    private val isAuthMainAuthenticator: Boolean,
    onChangeMainAuthenticatorType: (AuthenticatorType, AuthenticatorType) -> Unit

) : BaseAction(context, onChangeMainAuthenticatorType) {

    companion object {
        val TAG = RegAction::class.java.simpleName
    }

    init {
        // Set at construction so the work type is already REGISTRATION before process runs.
        authWorkType = AuthActivity.AUTH_WORK_TYPE.REGISTRATION
    }

    override suspend fun process(): AuthenticatorResult {

        val resFido = ApiManager.getFidoState(context)

        // A failed state query keeps the service description so the caller can show why it
        // stopped.
        if (ResultCode.SUCCESS != resFido.resultCode) {
            return AuthenticatorResult(
                result = AuthenticatorResultCode.FAILED,
                requestActionType = ActionType.REGISTRATION,
                lastActionType = ActionType.REGISTRATION,
                fidoResultCode = resFido.apiResponse?.fidoResult,
                description = resFido.description
            )
        }

        // A missing response and an unsupported device both fail here, with no description.
        if (resFido.apiResponse == null || !(resFido.apiResponse as ResGetFidoState).isSupportDevice) {
            return AuthenticatorResult(
                result = AuthenticatorResultCode.FAILED,
                requestActionType = ActionType.REGISTRATION,
                lastActionType = ActionType.REGISTRATION,
                fidoResultCode = resFido.apiResponse?.fidoResult
            )
        }

        var res: AuthenticatorResult

        // PIN registration never triggers a prior authentication; other types do so only when
        // isAuthMainAuthenticator is true.
        if (AuthenticatorType.PIN != regAuthenticatorType && isAuthMainAuthenticator) {

            if (isDeviceEnrolled(regAuthenticatorType, resFido.apiResponse as ResGetFidoState)) {

                val authAction = AuthAction(
                    context = context,
                    onChangeMainAuthenticatorType = { from, to -> onChangeMainAuthenticatorType(from, to) }
                )
                // The result of the authentication step is kept in res, but on success it is
                // replaced below by the registration result.
                res = authAction.process()

                // Keeps lastActionType and authAuthenticatorType from the authentication, so the
                // caller can tell that authentication, not registration, ended the flow.
                if (AuthenticatorResultCode.SUCCESS != res.result) {
                    return AuthenticatorResult(
                        result = res.result,
                        requestActionType = ActionType.REGISTRATION,
                        lastActionType = res.lastActionType,
                        requestAuthenticatorType = regAuthenticatorType,
                        authAuthenticatorType = res.authAuthenticatorType,
                        fidoResultCode = res.fidoResultCode,
                        evmevikResult = res.evmevikResult,
                        description = res.description
                    )
                }

            } else {
                return AuthenticatorResult(
                    result = AuthenticatorResultCode.FAILED,
                    requestActionType = ActionType.REGISTRATION,
                    lastActionType = ActionType.REGISTRATION,
                    requestAuthenticatorType = regAuthenticatorType,
                    fidoResultCode = when (regAuthenticatorType) {
                        // FINGERPRINT or BIOMETRIC yield AUTHENTICATOR_NOT_ENROLLED; any other
                        // type, such as a face type, yields a generic ERROR.
                        AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> com.priralio.fido.api.ResultCode.AUTHENTICATOR_NOT_ENROLLED
                        else -> com.priralio.fido.api.ResultCode.ERROR
                    },
                    description = ""
                )
            }
        }

        // Reached for PIN, when isAuthMainAuthenticator is false, or after a successful
        // authentication.
        res = registration(regAuthenticatorType)

        return AuthenticatorResult(
            result = res.result,
            requestActionType = ActionType.REGISTRATION,
            lastActionType = res.lastActionType,
            requestAuthenticatorType = regAuthenticatorType,
            authAuthenticatorType = res.authAuthenticatorType,
            fidoResultCode = res.fidoResultCode,
            evmevikResult = res.evmevikResult,
            description = res.description
        )
    }

    private suspend fun registration(authenticatorType: AuthenticatorType): AuthenticatorResult {
        Log.i(TAG, "registration : $authenticatorType")

        // generateInterface gives the FIDO library the external authenticator interface it uses
        // during registration.
        val res = ApiManager.processFido<_, ApiResponse>(context, ReqFido(FidoTask.REGISTER, ReqRegister().apply {
            this.authenticatorType = authenticatorType
            this.externAuthenticatorInterface = generateInterface()
        }))

        // FIDO_ERROR is let through because it still carries a ResFido whose FIDO result code is
        // mapped below; any other non-success code fails here.
        if (ResultCode.SUCCESS != res.resultCode && ResultCode.FIDO_ERROR != res.resultCode) {
            // Both flags are cleared on every return path, so the next call starts clean.
            isFailedAuthenticate = false
            isCanceledAuthenticate = false
            return AuthenticatorResult(
                result = AuthenticatorResultCode.FAILED,
                requestActionType = ActionType.REGISTRATION,
                lastActionType = ActionType.REGISTRATION,
                requestAuthenticatorType = authenticatorType,
                authAuthenticatorType = authenticatorType,
                fidoResultCode = res.apiResponse?.fidoResultCode,
                description = res.apiResponse?.fidoDescription ?: ""
            )
        }

        // With SUCCESS or FIDO_ERROR but no response body, there is nothing to map, so the call
        // fails.
        if (res.apiResponse == null) {
            isFailedAuthenticate = false
            isCanceledAuthenticate = false
            return AuthenticatorResult(
                result = AuthenticatorResultCode.FAILED,
                requestActionType = ActionType.REGISTRATION,
                lastActionType = ActionType.REGISTRATION,
                requestAuthenticatorType = authenticatorType,
                authAuthenticatorType = authenticatorType,
                fidoResultCode = res.apiResponse?.fidoResultCode,
                description = res.apiResponse?.fidoDescription ?: ""
            )
        }

        val fidoResultCode = (res.apiResponse as ResFido).fidoResultCode
        val resRegister = (res.apiResponse as ResFido).fidoApiResponse as ResRegister
        val resultCode: AuthenticatorResultCode = when (fidoResultCode) {
            com.priralio.fido.api.ResultCode.SUCCESS -> {
                // On success, the registered type is committed and its failed-authentication count
                // is reset to 0.
                commitAuthenticatorRegistered(resRegister.authenticatorType)
                DataManager.getInstance().setAuthFailedCount(resRegister.authenticatorType, 0)
                AuthenticatorResultCode.SUCCESS
            }
            com.priralio.fido.api.ResultCode.CANCELED,
            com.priralio.fido.api.ResultCode.USER_CANCELED -> {
                // A cancel counts as CANCEL only when isCanceledAuthenticate is set and
                // isFailedAuthenticate is not. For example, failed=true with canceled=true gives
                // FAILED, and failed=false with canceled=false gives FAILED too.
                if (isFailedAuthenticate) AuthenticatorResultCode.FAILED
                else if (isCanceledAuthenticate) AuthenticatorResultCode.CANCEL
                else AuthenticatorResultCode.FAILED
            }
            else -> AuthenticatorResultCode.FAILED
        }

        // Cleared only after the when above, because the cancel branch reads both flags.
        isFailedAuthenticate = false
        isCanceledAuthenticate = false

        // The reported types come from the ResRegister response rather than the argument, so they
        // reflect what the library actually registered.
        return AuthenticatorResult(
            result = resultCode,
            requestActionType = ActionType.REGISTRATION,
            lastActionType = ActionType.REGISTRATION,
            requestAuthenticatorType = resRegister.authenticatorType,
            authAuthenticatorType = resRegister.authenticatorType,
            fidoResultCode = fidoResultCode,
            description = (res.apiResponse as ResFido).fidoDescription
        )
    }
}
