/*
 * Runs the inherited AuthAction flow as a login with fast authentication turned on, then relabels
 * the result as a LOGIN action.
 */
package com.priralio.smartotp.helper

import android.content.Context
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.ui.AuthActivity

class LoginAction (context: Context, onChangeMainAuthenticatorType: (AuthenticatorType, AuthenticatorType) -> Unit) : AuthAction(context, null,null, onChangeMainAuthenticatorType) {
    init {
        isFastAuthenticate = true
        authWorkType = AuthActivity.AUTH_WORK_TYPE.LOGIN
    }

    override suspend fun process(): AuthenticatorResult {
        val result = super.process()
        // lastActionType becomes LOGIN when the inner flow ended on the action it was asked for.
        // If it moved on to another action, that action type is kept.
        return AuthenticatorResult(result.result, ActionType.LOGIN, if (result.requestActionType == result.lastActionType) ActionType.LOGIN else result.lastActionType, result.requestAuthenticatorType, result.authAuthenticatorType, result.fidoResultCode, description = result.description)
    }

    companion object {
        val TAG = LoginAction::class.java.simpleName
    }
}
