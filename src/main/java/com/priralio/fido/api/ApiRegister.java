/*
 * Registers a new authenticator for the current app user in three steps. doProcess validates the
 * user info and the ReqRegister, attaches the caller's ExternAuthenticatorInterface to the
 * matching authenticator, and sends a RegRequest. Its reply gives a root request id and a UAF
 * request string, which are handed to UAFProcessor. onResult then sends a Registration carrying
 * the UAF response and the same root request id. A successful Registration reply ends the call
 * with SUCCESS, and createResponse reports the requested authenticator type. Fields set in earlier
 * steps are read in later ones, so the steps must run in this order.
 */
package com.priralio.fido.api;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.priralio.fido.api.param.request.ReqRegister;
import com.priralio.fido.api.param.response.ResRegister;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.RegRequest;
import com.priralio.fido.network.protocol.Registration;
import com.priralio.fido.network.vo.request.ReqRegRequest;
import com.priralio.fido.network.vo.request.ReqRegistration;
import com.priralio.fido.network.vo.response.ResRegRequest;
import com.priralio.fido.network.vo.response.ResRegistration;
import com.priralio.fido.uaf.UAFProcessor;
import com.priralio.fido.uaf.UAFResult;
import com.priralio.fido.util.Logs;

final class ApiRegister extends ApiBaseProcessor<ReqRegister, ResRegister, Void> implements UAFProcessor.UAFProcessorListener  {
    private static final String apiName = ApiRegister.class.getSimpleName();

    private NetworkManager networkManager = NetworkManager.getInstance();

    /**
     * Taken from the request in doProcess, then passed to UAFProcessor and echoed back in the
     * response.
     */
    private AuthenticatorType authenticatorType;
    /**
     * Issued by the server in the RegRequest reply and sent back unchanged in the Registration
     * request, which ties the two calls together.
     */
    private String rootReqId;

    /**
     * Assigned in doProcess and read again in onResult, so onResult depends on doProcess having
     * run first.
     */
    private FidoSetting fidoSetting;

    ApiRegister(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected String getTag() {
        return apiName;
    }

    @Override
    public void onNetworkFailure(ResultCode resultCode, String strMessage) {
        Logs.vocLog("API_REGISTRATION_9", "NetworkError : " + resultCode + " / " + strMessage);

        finish(resultCode, strMessage);
    }

    @Override
    public void onNetworkSuccess(BaseProtocol baseProtocol) {
        StatusCode statusCode = baseProtocol.getStatusCode();

        if(StatusCode.SUCCESS != statusCode) {
            Logs.vocLog("API_REGISTRATION_5", "StatusCode : " + statusCode + " / Description : " + baseProtocol.getResponse().getDescription());

            finish(ResultCode.NETWORK_API_ERROR, baseProtocol.getResponse().getDescription());

            return;
        }

        // First leg of the flow: the RegRequest reply must carry both a root request id and a UAF
        // request. An empty value for either ends the call with NETWORK_INVALID_RESPONSE_DATA.
        if (baseProtocol instanceof RegRequest) {
            RegRequest regRequest = (RegRequest) baseProtocol;
            ResRegRequest resRegRequest = regRequest.getResponse();

            rootReqId = resRegRequest.getRootReqId();

            if (TextUtils.isEmpty(rootReqId)) {
                Logs.vocLog("API_REGISTRATION_6", "Invalid RootReqId");
                finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid RootReqId");

                return;
            }

            String strUafRequest = resRegRequest.getUafRequest();

            if (TextUtils.isEmpty(strUafRequest)) {
                Logs.vocLog("API_REGISTRATION_7", "Invalid UafRequest");
                finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid UafRequest");

                return;
            }

            /**
             * 서버에서 받은 UAFRequest 문자열을 UAFProcessor로 전달
             */
            Bundle uafPacket = new Bundle();
            uafPacket.putString("UAFIntentType", "UAF_OPERATION");
            uafPacket.putString("message", strUafRequest);
            uafPacket.putString("channelBindings", "");

            // A false return means the UAF step could not be started, so the call ends here. On
            // true the flow continues in onResult.
            if(!UAFProcessor.getInstance().process(context, uafPacket, authenticatorType, this)) {
                Logs.vocLog("API_REGISTRATION_8", "UAF process request failed. AuthenticatorType : " + authenticatorType);
                finish(ResultCode.UAF_PROTOCOL_ERROR, "UAF process request failed.");
            }
        }

        // Second leg: the Registration reply has no payload to check, so a success status alone
        // completes the registration.
        if (baseProtocol instanceof Registration) {
            finishWithCode(ResultCode.SUCCESS);
        }
    }

    @Override
    public void onResult(@NonNull UAFResult uafResult) {
        ResultCode uafResultCode = uafResult.getResultCode();
        String strUafResponse = uafResult.getStrUafResponse();
        String strDescription = uafResult.getDescription();

        // Only a successful UAF result goes on to the server. Any other code, with its
        // description, from UAFProcessor is passed straight to finish.
        if(ResultCode.SUCCESS == uafResultCode) {

            // User info is checked again here, just before it is copied into the Registration
            // request.
            if(!fidoSetting.isValidAppUserInfo()) {
                Logs.vocLog("API_REGISTRATION_10", "ResultCode : " + uafResultCode + " / Description : " + strDescription);
                finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);

                return ;
            }

            BaseProtocol<ReqRegistration, ResRegistration> registration = new Registration();
            ReqRegistration reqRegistration = registration.getRequest();
            reqRegistration.setRootReqId(rootReqId);
            reqRegistration.setUafResponse(strUafResponse);
            reqRegistration.setAppUserId(fidoSetting.getAppUserId());
            reqRegistration.setAppUserPartIdx(fidoSetting.getAppUserPartIdx());
            reqRegistration.setDeviceId(fidoSetting.getDeviceId(context));

            networkManager.request(context, registration, this);
        }else {
            Logs.vocLog("API_REGISTRATION_11", "ResultCode : " + uafResultCode + " / Description : " + strDescription);

            finish(uafResultCode, strDescription);
        }
    }

    @Override
    protected ResRegister createResponse() {
        ResRegister response = new ResRegister();

        if(null != authenticatorType) {
            response.setAuthenticatorType(authenticatorType);
        }

        return response;
    }

    @Override
    protected Void doProcess() {
        fidoSetting = Fido.getInstance().getCurrentSetting();

        if(!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_REGISTRATION_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);

            return null;
        }

        // The required inputs are checked in turn: request, then authenticator type, then external
        // interface. A missing one fails with ERROR_INVALID_API_PARAMS.
        if(null == request) {
            Logs.vocLog("API_REGISTRATION_2", "ReqRegister is null");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "ReqRegister is null");
            return null;
        }

        /**
         * RPSDK에 전달된 ReqRegister에서 AuthenticatorType을 추출
         */
        authenticatorType = request.getAuthenticatorType();

        if(null == authenticatorType) {
        	Logs.vocLog("API_REGISTRATION_3", "Invalid AuthenticatorType");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid AuthenticatorType");
            return null;
        }

        ExternAuthenticatorInterface externAuthenticatorInterface = request.getExternAuthenticatorInterface();

        if (null == externAuthenticatorInterface) {
            Logs.vocLog("API_REGISTRATION_4", "Invalid ExternAuthenticatorInterface");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid ExternAuthenticatorInterface");

            return null;
        }

        String policyId = request.getPolicyId();

        // The interface is attached only when the manager returns an authenticator for this type.
        // If it returns null, the flow still goes on to the server request.
        AbsAuthenticator absAuthenticator = AuthenticatorManager.getInstance().getAuthenticator(context, authenticatorType);
        if(null != absAuthenticator) {
            absAuthenticator.setExternAuthenticatorInterface(externAuthenticatorInterface);
        }

        switch (authenticatorType) {
            case PIN:
                break;
            case FINGERPRINT:
                break;
            case BIOMETRIC:
                break;
        }

        BaseProtocol<ReqRegRequest, ResRegRequest> regRequest = new RegRequest();
        ReqRegRequest regRequestRequest = regRequest.getRequest();
        // The policy id is copied as given. Unlike the other inputs, it is not validated.
        regRequestRequest.setPolicyId(policyId);
        regRequestRequest.setAppUserId(fidoSetting.getAppUserId());
        regRequestRequest.setAppUserPartIdx(fidoSetting.getAppUserPartIdx());
        regRequestRequest.setDeviceId(fidoSetting.getDeviceId(context));

        // The reply comes back through onNetworkSuccess, which starts the UAF step.
        networkManager.request(context, regRequest, this);

        return null;
    }
}
