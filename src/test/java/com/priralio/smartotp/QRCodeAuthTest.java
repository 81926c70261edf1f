package com.priralio.smartotp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priralio.smartotp.ui.qrcode.QRCodeAuthCompleteFragment;
import com.priralio.smartotp.ui.qrcode.QRCodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import server.AppServer;

/** QR code auth for a joined member: the camera shows a partner's QR code, or the member types its number; the server verifies it. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeAuthTest {
    @Test
    public void scannedPartnerCodeIsVerifiedAndTheCompletionScreenNamesThePartner() throws Exception {
        open();
        Fragment scanner = AppStart.shownFragment();
        SurfaceView preview = scanner.requireView().findViewById(R.id.sv_qr_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The camera's next preview frame (NV21, white) shows the partner's code.
        BitMatrix code = new QRCodeWriter().encode(AppServer.issueQrLogin("Q", "PASS 쇼핑", "PASS 쇼핑몰"), BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (code.get(x, y)) frame[(y + 90) * size.width + x + 170] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        AppStart.settle(3);

        assertTrue(AppStart.shownFragment() instanceof QRCodeAuthCompleteFragment);
        assertTrue(AppStart.visibleTexts().contains("PASS 쇼핑몰"));
    }

    @Test
    public void typedNumberTheServerDoesNotKnowFails() throws Exception {
        open();
        AppStart.top.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        AppStart.settle(1);
        AppStart.top.<EditText>findViewById(R.id.et_hidePinInput).setText("1234567");
        AppStart.settle(3);

        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().toString().contains(AppStart.top.getString(R.string.qr_auth_failed_check_pin)));
    }

    private static void open() throws Exception {
        Members.join();
        AppStart.top.startActivity(new Intent(AppStart.top, QRCodeScannerActivity.class));
        AppStart.settle(2);
    }
}
