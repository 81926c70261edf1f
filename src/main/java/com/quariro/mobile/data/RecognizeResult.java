package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quariro.izmobilereader.IZMobileReaderResult;

import java.io.InputStream;

/**
 * The last recognition: the captured picture, the engine's return value and the card result.
 * 353637664 is the return value of a successful recognition.
 */
public class RecognizeResult {
    public static final int RECOGNIZE_SUCCESS = 353637664;

    private static RecognizeResult instance;

    private Bitmap originImage;
    private boolean nextShotEnabled = false;
    private int retValue = 0;
    private float recognizeTime = 0;
    private IZMobileReaderResult readerResult;
    private IDCardRecognizeResult idCardRecognizeResult;
    private boolean qaChecked = false;

    public static synchronized RecognizeResult getInstance() {
        if (instance == null) instance = new RecognizeResult();
        return instance;
    }

    /** Keeps the captured picture (JPEG or other encoded image) for recognition. */
    public void storeOrigin(Context context, InputStream image) {
        originImage = BitmapFactory.decodeStream(image);
    }

    public Bitmap getOriginImage() { return originImage; }

    /** Drops the picture and the result. */
    public void clean() {
        originImage = null;
        retValue = 0;
        readerResult = null;
        idCardRecognizeResult = null;
        qaChecked = false;
    }

    public void setEnableNextShot(boolean enabled) { nextShotEnabled = enabled; }

    public boolean enableNextShot() { return nextShotEnabled; }

    public void setRecognizeResult(Context context, int retValue, IZMobileReaderResult result, float time) {
        this.retValue = retValue;
        this.readerResult = result;
        this.recognizeTime = time;
        this.idCardRecognizeResult = retValue == RECOGNIZE_SUCCESS && result != null ? new IDCardRecognizeResult(result, context) : null;
    }

    public int getRetValue() { return retValue; }

    public float getRecognizeTime() { return recognizeTime; }

    public IDCardRecognizeResult getIDCardRecognizeResult() { return idCardRecognizeResult; }

    public byte[] getPhotoFaceByte() { return readerResult == null ? null : readerResult.photoFace; }

    public void setQAChecked(boolean checked) { qaChecked = checked; }

    public boolean isQAChecked() { return qaChecked; }
}
