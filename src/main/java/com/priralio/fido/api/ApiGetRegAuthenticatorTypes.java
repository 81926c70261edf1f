/*
 * Fetches the authenticator types the server has registered for the current app user and returns
 * them in a ResGetRegAuthenticatorTypes. doProcess checks the user info from the current
 * FidoSetting, builds a RegAuthentication request with the user id and part index, and sends it
 * through NetworkManager with this object as the callback. onNetworkSuccess or onNetworkFailure
 * then ends the call. On success onNetworkSuccess fills registeredAuthenticatorTypes, which
 * createResponse copies into the response.
 */
package com.priralio.fido.api;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.response.ResGetRegAuthenticatorTypes;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.RegAuthentication;
import com.priralio.fido.network.vo.request.ReqRegAuthentication;
import com.priralio.fido.network.vo.response.ResRegAuthentication;
import com.priralio.fido.util.Logs;

import java.util.ArrayList;

final class ApiGetRegAuthenticatorTypes extends ApiBaseProcessor<ApiRequest, ResGetRegAuthenticatorTypes, Void> {
    private static final String apiName = ApiGetRegAuthenticatorTypes.class.getSimpleName();

    /**
     * Stays null until a successful RegAuthentication response is parsed. In that case
     * createResponse leaves the response's list unset, so a failed call yields no list rather than
     * an empty one.
     */
    private ArrayList<AuthenticatorType> registeredAuthenticatorTypes;

    private NetworkManager networkManager = NetworkManager.getInstance();

    ApiGetRegAuthenticatorTypes(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected String getTag() {
        return apiName;
    }

    @Override
    void onNetworkFailure(ResultCode resultCode, String strMessage) {
        Logs.vocLog("API_GET_REG_AUTHENTICATOR_3", "NetworkError : " + resultCode + " / " + strMessage);

        finish(resultCode, strMessage);
    }

    @Override
    void onNetworkSuccess(BaseProtocol baseProtocol) {
        StatusCode statusCode = baseProtocol.getStatusCode();

        // A non-success server status ends the call with NETWORK_API_ERROR and the server's
        // description before any payload is read.
        if(StatusCode.SUCCESS != statusCode) {
            Logs.vocLog("API_GET_REG_AUTHENTICATOR_2", "StatusCode : " + statusCode + " / Description : " + baseProtocol.getResponse().getDescription());

            finish(ResultCode.NETWORK_API_ERROR, baseProtocol.getResponse().getDescription());

            return;
        }

        if (baseProtocol instanceof RegAuthentication) {
            RegAuthentication regAuthentication = (RegAuthentication) baseProtocol;
            ResRegAuthentication.Authenticator[] authenticators = regAuthentication.getResponse().getAuthenticators();

            // A missing array is treated as bad data, but an empty array passes and gives an empty
            // list.
            if(null == authenticators) {
                finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid Authenticators");

                return;
            }

            registeredAuthenticatorTypes = new ArrayList<>();

            // Entries without a type are skipped, so the list can be shorter than the array: three
            // authenticators where one has a null type give a list of two. Duplicate types are
            // kept.
            for (ResRegAuthentication.Authenticator authenticator : authenticators) {
                AuthenticatorType authenticatorType = authenticator.getAuthenticatorType();

                if(null != authenticatorType) {
                    registeredAuthenticatorTypes.add(authenticatorType);
                }
            }

            finishWithCode(ResultCode.SUCCESS);
        }
    }

    @Override
    protected ResGetRegAuthenticatorTypes createResponse() {
        ResGetRegAuthenticatorTypes response = new ResGetRegAuthenticatorTypes();

        if(null != registeredAuthenticatorTypes) {
            response.setRegisteredAuthenticatorTypes(registeredAuthenticatorTypes);
        }

        return response;
    }

    @Override
    protected Void doProcess() {
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();

        // Checked before any request is built, so no call goes out without valid app user info.
        if(!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_GET_REG_AUTHENTICATOR_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);

            return null;
        }

        BaseProtocol<ReqRegAuthentication, ResRegAuthentication> regAuthentication = new RegAuthentication();
        ReqRegAuthentication reqRegAuthentication = regAuthentication.getRequest();
        reqRegAuthentication.setAppUserId(fidoSetting.getAppUserId());
        reqRegAuthentication.setAppUserPartIdx(fidoSetting.getAppUserPartIdx());

        // Returns at once. The result arrives later through onNetworkSuccess or onNetworkFailure,
        // so doProcess itself does not finish on this path.
        networkManager.request(context, regAuthentication, this);

        return null;
    }
}
