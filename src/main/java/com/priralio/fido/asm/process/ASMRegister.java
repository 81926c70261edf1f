/*
 * Runs one registration against a local authenticator and reports the outcome to the listener
 * through sendResult. execute resolves the ASM manager, the element and the authenticator for the
 * request's index, makes this object the authenticator's listener and starts it; the authenticator
 * then calls back onError or onSuccess. onSuccess hashes the final challenge, builds and signs a
 * registration assertion with the element, encodes it as URL-safe Base64, records the appID in the
 * element and returns the assertion with its scheme. The fields set in execute (manager, element,
 * algMode, registerIn) are read by the callbacks, so execute must run first.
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
import com.priralio.fido.asm.process.protocol.RegAssertion;
import com.priralio.fido.asm.process.protocol.RegisterIn;
import com.priralio.fido.asm.process.protocol.RegisterOut;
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

final class ASMRegister extends ASMBaseProcess<RegisterOut> implements AuthenticatorListener {

	private static final String TAG = ASMRegister.class.getSimpleName();

    private ASMRequest<RegisterIn> request;
    private ASMResponse<RegisterOut> response;

    private RegisterIn registerIn;
    /**
     * Default algorithm mode, replaced by the element's mode when an element is found; every
     * manager lookup for AAID, version, algorithms, certificates and scheme is keyed by index plus
     * this mode.
     */
    private byte algMode = 2;
	private ASMManager.IASMManager manager;
    private IElement element;
    /**
     * Encrypted PIN taken from the authenticator's success bundle; it is passed through the
     * element manager's codec for signing and storing, and zero-filled after each result is sent.
     */
    private byte[] encPin;

    ASMRegister(Context context, ASMRequest<RegisterIn> request, ASMProcessListener<RegisterOut> listener) {
        super(context, listener);
        this.request = request;
    }

    @Override
    String getLogTag() {
        return TAG;
    }

    @Override
    void sendResult(ASMResponse<RegisterOut> response) {
        // The base class sends first, then the PIN buffer is wiped and dropped, so every exit path
        // that goes through sendResult clears it.
        super.sendResult(response);
        // clear the PIN from memory
        if(encPin != null ){
            Arrays.fill(encPin, (byte) 0x00);
        }
        encPin = null;
    }

    @Override
    public void execute() {
        response = new ASMResponse<RegisterOut>();

        // A null request ends the process with ASM_ERROR before any manager or element lookup.
        if ( request == null ) {
            //return illegal argument
             response.setResult(ResultCode.ASM_ERROR);
             sendResult(response);
             return;
        }

        manager = ASMManager.getInstance().getManager(context);

        element = ElementManager.getInstance().getElement(context);
        // Without an element, algMode keeps its default of 2.
        if (element != null) {
            algMode = element.getAlgMode();
        }
        
        //save parameter
        registerIn = request.getArgs();

        //Get Authenticator instance
        AuthenticatorType type = AuthenticatorType.fromIndex(request.getAuthenticatorIndex());

        // This local AuthenticatorManager is a different object from the manager field set above,
        // which the callbacks keep using.
        AuthenticatorManager manager = AuthenticatorManager.getInstance();
        AbsAuthenticator authenticator = manager.getAuthenticator(context, type);
        if ( authenticator == null ) {
        	response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
        	return;
        }

        //set callback listener
        authenticator.setAuthenticatorListener(this);

        //set process type
        authenticator.setProcessType(ProcessType.REGISTRATION);

        authenticator.prepareAuthenticate();
    }

    @Override
    public void onError(AuthenticatorType type, ErrorCode error, CharSequence extra) {
        // The authenticator's error code is mapped to an API result code; extra, when present,
        // becomes the response description.
        response.setResult(error.convertToResultCode());

        if ( extra != null ) {
            response.setDescription((String) extra);
        }

        sendResult(response);
    }

    @Override
    public void onSuccess(AuthenticatorType type, Bundle bundle) {
        byte[] challenge;
        RegAssertion registerAssertion;
        String strAssertion = null;

        //create accessToken
        buildAccessToken();

        //hash the final challenge
        challenge = hashChallenge();

        //receive the encrypted PIN
        if (bundle != null) {
            // With a null bundle encPin keeps its current value, null on a first run, and is
            // handed to the codec as is.
            encPin = bundle.getByteArray("encPin");
        }

        //assertion 생성
        try {
            // Any exception while gathering data or signing ends with ASM_ERROR; sendResult still
            // clears the PIN.
            registerAssertion = buildAssertion(challenge);
        } catch (Exception e) {
            //ERROR
            response.setResult(ResultCode.ASM_ERROR);
            sendResult(response);
            return;
        }

        if ( registerAssertion != null ) {

            byte[] bAssertion = null;
            try {
                // 1. registerAssertion → bAssertion
                bAssertion = registerAssertion.encode();

            } catch (Exception e) {
                //ERROR
                Log.getStackTraceString(e);
                response.setResult(ResultCode.ASM_ERROR);
                sendResult(response);
                return;
            }

            // 2. bAssertion → strAsserttion
            strAssertion = Base64.encodeToString(bAssertion, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        }

        short idx = request.getAuthenticatorIndex();

        // store the appId in the element after a successful registration
        try {
			// The appID is stored under the authenticator index only after the assertion is built;
			// a failure here returns ASM_ERROR and no assertion.
			element.setAppID(idx, registerIn.getAppID(), ElementManager.getInstance().codec(encPin));
        } catch (Exception e) {
            Log.getStackTraceString(e);
		    response.setResult(ResultCode.ASM_ERROR);
		    sendResult(response);
		    return;
        }

        //결과 전달 성공
        RegisterOut out = new RegisterOut();
        
        // The scheme comes from the same index and algMode used to build the assertion, so the two
        // stay consistent.
        out.setAssertionScheme(manager.getAssertionScheme(idx, algMode));
        out.setAssertion(strAssertion);

        response.setResult(ResultCode.SUCCESS);
        response.setResponseData(out);
        sendResult(response);
    }
    
    /**
     * Hashes the UTF-8 bytes of the final challenge string with SHA-256, giving 32 bytes; if
     * hashing throws, the error is logged and null is returned.
     */
    private byte[] hashChallenge() {
        byte[] challenge = null;
        String finalChallenge = registerIn.getFinalChallenge();

        try {
            challenge = CryptoUtil.hashWithSHA256(finalChallenge.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return challenge;
    }
    
    /**
     * Derives a key handle access token from the appID bytes, a 32-byte salt array, and the
     * persona ID and caller ID of the context.
     */
    private byte[] buildAccessToken() {
		byte[] accessToken;
		byte[] salt = new byte[32];//zero

		//create accessToken
		accessToken = ASMUtility.generateKHAccessToken(registerIn.getAppID().getBytes(), salt, ASMUtility.getPersonaId(context), ASMUtility.getCallerID(context));

		return accessToken;
	}

    /**
     * Fills a registration assertion from the manager's metadata for this index and algMode and
     * from the element's stored registration count, public key and key ID, with authentication
     * mode 1 and sign counter 0. The key registration data is encoded before any signature is set,
     * and those bytes are what the element signs.
     */
    private RegAssertion buildAssertion(byte[] challenge) throws Exception {
        RegAssertion assertion = new RegAssertion();
        
        short idx = request.getAuthenticatorIndex();
        assertion.setAAID(manager.getAAID(idx, algMode).getBytes());
        assertion.setAuthenticatorVersion(manager.getAuthenticatorVersion(idx, algMode));
        assertion.setAuthenticationMode((byte)1);
        assertion.setPublicKeyAlgAndEncoding(manager.getPublicKeyAlgAndEncoding(idx, algMode));
        assertion.setSignatureAlgAndEncoding(manager.getAuthenticationAlg(idx, algMode));
        assertion.setFinalChallenge(challenge);
        assertion.setRegCounter(element.getRegCount(idx));
        assertion.setSignCounter(0);
        assertion.setPublicKey(element.getPublicKey(idx));
        assertion.setKeyId(element.getKeyId(idx));

        byte[] krd = assertion.encodeKrd();

        short iParamType = registerIn.getAttestationType();

        // 0x3E07: basic full attestation
        if (iParamType == 0x3E07) {
            //Attestation
            assertion.setAttestationBasicFull(true);
            // Basic full attestation adds the certificate chain from the manager and signs the key
            // registration data with the element's attestation signer.
            assertion.setCertificates(manager.getAttestationCerts(idx, algMode));
            
            assertion.setSignature(element.attesSign(idx, ElementManager.getInstance().codec(encPin), krd));

        } else {
            //Self
            assertion.setAttestationBasicFull(false);
            // Any attestation type other than 0x3E07 takes this self-attestation path: no
            // certificates, signed through element.authSign.
            assertion.setSignature(element.authSign(idx, ElementManager.getInstance().codec(encPin), krd));
        }
        
        return assertion;
    }
}
