/*
 * Fetches the app registrations held by one authenticator through the ASM and hands them to the
 * UAFProcessor listener as JSON. setAuthenticatorType must be called before fetchRegistrations(),
 * because the request is addressed by that type's authenticator index. onResult serializes the
 * GetRegistrationsOut, the same type that UAFAuthenticate later parses from its registrations
 * JSON.
 */
package com.priralio.fido.uaf;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMRequestType;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.process.ASMProcessListener;
import com.priralio.fido.asm.process.ASMProcessor;
import com.priralio.fido.asm.process.protocol.GetRegistrationsOut;
import com.priralio.fido.authenticator.AuthenticatorType;

final class UAFGetRegistrations implements ASMProcessListener<GetRegistrationsOut> {
    private static final String TAG = "UAFGetRegistrations";

    @NonNull
    private Context context;

    private AuthenticatorType authenticatorType;

    @NonNull
    private UAFProcessor.UAFProcessorListener listener;

    private Gson gson;

    UAFGetRegistrations(@NonNull Context context,
                        @NonNull UAFProcessor.UAFProcessorListener listener) {
        this.context = context;
        this.listener = listener;
        this.gson = new GsonBuilder().create();
    }

    public void fetchRegistrations() {
        // Without a type there is no index to address, so the request is rejected as a protocol
        // error before it reaches the ASM.
        if (authenticatorType == null) {
            listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "AuthenticatorType is null."));
            return;
        }

        ASMRequest<Void> asmRequest = new ASMRequest<>();
        asmRequest.setRequestType(ASMRequestType.GET_REGISTRATIONS);
        asmRequest.setAuthenticatorIndex((short) authenticatorType.getAuthenticatorIndex());

        // A refusal by the ASMProcessor is reported at once as ASM_ACCESS_DENIED, and accepted
        // requests are answered in onResult.
        boolean requestResult = ASMProcessor.getInstance().process(context, asmRequest, this);

        if (!requestResult) {
            listener.onResult(new UAFResult(ResultCode.ASM_ACCESS_DENIED, "Request ASMProcessor process failed."));
        }
    }

    public void setAuthenticatorType(AuthenticatorType authenticatorType) {
        this.authenticatorType = authenticatorType;
    }

    @Override
    public void onResult(@NonNull ASMResponse<GetRegistrationsOut> asmResponse) {
        ResultCode resultCode = asmResponse.getResultCode();
        Log.d(TAG, "onResult resultCode : " + resultCode);

        if (resultCode == ResultCode.SUCCESS) {
            GetRegistrationsOut getRegistrationsOut = asmResponse.getResponseData();

            if (getRegistrationsOut != null) {
                // The full registrations JSON, key IDs included, is also written to the debug log.
                String strGetRegistrationsOut = gson.toJson(getRegistrationsOut);
                Log.d(TAG, "strGetRegistrationsOut : " + strGetRegistrationsOut);
                listener.onResult(new UAFResult(ResultCode.SUCCESS, "", strGetRegistrationsOut));
            } else {
                // A SUCCESS response with no data is downgraded to UAF_PROTOCOL_ERROR.
                listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "GetRegistrationsOut is null."));
            }
        } else {
            // Failure codes are forwarded alone, without the ASM description.
            listener.onResult(new UAFResult(resultCode));
        }
    }
}
