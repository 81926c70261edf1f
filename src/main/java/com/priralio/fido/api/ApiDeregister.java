/*
 * Deregisters one authenticator type for the current app user in two asynchronous stages. First it
 * sends a Deregistration request to the server carrying the type's AAID, the app user id and part
 * index, and the device id. Then it hands the returned UAF request message to UAFProcessor
 * together with the same type. Control passes from doProcess through onNetworkSuccess or
 * onNetworkFailure to onResult, and each failure point finishes with its own result code. The
 * authenticatorType field is shared by the network step, the UAF step and createResponse.
 */
package com.priralio.fido.api;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.priralio.fido.api.param.request.ReqDeregister;
import com.priralio.fido.api.param.response.ResDeregister;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.Deregistration;
import com.priralio.fido.network.vo.request.ReqDeregistration;
import com.priralio.fido.network.vo.response.ResDeregistration;
import com.priralio.fido.uaf.UAFProcessor;
import com.priralio.fido.uaf.UAFResult;
import com.priralio.fido.util.Logs;

final class ApiDeregister extends ApiBaseProcessor<ReqDeregister, ResDeregister, Void> implements UAFProcessor.UAFProcessorListener {

    private static final String LOG_TAG = ApiDeregister.class.getSimpleName();

    /**
     * Kept so that the server request built after validation reads the same setting that passed
     * the check.
     */
    private FidoSetting fidoSetting;
    /**
     * Set only after the request is validated, so an early failure returns a response without a
     * type.
     */
    private AuthenticatorType authenticatorType;

    ApiDeregister(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    @Override
    protected ResDeregister createResponse() {
        ResDeregister resDeregister = new ResDeregister();
        if (authenticatorType != null) {
            resDeregister.setAuthenticatorType(authenticatorType);
        }
        return resDeregister;
    }

    @Override
    protected Void doProcess() {

        fidoSetting = Fido.getInstance().getCurrentSetting();
        if (!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_DEREGISTER_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
            return null;
        }

        // A missing request ends with ERROR_INVALID_API_PARAMS before anything is sent.
        if (request == null) {
            Logs.vocLog("API_DEREGISTER_2", "ReqDeregister is null");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "ReqDeregister is null");
            return null;
        }

        authenticatorType = request.getAuthenticatorType();

        if (null == authenticatorType) {
            Logs.vocLog("API_DEREGISTER_3", "Invalid AuthenticatorType");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid AuthenticatorType");
            return null;
        }

        switch (authenticatorType) {
            case PIN:
            case FINGERPRINT:
            case BIOMETRIC:
                break;
            default:
                break;
        }

        // The request object belongs to the protocol, so the fields set below travel with it to
        // NetworkManager.
        BaseProtocol<ReqDeregistration, ResDeregistration> protocol = new Deregistration();
        ReqDeregistration reqDeregistration = protocol.getRequest();
        reqDeregistration.setAaId(authenticatorType.getAaid());
        reqDeregistration.setAppUserId(fidoSetting.getAppUserId());
        reqDeregistration.setAppUserPartIdx(fidoSetting.getAppUserPartIdx());
        reqDeregistration.setDeviceId(fidoSetting.getDeviceId(context));
        
        // This instance is the listener, so the reply arrives in onNetworkSuccess or
        // onNetworkFailure.
        NetworkManager.getInstance().request(context, protocol, this);

        return null;
    }

    @Override
    public void onNetworkFailure(ResultCode errorCode, String errorMessage) {
        Logs.vocLog("API_DEREGISTER_8", "NetworkError : " + errorCode + " / " + errorMessage);
        finish(errorCode, errorMessage);
    }

    @Override
    public void onNetworkSuccess(BaseProtocol protocol) {
        StatusCode statusCode = protocol.getStatusCode();
        if (StatusCode.SUCCESS == statusCode) {
            if (protocol instanceof Deregistration) {
                // FIDO 시작 정보 획득
                String uafRequest = ((Deregistration) protocol).getResponse().getUafRequest();

                // TextUtils.isEmpty rejects both a null and a zero-length UAF request.
                if (TextUtils.isEmpty(uafRequest)) {
                    Logs.vocLog("API_DEREGISTER_6", "Invalid UafRequest");
                    finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid UafRequest");
                    return;
                }

                // FIDO 시작 전 데이터 준비
                Bundle bundle = new Bundle();

                // These keys form the operation message that UAFProcessor receives along with the
                // authenticator type.
                bundle.putString("UAFIntentType", "UAF_OPERATION");
                bundle.putString("message", uafRequest);
                bundle.putString("channelBindings", "");

                // FIDO 시작 요청
                boolean result =
                        UAFProcessor.getInstance().process(context, bundle, authenticatorType, this);

                // A false return means the UAF step could not be started, and it is reported as
                // UAF_PROTOCOL_ERROR.
                if (!result) {
                    Logs.vocLog("API_DEREGISTER_7", "UAF process request failed. AuthenticatorType : " + authenticatorType);
                    finish(ResultCode.UAF_PROTOCOL_ERROR, "UAF process request failed.");
                }
            }
        } else {
            // A non-success status becomes NETWORK_API_ERROR carrying the server's own
            // description.
            Logs.vocLog("API_DEREGISTER_5", "StatusCode : " + statusCode + " / Description : " + protocol.getResponse().getDescription());
            finish(ResultCode.NETWORK_API_ERROR, protocol.getResponse().getDescription());
        }
    }

    @Override
    public void onResult(@NonNull UAFResult uafResult) {
        ResultCode resultCode = uafResult.getResultCode();
        String strUafResponse = uafResult.getStrUafResponse();
        String description = uafResult.getDescription();

        // The final code comes from the UAF result alone; its description is not passed to finish.
        finishWithCode(resultCode);
    }
}
