package com.quariro.mobile.recogdemolib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recognize.RecognizeAsyncTask;
import com.quariro.mobile.util.AndroidBmpUtil;
import com.quariro.mobile.util.CommonUtils;

/**
 * Recognizes the captured picture (RecognizeResult's origin image) inside a rect, and tells the
 * listener the engine's result code (RecognizeResult.RECOGNIZE_SUCCESS when the card was read).
 */
public class RecognizeInterface {

    public interface RecognizeFinishListener {
        void onFinish(int resultCode);
    }

    private final Activity activity;
    private final Rect roi;
    private final int recogType;
    private final RecognizeFinishListener listener;

    public RecognizeInterface(Activity activity, Rect roi, int recogType, RecognizeFinishListener listener) {
        this.activity = activity;
        this.roi = roi;
        this.recogType = recogType;
        this.listener = listener;
    }

    /** Starts the recognition of the picture cropped to the rect; the listener is told on the main thread. */
    public void startRecognizeAutoCrop() {
        PictureRecognizeTask task = new PictureRecognizeTask(activity, roi, recogType);
        task.setRecognizeCallback(() -> {
            if (listener != null) listener.onFinish(RecognizeResult.getInstance().getRetValue());
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class PictureRecognizeTask extends RecognizeAsyncTask {
        PictureRecognizeTask(Activity activity, Rect roi, int type) {
            super(activity, roi, CommonUtils.saveDataFile(activity, CommonUtils.getCrmFileName(activity), false),
                    CommonUtils.saveDataFile(activity, MIDReaderProfile.getInstance().LEX_FILE_NAME, false), null, type, true);
        }

        @Override
        protected void recognize(Context context, Rect roi, Rect screenRoi) {
            recognizeRotate(context);
        }

        @Override
        protected void recognizeRotate(Context context) {
            RecognizeResult store = RecognizeResult.getInstance();
            Bitmap origin = store.getOriginImage();
            IZMobileReaderResult result = new IZMobileReaderResult();
            if (origin == null) {
                store.setRecognizeResult(context, -1, result, 0);
                return;
            }
            Rect crop = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            if (mRoi != null && !mRoi.isEmpty() && crop.contains(mRoi)) crop.set(mRoi);
            Bitmap image = Bitmap.createBitmap(origin, crop.left, crop.top, crop.width(), crop.height());
            byte[] bmp = AndroidBmpUtil.save(image);
            long start = System.currentTimeMillis();
            int ret = mIZMobileReader.recognize(mRecogType, bmp, bmp.length, image.getWidth(), image.getHeight(),
                    new Rect(0, 0, 0, 0), getRotate(), result);
            float seconds = (System.currentTimeMillis() - start) / 1000f;
            store.setRecognizeResult(context, ret == 0 ? RecognizeResult.RECOGNIZE_SUCCESS : ret, result, seconds);
        }
    }
}
