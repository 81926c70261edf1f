/*
 * Gives the whole process one network manager: getInstance creates a NetworkManager on first use,
 * wired to a NetworkManagerDelegate and so to an OkHttp executor, and returns the same object
 * afterwards. clear cancels that instance's pending calls but keeps the instance, and does nothing
 * before the first getInstance.
 */
package com.priralio.fido.network;

import androidx.annotation.NonNull;

public final class NetworkManager extends BaseNetworkManager {
    private static final String TAG = "NetworkManager";

    public static final class URL {
        private static final String BASE_URL = "https://auth.service.example/api";

        public static String getURL() {
            // The system property "fido.server" points the RP elsewhere (e.g. a server on this machine).
            return System.getProperty("fido.server", BASE_URL);
        }
    }

    private static NetworkManager instance;

    private NetworkManager() {
        super(new NetworkManagerDelegate());
    }

    public static void clear() {
        if (instance != null) {
            instance.internalClear();
        }
    }

    @NonNull
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }
}
