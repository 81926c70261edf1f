/*
 * Asks the element from ElementManager, if there is one, to prepare itself. The call then ends
 * with the code the element reports, and the element's progress messages are passed on to
 * progressListener when one is set.
 */
package com.priralio.fido.api;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.element.IElementCallback;

final class ApiPrepare extends ApiBaseProcessor<ApiRequest, ApiResponse, Void> {
    private static final String apiName = ApiPrepare.class.getSimpleName();

    private IElementCallback elementCallback = new IElementCallback() {
        @Override
        public void onProgressChanged(String strProgress) {
            if (null != progressListener) {
                progressListener.onProgressChanged(strProgress);
            }
        }

        @Override
        public void onResult(ResultCode resultCode) {
            // A null result from the element is reported as USIM_AGENT_ERROR, so the call always
            // finishes with a code.
            if (null == resultCode) {
            	resultCode = ResultCode.USIM_AGENT_ERROR;
            }

            finishWithCode(resultCode);
        }
    };

    ApiPrepare(ApiContext context, int requestId, FidoListener fidoListener) {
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
        IElement element = ElementManager.getInstance().getElement(context);

        // With no element the call succeeds at once. Otherwise the result comes later through
        // elementCallback.
        if(null != element){
            element.prepare(elementCallback);
        }else{
            finishWithCode(ResultCode.SUCCESS);
        }

        return null;
    }
}
