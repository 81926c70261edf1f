/*
 * Runs a document-capture camera flow. CameraInterface owns a CameraHandler, forwards most camera
 * calls to it, and gets camera events back through the MLCameraModule callbacks it implements.
 * Each one-shot preview frame arrives in responseOneShotPreviewPicture, which skips a configured
 * number of frames. It then either hands the bytes straight to a listener or starts a
 * FindEdgePointsTask on the reader engine, whose finish callback requests the next frame or
 * captures a picture. Auto-capture timing lives in two static timestamps shared by every instance
 * and cleared in onStopCameraPreview. onResume must run before frames are analysed, since it
 * builds the reader engine the edge tasks and suitability check use.
 */
package com.quariro.mobile.camera;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Surface;
import android.view.View;

import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraProfile;
import com.quariro.mobile.camera.module.CameraStatus;
import com.quariro.mobile.camera.module.MLCameraHandler;
import com.quariro.mobile.camera.module.MLCameraModule;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;
import com.quariro.mobile.util.BeepSoundPool;
import com.quariro.mobile.util.CommonUtils;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * MLCameraHandler subclass that nests the CameraInterface callback module and the listener
 * interfaces it calls; apart from its constructors it defers everything to the parent.
 */
public class CameraHandler extends MLCameraHandler {
	/**
	 * Start of the current wait for auto-capture; 0 means no wait has begun. It is static, so
	 * every instance shares it until onStopCameraPreview clears it.
	 */
	private static long autoCaptureStartTime = 0;
	/**
	 * Time of the latest focused edge hit. Capture fires once this minus autoCaptureStartTime
	 * reaches AUTO_CAPTRUE_WAIT_TIME: for example, a start at 1000 ms, a wait of 1500 ms and a hit
	 * at 2600 ms give 1600, so capture is triggered.
	 */
	private static long lastEdgeFoundTime = 0;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch(msg.what) {
		}
	}

	public CameraHandler(Activity activity, CameraInterface callback) {
		super(activity, callback);
	}

	public CameraHandler(Activity activity, CameraInterface callback, int serverMode) {
		super(activity, callback, serverMode);
	}

	/**
	 * Implements MLCameraModule so the CameraHandler it creates can call back into it, and also
	 * wraps that handler's controls, so callers use this object as the single camera facade and
	 * register their listeners on it.
	 */
	public static class CameraInterface implements MLCameraModule {

		/**
		 * Created in each constructor with this object as its callback, pairing the two one to
		 * one.
		 */
		private MLCameraHandler cameraHandler;
		private PictureCallbackListener pictureCallbackListener;
		private PreviewPictureCallbackListener previewPictureCallbackListener;
		private PreviewStartNotificationListener previewStartNotificationListener;
		private TakePictureFailedCallbackListener takePictureFailedCallbackListener;
		private StartCameraFailedCallbackListener startCameraFailedCallbackListener;
		
		/**
		 * Edge task for the latest analysed frame; the previous one is cancelled before this
		 * reference is replaced.
		 */
		private FindEdgePointsTask findEdgeTask;
		/**
		 * Reader engine built in initMobileReader, which onResume calls; it is null until then.
		 */
		private IZMobileleader mobileReader;
		private CameraPreviewInterface previewInterface;
		private Activity activity;

		/**
		 * Together with previewCaptureEnable this gates capture: when both are false, edge results
		 * only draw the outline and request the next frame.
		 */
		private boolean autoCaptureEnable;

		/**
		 * Chooses findEdge over findEdgeWithAutoCapture when the beep is off, and makes failed
		 * captures restart frame requests.
		 */
		private boolean findEdgeOnly;

		/**
		 * When set, a qualifying frame goes out as preview bytes, or through
		 * takePreviewPictureRecog on the beep path, instead of a full takePicture.
		 */
		private boolean previewCaptureEnable;
		/**
		 * Last display rotation seen by setCameraPreviewOrientation. It starts at 0, so a first
		 * call at ROTATION_0 returns early.
		 */
		private int lastRotation;
		
		/**
		 * Retry counter for responseAutoFocus: a failure retries while the counter is below 3, and
		 * both success and giving up reset it to 1. From 0, failures retry at 0, 1 and 2; from 1,
		 * they retry at 1 and 2.
		 */
		protected int mFocusCount = 0;
		/**
		 * Same retry scheme, kept separately for focus requested after a shake.
		 */
		protected int mMovedFocusCount = 0;
		
		private boolean unusedFlag = false;
		/**
		 * Stays -1 until setRecogType is called. 17 sends frames straight to the preview listener,
		 * 16 selects doc type 60 in initMobileReader, and 8 selects the paper configuration.
		 */
		private int recogType = -1;

		/**
		 * Frames still to skip before one is analysed; it is reloaded from PASS_FRAMES_PER_USE
		 * after each analysed frame. Example: with 2, the first two frames are skipped and the
		 * third is processed.
		 */
		private int passFrameCount = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
				
		public CameraInterface (Activity activity, CameraPreviewInterface previewInterface) {
			// The handler gets this object as its callback, so camera events come back to the
			// response methods below.
			this.cameraHandler = new CameraHandler(activity, this);

			this.activity = activity;
			this.previewInterface = previewInterface;
		}
		
		public CameraInterface (Activity activity, CameraPreviewInterface previewInterface, int serverMode) {
			this.cameraHandler = new CameraHandler(activity, this, serverMode);

			this.activity = activity;
			this.previewInterface = previewInterface;
		}

		/**
		 * cancel(true) asks the task to stop and may interrupt it; a task that is missing or
		 * already cancelled is left alone.
		 */
		private void cancelFindEdgeTask() {
			if(findEdgeTask != null && !findEdgeTask.isCancelled()) {
				findEdgeTask.cancel(true);
			}
		}

		@Override
		public void changeCameraSide() {
			cameraHandler.changeCameraSide();
		}

		@Override
		public void changePictureResolution(Point resolution) {
			cameraHandler.changePictureResolution(resolution);
		}

		/**
		 * Runs edge detection on one frame and drives auto-capture in the finish callback. Every
		 * outcome except notifyPreviewPicture and takePicture requests the next one-shot frame,
		 * which keeps the analysis loop going. Capture needs edges found with focus for at least
		 * AUTO_CAPTRUE_WAIT_TIME since the wait last restarted.
		 */
		private void findEdgeWithAutoCapture(final byte[] data) {
			final CameraOverlayView overlayView = previewInterface.getOverlayView();
			final Point previewSize = getPreviewResolution();
			Point viewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();
			// Passed to the task as expectDegree; the beep path uses a fixed 0.1 instead.
			float expectDegree = previewInterface.AUTO_CAPTUREING_THRESHOLD;

			// The field is the only handle to an earlier task, so that task is cancelled before
			// the reference is overwritten.
			cancelFindEdgeTask();
			findEdgeTask = new FindEdgePointsTask(mobileReader, previewSize, viewSize, guideRect, expectDegree, data) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {

					// With both capture modes off, the outline is drawn as not found and the loop
					// continues.
					if(!autoCaptureEnable && !previewCaptureEnable) {
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());

						takeOneShotPreviewPicture();
						return;
					}

					if(result.isSuccess()) {
						// Hits count toward the wait only while focus has succeeded and
						// CameraStatus.cameraState is 2; otherwise the wait restarts below.
						if(CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2) {
							lastEdgeFoundTime = System.currentTimeMillis();
							overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());

							// lastEdgeFoundTime was just set, so this really tests whether a wait
							// has started since the last reset. After onStopCameraPreview it has
							// not, and the first-time branch runs.
							if(lastEdgeFoundTime != 0 && autoCaptureStartTime != 0) {
								if( lastEdgeFoundTime - autoCaptureStartTime  >= previewInterface.AUTO_CAPTRUE_WAIT_TIME ) {
									// While MLCameraHandler.mCameraState is 1 or 3, no capture
									// starts and the next frame is requested instead.
									if (MLCameraHandler.mCameraState == 1 || MLCameraHandler.mCameraState == 3) {
										takeOneShotPreviewPicture();
										return;
									}
									if(previewCaptureEnable) {
										// The engine scores this frame. A score below
										// OCR_SUITABLE_SENSITIVITY clears the outline and keeps
										// looping; any other score hands the frame to the preview
										// listener and stops requesting frames.
										int suitScore = mobileReader.analyzeOcrSuitability(1, data, data.length, previewSize.x, previewSize.y);
										CommonUtils.log("i", "mleader suit score = " + suitScore);
										if(suitScore < MIDReaderProfile.getInstance().OCR_SUITABLE_SENSITIVITY) {
											previewInterface.getOverlayView().foundEdgeCallBack(false, null);
											takeOneShotPreviewPicture();
										} else {
											notifyPreviewPicture(data);
										}
									} else {
										takePicture();
									}
								} else {
									takeOneShotPreviewPicture();
								}
							} else { // found edge first time
								// The first focused hit only starts the wait, so capture can
								// happen at the earliest on a later frame.
								autoCaptureStartTime = System.currentTimeMillis();
								lastEdgeFoundTime = System.currentTimeMillis();
								takeOneShotPreviewPicture();
							}
						} else {
							// Focus is requested only when it has not succeeded and cameraState is
							// 2. Either way the wait restarts, so losing focus resets the timer.
							if( !CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2 ) {
								requestAutoFocus(false);
							}
							autoCaptureStartTime = System.currentTimeMillis();
							lastEdgeFoundTime = System.currentTimeMillis();
							takeOneShotPreviewPicture();
						}

					} else {
						// No edges found: the wait restarts, so the required time has to be
						// covered again by hits from this point.
						autoCaptureStartTime = System.currentTimeMillis();
						lastEdgeFoundTime = System.currentTimeMillis();
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			findEdgeTask.execute();
		}

		/**
		 * Edge detection that never captures and always requests the next frame. With findEdgeOnly
		 * set, the outline is drawn as found whatever the result, and focus is requested when it
		 * has not succeeded, cameraState is 2 and mCameraState is neither 1 nor 3.
		 */
		public void findEdge(byte[] data) {
			final CameraOverlayView overlayView = previewInterface.getOverlayView();
			Point previewSize = getPreviewResolution();
			Point viewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();
			float expectDegree = previewInterface.AUTO_CAPTUREING_THRESHOLD;

			cancelFindEdgeTask();
			findEdgeTask = new FindEdgePointsTask(mobileReader, previewSize, viewSize, guideRect, expectDegree, data) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {
					if(findEdgeOnly) {
						overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();

						int cameraState = MLCameraHandler.mCameraState;
						if(cameraState != 1 && cameraState != 3 && !CameraStatus.isFocusSuccess
								&& CameraStatus.cameraState == 2) {
							requestAutoFocus(false);
						}
					} else {
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			findEdgeTask.execute();
		}

		/**
		 * Same auto-capture flow as findEdgeWithAutoCapture with a fixed 0.1 threshold, plus a
		 * beep that plays while edges are found and pauses when they are lost. At the first
		 * capture it releases the sound pool and clears SET_USE_BEEP_SOUND in the shared profile,
		 * so later frames go to findEdge or findEdgeWithAutoCapture.
		 */
		public void findEdgeAndTakePictureWithBeepSound(byte[] data) {
			final CameraOverlayView overlayView = previewInterface.getOverlayView();
			Point previewSize = getPreviewResolution();
			Point viewSize = new Point(overlayView.getWidth(), overlayView.getHeight());
			Rect guideRect = overlayView.getGuideRect();

			cancelFindEdgeTask();
			findEdgeTask = new FindEdgePointsTask(mobileReader, previewSize, viewSize, guideRect, 0.1F, data) {
				@Override
				public void onFindEdgeFinish(FindEdgeResult result) {

					if(!autoCaptureEnable && !previewCaptureEnable) {
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());

						takeOneShotPreviewPicture();
						return;
					}

					if(result.isSuccess()) {
						if(CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2) {
							lastEdgeFoundTime = System.currentTimeMillis();

							// Start the beep on the first focused hit, or resume it if an earlier
							// miss paused it.
							if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND
									&& !BeepSoundPool.getInstance().isPlayed()) {
								BeepSoundPool.getInstance().playBeepSound();
							} else if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND
									&& BeepSoundPool.getInstance().isPaused()) {
								BeepSoundPool.getInstance().resumeBeepSound();
							}

							overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());

							if(lastEdgeFoundTime != 0 && autoCaptureStartTime != 0) {
								if( lastEdgeFoundTime - autoCaptureStartTime  >= previewInterface.AUTO_CAPTRUE_WAIT_TIME ) {
									if (MLCameraHandler.mCameraState == 1 || MLCameraHandler.mCameraState == 3) {
										takeOneShotPreviewPicture();
										return;
									}
									// beep is played only until the first capture
									if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
										BeepSoundPool.getInstance().releaseSoundPool();
										MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
									}
									// Unlike the path without beep, preview capture here skips the
									// suitability score and asks for a recognition frame, which is
									// answered in responseTakePreviewPictureRecog.
									if(previewCaptureEnable) {
										takePreviewPictureRecog();
									} else {
										takePicture();
									}
								} else {
									takeOneShotPreviewPicture();
								}
							} else { // found edge first time
								autoCaptureStartTime = System.currentTimeMillis();
								lastEdgeFoundTime = System.currentTimeMillis();
								takeOneShotPreviewPicture();
							}
						} else {
							if( !CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2 ) {
								requestAutoFocus(false);
							}
							autoCaptureStartTime = System.currentTimeMillis();
							lastEdgeFoundTime = System.currentTimeMillis();
							takeOneShotPreviewPicture();
						}

					} else {
						autoCaptureStartTime = System.currentTimeMillis();
						lastEdgeFoundTime = System.currentTimeMillis();
						// Only a beep that has started and is not already paused gets paused.
						if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && BeepSoundPool.getInstance().isPlayed()
								&& !BeepSoundPool.getInstance().isPaused()) {
							BeepSoundPool.getInstance().pauseBeepSound();
						}
						overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
						takeOneShotPreviewPicture();
					}
				}
			};
			findEdgeTask.execute();
		}
		
		/**
		 * Forwards frame bytes to the registered preview listener, which must be set before
		 * preview capture or recogType 17 is used.
		 */
		private void notifyPreviewPicture(byte[] frameData) {
			previewPictureCallbackListener.callback(frameData);
		}
		
		/**
		 * Builds a new reader engine, points it at one data file saved under the getCrmFileName
		 * name with an empty log path, then applies one configuration. Returns false on the first
		 * nonzero status; mobileReader stays assigned even then.
		 */
		private boolean initMobileReader() {
			mobileReader = new IZMobileleader();

			int ret = mobileReader.init(activity.getBaseContext());
			if(ret != 0) {
				CommonUtils.log("d", "initFindEdge() :: ZMobileReader init failed : " + ret);
				return false;
			}

			Vector<String> domainDataPaths = new Vector<String>();
			Vector<String> domainLogPaths = new Vector<String>();
			domainDataPaths.add(CommonUtils.saveDataFile(activity, CommonUtils.getCrmFileName(activity), false));
			domainLogPaths.add("");
			// recogType 16 selects doc type 60; any other value, including the default -1, selects
			// 10.
			int docType = recogType == 16 ? 60 : 10;
			ret = mobileReader.setDomain(docType, domainDataPaths, domainLogPaths);
			if(ret != 0) {
				CommonUtils.log("d", "initFindEdge() :: IZMobileReader set domain failed : " + ret);
				return false;
			}

			// Key 5002 gets "paper" for recogType 8, or "true" when CAPTURE_GUIDE_ONLY is set;
			// otherwise key 5003 gets OCR_PAGEUTIL_MAX_CAND_REGION as text.
			if(recogType == 8) {
				mobileReader.setConfigurations(10, 5002, "paper");
			} else {
				if(MIDReaderProfile.getInstance().CAPTURE_GUIDE_ONLY) {
					mobileReader.setConfigurations(10, 5002, "true");
				} else {
					mobileReader.setConfigurations(10, 5003,
							String.valueOf(MIDReaderProfile.getInstance().OCR_PAGEUTIL_MAX_CAND_REGION));
				}
			}
			return true;
		}

		@Override
		public CameraProfile getCameraProfile() {
			return cameraHandler.getCameraProfile();
		}

		@Override
		public int getMaxZoom() {
			return cameraHandler.getMaxZoom();
		}

		@Override
		public List<Point> getPictureResolutionList() {
			return cameraHandler.getPictureResolutionList();
		}

		@Override
		public Point getPictureSize() {
			return cameraHandler.getPictureSize();
		}

		@Override
		public View getPreview() {
			return cameraHandler.getPreview();
		}
		
		@Override
		public int getPreviewFormat() {
			return cameraHandler.getPreviewFormat();
		}

		@Override
		public Camera.Size getPreviewPictureSize() {
			return cameraHandler.getPreviewPictureSize();
		}

		@Override
		public Point getPreviewResolution() {
			return cameraHandler.getPreviewResolution();
		}

		@Override
		public Point getPreviewSize() {
			return cameraHandler.getPreviewSize();
		}
		
		@Override
		public View getPreviewTexture() {
			return cameraHandler.getPreviewTexture();
		}
		
		@Override
		public int getZoom() {
			return cameraHandler.getZoom();
		}

		@Override
		public void initCamera() {
		}

		/**
		 * Cancels any pending focus request and re-enables the preview buttons.
		 */
		@Override
		public void notifyPreviewChanged(int orientation, int degree) {
			requestAutoFocusCancel();
			previewInterface.setButtonsEnabled(true);
		}

		/**
		 * After logging, a camera error detaches the handler's callbacks.
		 */
		@Override
		public void onCameraError() {
			CommonUtils.log("e", "onCameraError");
			unRegisterCameraCallback();
		}

		@Override
		public void onCameraError(String errorMessage) {
			CommonUtils.log("e", "onCameraError " + errorMessage);
			unRegisterCameraCallback();
		}
		
		@Override
		public void onCameraOpened() {
			if(previewStartNotificationListener != null) {
				previewStartNotificationListener.onCameraOpened();
			}
		}

		@Override
		public void onPause() {
			cameraHandler.onPause();
		}

		@Override
		public void onReleaseCamera() {
			if(previewStartNotificationListener != null) {
				previewStartNotificationListener.onCameraReleased();
			}
		}

		/**
		 * The engine is rebuilt before the camera resumes, so frames from the new session use it;
		 * a failed init is only logged.
		 */
		@Override
		public void onResume() {
			initMobileReader();
			cameraHandler.onResume();
		}

		/**
		 * The listener is notified first, and the callbacks are detached afterwards.
		 */
		@Override
		public void onStartCameraFailed() {
			CommonUtils.log("e", "StartCameraFailed");
			
			if(startCameraFailedCallbackListener != null) {
				startCameraFailedCallbackListener.callback();
			}
			
			unRegisterCameraCallback();
		}
		
		@Override
		public void onStartCameraPreview() {
			if(previewStartNotificationListener != null) {
				previewStartNotificationListener.onStartCameraPreview();
			}
		}

		/**
		 * Clearing the static timestamps makes the next session start its wait from its first hit.
		 */
		@Override
		public void onStopCameraPreview() {
			cameraHandler.unregisterCallbackHandler();

			CameraHandler.autoCaptureStartTime = 0;
			CameraHandler.lastEdgeFoundTime = 0;
		}

		@Override
		public void prepareAreaAutoFocus(Activity activity, int x, int y) {
		}

		@Override
		public void prepareAutoFocus() {
		}

		@Override
		public void prepareOneShotTakePreviewPicture() {
		}

		@Override
		public void prepareTakePicture(int boundOffset) {
		}

		@Override
		public void prepareTakePictureImmediately() {
		}

		@Override
		public void prepareTakePreviewPicture() {
		}

		@Override
		public void releaseCamera() {
			cameraHandler.releaseCamera();
		}

		@Override
		public void requestAreaAutoFocus(Activity activity, int x, int y, boolean isShutterClicked) {
			cameraHandler.requestAreaAutoFocus(activity, x, y, isShutterClicked);
		}

		/**
		 * Reports false to the focus listener before the handler's focus request runs.
		 */
		@Override
		public void requestAutoFocus(boolean isShutterClicked) {
			if(previewInterface.getCameraFocusListener() != null) {
				previewInterface.getCameraFocusListener().responseAutoFocus(false);
			}

			cameraHandler.requestAutoFocus(isShutterClicked);
		}

		@Override
		public void requestAutoFocusCancel() {
			cameraHandler.requestAutoFocusCancel();
		}

		@Override
		public void requestMovedAutoFocus() {
			if(previewInterface.getCameraFocusListener() != null) {
				previewInterface.getCameraFocusListener().responseAutoFocus(false);
			}
			cameraHandler.requestMovedAutoFocus();
		}

		/**
		 * msg.obj holds the focus Boolean, and arg1 equal to 11 marks focus made for a shutter
		 * capture. A successful shutter focus takes the picture. A failed one retries until the
		 * counter limit, then shows str_focus_error and, in auto-capture, resumes frame requests.
		 */
		@Override
		public void responseAutoFocus(Message msg) {
			// Unboxing requires msg.obj to be a non-null Boolean.
			boolean focusSuccess = (Boolean) msg.obj;

			if(previewInterface.getCameraFocusListener() != null) {
				previewInterface.getCameraFocusListener().responseAutoFocus(focusSuccess);
			}

			if(focusSuccess) {
				CommonUtils.log("d", "focus success");
				mFocusCount = 1;
				if(msg.arg1 == 11) {
					cameraHandler.takePicture();
				} else {
					previewInterface.setButtonsEnabled(true);
				}
			} else {
				if(msg.arg1 == 11) {
					if(mFocusCount < 3) {
						cameraHandler.requestAutoFocus(true);
						CommonUtils.log("d", "STATE_CAPTURE focus try count : " + mFocusCount);
						mFocusCount++;
					} else {
						previewInterface.setButtonsEnabled(true);
						CommonUtils.showToastMessage(activity, "str_focus_error");
						CommonUtils.log("e", "STATE_CAPTURE focus failed!!!!!!");
						mFocusCount = 1;

						if(autoCaptureEnable) {
							takeOneShotPreviewPicture();
						}
					}
				} else {
					if(mFocusCount < 3) {
						// Each retry without shutter focuses at a different horizontal point two
						// thirds of the way down the preview. With a 1200x900 preview, count 1
						// focuses at (400, 600) and count 2 at (800, 600).
						cameraHandler.requestAreaAutoFocus(activity, (getPreviewSize().x * mFocusCount)/3, (getPreviewSize().y * 2)/3, false);
						CommonUtils.log("d", "focus try count : " + mFocusCount);
						mFocusCount ++;
					} else {
						CommonUtils.log("e", "focus failed!!!!!!");
						mFocusCount = 1;
					}
				}
				CommonUtils.log("d", "focus fail");
			}
		}

		/**
		 * Follows the pattern of the branch without shutter in responseAutoFocus, with its own
		 * counter, and never captures.
		 */
		@Override
		public void responseMovedAutoFocus(Message msg) {
			boolean focusSuccess = (Boolean) msg.obj;

			if(previewInterface.getCameraFocusListener() != null) {
				previewInterface.getCameraFocusListener().responseAutoFocus(focusSuccess);
			}

			if(focusSuccess) {
				mMovedFocusCount = 1;
			} else if(mMovedFocusCount < 3) {
				cameraHandler.requestAreaAutoFocus(activity, (getPreviewSize().x * mMovedFocusCount)/3, (getPreviewSize().y * 2)/3, false);

				CommonUtils.log("d", "moved focus try count : " + mMovedFocusCount);
				mMovedFocusCount++;
			} else {
				CommonUtils.log("e", "moved focus failed!!!!!!");
				mMovedFocusCount = 1;
			}
		}

		/**
		 * Entry point for each one-shot frame. If the preview resolution is not yet known it
		 * returns without requesting another frame, which ends the loop.
		 */
		@Override
		public void responseOneShotPreviewPicture(Message msg) {
			if (cameraHandler.getPreviewResolution() == null) {
				return;
			}

			// skip frames before processing one
			if(passFrameCount > 0){
				passFrameCount -- ;
				// A skipped frame still requests the next one, so the loop does not stall.
				takeOneShotPreviewPicture();
				return;
			} else {
				passFrameCount = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
			}

			// recogType 17 sends raw frames to the listener with no edge detection and no further
			// frame request; every other type goes through one of the three edge paths.
			switch (recogType) {
				case 17:
					previewPictureCallbackListener.callback((byte[]) msg.obj);
					break;
				default:
					if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
						findEdgeAndTakePictureWithBeepSound((byte[])msg.obj);
					} else {
						if(findEdgeOnly) {
							findEdge((byte[])msg.obj);
						} else {
							findEdgeWithAutoCapture((byte[])msg.obj);
						}
					}
			}
		}

		@Override
		public void responsePreviewPicture(Message msg) {
		}

		@Override
		public void responseSensorSideChange(CameraConstants.SensorSide side) {
		}

		@Override
		public void responseShake() {
			requestMovedAutoFocus();
		}

		/**
		 * Disables the buttons, stores the captured bytes in RecognizeResult on a pool thread,
		 * then calls the picture listener on the main thread. Null or empty data goes to the
		 * failure listener instead.
		 */
		@Override
		public void responseTakePicture(final Message msg) {
			previewInterface.setButtonsEnabled(false);

			byte[] image = (byte[])msg.obj;
			
			if (image == null || image.length == 0) {
				takePictureFailedCallbackListener.callback();
				return;
			}
				
			
			final ByteArrayInputStream is = new ByteArrayInputStream((byte[])msg.obj);

			new AsyncTask<ByteArrayInputStream, Void, Void>() {
				@Override
				protected Void doInBackground(ByteArrayInputStream... params) {
					// Earlier results are kept only while enableNextShot returns true.
					if(!RecognizeResult.getInstance().enableNextShot()) {
						RecognizeResult.getInstance().clean();
					}

					RecognizeResult.getInstance().storeOrigin(activity.getApplicationContext(), params[0]);
					try {
						params[0].close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					if(pictureCallbackListener != null) {
						pictureCallbackListener.callback();
					}
					super.onPostExecute(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, is);
		}

		@Override
		public void responseTakePictureComplete() {
			cameraHandler.stopCameraPreview();
		}

		@Override
		public void responseTakePictureFailed() {
			// A failure restarts the frame loop when auto-capture or find-edge-only is active.
			takePictureFailedCallbackListener.callback();
			
			if(autoCaptureEnable || findEdgeOnly) {
				takeOneShotPreviewPicture();
			}

			previewInterface.setButtonsEnabled(true);
		}

		/**
		 * Answers takePreviewPictureRecog and shares passFrameCount with the one-shot path. Frames
		 * skipped here are dropped, and this method requests no new frame.
		 */
		@Override
		public void responseTakePreviewPictureRecog(Message msg) {
			if (cameraHandler.getPreviewResolution() == null) {
				return;
			}
			
			if(passFrameCount > 0){
				passFrameCount -- ;
				return;
			} else {
				passFrameCount = MIDReaderProfile.getInstance().PASS_FRAMES_PER_USE;
			}
			
			// Focus is requested if it was lost, but the frame is delivered regardless.
			if(!CameraStatus.isFocusSuccess && CameraStatus.cameraState == 2 ) {
				requestAutoFocus(false);
			}
			notifyPreviewPicture((byte[])msg.obj);
		}

		public void setAutoCaptureEnable(boolean autoCaptureEnable) {
			this.autoCaptureEnable = autoCaptureEnable;
		}

		@Override
		public void setCameraOrientation(CameraConstants.MLCameraMode orientation) {
			cameraHandler.setCameraOrientation(orientation);
		}

		/**
		 * Reapplies the preview orientation only when the display rotation has changed since the
		 * last call. Adding 360 keeps the result non-negative: handler orientation 90 gives 0 at
		 * ROTATION_90 and (90 - 270 + 360) % 360 = 180 at ROTATION_270.
		 */
		public void setCameraPreviewOrientation() {
			int rotation;

			rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			if(lastRotation == rotation) {
				return;
			} else {
				lastRotation = rotation;
			}

			int degrees = 0;

			switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
			}

			int result = (cameraHandler.getPreviewOrientation() - degrees + 360) % 360;
			cameraHandler.changePreviewOrientation(result);

			requestAutoFocusCancel();
			previewInterface.setButtonsEnabled(true);
		}

		@Override
		public void setDebugable(boolean debugable) {
			cameraHandler.setDebugable(debugable);
		}

		public void setFindEdgeOnlyEnable(boolean findEdgeOnly) {
			this.findEdgeOnly = findEdgeOnly;
		}

		@Override
		public void setFlashMode(String flashMode) {
			cameraHandler.setFlashMode(flashMode);
		}
		
		@Override
		public void setMovedAutoFocusFlashEnabled(boolean flashEnabled) {
			cameraHandler.setMovedAutoFocusFlashEnabled(flashEnabled);
		}

		public void setPictureCallbackListener(PictureCallbackListener listener) {
			this.pictureCallbackListener = listener;
		}

		@Override
		public void setPictureDesireResolution(int resolution) {
			cameraHandler.setPictureDesireResolution(resolution);
		}

		@Override
		public void setPictureMaxResolution(int resolution) {
			cameraHandler.setPictureMaxResolution(resolution);
		}

		@Override
		public void setPictureMinResolution(int resolution) {
			cameraHandler.setPictureMinResolution(resolution);
		}

		@Override
		public void setPictureSizeMaxWidth(int maxWidth) {
			cameraHandler.setPictureSizeMaxWith(maxWidth);
		}

		public void setPreviewCaptureEnable(boolean previewCaptureEnable) {
			this.previewCaptureEnable = previewCaptureEnable;
		}

		public void setPreviewPictureCallbackListener(PreviewPictureCallbackListener listener) {
			previewPictureCallbackListener = listener;
		}
		
		@Override
		public void setPreviewSizeMaxWidth(int maxWidth) {
			cameraHandler.setPreviewSizeMaxWidth(maxWidth);
		}

		public void setPreviewStartNotificationListener(PreviewStartNotificationListener listener) {
			this.previewStartNotificationListener = listener;
		}
		
		public void setRecogType(int recogType) {
			this.recogType = recogType;
		}

		public void setStartCameraFailedCallbackListener(StartCameraFailedCallbackListener listener) {
			this.startCameraFailedCallbackListener = listener;
		}
		
		public void setTakePictureFailedCallbackListener(TakePictureFailedCallbackListener TakePictureFailedCallback) {
			this.takePictureFailedCallbackListener = TakePictureFailedCallback;
		}

		@Override
		public void setToastMessage(boolean isShown) {
			cameraHandler.setToastMessage(isShown);
		}

		@Override
		public void setUseHighQualityCamera(boolean enable) {
			cameraHandler.setUseHighQualityCamera(enable);
		}

		@Override
		public void setUseZoomInit(boolean z) {
			cameraHandler.setUseZoomInit(z);
		}

		@Override
		public void setZoom(int zoom) {
			cameraHandler.setZoom(zoom);
		}

		@Override
		public void startCameraPreview() {
			cameraHandler.startCameraPreview();
		}

		@Override
		public void stopCameraPreview() {
			cameraHandler.stopCameraPreview();
		}

		@Override
		public void takeOneShotPreviewPicture() {
			cameraHandler.takeOneShotPreviewPicture();
		}

		@Override
		public void takePicture() {
			cameraHandler.takePicture();
		}

		@Override
		public void takePictureImmediately() {
			cameraHandler.takePictureImmediately();
		}

		@Override
		public void takePreviewPictureRecog() {
			cameraHandler.takePreviewPictureRecog();
		}

		/**
		 * Also called on camera errors and on start failure.
		 */
		public void unRegisterCameraCallback() {
			cameraHandler.unregisterCallbackHandler();
		}
	}

	public void setFocusAndTakePictureEnable(boolean enable) {
	}

	/**
	 * Lifecycle notices forwarded from onCameraOpened, onReleaseCamera and onStartCameraPreview;
	 * registering one is optional.
	 */
	public interface PreviewStartNotificationListener {
		void onCameraOpened();
		void onCameraReleased();
		void onStartCameraPreview();
	}

	public interface StartCameraFailedCallbackListener {
		void callback();
	}

	/**
	 * Must be registered before any capture, because both call sites invoke it without a null
	 * check.
	 */
	public interface TakePictureFailedCallbackListener {
		void callback();
	}

	/**
	 * Receives raw preview frame bytes from the recogType 17 path, the suitability check and
	 * responseTakePreviewPictureRecog.
	 */
	public interface PreviewPictureCallbackListener {
		void callback(byte[] data);
	}

	/**
	 * Called on the main thread once a captured picture is stored in RecognizeResult.
	 */
	public interface PictureCallbackListener {
		void callback();
	}

}
