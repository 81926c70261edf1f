package com.quariro.mobile.camera.module;

/**
 * Shared state of the running camera: its state (MLCameraHandler.STATE_*), whether the last
 * auto focus succeeded and whether the user stopped the camera.
 */
public class CameraStatus {
    public static int cameraState = 0;
    public static boolean isFocusSuccess = false;
    public static boolean cameraStoppedByUser = false;

    private CameraStatus() {}
}
