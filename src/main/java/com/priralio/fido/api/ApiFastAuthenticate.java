/*
 * Runs a local authentication with one authenticator type; no network request is made here. The
 * code validates the app user setting, the request, its authenticator type and the external
 * authenticator interface, finishing with a specific code at the first failure. It then configures
 * the authenticator that AuthenticatorManager returns with that interface, the AUTHENTICATE
 * process type and this instance as listener, and calls prepareAuthenticate. The outcome arrives
 * through onError or onSuccess. finish is overridden to record an end lap matching the start lap
 * taken in doProcess.
 */
package com.priralio.fido.api;

import android.os.Bundle;

import com.priralio.fido.api.param.request.ReqAuthenticate;
import com.priralio.fido.api.param.response.ResAuthenticate;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorListener;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;
import com.priralio.fido.authenticator.ProcessType;
import com.priralio.fido.util.Logs;
import com.priralio.fido.util.TimeMeasurement;

final class ApiFastAuthenticate extends ApiBaseProcessor<ReqAuthenticate, ResAuthenticate, Void> implements AuthenticatorListener {

    private static final String LOG_TAG = ApiFastAuthenticate.class.getSimpleName();

    /**
     * Copied into the response without a null check, so a request rejected before the type is read
     * reports a null type.
     */
    private AuthenticatorType authenticatorType;

    ApiFastAuthenticate(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    @Override
    protected ResAuthenticate createResponse() {
        ResAuthenticate resAuthenticate = new ResAuthenticate();
        resAuthenticate.setAuthenticatorType(authenticatorType);
        return resAuthenticate;
    }

    @Override
    protected Void doProcess() {
        // Paired with the end lap in finish, so the measurement covers validation as well as
        // authentication.
        TimeMeasurement.getInstance().lap("[FIDO] ApiFastAuthenticate start");
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();
        if (!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_FAST_AUTH_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
            return null;
        }

        if (request == null) {
            Logs.vocLog("API_FAST_AUTH_2", "ReqAuthenticate is null");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "ReqAuthenticate is null");
            return null;
        }

        authenticatorType = request.getAuthenticatorType();

        if (null == authenticatorType) {
            Logs.vocLog("API_FAST_AUTH_3", "Invalid AuthenticatorType");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid AuthenticatorType");
            return null;
        }

        ExternAuthenticatorInterface externAuthenticatorInterface = request.getExternAuthenticatorInterface();
        // The external interface is required because it is handed to the authenticator before
        // preparation starts.
        if (externAuthenticatorInterface == null) {
            Logs.vocLog("API_FAST_AUTH_4", "Invalid ExternAuthenticatorInterface");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid ExternAuthenticatorInterface");
            return null;
        }

        AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, authenticatorType);
        if (authenticator != null) {
            // The interface, process type and listener are all set before prepareAuthenticate, so
            // its callbacks reach this instance already configured for authentication.
            authenticator.setExternAuthenticatorInterface(externAuthenticatorInterface);
            authenticator.setProcessType(ProcessType.AUTHENTICATE);
            authenticator.setAuthenticatorListener(this);
            authenticator.prepareAuthenticate();
        } else {
            Logs.vocLog("API_FAST_AUTH_5", "Authenticator null type : " + authenticatorType);
            // A type with no authenticator available ends with the generic ERROR code.
            finishWithCode(ResultCode.ERROR);
        }

        return null;
    }

    @Override
    Void finish(ResultCode resultCode, String description) {
        TimeMeasurement.getInstance().lap("[FIDO] ApiFastAuthenticate end");
        return super.finish(resultCode, description);
    }

    @Override
    public void onError(AuthenticatorType authenticatorType, ErrorCode errorCode, CharSequence msg) {
        Logs.vocLog("API_FAST_AUTH_6", "AuthenticatorType : " + authenticatorType + " / ErrorCode : " + errorCode + " / CharSequence : " + msg);

        // The authenticator's error code is mapped to an API result code; the message is only
        // logged.
        ResultCode resultCode = errorCode.convertToResultCode();
        
        finishWithCode(resultCode);
    }

    @Override
    public void onSuccess(AuthenticatorType authenticatorType, Bundle bundle) {
        finishWithCode(ResultCode.SUCCESS);
    }
}
