// Stand-in for Firebase Cloud Messaging's client (FirebaseMessaging), whose token Google's servers issue: the token is made here once (random), kept in the app's preferences and handed out through a Task.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final SharedPreferences store;

    private FirebaseMessaging(Context context) {
        store = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return store.getBoolean("auto_init", true);
    }

    public void setAutoInitEnabled(boolean enable) {
        store.edit().putBoolean("auto_init", enable).apply();
    }

    /** The device's registration token: the stored one, or a new one that is stored first. */
    public Task<String> getToken() {
        synchronized (this) {
            String token = store.getString("token", null);
            if (token == null) {
                byte[] id = new byte[16], secret = new byte[96];
                SecureRandom random = new SecureRandom();
                random.nextBytes(id);
                random.nextBytes(secret);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
                store.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }
}
