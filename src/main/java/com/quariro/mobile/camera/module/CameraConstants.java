package com.quariro.mobile.camera.module;

import com.quariro.mobile.data.MIDReaderProfile;

public class CameraConstants {

    protected CameraConstants() {}
    /**
     * PORTRAIT_FIXED_MODE makes FindEdgePointsTask rotate found points by 90 degrees.
     */
    public enum MLCameraMode {

        NOT_FIXED_MODE, LANDSCAPE_FIXED_MODE, PORTRAIT_FIXED_MODE

    }

    /**
     * 자체적으로 판단하는 방향를 정의한다.
     * 어떤 기준에 따라 단말기가 위치하는지 판단용
     */
    public enum SensorSide {

        /**
         * 모호한 위치 (단말기를 눕힘)
         */
        AMBIGUOUS,
        /**
         * 단말기를 세로 방향으로 길다랗게 세움
         */
        TOP_UP,

        /**
         * 좌/우 가로로 누었을때
         */
        LEFT_UP, RIGHT_UP,

        /**
         * 거꾸로 세로 방향 놓음
         */
        BOTTOM_UP;

    }

    /**
     * CameraSensorCallback reports its level as a plain int from 1 to 6, not through this enum.
     */
    public enum SensitiveLevel {
        SENSITIVE_NONE,
        SENSITIVE_LEVEL_1,
        SENSITIVE_LEVEL_2,
        SENSITIVE_LEVEL_3,
    	SENSITIVE_LEVEL_4,
    	SENSITIVE_LEVEL_5,
    }


    /**
     * RES_ : Resolution The other names
     */
    public static final class Resolution {
        public static final int RES_0_3M = 640;
        public static final int RES_0_7M = 1024;
        public static final int RES_1_2M = 1280;
        public static final int RES_2M = 1920;
        public static final int RES_3M = 2048;
        public static final int RES_5M = 2560;
        public static final int RES_8M = 3264;
        public static final int RES_13M = 4208;

        public static final int PICTURE_MAX_ELEMENT = 8000000; // 최대 사진 크기
        public static final int PICTURE_MAX_ELEMENT_UNDER_LOLLIPOP = 3000000;  // 최대 사진 크기 (롤리팝 미만)
        public static final int PICTURE_ELEMENT = 2000000; // 기존 사진 크기
        public static final int PICTURE_MIN_ELEMENT = 900000; // 최소 사진 크기
    }

    /**
     * Lowercase because they are compared with Build.MODEL after toLowerCase.
     */
    public static final class Device {
		public final static String Model_NEXUS_6 = "nexus 6";
		public final static String Model_XIAOMI_MIi_A1 = "mi a1";
		public final static String Model_PIXEL_2_XL = "pixel 2 xl";
		public final static String Model_LG_NEXUS_5X = "nexus 5x";
    }

    public static final String TAG = "ML_CAMERA";

    public static final String PREF_SENSOR_LEVEL = "pref_sensor_level";

    public static final MLCameraMode DEFAULT_CAMERA_MODE = MLCameraMode.LANDSCAPE_FIXED_MODE;

    // NOTE : DEFAULT_ZOOM_RATIO 카메라 Zoom 비율
    public static int DEFAULT_ZOOM_RATIO = 125;

    /* Handler Message */
    public static final int MSG_SUFACE_DESTROYED = 1;

    /* SetParameters Default Value */
    public static final long DEFAULT_SIDE_CHECK_INTERVAL = 500l;
    /**
     * Minimum gap in ms between accelerometer samples used for motion.
     */
    public static final long DEFAULT_ACC_CHECK_INTERVAL = 500L;
    public static final long DEFAULT_ACC_CHECK_INTERVAL2 = 100L;
    /**
     * Speed is the change of the axis sum divided by the gap in ms, times 10000. The distance
     * thresholds are compared with accumulated squared deltas.
     */
    public static final float DEFAULT_SPEED_THRESHOLD = 30;
    public static final float DEFAULT_DISTANCE_THRESHOLD = 1.5f;
    public static final float DEFAULT_DISTANCE_THRESHOLD_Z = 0.5f;
    public static final int DECODE_MAX_RESOLUTION = 4915200;
    public static final int DEFAULT_PICTURE_SIZE_MAX_WIDTH = 2048;
    public static final int DEFAULT_PREVIEW_SIZE_MAX_WIDTH = 2048;

    /**
     * Read once when this class loads; later changes to the profile are not seen.
     */
    public static boolean DEBUGABLE = MIDReaderProfile.getInstance().DEBUGABLE;
    
    public static boolean USE_ZOOM_INIT                 = false; // 카메라 초기 zoom 사용 여부
    
    public static boolean USE_MOVED_AUTO_FOCUS_FLASH    = false; // ENABLE AutoFocus LED ON/OFF 

    public static boolean USE_HIGH_QUALITY_CAMERA       = false; // 고화질 카메라 모드

    public static boolean MAINTAIN_PREVIEW_ASPECT_RATIO = false; // 카메라 프리뷰 비율 유지

    public static boolean SHOW_TOAST_MESSGE = true;

    public static boolean IS_USE_DEFAULT_PREVIEW_RESOLUTION = false; // 기존 프리뷰 해상도를 사용할 것인가
    
}
