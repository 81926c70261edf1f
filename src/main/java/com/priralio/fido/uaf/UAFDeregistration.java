/*
 * Sends an ASM DEREGISTER request for one key named in a UAF deregistration request and reports
 * the outcome to the UAFProcessor listener. deregister() checks the request, builds a DeregisterIn
 * from the app ID and key ID, and dispatches it through the ASMProcessor singleton with this
 * object as the callback. onResult passes the ASM result code on.
 */
package com.priralio.fido.uaf;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMRequestType;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.process.ASMProcessListener;
import com.priralio.fido.asm.process.ASMProcessor;
import com.priralio.fido.asm.process.protocol.DeregisterIn;
import com.priralio.fido.asm.process.protocol.Version;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.uaf.protocol.DeregisterAuthenticator;
import com.priralio.fido.uaf.protocol.ReqDeregistration;

final class UAFDeregistration implements ASMProcessListener<Void> {
    private static final String TAG = "UAFDeregistration";

    @NonNull
    private Context context;

    /**
     * Must be set before deregister(), because its authenticator index addresses the ASM request.
     */
    private AuthenticatorType authenticatorType;
    @NonNull
    private UAFProcessor.UAFProcessorListener listener;

    private ReqDeregistration request;

    UAFDeregistration(@NonNull Context context,
                      ReqDeregistration reqDeregistration,
                      @NonNull UAFProcessor.UAFProcessorListener listener) {
        this.context = context;
        this.request = reqDeregistration;
        this.listener = listener;
    }

    void setAuthenticatorType(AuthenticatorType type) {
        this.authenticatorType = type;
    }

    /**
     * Deregister with UAF authenticator
     */
    public void deregister() {
        if (request == null) {
            listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "ReqDeregistration is null."));
            return;
        }

        DeregisterAuthenticator[] authenticators = request.getAuthenticators();
        // An empty authenticator list leaves no key to remove, so it is reported as
        // UAF_NO_SUITABLE_AUTHENTICATOR.
        if (authenticators == null || authenticators.length < 1) {
            listener.onResult(new UAFResult(ResultCode.UAF_NO_SUITABLE_AUTHENTICATOR,
                    "DeregisterAuthenticator is null or empty"));
            return;
        }

        DeregisterIn deregisterIn = new DeregisterIn();
        deregisterIn.setAppID(request.getHeader().getAppID());
        // Only the first entry's key ID is sent, so any later entries in the array are not
        // deregistered by this call.
        deregisterIn.setKeyID(authenticators[0].getKeyID());

        ASMRequest<DeregisterIn> asmRequest = new ASMRequest<>();
        asmRequest.setRequestType(ASMRequestType.DEREGISTER);
        asmRequest.setArgs(deregisterIn);
        asmRequest.setAsmVersion(new Version());
        asmRequest.setAuthenticatorIndex((short) authenticatorType.getAuthenticatorIndex());

        // The ASM reply is handled in onResult, while a false return is reported here as
        // ASM_ACCESS_DENIED.
        boolean requestResult = ASMProcessor.getInstance().process(context, asmRequest, this);
        if (!requestResult) {
            listener.onResult(new UAFResult(ResultCode.ASM_ACCESS_DENIED, "Request ASMProcessor process failed."));
        }
    }

    @Override
    public void onResult(@NonNull ASMResponse<Void> asmResponse) {
        ResultCode resultCode = asmResponse.getResultCode();

        Log.d(TAG, "onResult resultCode : " + resultCode);
        // Success and failure alike are passed on as the bare result code. The ASM description is
        // not forwarded, and there is no payload.
        listener.onResult(new UAFResult(resultCode));
    }
}
