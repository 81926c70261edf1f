/*
 * Removes a registration. It deletes the key named by the request's key ID and the key pair at the
 * authenticator index, then resets the authenticator for that index. A refused delete or a failed
 * reset gives ASM_ACCESS_DENIED, and a missing authenticator gives ASM_ERROR; otherwise the result
 * is SUCCESS.
 */
package com.priralio.fido.asm.process;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.ASMUtility;
import com.priralio.fido.asm.process.protocol.DeregisterIn;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;

final class ASMDeregister extends ASMBaseProcess {

    private static final String logTag = ASMDeregister.class.getSimpleName();

    private ASMRequest<DeregisterIn> request;

    private DeregisterIn deregisterIn;

    ASMDeregister(Context context, ASMRequest<DeregisterIn> request, ASMProcessListener listener) {
        super(context, listener);

        this.request = request;
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    public void execute() {
        ASMResponse response = new ASMResponse();

        deregisterIn = request.getArgs();

        String keyID = deregisterIn.getKeyID();

        byte[] accessToken = createAccessToken();

        IElement element = ElementManager.getInstance().getElement(context);

        // The key ID arrives as unpadded base64url; if the element reports false, nothing further
        // is removed and the result is ASM_ACCESS_DENIED.
        boolean delete = element.deleteAuthKey(request.getAuthenticatorIndex(), Base64.decode(keyID, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));

        if (!delete) {
            response.setResult(ResultCode.ASM_ACCESS_DENIED);
            sendResult(response);
            return;
        }

        // This runs before the authenticator lookup, so a missing authenticator returns ASM_ERROR
        // after the keys are already deleted.
        element.deleteAuthKeyPair(request.getAuthenticatorIndex());

        short authenticatorIndex = request.getAuthenticatorIndex();

        AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, AuthenticatorType.fromIndex(authenticatorIndex));

        if (authenticator == null) {
            response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
            return;
        }

        boolean resetResult = false;

        // An exception from reset counts as a failed reset and leads to ASM_ACCESS_DENIED.
        try {
            resetResult = authenticator.reset();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (!resetResult) {
            response.setResult(ResultCode.ASM_ACCESS_DENIED);
            sendResult(response);
            return;
        }

        response.setResult(ResultCode.SUCCESS);

        sendResult(response);
    }

    /**
     * KHAccessToken
     * AccessToken은 생성만 하고 이용하지 않음
     */
    private byte[] createAccessToken() {
        byte[] AppID = deregisterIn.getAppID().getBytes();
        byte[] pcrValue = new byte[32]; // 공란 처리
        byte[] personalID = ASMUtility.getPersonaId(context);
        byte[] callerID = ASMUtility.getCallerID(context);

        return ASMUtility.generateKHAccessToken(AppID, pcrValue, personalID, callerID);
    }

}
