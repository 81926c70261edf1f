/*
 * Makes the given authenticator type the user's main one. doProcess validates the user info and
 * the request, then sends the type's AAID with the user id, part index and device id to the server
 * as a RegMainAaid request. Only after the server confirms does onNetworkSuccess store the same
 * AAID locally through ApiSharedPreferences. A failed call therefore leaves the saved main AAID
 * unchanged.
 */
package com.priralio.fido.api;

import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.RegMainAaid;
import com.priralio.fido.network.vo.request.ReqRegMainAaid;
import com.priralio.fido.network.vo.response.Response;
import com.priralio.fido.util.Logs;

final class ApiSetMainAuthenticatorType extends ApiBaseProcessor<ReqSetMainAuthenticatorType, ApiResponse, Void> {
    private static final String apiName = ApiSetMainAuthenticatorType.class.getSimpleName();
    /**
     * Set in doProcess and read in onNetworkSuccess to get the AAID to save. It is non-null by the
     * time a request is sent.
     */
    private AuthenticatorType authenticatorType;
    
    ApiSetMainAuthenticatorType(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected ApiResponse createResponse() {
        ApiResponse response = new ApiResponse();

        return response;
    }

    @Override
    protected String getTag() {
        return apiName;
    }

    @Override
    public void onNetworkFailure(ResultCode resultCode, String strMessage) {
        Logs.vocLog("API_SET_MAIN_5", "NetworkError : " + resultCode + " / " + strMessage);

        finish(resultCode, strMessage);
    }

    @Override
    public void onNetworkSuccess(BaseProtocol baseProtocol) {
        StatusCode statusCode = baseProtocol.getStatusCode();

        // On a non-success status the call ends here and the local main AAID is not saved.
        if(StatusCode.SUCCESS != statusCode) {
            Logs.vocLog("API_SET_MAIN_4", "StatusCode : " + statusCode + " / Description : " + baseProtocol.getResponse().getDescription());

            finish(ResultCode.NETWORK_API_ERROR, baseProtocol.getResponse().getDescription());

            return;
        }

        if (baseProtocol instanceof RegMainAaid) {
            // The AAID is saved after the server has accepted the change and before the call
            // finishes with SUCCESS.
            ApiSharedPreferences.saveMainAaid(context, authenticatorType.getAaid());

            finishWithCode(ResultCode.SUCCESS);
        }
    }

    @Override
    protected Void doProcess() {
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();

        if(!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_SET_MAIN_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);

            return null;
        }

        if(null == request) {
            Logs.vocLog("API_SET_MAIN_2", "ReqSetMainAuthenticatorType is null");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "ReqSetMainAuthenticatorType is null");
            return null;
        }

        authenticatorType = request.getAuthenticatorType();

        if(null == authenticatorType) {
        	Logs.vocLog("API_SET_MAIN_3", "Invalid AuthenticatorType");
            finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid AuthenticatorType");
            return null;
        }

        // From here on, this local variable named request hides the inherited request field, so
        // the name refers to the protocol object for the rest of the method.
        BaseProtocol<ReqRegMainAaid, Response> request = new RegMainAaid();

        ReqRegMainAaid reqRegMainAaid = request.getRequest();
        reqRegMainAaid.setAaId(authenticatorType.getAaid());
        reqRegMainAaid.setAppUserId(fidoSetting.getAppUserId());
        reqRegMainAaid.setAppUserPartIdx(fidoSetting.getAppUserPartIdx());
        reqRegMainAaid.setDeviceId(fidoSetting.getDeviceId(context));
        
        // The result arrives later through onNetworkSuccess or onNetworkFailure.
        NetworkManager.getInstance().request(context, request, this);

        return null;
    }
}
