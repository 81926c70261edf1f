/*
 * Builds the check-info response for the current app user. It reads the stored main AAID and the
 * enrolled and supported authenticator types, then asks the server which types are registered.
 * That server list is reconciled against the device element's registration state. Types registered
 * on both sides are kept, server registrations that no longer hold locally are queued for
 * deregistration, and device-only keys are deleted. The queue is then drained one entry at a time
 * through chained ApiDeregister callbacks. The request finishes when the queue is empty or when
 * the first deregistration fails.
 */
package com.priralio.fido.api;

import android.util.Log;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.request.ReqDeregister;
import com.priralio.fido.api.param.response.ResCheckInfo;
import com.priralio.fido.api.param.response.ResGetRegAuthenticatorTypes;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.Logs;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

final class ApiCheckInfo extends ApiBaseProcessor<ApiRequest, ResCheckInfo, Void> {

    private static final String LOG_TAG = ApiCheckInfo.class.getSimpleName();

    /**
     * Stays null until doProcess reads the stored AAID, so a request that fails validation reports
     * no main type.
     */
    private AuthenticatorType mainAuthenticatorType;
    private ArrayList<AuthenticatorType> enrolledAuthenticatorTypes;
    private ArrayList<AuthenticatorType> supportAuthenticatorTypes;
    private ArrayList<AuthenticatorType> registeredAuthenticatorTypes;
    
    /**
     * Shared between filterRegisteredAuthenticatorTypes, which offers entries, and
     * processNextAuthenticator, which polls them, so the queue must exist before the server result
     * is filtered.
     */
    private LinkedBlockingQueue<AuthenticatorType> pendingAuthenticatorTypes;
    
    ApiCheckInfo(ApiContext context, int requestId, FidoListener fidoListener) {
        super(context, requestId, fidoListener);
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    @Override
    protected ResCheckInfo createResponse() {
        ResCheckInfo resCheckInfo = new ResCheckInfo();

        // Each field is copied only when it was set, so an early failure yields a response with no
        // type lists.
        if (mainAuthenticatorType != null) {
            resCheckInfo.setMainAuthenticatorType(mainAuthenticatorType);
        }

        if (registeredAuthenticatorTypes != null) {
            resCheckInfo.setRegisteredAuthenticatorTypes(registeredAuthenticatorTypes);
        }

        if (enrolledAuthenticatorTypes != null) {
            resCheckInfo.setDeviceEnrolledAuthenticatorTypes(enrolledAuthenticatorTypes);
        }

        return resCheckInfo;
    }

    @Override
    protected Void doProcess() {
        FidoSetting fidoSetting = Fido.getInstance().getCurrentSetting();
        // Rejects the request before any authenticator lookup or server call is made.
        if (!fidoSetting.isValidAppUserInfo()) {
            Logs.vocLog("API_CHECK_INFO_1", "Invalid FidoSetting isValidAppUserInfo");
            finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
            return null;
        }

        mainAuthenticatorType = AuthenticatorType.fromAaId(ApiSharedPreferences.readMainAaid(context));

        enrolledAuthenticatorTypes = AuthenticatorManager.getInstance().getEnrolledAuthenticatorTypes(context);
        // The supported list must be loaded before the fetch, because filtering iterates it
        // without a null check and an exception there is reported as a parsing error.
        supportAuthenticatorTypes = AuthenticatorManager.getInstance().getSupportAuthenticatorTypes(context);

        // authenticators that have to be deregistered at the server, handled one by one
        pendingAuthenticatorTypes = new LinkedBlockingQueue();

        // The outcome arrives later through the listener, so doProcess returns without finishing.
        fetchRegisteredAuthenticatorTypes();

        return null;
    }

    private void fetchRegisteredAuthenticatorTypes() {
        new ApiGetRegAuthenticatorTypes(context, -1, new FidoListener() {
            @Override
            public void onResult(int requestId, Result result) {
                // Continues on SUCCESS and also on a JSON parsing error code, still reading the
                // response; any exception while reading or filtering ends the request as
                // NETWORK_RESPONSE_JSON_PARSING_ERROR.
                if (ResultCode.SUCCESS == result.getResultCode() || ResultCode.NETWORK_RESPONSE_JSON_PARSING_ERROR == result.getResultCode()) {
                    ResGetRegAuthenticatorTypes resGetRegAuthenticatorTypes = (ResGetRegAuthenticatorTypes) result.getApiResponse();
                    try {
                        registeredAuthenticatorTypes = filterRegisteredAuthenticatorTypes(resGetRegAuthenticatorTypes.getRegisteredAuthenticatorTypes());
                        if (null == pendingAuthenticatorTypes || pendingAuthenticatorTypes.isEmpty()) {
                            finishWithCode(ResultCode.SUCCESS);
                        } else {
                            processNextAuthenticator();
                        }
                    } catch (Exception e) {
                        Logs.vocLog("API_CHECK_INFO_2", Log.getStackTraceString(e));
                        finishWithCode(ResultCode.NETWORK_RESPONSE_JSON_PARSING_ERROR);
                    }
                } else {
                    // Any other outcome of the sub-request is passed through with its own code and
                    // description.
                    finish(result.getResultCode(), result.getDescription());
                }
            }
        }).process();
    }

    /**
     * Checks each supported type against the server and element states. For example, PIN on both
     * sides is kept, FINGERPRINT on both sides but not enrolled is queued, BIOMETRIC only on the
     * server is queued, and PIN only in the element has its keys deleted. A type on neither side
     * is left alone.
     */
    private ArrayList<AuthenticatorType> filterRegisteredAuthenticatorTypes(ArrayList<AuthenticatorType> rpRegisteredAuthenticatorTypes) throws Exception {
        ArrayList<AuthenticatorType> filteredAuthenticatorTypes = new ArrayList<AuthenticatorType>();
        // A null server list returns an empty result before the element is touched, so no keys are
        // deleted and nothing is queued.
        if (null == rpRegisteredAuthenticatorTypes) {
            Logs.vocLog("API_CHECK_INFO_3", "rpRegisteredAuthenticatorType is empty");
            return filteredAuthenticatorTypes;
        }
        
        IElement element = ElementManager.getInstance().getElement(context);
        // Only supported types are examined, so a server registration for an unsupported type is
        // neither kept nor deregistered.
        for (AuthenticatorType authenticatorType : supportAuthenticatorTypes.toArray(new AuthenticatorType[0])) {
            boolean isRpRegistered = rpRegisteredAuthenticatorTypes.contains(authenticatorType);
            // A null enrolled list counts as not enrolled, which sends registered biometric types
            // to the queue.
            boolean isEnrolled = (enrolledAuthenticatorTypes != null && enrolledAuthenticatorTypes.contains(authenticatorType));
            switch (authenticatorType) {
                case PIN:
                case BIOMETRIC:
                case FINGERPRINT:
                    // The element is indexed by the authenticator's own index, the same slot used
                    // for the deletions below.
                    boolean isElementRegistered = element.getRegisterState(authenticatorType.getAuthenticatorIndex());
                    if (isElementRegistered && isRpRegistered) {
                        // PIN is kept without the enrollment check that the biometric types need.
                        if (AuthenticatorType.PIN == authenticatorType) {
                            filteredAuthenticatorTypes.add(authenticatorType);
                        } else {
                            if (isEnrolled) {
                                filteredAuthenticatorTypes.add(authenticatorType);
                            } else {
                                pendingAuthenticatorTypes.offer(authenticatorType);
                            }
                        }
                    } else if (!isElementRegistered && isRpRegistered) {
                        // PIN can also be queued here, but deregisterAuthenticator skips it
                        // without a server call.
                        pendingAuthenticatorTypes.offer(authenticatorType);
                        Logs.vocLog("API_CHECK_INFO_4",
                                "authenticatorType : " + authenticatorType + " / isRpRegistered : " + isRpRegistered + " / isElementRegistered" +
                                        " : " + isElementRegistered
                        );
                    } else if (isElementRegistered && !isRpRegistered) {
                        // keys kept on the device without a server registration are removed
                        element.deleteAuthKey(authenticatorType.getAuthenticatorIndex());
                        element.deleteAuthKeyPair(authenticatorType.getAuthenticatorIndex());
                    }
                    break;
                // Other types are ignored, so they are never listed as registered and never
                // queued.
                default:
                    break;
            }
        }
        return filteredAuthenticatorTypes;
    }

    private void processNextAuthenticator() {
        // poll returns null on an empty queue, and that ends the chain with SUCCESS.
        AuthenticatorType authenticatorType = pendingAuthenticatorTypes.poll();

        if (null != authenticatorType) {
            deregisterAuthenticator(authenticatorType);
        } else {
            finishWithCode(ResultCode.SUCCESS);
        }
    }

    private void deregisterAuthenticator(AuthenticatorType authenticatorType) {
        // Only BIOMETRIC and FINGERPRINT trigger a server deregistration; every other type just
        // advances the queue.
        switch (authenticatorType) {
            case BIOMETRIC:
            case FINGERPRINT:
                ReqDeregister reqDeregister = new ReqDeregister();
                reqDeregister.setAuthenticatorType(authenticatorType);
                // Success moves on to the next queued type; the first failure finishes the whole
                // check with that code, and the remaining entries are left unprocessed.
                ApiDeregister apiDeregister = new ApiDeregister(context, 0, new FidoListener() {
                    @Override
                    public void onResult(int requestId, Result result) {
                        if (ResultCode.SUCCESS == result.getResultCode()) {
                            processNextAuthenticator();
                        } else {
                            finish(result.getResultCode(), result.getDescription());
                        }
                    }
                });
                apiDeregister.setRequest(reqDeregister);
                // Runs the deregistration in this call; its listener resumes the chain.
                apiDeregister.doProcess();
                break;
            default:
                processNextAuthenticator();
                break;
        }
    }
}
