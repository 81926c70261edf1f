/*
 * Reads a company name, message text and image URL from the broadcast extras and posts an
 * authentication notification that opens the intro screen. onReceive copies the extras into fields
 * so that showNotification can read them, whether it is called directly or from the Glide
 * listener. A missing name shows nothing. A missing message or URL posts a plain notification.
 * Otherwise the image is fetched as a bitmap and shown in a big-picture notification, which falls
 * back to plain if loading fails.
 */
package com.priralio.smartotp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priralio.smartotp.ui.IntroActivity;
import com.priralio.smartotp.ui.common.GAPATH;

/**
 * 알람 리시버
 * 인증 발생 알림을 표시한다. 이미지 URL이 있으면 이미지를 불러와 큰 그림 알림으로 표시한다.
 */
public class AuthNotificationAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AuthNotificationAlarmReceiver.class.getSimpleName();

    public static final String KEY_CPNAME = "KEY_CPNAME";
    public static final String KEY_MSG_INFO = "KEY_MSG_INFO";
    public static final String KEY_IMG_URL = "KEY_IMG_URL";

    /**
     * These fields are overwritten on each onReceive and read later by showNotification, which may
     * run from Glide's callback after onReceive has returned.
     */
    private Context context;
    private String cpName;
    private String msgInfo;
    private String imageUrl;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        this.cpName = intent.getStringExtra(KEY_CPNAME);
        this.msgInfo = intent.getStringExtra(KEY_MSG_INFO);
        this.imageUrl = intent.getStringExtra(KEY_IMG_URL);

        // A null or empty company name ends here, and no notification is posted.
        if(cpName == null || TextUtils.isEmpty(cpName)) return;

        if(msgInfo == null || TextUtils.isEmpty(msgInfo)) {
            showNotification(null);
            return;
        }

        if(imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            showNotification(null);
            return;
        }

        // submit() loads the image asynchronously. The listener posts the notification in both
        // outcomes: with the bitmap on success, or with null on failure.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        showNotification(null);
                        // Returning false leaves Glide to carry on with its normal handling of the
                        // result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        showNotification(resource);
                        return false;
                    }
                })
                .submit();
    }

    private void showNotification(@Nullable Bitmap resource) {
        Intent intentIntro = new Intent(context, IntroActivity.class);
        // Tags the launch with the auth-success push path string under the extra
        // KEY_START_FROM_STR_GAPATH.
        intentIntro.putExtra("KEY_START_FROM_STR_GAPATH", GAPATH.AUTH_SUC_PUSH.getStrGAPath());

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("휴대폰 본인확인 발생! 인증내역을 확인하세요.")
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O onward a notification must name a channel, so it is set only on those
            // versions.
            builder.setChannelId("NOTI_CHANNEL_AUTH_OTHERS_ID");
        }

        // The current time in milliseconds, cast to int, changes between calls. This gives each
        // PendingIntent its own request code, so FLAG_UPDATE_CURRENT does not rewrite the extras
        // of an earlier one.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intentIntro,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Every notification shares this fixed id, so a new one replaces the previous one instead
        // of stacking.
        final int AUTH_NOTIFICATION_ALARM_RECEIVER_NOTI_ID = 112;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With a bitmap, the expanded view shows the image with msgInfo as its summary. The
        // collapsed text tells the user to pull down with two fingers to expand it.
        if (resource != null) {
            builder.setContentText("▼▼두 손가락을 이용해 아래로 당겨주세요.");

            NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle(builder);
            pictureStyle.bigPicture(resource)
                    .setBigContentTitle("휴대폰 본인확인 발생! 인증내역을 확인하세요.")
                    .setSummaryText(msgInfo);

            // getSystemService can return null, so notify is called only when a manager is
            // available.
            if (notificationManager != null) {
                notificationManager.notify(AUTH_NOTIFICATION_ALARM_RECEIVER_NOTI_ID, pictureStyle.build());
            }
        } else {
            if (notificationManager != null) {
                notificationManager.notify(AUTH_NOTIFICATION_ALARM_RECEIVER_NOTI_ID, builder.build());
            }
        }
    }

    private int getNotificationIcon() {
        // Lollipop and later use rp_app_icon_w, and earlier versions use rp_app_icon.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? com.priralio.smartotp.R.mipmap.rp_app_icon_w : com.priralio.smartotp.R.mipmap.rp_app_icon);
    }
}
