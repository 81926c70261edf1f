/*
 * Wraps a camera handler and a native recognition engine in one controller that an Activity drives
 * through onCreate, onResume/onPause and release. onCreate checks the licensed recognition types,
 * registers the camera callbacks declared below and configures the engine for the current
 * recogType. The layout is finished by initLayout only once both the views and an opened camera
 * exist. Captured pictures go through pictureCallbackListener, which maps the on-screen guide to
 * picture coordinates and passes a crop rectangle to the activity listener. Preview frames feed
 * background recognition tasks whose completion either ends recognition or requests another frame.
 * Setters such as setRecogType, setPreviewPictureRecogEnable, setLanguageType and setEngineParams
 * must run before onCreate, which reads them.
 */
package com.quariro.mobile.recogdemolib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quariro.izmobilereader.IZMobileReaderLicenseJNI;
import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.CameraHandler;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraStatus;
import com.quariro.mobile.data.IDCardRecognizeResult;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recognize.PassportPreviewRecogTask;
import com.quariro.mobile.recognize.PreviewRecogTask;
import com.quariro.mobile.util.BeepSoundPool;
import com.quariro.mobile.util.CommonUtils;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import java.util.List;
import java.util.Vector;

/**
 * Also acts as the click listener of the capture button registered in initLayout, so onClick only
 * reacts to that one view.
 */
public class CameraPreviewInterface implements View.OnClickListener {

	/******************************************************************************
	 * CAMERA LIBRARY INSTANCE
	 ******************************************************************************/
	private CameraHandler.CameraInterface cameraInterface;

	/** Common camera control members + Recognizing engine common members */
	private IZMobileleader recognizer;
	/**
	 * Set by initWithLicense before the camera handler is built, because both constructors pass
	 * this field to it.
	 */
	private Activity activity;
	/**
	 * Receives the crop rectangle and a result code after a picture is taken, and a notice once
	 * the preview has started.
	 */
	private MoveToRecognizeActivityListener recognizeActivityListener;
	private CameraOverlayView overlayView;
	private FrameLayout previewContainer;
	private View captureButton;

	/**
	 * Only stored and returned through getCameraFocusListener; the camera handler receives this
	 * object in the constructor and can read it from there.
	 */
	private CameraFocusListener cameraFocusListener;
	private TakePictureFailedListener takePictureFailedListener;
	private StartCameraFailedListener startCameraFailedListener;
	/** Camera Option members */
	private boolean useZoomInit;
	/**
	 * Together with autoCaptureEnabled and previewPictureRecogEnabled, decides whether
	 * onStartCameraPreview grabs a preview frame or only requests autofocus.
	 */
	private boolean justFindEdgeEnabled;
	private boolean autoCaptureEnabled;
	private boolean previewPictureRecogEnabled;
	private boolean focusAndTakePictureEnabled;
	private CameraConstants.MLCameraMode cameraMode;
	/** control control members */
	private boolean cameraOpened;
	/**
	 * Time of the last accepted capture click in elapsed-realtime milliseconds; starts at 0 so the
	 * first click always passes the debounce.
	 */
	private long lastClickTime = 0L;
	private static final long CLICK_DEBOUNCE_MS = 1000L;
	/**
	 * True when initLayout(View, ...) ran before the camera opened, so onCameraOpened must
	 * complete the layout later.
	 */
	private boolean layoutPending;
	/** Recognizer members */
	private int recogType;
	private int languageType;
	/**
	 * Types allowed by the license, or null when the license check returned 3 or 4 or the native
	 * library could not be loaded, in which case onCreate skips the type check.
	 */
	private int[] recognitionTypes;
	private String engineSplits;
	private String engineDevVer;
	/**
	 * Both guide rectangles are handed unchanged to every preview recognition task.
	 */
	private Rect screenGuideRect;
	private Rect pictureGuideRect;
	/******************************************************************************
	 * PASSPORT PREVIEW RECOGNIZING
	 ******************************************************************************/
	private Rect mrzRoi;
	/**
	 * Delay in milliseconds added after the fixed 500 ms start delay before the first preview
	 * frame is grabbed; 0 grabs it immediately.
	 */
	public int TAKE_PICTURE_DELAY_TIME = 0;
	public float AUTO_CAPTUREING_THRESHOLD = 0.1f;
	public int AUTO_CAPTRUE_WAIT_TIME = 1000;
	/**
	 * When set, preview frames go to this listener raw and no internal recognition task is
	 * started.
	 */
	private PreviewCallbackListener previewCallbackListener;
	private PreviewRecognizeListener previewRecognizeListener;

	// check if previewrecognition in progress
	boolean previewRecogInProgress = false;

	/**
	 * Release process handler
	 */
	private final int RELEASE_MESSAGE = 0x100;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds this
	 * object.
	 */
	private Handler releaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While a preview task is still marked running, release() is called again, which
			// re-posts this message after another 500 ms; the resources are only freed once
			// onComplete has cleared the flag.
			if (msg.what == RELEASE_MESSAGE){
				CommonUtils.log("i", "mleader recog release() previewRecogInProgress ?  " + previewRecogInProgress);
				if (previewRecogInProgress) {
					release();
				} else {
					releaseResources();
				}
			}
		};
	};

	/**
	 * Handles camera events (open/started/released).
	 */
	private CameraHandler.PreviewStartNotificationListener previewStartListener = new CameraHandler.PreviewStartNotificationListener() {

		/** Called when the camera is opened.  */
		@Override
		public void onCameraOpened() {
			// Completes a layout deferred by initLayout(View, ...) unless the camera was stopped
			// by a scan-code pause, in which case the preview is stopped instead and the layout
			// stays pending.
			CommonUtils.log("d", "mleader onCameraopended");
			cameraOpened = true;
			if(CameraStatus.cameraStoppedByUser) {
				// camera was stopped by the user; stop the preview
				CameraStatus.cameraStoppedByUser = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() { stopCameraPreview(); }
				}, 0);

				return;
			}
			if (layoutPending) {
				layoutPending = false;
				initLayout();
			}
		}

		@Override
		public void onCameraReleased() {
			CommonUtils.log("d", "mleader onCamerareleased");
			cameraOpened = false;
		}

		/** Called when the camera preview is started */
		@Override
		public void onStartCameraPreview() {
			// Waits 500 ms after the preview starts before grabbing a frame or focusing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(autoCaptureEnabled || justFindEdgeEnabled || previewPictureRecogEnabled) {
						if (TAKE_PICTURE_DELAY_TIME != 0) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// A one-shot frame is taken when recogType is not 10 and
									// either preview recognition is off or edge finding on preview
									// is on; otherwise a preview-recognition frame is requested.
									// For example, recogType 10 always takes the second path, and
									// recogType 1 with preview recognition on and
									// FIND_EDGE_ON_PREVIEW off also takes it.
									if (recogType != 10 && (!previewPictureRecogEnabled
											|| (previewPictureRecogEnabled && MIDReaderProfile.getInstance().FIND_EDGE_ON_PREVIEW))) {
										cameraInterface.takeOneShotPreviewPicture();
									} else {cameraInterface.takePreviewPictureRecog();}
								}
							}, TAKE_PICTURE_DELAY_TIME);
						} else {
							if (recogType != 10 && (!previewPictureRecogEnabled
									|| (previewPictureRecogEnabled && MIDReaderProfile.getInstance().FIND_EDGE_ON_PREVIEW))) {
								cameraInterface.takeOneShotPreviewPicture();
							} else {cameraInterface.takePreviewPictureRecog();}
						}
					}
					else cameraInterface.requestAutoFocus(false);

					// These run as soon as any delayed capture has been scheduled, not after it
					// fires, so the listener hears onCameraStarted before the first frame is
					// taken.
					CameraStatus.isFocusSuccess = false;
					CameraStatus.cameraState = 2;
					recognizeActivityListener.onCameraStarted();
				}
			}, 500);
		}
	};

	private CameraHandler.PictureCallbackListener pictureCallbackListener = new CameraHandler.PictureCallbackListener() {

		@Override
		public void callback() {
			// The raw image is saved before the capture-only check, so it is also saved when the
			// activity then finishes without recognizing.
			if(MIDReaderProfile.getInstance().SAVE_IMAGE_MODE) {
				CommonUtils.saveRawImage();
			}

			// In capture-only mode the activity finishes with result code 123456 and no crop
			// rectangle is computed.
			if(MIDReaderProfile.getInstance().ONLY_CAPTURE_IMAGE_MODE) {
				activity.setResult(123456);
				activity.finish();
				return;
			}

			// Starts as an empty Rect, which is what the listener receives if the image is missing
			// or an exception occurs before a crop is computed.
			Rect cropPoint = new Rect();
			try {
				Bitmap bmArray = RecognizeResult.getInstance().getOriginImage();

				if(MIDReaderProfile.getInstance().SAVE_IMAGE_ALL) {
					CommonUtils.saveFile(activity.getApplicationContext(), CommonUtils.bitmapToByteArray(bmArray), MIDReaderProfile.getInstance().SAVE_IMAGE_FOLDER, "origin_image.jpg");
				}
				if (null == bmArray) {
					recognizeActivityListener.callback(cropPoint, -1979019264);
					return;
				}

				int width = bmArray.getWidth();
				int height = bmArray.getHeight();

				Point rawImageSize = new Point(width, height);

				// For recogType 10 the crop is the MRZ region set by setMrzRoi, converted from
				// overlay (display) coordinates through the preview resolution to the raw picture
				// size.
				if (recogType == 10) {
					cropPoint = CommonUtils.convertDisplayROIToPictureROI(
							new Point(overlayView.getWidth(), overlayView.getHeight()),
							new Point(cameraInterface.getPreviewResolution()),
							new Point(rawImageSize.x, rawImageSize.y),
							mrzRoi);


					recognizeActivityListener.callback(cropPoint, -1);
				} else {
					// Without an overlay the whole picture is used, and a centered screen guide is
					// stored in the profile: 6/7 of the container width in portrait, otherwise
					// 2/3, with height 0.63 of that width. For a 1080x1920 container in portrait:
					// width 925, height 582, left 77, top 669.
					if (overlayView == null) {
						int newWidth;
						if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
							newWidth = previewContainer.getWidth() * 6 / 7;
						} else {
							newWidth = previewContainer.getWidth() * 2 / 3;
						}

						int newHeight = (int) (newWidth * 0.63f);
						int left = (previewContainer.getWidth() - newWidth) / 2;
						int top = (previewContainer.getHeight() - newHeight) / 2;

						cropPoint = new Rect(0, 0, rawImageSize.x, rawImageSize.y);
						MIDReaderProfile.getInstance().CROP_POINT_RECT = new Rect(left, top, left + newWidth, top + newHeight);
					} else {
						// With an overlay, its guide rectangle is mapped to picture coordinates,
						// and the unmapped screen rectangle is stored in the profile.
						cropPoint = CommonUtils.convertDisplayROIToPictureROI(
								new Point(overlayView.getWidth(), overlayView.getHeight()),
								new Point(cameraInterface.getPreviewResolution()),
								new Point(rawImageSize.x, rawImageSize.y),
								overlayView.getGuideRect());
						MIDReaderProfile.getInstance().CROP_POINT_RECT = overlayView.getGuideRect();
					}

					// For recogType 7 the listener receives (-1,-1,-1,-1) instead of the computed
					// crop, though CROP_POINT_RECT has still been updated above.
					if (recogType == 7) {
						recognizeActivityListener.callback(new Rect(-1, -1, -1, -1), -1);
					} else {
						recognizeActivityListener.callback(cropPoint, -1);
					}
				}
			} catch (Exception e) {
				recognizeActivityListener.callback(cropPoint, -1979019264);
				if(MIDReaderProfile.getInstance().DEBUGABLE) e.printStackTrace();
				else CommonUtils.log("e","error 2");
			}
		}
	};

	private CameraHandler.PreviewPictureCallbackListener previewPictureCallbackListener = new CameraHandler.PreviewPictureCallbackListener() {
		@Override
		public void callback(byte[] image) {
			// Passport frames start a PassportPreviewRecogTask; the task is built on the callback
			// thread but configured and executed on the UI thread.
			if (recogType == 10) {
				if (previewRecogInProgress == false) {
					previewRecognizeListener.onRecognitionStarted();
					final PassportPreviewRecogTask task = new PassportPreviewRecogTask(activity, image, getPreviewResolution().x, getPreviewResolution().y, recognizer);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							task.setCallback(recognitionCallback);
							task.setGuideRect(screenGuideRect, pictureGuideRect);
							task.execute();
							previewRecogInProgress = true;
						}
					});
				}
			} else {
				runPreviewRecognition(image);
			}
		}
	};

	private PassportPreviewRecogTask.RecognitionCallback recognitionCallback = new PassportPreviewRecogTask.RecognitionCallback() {
		@Override
		public void onComplete(boolean isSuccess) {
			// Cleared first so that both the release handler and the next frame callback see no
			// running task, even when the activity is gone and the method returns early.
			previewRecogInProgress = false;
			if (activity == null || activity.isFinishing()) { CommonUtils.log("e", "mleader recog RETURNS!!"); return; }

			RecognizeResult recognizeResult = RecognizeResult.getInstance();
			MIDReaderProfile mdProfile = MIDReaderProfile.getInstance();
			try {
				if (recogType != 10) {
					// For recogType 1 or 3 a result without a face photo counts as failure; the
					// ratio below is computed only for the log line.
					if (recogType == 1 || recogType == 3) {
						if (recognizeResult.getPhotoFaceByte() != null && recognizeResult.getPhotoFaceByte().length >= 1) {
							IDCardRecognizeResult idCardRec = recognizeResult.getIDCardRecognizeResult();
							float ratio = idCardRec.getRrnRect().width() / ((float) idCardRec.getIssueOfficeRect().right - idCardRec.getPhotoFaceRect().right);
							CommonUtils.log("v", "mleader face crop ratio = " + ratio + " office right = " + idCardRec.getIssueOfficeRect().right);
						}
						else { isSuccess = false; }
					}

				}
			} catch (Exception e) {
				// An exception here leaves isSuccess as the task reported it.
				if(MIDReaderProfile.getInstance().DEBUGABLE) e.printStackTrace();
				else CommonUtils.log("e", "RecognitionCallback error ");
			}

			if (isSuccess) {
				previewRecognizeListener.onRecognitionEnded();
			} else {
				CommonUtils.log("d", "mleader keep recoging");
				// On failure another frame is only requested when edge finding on preview is on;
				// otherwise recognition stops until something else triggers a capture.
				if (mdProfile.FIND_EDGE_ON_PREVIEW) setContinuePreviewRecognition();
			}
		}
	};

	/**
	 * Forwards the camera's take-picture failure to the optional listener; nothing happens when
	 * none is set.
	 */
	private CameraHandler.TakePictureFailedCallbackListener takePictureFailedCallbackListener = new CameraHandler.TakePictureFailedCallbackListener() {
		@Override
		public void callback() {
			if (takePictureFailedListener != null)
				takePictureFailedListener.callback();
		}
	};

	/**
	 * Forwards the camera's start failure to the optional listener; nothing happens when none is
	 * set.
	 */
	private CameraHandler.StartCameraFailedCallbackListener startCameraFailedCallbackListener = new CameraHandler.StartCameraFailedCallbackListener() {
		@Override
		public void callback() {
			if(startCameraFailedListener != null)
				startCameraFailedListener.callback();
		}
	};

	/**
	 * result is -1 when a crop rectangle was produced and -1979019264 when the image was missing
	 * or processing threw.
	 */
	public interface MoveToRecognizeActivityListener {
		void callback(Rect rect, int result);
		void onCameraStarted();
	}

	public interface PreviewCallbackListener {
		void onPreviewImage(byte[] image, int width, int height);
	}

	public interface PreviewPassportRecognizeListener {
		void callback();
	}

	public interface PreviewRecognizeListener {
		void onRecognitionStarted();
		void onRecognitionEnded();
	}

	public interface CameraFocusListener {
		void responseAutoFocus(boolean success);
	}

	public interface TakePictureFailedListener {
		void callback();
	}

	public interface StartCameraFailedListener {
		void callback();
	}

	/**
	 * initWithLicense may already have finished the activity on a license error, but the camera
	 * handler is still created.
	 */
	public CameraPreviewInterface(final Activity activity, final MoveToRecognizeActivityListener recognizeActivityListener) {
		initWithLicense(activity, recognizeActivityListener);
		cameraInterface = new CameraHandler.CameraInterface(this.activity, this);
	}

	/**
	 * Same as the other constructor, but passes api on to the camera handler.
	 */
	public CameraPreviewInterface(final Activity activity, final MoveToRecognizeActivityListener recognizeActivityListener, int api) {
		initWithLicense(activity, recognizeActivityListener);
		cameraInterface = new CameraHandler.CameraInterface(this.activity, this, api);
	}
	/**
	 * return picture resolution list, depending on the mobile device.
	 */
	public List<Point> getPictureResolutionList(){
		return	cameraInterface.getPictureResolutionList();
	}

	public void adjustCameraPreviewOrientation(){

	}

	public void changePictureResolution(Point newResolution) {
		cameraInterface.changePictureResolution(newResolution);
	}

	/**
	 * Replaces everything in the container with the camera preview, then defers the sizing step
	 * with post so it runs after the container's next layout pass.
	 */
	public void initLayout(View capturebutton, CameraOverlayView instanceOverlayView, int cameraPreviewResId) {
		captureButton = capturebutton;
		captureButton.setOnClickListener(this);
		overlayView = instanceOverlayView;
		previewContainer = (FrameLayout) activity.findViewById(cameraPreviewResId);
		previewContainer.removeAllViews();
		previewContainer.addView(cameraInterface.getPreview());

		layoutPending = false;
		previewContainer.post(new Runnable() {
			@Override
			public void run() {
				// If the camera is not open yet, onCameraOpened will call initLayout() once it
				// opens.
				if (!cameraOpened) {
					layoutPending = true;
				} else {
					initLayout();
				}
			}
		});
	}

	public Point getPreviewResolution() {
		return cameraInterface.getPreviewResolution();
	}

	public Point getPictureSize() {
		return cameraInterface.getPictureSize();
	}

	public CameraOverlayView getOverlayView() {
		return overlayView;
	}

	public void requestAreaFocus(int x, int y, boolean isFocusAndTakePictureEnable) {
		cameraInterface.requestAreaAutoFocus(activity,x, y, isFocusAndTakePictureEnable);
	}

	public void stopCameraPreview() {
		cameraInterface.stopCameraPreview();
	}

	public void resumeCameraPreview() {
		cameraInterface.startCameraPreview();
	}

	/**
	 * Chooses portrait or landscape fixed mode from the profile, then checks the license; a return
	 * of 1 or 3 finishes the activity with that code, and values not listed in the switch are
	 * ignored.
	 */
	private void initWithLicense(Activity activity, MoveToRecognizeActivityListener recognizeActivityListener) {
		this.activity = activity;
		recogType = 1;
		this.recognizeActivityListener = recognizeActivityListener;

		if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) setCameraMode(CameraConstants.MLCameraMode.PORTRAIT_FIXED_MODE);
		else setCameraMode(CameraConstants.MLCameraMode.LANDSCAPE_FIXED_MODE);

		// A missing native library is swallowed, leaving recognitionTypes null so no type check is
		// applied.
		try {
			int isLicense = IZMobileReaderLicenseJNI.checkLicense(this.activity.getApplicationContext());
			CommonUtils.log("d", "mleader isLicense = " + isLicense);
			recognitionTypes = IZMobileReaderLicenseJNI.getRecognitionType();
			switch (isLicense) {
				case 2:
					CommonUtils.log("d", "mleader Package Suceeded");
					break;
				case 4:
					CommonUtils.log("d", "mleader Time Lock Suceeded");
					recognitionTypes = null;
					break;
				case 5:
					CommonUtils.log("d", "mleader Package Site Suceeded");
					break;
				case 3:
					recognitionTypes = null;
					this.activity.setResult(isLicense);
					this.activity.finish();;
					break;
				case 1:
					this.activity.setResult(isLicense);
					this.activity.finish();;
					break;
			}
		} catch (UnsatisfiedLinkError e) {}

	}

	/**
	 * Returns the short side over the long side, independent of orientation; a 1080x1920 display
	 * gives 0.5625.
	 */
	private float getScreenAspectRatio() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int maxPixel = width >= height ? width : height;
		int minPixel = width < height ? width : height;
		return (float) minPixel / maxPixel;
	}

	public boolean isPreviewRecogInProgress() {
		return previewRecogInProgress;
	}

	@Override
	public void onClick(View v) {
		if (v == captureButton) {
			// Clicks within 1000 ms of the last accepted click are dropped; an accepted click
			// disables the button until setButtonsEnabled(true), for example from onRestart.
			if(SystemClock.elapsedRealtime() - lastClickTime < CLICK_DEBOUNCE_MS) return;
			lastClickTime = SystemClock.elapsedRealtime();
			setButtonsEnabled(false);
			cameraInterface.takePicture();
		}
	}

	/**
	 * Only used in onCreate for recogType 17 when ENGINE_TEST_MODE is on, so this must be called
	 * before onCreate.
	 */
	public void setEngineParams(String srcSplits, String srcDevVer) {
		engineSplits = srcSplits;
		engineDevVer = srcDevVer;
	}

	///////////////////
	// Camera library function Reference
	///////////////////

	public void setFlashMode(String flashMode) {
		cameraInterface.setFlashMode(flashMode);
	}

	public void setUseHighQualityCamera(boolean isHighQuality) {
		cameraInterface.setUseHighQualityCamera(isHighQuality);
	}

	public void setPictureMinResolution(int minResolution) {
		cameraInterface.setPictureMinResolution(minResolution);
	}

	public void setPictureMaxResolution(int maxResolution) {
		cameraInterface.setPictureMaxResolution(maxResolution);
	}

	private void setCameraMode(CameraConstants.MLCameraMode fixedMode) {
		cameraMode = fixedMode;
	}

	public void setResponseAutoFocusListener(CameraFocusListener cameraFocusListener) {
		this.cameraFocusListener = cameraFocusListener;
	}

	public CameraFocusListener getCameraFocusListener(){
		return cameraFocusListener;
	}

	public void setTakePictureFailedListener(TakePictureFailedListener takePictureFailedListener){
		this.takePictureFailedListener = takePictureFailedListener;
	}

	public void setStartCameraFailedListener(StartCameraFailedListener startCameraFailedListener) {
		this.startCameraFailedListener = startCameraFailedListener;
	}

	/**
	 * Does nothing before initLayout(View, ...) has set the capture button.
	 */
	public void setButtonsEnabled(boolean enabled) {
		if (enabled) {
			if(captureButton != null) captureButton.setEnabled(true);
		} else {
			if(captureButton != null) captureButton.setEnabled(false);
		}
	}

	///////////////////
	// ARCHITECTURE LIFECYCLE
	///////////////////

	public void onCreate() {
			// Everything is read from fields at this point, so recogType, the preview and
			// auto-capture flags, the language and the engine parameters must already be set.
			MIDReaderProfile mdProfile = MIDReaderProfile.getInstance();
			int api = Build.VERSION.SDK_INT;
			CommonUtils.log("v", "mleader os version : " + api);
			CommonUtils.log("v", "mleader model : " + Build.MODEL);
			CameraStatus.cameraStoppedByUser = false;

			int recogType = this.recogType;
			int[] licenseKey = recognitionTypes;
			// When the license lists types, a recogType not among them finishes the activity with
			// result 6; setup still continues below.
			if(null != licenseKey && licenseKey.length > 0) {
				boolean isleasesedType = false;
				CommonUtils.log("e", "mleader mRecogType = " + recogType);
				for(int type : licenseKey) {
					if(type == recogType) {
						CommonUtils.log("d", "mleader type = " + type);
						isleasesedType = true;
					}
				}

				if (!isleasesedType) {
					CommonUtils.log("e", "LICENSE_ERR_UNSUPPORTED_RECOGNITION_TYPE");
					activity.setResult(6);
					activity.finish();;
				}
			}

			///////////////////
			// Camera library settings
			///////////////////

			cameraInterface.setPictureCallbackListener(pictureCallbackListener);
			cameraInterface.setPreviewPictureCallbackListener(previewPictureCallbackListener);
			cameraInterface.setPreviewStartNotificationListener(previewStartListener);
			cameraInterface.setTakePictureFailedCallbackListener(takePictureFailedCallbackListener);
			cameraInterface.setStartCameraFailedCallbackListener(startCameraFailedCallbackListener);

			// set up camera frame/preview layout at background of viewer screen.
			cameraInterface.setCameraOrientation(cameraMode);

			cameraInterface.setAutoCaptureEnable(autoCaptureEnabled);
			cameraInterface.setPreviewCaptureEnable(previewPictureRecogEnabled);
			cameraInterface.setDebugable(mdProfile.DEBUGABLE);
			cameraInterface.setToastMessage(mdProfile.ENABLE_TOAST);
			cameraInterface.setUseZoomInit(useZoomInit);
			cameraInterface.setFlashMode(mdProfile.FLASH_MODE);
			cameraInterface.setRecogType(recogType);

			///////////////////
			// Recognizing Engine settings
			///////////////////

			if (api < Build.VERSION_CODES.M) mdProfile.USE_DEEP_LEARNING = false;

			// set up to Mobile Recognizer Engine
			if ((recogType == 1 || recogType == 3) && mdProfile.USE_DEEP_LEARNING) {
				CommonUtils.saveDataFile(this.activity, "DeepModel_TFLITE_DriveLIC.tflite", true);
				CommonUtils.saveDataFile(this.activity, "DeepModel_TFLITE_IssueDate.tflite", true);
				CommonUtils.saveDataFile(this.activity, "DeepModel_TFLITE_SSN.tflite", true);
				CommonUtils.saveDataFile(this.activity, "reflection.tflite", true);
				CommonUtils.saveDataFile(this.activity, "dlcode.traineddata", true);
				CommonUtils.saveDataFile(this.activity, "dlname.traineddata", true);
				CommonUtils.saveDataFile(this.activity, "iddate.traineddata", true);
				CommonUtils.saveDataFile(this.activity, "kor.traineddata", true);
			}

			recognizer = new IZMobileleader();
			int resultInt = recognizer.init(this.activity);
			CommonUtils.log("d", "mleader mIZMobileReader initialize result :" + resultInt);

			Vector<String> crmFiles = new Vector<String>();
			Vector<String> lexFiles = new Vector<String>();

			// These first CRM and LEX paths serve every domain except recogType 4, which rebuilds
			// them after choosing a language-specific LEX file.
			crmFiles.add(CommonUtils.saveDataFile(this.activity, CommonUtils.getCrmFileName(this.activity), false));
			lexFiles.add(CommonUtils.saveDataFile(this.activity, mdProfile.LEX_FILE_NAME, false));

			// Domain and engine configuration happen only when preview recognition is enabled;
			// with it disabled the engine is initialized without a domain.
			if (previewPictureRecogEnabled) {
				if (recogType == 1) {
					resultInt = recognizer.setDomain(10, crmFiles, lexFiles);
				} else if (recogType == 3 || recogType == 8) {
					resultInt = recognizer.setDomain(11, crmFiles, lexFiles);
				} else if (recogType == 10) {
					mdProfile.USE_DEEP_LEARNING = false;
					resultInt = recognizer.setDomain(50, crmFiles, lexFiles);
				} else if (recogType == 4) {
					mdProfile.USE_DEEP_LEARNING = false;
					// Language 1, 2 and 0 each set a language code and a LEX file name in the
					// profile; any other value keeps the previous LEX name and sets no language.
					if (languageType == 0x01) {
						recognizer.setLanguageCode(10, 31);
						mdProfile.LEX_FILE_NAME = "InzBrLt.lex";
					} else if(languageType == 0x02) {
						recognizer.setLanguageCode(50, 31);
						mdProfile.LEX_FILE_NAME = "InzBrCn.lex";
					} else if(languageType == 0x00) {
						recognizer.setLanguageCode(0, 31);
						mdProfile.LEX_FILE_NAME = "InzBrKr.lex";
					}
					crmFiles = new Vector<String>();
					lexFiles = new Vector<String>();
					crmFiles.add(CommonUtils.saveDataFile(this.activity, CommonUtils.getCrmFileName(this.activity), false));
					lexFiles.add(CommonUtils.saveDataFile(this.activity, mdProfile.LEX_FILE_NAME, false));
					recognizer.setDomain(20, crmFiles, lexFiles);
				}

				CommonUtils.log("d", "mleader setDomain resultInt = " + resultInt);
				if (recogType == 8) {
					mdProfile.USE_DEEP_LEARNING = false;
					recognizer.setConfigurations(10, 5002, "paper");
					recognizer.setConfigurations(10, 5003, "0");
				} else if (recogType == 10) {
					mdProfile.USE_DEEP_LEARNING = false;
					recognizer.setConfigurations(50, 5002, "paper");
					recognizer.setConfigurations(10, 5003, "0");
				} else if (recogType == 17) {
					mdProfile.USE_DEEP_LEARNING = false;

					CommonUtils.saveDataFile(this.activity, "creditcard.tflite", true);
					CommonUtils.saveDataFile(this.activity, "F0090022501_common.xml", true);
					CommonUtils.saveDataFile(this.activity, "F0190022301_creditcard.xml", true);
					CommonUtils.saveDataFile(this.activity, "F0190022302_creditcard.xml", true);
					CommonUtils.saveDataFile(this.activity, "F0190022303_creditcard.xml", true);
					CommonUtils.saveDataFile(this.activity, "F0190022304_creditcard.xml", true);
					CommonUtils.saveDataFile(this.activity, "F0190022321_creditcard.xml", true);
					CommonUtils.saveDataFile(this.activity, "fieldCategory.xml", false);
					CommonUtils.saveDataFile(this.activity, "model.xml", false);
					CommonUtils.saveDataFile(this.activity, "StringContents.xml", false);
					CommonUtils.saveDataFile(this.activity, "StringContentsCorrection.xml", false);

					resultInt = recognizer.setDomain(70, crmFiles, lexFiles);
					CommonUtils.log("v", "mleader setDomain = " + resultInt);

					resultInt = recognizer.setConfigurations(10, 5003, "0");
					resultInt = recognizer.setConfigurations(70, 5006, "1 2 5");
					CommonUtils.log("i", "mleader default SPLIT CARD ! " + resultInt);
					resultInt = recognizer.setConfigurations(70, 5007, "8");
					CommonUtils.log("i", "mleader default DEV_VER ! " + resultInt);
					// In test mode the split and version values from setEngineParams replace the
					// defaults set just above.
					if (mdProfile.ENGINE_TEST_MODE) {
						CommonUtils.log("i", "mleader SPLITS! " + engineSplits);
						resultInt = recognizer.setConfigurations(70, 5006, engineSplits);
						CommonUtils.log("v", "mleader credit setConfiguration1 = " + resultInt);
						CommonUtils.log("i", "mleader DEVVER! " + engineDevVer);
						resultInt = recognizer.setConfigurations(70, 5007, engineDevVer);
						CommonUtils.log("v", "mleader credit setConfiguration2 `1  = " + resultInt);
					}

				} else if (recogType == 16) {
					try {
						CommonUtils.saveDataFile(this.activity, "F0100873901.xml", false);
						CommonUtils.saveDataFile(this.activity, "F0100883901.xml", false);
						CommonUtils.saveDataFile(this.activity, "F0100893901.xml", false);
						CommonUtils.saveDataFile(this.activity, "fieldCategory.xml", false);
						CommonUtils.saveDataFile(this.activity, mdProfile.USE_FORM_LIST, true);
						CommonUtils.saveDataFile(this.activity, "model.xml", false);
						CommonUtils.saveDataFile(this.activity, "StringContents.xml", false);
						CommonUtils.saveDataFile(this.activity, "StringContentsCorrection.xml", false);

					} catch (Exception e) {
						CommonUtils.log("e", "mleader error " + e.getMessage());
						this.activity.setResult(6);
						this.activity.finish();
					}
				} else if(mdProfile.CAPTURE_GUIDE_ONLY) {
					mdProfile.USE_DEEP_LEARNING = false;
					recognizer.setConfigurations(10, 5002, "true");
				} else {
					// Reached for recogTypes not handled above, such as 1 or 3 without
					// capture-guide-only mode: deep learning selects "2", otherwise "0".
					recognizer.setConfigurations(10, 5003, mdProfile.USE_DEEP_LEARNING == true ? "2" : "0");
				}
			}

			// Types 6 and 5 allow preview widths up to 4208; otherwise 2048, or on flexible
			// resolution before Lollipop 1280 plus a 900000 picture target.
			if(recogType == 6 || recogType == 5){
				mdProfile.USE_DEEP_LEARNING = false;
				cameraInterface.setPreviewSizeMaxWidth(4208);
			} else if (mdProfile.SET_USE_FLEXIBLE_RESOLUTION) {
				if(api >= Build.VERSION_CODES.LOLLIPOP)
					cameraInterface.setPreviewSizeMaxWidth(2048);
				else {
					cameraInterface.setPreviewSizeMaxWidth(1280);
					cameraInterface.setPictureDesireResolution(900000);
				}
			} else {
				cameraInterface.setPreviewSizeMaxWidth(2048);
			}
	}

	/**
	 * open camera preview
	 */
	public void onRestart() {
		// Runs a full pause and resume, then re-enables the capture button that onClick disabled.
		onPause(); onResume();
		setButtonsEnabled(true);
	}

	public void onResume(boolean byScanCode) {
		// Clears the scan-code stop flag whatever the argument, so the next camera open lays out
		// normally.
		CameraStatus.cameraStoppedByUser = false;
		onResume();
	}

	public void onResume() {
		CommonUtils.log("e", "mleader onResume()");

		if(MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
			// If the sound pool cannot be created, beeping is switched off in the shared profile
			// for the rest of the session.
			if (!BeepSoundPool.getInstance().createSoundPool(activity.getApplicationContext())) {
				MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
			}
		}

		// Only recogType 2 enables a next shot.
		RecognizeResult.getInstance().setEnableNextShot(recogType == 2);
		CommonUtils.log("i", "mleader onResume StartPreview");
		cameraInterface.startCameraPreview();
		cameraInterface.setCameraPreviewOrientation();
		cameraInterface.requestAutoFocus(false);
		cameraInterface.onResume();
	}

	public void onPause(boolean byScanCode) {
		CommonUtils.log("e", "mleader onPause()");
		// With byScanCode the flag makes the next onCameraOpened stop the preview instead of
		// completing the layout.
		if(byScanCode) CameraStatus.cameraStoppedByUser = true;
		onPause();
	}

	/**
	 * close camera preview
	 */
	public void onPause() {
		// Callbacks are unregistered before the preview stops, so no frame or picture callback
		// reaches this object during shutdown.
		cameraInterface.unRegisterCameraCallback();
		cameraInterface.stopCameraPreview();
		cameraInterface.onPause();

		MIDReaderProfile mdProfile = MIDReaderProfile.getInstance();
		if(mdProfile.SET_USE_BEEP_SOUND) {
			BeepSoundPool.getInstance().releaseSoundPool();
		}
	}

	/**
	 * R E L E A S E  O P E R A T I O N
	 * release all of the objects
	 */
	public void release() {
		CommonUtils.log("i", "mleader recognize release()");
		if (releaseHandler != null) {
			// The delay gives a running preview task time to finish; the handler then frees
			// resources or keeps waiting.
			releaseHandler.postDelayed(new Runnable() {
				@Override
				public void run() { releaseHandler.sendEmptyMessage(RELEASE_MESSAGE); }
			}, 500);
		}
	}

	/**
	 * Releases all of the camera resource at the current mode
	 */
	private void releaseResources(){
		// Turning preview recognition off stops setContinuePreviewRecognition from requesting more
		// frames before the engine and camera are released.
		setPreviewPictureRecogEnable(false);
		previewCallbackListener = null;
		if (recognizer != null) recognizer.release();
		if (cameraInterface != null) cameraInterface.releaseCamera();
	}

	///////////////////
	// Preview Picture Processing
	///////////////////
	public void setPreviewCallbackListener(PreviewCallbackListener previewCallbackListener) {
		this.previewCallbackListener = previewCallbackListener;
	}

	public void setPreviewRecognizeListener(PreviewRecognizeListener previewRecognizeListener) {
		this.previewRecognizeListener = previewRecognizeListener;
	}

	/**
	 * Frames go to the external listener when one is set; otherwise a PreviewRecogTask starts
	 * unless one is marked running, with its final flag true only for recogType 1 or 3.
	 */
	private void runPreviewRecognition(byte[] image) {
		if(previewCallbackListener != null) {
			// gets raw image size
			previewCallbackListener.onPreviewImage(image, getPreviewResolution().x, getPreviewResolution().y);
		} else {
			if (previewRecogInProgress == false) {
				previewRecognizeListener.onRecognitionStarted();
				final PreviewRecogTask task = new PreviewRecogTask(activity, image, getPreviewResolution().x, getPreviewResolution().y, recognizer, recogType == 3 || recogType == 1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						task.setCallback(recognitionCallback);
						task.setGuideRect(screenGuideRect, pictureGuideRect);
						task.execute();
						previewRecogInProgress = true;
					}
				});
			}
		}
	}

	public void takePicture() {
		cameraInterface.takePicture();
	}

	public void setTakePictureDelayTime(int delayTime) {
		TAKE_PICTURE_DELAY_TIME = delayTime;
	}

	public void setAutoCaptureThreshold(float threshold) {
		AUTO_CAPTUREING_THRESHOLD = threshold;
	}

	public void setAutoCaptureWaitTime(int waitTime) {
		AUTO_CAPTRUE_WAIT_TIME = waitTime;
	}

	public void setAutoCaptureEnable(boolean value) {
		if(cameraInterface != null)
			cameraInterface.setAutoCaptureEnable(value);

		autoCaptureEnabled = value;
	}

	public void setPreviewPictureRecogEnable(boolean value){
		previewPictureRecogEnabled = value;
	}

	public void setPictureDesireResolution(int resolution) {
		// Below Lollipop the target is forced to 900000 in flexible mode and otherwise capped at
		// 3000000, so 5000000 becomes 3000000; newer versions pass the value unchanged.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if(MIDReaderProfile.getInstance().SET_USE_FLEXIBLE_RESOLUTION) {
				resolution = 900000;
			} else {
				if(resolution > 3000000) resolution = 3000000;
			}
		}
		cameraInterface.setPictureDesireResolution(resolution);
	}

	public void setJustFindEdgeEnable(boolean value){
		if(cameraInterface != null)
			cameraInterface.setFindEdgeOnlyEnable(value);

		justFindEdgeEnabled = value;
	}

	/**
	 * Requests the next frame only while preview recognition is enabled: a one-shot frame when
	 * recogType is not 10 and edge finding on preview is on, otherwise a preview-recognition
	 * frame.
	 */
	public void setContinuePreviewRecognition () {
		if (previewPictureRecogEnabled) {
			if (recogType != 10 && MIDReaderProfile.getInstance().FIND_EDGE_ON_PREVIEW) {
				CommonUtils.log("i", "mleader takeOnsShot!");
				cameraInterface.takeOneShotPreviewPicture();
			}
			else cameraInterface.takePreviewPictureRecog();
		}
	}

	public void setFocusAndTakePictureEnable(boolean value){
		focusAndTakePictureEnabled = value;
	}

	public void setRecogType(int type) {
		recogType = type;
	}

	public void setMrzRoi(Rect newMrzRoi) {
		this.mrzRoi = newMrzRoi;
	}

	public void setGuideRect(Rect screenGuideRect, Rect pictureGuideRect) {
		this.screenGuideRect = screenGuideRect;
		this.pictureGuideRect = pictureGuideRect;
	}

	public void setLanguageType(int recogLang) {
		this.languageType = recogLang;
	}

	/**
	 * Sizes the preview container to the preview resolution, adds the overlay view
	 * and installs the touch-to-focus listener.
	 */
	public void initLayout() {

		// Returns early without sizing when the camera has no preview resolution yet.
		Point previewResolution = cameraInterface.getPreviewResolution();
		if (previewResolution == null)
			return;
		int previewWidth = previewResolution.x;
		int previewHeight = previewResolution.y;
		CommonUtils.log("d", "camera preview resolution Width : (" + previewWidth + "),  Height : (" + previewHeight + ")");
		CommonUtils.log("d", "camera picture resolution Width : (" + cameraInterface.getPictureSize().x + "), Height :(" + cameraInterface.getPictureSize().y);
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics includes the navigation bar, so on Jelly Bean MR1 and later the container
		// is sized against the full display.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			//include navigation bar
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		} else {
			//exclude navigation bar
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		CommonUtils.log("d", "camera preview layout Width : (" + screenWidth + "), Height : (" + screenHeight + ")");
		ViewGroup.LayoutParams layoutParam = previewContainer.getLayoutParams();
		// The layout params are passed to the sizing helper and then set back on the container, so
		// the container's layout is refreshed after the helper has seen the preview and screen
		// sizes.
		CommonUtils.getCameraScreenSize(previewWidth, previewHeight, screenWidth, screenHeight, layoutParam);

		previewContainer.setLayoutParams(layoutParam);


		// add overlay view in surfaceview container.
		try {
			// The overlay is removed before being added when looking up its id in the container
			// does not return it; any exception is reported to the listener with a null rectangle
			// and the error code.
			if (overlayView != null) {
				View view = previewContainer.findViewById(overlayView.getId());
				if(view != overlayView) {
					previewContainer.removeView(overlayView);
				}
				previewContainer.addView(overlayView);		// overlay used as guideLine.
			}
		} catch (Exception e) {
			recognizeActivityListener.callback(null, -1979019264);
			if(MIDReaderProfile.getInstance().DEBUGABLE) e.printStackTrace();
			else CommonUtils.log("e","error 2.5");
		}

		// A touch down anywhere on the preview container requests focus at that point without
		// taking a picture; returning true consumes every touch event on the container.
		previewContainer.setOnTouchListener(new View.OnTouchListener() {

			private boolean isCaptureButton(View v){
				return v == captureButton;
			}


			@Override
			public boolean onTouch(View v, MotionEvent e) {
				final int evt = e.getAction();
				switch (evt & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if(!isCaptureButton(v)) {
							CommonUtils.log("d", "button event - request areafocus and take picture");
							cameraInterface.requestAreaAutoFocus(activity, (int)e.getX(),(int) e.getY(), false);
						}
						break;
				}
				return true;
			}
		});

	}

}
