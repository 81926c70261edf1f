/*
 * Resets local FIDO state without any network call. It calls deleteAuthKeyAll and
 * deleteAuthKeyPairAll on the element, removes the stored main AAID, and blanks the app user id
 * and part index in the current setting, then finishes with SUCCESS.
 */
package com.priralio.fido.api;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.Logs;

final class ApiResetInfo extends ApiBaseProcessor<ApiRequest, ApiResponse, Void> {
    private static final String apiName = ApiResetInfo.class.getSimpleName();

    ApiResetInfo(ApiContext context, int requestId, FidoListener fidoListener) {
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
    protected Void doProcess() {
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();

        IElement element = ElementManager.getInstance().getElement(context);

        // Without an element nothing is deleted and no preference or setting is changed; the call
        // ends with ERROR.
        if(null == element) {
            Logs.vocLog("API_RESET_INFO_2", "Invalid element.");
            finishWithCode(ResultCode.ERROR);
            return null;
        }

        element.deleteAuthKeyAll();
        element.deleteAuthKeyPairAll();

        // The local preference and setting are cleared only after both element deletions have
        // returned.
        ApiSharedPreferences.removeMainAaid(context);
        fidoSetting.setAppUserId("");
        fidoSetting.setAppUserPartIdx("");

        finishWithCode(ResultCode.SUCCESS);

        return null;
    }
}
