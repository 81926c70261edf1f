/*
 * Makes a registered authenticator type the main one, with an optional user authentication before
 * the change. process runs its steps in a fixed order: it fetches the FIDO state, stops unless the
 * device is supported and the target type is registered, and then authenticates through a nested
 * AuthAction unless the target is PIN or isRequireAuth is false. Only after that does it request
 * the change. Every return is an AuthenticatorResult whose action type is
 * CHANGE_MAIN_AUTHENTICATOR.
 */
package com.priralio.smartotp.helper

import android.content.Context

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.AuthActivity

class ChangeMainAction(
    context: Context,
    changeAuthenticatorType: AuthenticatorType,
    private val isRequireAuth: Boolean,
    onChangeMainAuthenticatorType: (
            changeAuthenticatorType: AuthenticatorType,
            changedAuthenticatorType: AuthenticatorType
    ) -> Unit
) : BaseAction(context, onChangeMainAuthenticatorType) {

    private val authenticatorType: AuthenticatorType = changeAuthenticatorType

    init {
        authWorkType = AuthActivity.AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR
    }

    override suspend fun process(): AuthenticatorResult {
        val fidoResult = ApiManager.getFidoState(context)
        if (fidoResult.resultCode != com.priralio.smartotp.framework.api.ResultCode.SUCCESS) {
            return AuthenticatorResult(
                AuthenticatorResultCode.FAILED,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                fidoResultCode = fidoResult.apiResponse?.fidoResult,
                description = fidoResult.description
            )
        }
        val fidoState = fidoResult.apiResponse
        // A null response or an unsupported device fails without a description, unlike the failure
        // above, which passes the API description through.
        if (fidoState == null || !fidoState.isSupportDevice) {
            return AuthenticatorResult(
                AuthenticatorResultCode.FAILED,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                fidoResultCode = fidoResult.apiResponse?.fidoResult
            )
        }

        // The cast cannot meet null here, because the check above already returned on a null
        // response.
        if (!isRegistered(
                authenticatorType,
                fidoResult.apiResponse as ResGetFidoState
            )
        ) {
            return AuthenticatorResult(
                AuthenticatorResultCode.FAILED,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                ActionType.CHANGE_MAIN_AUTHENTICATOR,
                authenticatorType
            )
        }

        var authResultAuthenticatorType: AuthenticatorType? = null
        // Authentication is skipped when the target is PIN or when isRequireAuth is false, so
        // authResultAuthenticatorType stays null in the final result.
        if (AuthenticatorType.PIN == authenticatorType || !isRequireAuth) {
            // no prior authentication required
        } else {
            val authAction = AuthAction(
                context,
                authenticatorType
            ) { from, to -> onChangeMainAuthenticatorType(from, to) }
            authAction.isChangeDefaultAuthMode = false
            authAction.authWorkType = authWorkType

            val authResult = authAction.process()
            authResultAuthenticatorType = authResult.authAuthenticatorType
            // On failure the nested result code, lastActionType and FIDO details are passed
            // through, so the caller can see which step failed.
            if (AuthenticatorResultCode.SUCCESS != authResult.result) {
                return AuthenticatorResult(
                    authResult.result,
                    ActionType.CHANGE_MAIN_AUTHENTICATOR,
                    authResult.lastActionType,
                    authenticatorType,
                    authResult.authAuthenticatorType,
                    authResult.fidoResultCode,
                    authResult.evmevikResult,
                    authResult.description
                )
            }
        }

        val fidoAction =
            reqChangeMainAuthenticatorType(authenticatorType)
        // The result stays FAILED unless the change request reports SUCCESS, and only in that case
        // is the unique value flag cleared.
        var result = AuthenticatorResultCode.FAILED
        if (com.priralio.smartotp.framework.api.ResultCode.SUCCESS == fidoAction.resultCode) {

            StringBuilder().append("to mainAuthenticator : ").append(authenticatorType)
            DataManager.getInstance().setUniqueValueFlag(false)
            result = AuthenticatorResultCode.SUCCESS
        }

        return AuthenticatorResult(
            result,
            ActionType.CHANGE_MAIN_AUTHENTICATOR,
            ActionType.CHANGE_MAIN_AUTHENTICATOR,
            authenticatorType,
            authResultAuthenticatorType,
            fidoAction.apiResponse?.fidoResultCode,
            description = fidoAction.description
        )
    }

    companion object {
        val TAG: String = ChangeMainAction::class.java.simpleName
    }
}
