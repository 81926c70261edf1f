/*
 * Carries out one UAF authentication against the ASM. authenticate() parses the stored
 * registrations JSON, filters the known authenticators through the request policy, and picks the
 * group that holds the chosen authenticator type's AAID. It then builds the final challenge and
 * sends an AUTHENTICATE request through the ASMProcessor singleton, with this object as the
 * callback. onResult either wraps the returned assertion into a JSON UAF protocol message or
 * passes the ASM failure on. setAuthenticatorType, setAuthenticators and setRegistrationsJson must
 * be called before authenticate().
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
import com.priralio.fido.asm.process.protocol.AppRegistration;
import com.priralio.fido.asm.process.protocol.AuthenticateIn;
import com.priralio.fido.asm.process.protocol.AuthenticateOut;
import com.priralio.fido.asm.process.protocol.GetRegistrationsOut;
import com.priralio.fido.asm.process.protocol.Version;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.uaf.protocol.Authenticator;
import com.priralio.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.priralio.fido.uaf.protocol.ReqAuthentication;
import com.priralio.fido.uaf.protocol.ResAuthentication;
import com.priralio.fido.uaf.protocol.UAFMessage;

import java.util.ArrayList;

/**
 * Each instance serves one request, because the fields set here and by the setters are read again
 * when the ASM calls back.
 */
final class UAFAuthenticate implements ASMProcessListener<AuthenticateOut> {
    private static final String TAG = "UAFAuthenticate";

    @NonNull
    private Context context;

    @NonNull
    private UAFProcessor.UAFProcessorListener listener;

    private ReqAuthentication request;
    private String facetId;
    private String channelBindings;
    private AuthenticatorType authenticatorType;
    /**
     * Written in authenticate() and read in sendAuthenticationResult(), so the response repeats
     * the exact final challenge that was sent to the ASM.
     */
    private String fcParams;
    private Authenticator[] authenticators;
    private String registrationsJson;
    private Gson gson;

    UAFAuthenticate(@NonNull Context context,
                    ReqAuthentication reqAuthentication,
                    String facetId,
                    String channelBindings,
                    @NonNull UAFProcessor.UAFProcessorListener listener) {
        this.context = context;
        this.request = reqAuthentication;
        this.facetId = facetId;
        this.channelBindings = channelBindings;
        this.listener = listener;

        this.gson = new GsonBuilder().create();
    }

    void setAuthenticatorType(AuthenticatorType type) {
        this.authenticatorType = type;
    }

    void setAuthenticators(Authenticator[] authenticators) {
        this.authenticators = authenticators;
    }

    void setRegistrationsJson(String strJson) {
        this.registrationsJson = strJson;
    }

    /**
     * Authenticate with UAF authenticator
     */
    public void authenticate() {
        // Gson returns null for a null or empty string, so a registrations JSON that was never set
        // falls into the protocol-error branch below.
        GetRegistrationsOut registrationsOut = gson.fromJson(registrationsJson, GetRegistrationsOut.class);

        AppRegistration[] appRegistrations;
        if (registrationsOut == null) {
            listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "GetRegistrationsOut is null."));
            return;
        } else {
            if (request == null) {
                listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "ReqAuthentication is null."));
                return;
            }

            appRegistrations = registrationsOut.getAppRegs();
        }

        //// Get matched Authenticators - matchedAuthenticators
        ArrayList<ArrayList<Authenticator>> matchedAuthenticators =
                UAFUtil.matchPolicy(request.getPolicy(), authenticators, appRegistrations);
        // matchPolicy returns groups of authenticators checked against the request policy and the
        // app registrations. Having no group at all means nothing can answer this request.
        if (matchedAuthenticators == null || matchedAuthenticators.isEmpty()) {
            listener.onResult(new UAFResult(ResultCode.UAF_NO_SUITABLE_AUTHENTICATOR,
                    "Matched AuthenticatorList is null or empty"));
            return;
        }

        ArrayList<Authenticator> selectedAuthenticators = null;
        //// Get Selected authenticator - selectedAuthenticator
        for (ArrayList<Authenticator> auths : matchedAuthenticators) {
            // The break leaves only the inner loop, so the outer loop keeps scanning and the last
            // group that contains the chosen AAID is the one kept.
            for (Authenticator auth : auths) {
                if (auth.getAaid().equals(authenticatorType.getAaid())) {
                    selectedAuthenticators = auths;
                    break;
                }
            }
        }
        if (selectedAuthenticators == null || selectedAuthenticators.isEmpty()) {
            listener.onResult(new UAFResult(ResultCode.UAF_NO_SUITABLE_AUTHENTICATOR,
                    "Selected AuthenticatorList is null or empty"));
            return;
        }

        //// Build FinalChallenge
        String appId = request.getHeader().getAppID();
        String challenge = request.getChallenge();
        // The final challenge combines the app ID and server challenge from the request with the
        // facet ID and channel bindings given to the constructor.
        fcParams = UAFUtil.buildFinalChallenge(appId, facetId, challenge, channelBindings);

        //// Find AppReg by AAID and take its key IDs
        AuthenticateIn authenticateIn = new AuthenticateIn();
        authenticateIn.setAppID(appId);
        authenticateIn.setFinalChallenge(fcParams);

        // Each registration with the chosen AAID overwrites the key IDs, so the last match wins.
        // With no match, the key IDs are left unset.
        for (AppRegistration appReg : appRegistrations) {
            if (appReg.getAaid().equals(authenticatorType.getAaid())) {
                authenticateIn.setKeyIDs(appReg.getKeyIDs());
            }
        }

        authenticateIn.setTransaction(request.getTransaction());

        ASMRequest<AuthenticateIn> asmRequest = new ASMRequest<>();
        asmRequest.setRequestType(ASMRequestType.AUTHENTICATE);
        asmRequest.setArgs(authenticateIn);
        asmRequest.setAsmVersion(new Version());
        // The authenticator index tells the ASM which of its authenticators should perform the
        // authentication.
        asmRequest.setAuthenticatorIndex((short) authenticatorType.getAuthenticatorIndex());

        // An accepted request is answered in onResult, while a false return is reported here as
        // ASM_ACCESS_DENIED.
        boolean requestResult = ASMProcessor.getInstance().process(context, asmRequest, this);

        if (!requestResult) {
            listener.onResult(new UAFResult(ResultCode.ASM_ACCESS_DENIED, "Request ASMProcessor process failed."));
        }
    }

    /**
     * Send result to UAFProcessor
     *
     * @param asmResponse - ASMResponse
     */
    private void sendAuthenticationResult(ASMResponse<AuthenticateOut> asmResponse) {
        // Only reached from onResult on a SUCCESS response.
        AuthenticateOut authenticateOut = asmResponse.getResponseData();

        AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
        assertion.setAssertion(authenticateOut.getAssertion());
        assertion.setAssertionScheme(authenticateOut.getAssertionScheme());

        ResAuthentication resAuthentication = new ResAuthentication();
        resAuthentication.setHeader(request.getHeader());
        resAuthentication.setFcParams(fcParams);
        // The response carries exactly one assertion, the one returned for the selected
        // authenticator.
        resAuthentication.setAssertions(new AuthenticatorSignAssertion[]{assertion});

        // UAF Protocol Output
        String strAuthentication = gson.toJson(new ResAuthentication[]{resAuthentication});
        UAFMessage uafMessage = new UAFMessage();
        uafMessage.setUafProtocolMessage(strAuthentication);

        // JSON String
        String uafJSONMessage = gson.toJson(uafMessage);

        listener.onResult(new UAFResult(ResultCode.SUCCESS, "", uafJSONMessage));
    }

    @Override
    public void onResult(@NonNull ASMResponse<AuthenticateOut> asmResponse) {
        ResultCode resultCode = asmResponse.getResultCode();

        Log.d(TAG, "onResult resultCode : " + resultCode);

        if (resultCode == ResultCode.SUCCESS) {
            sendAuthenticationResult(asmResponse);
        } else {
            // A failure forwards the ASM's own code and description without building any protocol
            // message.
            listener.onResult(new UAFResult(resultCode, asmResponse.getDescription()));
        }
    }
}
