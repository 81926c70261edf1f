package com.quariro.mobile.camera.module;

/** The orientation the camera screen is fixed to (CameraConstants.DEFAULT_CAMERA_MODE until set). */
public class CameraOrientationMode {
    private static CameraOrientationMode instance;
    private CameraConstants.MLCameraMode orientationFixedMode = CameraConstants.DEFAULT_CAMERA_MODE;

    public static synchronized CameraOrientationMode getInstance() {
        if (instance == null) instance = new CameraOrientationMode();
        return instance;
    }

    public CameraConstants.MLCameraMode getOrientationFixedMode() {
        return orientationFixedMode;
    }

    public void setOrientationFixedMode(CameraConstants.MLCameraMode mode) {
        this.orientationFixedMode = mode;
    }
}
