/*
 * Routes UAF client requests that arrive as a Bundle. A DISCOVER request loads authenticator info
 * once through UAFGetInfo and caches it. A UAF_OPERATION request parses the UAF message, resolves
 * the app ID against this app's signing-key facet ID, and dispatches registration, authentication
 * or deregistration. When the app ID contains https, the trusted facet list is fetched over the
 * network first, and the facet ID must appear in it before the operation runs. Results arrive
 * asynchronously through UAFProcessorListener, and the boolean returns only report whether work
 * was dispatched or an error was delivered.
 */
package com.priralio.fido.uaf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.process.protocol.AuthenticatorInfo;
import com.priralio.fido.asm.process.protocol.GetInfoOut;
import com.priralio.fido.asm.process.protocol.Version;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.network.INetworkCallback;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.protocol.FacetIdList;
import com.priralio.fido.network.vo.response.ResFacetIdList;
import com.priralio.fido.uaf.protocol.Authenticator;
import com.priralio.fido.uaf.protocol.DiscoveryData;
import com.priralio.fido.uaf.protocol.Header;
import com.priralio.fido.uaf.protocol.Operation;
import com.priralio.fido.uaf.protocol.ReqAuthentication;
import com.priralio.fido.uaf.protocol.ReqDeregistration;
import com.priralio.fido.uaf.protocol.ReqRegistration;
import com.priralio.fido.uaf.protocol.TrustedFacets;
import com.priralio.fido.uaf.protocol.UAFMessage;
import com.priralio.fido.util.Logs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UAF operation main processor.
 */
public final class UAFProcessor {
    private static final String TAG = UAFProcessor.class.getSimpleName();

    private static final String SCHEME_HTTPS = "https";

    /**
     * Authenticator descriptions built from the last successful GetInfo, and null until one
     * completes. Registration and authentication read this field when their registration fetch
     * returns, not when the request arrives.
     */
    private Authenticator[] authenticators;

    /**
     * Raw AuthenticatorInfo array from the most recent GetInfo response. It is overwritten on each
     * fetch, with null when the response parses to nothing.
     */
    private AuthenticatorInfo[] authenticatorInfos;

    /**
     * Pretty-printing Gson shared by all parsing in this class. Each use re-creates it if it is
     * null.
     */
    private Gson gson;

    private UAFProcessor() {
        initGson();
    }

    static private UAFProcessor instance;

    /**
     * Creates the instance on the first call, and later calls return the same object. This means
     * every caller shares the cached authenticators.
     */
    public static UAFProcessor getInstance() {
        if (instance == null) {
            instance = new UAFProcessor();
        }

        return instance;
    }

    public static void clear() {
    }

    /**
     * UAF Operation request and response listener.
     */
    public interface UAFProcessorListener {
        /**
         * Request callback handler.
         *
         * @param uafResult request callback {@link UAFResult}.
         */
        void onResult(@NonNull UAFResult uafResult);
    }

    /**
     * Process the request of the UAF.
     *
     * @param context     {@link Context}.
     * @param data        request data.
     * @param authTypeObj authenticator type to use.
     * @param listener    response listener for {@link UAFResult}.
     * @return processed result.
     */
    public boolean process(@NonNull Context context, @NonNull Bundle data, @Nullable AuthenticatorType authTypeObj, UAFProcessorListener listener) {
        // The UAFIntentType entry selects the path. Any other value, including a missing key,
        // returns false without calling the listener.
        final String type = data.getString("UAFIntentType");
        try {
            if ("DISCOVER".equals(type)) {
                return discover(context);
            } else if ("UAF_OPERATION".equals(type)) {
                // Operations report only through the listener, so without one nothing is started
                // and false is returned.
                if (listener == null) {
                    return false;
                }
                return handleUafOperation(context, data, authTypeObj, listener);
            }

            return false;
        } catch (Exception e) {
            // Synchronous exceptions, such as those from malformed JSON, become
            // UAF_PROTOCOL_ERROR. The return is false when the listener is null, which it may be
            // for DISCOVER.
            Logs.vocLog("UAF_PROCESSOR_1", Log.getStackTraceString(e));
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "an exception occurred in UAF Processor."), listener);
        }
    }

    private boolean discover(@NonNull Context context) {
        // GetInfo runs only while nothing is cached; later DISCOVER requests reuse the cached
        // authenticators.
        if (authenticators == null) {
            new UAFGetInfo(context, new UAFProcessorListener() {
                @Override
                public void onResult(@NonNull UAFResult uafResult) {
                    ResultCode resultCode = uafResult.getResultCode();
                    String strUafResponse = uafResult.getStrUafResponse();

                    if (gson == null) {
                        initGson();
                    }
                    // A response that parses to null leaves authenticatorInfos null. In that case
                    // authenticators keeps its previous value, which is still null on a first
                    // attempt.
                    GetInfoOut getInfoOut = gson.fromJson(strUafResponse, GetInfoOut.class);
                    authenticatorInfos = getInfoOut != null ? getInfoOut.getAuthenticators() : null;

                    if (authenticatorInfos != null) {
                        final List<Authenticator> list = new ArrayList<>();

                        // Copies each ASM-level AuthenticatorInfo field into a UAF-level
                        // Authenticator, keeping the ASM's order.
                        for (AuthenticatorInfo ai : authenticatorInfos) {
                            Authenticator authenticator = new Authenticator(
                                    ai.getTitle(),
                                    ai.getAaid(),
                                    ai.getDescription(),
                                    ai.getAsmVersions(),
                                    ai.getAssertionScheme(),
                                    ai.getAuthenticationAlgorithm(),
                                    ai.getAttestationTypes(),
                                    ai.getUserVerification(),
                                    ai.getKeyProtection(),
                                    ai.getMatcherProtection(),
                                    ai.getAttachmentHint(),
                                    ai.getSecondFactorOnly(),
                                    ai.getTcDisplay(),
                                    ai.getTcDisplayContentType(),
                                    ai.getTcDisplayPNGCharacteristics(),
                                    ai.getIcon(),
                                    ai.getSupportedExtensionIDs());
                            list.add(authenticator);
                        }
                        authenticators = list.toArray(new Authenticator[0]);
                    }

                    buildDiscoveryData();
                }
            }).fetchInfo();
        } else {
            buildDiscoveryData();
        }

        // Returns true as soon as the fetch is started; the fetched data is not handed to any
        // listener.
        return true;
    }

    private boolean handleOperation(@NonNull Context context, Operation op, String strUafProtocolMsg, String facetId, String channelBindings,
                                    TrustedFacets[] trustedFacets, @Nullable AuthenticatorType authTypeObj, @NonNull final UAFProcessorListener listener) {
        // Verification happens only when a list is supplied, and the direct path passes null,
        // which skips it. The network path turns a missing list into an empty array, which
        // verifyFacetId rejects, giving UAF_UNTRUSTED_FACET_ID.
        if (trustedFacets != null) {
            if (!verifyFacetId(trustedFacets, facetId)) {
                Logs.vocLog("UAF_PROCESSOR_7", "verifyFacetID failed.");
                return notifyResult(new UAFResult(ResultCode.UAF_UNTRUSTED_FACET_ID), listener);
            }
        }
        if (op == null) {
            Logs.vocLog("UAF_PROCESSOR_8", "Operation is null.");
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "Operation is null."), listener);
        }
        if (gson == null) {
            initGson();
        }
        // The same protocol message string is parsed into the request type that matches the
        // header's op. The do methods report later through the listener, so true here only means
        // the operation was dispatched.
        switch (op) {
            case Reg:
                ReqRegistration reqRegistration = gson.fromJson(strUafProtocolMsg, ReqRegistration.class);
                doRegistration(context, reqRegistration, facetId, channelBindings, authTypeObj, listener);
                break;
            case Auth:
                ReqAuthentication reqAuthentication = gson.fromJson(strUafProtocolMsg, ReqAuthentication.class);
                doAuth(context, reqAuthentication, facetId, channelBindings, authTypeObj, listener);
                break;
            case Dereg:
                ReqDeregistration reqDeregistration = gson.fromJson(strUafProtocolMsg, ReqDeregistration.class);
                doDeregistration(context, reqDeregistration, authTypeObj, listener);
                break;
            default: {
                Logs.vocLog("UAF_PROCESSOR_9", "Not supported operation.");
                return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "This Operation is not supported."), listener);
            }
        }

        return true;
    }

    private boolean handleUafOperation(@NonNull Context context, @NonNull Bundle data,
                                       @Nullable AuthenticatorType authTypeObj,
                                       @NonNull final UAFProcessorListener listener) {
        // channelBindings may be absent, in which case it is passed along as null.
        String channelBindings = data.getString("channelBindings");
        String strUafRequest = data.getString("message");

        if (TextUtils.isEmpty(strUafRequest)) {
            Logs.vocLog("UAF_PROCESSOR_2", "UafRequest is null or empty.");
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "UafRequest is null or empty."), listener);
        }

        if (gson == null) {
            initGson();
        }
        // The message is a JSON object whose uafProtocolMessage is itself a JSON array in string
        // form. Only element 0 is used, both as the full request string and as the source of the
        // header.
        UAFMessage uafMessage = gson.fromJson(strUafRequest, UAFMessage.class);
        JsonParser parser = new JsonParser();
        JsonArray uafProtocolMsgArr = parser.parse(uafMessage.getUafProtocolMessage()).getAsJsonArray();
        String strUafProtocolMsg = uafProtocolMsgArr.get(0).toString();

        String strUafProtocolHeader = uafProtocolMsgArr.get(0).getAsJsonObject().getAsJsonObject("header").toString();
        if (gson == null) {
            initGson();
        }

        Header header = gson.fromJson(strUafProtocolHeader, Header.class);
        if (header == null) {
            Logs.vocLog("UAF_PROCESSOR_3", "UafRequest Header is null.");
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "Header is null."), listener);
        }

        String headerAppID = header.getAppID();
        // The facet ID is computed from this app's signing certificate on every operation.
        final String facetID = getFacetId(context);
        if (TextUtils.isEmpty(facetID)) {
            Logs.vocLog("UAF_PROCESSOR_4", "facetID is null");
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "facetID is null"), listener);
        }
        String appID = null;

        // An empty header appID means the app's own facet ID. A value starting with "https://"
        // is taken as is. Any other value must equal the facet ID ignoring case; otherwise appID
        // stays null and the request fails.
        if (!TextUtils.isEmpty(headerAppID)) {
            // For example, a header appID that equals the facet ID apart from letter case yields
            // the facet ID itself, an https URL is kept as given, and an http URL leaves appID
            // null.
            if (!headerAppID.startsWith(SCHEME_HTTPS + "://") && facetID.equalsIgnoreCase(headerAppID)) {
                appID = facetID;
            } else if (headerAppID.startsWith(SCHEME_HTTPS + "://")) {
                appID = headerAppID;
            }
        } else {
            appID = facetID;
        }

        if (appID == null) {
            Logs.vocLog("UAF_PROCESSOR_5", "appID is null");
            return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "appID is null"), listener);
        }

        // Any appID containing "https" triggers a trusted facet fetch. Otherwise appID is the
        // facet ID and the operation runs at once, without facet verification.
        if (appID.contains(SCHEME_HTTPS)) {
            INetworkCallback networkCallback = new INetworkCallback() {
                @Override
                public void onNetworkResult(BaseProtocol baseProtocol) {
                    // This callback runs after process has returned, so its own catch reports
                    // exceptions straight to the listener.
                    try {
                        // Only a FacetIdList response continues the operation, and its trusted
                        // facets decide whether the facet ID is accepted.
                        if (baseProtocol instanceof FacetIdList) {
                            ResFacetIdList resFacetIdList = ((FacetIdList) baseProtocol).getResponse();
                            TrustedFacets[] trustedFacets = resFacetIdList.getTrustedFacets();

                            handleOperation(context, header.getOp(), strUafProtocolMsg, facetID, channelBindings,
                                    trustedFacets != null ? trustedFacets : new TrustedFacets[0], authTypeObj, listener);
                        }
                    } catch (Exception e) {
                        Logs.vocLog("UAF_PROCESSOR_15", Log.getStackTraceString(e));
                        listener.onResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "an exception occurred in UAF Processor."));
                    }
                }

                @Override
                public void onNetworkError(ResultCode resultCode, String desc) {
                    // Network failures pass on the network layer's own result code and
                    // description.
                    listener.onResult(new UAFResult(resultCode, desc));
                }
            };
            // Once the request is queued, the outcome arrives through networkCallback and true is
            // returned here.
            if (!requestTrustedFacets(context, appID, networkCallback)) {
                Logs.vocLog("UAF_PROCESSOR_6", "Request TrustedFacets failed.");
                return notifyResult(new UAFResult(ResultCode.UAF_PROTOCOL_ERROR, "Request TrustedFacets failed."), listener);
            }

            return true;
        } else {
            return handleOperation(context, header.getOp(), strUafProtocolMsg, facetID, channelBindings, null, authTypeObj, listener);
        }
    }

    private void doAuth(@NonNull final Context context, final ReqAuthentication request, final String facetId,
                        final String channelBindings, @Nullable final AuthenticatorType authenticatorType,
                        @NonNull final UAFProcessorListener listener) {
        // Existing registrations are fetched first and handed to UAFAuthenticate. The
        // authenticator type limits which authenticator is queried.
        UAFGetRegistrations uafGetRegistrations = new UAFGetRegistrations(context, new UAFProcessorListener() {
            @Override
            public void onResult(@NonNull UAFResult uafResult) {
                ResultCode resultCode = uafResult.getResultCode();
                String strUafResponse = uafResult.getStrUafResponse();
                String description = uafResult.getDescription();
                if (ResultCode.SUCCESS == resultCode) {
                    // Built only after the fetch succeeds, using the registrations JSON and the
                    // authenticators cached at this moment.
                    UAFAuthenticate uafAuthenticate = new UAFAuthenticate(context, request, facetId, channelBindings, listener);
                    uafAuthenticate.setAuthenticatorType(authenticatorType);
                    uafAuthenticate.setAuthenticators(authenticators);
                    uafAuthenticate.setRegistrationsJson(strUafResponse);
                    uafAuthenticate.authenticate();
                } else {
                    // A failed fetch ends the operation with the fetch's own code and description.
                    Logs.vocLog("UAF_PROCESSOR_11", "doAuth UAFGetRegistrations ResultCode ; " + resultCode + " / Description : " + description);
                    listener.onResult(new UAFResult(resultCode, description));
                }
            }
        });

        uafGetRegistrations.setAuthenticatorType(authenticatorType);
        uafGetRegistrations.fetchRegistrations();
    }

    private void doDeregistration(@NonNull Context context, ReqDeregistration request,
                                  @Nullable AuthenticatorType authenticatorType,
                                  @NonNull UAFProcessorListener listener) {
        // Deregistration needs no registration lookup or authenticator list, so it goes straight
        // to UAFDeregistration.
        UAFDeregistration uafDeregistration = new UAFDeregistration(context, request, listener);
        uafDeregistration.setAuthenticatorType(authenticatorType);
        uafDeregistration.deregister();
    }

    private void doRegistration(@NonNull final Context context, final ReqRegistration request, final String facetId,
                                final String channelBindings, @Nullable final AuthenticatorType authenticatorType,
                                @NonNull final UAFProcessorListener listener) {
        // Follows the same fetch-then-run order as doAuth. UAFRegistration then matches the
        // request policy against the cached authenticators and these registrations.
        UAFGetRegistrations uafGetRegistrations = new UAFGetRegistrations(context, new UAFProcessorListener() {
            @Override
            public void onResult(@NonNull UAFResult uafResult) {
                ResultCode resultCode = uafResult.getResultCode();
                String strUafResponse = uafResult.getStrUafResponse();
                String description = uafResult.getDescription();
                if (ResultCode.SUCCESS == resultCode) {
                    UAFRegistration uafRegistration = new UAFRegistration(context, request, channelBindings, facetId, listener);
                    uafRegistration.setAuthenticatorType(authenticatorType);
                    uafRegistration.setAuthenticators(authenticators);
                    uafRegistration.setResponse(strUafResponse);
                    uafRegistration.start();
                } else {
                    Logs.vocLog("UAF_PROCESSOR_10", "doReg UAFGetRegistrations ResultCode ; " + resultCode + " / Description : " + description);
                    listener.onResult(new UAFResult(resultCode, description));
                }
            }
        });

        uafGetRegistrations.setAuthenticatorType(authenticatorType);
        uafGetRegistrations.fetchRegistrations();
    }

    /**
     * Returns true only when a listener received the result, which lets callers return it directly
     * as their own outcome.
     */
    private boolean notifyResult(@NonNull UAFResult uafResult, UAFProcessorListener listener) {
        if (listener != null) {
            listener.onResult(uafResult);
            return true;
        }

        return false;
    }

    private void buildDiscoveryData() {
        // A single default-constructed Version stands for the supported UAF versions, while the
        // client version is set to major 1, minor 4.
        final Version[] currentSupportedUafVersions = new Version[1];
        currentSupportedUafVersions[0] = new Version();

        Version currentClientVersion = new Version();
        currentClientVersion.setMajor((short) 1);
        currentClientVersion.setMinor((short) 4);

        final String currentClientVendorName = "lg";

        DiscoveryData discoveryData = new DiscoveryData();
        discoveryData.setClientVendor(currentClientVendorName);
        discoveryData.setClientVersion(currentClientVersion);
        discoveryData.setSupportedUAFVersions(currentSupportedUafVersions);
        // Uses whatever authenticators are cached, which is null if GetInfo produced nothing.
        discoveryData.setAvailableAuthenticators(authenticators);

        if (gson == null) {
            initGson();
        }
        // Serializes the discovery data; the result is not used further.
        gson.toJsonTree(discoveryData);
    }

    private boolean requestTrustedFacets(@NonNull Context context, String appID, @NonNull final INetworkCallback listener) {
        if (TextUtils.isEmpty(appID)) {
            return false;
        }

        // The request is built from appID, and NetworkManager delivers the outcome to listener
        // asynchronously.
        FacetIdList facetIdList = new FacetIdList(appID);
        NetworkManager.getInstance().request(context, facetIdList, listener);

        return true;
    }

    /**
     * Accepts the facet ID only when some trusted facet lists an identical ID, compared
     * case-sensitively. An empty list, an empty facet ID or an empty entry never matches.
     */
    private boolean verifyFacetId(TrustedFacets[] trustedFacets, String facetID) {
        if (trustedFacets == null || trustedFacets.length == 0) {
            return false;
        }

        if (TextUtils.isEmpty(facetID)) {
            return false;
        }

        for (TrustedFacets trustedFacet : trustedFacets) {
            for (String id : trustedFacet.getIds()) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (id.equals(facetID)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Generate and return the value of <b>facetId</b> as a string value.<br>
     * Note that <b>facetId</b> should returns app signature hash.
     *
     * @param context {@link Context}.
     * @return facetId.
     */
    private String getFacetId(Context context) {
        // Holds this app's uid, which is then used to look up the packages sharing it.
        int packageID = -1;
        String[] packageNames = null;
        X509Certificate cert = null;
        String hash = null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            packageID = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            Logs.vocLog("UAF_PROCESSOR_12", Log.getStackTraceString(e));
            return null;
        }

        packageNames = context.getPackageManager().getPackagesForUid(packageID);

        if (packageNames != null) {
            try {
                // Only the first package for the uid is used, and only its first signature.
                PackageInfo pkginfo = context.getPackageManager()
                        .getPackageInfo(packageNames[0], 64);

                Signature sig = pkginfo.signatures[0];
                byte[] signatureBytes = sig.toByteArray();
                InputStream certStream = new ByteArrayInputStream(signatureBytes);

                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                // The signature bytes are parsed as an X.509 certificate, and SHA-1 is taken over
                // the certificate's full encoding.
                cert = (X509Certificate) certFactory.generateCertificate(certStream);

                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(cert.getEncoded());
                // Encoded as Base64 without line breaks or padding, so the 20-byte digest becomes
                // 27 characters.
                hash = Base64.encodeToString(publicKey, Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (Exception e) {
                Logs.vocLog("UAF_PROCESSOR_14", Log.getStackTraceString(e));
                return null;
            }
        } else {
            Logs.vocLog("UAF_PROCESSOR_13", "packageNames null");
            return null;
        }
        // The result is "android:apk-key-hash:" followed by that Base64 text. Every failure path
        // returns null, which handleUafOperation reports as a protocol error.
        return "android:apk-key-hash:" + hash;
    }

    private void initGson() {
        // Pretty printing only adds whitespace to JSON produced here; parsing is unaffected.
        gson = new GsonBuilder().setPrettyPrinting().create();
    }
}
