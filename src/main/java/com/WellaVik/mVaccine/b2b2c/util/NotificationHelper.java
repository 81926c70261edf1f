package com.WellaVik.mVaccine.b2b2c.util;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static void cancel(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }
}
