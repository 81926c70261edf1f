package com.priralio.usimlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the USIM agent app (TsmUtil.TSM_PROXY_PKG_NAME), which holds the UICC channel and talks
 * to the TSM server. connectToService binds to the agent's service; every later call is one
 * binder transaction to it. Listener callbacks run on the main thread. Without the agent installed,
 * connecting fails and the other calls throw IllegalStateException.
 */
public class TsmClient {
    public static final String ACTION_AGENT_SERVICE = TsmUtil.TSM_PROXY_PKG_NAME + ".SERVICE";

    public static final int AGENT_STATE_USABLE = 2000;
    public static final int AGENT_STATE_UNUSABLE = 2001;
    public static final int AGENT_STATE_PERMISSION = 2002;
    public static final int AGENT_STATE_REBOOT = 2003;
    public static final int AGENT_STATE_UNUSABLE_FROM_SERVER = 2004;
    public static final int AGENT_STATE_WAITING = 2005;

    static final String DESCRIPTOR = TsmUtil.TSM_PROXY_PKG_NAME + ".ITsmAgent";
    static final int TRANSACTION_AGENT_STATE = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_UICC_STATE = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_OPEN_CHANNEL = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_SELECT_RESPONSE = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_TRANSMIT_APDU = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_CLOSE_CHANNEL = IBinder.FIRST_CALL_TRANSACTION + 5;
    /** Takes the request type and a JSON of its values; answers the response JSON. */
    static final int TRANSACTION_REQUEST = IBinder.FIRST_CALL_TRANSACTION + 6;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int serverType;
    private int issueType;
    private String uiccIdEncKey;
    private String clientId;
    private String appKey;
    private String commonApiAuthKey;

    private TsmClientConnectListener connectListener;
    private TsmClientRequestListener requestListener;
    private AgentStateListener stateListener;
    private CommonApiRequestListener commonApiListener;

    private IBinder agent;
    private ServiceConnection connection;

    public TsmClient(Context context) {
        this.context = context;
    }

    public int getServerType() { return serverType; }
    public void setServerType(int serverType) { this.serverType = serverType; }
    public void setIssueType(int issueType) { this.issueType = issueType; }
    public void setUiccIdEncKey(String uiccIdEncKey) { this.uiccIdEncKey = uiccIdEncKey; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getCommonApiAuthKey() { return commonApiAuthKey; }
    public void setCommonApiAuthKey(String commonApiAuthKey) { this.commonApiAuthKey = commonApiAuthKey; }

    public void setConnectListener(TsmClientConnectListener listener) { this.connectListener = listener; }
    public void setRequestListener(TsmClientRequestListener listener) { this.requestListener = listener; }
    public void setStateListener(AgentStateListener listener) { this.stateListener = listener; }
    public void setCommonApiListener(CommonApiRequestListener listener) { this.commonApiListener = listener; }

    /**
     * Binds to the agent app. The result reaches the connect listener.
     */
    public void connectToService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                agent = service;
                if (connectListener != null) {
                    if (service != null) connectListener.onServiceConnected();
                    else connectListener.onServiceConnectFail();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                agent = null;
            }
        };

        boolean bound = false;
        try {
            // The agent has to be installed; a bind to a missing package must not hang the caller.
            context.getPackageManager().getPackageInfo(TsmUtil.TSM_PROXY_PKG_NAME, 0);
            Intent intent = new Intent(ACTION_AGENT_SERVICE).setPackage(TsmUtil.TSM_PROXY_PKG_NAME);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TsmUtil.loge(TsmUtil.LOG_TAG, "connectToService: " + e.getMessage(), e);
        }
        if (!bound) {
            connection = null;
            mainHandler.post(() -> {
                if (connectListener != null) connectListener.onServiceConnectFail();
            });
        }
    }

    public void disconnectFromService() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                TsmUtil.loge(TsmUtil.LOG_TAG, "disconnectFromService: " + e.getMessage(), e);
            }
        }
        connection = null;
        agent = null;
    }

    /**
     * Returns the agent's state (AGENT_STATE_*) and hands it to the state listener too.
     */
    public int requestAgentState() {
        int state;
        try {
            state = transact(TRANSACTION_AGENT_STATE, null, null).readInt();
        } catch (Exception e) {
            TsmUtil.loge(TsmUtil.LOG_TAG, "requestAgentState: " + e.getMessage(), e);
            state = AGENT_STATE_UNUSABLE;
        }
        final int result = state;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onRequestState(result);
        });
        return state;
    }

    public int getUICCState() {
        return transact(TRANSACTION_UICC_STATE, null, null).readInt();
    }

    public boolean openChannel(byte[] aid) {
        return transact(TRANSACTION_OPEN_CHANNEL, null, aid).readInt() != 0;
    }

    public byte[] getSelectResponse() {
        return transact(TRANSACTION_SELECT_RESPONSE, null, null).createByteArray();
    }

    public byte[] transmitApdu(byte[] apdu) {
        return transact(TRANSACTION_TRANSMIT_APDU, null, apdu).createByteArray();
    }

    public void closeChannel() {
        transact(TRANSACTION_CLOSE_CHANNEL, null, null);
    }

    public void requestAppletStatus(String aid) { requestApplet("appletStatus", aid); }
    public void requestAppletVersion(String aid) { requestApplet("appletVersion", aid); }
    public void requestIssueApplet(String aid) { requestApplet("issueApplet", aid); }
    public void requestDeleteApplet(String aid) { requestApplet("deleteApplet", aid); }
    public void requestUiccId() { requestApplet("uiccId", null); }

    public void requestDeviceId() { requestCommon("deviceId"); }
    public void requestImei() { requestCommon("imei"); }
    public void requestMeid() { requestCommon("meid"); }
    public void requestSerial() { requestCommon("serial"); }
    public void requestSimSerialNumber() { requestCommon("simSerialNumber"); }
    public void requestSubscriberId() { requestCommon("subscriberId"); }

    private void requestApplet(String type, String aid) {
        final TsmRequest request = new TsmRequest(type, aid);
        final TsmResponse response = new TsmResponse(request(type, aid));
        mainHandler.post(() -> {
            if (requestListener != null) requestListener.onRequestStopped(request, response);
        });
    }

    private void requestCommon(final String type) {
        final JSONObject response = request(type, null);
        mainHandler.post(() -> {
            CommonApiRequestListener listener = commonApiListener;
            if (listener == null) return;
            if (!"0000".equals(response.optString("errorCode"))) {
                try {
                    listener.onError(new JSONObject().put("reqType", type)
                            .put("errorCode", response.optString("errorCode"))
                            .put("errorMsg", response.optString("errorMsg")));
                } catch (JSONException e) {
                    TsmUtil.loge(TsmUtil.LOG_TAG, "requestCommon: " + e.getMessage(), e);
                }
                return;
            }
            String value = response.optString(type);
            switch (type) {
                case "deviceId": listener.onRequestDeviceId(value); break;
                case "imei": listener.onRequestImei(value); break;
                case "meid": listener.onRequestMeid(value); break;
                case "serial": listener.onRequestSerial(value); break;
                case "simSerialNumber": listener.onRequestSimSerialNumber(value); break;
                case "subscriberId": listener.onRequestSubscriberId(value); break;
            }
        });
    }

    /**
     * Sends the request with this client's settings and returns the agent's answer.
     */
    private JSONObject request(String type, String aid) {
        try {
            JSONObject args = new JSONObject()
                    .put("aid", aid)
                    .put("serverType", serverType)
                    .put("issueType", issueType)
                    .put("uiccIdEncKey", uiccIdEncKey)
                    .put("clientId", clientId)
                    .put("appKey", appKey)
                    .put("commonApiAuthKey", commonApiAuthKey);
            return new JSONObject(transact(TRANSACTION_REQUEST, type + "\n" + args, null).readString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Parcel transact(int code, String text, byte[] bytes) {
        IBinder binder = agent;
        if (binder == null) {
            throw new IllegalStateException("USIM agent is not connected");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(text);
            data.writeByteArray(bytes);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
