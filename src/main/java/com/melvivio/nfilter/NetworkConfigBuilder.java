/*
 * Returns a map of four fixed string pairs when Wi-Fi is connected or connecting, and null
 * otherwise. ConfirmDialogListener shows the map only when it is non-null.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfigBuilder {

    /**
     * WiFi 환경인지 체크하고 참일 경우 맵 객체를 반환, 아니면 null
     * @param context
     */
    public Map<String, String> buildNetworkParams(Context context) {
        // The service is cast to ConnectivityManager, so the name must resolve to that service or
        // the cast throws.
        final ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(SecurityHelper.xorDecode(""));
        Map<String, String> map;
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnectedOrConnecting()) {
            // Keys and values come from separate decoders. If two keys come out equal, the later
            // put replaces the earlier one and the map holds fewer than four entries.
            map = new HashMap<String, String>();
            map.put(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
            map.put(ViewUtils.decodeText(""),
                    SecurityHelper.xorDecode(""));
            map.put(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
            map.put(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
        } else {
            map = null;
        }
        return map;
    }
}
