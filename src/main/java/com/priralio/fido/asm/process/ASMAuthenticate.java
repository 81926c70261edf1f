/*
 * Runs a FIDO authenticate request in two phases. execute checks the request, reads the algorithm
 * mode from the element, finds the authenticator for the request's index, registers itself as that
 * authenticator's listener and starts preparation. The outcome arrives later through onError or
 * onSuccess. onSuccess hashes the final challenge, takes the encrypted PIN from the bundle, builds
 * and signs an assertion, and returns it base64url-encoded with its scheme. The fields response,
 * authenticateIn, algMode and encPin carry state from execute into those callbacks, so execute
 * must run first.
 */
package com.priralio.fido.asm.process;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMManager;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.ASMUtility;
import com.priralio.fido.asm.process.protocol.AuthAssertion;
import com.priralio.fido.asm.process.protocol.AuthenticateIn;
import com.priralio.fido.asm.process.protocol.AuthenticateOut;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorListener;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.ProcessType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class ASMAuthenticate extends ASMBaseProcess<AuthenticateOut> implements AuthenticatorListener {

    private static final String logTag = ASMAuthenticate.class.getSimpleName();

    private ASMManager.IASMManager asmManager;
    /**
     * Created in execute and completed by whichever callback arrives, so the callbacks depend on
     * execute having run.
     */
    private ASMResponse<AuthenticateOut> response;
    private ASMRequest<AuthenticateIn> request;

    /**
     * Keeps this initial value unless execute finds an element, which then supplies the mode; it
     * selects the AAID, version, algorithm and scheme looked up in the manager.
     */
    private byte algMode = 2;
    /**
     * Set from the success bundle and read while signing; sendResult zeroes and drops it after
     * every result.
     */
    private byte[] encPin;
    private AuthenticateIn authenticateIn;

    ASMAuthenticate(Context context, ASMRequest<AuthenticateIn> request, ASMProcessListener<AuthenticateOut> listener) {
        super(context, listener);

        this.request = request;
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    void sendResult(ASMResponse<AuthenticateOut> response) {
        // The listener receives the response before the PIN buffer is zeroed, and the wipe also
        // runs for error results.
        super.sendResult(response);

        // 사용한 encPin 값을 지움
        if (encPin != null) {
            Arrays.fill(encPin, (byte)0);
        }
        encPin = null;
    }

    @Override
    @SuppressWarnings("Duplicates")
    public void execute() {
        asmManager = ASMManager.getInstance().getManager(context);

        // Created before the null check so that even the early error has a response object to
        // send.
        response = new ASMResponse<>();

        if (request == null) {
            response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
            return;
        }

        IElement element = ElementManager.getInstance().getElement(context);
        if (element != null) {
            algMode = element.getAlgMode();
        }

        authenticateIn = request.getArgs();

        short authenticatorIndex = request.getAuthenticatorIndex();

        // The authenticator type is derived from the request's index; with no matching
        // authenticator the request ends with ASM_ERROR.
        AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, AuthenticatorType.fromIndex(authenticatorIndex));

        if (authenticator == null) {
            response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
            return;
        }

        // The listener and process type are set before prepareAuthenticate, since that call starts
        // the flow whose result comes back through onError or onSuccess.
        authenticator.setAuthenticatorListener(this);
        authenticator.setProcessType(ProcessType.AUTHENTICATE);
        authenticator.prepareAuthenticate();
    }

    @Override
    public void onError(AuthenticatorType type, ErrorCode errorCode, CharSequence errorMsg) {
        // The authenticator's error code is mapped to an ASM result code; the message becomes the
        // description only when one is given.
        response.setResult(errorCode.convertToResultCode());

        if (errorMsg != null) {
            response.setDescription((String)errorMsg);
        }

        sendResult(response);
    }

    @Override
    public void onSuccess(AuthenticatorType type, Bundle bundle) {
        // This runs outside any try block, so an exception here leaves onSuccess instead of
        // becoming ASM_ERROR.
        byte[] accessToken = createAccessToken();

        // Can be null when hashing failed; that null is passed into the assertion unchanged.
        byte[] finalChallenge = hashFinalChallenge();

        // 암호화된 PIN 값을 수신 받기
        if (bundle != null) {
            encPin = bundle.getByteArray("encPin");
        }

        // Assertion을 생성
        AuthAssertion assertion;
        // Any failure while building or signing, such as a null element or an empty key ID list,
        // is reported as ASM_ERROR.
        try {
            assertion = generateAssertion(finalChallenge);
        } catch (Exception e) {
            response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
            return;
        }
        String assertionString = null;
        if (assertion != null) {
            try {
                // URL-safe alphabet, no padding and no line breaks; for example 5 bytes encode to
                // 7 characters.
                assertionString = Base64.encodeToString(assertion.encode(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (Exception e) {
                Log.getStackTraceString(e);

                response.setResult(ResultCode.ASM_ERROR);
                sendResult(response);
                return;
            }
        }

        short authenticatorIndex = request.getAuthenticatorIndex();

        // 응답 메시지 생성하여 리턴
        AuthenticateOut authenticateOut = new AuthenticateOut();
        // The scheme uses the same index and algMode as the AAID and algorithm inside the
        // assertion, so they agree.
        authenticateOut.setAssertionScheme(asmManager.getAssertionScheme(authenticatorIndex, algMode));
        authenticateOut.setAssertion(assertionString);

        response.setResult(ResultCode.SUCCESS);
        response.setResponseData(authenticateOut);

        sendResult(response);
    }

    /**
     * KHAccessToken
     * AccessToken은 생성만 하고 이용하지 않음
     */
    private byte[] createAccessToken() {
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
        byte[] AppID = authenticateIn.getAppID().getBytes();
        byte[] pcrValue = new byte[32]; // 공란 처리
        byte[] personalID = ASMUtility.getPersonaId(context);
        byte[] callerID = ASMUtility.getCallerID(context);

        return ASMUtility.generateKHAccessToken(AppID, pcrValue, personalID, callerID);
    }

    /**
     * Assertion을 생성
     * @return Assertion 데이터를 리턴
     */
    private AuthAssertion generateAssertion(byte[] finalChallenge) throws Exception {
        // The element is not null-checked here; a null makes getSignCount throw, which onSuccess
        // turns into ASM_ERROR.
        IElement element = ElementManager.getInstance().getElement(context);

        AuthAssertion assertion = new AuthAssertion();

        short authenticatorIndex = request.getAuthenticatorIndex();

        assertion.setAAID(asmManager.getAAID(authenticatorIndex, algMode).getBytes());

        assertion.setAuthenticatorVersion(asmManager.getAuthenticatorVersion(authenticatorIndex, algMode));

        // Without a transaction, mode 1 and no content hash are set; otherwise mode 2 and a hash
        // of the first transaction's content are set, and any further transactions are ignored.
        if (authenticateIn.getTransaction() == null) {
            assertion.setAuthenticationMode((byte) 1);
            assertion.setTrContentHash(null);
        }
        else {
            assertion.setAuthenticationMode((byte) 2);
            // The content is base64url text, and its decoded bytes are hashed with SHA-256 into a
            // 32-byte value.
            byte[] b64Decocded = Base64.decode(authenticateIn.getTransaction()[0].getContent(), Base64.URL_SAFE);
            byte[] trContentHash = CryptoUtil.hashWithSHA256(b64Decocded);

            assertion.setTrContentHash(trContentHash);
        }

        assertion.setSignatureAlgAndEncoding(asmManager.getAuthenticationAlg(authenticatorIndex, algMode));

        // A fresh 20-byte random nonce is generated for each assertion.
        byte[] authnrNonce = new byte[20];

        CryptoUtil.generateRandom(authnrNonce);

        assertion.setAuthnrNonce(authnrNonce);

        assertion.setFinalChallenge(finalChallenge);

        // Only the first key ID is used, decoded from unpadded base64url.
        assertion.setKeyId(Base64.decode(authenticateIn.getKeyIDs()[0], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));

        int signCount = element.getSignCount(authenticatorIndex);
        assertion.setSignCounter(signCount);

        byte[] codecPIN = ElementManager.getInstance().codec(encPin); // 암호화 된 pin 값을 복호화 함
        // All fields above are set before encodeSignData runs, and the signature is stored only
        // after signing.
        byte[] signature = element.authSign(authenticatorIndex, codecPIN, assertion.encodeSignData());
        assertion.setSignature(signature);

        return assertion;
    }

    private byte[] hashFinalChallenge() {
        String challenge = authenticateIn.getFinalChallenge();

        // 해시 처리
        byte[] hashed = null;
        try {
            // The challenge's UTF-8 bytes are hashed into 32 bytes; a null challenge or a hashing
            // error is logged and gives null.
            hashed = CryptoUtil.hashWithSHA256(challenge.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(logTag, Log.getStackTraceString(e));
        }

        return hashed;
    }

}
