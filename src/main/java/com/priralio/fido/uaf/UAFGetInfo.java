/*
 * Asks the ASM for its GetInfo data and returns it to the UAFProcessor listener as a JSON string.
 * fetchInfo() sends a GET_INFO request with this object as the callback, and onResult serializes
 * the returned GetInfoOut with Gson.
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
import com.priralio.fido.asm.process.protocol.GetInfoOut;

final class UAFGetInfo implements ASMProcessListener<GetInfoOut> {
    private static final String TAG = "UAFGetInfo";

    @NonNull
    private Context context;

    @NonNull
    private UAFProcessor.UAFProcessorListener listener;

    private Gson gson;

    UAFGetInfo(@NonNull Context context,
               @NonNull UAFProcessor.UAFProcessorListener listener) {
        this.context = context;
        this.listener = listener;
        this.gson = new GsonBuilder().create();
    }

    public void fetchInfo() {
        // GET_INFO sets no arguments and no authenticator index, unlike the other ASM requests
        // built in this package.
        ASMRequest<Void> asmRequest = new ASMRequest<>();
        asmRequest.setRequestType(ASMRequestType.GET_INFO);

        boolean requestResult = ASMProcessor.getInstance().process(context, asmRequest, this);

        // A request the ASMProcessor refuses is reported at once as ASM_ACCESS_DENIED.
        if (!requestResult) {
            listener.onResult(new UAFResult(ResultCode.ASM_ACCESS_DENIED, "Request ASMProcessor process failed."));
        }
    }

    @Override
    public void onResult(@NonNull ASMResponse<GetInfoOut> asmResponse) {
        ResultCode resultCode = asmResponse.getResultCode();
        Log.d(TAG, "onResult resultCode : " + resultCode);

        if (resultCode == ResultCode.SUCCESS) {
            GetInfoOut getInfoOut = asmResponse.getResponseData();

            // A SUCCESS code without data is still turned into UAF_PROTOCOL_ERROR.
            if (getInfoOut != null) {
                String strUAFMessage = gson.toJson(getInfoOut);
                listener.onResult(new UAFResult(ResultCode.SUCCESS, "", strUAFMessage));
            } else {
                listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "GetInfoOut is null."));
            }
        } else {
            // Other codes are passed on alone, without the ASM description.
            listener.onResult(new UAFResult(resultCode));
        }
    }
}
