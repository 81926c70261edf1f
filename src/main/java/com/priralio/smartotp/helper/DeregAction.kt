/*
 * Deregisters one FIDO authenticator, optionally after the user authenticates first. process
 * queries the FIDO state and returns FAILED if the query fails, the device is unsupported or
 * deregAuthenticatorType is not registered. When isAuthRequired is set, an AuthAction runs next,
 * and any result other than SUCCESS ends the flow. deregistration then sends the FIDO request and
 * maps its response into an AuthenticatorResult, reading the inherited isFailedAuthenticate and
 * isCanceledAuthenticate flags and clearing them on each of its return paths.
 */
package com.priralio.smartotp.helper

import android.content.Context
import com.priralio.fido.api.ResultCode as FidoResultCode
import com.priralio.fido.api.param.request.ReqDeregister
import com.priralio.fido.api.param.response.ResDeregister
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
 * onChangeMainAuthenticatorType goes to BaseAction and is also forwarded to the nested AuthAction
 * that process creates.
 */
class DeregAction (context: Context, private val deregAuthenticatorType: AuthenticatorType, private val isAuthRequired : Boolean, onChangeMainAuthenticatorType: (AuthenticatorType, AuthenticatorType) -> Unit) : BaseAction(context, onChangeMainAuthenticatorType) {
    init {
        authWorkType = AuthActivity.AUTH_WORK_TYPE.DEREGISTRATION
    }

    /**
     * The FAILED results returned early report deregAuthenticatorType. The final result reports
     * the authenticator type given back in the FIDO response.
     */
    private suspend fun deregistration (authenticatorType : AuthenticatorType) : AuthenticatorResult {
        var fidoTask = FidoTask.DEREGISTER
        var fidoApiRequest = ReqDeregister().apply {
            this.authenticatorType = authenticatorType
            this.externInterface = generateInterface()
        }
        val fidoRequest = ReqFido(fidoTask, fidoApiRequest)
        val result = ApiManager.processFido<_, ApiResponse>(context, fidoRequest)
        // FIDO_ERROR is let through because the FIDO-level result code inside apiResponse decides
        // the outcome below. Any other non-SUCCESS code fails at once.
        if (ResultCode.SUCCESS != result.resultCode && ResultCode.FIDO_ERROR != result.resultCode) {
            isFailedAuthenticate = false
            isCanceledAuthenticate = false
            return AuthenticatorResult(AuthenticatorResultCode.FAILED, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, deregAuthenticatorType, fidoResultCode = result.apiResponse?.fidoResultCode, description = result.apiResponse?.fidoDescription ?: "")
        }

        if (result.apiResponse == null) {
            isFailedAuthenticate = false
            isCanceledAuthenticate = false
            return AuthenticatorResult(AuthenticatorResultCode.FAILED, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, deregAuthenticatorType, fidoResultCode = result.apiResponse?.fidoResultCode, description = result.apiResponse?.fidoDescription ?: "")
        }

        val resultCode = result.apiResponse.fidoResultCode
        val fidoApiResponse = result.apiResponse.fidoApiResponse as ResDeregister
        val fidoAuthenticatorType = fidoApiResponse.authenticatorType

        val authenticatorResultCode = when(resultCode) {
            FidoResultCode.SUCCESS -> {
                // The type reported by the response, not the requested one, is marked
                // deregistered, and its failed-authentication count is reset to 0.
                commitAuthenticatorDeRegistered(fidoAuthenticatorType)
                DataManager.getInstance().setAuthFailedCount(fidoAuthenticatorType, 0)

                AuthenticatorResultCode.SUCCESS
            }
            FidoResultCode.CANCELED,
            FidoResultCode.USER_CANCELED -> {
                // A FIDO cancel maps to CANCEL only when isCanceledAuthenticate is set and
                // isFailedAuthenticate is not. For example, if both flags are true the result is
                // still FAILED, and if neither is set it is FAILED.
                if (isFailedAuthenticate) {
                    AuthenticatorResultCode.FAILED
                } else if (isCanceledAuthenticate) {
                    AuthenticatorResultCode.CANCEL
                } else {
                    AuthenticatorResultCode.FAILED
                }
            }
            else -> AuthenticatorResultCode.FAILED
        }

        // Clearing the flags here keeps one run's state from changing how the next run maps a
        // cancel.
        isFailedAuthenticate = false
        isCanceledAuthenticate = false

        return AuthenticatorResult(authenticatorResultCode, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, fidoApiResponse.authenticatorType, fidoApiResponse.authenticatorType, resultCode, description = (result.apiResponse as ResFido).fidoDescription)
    }

    companion object {
        val TAG = DeregAction::class.java.simpleName
    }

    override suspend fun process(): AuthenticatorResult {
        val result = ApiManager.getFidoState(context)

        if (ResultCode.SUCCESS != result.resultCode) {
            return AuthenticatorResult(AuthenticatorResultCode.FAILED, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, fidoResultCode = result.apiResponse?.fidoResult, description = result.description)
        }

        if (result.apiResponse == null ||
            !(result.apiResponse as ResGetFidoState).isSupportDevice) {
            return AuthenticatorResult(AuthenticatorResultCode.FAILED, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, fidoResultCode = result.apiResponse?.fidoResult)
        }

        // isRegistered checks deregAuthenticatorType against the state response, so an
        // unregistered type fails before any authentication prompt.
        if (!isRegistered(deregAuthenticatorType, result.apiResponse as ResGetFidoState)) {
            return AuthenticatorResult(AuthenticatorResultCode.FAILED, ActionType.DEREGISTRATION, ActionType.DEREGISTRATION, deregAuthenticatorType)
        }

        // Stays null when no authentication runs. Otherwise it records which authenticator the
        // user authenticated with, for the final result.
        var authAuthenticatorType : AuthenticatorType? = null
        if (isAuthRequired) {
            val authAction = AuthAction(context) { oldAuthType, newAuthType -> onChangeMainAuthenticatorType.invoke(oldAuthType, newAuthType) }
            val authResult = authAction.process()
            authAuthenticatorType = authResult.authAuthenticatorType

            if (AuthenticatorResultCode.SUCCESS != authResult.result) {
                // A failed or cancelled authentication is passed through with its own
                // lastActionType, so the caller can tell that deregistration never started.
                return AuthenticatorResult(authResult.result, ActionType.DEREGISTRATION, authResult.lastActionType, deregAuthenticatorType, authResult.authAuthenticatorType, authResult.fidoResultCode, authResult.evmevikResult, authResult.description)
            }
        }

        val authResultFinal = deregistration(deregAuthenticatorType)
        // Rebuilds the result so its request type is always deregAuthenticatorType and it carries
        // the authenticator used for the earlier authentication.
        return AuthenticatorResult(authResultFinal.result, ActionType.DEREGISTRATION, authResultFinal.lastActionType, deregAuthenticatorType, authAuthenticatorType, authResultFinal.fidoResultCode, authResultFinal.evmevikResult, authResultFinal.description)
    }
}
