/*
 * Drives one device camera through the legacy android.hardware.Camera API for a scanning screen.
 * getPreview or getPreviewTexture creates the preview view and registers a surface listener. When
 * that surface becomes available, the listener opens the camera by cameraId and calls
 * startCameraPreview. startCameraPreview configures every parameter in one pass and then starts
 * frames on the stored SurfaceHolder or SurfaceTexture. Configuration picks the preview size from
 * the real display metrics, derives the picture size from that preview size, and applies modes,
 * zoom and rotation. The rotation and display metrics are also published to the MIDReaderProfile
 * singleton. Focus, frame and capture requests forward Handler/message pairs into CameraCallBack
 * objects, and errors and lifecycle events go back through MLCameraModule.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CameraManager extends CameraManagerAccessor {

    private static final String logTag = "CameraManager";

    /**
     * Read only by getDeviceOrientation. This class never assigns it, so it stays 0 unless code
     * writes the public field.
     */
    public int mDeviceOrientation;

    /**
     * Null until a surface callback or changeCameraSide opens it, and set back to null by
     * releaseCamera. Most methods check for null and return -1, null or false; those that don't
     * assume an open camera.
     */
    private Camera camera = null;
    /**
     * Replaced on each getPreview or getPreviewTexture call. Its runtime type decides whether
     * startCameraPreview attaches surfaceHolder or surfaceTexture, and setFocusAreaFromData
     * divides by its size.
     */
    private View previewView = null;

    /**
     * Set only in configureCameraParameters, so getPictureSize needs a preview start first.
     */
    private Point pictureSize;
    /**
     * Chosen preview resolution, set by setPreviewSizeParams. It also serves as the desired size
     * for the picture-size search.
     */
    private Point previewSize;

    /**
     * Holds the requested modes, size limits and fps range. configureCameraParameters reads it on
     * every preview start, the setters write it, and setPreviewSizeParams clamps its fps fields in
     * place, so clamps carry over to later starts.
     */
    public CameraProfile mCameraProfile;
    private Activity activity;
    private MLCameraModule cameraModule;

    // 자동 초점 요청 중 / 자동 초점 취소됨
    private final int stateFocusing = 1;
    private final int stateIdle = 2;
    /**
     * Starts at 0, which matches neither state constant. Focus requests flip it to stateFocusing,
     * and a request made while it is stateFocusing cancels instead of starting a new focus.
     */
    private int cameraState;
    private int pictureSizeMaxWidth = 2048; // 4:3 (2048 x 1536)
    /**
     * Passed to the preview-size search on each configuration; changes apply at the next
     * startCameraPreview.
     */
    private int previewSizeMaxWidth = 2048;
    /**
     * Index of the first camera with the wanted facing, or -1 when none exists. -1 is handed to
     * Camera.open and getCameraInfo unchanged.
     */
    private int cameraId = -1;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int openRetryCount = 0;

    private SurfaceHolderCallBack surfaceHolderCallBack;
    /**
     * Written under the CameraManager monitor by the surface callback and read by the synchronized
     * startCameraPreview, so both sides see the same holder.
     */
    private SurfaceHolder surfaceHolder;
    private CameraSurfaceTextureListener surfaceTextureListener;
    private SurfaceTexture surfaceTexture;

    /**
     * Null means no listener is registered. setPreviewCallback registers it and restartPreview
     * unregisters it and resets it to null.
     */
    SensorEventListener sensorEventListener;
    private SensorManager sensorManager;
    private final Sensor accelerometerSensor;
    /**
     * Holds the default magnetic-field sensor. It feeds the same listener as the accelerometer.
     */
    private final Sensor orientationSensor;

    /**
     * Resolves cameraId from the facing right away but does not open the camera; opening waits for
     * the preview surface. getDefaultSensor returns null on devices without that sensor type.
     */
    @SuppressLint("NewApi")
    public CameraManager(Activity activity, MLCameraModule cameraModule, int cameraFacing) {
        this.activity = activity;
        this.cameraModule = cameraModule;
        this.cameraFacing = cameraFacing;
        mCameraProfile = new CameraProfile();
        cameraId = findCameraId(this.cameraFacing);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.cameraFacing = cameraFacing;
    }

    /**
     * Caps a zoom index at the camera's getMaxZoom, e.g. max 30 and value 45 give 30. There is no
     * lower bound, and it needs an open camera.
     */
    private int clampZoom(int value) {

        int threshold = camera.getParameters().getMaxZoom();

        if (value > threshold) {
            CommonUtils.log("e", "max zoom is " + threshold);
            value = threshold;
        }

        return value;
    }


    /**
     * Stores every supported picture size in the profile before choosing, so
     * getPictureResolutionList is filled even when the high-quality flag short-circuits to the
     * largest size. Otherwise the choice is delegated, with the preview size as the desired width
     * and height.
     */
    private Point pickPictureSize(Camera.Parameters parameters,
                                  int desireWidth,
                                  int desireHeight,
                                  int desireResolution,
                                  int pictureMinResolution,
                                  int pictureMaxResolution) {

        List<Camera.Size> sizesList = parameters.getSupportedPictureSizes();
        mCameraProfile.pictureResolutionList = CameraUtilities.convertCameraSizeToPoint(sizesList);

        if (CameraConstants.USE_HIGH_QUALITY_CAMERA) {
            return CameraUtilities.getMaximumPictureSize(mCameraProfile.pictureResolutionList);
        }

        return CameraUtilities.determineBestPictureSize(mCameraProfile.pictureResolutionList
                , cameraModule
                , desireWidth
                , desireHeight
                , desireResolution
                , pictureMinResolution
                , pictureMaxResolution
        );
    }

    /**
     * Expects displayX to be the longer display side. bLandscape says which way the screen was
     * actually oriented when the metrics were read.
     */
    private Point pickPreviewSize(Camera.Parameters parameters, int displayX, int displayY, boolean bLandscape) {

        List<Camera.Size> sizesList = parameters.getSupportedPreviewSizes();

        List<Point> previewSizes = CameraUtilities.convertCameraSizeToPoint(sizesList);

        return CameraUtilities.determineBestPreviewSize(
                previewSizes
                , previewSizeMaxWidth
                , cameraModule
                , displayX
                , displayY
                , bLandscape);

    }

    /**
     * Camera display rotation: the screen rotation in degrees combined with the sensor mounting
     * angle. Back camera with sensor at 90 and ROTATION_0 gives (90-0+360)%360=90. Back camera
     * with ROTATION_270 gives (90-270+360)%360=180. Front camera at 270 with ROTATION_90 gives
     * (270+90)%360=0, then (360-0)%360=0.
     */
    private int computeDisplayOrientation() {

        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        CommonUtils.log("e", "getRotation() : " + rotation);

        // A rotation value outside the four constants leaves degrees at 0.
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

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            // Adding 360 keeps the value non-negative before the modulo, because Java's % keeps
            // the sign of the dividend: 90-270=-180 becomes 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        CommonUtils.log("e", "setDisplayOrientation() : " + result);
        return result;
    }

    /**
     * Reads the info of every camera and returns the index of the first one whose facing matches.
     * It returns -1 when no camera matches or the device reports zero cameras.
     */
    private int findCameraId(int facing) {

        int cameraId = -1;
        int maximumCount = 0;

        maximumCount = Camera.getNumberOfCameras();

        Camera.CameraInfo[] info = new Camera.CameraInfo[maximumCount];
        for (int i = 0; i < maximumCount; i++) {
            info[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }

        for (int i = 0; i < maximumCount; i++) {
            // The cameraId == -1 test keeps the first match rather than the last when several
            // cameras share a facing.
            if (cameraId == -1 && info[i].facing == facing) {
                cameraId = i;
            }
        }

        return cameraId;
    }

    /**
     * Maps a requested mode onto the device's list. It returns the request when supported, the
     * first supported entry when not (e.g. request "torch" with list [off, on] gives "off"), and
     * null when the list is null or empty. Callers skip applying on null.
     */
    private String chooseSupportedMode(List<String> supportedModes, String desiredMode, String modeName) {

        if (supportedModes == null) {
            CommonUtils.log("d", modeName + " list null");
            return null;
        }

        if (supportedModes.contains(desiredMode)) {
            CommonUtils.log("d", " mode : " + desiredMode);
            return desiredMode;
        }

        CommonUtils.log("d", modeName + " mode not supported : " + desiredMode);
        return supportedModes.size() > 0 ? supportedModes.get(0) : null;
    }

    /**
     * Returns null when no camera is open. setZoom calls it only after isPreviewing has already
     * confirmed a camera.
     */
    private Camera.Parameters getCameraParameters() {
        if (camera != null) {
            return camera.getParameters();
        }

        return null;
    }

    /**
     * Same rotation formula as computeDisplayOrientation, without logging, and with an explicit
     * default that leaves degrees at 0.
     */
    private int computeOrientationAngle() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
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
            default:
                break;
        }

        int orientationAngle = 0;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientationAngle = (info.orientation + degrees) % 360;
            orientationAngle = (360 - orientationAngle) % 360; // compensate the mirror
        } else {
            orientationAngle = (info.orientation - degrees + 360) % 360;
        }

        return orientationAngle;
    }

    /**
     * Records the orientation mode in the CameraOrientationMode singleton and chooses
     * profile.previewRotation; the camera itself is not touched. For most devices, portrait maps
     * ROTATION_0/270 to 90 and ROTATION_90/180 to 270, and landscape is 0. A few device models
     * matched by Build.MODEL get fixed values regardless of display rotation, and modes outside
     * these three leave previewRotation unchanged.
     */
    @Override
    void setCameraMode(CameraConstants.MLCameraMode mode) {

        CameraOrientationMode.getInstance().setOrientationFixedMode(mode);
        CameraProfile cameraProfile = getProfile();

        if (mode == CameraConstants.MLCameraMode.PORTRAIT_FIXED_MODE) {
            // Build.MODEL is lowercased before each equals, so the model match ignores case.
            if (Build.MODEL.toLowerCase().equals("nexus 5x")) {
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraProfile.previewRotation = 90;
                } else {
                    cameraProfile.previewRotation = 270;
                    CommonUtils.log("i", "mleader rotated 270");
                }
            } else if (Build.MODEL.toLowerCase().equals("mi a1") ||
                    Build.MODEL.toLowerCase().equals("nexus 6")) {
                cameraProfile.previewRotation = 90;
            } else {
                WindowManager winService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = winService.getDefaultDisplay();
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_270:
                        cameraProfile.previewRotation = 90; // portrait
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_180:
                        cameraProfile.previewRotation = 270; // portrait
                        break;
                    default:
                        break;
                }
            }

        } else if (mode == CameraConstants.MLCameraMode.LANDSCAPE_FIXED_MODE) {
            if (Build.MODEL.toLowerCase().equals("nexus 5x")) {
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraProfile.previewRotation = 0; // landscape
                } else {
                    CommonUtils.log("i", "mleader rotated 180 2");
                    cameraProfile.previewRotation = 180; // landscape
                }
            } else {
                cameraProfile.previewRotation = 0; // landscape
            }
        } else if (mode == CameraConstants.MLCameraMode.NOT_FIXED_MODE) {
            if (Build.MODEL.toLowerCase().equals("nexus 5x") ||
                    Build.MODEL.toLowerCase().equals("nexus 6")) {
                cameraProfile.previewRotation = 180; // landscape
                CommonUtils.log("i", "mleader rotated 180 3");
            } else {
                cameraProfile.previewRotation = 0;
            }
        }
    }

    /**
     * 플래쉬 모드를 변경한다.
     *
     * @param modeName 플래쉬 모드 이름
     */
    @Override
    void setFlashMode(String modeName) {
        // The profile is updated first, so with no camera open the mode is still applied at the
        // next configureCameraParameters.
        getProfile().flashMode = modeName;

        if (camera != null) {
            try {
                // An unsupported mode falls back to the device's first flash mode. A failure in
                // reading or applying parameters is reported through onCameraError rather than
                // thrown.
                String correctedMode = chooseSupportedMode(camera.getParameters().getSupportedFlashModes(), mCameraProfile.flashMode, "flashMode");
                if (!TextUtils.isEmpty(correctedMode)) {
                    Camera.Parameters parameters = camera.getParameters();

                    parameters.setFlashMode(correctedMode);
                    camera.setParameters(parameters);
                }
            } catch (Exception ex) {
                cameraModule.onCameraError("Failed to set flash mode");
            }
        }
    }

    @Override
    void setFocusMode(String modeName) {
        // Unlike setFlashMode, modeName goes straight into the parameters without
        // chooseSupportedMode and outside any try/catch.
        getProfile().focusMode = modeName;

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(modeName);
            camera.setParameters(parameters);
        }
    }

    /**
     * 포커스 에어리어에 대한 정보를 설정한다.
     */
    private void applyFocusAreas(Camera camera, List<Camera.Area> focusArea, boolean enableFocusModeMacro) {
        Camera.Parameters parameters = camera.getParameters();

        // Areas are set only when the device reports support (a count above 0). Metering reuses
        // the same list, so exposure follows the focus point.
        int maxFocusAreas = parameters.getMaxNumFocusAreas();
        int maxMeteringAreas = parameters.getMaxNumMeteringAreas();

        CommonUtils.log("d", "Camera support area - maxNumFocusAreas " + maxFocusAreas + " / maxNumMeteringAreas : " + maxMeteringAreas);

        if (maxFocusAreas > 0) {
            parameters.setFocusAreas(focusArea);
        }
        if (maxMeteringAreas > 0) {
            parameters.setMeteringAreas(focusArea);
        }


        // Macro is considered only when areas were given and both area counts are at least 1.
        // Every other case ends in FOCUS_MODE_AUTO, and macro also falls back to auto when the
        // device doesn't list it.
        boolean isFocusMacro = (focusArea == null || maxFocusAreas < 1 || maxMeteringAreas < 1) ? false : enableFocusModeMacro;

        if (isFocusMacro) {
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                CommonUtils.log("d", "focus mode macro");
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                CommonUtils.log("d", "focus mode auto");
            }
        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            CommonUtils.log("d", "focus mode auto");
        }

        // Areas and focus mode go to the driver in a single setParameters call.
        camera.setParameters(parameters);
    }

    /**
     * Converts a touch in view pixels into the camera area space -1000..1000 with
     * x*2000/width-1000, then builds a square of ±focusRange around it. Example: width 1080, x=540
     * gives 540*2000/1080-1000=0, so focusRange 100 gives left -100 and right 100. It needs a
     * laid-out previewView with non-zero size, and the divisions are integer.
     */
    private void setFocusAreaFromData(AreaFocusData focusData) {

        int previewWidth = previewView.getWidth();
        int previewHeight = previewView.getHeight();
        int eventX = focusData.posX;
        int eventY = focusData.posY;

        int focusSize = focusData.focusRange;
        CameraOrientationMode.getInstance().getOrientationFixedMode();

        boolean enableFocusModeMacro = focusData.enableFocusModeMacro;

        // A negative coordinate means "no point": areas are cleared by passing null and the mode
        // is forced to auto.
        if ((eventX >= 0) && (eventY >= 0)) {

            // 터치 좌표를 카메라 영역 좌표(-1000 ~ 1000)로 변환
            Rect touchRect = new Rect(
                    (eventX * 2000 / previewWidth) - 1000 - focusSize,
                    (eventY * 2000 / previewHeight) - 1000 - focusSize,
                    (eventX * 2000 / previewWidth) - 1000 + focusSize,
                    (eventY * 2000 / previewHeight) - 1000 + focusSize);

            // 값 Checking

            if (touchRect.left < -1000) {
                // Each edge is clamped on its own. Example: x=10 in a 1080 view gives
                // 10*2000/1080=18, 18-1000=-982, so left is -1082, clamped to -1000, while right
                // stays -882.
                touchRect.left = -1000;
            }
            if (touchRect.left > 1000) {
                touchRect.left = 1000;
            }

            if (touchRect.right < -1000) {
                touchRect.right = -1000;
            }
            if (touchRect.right > 1000) {
                touchRect.right = 1000;
            }

            if (touchRect.top < -1000) {
                touchRect.top = -1000;
            }
            if (touchRect.top > 1000) {
                touchRect.top = 1000;
            }

            if (touchRect.bottom < -1000) {
                touchRect.bottom = -1000;
            }
            if (touchRect.bottom > 1000) {
                touchRect.bottom = 1000;
            }

            // 값 조정 [Preview 터치 Gap 보정]

            if (touchRect.left == touchRect.right) {

                // A touch beyond the view's edge clamps both edges to the same bound, giving zero
                // width. Moving the inner edge by focusRange restores a width of focusRange, e.g.
                // both at 1000 with range 100 gives left 900.
                if (touchRect.left == 1000) {
                    touchRect.left -= focusData.focusRange;
                } else if (touchRect.left == -1000) {
                    touchRect.right += focusData.focusRange;
                }
            }

            // Same zero-height repair as the horizontal case, applied to top and bottom.
            if (touchRect.top == touchRect.bottom) {

                if (touchRect.top == 1000) {
                    touchRect.top -= focusData.focusRange;
                } else if (touchRect.top == -1000) {
                    touchRect.bottom += focusData.focusRange;
                }
            }
            CommonUtils.log("d", "focus Rect Center point (" + touchRect.centerX() + " ," + touchRect.centerY() + ")");

            // * Area Focus Data

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // A single area whose weight of 1000 is the largest Camera.Area accepts.
            focusAreas.add(new Camera.Area(touchRect, 1000));
            applyFocusAreas(camera, focusAreas, enableFocusModeMacro);
        } else {
            // A null list lets the driver choose its own focus and metering areas.
            applyFocusAreas(camera, null, enableFocusModeMacro);
        }
    }


    @Override
    int getCameraId() {


        // -1 when no camera with the requested facing was found.
        return cameraId;
    }

    private void applyParameters(Camera.Parameters params) {

        // Applies parameters without catching errors; a driver rejection propagates to the caller.
        camera.setParameters(params);
    }

    /**
     * false lets the preview view run its own onDraw.
     */
    private void setPreviewWillNotDraw(boolean willNotDraw) {
        if (previewView != null) {
            previewView.setWillNotDraw(willNotDraw);
        }
    }

    /**
     * 필수 카메라 설정에 대한 구성을 한다.
     * 설정 : Preview/ Picture Size + Mode + ZoomIn
     */
    private void configureCameraParameters() {
        // Builds every setting on one Parameters object and applies it once near the end. Steps
        // are ordered: preview size, then picture size (which needs previewSize), then modes, zoom
        // and rotation.
        Camera.Parameters parameters = null;

        // When parameters cannot be read, the error is reported and the method returns before
        // previewSize or pictureSize are touched. startCameraPreview still goes on to attach the
        // surface.
        try {
            parameters = camera.getParameters();
        } catch (Exception ex) {
            CommonUtils.log("e", "mleader getParameters failed (empty parameters))");
            cameraModule.onCameraError("Camera GetParameters failed (empty parameters))");
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full physical display size, without subtracting system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        boolean bLandscape = true;
        int displayX = metrics.widthPixels;
        int displayY = metrics.heightPixels;
        // Normalises so displayX is the long side. Example: 1080x2340 becomes displayX 2340,
        // displayY 1080, bLandscape false.
        if (displayX < displayY) {
            bLandscape = false;
            int displayTemp = displayX;
            displayX = displayY;
            displayY = displayTemp;
        }

        CommonUtils.log("e", "display x = " + metrics.widthPixels + " // y = " + metrics.heightPixels);

        // Publishes the raw metrics to the shared profile singleton for other components that read
        // it.
        MIDReaderProfile.getInstance().DISPLAY_SIZE = metrics;

        // 1. 프리뷰 설정
        setPreviewSizeParams(parameters, displayX, displayY, bLandscape);

        // 2. 이미지 사이즈 [Preview 해상도에 대한 기준 Params 전달]
        int pictureDesireWidth = previewSize.x;
        // The picture search is steered by the preview resolution just chosen, so the captured
        // image can keep the preview's shape.
        int pictureDesireHeight = previewSize.y;

        setPictureSizeParams(parameters
                , pictureDesireWidth
                , pictureDesireHeight
                , mCameraProfile.pictureDesireResolution
                , mCameraProfile.pictureMinResolution
                , mCameraProfile.pictureMaxResolution
        );

        CommonUtils.log("e", "[Preview Resolution] Best width = " + previewSize.x + " // height = " + previewSize.y);
        CommonUtils.log("e", "[Picture Resolution] Best width = " + pictureSize.x + "// height = " + pictureSize.y);

        // 3. Camera Mode 설정
        String correctedMode = chooseSupportedMode(parameters.getSupportedFocusModes(), mCameraProfile.focusMode, "focusMode");
        // Each mode below goes through chooseSupportedMode and is skipped when that returns null
        // or empty.
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setFocusMode(correctedMode);

        correctedMode = chooseSupportedMode(parameters.getSupportedFlashModes(), mCameraProfile.flashMode, "flashMode");
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setFlashMode(correctedMode);

        correctedMode = chooseSupportedMode(parameters.getSupportedWhiteBalance(), mCameraProfile.whiteBalance, "whiteBalance");
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setWhiteBalance(correctedMode);

        correctedMode = chooseSupportedMode(parameters.getSupportedAntibanding(), mCameraProfile.antiBanding, "antiBanding");
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setAntibanding(correctedMode);

        correctedMode = chooseSupportedMode(parameters.getSupportedSceneModes(), mCameraProfile.scene, "scene");
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setSceneMode(correctedMode);

        // 4. Zoom 설정
        if (CameraConstants.USE_ZOOM_INIT && parameters.isZoomSupported()) {
            // Initial zoom is applied only when the init flag is on and the device supports zoom.
            parameters.setZoom(checkZoomValue(parameters));
        }

        // One angle is computed and stored in the singleton, and it drives both the JPEG rotation
        // and the display orientation, so preview and saved image agree.
        MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE = computeDisplayOrientation();
        CommonUtils.log("e", "mleader diaplayOrientation = " + MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);

        // For one device model, a 90-degree result becomes 0 unless the user chose portrait. This
        // runs before setRotation and setDisplayOrientation, so both use the adjusted value.
        if (Build.MODEL.toLowerCase().equals("pixel 2 xl")) {
            if (MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE == 90) {
                // Pixel 2 XL 에서 사용자 설정이 portrait 가 아닌 경우 회전하지 않는다.
                if (!MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
                    MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE = 0;
                }
            }
        }

        correctedMode = chooseSupportedMode(parameters.getSupportedColorEffects(), mCameraProfile.colorEffect, "colorEffect");
        if (!TextUtils.isEmpty(correctedMode))
            parameters.setColorEffect(correctedMode);

        // setRotation sets how the captured JPEG is rotated relative to the sensor.
        parameters.setRotation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);

        applyParameters(parameters);


        // Display orientation is set after the parameters, using the same stored angle.
        camera.setDisplayOrientation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);
    }

    /**
     * Chooses and sets the picture size. The profile's picture format and JPEG quality are set
     * only when the device lists that format; otherwise both are left at the driver's values.
     */
    private void setPictureSizeParams(
            Camera.Parameters parameters
            , int previewWidth
            , int previewHeight
            , int desireResolution
            , int pictureMinResolution
            , int pictureMaxResolution) {

        pictureSize = pickPictureSize(parameters
                , previewWidth
                , previewHeight
                , desireResolution
                , pictureMinResolution
                , pictureMaxResolution
        );
        parameters.setPictureSize(pictureSize.x, pictureSize.y);

        boolean isSupportedFormat = false;
        // Supported formats come from a fresh getParameters call rather than from the object being
        // built; both describe the same device capabilities.
        List<Integer> supportedPictureFormats = camera.getParameters().getSupportedPictureFormats();

        for (int i = 0; i < supportedPictureFormats.size(); i++) {
            if (supportedPictureFormats.get(i) == mCameraProfile.pictureFormat) {
                isSupportedFormat = true;
                break;
            }
        }

        if (isSupportedFormat) {
            parameters.setPictureFormat(mCameraProfile.pictureFormat);

            parameters.setJpegQuality(mCameraProfile.pictureJpegQuality);
        } else {
            CommonUtils.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
        }
    }

    /**
     * Sets the preview size, pushes its aspect ratio to a CameraPreview view, and fits the
     * profile's fps range into the device's first listed range.
     */
    private void setPreviewSizeParams(Camera.Parameters parameters
            , int displayX
            , int displayY
            , boolean bLandscape) {

        previewSize = pickPreviewSize(parameters
                , displayX
                , displayY
                , bLandscape);
        parameters.setPreviewSize(previewSize.x, previewSize.y);

        if (CameraConstants.MAINTAIN_PREVIEW_ASPECT_RATIO && previewView != null) {

            // Example: 1920x1080 gives 1.777… as the ratio. A CameraPreviewTexture view is not
            // resized.
            double aspectRatio = previewSize.x / (double) previewSize.y;

            if (previewView instanceof CameraPreview) {
                ((CameraPreview) previewView).setAspectRatio(aspectRatio);
            }
        }

        if (camera.getParameters().getSupportedPreviewFormats().contains(mCameraProfile.previewFormat)) {
            parameters.setPreviewFormat(mCameraProfile.previewFormat);
        } else {
            CommonUtils.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
        }


        // Values are frames per second times 1000, as the Camera API uses; the logs divide by
        // 1000.
        List<int[]> supportedPreviewFpsRange = camera.getParameters().getSupportedPreviewFpsRange();
        int[] supportedPreviewFps = new int[]{1, 1};

        if (supportedPreviewFpsRange != null) {
            if (supportedPreviewFpsRange.size() > 0) {
                // Only the first supported range is used. Example: range [15000, 30000] with
                // profile min 10000 and max 60000 gives 15000..30000, and those values stay in the
                // profile.
                supportedPreviewFps = supportedPreviewFpsRange.get(0);
            }

            if (supportedPreviewFps != null) {
                int minframe = supportedPreviewFps[0];
                int maxframe = supportedPreviewFps[1];
                if (mCameraProfile.previewFpsMin < minframe) {
                    mCameraProfile.previewFpsMin = minframe;

                    CommonUtils.log("e", "camera min frame is " + mCameraProfile.previewFpsMin / 1000 + " FPS");
                }

                if (mCameraProfile.previewFpsMax > maxframe) {
                    mCameraProfile.previewFpsMax = maxframe;
                    CommonUtils.log("e", "camera max frame is " + mCameraProfile.previewFpsMax / 1000 + " FPS");
                }

                Camera.Parameters params = parameters;
                params.setPreviewFpsRange(mCameraProfile.previewFpsMin, mCameraProfile.previewFpsMax);
                CommonUtils.log("d", "camera frame is min : " + mCameraProfile.previewFpsMin + " / max : " + mCameraProfile.previewFpsMax);
            }
        }
    }

    /**
     * synchronized with the surface callbacks, so the surface fields it reads are the ones they
     * stored. Order: configure, attach the surface matching the view type, start frames, then
     * notify the module. An IOException only reports an error, while any other exception also
     * calls onStartCameraFailed.
     */
    synchronized void startCameraPreview() {

        CommonUtils.log("v", "mleader startCameraPreview");
        if (camera == null) {
            CommonUtils.log("d", "mCamera is null, not ready 1");
            return;
        }

        // Before API 14, a running preview is stopped first so that parameters can be changed.
        if (!CameraAPILevelHelper.isSupportAPI14()) {
            camera.stopPreview();
        }
        configureCameraParameters();
        setupCallback();
        try {
            if (previewView instanceof CameraPreview) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
            cameraModule.onStartCameraPreview();
        } catch (IOException ioe) {
            CommonUtils.log("d", "Can't start camera preview due to IOException");
            cameraModule.onCameraError("Can't start camera preview due to IOException");
        } catch (Exception e) {
            cameraModule.onCameraError("Can't start camera preview");
            cameraModule.onStartCameraFailed();
        }
    }

    /**
     * Safe with no camera. Failures are only logged and onStopCameraPreview is skipped.
     */
    synchronized void stopCameraPreview() {

        CommonUtils.log("v", "mleader stopCameraPreview");
        if (camera == null) {
            CommonUtils.log("d", "mCamera is null, not ready or already release");
            return;
        }
        try {
            // Stop preview
            camera.stopPreview();
            cameraModule.onStopCameraPreview();
        } catch (Exception e) {
            CommonUtils.log("d", "Exception during stopping camera preview");
            e.printStackTrace();
        }
    }

    @Override
    CameraProfile getProfile() {
        return mCameraProfile;
    }

    /**
     * Returns -1 with no camera, so setZoom's max check rejects every non-negative value in that
     * case.
     */
    @Override
    int getMaxZoom() {
        if (camera != null) {
            return camera.getParameters().getMaxZoom();
        } else {
            CommonUtils.log("e", "mCamera is null");
        }
        return -1;
    }

    /**
     * Stops, releases (which notifies onReleaseCamera), flips the facing and opens the new camera
     * directly, without waiting for a surface callback. startCameraPreview then reuses the surface
     * already stored. If no camera of the new facing exists, -1 goes to Camera.open, the failure
     * is reported and camera stays null.
     */
    @Override
    public void changeCameraSide() {

        this.stopCameraPreview();
        this.releaseCamera();

        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        cameraId = findCameraId(cameraFacing);
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            CommonUtils.log("e", "Can't open camera with id " + cameraId);
            e.printStackTrace();
            cameraModule.onCameraError("Can't open camera with id " + cameraId);
            return;
        }
        startCameraPreview();
    }

    /**
     * Needs an open camera, and the point should come from getPictureResolutionList. The
     * pictureSize field is not updated, so getPictureSize keeps returning the size chosen at
     * configuration.
     */
    @Override
    public void changePictureResolution(Point point) {

        Camera.Parameters parameters = camera.getParameters();
        CommonUtils.log("e", "[Picture Resolution Changed] width = " + point.x + "// height = " + point.y);
        parameters.setPictureSize(point.x, point.y);
        camera.setParameters(parameters);
    }

    /**
     * Looks the method up by reflection at runtime. On any failure it calls restartPreview, which
     * unregisters the sensor listener, and reports an error.
     */
    protected void setDisplayOrientation(Camera camera, int angle) {
        Method downPolymorphic;
        try {
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (downPolymorphic != null) {
                downPolymorphic.invoke(camera, new Object[]{angle});
            }
        } catch (Exception e1) {
            CommonUtils.log("e", "setDisplayOrientation failed");
            restartPreview();
            cameraModule.onCameraError("Can't open camera with id " + cameraId);
        }
    }

    /**
     * Rotation is changed with frames stopped and then restarted. Failures inside
     * setDisplayOrientation are caught there, so this catch sees only stop and start errors.
     */
    @Override
    public void changePreviewOrientation(int angle) {

        try {
            if (camera != null) {
                camera.stopPreview();
                setDisplayOrientation(camera, angle);
                camera.startPreview();
            }
        } catch (Exception e) {
            CommonUtils.log("e", "error " + e.getMessage());
            restartPreview();
            cameraModule.onCameraError("Can't open camera with id " + cameraId);
        }
    }

    @Override
    Point getPictureSize() {
        // Returns a copy so callers cannot change the stored size. Needs configureCameraParameters
        // to have run.
        return new Point(pictureSize.x, pictureSize.y);
    }

    @Override
    Point getPreviewSize() {
        // Returns the view's on-screen size in pixels, not the camera's preview resolution;
        // getPreviewResolution gives that.
        return new Point(previewView.getWidth(), previewView.getHeight());
    }

    @Override
    boolean isSmoothZoomSupported() {
        if (camera != null) {

            Camera.Parameters parameters = camera.getParameters();
            return parameters.isSmoothZoomSupported();
        }

        return false;
    }

    @Override
    int getCurrentZoom() {

        if (camera != null) {
            return camera.getParameters().getZoom();
        }
        return -1;
    }

    @Override
    public int getDeviceOrientation() {
        return mDeviceOrientation;
    }

    /**
     * Reads the mode from the driver rather than the profile, so it reflects any fallback
     * chooseSupportedMode made.
     */
    @Override
    public String getFlashMode() {
        if (camera == null) {
            return null;
        }

        Camera.Parameters parameters = camera.getParameters();

        return parameters.getFlashMode();
    }

    @Override
    public int getJpegQuality() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getJpegQuality();
        } else {
            return -1;
        }
    }

    @Override
    public List<Point> getPictureResolutionList() {
        // Filled by pickPictureSize; before the first configuration it holds whatever
        // CameraProfile starts with.
        return mCameraProfile.pictureResolutionList;
    }

    @Override
    public View getPreview() {
        // Every call builds a new view and listener and replaces previewView. The camera opens
        // later, in surfaceCreated.
        previewView = new CameraPreview(this.activity, cameraModule);
        surfaceHolderCallBack = new SurfaceHolderCallBack();
        ((CameraPreview) previewView).getHolder().addCallback(surfaceHolderCallBack);
        return previewView;
    }

    @Override
    public int getPreviewFormat() {
        // Needs an open camera.
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getPreviewFormat();
    }

    /**
     * Returns the sensor mounting angle from CameraInfo, or 0 when getCameraInfo throws, for
     * example for cameraId -1.
     */
    @Override
    public int getPreviewOrientation() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            return cameraInfo.orientation;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    @Override
    public Camera.Size getPreviewPictureSize() {
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getPreviewSize();
    }

    @Override
    public Point getPreviewResolution() {
        // Non-null only with an open camera, and then it needs previewSize to have been chosen.
        if (camera != null) {
            return new Point(previewSize.x, previewSize.y);
        } else {
            return null;
        }
    }

    @Override
    public View getPreviewTexture() {

        // The camera opens in onSurfaceTextureAvailable, not here.
        previewView = new CameraPreviewTexture(this.activity);
        surfaceTextureListener = new CameraSurfaceTextureListener();
        ((CameraPreviewTexture) previewView).setSurfaceTextureListener(surfaceTextureListener);
        return previewView;
    }

    @Override
    boolean isPreviewing() {

        // Returns the open camera's zoom-support flag, false with no camera. setZoom uses it to
        // choose between writing the raw "zoom" parameter and resetting the profile zoom.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.isZoomSupported();
        }

        return false;
    }

    /**
     * 센서 콜백을 등록한다.
     *
     * @param handler 센서 이벤트를 받을 Handler
     * @param message 전달할 메시지 코드
     */
    @Override
    void setPreviewCallback(Handler handler, int message) {
        // One listener receives both sensors at game rate. A second call while it is registered is
        // ignored, so the first handler and message stay in effect until restartPreview clears it.
        if (sensorManager != null && sensorEventListener == null) {
            sensorEventListener = new CameraCallBack.CameraSensorCallback(handler, message);
            sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorEventListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            CommonUtils.log("d", "already register sensor callback !!");
        }
    }

    @Override
    public boolean isInitCamera() {
        // True only between a successful open and releaseCamera.
        return camera != null;
    }

    /**
     * Works as a toggle. If a focus is in flight (stateFocusing), the call cancels it, marks idle
     * and returns -1; otherwise it starts one, marks focusing and returns 0. Pending messages with
     * that code are removed first so a stale result is not delivered. A null handler starts a
     * focus with no callback, leaves cameraState as is and returns -1.
     */
    @Override
    int requestAutoFocus(Handler handler, int message) {
        if (camera == null) {
            CommonUtils.log("d", "mCamera is null");
            return -1;
        }

        try {
            if (handler != null) {
                handler.removeMessages(message);

                if (cameraState == stateFocusing) {
                    camera.cancelAutoFocus();
                    cameraState = stateIdle;
                    return -1;
                }

                camera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(handler, message));

                cameraState = stateFocusing;
                return 0;
            } else {
                camera.autoFocus(null);
                return -1;
            }
        } catch (Exception e) {
            CommonUtils.log("w", "autofocus failed");
            return -1;
        }
    }

    @Override
    void cancelAutoFocus() {

        CommonUtils.log("d", "requestCancelAutoFocus()");

        try {

            if (camera != null)
                camera.cancelAutoFocus();

        } catch (Exception e) {

            CommonUtils.log("w", "cancel autofocus failed");
            cameraModule.onCameraError("Cancal autoFocus Faliled.");
        }
    }

    @Override
    void requestPreviewFrame(Handler handler, int message) {
        // Asks for a single frame. Any exception, including one from having no open camera, is
        // only logged.
        try {
            if (handler != null) {
                camera.setOneShotPreviewCallback(new CameraCallBack.CameraPreviewCallback(handler, message));
            } else {
                camera.setOneShotPreviewCallback(null);
            }
        } catch (Exception e) {
            CommonUtils.log("w", "requestPreviewFrame failed");
        }
    }

    @Override
    void requestPreviewFrameWithBuffer(Handler handler, int message) {
        // setPreviewCallback delivers every frame until cleared with null, not just one.
        try {
            if (handler != null) {
                camera.setPreviewCallback(new CameraCallBack.CameraPreviewCallback(handler, message));
            } else {
                camera.setPreviewCallback(null);
            }
        } catch (Exception e) {
            CommonUtils.log("w", "requestPreviewFrame failed");
        }
    }

    /**
     * Same toggle and return codes as requestAutoFocus. When area focus is supported, the areas
     * are set first, so even a call that only cancels updates them. Without area support, this
     * falls back to plain autofocus.
     */
    @Override
    int requestFocusArea(Handler handler, int message, AreaFocusData focusData) {

        if (camera == null) {
            CommonUtils.log("d", "mCamera is null");
            return -1;
        }

        try {
            if (handler != null) {
                if (!CameraAPILevelHelper.isSupportAreaFocus()) {
                    return requestAutoFocus(handler, message);
                } else {
                    setFocusAreaFromData(focusData);
                    if (cameraState == stateFocusing) {
                        camera.cancelAutoFocus();

                        cameraState = stateIdle;
                        return -1;
                    }

                    camera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(handler, message));

                    cameraState = stateFocusing;
                    return 0;
                }

            } else {
                camera.autoFocus(null);
                return -1;
            }
        } catch (Exception e) {
            CommonUtils.log("w", "autofocus failed");
            return -1;
        }
    }

    /**
     * Shutter and JPEG callbacks share the handler and message, and no raw callback is set. The
     * Camera API stops preview after a capture, so startPreview must run again before the next
     * frames. A null handler still captures, outside the try, and returns -1.
     */
    @Override
    int takePicture(Handler handler, int message) {
        if (camera == null) {

            CommonUtils.log("e", "mCamera is null");
            return -1;
        }

        if (handler != null) {
            CommonUtils.log("d", "requestTakePicture");

            try {
                camera.takePicture(
                        new CameraCallBack.CameraShutterCallback(handler, message)
                        , null
                        , (new CameraCallBack.CameraPictureCallback(handler, message))
                );
                return 0;
            } catch (RuntimeException e) {
                CommonUtils.log("d", "Runtime Exception. takePicture failed.");

                cameraModule.onCameraError("Runtime Exception. takePicture failed.");
                return -1;
            }

        } else {
            camera.takePicture(null, null, null);
            return -1;
        }
    }

    /**
     * Nulling camera after release keeps every null check in the class accurate. onReleaseCamera
     * fires even when no camera was open.
     */
    @Override
    public synchronized void releaseCamera() {

        try {
            if (camera != null) {
                CommonUtils.log("i", "mleader Release Camera");
                camera.release();
                camera = null;
            }

            if(this.cameraModule != null) {
                cameraModule.onReleaseCamera();
            }

        } catch (Exception e) {
            CommonUtils.log("d", "Exception during stopping camera preview");
            e.printStackTrace();
        }
    }

    @Override
    void setSmoothZoom(int zoom) {

        // The profile keeps the requested value while the camera gets the clamped one, e.g.
        // request 50 with max 30 stores 50 and zooms to 30.
        getProfile().zoom = zoom;

        if (camera != null) {
            zoom = clampZoom(zoom);
            camera.startSmoothZoom(zoom);

            camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
                @Override
                public void onZoomChange(int i, boolean b, Camera camera) {
                }
            });
        }
    }

    @Override
    public void setCameraState(int cameraState) {

        // Lets outside code, such as a focus callback, return the focus state to idle so the next
        // request starts rather than cancels.
        this.cameraState = cameraState;
    }

    @Override
    public void setJpegQuality(int quality) {

        // Applies to the open camera only; profile.pictureJpegQuality is not changed, so the next
        // configuration reapplies the profile value when the format is supported.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setJpegQuality(quality);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void setPictureDesireResolution(int desireResolution) {

        // Takes effect at the next startCameraPreview, through pickPictureSize.
        mCameraProfile.pictureDesireResolution = desireResolution;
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
    public void setPictureSizeMaxWidth(int pictureSizeMaxWidth) {

        this.pictureSizeMaxWidth = pictureSizeMaxWidth;
    }

    @Override
    public void setPreviewSizeMaxWidth(int previewSizeMaxWidth) {

        this.previewSizeMaxWidth = previewSizeMaxWidth;
    }

    /**
     * @param value 확대/축소 정도
     */
    @Override
    public void setZoom(int value) {

        // Values above the max are ignored, and with no camera every value is, since the max is
        // then -1. Smooth zoom is preferred; otherwise the raw "zoom" parameter is written.
        // Example: max 40, value 10, no smooth zoom but zoom supported writes "zoom"=10.
        if (getMaxZoom() < value) {
            return;
        }
        if (isSmoothZoomSupported()) {
            setSmoothZoom(value);
            return;
        }
        if (isPreviewing()) {
            Camera.Parameters parameters = getCameraParameters();
            parameters.set("zoom", value);
            applyParameters(parameters);
            CommonUtils.log("e", "not support smooth zoom !!");
        } else {
            // Without zoom support the profile zoom is reset to 0.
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

    @Override
    void restartPreview() {
        // Only unregisters the sensor listener and resets the field, so setPreviewCallback can
        // register again; preview state is not changed.
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
            sensorEventListener = null;
        }
    }

    private void setupCallback() {}

    /**
     * SurfaceView path: camera opening is tied to surface creation. Neither surfaceChanged nor
     * surfaceDestroyed stops or releases the camera; that happens only through stopCameraPreview
     * and releaseCamera.
     */
    private class SurfaceHolderCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Written under the same monitor as the synchronized startCameraPreview.
            synchronized (CameraManager.this) {
                surfaceHolder = holder;
            }

            // If the open fails, sensors are unregistered, an error is reported and camera stays
            // null, so later calls take their null paths.
            try {
                // Open the Camera in preview mode
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                CommonUtils.log("e", "Can't open camera with id " + cameraId + " cnt = " + openRetryCount);
                restartPreview();
                cameraModule.onCameraError("Can't open camera with id " + cameraId);
                return;
            }

            cameraModule.onCameraOpened();

            if (previewView != null) {
                previewView.setWillNotDraw(false);
            }
            setPreviewWillNotDraw(false);
            startCameraPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * 포커스 조정 대한 정보를 담고있는 Class
     */
    public static class AreaFocusData {
        /**
         * Point X
         */
        public int posX;
        /**
         * Point Y
         */
        public int posY;

        /**
         * Half the side of the focus square in camera area units, e.g. 100 gives a 200-wide
         * square. It is also the shift used when clamping collapses an edge pair.
         */
        public int focusRange;
        /**
         * Display 정보
         */
        public Point point;

        /**
         * Focus Mode - MACRO
         */
        public boolean enableFocusModeMacro;

        /**
         * Leaves posX and posY at 0. Both are non-negative, so a focus area is built at the view's
         * top-left corner rather than cleared.
         */
        public AreaFocusData() {
        }

        /**
         * @param posX                 터치 X 좌표
         * @param posY                 터치 Y 좌표
         * @param focusRange           포커스 범위
         * @param point                Display 해상도
         * @param enableFocusModeMacro Focus Mode Macro 참조
         */
        public AreaFocusData(
                int posX,
                int posY,
                int focusRange,
                boolean flipOrientationPortrait,
                Point point,
                boolean enableFocusModeMacro) {

            this.posX = posX;
            this.posY = posY;
            this.focusRange = focusRange;
            this.point = point;
            this.enableFocusModeMacro = enableFocusModeMacro;
        }
    }

    /**
     * TextureView path: it opens the camera, starts preview and triggers an initial autofocus once
     * the texture exists.
     */
    private class CameraSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            synchronized (CameraManager.this) {
                surfaceTexture = surface;
            }
            try {
                camera = Camera.open(cameraId);
                startCameraPreview();

                // If a focus was already marked in flight, the first action is a cancel instead of
                // a new focus.
                if (cameraState == stateFocusing) {
                    camera.cancelAutoFocus();

                    cameraState = stateIdle;
                    return;
                }

                // Starts the initial focus with a callback that gets no handler and message 0.
                camera.autoFocus(new CameraCallBack.CameraAutoFocusCallback(null, 0));
                cameraState = stateFocusing;
            } catch (Exception e) {
                // Open failures and any other exception from this block are reported. Unlike the
                // SurfaceHolder path, the sensor listener is not unregistered.
                CommonUtils.log("e", "Can't open camera with id " + cameraId);
                e.printStackTrace();
                cameraModule.onCameraError("Can't open camera with id " + cameraId);
                return;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {

            // The stored texture is released 300 ms later on a Handler bound to the current
            // thread's Looper. Returning true tells TextureView that nothing will render to this
            // texture anymore. The camera is neither stopped nor released here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceTexture.release();
                }
            }, 300);

            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
