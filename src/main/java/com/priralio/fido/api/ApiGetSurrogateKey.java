package com.priralio.fido.api;

import android.text.TextUtils;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.response.ResGetSurrogateKey;

/**
 * Builds the surrogate key locally, with no network call. It returns its Result directly, unlike
 * the listener-based APIs.
 */
final class ApiGetSurrogateKey extends ApiBaseProcessor<ApiRequest, ResGetSurrogateKey, Result<ResGetSurrogateKey>> {
    private static final String apiName = ApiGetSurrogateKey.class.getSimpleName();
    private String surrogateKey;

    ApiGetSurrogateKey(ApiContext context) {
        super(context);
    }

    @Override
    protected String getTag() {
        return apiName;
    }

    @Override
    protected ResGetSurrogateKey createResponse() {
        ResGetSurrogateKey response = new ResGetSurrogateKey();

        if(!TextUtils.isEmpty(surrogateKey)) {
            response.setSurrogateKey(surrogateKey);
        }

        return response;
    }

    @Override
    protected Result<ResGetSurrogateKey> doProcess() {
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();

        /**
         * ApiGetSurrogateKey는 네트워크 호출 후 UAF 명령 처리를 하지 않기 때문에 finishWithCode를 호출.
         */

        String deviceId = fidoSetting.getDeviceId(context);
        String strSdkUserId = fidoSetting.getAppUserId();
        String strSdkUserPartIdx = fidoSetting.getAppUserPartIdx();

        // Device id and user fields are read before this check, but they are only used once it
        // passes.
        if(!fidoSetting.isValidAppUserInfo()) {
            return finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
        }

        // Plain concatenation in a fixed order: device id, part index, user id, then the package
        // string. For example, "D1", "2" and "u9" give "D12u9com.priralio.fido".
        surrogateKey = deviceId + strSdkUserPartIdx + strSdkUserId + "com.priralio.fido";

        if(TextUtils.isEmpty(surrogateKey)) {
            return finish(ResultCode.ERROR, "Generated surrogateKey is empty String");
        }

        return finishWithCode(ResultCode.SUCCESS);
    }
}
