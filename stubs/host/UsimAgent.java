// Stand-in for the USIM agent app (com.priralio.tsmproxy) that TsmClient binds to: answers the agent state and the device information requests from the device itself; it has no UICC channel and no TSM server, so channel and applet requests fail.
package host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The binder the agent's service returns. A start binds it under the agent's package, e.g. under
 * Robolectric: installPackage(com.priralio.tsmproxy) and setComponentNameAndServiceForBindService.
 */
public final class UsimAgent extends Binder {
    private static final String DESCRIPTOR = "com.priralio.tsmproxy.ITsmAgent";
    private static final int AGENT_STATE = FIRST_CALL_TRANSACTION, REQUEST = FIRST_CALL_TRANSACTION + 6;
    private static final int AGENT_STATE_USABLE = 2000;

    private final Context context;

    public UsimAgent(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        String text = data.readString();
        if (code == AGENT_STATE) {
            reply.writeNoException();
            reply.writeInt(AGENT_STATE_USABLE);
        } else if (code == REQUEST) {
            reply.writeNoException();
            reply.writeString(answer(text.substring(0, text.indexOf('\n'))).toString());
        } else {
            reply.writeException(new UnsupportedOperationException("no UICC channel"));
        }
        return true;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private JSONObject answer(String type) {
        JSONObject answer = new JSONObject();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = null;
            try {
                switch (type) {
                    case "deviceId": value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); break;
                    case "imei": value = telephony.getImei(); break;
                    case "meid": value = telephony.getMeid(); break;
                    case "serial": value = android.os.Build.getSerial(); break;
                    case "simSerialNumber": value = telephony.getSimSerialNumber(); break;
                    case "subscriberId": value = telephony.getSubscriberId(); break;
                }
            } catch (SecurityException e) {
                return answer.put("errorCode", "E403").put("errorMsg", e.getMessage());
            }
            if (value == null) return answer.put("errorCode", "E404").put("errorMsg", type + " not available");
            return answer.put("errorCode", "0000").put("errorMsg", "").put(type, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
