package com.elbezo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;
import com.quariro.mobile.recogdemolib.RecognizeInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRTest {

    private static int[] codes = new int[1];

    /** A licence picture, as the camera stores it, is recognized and OCR hands its fields on. */
    @Test
    public void licencePictureGivesItsFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap qr = QRBarCode.createQRtoBitmap(
                "name=홍길동\nlicenseNumber=서울 11-22-333333-44\nrrn=900101-1234567\nissueDate=2020.05.06", 300, 300);
        Bitmap licence = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(licence);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 320, 50, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        licence.compress(Bitmap.CompressFormat.PNG, 100, png);

        OCR.getInstance().clearResult();
        assertNull(OCR.getInstance().getResult());
        RecognizeResult.getInstance().storeOrigin(activity, new ByteArrayInputStream(png.toByteArray()));
        new RecognizeInterface(activity, new Rect(0, 0, 640, 400), 1, code -> codes[0] = code).startRecognizeAutoCrop();
        for (int i = 0; i < 50 && codes[0] == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(RecognizeResult.RECOGNIZE_SUCCESS, codes[0]);
        JSONObject result = OCR.getInstance().getResult();
        assertEquals("홍길동", result.getString("name"));
        assertEquals("112233333344", result.getString("licenseNumber"));
        assertEquals("서울", result.getString("correctedRegion"));
        assertEquals("900101", result.getString("birth"));
        assertEquals("1", result.getString("gender"));
        assertEquals("20200506", result.getString("issueDate"));
        assertEquals(640, OCR.getInstance().getResultCardImageToBitmap().getWidth());
    }

    /** A passport read in Korean (language 0) after one in Latin letters takes the Korean lexicon again. */
    @Test
    public void koreanPassportTakesTheKoreanLexicon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MIDReaderProfile.getInstance().LEX_FILE_NAME = "InzBrLt.lex";
        CameraPreviewInterface preview = new CameraPreviewInterface(activity, null);
        preview.setRecogType(4);
        preview.setLanguageType(0);
        preview.setPreviewPictureRecogEnable(true);
        preview.onCreate();
        assertEquals("InzBrKr.lex", MIDReaderProfile.getInstance().LEX_FILE_NAME);
    }
}
