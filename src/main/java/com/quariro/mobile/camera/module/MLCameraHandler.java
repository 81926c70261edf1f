package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Drives one camera for a camera module: it opens the manager for the back camera, forwards the
 * module's requests to it, and hands the manager's replies (focus, preview frames, pictures) back
 * to the module's response* methods on the main thread. mCameraState is STATE_*.
 */
public class MLCameraHandler extends Handler {
    public static final int STATE_PREVIEW = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_FOCUSED = 2;
    public static final int STATE_CAPTURING = 3;

    public static int mCameraState = STATE_PREVIEW;

    static final int MSG_AUTO_FOCUS = 0x101;
    static final int MSG_MOVED_AUTO_FOCUS = 0x102;
    static final int MSG_PREVIEW_PICTURE = 0x103;
    static final int MSG_ONE_SHOT_PREVIEW_PICTURE = 0x104;
    static final int MSG_TAKE_PICTURE = 0x105;
    static final int MSG_PREVIEW_PICTURE_RECOG = 0x106;

    protected final Activity activity;
    protected MLCameraModule cameraModule;
    protected final int serverMode;
    private final CameraManagerAccessor manager;

    public MLCameraHandler(Activity activity, MLCameraModule cameraModule) {
        this(activity, cameraModule, 0);
    }

    public MLCameraHandler(Activity activity, MLCameraModule cameraModule, int serverMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraModule = cameraModule;
        this.serverMode = serverMode;
        this.manager = CameraManagerAccessor.newInstance(activity, cameraModule, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void handleMessage(Message msg) {
        MLCameraModule module = cameraModule;
        if (module == null) return;
        switch (msg.what) {
            case MSG_AUTO_FOCUS:
                CameraStatus.isFocusSuccess = Boolean.TRUE.equals(msg.obj);
                mCameraState = STATE_FOCUSED;
                module.responseAutoFocus(msg);
                break;
            case MSG_MOVED_AUTO_FOCUS:
                CameraStatus.isFocusSuccess = Boolean.TRUE.equals(msg.obj);
                module.responseMovedAutoFocus(msg);
                break;
            case MSG_PREVIEW_PICTURE:
                module.responsePreviewPicture(msg);
                break;
            case MSG_ONE_SHOT_PREVIEW_PICTURE:
                module.responseOneShotPreviewPicture(msg);
                break;
            case MSG_PREVIEW_PICTURE_RECOG:
                module.responseTakePreviewPictureRecog(msg);
                break;
            case MSG_TAKE_PICTURE:
                mCameraState = STATE_PREVIEW;
                if (msg.obj == null) module.responseTakePictureFailed();
                else {
                    module.responseTakePicture(msg);
                    module.responseTakePictureComplete();
                }
                break;
        }
    }

    /** Stops delivering replies: pending ones are dropped and later ones reach no module. */
    public void unregisterCallbackHandler() {
        removeCallbacksAndMessages(null);
        cameraModule = null;
    }

    public void startCameraPreview() {
        CameraStatus.cameraStoppedByUser = false;
        mCameraState = STATE_PREVIEW;
        manager.startPreview();
    }

    public void stopCameraPreview() {
        manager.stopPreview();
    }

    public void onResume() {
        if (!CameraStatus.cameraStoppedByUser) manager.startPreview();
    }

    public void onPause() {
        manager.stopPreview();
    }

    public void releaseCamera() {
        removeCallbacksAndMessages(null);
        manager.releaseCamera();
    }

    public void requestAutoFocus(boolean isShutterClicked) {
        mCameraState = STATE_FOCUSING;
        manager.requestAutoFocus(this, MSG_AUTO_FOCUS);
    }

    public void requestAreaAutoFocus(Activity activity, int x, int y, boolean isShutterClicked) {
        CameraManager.AreaFocusData area = new CameraManager.AreaFocusData();
        area.posX = x;
        area.posY = y;
        area.point = new Point(x, y);
        mCameraState = STATE_FOCUSING;
        manager.requestFocusArea(this, MSG_AUTO_FOCUS, area);
    }

    public void requestAutoFocusCancel() {
        manager.cancelAutoFocus();
        mCameraState = STATE_PREVIEW;
    }

    public void requestMovedAutoFocus() {
        manager.requestAutoFocus(this, MSG_MOVED_AUTO_FOCUS);
    }

    public void takePicture() {
        mCameraState = STATE_CAPTURING;
        manager.takePicture(this, MSG_TAKE_PICTURE);
    }

    public void takePictureImmediately() {
        takePicture();
    }

    public void takeOneShotPreviewPicture() {
        manager.requestPreviewFrame(this, MSG_ONE_SHOT_PREVIEW_PICTURE);
    }

    public void takePreviewPictureRecog() {
        manager.requestPreviewFrameWithBuffer(this, MSG_PREVIEW_PICTURE_RECOG);
    }

    public void changeCameraSide() { manager.changeCameraSide(); }

    public void changePictureResolution(Point resolution) { manager.changePictureResolution(resolution); }

    public void changePreviewOrientation(int orientation) { manager.changePreviewOrientation(orientation); }

    public void setCameraOrientation(CameraConstants.MLCameraMode orientation) {
        CameraOrientationMode.getInstance().setOrientationFixedMode(orientation);
        manager.setCameraMode(orientation);
    }

    public void setFlashMode(String flashMode) { manager.setFlashMode(flashMode); }

    public void setZoom(int zoom) { manager.setZoom(zoom); }

    public void setPictureDesireResolution(int resolution) { manager.setPictureDesireResolution(resolution); }

    public void setPictureMaxResolution(int resolution) { manager.setPictureMaxResolution(resolution); }

    public void setPictureMinResolution(int resolution) { manager.setPictureMinResolution(resolution); }

    public void setPictureSizeMaxWith(int maxWidth) { manager.setPictureSizeMaxWidth(maxWidth); }

    public void setPreviewSizeMaxWidth(int maxWidth) { manager.setPreviewSizeMaxWidth(maxWidth); }

    public void setDebugable(boolean debugable) { CameraConstants.DEBUGABLE = debugable; }

    public void setToastMessage(boolean isShown) { CameraConstants.SHOW_TOAST_MESSGE = isShown; }

    public void setUseHighQualityCamera(boolean enable) { CameraConstants.USE_HIGH_QUALITY_CAMERA = enable; }

    public void setUseZoomInit(boolean useZoomInit) { CameraConstants.USE_ZOOM_INIT = useZoomInit; }

    public void setMovedAutoFocusFlashEnabled(boolean enabled) { CameraConstants.USE_MOVED_AUTO_FOCUS_FLASH = enabled; }

    public CameraProfile getCameraProfile() { return manager.getProfile(); }

    public int getMaxZoom() { return manager.getCameraId(); }

    public int getZoom() { return manager.getCurrentZoom(); }

    public List<Point> getPictureResolutionList() { return manager.getPictureResolutionList(); }

    public Point getPictureSize() { return manager.getPictureSize(); }

    public Point getPreviewSize() { return manager.getPreviewSize(); }

    public Point getPreviewResolution() { return manager.getPreviewResolution(); }

    public Camera.Size getPreviewPictureSize() { return manager.getPreviewPictureSize(); }

    public int getPreviewFormat() { return manager.getPreviewFormat(); }

    public int getPreviewOrientation() { return manager.getPreviewOrientation(); }

    public View getPreview() { return manager.getPreview(); }

    public View getPreviewTexture() { return manager.getPreviewTexture(); }
}
