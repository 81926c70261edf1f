/*
 * Recognizes an ID card or credit card from one NV21 preview frame off the UI thread and reports
 * through PassportPreviewRecogTask.RecognitionCallback. In auto-crop mode the native recognizer
 * locates the card corners itself; otherwise the on-screen guide rectangle from setGuideRect is
 * turned into four corner points. transformPerspective then produces a flattened RGB card image,
 * which is recognized with mode 6. Auto-crop results are read as ID card fields and manual ones as
 * a card number. A success stores the JPEG-converted frame and the result in RecognizeResult and
 * calls onComplete(true); every other path calls onComplete(false).
 */
package com.quariro.mobile.recognize;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.camera.module.CameraUtilities;
import com.quariro.mobile.data.CreditCardRecognizeResult;
import com.quariro.mobile.data.IDCardRecognizeResult;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;

public class PreviewRecogTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Reuses the passport task's callback type; it must be set before execute because each outcome
	 * calls it.
	 */
	private PassportPreviewRecogTask.RecognitionCallback callback;
	private Activity activity;
	private IZMobileReaderJNI recognizer = null;
	private byte[] imageData = null;
	private int previewWidth, previewHeight;
	/**
	 * Chooses both how the corners are found and which result type is checked afterwards.
	 */
	private boolean autoCrop = false;
	private Rect guideRect;
	private Rect screenRect;

	public PreviewRecogTask(Activity activity, byte[] imageData, int datawidth, int dataheight,
			IZMobileReaderJNI recognizer, boolean autoCrop) {
		this.recognizer = recognizer;
		this.activity = activity;
		this.imageData = imageData;
		this.previewWidth = datawidth;
		this.previewHeight = dataheight;
		this.autoCrop = autoCrop;
	}

	private void recognizeCard() {
		long timeStart = System.currentTimeMillis();
		IZMobileReaderResult rsResult = new IZMobileReaderResult();

		int width, height;
		width = previewWidth;
		height = previewHeight;
		// Filled either by findEdgePoints or from the guide rectangle, then consumed by
		// transformPerspective.
		Point[] edgePoints = new Point[4];
		try {
			int nRet = 0;
			if (autoCrop) {
				// Zero rectangles are passed for all three region arguments; a non-zero return
				// ends the task with failure.
				nRet = recognizer
						.findEdgePoints(1, imageData, imageData.length, width, height, new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0), edgePoints);
				if(nRet != 0) {
					callback.onComplete(false);
					return;
				}
			} else if(!autoCrop) {
				CommonUtils.log("v", "mleader guideRect = " + guideRect + " screenRect = " + screenRect);
				// Manual mode uses the same quarter-turn mapping as the passport task's portrait
				// case; guideRect and screenRect must be set, or the resulting exception ends in
				// onComplete(false).
				int left = guideRect.left * height / screenRect.right;
				int top = guideRect.top * width / screenRect.bottom;
				int right = guideRect.right * height / screenRect.right;
				int bottom = guideRect.bottom * width / screenRect.bottom;

				Rect recogRect = new Rect(left, top, right, bottom);

				recogRect = new Rect();
				// For example, frame 1280x720, screen 1080x1920 and guide (100,400,980,1000) give
				// the rectangle (266, 67, 666, 654).
				recogRect.left = top;
				recogRect.top = height - right;
				recogRect.right = bottom;
				recogRect.bottom = height - left;

				// Corners go clockwise from the top-left: top-left, top-right, bottom-right,
				// bottom-left.
				edgePoints[0] = new Point(recogRect.left, recogRect.top);
				edgePoints[1] = new Point(recogRect.right, recogRect.top);
				edgePoints[2] = new Point(recogRect.right, recogRect.bottom);
				edgePoints[3] = new Point(recogRect.left, recogRect.bottom);
			}
			IZMobileReaderResultRgb rgbArgb = new IZMobileReaderResultRgb();
			// Produces an RGB image of the card region; its width and height decide the rotation
			// and the ratio check below.
			nRet = recognizer.transformPerspective(1, imageData, imageData.length, width, height, edgePoints,
					rgbArgb);
			if (nRet != 0) {
				callback.onComplete(false);
				return;
			}
			// An image taller than it is wide is recognized with a 90-degree rotation.
			int rotation = rgbArgb.rgbWidth < rgbArgb.rgbHeight ? 90 : 0;
			int rgbWidth = rgbArgb.rgbWidth;
			int rgbHeight = rgbArgb.rgbHeight;
			// short side divided by long side
			float aspectRatio = (rgbWidth > rgbHeight) ? (float) rgbHeight / rgbWidth : (float) rgbWidth / rgbHeight;
			CommonUtils.log("e", "mleader aspectRatio = " + aspectRatio);
			// An 856x540 image gives 540/856 = 0.631, which must lie within the profile's
			// MIN_ASPECT_RATIO and MAX_ASPECT_RATIO; this is enforced only in auto-crop mode, and
			// a manual guide rectangle skips it.
			boolean isRatioFailed = aspectRatio > MIDReaderProfile.getInstance().MAX_ASPECT_RATIO || aspectRatio < MIDReaderProfile.getInstance().MIN_ASPECT_RATIO;
			if (autoCrop && isRatioFailed) {
				CommonUtils.log("e", "mleader AutoCropFailed!");
				callback.onComplete(false);
				return;
			}

			
			// Mode 6 recognizes the flattened RGB image with an empty region, unlike mode 1, which
			// the passport task uses on the raw frame.
			nRet = recognizer.recognize(6, rgbArgb.rgbData, rgbArgb.rgbDataLen, rgbArgb.rgbWidth, rgbArgb.rgbHeight,
					new Rect(0, 0, 0, 0), rotation, rsResult);
			CommonUtils.log("d", "mleader recognize ret = " + nRet);

			CommonUtils.log("d", "mleader result = " + rsResult);
			long timeEnd = System.currentTimeMillis();
			long timeCheck = timeEnd - timeStart;
			float fTimeCheck = (float) timeCheck / 1000.0f;

			CommonUtils.log("d", "인식, 걸린 시간 : " + fTimeCheck);
			if (nRet == 0) {
				CommonUtils.log("e", "mleader recognize SUCCESS!!!");
				CommonUtils.log("d", "성공, 총 걸린 시간 : " + fTimeCheck);
				CommonUtils.log("d", "mleader recongnize success, take times : " + fTimeCheck);

				if (autoCrop) {
					IDCardRecognizeResult result = new IDCardRecognizeResult(rsResult, activity);
					// An ID card result is rejected only when both the license number and the date
					// are empty; either one alone is enough.
					if (TextUtils.isEmpty(result.getLicenseNumber()) && TextUtils.isEmpty(result.getDate())) {
						callback.onComplete(false);
						return;
					}
					RecognizeResult.getInstance()
							.storeOrigin(activity, new ByteArrayInputStream(CameraUtilities.convertYUVtoJPEG(imageData, ImageFormat.NV21, new Point(previewWidth, previewHeight))));
					RecognizeResult.getInstance().setRecognizeResult(activity, 353637664,
							rsResult, fTimeCheck);
					callback.onComplete(true);
				} else if(!autoCrop) {
					CreditCardRecognizeResult result = new CreditCardRecognizeResult(rsResult, activity);
					// A credit card result needs a non-empty card number.
					if (TextUtils.isEmpty(result.getCardNumber())) {
						callback.onComplete(false);
						return;
					} else {
						RecognizeResult.getInstance()
								.storeOrigin(activity, new ByteArrayInputStream(CameraUtilities.convertYUVtoJPEG(imageData, ImageFormat.NV21, new Point(previewWidth, previewHeight))));
						RecognizeResult.getInstance().setRecognizeResult(activity, 353637664,
								rsResult, fTimeCheck);
						callback.onComplete(true);
					}
				}
			} else {
				callback.onComplete(false);
			}
		} catch (Exception e) {

			// Exceptions, such as missing guide rectangles in manual mode, are reported as
			// failure.
			if(MIDReaderProfile.getInstance().DEBUGABLE) {
				e.printStackTrace();
			} else {
				CommonUtils.log("e", "error 1");
			}
			
			callback.onComplete(false);
			return;
		}
	}

	public void setCallback(PassportPreviewRecogTask.RecognitionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Required before execute in manual mode only; auto-crop never reads either rectangle.
	 */
	public void setGuideRect(Rect guideRoi, Rect screenRoi) {
		this.guideRect = guideRoi;
		this.screenRect = screenRoi;
	}
	
	/**
	 * Runs recognizeCard on the worker thread, so the callback is invoked there too.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		this.recognizeCard();
		return null;
	}
}
