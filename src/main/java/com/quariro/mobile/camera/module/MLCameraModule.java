package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * The camera module that a screen drives and that the camera managers and MLCameraHandler call
 * back: requests (prepare*, request*, take*), the handler's responses (response*) and the camera's
 * life-cycle events (on*).
 */
public interface MLCameraModule {
    Camera.Size getPreviewPictureSize();
    CameraProfile getCameraProfile();
    List<Point> getPictureResolutionList();
    Point getPictureSize();
    Point getPreviewResolution();
    Point getPreviewSize();
    View getPreview();
    View getPreviewTexture();
    int getMaxZoom();
    int getPreviewFormat();
    int getZoom();
    void changeCameraSide();
    void changePictureResolution(Point resolution);
    void initCamera();
    void notifyPreviewChanged(int orientation, int degree);
    void onCameraError();
    void onCameraError(String errorMessage);
    void onCameraOpened();
    void onPause();
    void onReleaseCamera();
    void onResume();
    void onStartCameraFailed();
    void onStartCameraPreview();
    void onStopCameraPreview();
    void prepareAreaAutoFocus(Activity activity, int x, int y);
    void prepareAutoFocus();
    void prepareOneShotTakePreviewPicture();
    void prepareTakePicture(int boundOffset);
    void prepareTakePictureImmediately();
    void prepareTakePreviewPicture();
    void releaseCamera();
    void requestAreaAutoFocus(Activity activity, int x, int y, boolean isShutterClicked);
    void requestAutoFocus(boolean isShutterClicked);
    void requestAutoFocusCancel();
    void requestMovedAutoFocus();
    void responseAutoFocus(Message msg);
    void responseMovedAutoFocus(Message msg);
    void responseOneShotPreviewPicture(Message msg);
    void responsePreviewPicture(Message msg);
    void responseSensorSideChange(CameraConstants.SensorSide side);
    void responseShake();
    void responseTakePicture(Message msg);
    void responseTakePictureComplete();
    void responseTakePictureFailed();
    void responseTakePreviewPictureRecog(Message msg);
    void setCameraOrientation(CameraConstants.MLCameraMode orientation);
    void setDebugable(boolean debugable);
    void setFlashMode(String flashMode);
    void setMovedAutoFocusFlashEnabled(boolean flashEnabled);
    void setPictureDesireResolution(int resolution);
    void setPictureMaxResolution(int resolution);
    void setPictureMinResolution(int resolution);
    void setPictureSizeMaxWidth(int maxWidth);
    void setPreviewSizeMaxWidth(int maxWidth);
    void setToastMessage(boolean isShown);
    void setUseHighQualityCamera(boolean enable);
    void setUseZoomInit(boolean z);
    void setZoom(int zoom);
    void startCameraPreview();
    void stopCameraPreview();
    void takeOneShotPreviewPicture();
    void takePicture();
    void takePictureImmediately();
    void takePreviewPictureRecog();
}
