/*
 * Single shared wrapper around a TsmClient for one SIM applet. The caller calls setContext, then
 * initialize, which builds and configures the client and registers the internal listeners, then
 * connect. internalConnectListener records the service connection and forwards it to the caller's
 * connect listener. The req* methods need that connection and answer asynchronously:
 * requestListener.onRequestStopped routes each finished request by its type to
 * OnAppletResponseListener. When the service is not connected or the call throws, the matching
 * callback gets INTERNAL_ERROR at once. The channel methods exchange APDUs synchronously, return
 * empty arrays on failure, and dereference tsmClient, so initialize must run first.
 */
package com.priralio.fido.element.usim.tsm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.priralio.usimlib.AgentStateListener;
import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmClientConnectListener;
import com.priralio.usimlib.TsmClientRequestListener;
import com.priralio.usimlib.TsmRequest;
import com.priralio.usimlib.TsmResponse;
import com.priralio.usimlib.TsmUtil;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TSMManager {
    private static final String TAG = "TSMManager";

    /**
     * Created lazily by getInstance; every caller shares its listeners, client and connection
     * flags.
     */
    private static TSMManager instance;

    /**
     * Held weakly, so getContext returns null once the Context is collected. initialize then
     * returns without doing anything, and requestVersionCheck throws.
     */
    private WeakReference<Context> contextRef = null;
    private static final String appletAid = "D4100000250001000003";

    public static final String TSM_RESPONSE_SUCCESS = "0000";
    public static final String TSM_RESPONSE_CANCEL = "CANC";

    /**
     * Passed as both error code and message, with a null response, when a request never reached
     * the client.
     */
    public static final String TSM_RESPONSE_INTERNAL_ERROR = "INTERNAL_ERROR";

    private TsmClient tsmClient;
    private TsmClientConnectListener connectListener;
    private OnAppletResponseListener appletResponseListener;
    /**
     * Set true only by internalConnectListener.onServiceConnected. It is reset by initialize,
     * disconnect and a failed connect, and every req* method checks it.
     */
    private boolean serviceConnected = false;

    /**
     * Registered with the client in initialize; its callbacks report nothing to this class's
     * listeners.
     */
    private AgentStateListener stateListener = new AgentStateListener() {
        @Override
        public void onRequestState(int state) {
        }

        @Override
        public void onProgressChanged(JSONObject progressInfo) {
            try {
                String progress = progressInfo.getString("progress");
                String msg = progressInfo.getString("msg");
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    };

    /**
     * Later calls return the object made on the first call.
     */
    public static TSMManager getInstance() {
        if (instance == null) {
            instance = new TSMManager();
        }
        return instance;
    }

    private TSMManager() {
    }

    /**
     * A null context is ignored, so any previously stored context is kept.
     */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }

        this.contextRef = new WeakReference<>(context);
    }

    @Nullable
    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * Replaces any earlier listener; only one receives connect results.
     */
    public void setConnectListener(TsmClientConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * One listener receives every applet result; with none set, results are dropped.
     */
    public void setOnAppletResponseListener(OnAppletResponseListener appletResponseListener) {
        this.appletResponseListener = appletResponseListener;
    }

    /**
     * Set by connectChannelApplet and cleared only when closeChannel succeeds.
     */
    private boolean appletChannelOpen = false;

    /**
     * Uses the AID passed in, not the class constant. If openChannel throws, the flag keeps its
     * previous value and that value is returned.
     */
    public synchronized boolean connectChannelApplet(byte[] appletAid) {
        tsmClient.getUICCState();

        try {
            appletChannelOpen = tsmClient.openChannel(appletAid);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return appletChannelOpen;
    }

    public synchronized boolean isConnectChannelApplet() {
        return appletChannelOpen;
    }

    /**
     * Returns an empty array on exception, which USIMAgentErrorCase.checkResponseCode rejects for
     * being shorter than two bytes.
     */
    public synchronized byte[] openSessionApplet() {
        byte[] response = new byte[0];
        try {
            response = tsmClient.getSelectResponse();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return response;
    }

    /**
     * Returns an empty array if the transmit throws, so callers cannot tell a failure from an
     * empty reply except by its length.
     */
    public synchronized byte[] transmitApdu2Applet(byte[] b) {
        byte[] response = new byte[0];

        try {
            response = tsmClient.transmitApdu(b);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return response;
    }

    /**
     * Returns true when no channel is open afterwards. If nothing was open, the client is not
     * called; if closeChannel throws, the flag stays set and false is returned.
     */
    public synchronized boolean closeChannelApplet() {
        if (appletChannelOpen) {
            try {
                tsmClient.closeChannel();
                appletChannelOpen = false;
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
        return !appletChannelOpen;
    }


    /**
     * Each call builds a new client and clears serviceConnected, so connect must be called again
     * afterwards. The internal listeners are wired here so that results reach this class before
     * they reach callers.
     */
    public synchronized void initialize() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        serviceConnected = false;

        tsmClient = new TsmClient(context);
        tsmClient.setServerType(0);
        tsmClient.setUiccIdEncKey("UICC_ID_ENC_KEY_PLACEHOLDER");
        tsmClient.setIssueType(0);
        tsmClient.setConnectListener(internalConnectListener);
        tsmClient.setRequestListener(requestListener);
        tsmClient.setStateListener(stateListener);
        tsmClient.setClientId("CLIENT_ID_PLACEHOLDER");
        tsmClient.setAppKey("APP_KEY_PLACEHOLDER");

        tsmClient.requestAgentState(); //유심인증서 에이전트 버전 체크
    }

    /**
     * If already connected, the caller's listener is called back synchronously without rebinding.
     * Otherwise the result arrives later through internalConnectListener.
     */
    public synchronized void connect() {
        if (tsmClient == null) {
            return;
        }

        if (!serviceConnected) {
            tsmClient.connectToService();
        } else {
            if (connectListener != null) {
                connectListener.onServiceConnected();
            }
        }
    }

    /**
     * Asks the client to unbind only when connected, but always clears the flag.
     */
    public synchronized void disconnect() {
        if (tsmClient == null) {
            return;
        }

        if (serviceConnected) {
            tsmClient.disconnectFromService();
        }
        serviceConnected = false;
    }

    /**
     * The result arrives later through requestListener under the type "appletStatus", unless the
     * immediate INTERNAL_ERROR path is taken.
     */
    public synchronized void reqAppletStatus() {
        if (!serviceConnected) {
            if (appletResponseListener != null) {
                appletResponseListener.onResponseAppletStatus(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
            return;
        }

        try {
            tsmClient.requestAppletStatus(appletAid);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (appletResponseListener != null) {
                appletResponseListener.onResponseAppletStatus(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
        }
    }

    /**
     * The answer is routed under the type "appletVersion".
     */
    public synchronized void reqAppletVersion() {
        if (!serviceConnected) {
            if (appletResponseListener != null) {
                appletResponseListener.onResponseAppletVersion(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
            return;
        }

        try {
            tsmClient.requestAppletVersion(appletAid);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (appletResponseListener != null) {
                appletResponseListener.onResponseAppletVersion(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
        }
    }


    /**
     * The answer is routed under the type "issueApplet".
     */
    public synchronized void reqIssueApplet() {
        if (!serviceConnected) {
            if (appletResponseListener != null) {
                appletResponseListener.onResponseIssueApplet(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
            return;
        }

        try {
            tsmClient.requestIssueApplet(appletAid);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (appletResponseListener != null) {
                appletResponseListener.onResponseIssueApplet(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
        }
    }

    /**
     * The answer is routed under the type "deleteApplet".
     */
    public synchronized void reqDeleteApplet() {
        if (!serviceConnected) {
            if (appletResponseListener != null) {
                appletResponseListener.onResponseDeleteApplet(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
            return;
        }

        try {
            tsmClient.requestDeleteApplet(appletAid);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (appletResponseListener != null) {
                appletResponseListener.onResponseDeleteApplet(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
        }
    }

    /**
     * Sends no AID. The answer is routed under the type "uiccId".
     */
    public synchronized void reqUiccId() {
        if (!serviceConnected) {
            if (appletResponseListener != null) {
                appletResponseListener.onResponseUiccId(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
            return;
        }

        try {
            tsmClient.requestUiccId();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (appletResponseListener != null) {
                appletResponseListener.onResponseUiccId(TSM_RESPONSE_INTERNAL_ERROR, TSM_RESPONSE_INTERNAL_ERROR, null);
            }
        }
    }

    /**
     * Not synchronized and needs neither initialize nor connect. It throws NullPointerException
     * with "Context is Null" when no context is available.
     */
    public void requestVersionCheck(TsmUtil.VersionCheckListener listener) {
        Context context = getContext();
        Objects.requireNonNull(context, "Context is Null");

        TsmUtil.setVersionCheckServerType(0);
        TsmUtil.requestVersionCheck(context, listener);


    }

    /**
     * Keeps serviceConnected in step with the client's binding before it notifies the caller.
     */
    private TsmClientConnectListener internalConnectListener = new TsmClientConnectListener() {
        @Override
        public void onServiceConnectFail() {
            serviceConnected = false;

            if (connectListener != null) {
                connectListener.onServiceConnectFail();
            }
        }

        @Override
        public synchronized void onServiceConnected() {
            serviceConnected = true;
            if (connectListener != null) {
                connectListener.onServiceConnected();
            }
        }
    };



    private TsmClientRequestListener requestListener = new TsmClientRequestListener() {

        @Override
        public synchronized void onProgressChanged(JSONObject progressInfo) {
            String progress = "";
            String message = "";

            try {
                progress = progressInfo.getString("progress");

            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }

            try {
                message = progressInfo.getString("msg");

            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
        }

        @Override
        public synchronized void onRequestStopped(TsmRequest request, TsmResponse response) {
            String type = request.getType();
            if (TextUtils.isEmpty(type)) {
                type = "";
            }

            String errorCode = "";
            String errorMsg = "";
            if (response != null) {
                errorCode = response.getErrorCode();
                errorMsg = response.getErrorMsg();
            }

            // The type strings must match the request kinds exactly; any other type reaches no
            // callback.
            switch (type) {
                case "issueApplet":
                    if (appletResponseListener != null) {
                        appletResponseListener.onResponseIssueApplet(errorCode, errorMsg, response);
                    }
                    break;
                case "deleteApplet":
                    if (appletResponseListener != null) {
                        appletResponseListener.onResponseDeleteApplet(errorCode, errorMsg, response);
                    }
                    break;
                case "uiccId":
                    if (appletResponseListener != null) {
                        appletResponseListener.onResponseUiccId(errorCode, errorMsg, response);
                    }
                    break;
                case "appletVersion":
                    if (appletResponseListener != null) {
                        appletResponseListener.onResponseAppletVersion(errorCode, errorMsg, response);
                    }
                    break;
                case "appletStatus":
                    if (appletResponseListener != null) {
                        appletResponseListener.onResponseAppletStatus(errorCode, errorMsg, response);
                    }
                    break;
            }
        }
    };

    /**
     * One callback per request kind. response is null on the INTERNAL_ERROR path and whenever the
     * client stopped a request without one.
     */
    public interface OnAppletResponseListener {
        void onResponseAppletStatus(String errorCode, String errorMsg, TsmResponse response);

        void onResponseAppletVersion(String errorCode, String errorMsg, TsmResponse response);

        void onResponseDeleteApplet(String errorCode, String errorMsg, TsmResponse response);

        void onResponseIssueApplet(String errorCode, String errorMsg, TsmResponse response);

        void onResponseUiccId(String errorCode, String errorMsg, TsmResponse response);
    }
}
