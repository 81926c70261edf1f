/*
 * Runs a UAF registration once the existing registrations have been fetched. start matches the
 * request policy against the available authenticators and those registrations, builds the final
 * challenge and a RegisterIn, and sends it to the ASM. The ASM answers through onResult, which
 * turns a successful RegisterOut into a registration response wrapped in a UAFMessage. The setters
 * must be called before start, because start reads the authenticator type, authenticators and
 * registrations JSON. The finalChallenge computed in start is reused when the response is built.
 */
package com.priralio.fido.uaf;

import android.content.Context;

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
import com.priralio.fido.asm.process.protocol.GetRegistrationsOut;
import com.priralio.fido.asm.process.protocol.RegisterIn;
import com.priralio.fido.asm.process.protocol.RegisterOut;
import com.priralio.fido.asm.process.protocol.Version;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.uaf.protocol.Authenticator;
import com.priralio.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.priralio.fido.uaf.protocol.ReqRegistration;
import com.priralio.fido.uaf.protocol.ResRegistration;
import com.priralio.fido.uaf.protocol.UAFMessage;

import java.util.ArrayList;

/**
 * Registration Operation Handler.
 */
final class UAFRegistration implements ASMProcessListener<RegisterOut> {
    private static final String TAG = UAFRegistration.class.getSimpleName();

    @NonNull
    private Context context;
    @NonNull
    private UAFProcessor.UAFProcessorListener listener;

    private AuthenticatorType authenticatorType;
    private Authenticator[] authenticators;
    /**
     * Set in start and reused as the response's fcParams, so the response carries the same value
     * the authenticator received.
     */
    private String finalChallenge;
    private ReqRegistration request;
    private String channelBindings;
    private String facetId;

    /**
     * GetRegistrations JSON from the ASM, set before start and parsed there.
     */
    private String response;

    private Gson gson;

    /**
     * Constructor.
     *
     * @param context         {@link Context}.
     * @param result          REG UAF operation request structure.
     * @param channelBindings channelBindings.
     * @param facetId         facetId.
     * @param listener        result response callback.
     */
    UAFRegistration(@NonNull Context context, ReqRegistration result, String channelBindings, String facetId, @NonNull UAFProcessor.UAFProcessorListener listener) {
        this.context = context;
        this.request = result;
        this.channelBindings = channelBindings;
        this.facetId = facetId;
        this.listener = listener;
        // Uses compact Gson, so the serialized response has no pretty-print whitespace.
        gson = new GsonBuilder().create();
    }

    void setAuthenticatorType(AuthenticatorType at) {
        this.authenticatorType = at;
    }

    void setAuthenticators(Authenticator[] authenticators) {
        this.authenticators = authenticators;
    }

    void setResponse(String response) {
        this.response = response;
    }

    public void start() {
        GetRegistrationsOut getRegistrationsOut = gson.fromJson(response, GetRegistrationsOut.class);
        if (getRegistrationsOut == null) {
            listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "GetRegistrationsOut is null."));
            return;
        }

        if (request == null) {
            listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "ReqRegistration is null."));
            return;
        }

        AppRegistration[] appRegistrations = getRegistrationsOut.getAppRegs();
        // matchPolicy returns groups of authenticators that satisfy the policy; null or empty
        // means nothing fits.
        ArrayList<ArrayList<Authenticator>> aaids = UAFUtil.matchPolicy(request.getPolicy(),
                authenticators,
                appRegistrations);
        if (aaids == null || aaids.isEmpty()) {
            listener.onResult(new UAFResult(ResultCode.UAF_NO_SUITABLE_AUTHENTICATOR, "Matched AuthenticatorList is null or empty."));
            return;
        }

        ArrayList<Authenticator> selectedList = null;
        // Selects the group containing the authenticator whose AAID equals the chosen type's AAID.
        // The break leaves only the inner loop, so when several groups qualify, the last one is
        // kept.
        for (ArrayList<Authenticator> list : aaids) {
            for (Authenticator authenticator : list) {
                if (authenticator.getAaid().equals(authenticatorType.getAaid())) {
                    selectedList = list;
                    break;
                }
            }
        }
        if (selectedList == null || selectedList.isEmpty()) {
            listener.onResult(new UAFResult(ResultCode.UAF_NO_SUITABLE_AUTHENTICATOR, "Selected AuthenticatorList is null or empty."));
            return;
        }

        final String appID = request.getHeader().getAppID();
        final String challenge = request.getChallenge();
        final String userName = request.getUsername();

        // Built from the app ID, the facet ID, the server challenge and the channel bindings. It
        // is kept in the field for handleRegisterResponse.
        finalChallenge = UAFUtil.buildFinalChallenge(appID, this.facetId, challenge, this.channelBindings);

        RegisterIn registerIn = new RegisterIn();
        registerIn.setAppID(appID);
        registerIn.setFinalChallenge(finalChallenge);
        registerIn.setUsername(userName);
        // 0x3E07: basic full attestation tag
        registerIn.setAttestationType((short) 15879);

        // The default attestation type is replaced by the first attestation type of the
        // authenticator with the chosen AAID. If several entries share that AAID, the last one's
        // value remains.
        Authenticator[] avaliableAuthenticators = this.authenticators;
        if (avaliableAuthenticators != null && avaliableAuthenticators.length >= 1) {
            for (Authenticator authenticator : avaliableAuthenticators) {
                if (authenticator.getAaid().equals(authenticatorType.getAaid())) {
                    registerIn.setAttestationType(authenticator.getAttestationTypes()[0]);
                }
            }
        }

        ASMRequest<RegisterIn> asmRequest = new ASMRequest<>();
        asmRequest.setRequestType(ASMRequestType.REGISTER);
        asmRequest.setArgs(registerIn);
        asmRequest.setAsmVersion(new Version());
        // The index comes from the chosen authenticator type and selects the authenticator within
        // the ASM.
        asmRequest.setAuthenticatorIndex((short) authenticatorType.getAuthenticatorIndex());
        // A false return is reported as ASM_ACCESS_DENIED; on true, the result arrives later
        // through onResult.
        boolean asmProcessor = ASMProcessor.getInstance().process(context, asmRequest, this);
        if (!asmProcessor) {
            listener.onResult(new UAFResult(ResultCode.ASM_ACCESS_DENIED, "Request ASMProcessor process failed."));
        }
    }

    @Override
    public void onResult(@NonNull ASMResponse<RegisterOut> response) {
        // Non-success codes from the ASM pass to the listener unchanged, with their description.
        ResultCode resultCode = response.getResultCode();

        if (resultCode == ResultCode.SUCCESS) {
            handleRegisterResponse(response);
        } else {
            listener.onResult(new UAFResult(resultCode, response.getDescription()));
        }
    }

    private void handleRegisterResponse(ASMResponse<RegisterOut> response) {
        RegisterOut registerOut = response.getResponseData();

        AuthenticatorRegistrationAssertion authenticatorRegistrationAssertion = new AuthenticatorRegistrationAssertion();
        authenticatorRegistrationAssertion.setAssertion(registerOut.getAssertion());
        authenticatorRegistrationAssertion.setAssertionScheme(registerOut.getAssertionScheme());

        final ResRegistration resRegistration = new ResRegistration();
        // The response reuses the request header, puts the final challenge in fcParams and carries
        // one assertion.
        resRegistration.setHeader(request.getHeader());
        resRegistration.setFcParams(finalChallenge);
        resRegistration.setAssertions(new AuthenticatorRegistrationAssertion[]{authenticatorRegistrationAssertion});

        // The one-element array is serialized to a string and stored as uafProtocolMessage, and
        // then the wrapper is serialized again. The protocol message therefore ends up as a JSON
        // string inside JSON, the same form handleUafOperation parses on input.
        String strRegisterResult = gson.toJson(new ResRegistration[]{resRegistration});
        UAFMessage uafMessage = new UAFMessage();
        uafMessage.setUafProtocolMessage(strRegisterResult);
        String strResponse = gson.toJson(uafMessage);
        listener.onResult(new UAFResult(ResultCode.SUCCESS, "", strResponse));
    }
}
