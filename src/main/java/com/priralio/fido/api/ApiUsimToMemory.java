/*
 * Deregisters a user's server-side authenticators and then moves authenticator data from the USIM
 * to memory through ElementManager. doProcess first checks the current FidoSetting; without a user
 * ID and part index it goes straight to the move. Otherwise it looks up the registered
 * authenticator types and deregisters them one network request at a time in the order PIN,
 * fingerprint, biometric, with each reply choosing the next step in onNetworkSuccess. The
 * registered type list and the type being deregistered are kept in fields between these callbacks.
 */
package com.priralio.fido.api;

import android.os.Build;
import android.text.TextUtils;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.api.param.response.ResGetRegAuthenticatorTypes;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.Deregistration;
import com.priralio.fido.network.vo.request.ReqDeregistration;
import com.priralio.fido.network.vo.response.ResDeregistration;
import com.priralio.fido.util.Logs;

import java.util.ArrayList;

final class ApiUsimToMemory extends ApiBaseProcessor<ApiRequest, ApiResponse, Void> {
    private final static String TAG = ApiUsimToMemory.class.getSimpleName();

    /**
     * Filled by the type lookup in doProcess and read again in onNetworkSuccess to choose the next
     * type.
     */
    private ArrayList<AuthenticatorType> registeredAuthenticatorTypes;
    /**
     * Type whose deregistration request is in flight; onNetworkSuccess uses it so biometric is not
     * deregistered twice.
     */
    private AuthenticatorType currentAuthenticatorType;
    private FidoSetting setting;

    ApiUsimToMemory(ApiContext apiContext, int requestId, FidoListener listener) {
        super(apiContext, requestId, listener);
    }

    private void moveUsimToMemory() {

        // The move is only attempted on Android 6.0 (API 23) and later; older versions finish with
        // ERROR and the SDK number in the description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ElementManager.getInstance().USIMToMemory();

            finishWithCode(ResultCode.SUCCESS);
        } else {
            finish(ResultCode.ERROR, "Check your OS Version : " + Build.VERSION.SDK_INT);
        }
    }

    private void deregisterAuthenticator(AuthenticatorType authenticatorType) {
        // Recorded before the request so the reply handler knows which step just finished.
        currentAuthenticatorType = authenticatorType;

        // 폐기 프로토콜 생성
        BaseProtocol<ReqDeregistration, ResDeregistration> protocol = new Deregistration();

        // Request 정보 설정
        ReqDeregistration reqDeregistration = protocol.getRequest();
        reqDeregistration.setAaId(authenticatorType.getAaid());
        reqDeregistration.setAppUserId(setting.getAppUserId());
        reqDeregistration.setAppUserPartIdx(setting.getAppUserPartIdx());
        String deviceId = setting.getDeviceId(context);
        reqDeregistration.setDeviceId(deviceId);

        // Api 호출
        NetworkManager.getInstance().request(context, protocol, this);
    }

    @Override
    protected Void doProcess() {
        // Read from the Fido singleton, so setFidoSetting must have been called first; BaseFido
        // checks this before creating the processor.
        setting = Fido.getInstance().getCurrentSetting();

        if (!setting.isValidAppUserInfo()) {
            moveUsimToMemory();
            return null;
        }

        // 서버에 등록된 인증기 타입 조회 후 폐기
        ApiGetRegAuthenticatorTypes apiGetRegAuthenticatorTypes = new ApiGetRegAuthenticatorTypes(context, 0, new FidoListener<ResGetRegAuthenticatorTypes>() {
            @Override
            public void onResult(int requestId, Result<ResGetRegAuthenticatorTypes> result) {
                // A JSON parsing error is handled like success, so the type list is still read
                // from the response.
                if (ResultCode.SUCCESS == result.getResultCode() || ResultCode.NETWORK_RESPONSE_JSON_PARSING_ERROR == result.getResultCode()) {
                    // 네트워크 성공, 폐기
                    ResGetRegAuthenticatorTypes resGetRegAuthenticatorTypes = result.getApiResponse();
                    registeredAuthenticatorTypes = resGetRegAuthenticatorTypes.getRegisteredAuthenticatorTypes();

                    // PIN 을 등록한 경우, PIN 부터 폐기
                    if (registeredAuthenticatorTypes != null && !registeredAuthenticatorTypes.isEmpty()) {
                        if (registeredAuthenticatorTypes.contains(AuthenticatorType.PIN)) {
                            deregisterAuthenticator(AuthenticatorType.PIN);
                            return;
                        }

                        // 지문을 등록한 경우, 지문를 폐기
                        if (registeredAuthenticatorTypes.contains(AuthenticatorType.FINGERPRINT)) {
                            deregisterAuthenticator(AuthenticatorType.FINGERPRINT);
                            return;
                        }

                        // 생체를 등록한 경우, 생체를 폐기
                        if (registeredAuthenticatorTypes.contains(AuthenticatorType.BIOMETRIC)) {
                            deregisterAuthenticator(AuthenticatorType.BIOMETRIC);
                            return;
                        }
                    }

                    // No registered types, or none of the three handled ones, leaves nothing to
                    // deregister.
                    moveUsimToMemory();

                } else {
                    // Any other lookup result ends the API with that same code.
                    finishWithCode(result.getResultCode());
                }
            }
        });
        apiGetRegAuthenticatorTypes.doProcess();

        return null;
    }

    @Override
    protected ApiResponse createResponse() {
        return new ApiResponse();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    void onNetworkFailure(ResultCode resultCode, String description) {
        Logs.vocLog("API_USIM_TO_MEMORY_3", "NetworkError : " + resultCode + " / " + description);
        finish(resultCode, description);
    }

    @Override
    void onNetworkSuccess(BaseProtocol base) {
        StatusCode statusCode = base.getStatusCode();

        // A non-success server status ends the whole chain, even if earlier authenticators were
        // already deregistered.
        if (StatusCode.SUCCESS != statusCode) {
            Logs.vocLog("API_USIM_TO_MEMORY_1", "StatusCode : " + statusCode + " / Description : " + base.getResponse().getDescription());
            finish(ResultCode.NETWORK_API_ERROR, base.getResponse().getDescription());
            return;
        }

        // Only deregistration replies drive the chain; a successful reply of another protocol type
        // does nothing here.
        if (base instanceof Deregistration) {
            // 등록 해지 성공, UAFRequest 에 등록 해지 데이터 존재
            Deregistration deregistration = (Deregistration) base;

            final String strUafRequest = deregistration.getResponse().getUafRequest();
            // An empty UafRequest is treated as an invalid reply and stops the chain.
            if (TextUtils.isEmpty(strUafRequest)) {
                Logs.vocLog("API_USIM_TO_MEMORY_2", "strUafRequest is empty");
                finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid UafRequest AuthenticatorTypes : " + registeredAuthenticatorTypes);
            } else if (AuthenticatorType.PIN == currentAuthenticatorType && registeredAuthenticatorTypes.contains(AuthenticatorType.FINGERPRINT)) {
                // 인증기 타입 PIN 의 인증기이고, 지문 인증기도 등록된 경우, 지문 인증기 폐기
                deregisterAuthenticator(AuthenticatorType.FINGERPRINT);
            } else if (AuthenticatorType.BIOMETRIC != currentAuthenticatorType && registeredAuthenticatorTypes.contains(AuthenticatorType.BIOMETRIC)) {
                // 생체 인증기도 등록된 경우, 생체 인증기 폐기
                deregisterAuthenticator(AuthenticatorType.BIOMETRIC);
            } else {
                // With PIN, FINGERPRINT and BIOMETRIC all registered: PIN leads to fingerprint,
                // fingerprint leads to biometric, and after biometric neither branch matches, so
                // the move runs here.
                moveUsimToMemory();
            }
        }
    }
}
