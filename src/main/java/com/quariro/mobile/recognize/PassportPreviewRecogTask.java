/*
 * Runs one passport recognition on a single NV21 camera preview frame off the UI thread and
 * reports the outcome through RecognitionCallback. The caller builds the task, calls setCallback
 * and usually setGuideRect, then executes it. recognizePassport maps the on-screen guide rectangle
 * into frame coordinates and calls the native recognizer. It can require every checksum field to
 * be verified, then crops the guide area from a JPEG-decoded copy of the frame into the result. On
 * success the original image and the result go into the RecognizeResult singleton before
 * onComplete(true); each failure path, exceptions included, ends in onComplete(false).
 */
package com.quariro.mobile.recognize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.mobile.camera.module.CameraUtilities;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.PassportRecognizeResult;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.util.AndroidBmpUtil;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;

public class PassportPreviewRecogTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Receives the single outcome of a task; it is invoked from doInBackground, so it runs on the
	 * worker thread rather than the UI thread.
	 */
	public interface RecognitionCallback {
		public void onComplete(boolean isSuccess);
	}
	
	/**
	 * Must be set before execute, since every path through recognizePassport ends in
	 * callback.onComplete.
	 */
	private RecognitionCallback callback;
	private Activity activity;
	private IZMobileReaderJNI recognizer = null;
	private byte[] imageData = null;
	private int previewWidth, previewHeight;
	/**
	 * guideRect is in screen pixels, and screenRect gives the screen size through its right and
	 * bottom edges, which serve as scale denominators.
	 */
	private Rect guideRect;
	private Rect screenRect;
	
	
	public PassportPreviewRecogTask(Activity activity, byte[] imageData, int datawidth, int dataheight,
			IZMobileReaderJNI recognizer) {
		this.recognizer = recognizer;
		this.activity = activity;
		this.imageData = imageData;
		this.previewWidth = datawidth;
		this.previewHeight = dataheight;
	}
	
	private void recognizePassport() {
		long timeStart = System.currentTimeMillis();
		IZMobileReaderResult rsResult = new IZMobileReaderResult();

		// Stays a zero rectangle when screenRect is null or itself zero, and is then passed to the
		// recognizer as is.
		Rect recogRect = new Rect(0, 0, 0, 0);
		int degree = 0;

		int datawidth = previewWidth;
		int dataheight = previewHeight;

		CommonUtils.log("i", "mleader guideroi = " + guideRect + " screenroi = " + screenRect);
		if(screenRect != null && !screenRect.equals(recogRect)) {
			// Axis-swapped scaling for a portrait screen over a landscape frame: x is scaled by
			// the frame height and y by the frame width; these values are used only in the
			// portrait branch below.
			int left = guideRect.left * dataheight / screenRect.right;
			int top = guideRect.top * datawidth / screenRect.bottom;
			int right = guideRect.right * dataheight / screenRect.right;
			int bottom = guideRect.bottom * datawidth / screenRect.bottom;

			// Straight scaling for a screen that shares the frame's orientation; a 1920x1080
			// screen over a 1920x1080 frame keeps the guide coordinates unchanged.
			recogRect = new Rect(
					guideRect.left * datawidth / screenRect.right,
					guideRect.top * dataheight / screenRect.bottom,
					guideRect.right * datawidth / screenRect.right,
					guideRect.bottom * dataheight / screenRect.bottom);

			// Landscape or square screen: the straight rectangle is kept and is rotated only when
			// the profile forces portrait use.
			if(screenRect.right >= screenRect.bottom) {
				if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
					degree = 90;
				}
			} else {
				// Portrait screen over a landscape frame: the swapped rectangle is turned a
				// quarter into frame coordinates. For example, frame 1280x720, screen 1080x1920
				// and guide (100,400,980,1000) give left 66, top 266, right 653, bottom 666, then
				// recogRect (266, 67, 666, 654).
				if(datawidth > dataheight) {
					degree = 90;
					recogRect = new Rect(left, top, right, bottom);
					recogRect = new Rect();
					recogRect.left = top;
					recogRect.top = dataheight - right;
					recogRect.right = bottom;
					recogRect.bottom = dataheight - left;
				}
			}
		}

		long timeCheck;
		try {
			// Mode 1 reads the raw NV21 frame; nRet 0 is success and any other value fails the
			// task.
			int nRet = recognizer
					.recognize(1, imageData, imageData.length, previewWidth, previewHeight, recogRect, degree, rsResult);
			CommonUtils.log("e", "mleader nRet = " + nRet);
			long timeEnd = System.currentTimeMillis();
			timeCheck = timeEnd - timeStart;
			float fTimeCheck = (float) timeCheck / 1000.0f;
			CommonUtils.log("d", "mleader timeCheck = " + fTimeCheck + " " + previewWidth + " / " + previewHeight);
			if (nRet == 0) {
				PassportRecognizeResult result = new PassportRecognizeResult(rsResult, activity);
				// With CHECK_PASSPORT_CHECKSUM on, all five verification getters must return the
				// string "true"; with it off, any successful recognition is accepted.
				if((MIDReaderProfile.getInstance().CHECK_PASSPORT_CHECKSUM && result.getPassportChecksumVerified().equals("true")
						&& result.getDateOfBirthVerified().equals("true")
						&& result.getPassportExpireDateVerified().equals("true")
						&& result.getPassportNumberVerified().equals("true")
						&& result.getPassportPersonalNumberVerifed().equals("true"))
						|| !MIDReaderProfile.getInstance().CHECK_PASSPORT_CHECKSUM) {

					// The frame is converted to JPEG so BitmapFactory can decode it into a Bitmap
					// for cropping.
					byte[] jpegData = CameraUtilities.convertYUVtoJPEG(imageData, ImageFormat.NV21, new Point(previewWidth, previewHeight));

					int left = 0;
					int top = 0;

					Bitmap b = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

					Rect calRoi = null;

					// A crop is made only when both rectangles are set and have positive height;
					// otherwise calRoi stays null and the task fails after storing the original.
					if(guideRect != null && screenRect != null) {
						if(screenRect.height() > 0 && guideRect.height() > 0) {
							Matrix m = new Matrix();
							m.postRotate(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);

							if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
								// Scaled with swapped axes, as in the portrait frame mapping
								// above, before the bitmap is rotated by IMAGE_ROTATE_DEGREE.
								calRoi = new Rect(guideRect.left * b.getHeight() / screenRect.right,
										guideRect.top * b.getWidth() / screenRect.bottom,
										guideRect.right * b.getHeight() / screenRect.right,
										guideRect.bottom * b.getWidth() / screenRect.bottom);
								b = Bitmap.createBitmap(b, left, top, b.getWidth(), b.getHeight(), m, true);
								// The width is recomputed from the height at a fixed 1.4204 ratio,
								// so a region 500 pixels tall becomes 710 pixels wide from its
								// left edge.
								calRoi.right = (int)(calRoi.height() * 1.4204f) + calRoi.left;
							} else {
								calRoi = new Rect(guideRect.left * b.getWidth() / screenRect.right,
										guideRect.top * b.getHeight() / screenRect.bottom,
										guideRect.right * b.getWidth() / screenRect.right,
										guideRect.bottom * b.getHeight() / screenRect.bottom);
								b = Bitmap.createBitmap(b, left, top, b.getWidth(), b.getHeight(), m, true);
								// The height is recomputed from the width at 0.70, so a region
								// 1000 pixels wide becomes 700 pixels tall from its top.
								calRoi.bottom = (int)(calRoi.width() * 0.70f) + calRoi.top;
							}

							// If the ratio-adjusted region runs past the rotated bitmap,
							// createBitmap throws IllegalArgumentException, which the catch below
							// turns into onComplete(false).
							rsResult.rgbData = AndroidBmpUtil.save(Bitmap.createBitmap(b, calRoi.left, calRoi.top,
									calRoi.right - calRoi.left, calRoi.bottom - calRoi.top));
							rsResult.rgbDataLen = rsResult.rgbData.length;
							rsResult.rgbWidth = calRoi.right - calRoi.left;
							rsResult.rgbHeight = calRoi.bottom - calRoi.top;
						}
					}

					// The whole rotated frame is stored before the calRoi check, so it is saved
					// even when the task then fails.
					RecognizeResult.getInstance()
							.storeOrigin(activity,
									new ByteArrayInputStream(CommonUtils.bitmapToByteArray(b)));

					CommonUtils.log("e", "mleader calRoi = " + calRoi);

					if(calRoi == null) {
						callback.onComplete(false);
						return;
					} else {
						// The result carries the bitmap-space crop rectangle together with the
						// screen size.
						rsResult.guideRect = calRoi;
						rsResult.screenRect = screenRect;
					}

					// The stored result is tagged with 353637664, the same value
					// RecognizeAsyncTask.onPostExecute compares getRetValue against.
					RecognizeResult.getInstance().setRecognizeResult(activity, 353637664, rsResult,
							fTimeCheck);
					callback.onComplete(true);
					CommonUtils.log("i", "mleader recog finished");
				} else {
					callback.onComplete(false);
				}
			} else {
				callback.onComplete(false);
			}
		} catch (Exception e) {
			// Any exception, from native calls or bitmap work, is reported as failure; the stack
			// trace is printed only when the profile is debuggable.
			if(MIDReaderProfile.getInstance().DEBUGABLE) {
				e.printStackTrace();
			} else {
				CommonUtils.log("e", "error");
			}
			callback.onComplete(false);
			return;
		}
	}
	
	public void setCallback(RecognitionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Needed before execute for a crop to happen; without it recogRect stays empty and calRoi
	 * stays null.
	 */
	public void setGuideRect(Rect guideRoi, Rect screenRoi) {
		this.guideRect = guideRoi;
		this.screenRect = screenRoi;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.recognizePassport();
		return null;
	}
}
