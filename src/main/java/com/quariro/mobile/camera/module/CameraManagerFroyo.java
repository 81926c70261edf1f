/*
 * Drives a legacy android.hardware.Camera behind the CameraManagerAccessor interface, using the
 * settings held in a CameraProfile. getPreview builds the CameraPreview view and attaches
 * SurfaceHolderCallBack. When the surface is created, that callback opens the camera, and
 * startCameraPreview then sizes the preview and picture, applies the modes and zoom, and starts
 * preview on the stored holder. When the surface is destroyed, the callback stops preview and
 * releases the camera. Focus, capture, preview-frame and sensor events go back to the caller
 * through CameraCallBack wrappers posting to a Handler. Most methods check for a null camera
 * before use, and the preview start, preview stop and release paths synchronize on this instance.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quariro.mobile.util.CommonUtils;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraManagerFroyo extends CameraManagerAccessor {

    private static final String LOG_TAG = "ML_CAMERA";  // for log

    /**
     * Holds the desired settings: the setters write to it, and configureParameters reads from it
     * on every preview start.
     */
    public CameraProfile mCameraProfile;

    private Activity activity;

    private Camera camera;
    public int mDeviceOrientation = 0;
    /**
     * Set by getPreview; stays null until then, and configurePreviewSize casts it to CameraPreview
     * to push the aspect ratio.
     */
    private View preview;
    private SensorManager sensorManager;
    /**
     * Null means no sensor listener is registered; setPreviewCallback registers one only while
     * this is null, and restartPreview unregisters it and clears it again.
     */
    SensorEventListener sensorListener;
    /**
     * getDefaultSensor returns null when the device has no such sensor, so this and magneticSensor
     * may be null.
     */
    private final Sensor accelerometer;
    private final Sensor magneticSensor;
    private SurfaceHolderCallBack surfaceCallback;

    /**
     * Both sizes are written only during configureParameters, so getPictureSize and
     * getPreviewResolution depend on a preview having been started first.
     */
    private Point previewSize;
    private Point pictureSize;

    /**
     * Overwritten from the profile before each size selection; maxPreviewWidth is passed as the
     * width cap to determineBestPreviewSize.
     */
    private int maxPictureWidth = 2048;
    private int maxPreviewWidth = 2048;

    /**
     * Published by surfaceCreated and consumed by setPreviewDisplay in startCameraPreview.
     */
    private SurfaceHolder surfaceHolder;

    private MLCameraModule cameraModule;

    /**
     * cameraSide is a Camera.CameraInfo facing value (0 back, 1 front); cameraId stays -1 when no
     * camera matches or API 9 is unavailable, in which case Camera.open() without an id is used.
     */
    private int cameraSide = 0;
    private int cameraId = -1;

    /**
     * The camera is only looked up here, not opened; opening waits for the preview surface. The
     * sensors are fetched but not registered until setPreviewCallback.
     */
    public CameraManagerFroyo(Activity activity, MLCameraModule cameraModule, int cameraSide) {
        this.activity = activity;
        this.cameraModule = cameraModule;

        if (CameraAPILevelHelper.isSupportAPI9()) {
            this.cameraSide = cameraSide;
            cameraId = findCameraId(this.cameraSide);
        }

        mCameraProfile = new CameraProfile();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Caps only the upper bound. For example, with a max zoom of 30, a request of 45 becomes 30,
     * while a negative value passes through unchanged.
     */
    private int clampZoom(int zoom) {
        Camera.Parameters parameters = camera.getParameters();
        int maxZoom = parameters.getMaxZoom();
        if (zoom > maxZoom) {
            CommonUtils.log("e", "max zoom is " + maxZoom);
            zoom = maxZoom;
        }

        return zoom;
    }

    /**
     * Stores the supported list in the profile, which getPictureResolutionList returns. It then
     * takes either the largest size or the best fit within the resolution bounds.
     * configureParameters passes the preview size, not the screen size, as the display dimensions.
     */
    private Point pickPictureSize(Camera.Parameters parameters, final int displayWidth, final int displayHeight, final int desireResolution,
                                  final int lowerMinResolution, final int upperMaxResolution) {
        Point pictureSize;
        List<Point> supportedSizeList = CameraUtilities.convertCameraSizeToPoint(parameters.getSupportedPictureSizes());
        mCameraProfile.pictureResolutionList = supportedSizeList;

        if (CameraConstants.USE_HIGH_QUALITY_CAMERA) {
            pictureSize = CameraUtilities.getMaximumPictureSize(supportedSizeList);
        } else {
            pictureSize = CameraUtilities.determineBestPictureSize(supportedSizeList, cameraModule, displayWidth, displayHeight, desireResolution, lowerMinResolution, upperMaxResolution);
        }

        return pictureSize;
    }

    private Point pickPreviewSize(Camera.Parameters parameters, int displayWidth, int displayHeight, boolean stackPreview) {
        Point previewSize;
        List<Point> supportedSizeList = CameraUtilities.convertCameraSizeToPoint(parameters.getSupportedPreviewSizes());

        previewSize = CameraUtilities.determineBestPreviewSize(supportedSizeList, maxPreviewWidth, cameraModule, displayWidth, displayHeight, stackPreview);

        return previewSize;
    }

    /**
     * Combines the sensor mount angle with the screen rotation. For sensor 90 and ROTATION_0,
     * (90-0+360)%360 gives 90; for sensor 0 and ROTATION_270, the +360 keeps it non-negative and
     * gives 90.
     */
    private void applyDisplayOrientation() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        if (CameraAPILevelHelper.isSupportAPI9()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            int degrees = 0;
            String ret = "getRotation() : " + rotation;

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
            int result = (cameraInfo.orientation - degrees + 360) % 360;
            ret = "<<< (" + cameraInfo.orientation + " - " + degrees + " + 360) %360";
            ret = "setDisplayOrientation() : " + result;

            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Returns the first index whose facing matches, because the foundId == -1 test stops later
     * matches from replacing it. It returns -1 when there are no cameras or no match.
     */
    private int findCameraId(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        int foundId = -1;

        Camera.CameraInfo[] cameraList = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i ++) {
            cameraList[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraList[i]);
        }

        for (int i = 0; i < numberOfCameras; i ++) {
            if (foundId == -1 && cameraList[i].facing == facing) {
                foundId = i;
            }
        }

        return foundId;
    }

    /**
     * Returns null for a null list, which callers skip through TextUtils.isEmpty. It returns the
     * target when supported, and otherwise the first supported entry. For example, a target of
     * "torch" against [off, auto] yields "off".
     */
    private String chooseMode(List<String> sourceList, String targetMode, String type) {
        if (sourceList == null) {
            CommonUtils.log("d", type + "list null");
            return null;
        }

        if (sourceList.contains(targetMode)) {
            CommonUtils.log("d", type + " mode : " + targetMode);
            return targetMode;
        } else {
            CommonUtils.log("d", type + " mode not supported : " + targetMode);
            return sourceList.get(0);
        }
    }

    /**
     * Returns null when no camera is open; setZoom only reaches this after isPreviewing confirmed
     * a camera exists.
     */
    private Camera.Parameters getCameraParameters() {
        Camera.Parameters parameters = null;
        if (camera != null)
            parameters = camera.getParameters();

        return parameters;
    }

    private int getOrientationLegacy() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        return 0;
    }

    private void applyParameters(Camera.Parameters params) {
        camera.setParameters(params);
    }

    private void setupCallback() {
    }

    /**
     * Does nothing before getPreview has created the view.
     */
    private void setPreviewWillNotDraw(boolean flag){
        if (preview != null)
            preview.setWillNotDraw(flag);
    }

    /**
     * Builds one Parameters object with sizes, modes and zoom, and commits it in a single
     * setParameters call at the end.
     */
    private void configureParameters() {

        Camera.Parameters parameters = camera.getParameters();

        boolean stackPreview;

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Normalizes to landscape so that screenWidth is always the longer side. For example, a
        // 1080x1920 portrait screen becomes 1920x1080 with stackPreview false, and 1920x1080 stays
        // as is with stackPreview true.
        if (screenWidth >= screenHeight) {
            stackPreview = true;

        } else {
            stackPreview = false;

            int tempWidth = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tempWidth;

        }


        // Must run before the next lines because it assigns the previewSize field they read.
        configurePreviewSize(parameters, screenWidth, screenHeight, stackPreview);

        int previewWidth = previewSize.x;
        int previewHeight = previewSize.y;

        // The picture target is the chosen preview size, so picture selection follows the
        // preview's dimensions.
        int targetPictureWidth = previewWidth;
        int targetPictureHeight = previewHeight;

        CameraProfile profile = mCameraProfile;
        configurePictureSize(parameters, targetPictureWidth, targetPictureHeight,
                profile.pictureDesireResolution, profile.pictureMinResolution, profile.pictureMaxResolution);

        String chosenFocusMode = chooseMode(parameters.getSupportedFocusModes(), this.mCameraProfile.focusMode, "focusMode");
        if (!TextUtils.isEmpty(chosenFocusMode))
            parameters.setFocusMode(chosenFocusMode);

        String chosenFlashMode = chooseMode(parameters.getSupportedFlashModes(), this.mCameraProfile.flashMode, "flashMode");
        if (!TextUtils.isEmpty(chosenFlashMode))
            parameters.setFlashMode(chosenFlashMode);

        String chosenWhiteBalance = chooseMode(parameters.getSupportedWhiteBalance(), this.mCameraProfile.whiteBalance, "whiteBalance");
        if (!TextUtils.isEmpty(chosenWhiteBalance))
            parameters.setWhiteBalance(chosenWhiteBalance);

        String chosenAntiBanding = chooseMode(parameters.getSupportedAntibanding(), this.mCameraProfile.antiBanding, "antiBanding");
        if (!TextUtils.isEmpty(chosenAntiBanding))
            parameters.setAntibanding(chosenAntiBanding);

        String chosenScene = chooseMode(parameters.getSupportedSceneModes(), this.mCameraProfile.scene, "scene");
        if (!TextUtils.isEmpty(chosenScene))
            parameters.setSceneMode(chosenScene);

        // Zoom is only written when the camera reports zoom support.
        if (parameters.isZoomSupported()) {
            int zoom = checkZoomValue(parameters);
            parameters.setZoom(zoom);
        }

        String chosenColorEffect = chooseMode(parameters.getSupportedColorEffects(), this.mCameraProfile.colorEffect, "colorEffect");
        if (!TextUtils.isEmpty(chosenColorEffect)) {
            parameters.setColorEffect(chosenColorEffect);
        }

        // All the choices above take effect together here; any mode that chooseMode returned null
        // for is left at the camera's current value.
        camera.setParameters(parameters);
        // Sets the rotation from the profile (90 for portrait-fixed mode, 0 otherwise). This
        // replaces the orientation that applyDisplayOrientation set earlier in startCameraPreview.
        camera.setDisplayOrientation(this.mCameraProfile.previewRotation);
    }

    /**
     * Picks and stores the picture size, then applies the profile's picture format only if the
     * camera lists it. For JPEG, it also picks a thumbnail size.
     */
    private void configurePictureSize(Camera.Parameters parameters, int titleSafeZoneWidth, int titleSafeZoneHeight,
                                      int pictureDesireResolution, int pictureMinResolution, int pictureMaxResolution) {
        this.setPictureSizeMaxWidth(mCameraProfile.pictureMaxSize);

        Point pictureSize = pickPictureSize(parameters, titleSafeZoneWidth, titleSafeZoneHeight, pictureDesireResolution, pictureMinResolution, pictureMaxResolution);
        this.pictureSize = pictureSize;

        parameters.setPictureSize(this.pictureSize.x, this.pictureSize.y);
        CommonUtils.log("d", "picture size w = " + this.pictureSize.x + " // h = " + this.pictureSize.y);

        // The format check reads fresh parameters from the camera rather than the object being
        // edited.
        List<Integer> supportedPictureFormat = camera.getParameters().getSupportedPictureFormats();

        if (supportedPictureFormat.contains(mCameraProfile.pictureFormat)) {
            parameters.setPictureFormat(mCameraProfile.pictureFormat);

            // jpeg thumbnail will be appeared
            if (mCameraProfile.pictureFormat == ImageFormat.JPEG) {
                List<Point> supportedJpegThumbnailSizeList = CameraUtilities.convertCameraSizeToPoint(camera.getParameters().getSupportedJpegThumbnailSizes());
                // The thumbnail is fitted against 1600x1200, with the width limited by the
                // profile's thumbnail maximum.
                Point thumbnailSize = CameraUtilities.determineBestThumbnailSize(supportedJpegThumbnailSizeList, mCameraProfile.pictureJpegThumbnailMaxWidth, cameraModule, 1600, 1200);
                parameters.setJpegThumbnailSize(thumbnailSize.x, thumbnailSize.y);

                CommonUtils.log("d", "jepg thumbnail size w = " + thumbnailSize.x + " // h = " + thumbnailSize.y);
            }

        } else {
            // When the format is unsupported, the camera keeps its current picture format and no
            // thumbnail size is set.
            CommonUtils.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
        }
    }

    /**
     * Chooses and writes the preview size, informs the view of its ratio, and applies the
     * profile's preview format only when supported.
     */
    private void configurePreviewSize(Camera.Parameters parameters, int titleSafeZoneWidth, int titleSafeZoneHeight, boolean stackPreview) {
        this.setPreviewSizeMaxWidth(mCameraProfile.previewMaxSize);
        this.previewSize = pickPreviewSize(parameters, titleSafeZoneWidth, titleSafeZoneHeight, stackPreview);

        parameters.setPreviewSize(this.previewSize.x, this.previewSize.y);

        CommonUtils.log("d", "preview size w = " + this.previewSize.x + " // h = " + this.previewSize.y);

        if (CameraConstants.MAINTAIN_PREVIEW_ASPECT_RATIO) {
            // For example, 1920x1080 gives a ratio of about 1.78, and setAspectRatio makes the
            // view measure itself again.
            double previewRatio = previewSize.x / (double) previewSize.y;

            if (preview != null) {
                ((CameraPreview) preview).setAspectRatio(previewRatio);
            }
        }


        List<Integer> supportedPreviewFormat = camera.getParameters().getSupportedPreviewFormats();
        if (supportedPreviewFormat.contains(mCameraProfile.previewFormat)) {
            parameters.setPreviewFormat(mCameraProfile.previewFormat);
        } else {
            CommonUtils.log("e", "not support preview image format, check plz getSupportedPreviewFormats()");
        }
    }

    /**
     * Preview is stopped before reconfiguring because the legacy API needs preview stopped before
     * the preview size changes. The sequence is orientation, parameters, then the surface and
     * start.
     */
    synchronized void startCameraPreview() {
        if (this.camera == null) {
            CommonUtils.log("d", "mCamera is null, not ready");
            return;
        }

        this.camera.stopPreview();

        applyDisplayOrientation();

        configureParameters();
        setupCallback();

        try {
            // Uses the holder stored by surfaceCreated. An IOException here skips
            // onStartCameraPreview and reports onCameraError instead.
            this.camera.setPreviewDisplay(surfaceHolder);

            this.camera.startPreview();

            cameraModule.onStartCameraPreview();

        } catch (IOException e) {
            CommonUtils.log("e", "Can't start camera preview due to IOException");
            e.printStackTrace();
            cameraModule.onCameraError();
        }
    }

    /**
     * Any exception from stopPreview is logged and swallowed; onStopCameraPreview fires only when
     * stopPreview returns normally.
     */
    synchronized void stopCameraPreview() {
        if (this.camera == null) {
            CommonUtils.log("d", "mCamera is null, not ready or already release");
            return;
        }

        try {
            this.camera.stopPreview();

            cameraModule.onStopCameraPreview();

        } catch (Exception e) {
            CommonUtils.log("e", "Exception during stopping camera preview");
        }
    }

    @Override
    int getCameraId() {
        return cameraId;
    }

    @Override
    CameraProfile getProfile() {
        return mCameraProfile;
    }

    /**
     * Returns -1 without a camera, which makes setZoom ignore any non-negative request.
     */
    @Override
    int getMaxZoom() {
        int maxZoom = -1;

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            maxZoom = parameters.getMaxZoom();
        } else {
            CommonUtils.log("e", "mCamera is null");
        }

        return maxZoom;
    }

    /**
     * Toggles between facing 0 and 1, and releases the old camera before opening the other one. If
     * opening fails, camera stays null and the error is reported. On success, preview restarts on
     * the existing surface holder.
     */
    @Override
    public void changeCameraSide() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        if (CameraAPILevelHelper.isSupportAPI9()) {
            stopCameraPreview();
            releaseCamera();

            cameraSide = (cameraSide == 0) ? 1 : 0;
            cameraId = findCameraId(cameraSide);

            try {
                camera = Camera.open(cameraId);

            } catch (Exception e) {
                CommonUtils.log("e", "Can't open camera with id " + cameraId);
                e.printStackTrace();
                cameraModule.onCameraError();

                return;
            }

            startCameraPreview();
        }
    }

    /**
     * Changes only the camera's picture size; the pictureSize field keeps its previous value, so
     * getPictureSize still reports the configured size.
     */
    @Override
    public void changePictureResolution(Point dispSize) {
        Camera.Parameters param = camera.getParameters();
        CommonUtils.log("e", "[Picture Resolution Changed] width = " + dispSize.x + "// height = " + dispSize.y);

        // 해상도 변경
        param.setPictureSize(dispSize.x, dispSize.y);

        // 파라미터 적용
        camera.setParameters(param);
    }

    /**
     * The profile's previewRotation is not updated, so the next startCameraPreview applies the
     * profile value again.
     */
    @Override
    public void changePreviewOrientation(int degree) {
        if (camera != null) {
            CommonUtils.log("d", "degrees : " + degree);
            camera.stopPreview();
            camera.setDisplayOrientation(degree);
            camera.startPreview();
        }
    }

    /**
     * Returns a copy so callers cannot alter the stored size.
     */
    @Override
    Point getPictureSize() {
        return new Point(pictureSize.x, pictureSize.y);
    }

    /**
     * Reports the view's laid-out size, not the camera's preview resolution, which
     * getPreviewResolution gives instead.
     */
    @Override
    Point getPreviewSize() {
        return new Point(preview.getWidth(), preview.getHeight());
    }

    @Override
    boolean isSmoothZoomSupported() {
        boolean zoomSupport = false;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            zoomSupport = parameters.isSmoothZoomSupported();
        }

        return zoomSupport;
    }

    /**
     * Returns -1 when no camera is open.
     */
    @Override
    int getCurrentZoom() {
        int zoomLevel = -1;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            zoomLevel = parameters.getZoom();
        }
        return zoomLevel;
    }

    @Override
    public int getDeviceOrientation() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        return 0;
    }

    /**
     * Returns null when no camera is open; otherwise it reads the camera's current flash mode.
     */
    @Override
    public String getFlashMode() {
        if (camera == null)
            return null;
        else {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getFlashMode();
        }
    }

    @Override
    public int getJpegQuality() {
        return -1;
    }

    @Override
    public List<Point> getPictureResolutionList() {
        return mCameraProfile.pictureResolutionList;
    }

    /**
     * Each call makes a new view and callback and replaces the preview field; the camera opens
     * only once this surface is created.
     */
    @Override
    public View getPreview() {
        preview = new CameraPreview(activity, cameraModule);
        surfaceCallback = new SurfaceHolderCallBack();
        ((CameraPreview) preview).getHolder().addCallback(surfaceCallback);
        ((CameraPreview) preview).getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        return preview;
    }

    @Override
    public int getPreviewFormat() {
        return camera.getParameters().getPreviewFormat();
    }

    @Override
    public int getPreviewOrientation() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        return 0;
    }

    @Override
    public Camera.Size getPreviewPictureSize() {
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getPreviewSize();
    }

    /**
     * Returns null without a camera; otherwise it returns a copy of the size chosen at the last
     * preview start.
     */
    @Override
    public Point getPreviewResolution() {
        if (camera == null)
            return null;
        return new Point(this.previewSize.x, this.previewSize.y);
    }

    @Override
    public View getPreviewTexture() {
        CommonUtils.log("e", "This method is higher than API level 8.");
        return null;
    }

    /**
     * Returns the camera's zoom-supported flag when a camera is open, and false otherwise.
     */
    @Override
    boolean isPreviewing() {
        boolean previewing = false;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            previewing = parameters.isZoomSupported();
        }

        return previewing;
    }

    /**
     * Registers one listener for both the accelerometer and the magnetometer at game rate. Later
     * calls log and do nothing until restartPreview clears the listener.
     */
    @Override
    void setPreviewCallback(Handler handler, int message) {
        if (sensorListener == null) {
            sensorListener = new CameraCallBack.CameraSensorCallback(handler, message);

            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            CommonUtils.log("d", "already register sensor callback !!");

        }
    }

    @Override
    public boolean isInitCamera() {
        return camera != null;
    }

    /**
     * Returns 0 when a handler receives the result, and -1 when no camera is open or no handler is
     * given. Without a handler, focus still runs with a null callback.
     */
    @Override
    int requestAutoFocus(Handler handler, int message) {
        if (camera == null) {
            CommonUtils.log("e", "mCamera is null");
            return -1;
        }

        int result;

        if (handler != null) {
            result = 0;
            CameraCallBack.CameraAutoFocusCallback autoFocusCallback = new CameraCallBack.CameraAutoFocusCallback(handler, message);
            camera.autoFocus(autoFocusCallback);
        } else {
            result = -1;
            camera.autoFocus(null);
        }
        return result;
    }

    @Override
    void cancelAutoFocus() {
        if (camera != null)
            camera.cancelAutoFocus();
    }

    /**
     * The one-shot callback delivers a single frame and is then cleared, so each frame needs a new
     * request.
     */
    @Override
    void requestPreviewFrame(Handler handler, int message) {
        if (handler != null) {
            CameraCallBack.CameraPreviewCallback previewCallback = new CameraCallBack.CameraPreviewCallback(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        } else {
            camera.setOneShotPreviewCallback(null);
        }
    }

    /**
     * Installs a callback that fires on every preview frame until a call with a null handler
     * removes it.
     */
    @Override
    void requestPreviewFrameWithBuffer(Handler handler, int message) {
        if (handler != null) {
            CameraCallBack.CameraPreviewCallback previewCallback = new CameraCallBack.CameraPreviewCallback(handler, message);
            camera.setPreviewCallback(previewCallback);
        } else {
            camera.setPreviewCallback(null);
        }
    }

    /**
     * Delegates to requestAutoFocus with the same handler and message, so the return codes match
     * it.
     */
    @Override
    int requestFocusArea(Handler handler, int message, CameraManager.AreaFocusData areaFocusData) {
        if (camera == null) {
            CommonUtils.log("e", "mCamera is null");
            return -1;
        }

        int result;

        if (handler != null) {
            result = requestAutoFocus(handler, message);
        } else {
            result = -1;
            camera.autoFocus(null);
        }
        return result;
    }

    /**
     * The shutter and JPEG callbacks share one handler and message, and no raw callback is set.
     * Returns 0 when a handler is used and -1 otherwise.
     */
    @Override
    int takePicture(Handler handler, int message) {
        if (camera == null) {
            CommonUtils.log("e", "mCamera is null");
            return -1;
        }

        int result;

        if (handler != null) {
            result = 0;

            CameraCallBack.CameraShutterCallback shutterCallback;
            CameraCallBack.CameraPictureCallback pictureCallback;

            shutterCallback = new CameraCallBack.CameraShutterCallback(handler, message);
            pictureCallback = new CameraCallBack.CameraPictureCallback(handler, message);

            camera.takePicture(shutterCallback, null, pictureCallback);

        } else {
            result = -1;
            camera.takePicture(null, null, null);
        }
        return result;
    }

    /**
     * Records the mode in the CameraOrientationMode singleton and sets previewRotation; the
     * rotation is applied at the next startCameraPreview.
     */
    @Override
    void setCameraMode(CameraConstants.MLCameraMode mode) {
        CameraOrientationMode cameraOrientationMode = CameraOrientationMode.getInstance();

        cameraOrientationMode.setOrientationFixedMode(mode);

        CameraProfile cameraProfile = getProfile();
        if (mode == CameraConstants.MLCameraMode.PORTRAIT_FIXED_MODE) {
            cameraProfile.previewRotation = 90;
        } else if (mode == CameraConstants.MLCameraMode.LANDSCAPE_FIXED_MODE) {
            cameraProfile.previewRotation = 0;
        } else if (mode == CameraConstants.MLCameraMode.NOT_FIXED_MODE) {
            cameraProfile.previewRotation = 0;
        }
    }

    /**
     * The profile always keeps the requested mode. If a camera is open, chooseMode applies it, or
     * the first supported mode when the request is unsupported.
     */
    @Override
    void setFlashMode(String targetFlashMode) {
        this.getProfile().flashMode = targetFlashMode;

        if (camera != null) {
            List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();
            String chosenFlashMode;

            chosenFlashMode = chooseMode(supportedFlashModes, mCameraProfile.flashMode, "flashMode");

            if (!TextUtils.isEmpty(chosenFlashMode)) {
                Camera.Parameters parameters;
                parameters = this.camera.getParameters();
                parameters.setFlashMode(chosenFlashMode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Unlike setFlashMode, the value is applied without checking the supported focus modes.
     */
    @Override
    void setFocusMode(String focusModeString) {
        getProfile().focusMode = focusModeString;

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(focusModeString);
            camera.setParameters(parameters);
        }
    }

    /**
     * Clearing the field makes repeated calls do nothing, so onReleaseCamera fires once per opened
     * camera.
     */
    @Override
    public synchronized void releaseCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;

            cameraModule.onReleaseCamera();
        }
    }

    /**
     * The profile keeps the requested value, while the camera receives the clamped value. The zoom
     * listener is set after startSmoothZoom and ignores its events.
     */
    @Override
    void setSmoothZoom(int zoom) {
        this.getProfile().zoom = zoom;

        if (camera != null) {
            zoom = clampZoom(zoom);
            camera.startSmoothZoom(zoom);
            camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
                @Override
                public void onZoomChange(int zoomValue, boolean stopped, Camera cameraz) {

                }
            });
        }
    }

    @Override
    public void setCameraState(int state) {
    }

    @Override
    public void setJpegQuality(int quality) {
    }

    @Override
    public void setPictureDesireResolution(int pictureDesireResolution) {
        mCameraProfile.pictureDesireResolution = pictureDesireResolution;
    }

    @Override
    public void setPictureMaxResolution(int pictureMaxResolution) {
        mCameraProfile.pictureMaxResolution = pictureMaxResolution;
    }

    @Override
    public void setPictureMinResolution(int pictureMinResolution) {
        mCameraProfile.pictureMinResolution = pictureMinResolution;
    }

    @Override
    public void setPictureSizeMaxWidth(int width) {
        this.maxPictureWidth = width;
    }

    @Override
    public void setPreviewSizeMaxWidth(int width) {
        this.maxPreviewWidth = width;
    }

    /**
     * Requests above the maximum are ignored; for example, with max 30, zoom 40 returns early.
     * Otherwise it uses smooth zoom, then a direct parameter set, and when neither applies it
     * resets the profile zoom to 0.
     */
    @Override
    public void setZoom(int zoom) {
        int cameraMaxZoomLevel = getMaxZoom();
        if (cameraMaxZoomLevel < zoom)
            return;

        if (isSmoothZoomSupported()) {
            setSmoothZoom(zoom);
        } else if (isPreviewing()) {
            Camera.Parameters parameters = getCameraParameters();

            // Writes the raw "zoom" key instead of calling setZoom.
            parameters.set("zoom", zoom);
            applyParameters(parameters);
            CommonUtils.log("e", "not support smooth zoom !!");

        } else {
            getProfile().zoom = 0;
            CommonUtils.log("e", "not support zoom !!");
        }
    }

    @Override
    void startPreview() {
        startCameraPreview();
    }

    @Override
    void stopPreview() {
        stopCameraPreview();

    }

    /**
     * Only unregisters and clears the sensor listener so that setPreviewCallback can register a
     * new one; the camera preview itself is not touched.
     */
    @Override
    void restartPreview() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);

            sensorListener = null;
        }


    }

    /**
     * Ties the camera's lifetime to the preview surface: it opens when the surface is created and
     * is released when the surface is destroyed.
     */
    private class SurfaceHolderCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The lock is the same monitor startCameraPreview holds, so the holder is published before
            // that method reads it.
            synchronized (CameraManagerFroyo.this) {
                // surfaceHolder 객체 넘기기
                CameraManagerFroyo.this.surfaceHolder = surfaceHolder;
            }

            /****************************
             * 카메라 오픈
             **************************/
            try {
                // On API 9 and later, the camera is opened by the id found for cameraSide; earlier
                // versions open the default camera.
                if (CameraAPILevelHelper.isSupportAPI9())
                    camera = Camera.open(cameraId);
                else
                    camera = Camera.open();

                cameraModule.onCameraOpened();

            } catch (Exception e) {
                CommonUtils.log("e", "Can't open camera");
                e.printStackTrace();

                cameraModule.onCameraError();
                return;
            }

            // Lets the view draw before preview starts; this only happens after the camera opened
            // successfully.
            setPreviewWillNotDraw(false);

            // 프리뷰 시작
            startCameraPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Preview must stop before release, because releaseCamera sets the camera field to
            // null.
            stopCameraPreview();
            releaseCamera();
        }

        /**
         * Size changes do not trigger reconfiguration; sizes are chosen only when preview starts.
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }
    }

}
