package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.qrcheckin.QRCheckInActivity;
import com.priralio.smartotp.ui.qrcheckin.QRCheckInAuthFragment;
import com.priralio.smartotp.ui.qrcheckin.QRCheckInTermsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.AppServer;

/** QR check-in for a joined member: terms, the check-in QR made from the server's token, its renewal when it expires. */
@RunWith(RobolectricTestRunner.class)
public class QRCheckInTest {
    @Test
    public void agreedMemberShowsTheServersTokenAndANewOneWhenItExpires() throws Exception {
        Members.join();
        AppStart.top.startActivity(new Intent(AppStart.top, QRCheckInActivity.class));
        AppStart.settle(3);
        ((QRCheckInTermsFragment) AppStart.shownFragment()).getTermsviewModel().processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        String first = shownToken();
        assertEquals(AppServer.qrCheckInToken(DataManager.getInstance().getAppUserId(), DataManager.getInstance().getAppUserPartIdx()), first);

        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AppStart.settle(2);
        assertNotEquals(first, shownToken());
        assertEquals(AppServer.qrCheckInToken(DataManager.getInstance().getAppUserId(), DataManager.getInstance().getAppUserPartIdx()), shownToken());
    }

    private static String shownToken() throws Exception {
        Bitmap qr = ((QRCheckInAuthFragment) AppStart.shownFragment()).dataBinding.getModel().getQrBitmap().getValue();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}
