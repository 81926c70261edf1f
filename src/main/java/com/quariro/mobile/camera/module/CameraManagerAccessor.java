package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 *
 *
 *  Android API 버전에 맞는 Camera Manager를 제공하기 위한 factory method를 가진
 *  abstract class이다.
 *
 *
 */
public abstract class CameraManagerAccessor {

    /**
     * API 21+ uses CameraManager2, Gingerbread or earlier uses CameraManagerFroyo, others use
     * CameraManager. If the CameraManager constructor throws, it falls back to CameraManagerFroyo.
     * cameraSize is passed as lensFacing to CameraManager2, where 0 means back.
     */
    public static CameraManagerAccessor newInstance(Activity activity, MLCameraModule cameraModule, int cameraSize) {
        CameraManagerAccessor manager = null;
        if (CameraAPILevelHelper.isSupportAPI21()) {
            manager = new CameraManager2(activity, cameraModule, cameraSize);
        } else if (CameraAPILevelHelper.isGingerbreadOrEarlier()) {
            manager = new CameraManagerFroyo(activity, cameraModule, cameraSize);
        } else {
            try {
                manager = new CameraManager(activity, cameraModule, cameraSize);
            } catch (Exception e) {
                CameraManagerFroyo cm = new CameraManagerFroyo(activity, cameraModule, cameraSize);
                manager = cm;

                e.printStackTrace();
            }
        }

        return manager;
    }

    /**
     * Returns the index of the zoom ratio closest to DEFAULT_ZOOM_RATIO, or -1 for an empty list.
     * Ties keep the earlier index because only a strictly smaller distance replaces it, e.g.
     * ratios 100,150,200 with a target of 175 give distances 75,25,25 and index 1.
     */
    protected int checkZoomValue(final Camera.Parameters params) {
        List<Integer> zoomList = params.getZoomRatios();


        int choosedIdx = -1;
        int choosedVal = -1;
        int currentVal;

        for (int i = 0; i < zoomList.size(); i++) {
            currentVal = Math.abs(zoomList.get(i) - CameraConstants.DEFAULT_ZOOM_RATIO);

            if (choosedIdx < 0 || currentVal < choosedVal) {
                choosedIdx = i;
                choosedVal = currentVal;
            }
        }

        return choosedIdx;
    }

    abstract int getCameraId();

    abstract CameraProfile getProfile();

    abstract int getMaxZoom();

    abstract void setZoom(int index);

    abstract boolean isSmoothZoomSupported() ;

    abstract int getCurrentZoom() ;

    abstract boolean isPreviewing() ;

    abstract Point getPreviewSize();

    abstract Point getPictureSize();

    abstract View getPreviewTexture();

    abstract View getPreview();

    abstract void startPreview();

    abstract void stopPreview();

    abstract void restartPreview();

    public abstract int getDeviceOrientation();

    abstract void setPreviewCallback(Handler handler, int message);

    public abstract String getFlashMode() ;

    public abstract Camera.Size getPreviewPictureSize();

    public abstract int getJpegQuality();

    public abstract void setJpegQuality(int quality);

    public abstract void setCameraState(int state);

    public abstract void changePictureResolution(Point sizePoint);

    public abstract void changePreviewOrientation(int orientation);

    abstract Point getPreviewResolution();

    abstract int getPreviewOrientation();

    abstract void setSmoothZoom(int zoom);

    abstract int getPreviewFormat();

    abstract boolean isInitCamera() ;

    abstract int requestAutoFocus(Handler handler, int message);

    /**
     * 로직에 의해 자동 초점이 취소되어야 하는 상황에서 사용된다.
     */
    abstract void cancelAutoFocus() ;

    /**
     * preview 이미지를 바이트 배열 형태로 받아오기 위해 호출되는 메서드이다.
     * 콜백 메서드를 가진 콜백 핸들러로 메시지를 보내도록 요청한다.
     * start preview가 사용된 이후부터 시작할 수 있다.
     *
     * @param handler 프리뷰 이미지를 바이트 배열 형태로 전송해주는 핸들러
     * @param message 핸들러를 통해 전달할 메시지
     */
    abstract void requestPreviewFrame(Handler handler, int message);

    /**
     * preview 이미지를 바이트 배열 형태로 받아오기 위해 호출되는 메서드이다.
     * 콜백 메서드를 가진 콜백 핸들러로 메시지를 보내도록 요청한다.
     * start preview가 사용된 이후부터 시작할 수 있다.
     *
     * @param handler 프리뷰 이미지를 바이트 배열 형태로 전송해주는 핸들러
     * @param message 핸들러를 통해 전달할 메시지
     */
    abstract void requestPreviewFrameWithBuffer(Handler handler, int message);

    public abstract List<Point> getPictureResolutionList();

    abstract int requestFocusArea(Handler handler, int message, CameraManager.AreaFocusData areaFocusData) ;

    /**
     * 카메라로부터 direct image 를 받아온다.
     * 콜백 메서드를 가진 핸들러로 메시지를 보내도록 요청한다.
     * start preview가 사용된 이후부터 시작할 수 있다.
     *
     * @param handler 촬영한 이미지를 전달받을 핸들러
     * @param message 핸들러를 통해 전달할 메시지
     */
    abstract int takePicture(Handler handler, int message);

    public abstract void setPreviewSizeMaxWidth(int maxWidth);

    public abstract void setPictureSizeMaxWidth(int maxWidth);

    public abstract void setPictureDesireResolution(int desireResolution);

    public abstract void setPictureMaxResolution(int maxResolution);

    public abstract void setPictureMinResolution(int minResolution);

    public abstract void changeCameraSide() ;

    abstract void setCameraMode(CameraConstants.MLCameraMode mCameraMode);

    abstract void setFlashMode(String flashMode);

    abstract void setFocusMode(String mode);

    abstract void releaseCamera();

}
