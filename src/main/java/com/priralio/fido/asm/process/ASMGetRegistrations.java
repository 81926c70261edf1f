/*
 * Answers a get-registrations request for one authenticator index. It reads the app ID and key ID
 * stored in the element for that index, encodes the key ID as unpadded base64url, adds the AAID
 * for the element's algorithm mode, and returns them as a single registration. The result is
 * SUCCESS even when the element reads fail.
 */
package com.priralio.fido.asm.process;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMManager;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.process.protocol.AppRegistration;
import com.priralio.fido.asm.process.protocol.GetRegistrationsOut;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;

final class ASMGetRegistrations extends ASMBaseProcess<GetRegistrationsOut> {

    private static final String logTag = ASMGetRegistrations.class.getSimpleName();

    private ASMRequest request;
    private IElement element;

    ASMGetRegistrations(Context context, ASMRequest request, ASMProcessListener<GetRegistrationsOut> listener) {
        super(context, listener);

        this.request = request;

        // Looked up once in the constructor, so execute works with the element present at
        // construction time.
        element = ElementManager.getInstance().getElement(this.context);
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    public void execute() {
        ASMResponse<GetRegistrationsOut> response = new ASMResponse<>();

        short authenticatorIndex = request.getAuthenticatorIndex();

        String appId = null;

        // A failure is logged and leaves appId null in the registration.
        try {
            appId = element.getAppID(authenticatorIndex);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        // A failed read keeps this empty array; only a null from getKeyId leaves keyIds[0] null.
        byte[] keyId = new byte[0];

        try {
            keyId = element.getKeyId(authenticatorIndex);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        String[] keyIds = new String[1];
        if (keyId != null) {
            keyIds[0] = Base64.encodeToString(keyId, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }

        String aaid = ASMManager.getInstance().getManager(context).getAAID(authenticatorIndex, element.getAlgMode());

        // Exactly one registration entry is returned for the requested index.
        AppRegistration[] regsArray = new AppRegistration[1];

        AppRegistration regs = new AppRegistration();
        regs.setAppID(appId);
        regs.setKeyIDs(keyIds);
        regs.setAaid(aaid);

        regsArray[0] = regs;

        GetRegistrationsOut args = new GetRegistrationsOut();
        args.setAppRegs(regsArray);

        response.setResult(ResultCode.SUCCESS);
        response.setResponseData(args);

        sendResult(response);
    }

}
