package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationFactory {
    static final String CHANNEL = "mvaccine";

    public static Notification createNotification(Context context, PendingIntent intent, String title, String text, String ticker,
                                                  int smallIcon, boolean ongoing, boolean autoCancel) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        b.setContentTitle(title).setContentText(text).setTicker(ticker).setOngoing(ongoing).setAutoCancel(autoCancel);
        if (smallIcon != 0) b.setSmallIcon(smallIcon);
        else b.setSmallIcon(context.getApplicationInfo().icon);
        if (intent != null) b.setContentIntent(intent);
        return b.build();
    }
}
