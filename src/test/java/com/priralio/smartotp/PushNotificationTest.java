package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.priralio.smartotp.fcm.PushData;
import com.priralio.smartotp.fcm.UPlusAuthFCMListenerService;
import com.priralio.smartotp.receiver.AuthNotificationAlarmReceiver;
import com.priralio.smartotp.ui.IntroActivity;
import com.priralio.smartotp.ui.NotificationDialogActivity;
import com.priralio.smartotp.ui.mdls.MdlsOfflineAuthCompPushActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Each push type the FCM listener handles, delivered to the app in the background, posts its notification with its target. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /** Google's servers wake the listener with the message's data. */
    static void push(Map<String, String> data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        data.forEach(intent::putExtra);
        Robolectric.buildService(UPlusAuthFCMListenerService.class, intent).create().startCommand(0, 1);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static Intent target(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static PushData pushData(Intent intent) {
        return (PushData) intent.getSerializableExtra(UPlusAuthFCMListenerService.KEY_PUSH_DATA);
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachPushTypePostsItsNotification() throws Exception {
        AppStart.standIns();
        ShadowNotificationManager nm = notifications();
        push(Map.of("type", "40", "loginCompanyNm", "쇼핑몰", "loginTxId", "L1"));
        assertTrue(text(nm.getNotification(111)).contains("쇼핑몰"));
        assertEquals("L1", pushData(target(nm.getNotification(111))).getLoginTxId());

        push(Map.of("type", "21", "certTxId", "C1"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cert_push_message), text(nm.getNotification(111)));
        assertEquals(IntroActivity.class.getName(), target(nm.getNotification(111)).getComponent().getClassName());

        // an in-app service link goes through the intro with its link split off; a web link opens the browser
        push(Map.of("type", "99", "pushId", "7", "pushTitle", "서비스", "pushContents", "새 소식", "pushAppLink", "NV-VAS-LINK||https://vas.example/x"));
        PushData vas = pushData(target(nm.getNotification(7)));
        assertEquals("NV-VAS-LINK", vas.getPushAppLink());
        assertEquals("https://vas.example/x", vas.getPushVasLinkUrl());
        push(Map.of("type", "99", "pushId", "8", "pushAppLink", "https://site.example/page"));
        assertEquals(Intent.ACTION_VIEW, target(nm.getNotification(8)).getAction());

        push(Map.of("type", "10", "authType", "03", "adMessage", "면허 확인 완료"));
        assertEquals(MdlsOfflineAuthCompPushActionActivity.class.getName(), target(nm.getNotification("MDLS", 111)).getComponent().getClassName());

        // a type the app does not know, and a payload that does not parse, post nothing
        int posted = nm.size();
        push(Map.of("type", "77", "adMessage", "?"));
        push(Map.of("deviceType", "{"));
        assertEquals(posted, nm.size());
    }

    @Test
    public void authAlarmWithAGifImagePostsThePictureNotification() throws Exception {
        AppStart.standIns();
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.gif");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        new AuthNotificationAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent()
                .putExtra(AuthNotificationAlarmReceiver.KEY_CPNAME, "NICE").putExtra(AuthNotificationAlarmReceiver.KEY_MSG_INFO, "광고")
                .putExtra(AuthNotificationAlarmReceiver.KEY_IMG_URL, gif.getPath()));
        for (int wait = 0; wait < 10 && notifications().getNotification(112) == null; wait++) AppStart.settle(1);
        assertEquals("광고", String.valueOf(notifications().getNotification(112).extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
    }

    @Test
    public void nicePushOpensTheDialogThatRestartsTheIntroWithThePush() throws Exception {
        AppStart.standIns();
        push(Map.of("type", "01", "cpname", "NICE", "adMessage", "본인확인 요청", "date", "2026.12.17"));
        Intent open = target(notifications().getNotification(112));
        assertEquals(NotificationDialogActivity.class.getName(), open.getComponent().getClassName());

        AppStart.top = Robolectric.buildActivity(NotificationDialogActivity.class, open).setup().get();
        AppStart.settle(1);
        assertTrue(AppStart.visibleTexts().contains("2026.12.17\n본인확인 요청"));
        assertTrue(AppStart.click(R.id.bt_ok));
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(PushData.PushType.NICE, pushData(intro).getType());
        assertNull(notifications().getNotification(112));
    }

    @Test
    public void passLoginPushOnTheMainScreenOpensTheIntroWithThePush() throws Exception {
        Members.join();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        push(Map.of("type", "40", "loginCompanyNm", "쇼핑몰", "loginTxId", "L1"));
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("L1", pushData(intro).getLoginTxId());
    }
}
