/*
 * Receives Firebase Cloud Messaging data messages, rebuilds the string map as JSON, parses it into
 * a PushData with Gson, and routes it by push type to a handler that either starts a screen at
 * once or posts a notification. Link fields are parsed up front in onMessageReceived, so later
 * handlers can read the link category and detail id. The pass-login and certificate handlers read
 * foreground, main-activity and auth-in-progress flags from the app's Application subclass to
 * choose between launching a screen and posting a notification. Image pushes load a picture with
 * Glide and build the notification from the load callback. Some handlers record analytics events
 * through googleAnalytics.
 */
package com.priralio.smartotp.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priralio.smartotp.Constants;
import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.provisioning.ProvisioningActivity;
import com.priralio.smartotp.receiver.MdlsOfflineAuthCompleteObservable;
import com.priralio.smartotp.ui.AuthSmart.AuthSmartOTPActivity;
import com.priralio.smartotp.ui.IntroActivity;
import com.priralio.smartotp.ui.NotificationDialogActivity;
import com.priralio.smartotp.ui.certification.main.CertMainActivity;
import com.priralio.smartotp.ui.certification.signing.SignBridgeActivity;
import com.priralio.smartotp.ui.common.GA;
import com.priralio.smartotp.ui.mdls.MdlsOfflineAuthCompPushActionActivity;
import com.priralio.smartotp.ui.viewmodel.main.PushNotiObserver;

import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className : UPlusAuthFCMListenerService
 * @description : FCM 수신 서비스
 */
public class UPlusAuthFCMListenerService extends FirebaseMessagingService {
    public static final String TAG = UPlusAuthFCMListenerService.class.getSimpleName();

    /**
     * Intent extra key under which the parsed PushData travels to the next screen. The
     * new-certificate-request launch and the MDLS result notification put no PushData.
     */
    public static final String KEY_PUSH_DATA = "KEY_PUSH_DATA";

    /**
     * API level 29 (Android 10). handleAuthPush and showNiceNotification also start their activity
     * directly only on devices below this level; on newer devices they rely on the notification
     * alone.
     */
    private static final int DIFF_OS_VERSION = 29;

    /**
     * FCM 전송 받은 메시지를 처리함.
     *
     * @param remoteMessage FCM 전송 메시지 바디.
     */
    @Override
    public void onMessageReceived(@NotNull RemoteMessage remoteMessage) {
        remoteMessage.toString();

        // getData holds only the message's data payload, as a flat map of string keys to string
        // values.
        Map<String, String> pushRawData = remoteMessage.getData();
        JSONObject jsonObject = new JSONObject();

        // Each entry is copied into a JSONObject so Gson can map the flat keys onto PushData
        // fields. A key whose put throws JSONException is dropped, and the remaining keys are
        // still copied.
        for (String key : pushRawData.keySet()) {
            new StringBuilder().append("Key : ").append(key);

            Object value = pushRawData.get(key);
            new StringBuilder().append("Value : ").append(value);
            try {
                jsonObject.put(key, JSONObject.wrap(value));
            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
        }

        new StringBuilder().append("JSONObject : ").append(jsonObject.toString());

        // Any Throwable from parsing leaves test null. The message is then ignored by the return
        // just below.
        Gson gson = new GsonBuilder().create();
        PushData test = null;
        try {
            test = gson.fromJson(jsonObject.toString(), PushData.class);
        } catch (Throwable tr) {
            Log.getStackTraceString(tr);
        }

        if (test == null) {
            return;
        }

        String advAppLink = test.getAdvAppLink();
        PushData.PushLinkCategory category = null;
        String detailId = "";

        if (!TextUtils.isEmpty(advAppLink)) {
            if (!(TextUtils.isEmpty(advAppLink)) && (advAppLink.startsWith("https://") || advAppLink.startsWith("http://"))) {
                category = PushData.PushLinkCategory.WEB_URL;
                detailId = test.getAdvAppLink();
            } else {
                String[] values = advAppLink.split(",");
                try {
                    category = PushData.PushLinkCategory.fromString(values[0]);
                } catch (IndexOutOfBoundsException e) {
                    Log.getStackTraceString(e);
                }
                try {
                    detailId = values[1];
                } catch (IndexOutOfBoundsException e) {
                    Log.getStackTraceString(e);
                }
            }
            new StringBuilder().append("category : ").append(category);
            new StringBuilder().append("detailId : ").append(detailId);
            // Both are set even when parsing left category null or detailId empty.
            // showEventNotification later reads the category to choose its click target.
            test.setLinkCategory(category);
            test.setLinkDetailId(detailId);
        }
        // Runs for every parsed message before the type check, so the observer is told even when
        // the type is missing and the message is dropped.
        PushNotiObserver.INSTANCE.onPushReceived();
        PushData.PushType pushType = test.getType();
        // A missing or unrecognised type ends processing here. No notification or screen is
        // produced.
        if (pushType == null) {
            return;
        }

        new StringBuilder().append("pushType : ").append(pushType);

        // Exceptions from any handler are caught here so they do not leave onMessageReceived.
        try {
            switch (pushType) {
                case PASS_LOGIN:
                    handlePassLoginPush(test);
                    break;
                case NICE:
                    showNiceNotification(test);
                    break;
                case AUTH:
                    // While the waiting-verify flag is set, an AUTH push clears the flag and opens
                    // provisioning instead of the normal auth flow.
                    boolean isHealthProtectorEnterWaitingVerifyMode =
                            DataManager.getInstance().isHealthProtectorEnterWaitingVerifyMode();
                    new StringBuilder().append("isHealthProtectorEnterWaitingVerifyMode : ")
                            .append(isHealthProtectorEnterWaitingVerifyMode);
                    if (isHealthProtectorEnterWaitingVerifyMode) {
                        resetWaitingAndLaunchProvisioning(test);
                    } else {
                        handleAuthPush(test);
                    }
                    break;
                case EVENT:
                    showEventNotification(test);
                    break;
                case CERT:
                case CERT_NEW_REQ:
                case CERT_REQ_EXPIRE_ALERT:
                    handleCertPush(test);
                    break;
                case EXTERNAL_SVC:
                    handleExternalServicePush(test);
                    break;
                case MOBILE_DRIVER_LICENSE:
                    // Driver-licence pushes are routed by auth type, and a null auth type drops
                    // the message. NONE and MOBILE_DRIVER_ONLY_AUTH reuse handleAuthPush. That
                    // handler needs type AUTH for its direct-launch branch, so these always get
                    // the notification path. The QR/barcode result type posts the MDLS
                    // notification instead.
                    PushData.PushAuthType pushAuthType = test.getAuthType();
                    if (pushAuthType == null) {
                        return;
                    }
                    switch (pushAuthType) {
                        case NONE:
                        case MOBILE_DRIVER_ONLY_AUTH:
                            handleAuthPush(test);
                            break;
                        case MOVILE_DRIVVER_QR_BARCODE_AUTH_RESULT:
                            showMdlsOfflineAuthNotification(test);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * 외부 서비스 푸시 처리
     *
     * @param pushData
     */
    private void handleExternalServicePush(@NonNull PushData pushData) {
        // Without an image URL the text-style notification is posted at once. Otherwise it waits
        // for the Glide load.
        String imgLinkUrl = pushData.getPushImgLinkUrl();
        new StringBuilder().append("imgLinkUrl : ").append(imgLinkUrl);

        if (TextUtils.isEmpty(imgLinkUrl)) {
            showExternalLinkNotification(pushData, null);
        } else {
            // submit() starts the load with no view target, so the listener callbacks alone post
            // the notification. A failed load still posts the text-style version. Returning false
            // from both callbacks lets Glide finish its normal handling.
            Glide.with(getApplicationContext()).load(imgLinkUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showExternalLinkNotification(pushData, null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only a BitmapDrawable is passed through, because the big-picture branch of
                    // showExternalLinkNotification casts the resource to BitmapDrawable. Any other
                    // drawable falls back to the text style.
                    showExternalLinkNotification(pushData, resource instanceof BitmapDrawable ? resource : null);
                    return false;
                }
            }).submit();
        }
    }

    /**
     * Picks the white icon on Lollipop (API 21) and later and the full-colour icon on older
     * devices. The initial true is always overwritten.
     */
    private int getSmallIconResId() {
        int smallIconResId;
        boolean lollipop = true;

        lollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP); // Lollipop 이상

        if (lollipop) {
            smallIconResId = R.mipmap.rp_app_icon_w;
        } else {
            smallIconResId = R.mipmap.rp_app_icon;
        }

        return smallIconResId;
    }

    /**
     * 외부 서비스 알림 표출
     *
     * @param pushData
     * @param resource
     */
    private void showExternalLinkNotification(PushData pushData, @Nullable Drawable resource) {
        Intent intent = null;

        // An http or https app link opens straight in a viewer via ACTION_VIEW and carries no
        // PushData. Any other value, including empty, opens IntroActivity with the PushData
        // attached.
        String appLink = pushData.getPushAppLink();
        if (!TextUtils.isEmpty(appLink) && (appLink.startsWith("https://") || appLink.startsWith("http://"))) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
        } else {
            if (TextUtils.isEmpty(appLink)) {
            } else if (appLink.startsWith("NV-VAS-LINK")) {
                String[] values = appLink.split("\\|\\|");
                try {
                    pushData.setPushAppLink(values[0]);
                    pushData.setPushVasLinkUrl(values[1]);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            }
            intent = new Intent(getApplicationContext(), IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Attached after the NV-VAS split above, so the extra carries the split link fields.
            intent.putExtra(KEY_PUSH_DATA, pushData);
        }
        NotificationCompat.Builder mBuilder = null;
        // With no picture, the collapsed text is the push contents. With a picture, the collapsed
        // text is a fixed prompt to pull down with two fingers, and the contents move to the
        // big-picture summary below.
        if (resource == null) {
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "NOTI_CHANNEL_AUTH_OTHERS_ID")
                            .setSmallIcon(getSmallIconResId())
                            .setContentTitle(pushData.getPushTitle())
                            .setContentText(pushData.getPushContents())
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "NOTI_CHANNEL_AUTH_OTHERS_ID")
                            .setSmallIcon(getSmallIconResId())
                            .setContentTitle(pushData.getPushTitle())
                            .setContentText("▼▼두 손가락을 이용해 아래로 당겨주세요.")
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        // Defaults to the current time in milliseconds truncated to int. A numeric push id such as
        // "1234" replaces it. A missing or non-numeric id makes valueOf throw, which is caught, so
        // the time-based value stays.
        int pushId = (int) System.currentTimeMillis();

        try {
            pushId = Integer.valueOf(pushData.getPushId());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        // 클릭시 이동 intent
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 클릭시 이동 intent 설정
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (resource == null) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
            bigTextStyle.bigText(pushData.getPushContents());
            bigTextStyle.setBigContentTitle(pushData.getPushTitle());
            if (notificationManager != null) {
                notificationManager.notify(pushId, bigTextStyle.build());
            }
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(mBuilder);
            bigPictureStyle.bigPicture(((BitmapDrawable) resource).getBitmap())
                    .setBigContentTitle(pushData.getPushTitle())
                    .setSummaryText(pushData.getPushContents());
            if (notificationManager != null) {
                notificationManager.notify(pushId, bigPictureStyle.build());
            }
        }

        // Logged after posting, with the push's VAS code formatted into the PUSH_VAS_CD pattern.
        googleAnalytics(GA.GA.getStrCode(), String.format(GA.PUSH_VAS_CD.getStrCode(), pushData.getVasCd()));
    }

    /**
     * If the Application is not the app's own subclass, all three flags stay false and a
     * notification is posted. In the foreground, IntroActivity is launched directly only when the
     * main activity exists and no auth is running. Otherwise a foreground push produces nothing.
     */
    private void handlePassLoginPush(@NonNull PushData pushData) {
        boolean isForeground = false;
        boolean isCreatedMainActivity = false;
        boolean isAuthProcess = false;

        Application app = getApplication();
        if (app instanceof com.priralio.smartotp.Application) {
            com.priralio.smartotp.Application myApp = (com.priralio.smartotp.Application) app;
            isForeground = myApp.isForeground();
            isCreatedMainActivity = myApp.isCreatedMainActivity();
            isAuthProcess = myApp.isAuthProcess();
        }

        new StringBuilder().append("sendNotificationForCert - isForeground : ").append(isForeground);
        new StringBuilder().append("sendNotificationForCert - isCreatedMainActivity : ").append(isCreatedMainActivity);
        new StringBuilder().append("sendNotificationForCert - isAuthProcess : ").append(isAuthProcess);

        if (isForeground) {
            if (isCreatedMainActivity) {
                if (isAuthProcess) {
                    // 이미 다른 인증 작업을 진행중
                } else {
                    launchCertRequestIntro(pushData);
                }
            }
        } else {
            showPassLoginNotification(pushData);
        }
    }

    /**
     * 푸시 데이터와 함께 IntroActivity 실행
     *
     * @param pushData
     */
    private void launchCertRequestIntro(@NonNull PushData pushData) {
        // Unlike the notification intents, this launch uses CLEAR_TOP without CLEAR_TASK.
        // Activities below an existing IntroActivity in the task are kept.
        Intent intent = new Intent(this, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_PUSH_DATA, pushData);
        startActivity(intent);
    }

    /**
     * 인증 푸시 처리
     *
     * @param pushData
     */
    private void handleAuthPush(@NonNull PushData pushData) {
        PushData.PushAuthType pushAuthType = pushData.getAuthType();
        new StringBuilder().append("PushAuthType : ").append(pushAuthType);

        // The direct launch of AuthSmartOTPActivity needs both type AUTH and auth type
        // SIMPLE_AUTH. Driver-licence pushes routed here never take this branch.
        boolean isAutoAuthPush =
                PushData.PushType.AUTH == pushData.getType() && PushData.PushAuthType.SIMPLE_AUTH == pushAuthType;

        if (isAutoAuthPush) {
            // 자동인증 처리
            Intent intent = new Intent(getApplicationContext(), AuthSmartOTPActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PUSH_DATA, pushData);
            startActivity(intent);
        } else {
            // 인증 처리
            Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(KEY_PUSH_DATA, pushData);

            // 클릭시 이동 intent
            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 푸시 메시지 빌더
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "NOTI_CHANNEL_AUTH_ID")
                            .setSmallIcon(getSmallIconResId())
                            .setAutoCancel(true);
            // 빌더에 내용 입력
            mBuilder.setContentTitle(pushData.getCpname());
            mBuilder.setContentText(pushData.getAdMessage());
            // 클릭시 이동 intent 설정
            mBuilder.setContentIntent(pendingIntent);
            // 알림 매니저 생성
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id PUSH_CHANNEL_AUTH makes a new auth notification replace any earlier one
            // with that id and no tag. Certificate and pass-login notifications use the same id.
            if (notificationManager != null) {
                // 푸시 메시지 띄우기
                notificationManager.notify(Constants.Push.PUSH_CHANNEL_AUTH, mBuilder.build());
            }
            // Below API 29 the activity is also started at once, in addition to the notification.
            if (Build.VERSION.SDK_INT < DIFF_OS_VERSION) {
                startActivity(intent);
            }
        }
    }

    private void resetWaitingAndLaunchProvisioning(@NonNull PushData pushData) {

        // The flag is cleared before the auth type is checked, so a SIMPLE_AUTH push clears it too
        // while starting nothing. The next AUTH push then goes to handleAuthPush.
        DataManager.getInstance().setHealthProtectorEnterWaitingVerifyMode(false);

        PushData.PushAuthType pushAuthType = pushData.getAuthType();
        new StringBuilder().append("PushAuthType : ").append(pushAuthType);

        boolean isAutoAuthPush = PushData.PushAuthType.SIMPLE_AUTH == pushAuthType;

        if (isAutoAuthPush) {
            // 자동인증 처리
        } else {
            // 단말 정보 조회 프로비저닝 화면 실행
            Intent intent = new Intent(getApplicationContext(), ProvisioningActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PUSH_DATA, pushData);
            intent.putExtra("KEY_WORK_TYPE", "AUTHENTICATE_GETDEVICEINFO");

            Bundle provisionBundle = new Bundle();
            // Passes false for IS_SHOW_AUTN_END. This is the only difference from
            // launchAuthProvisioning, which passes true.
            provisionBundle.putBoolean("IS_SHOW_AUTN_END", false);
            intent.putExtras(provisionBundle);
            startActivity(intent);
        }
    }

    /**
     * Auth 푸시의 Provisioning 처리
     *
     * @param pushData
     */
    private void launchAuthProvisioning(@NonNull PushData pushData) {

        // Same flow as resetWaitingAndLaunchProvisioning without clearing the waiting flag. A
        // SIMPLE_AUTH push starts nothing, and any other type opens provisioning with
        // IS_SHOW_AUTN_END set to true.
        PushData.PushAuthType pushAuthType = pushData.getAuthType();
        new StringBuilder().append("PushAuthType : ").append(pushAuthType);

        boolean isAutoAuthPush = PushData.PushAuthType.SIMPLE_AUTH == pushAuthType;

        if (isAutoAuthPush) {
            // 자동인증 처리
        } else {
            // 단말 정보 조회 프로비저닝 화면 실행
            Intent intent = new Intent(getApplicationContext(), ProvisioningActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PUSH_DATA, pushData);
            intent.putExtra("KEY_WORK_TYPE", "AUTHENTICATE_GETDEVICEINFO");

            Bundle provisionBundle = new Bundle();
            provisionBundle.putBoolean("IS_SHOW_AUTN_END", true);
            intent.putExtras(provisionBundle);
            startActivity(intent);
        }
    }

    /**
     * 나이스 인증 푸시 진입 프로세스
     *
     * @param pushData
     */
    private void showNiceNotification(@NonNull PushData pushData) {
        // Logged with the fixed VAS code "01" rather than a value from the push.
        googleAnalytics(GA.GA.getStrCode(), String.format(GA.PUSH_VAS_CD.getStrCode(), "01"));

        Intent intent = new Intent(getApplicationContext(), NotificationDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_PUSH_DATA, pushData);
        // 클릭시 이동 intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 푸시 메시지 빌더
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "NOTI_CHANNEL_AUTH_OTHERS_ID")
                        .setSmallIcon(getSmallIconResId())
                        .setAutoCancel(true);

        // 빌더에 내용 입력
        mBuilder.setContentTitle(pushData.getCpname());
        mBuilder.setContentText(pushData.getAdMessage());
        // 클릭시 이동 intent 설정
        mBuilder.setContentIntent(pendingIntent);
        // 알림 매니저 생성
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses the id PUSH_CHANNEL_AUTH_OTHER, which event notifications share, so the two kinds
        // replace each other.
        if (notificationManager != null) {
            // 푸시 메시지 띄우기
            notificationManager.notify(Constants.Push.PUSH_CHANNEL_AUTH_OTHER, mBuilder.build());
        }

        if (Build.VERSION.SDK_INT < DIFF_OS_VERSION) {
            startActivity(intent);
        }
    }

    /**
     * Glide 푸쉬 처리
     *
     * @param pushData
     */
    private void showEventNotification(@NonNull PushData pushData) {
        // Nothing is posted until the image arrives, and a failed load posts no notification at
        // all.
        Glide.with(getApplicationContext()).load(pushData.getAdvImgUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource == null)
                    return false;
                PushData.PushLinkCategory category = pushData.getLinkCategory();
                Intent intent = null;

                // For WEB_URL, the advertising link equals the detail id set in onMessageReceived
                // and opens in a viewer without PushData.
                if (PushData.PushLinkCategory.WEB_URL == category) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pushData.getAdvAppLink()));
                } else {
                    intent = new Intent(getApplicationContext(), IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(KEY_PUSH_DATA, pushData);
                }

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext(), "NOTI_CHANNEL_AUTH_OTHERS_ID")
                                .setSmallIcon(getSmallIconResId())
                                .setContentTitle(pushData.getAdMessage())
                                .setContentText("▼▼두 손가락을 이용해 아래로 당겨주세요.")
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                // 클릭시 이동 intent
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 클릭시 이동 intent 설정
                mBuilder.setContentIntent(pendingIntent);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(mBuilder);
                bigPictureStyle.bigPicture(((BitmapDrawable) resource).getBitmap())
                        .setBigContentTitle(pushData.getAdMessage())
                        .setSummaryText(pushData.getAdvText());

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // 푸시 메시지 띄우기
                    notificationManager.notify(Constants.Push.PUSH_CHANNEL_AUTH_OTHER, bigPictureStyle.build());
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).submit();
    }

    /**
     * 인증서 관련 푸시 처리
     *
     * @param pushData
     */
    private void handleCertPush(@NonNull PushData pushData) {
        // CERT logs the request events and CERT_REQ_EXPIRE_ALERT logs the repeat events, each with
        // the company name formatted in. CERT_NEW_REQ logs its join event later, in
        // startCertOrSignActivity or showCertNotification.
        PushData.PushType pushType = pushData.getType();
        if (PushData.PushType.CERT == pushType) {
            googleAnalytics(GA.GA.getStrCode(), GA.PASSCERTI_REQUEST_PUSH.getStrCode());
            googleAnalytics(GA.GA.getStrCode(), String.format(GA.PASSCERTI_REQUEST_COMPANY_PUSH.getStrCode(), pushData.getCpname()));
        } else if (PushData.PushType.CERT_REQ_EXPIRE_ALERT == pushType) {
            googleAnalytics(GA.GA.getStrCode(), GA.PASSCERTI_REQUEST_REPEAT_PUSH.getStrCode());
            googleAnalytics(GA.GA.getStrCode(), String.format(GA.PASSCERTI_REQUEST_REPEAT_COMPANY_PUSH.getStrCode(), pushData.getCpname()));
        }

        boolean isForeground = false;
        boolean isCreatedMainActivity = false;
        boolean isAuthProcess = false;

        Application app = getApplication();
        if (app instanceof com.priralio.smartotp.Application) {
            com.priralio.smartotp.Application myApp = (com.priralio.smartotp.Application) app;
            isForeground = myApp.isForeground();
            isCreatedMainActivity = myApp.isCreatedMainActivity();
            isAuthProcess = myApp.isAuthProcess();
        }

        new StringBuilder().append("sendNotificationForPassLogin - isForeground : ").append(isForeground);
        new StringBuilder().append("sendNotificationForPassLogin - isCreatedMainActivity : ").append(isCreatedMainActivity);
        new StringBuilder().append("sendNotificationForPassLogin - isAuthProcess : ").append(isAuthProcess);

        // Same foreground rules as handlePassLoginPush. A foreground push made while the main
        // activity is missing or an auth is running produces nothing.
        if (isForeground) {
            if (isCreatedMainActivity) {
                if (isAuthProcess) {
                    // 이미 다른 인증 작업을 진행중
                } else {
                    startCertOrSignActivity(pushData);
                }
            }
        } else {
            showCertNotification(pushData);
        }
    }

    /**
     * 인증서 푸시 이후 동작
     * - CERT_NEW_REQ : CertMainActivity 실행
     * - 그 외 CERT : SignBridgeActivity 실행
     *
     * @param pushData
     */
    private void startCertOrSignActivity(@NonNull PushData pushData) {
        Intent intent;
        // A new certificate request opens CertMainActivity with a boolean flag but no PushData.
        // Every other certificate type hands the PushData to SignBridgeActivity.
        if (PushData.PushType.CERT_NEW_REQ == pushData.getType()) {
            intent = new Intent(UPlusAuthFCMListenerService.this, CertMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_NEW_CERT_REQUEST", true);
            googleAnalytics(GA.GA.getStrCode(), GA.PASSCERTI_JOIN_REQUEST_PUSH.getStrCode());
        } else {
            intent = new Intent(UPlusAuthFCMListenerService.this, SignBridgeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PUSH_DATA, pushData);
        }
        startActivity(intent);
    }

    /**
     * Cert 알림 표출
     *
     * @param pushData
     */
    private void showCertNotification(@NonNull PushData pushData) {
        Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PUSH_DATA, pushData);
        // 클릭시 이동 intent
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 푸시 메시지 빌더
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "NOTI_CHANNEL_AUTH_ID");
        // On Android O and later, importance comes from the notification channel, so the priority
        // is set only on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        mBuilder.setSmallIcon(getSmallIconResId())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        // 빌더에 내용 입력
        mBuilder.setContentTitle("PASS");
        // The text is a fixed string resource, so the notification shows nothing specific to the
        // push. The PushData reaches IntroActivity only through the click intent.
        String pushMessage = getString(R.string.cert_push_message);
        mBuilder.setContentText(pushMessage);
        // 클릭시 이동 intent 설정
        mBuilder.setContentIntent(pendingIntent);
        // 알림 매니저 생성
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // 푸시 메시지 띄우기
            notificationManager.notify(Constants.Push.PUSH_CHANNEL_AUTH, mBuilder.build());
        }

        if (pushData.getType() == PushData.PushType.CERT_NEW_REQ) {
            googleAnalytics(GA.GA.getStrCode(), GA.PASSCERTI_JOIN_REQUEST_PUSH.getStrCode());
        }
    }

    /**
     * PASS 로그인 알림 표출
     *
     * @param pushData
     */
    private void showPassLoginNotification(@NonNull PushData pushData) {
        Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PUSH_DATA, pushData);
        // 클릭시 이동 intent
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 푸시 메시지 빌더
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "NOTI_CHANNEL_AUTH_ID");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // The login company name fills the format placeholder of the string resource.
        String pushMessage = String.format(getString(R.string.pass_login_push_message), pushData.getLoginCompanyNm());
        mBuilder.setSmallIcon(getSmallIconResId())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        // 빌더에 내용 입력
        mBuilder.setContentTitle("PASS");
        mBuilder.setContentText(pushMessage);
        // 클릭시 이동 intent 설정
        mBuilder.setContentIntent(pendingIntent);
        // 알림 매니저 생성
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // 푸시 메시지 띄우기
            notificationManager.notify(Constants.Push.PUSH_CHANNEL_AUTH, mBuilder.build());
        }
    }

    /**
     * mdls MDLS 단독 인증 이후 처리를 위한 notification 표출
     *
     * @param pushData
     */
    private void showMdlsOfflineAuthNotification(@NonNull PushData pushData) {

        Random rand = new Random();
        // Random request code from 0 to 9999. The intent carries no PushData, so the target screen
        // gets nothing from this push.
        int mdlsOfflineNotificationId = rand.nextInt(10000);

        Intent intent = new Intent(getApplicationContext(), MdlsOfflineAuthCompPushActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 클릭시 이동 intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mdlsOfflineNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 푸시 메시지 빌더
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "NOTI_CHANNEL_AUTH_ID")
                        .setSmallIcon(getSmallIconResId())
                        .setAutoCancel(true);

        // 빌더에 내용 입력
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(pushData.getAdMessage());
        // 클릭시 이동 intent 설정
        mBuilder.setContentIntent(pendingIntent);
        // 알림 매니저 생성
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // 푸시 메시지 띄우기
            notificationManager.notify("MDLS", Constants.Push.PUSH_CHANNEL_AUTH, mBuilder.build());
        }
        MdlsOfflineAuthCompleteObservable observable = MdlsOfflineAuthCompleteObservable.INSTANCE;
        // Observers are told only when at least one is registered.
        if (observable.countObservers() > 0) {
            observable.onAuthComplete();
        }
    }

    /**
     * 구글 애널리틱스 데이터 수집
     *
     * @param title
     * @param message
     */
    public void googleAnalytics(String title, String message) {
        new StringBuilder().append("googleAnalytics title : ").append(title);
        new StringBuilder().append("googleAnalytics message : ").append(message);
        // Hands the title and message to the Application class's static sendFirebaseAnalytics.
        com.priralio.smartotp.Application.sendFirebaseAnalytics(title, message);
    }

    @Override
    public void onNewToken(@NotNull String token) {
        // The method only defers to the superclass. The new token is not stored or sent elsewhere
        // here.
        super.onNewToken(token);
        new StringBuilder().append("onNewToken : ").append(token);
    }
}
