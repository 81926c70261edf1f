package com.quariro.mobile.camera.module;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * The camera settings a manager applies when it opens the camera; each mode is checked against
 * what the camera supports before it is set.
 */
public class CameraProfile {
    public String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    public String scene = Camera.Parameters.SCENE_MODE_AUTO;
    public String antiBanding = Camera.Parameters.ANTIBANDING_AUTO;
    public String colorEffect = Camera.Parameters.EFFECT_NONE;
    public int previewFormat = ImageFormat.NV21;
    public int pictureFormat = ImageFormat.JPEG;
    public int pictureJpegQuality = 100;
    public int pictureJpegThumbnailMaxWidth = 320;
    public int previewFpsMin = 15000;
    public int previewFpsMax = 30000;
    public int previewMaxSize = CameraConstants.DEFAULT_PREVIEW_SIZE_MAX_WIDTH;
    public int pictureMaxSize = CameraConstants.DEFAULT_PICTURE_SIZE_MAX_WIDTH;
    public int pictureDesireResolution = CameraConstants.Resolution.PICTURE_ELEMENT;
    public int pictureMaxResolution = CameraConstants.Resolution.PICTURE_MAX_ELEMENT;
    public int pictureMinResolution = CameraConstants.Resolution.PICTURE_MIN_ELEMENT;
    public int previewRotation = 0;
    public int zoom = 0;
    public List<Point> pictureResolutionList;
}
