package com.quariro.mobile.data;

import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The reader's settings, shared by the camera screen, the camera handler and the recognition
 * tasks. The screen sets them before the camera starts.
 */
public class MIDReaderProfile {
    public static final int ENC_MODE_NONE = 0;
    public static final int ENC_MODE_AES256 = 1;

    private static MIDReaderProfile instance;

    public boolean DEBUGABLE = false;
    public boolean ENABLE_TOAST = false;
    public boolean ENGINE_TEST_MODE = false;
    public boolean SET_USER_SCREEN_PORTRAIT = false;
    public boolean SET_FORCE_FIT_CAMERA_FULL_SCREEN = false;
    public boolean SET_USE_BEEP_SOUND = true;
    public boolean SET_USE_FLEXIBLE_RESOLUTION = false;
    public boolean FIND_EDGE_ON_PREVIEW = true;
    public boolean CAPTURE_GUIDE_ONLY = false;
    public boolean ONLY_CAPTURE_IMAGE_MODE = false;
    public boolean CHECK_PASSPORT_CHECKSUM = true;
    public boolean IS_USE_FACEPRINT = false;
    public boolean USE_DEEP_LEARNING = false;
    public boolean SAVE_IMAGE_MODE = false;
    public boolean SAVE_IMAGE_ALL = false;
    public boolean SAVE_IMAGE = false;
    public boolean NEED_ENC_IMAGE_DATA = false;
    public boolean NEED_ENC_TEXT_DATA = false;
    public boolean SET_USE_MANUAL_CROP = false;
    public boolean NO_RRN = false;
    public boolean CHECK_VALIDATION = false;
    public String ENC_FILE_NAME = null;
    public int ENCRYPT_MODE_TYPE = ENC_MODE_NONE;
    public String SAVE_IMAGE_FOLDER = "mleader";
    public String FLASH_MODE = "off";
    public String LEX_FILE_NAME = "InzBrKr.lex";
    public String USE_FORM_LIST = "formlist.dat";
    public int IMAGE_ROTATE_DEGREE = 0;
    public int PASS_FRAMES_PER_USE = 3;
    public int OCR_PAGEUTIL_MAX_CAND_REGION = 30;
    public int OCR_SUITABLE_SENSITIVITY = 30;
    /** Short side over long side of an ID card (85.6 x 54 mm is 0.63) and the accepted spread. */
    public float MIN_ASPECT_RATIO = 0.55f;
    public float MAX_ASPECT_RATIO = 0.72f;
    public DisplayMetrics DISPLAY_SIZE = null;
    public Rect CROP_POINT_RECT = null;

    public static synchronized MIDReaderProfile getInstance() {
        if (instance == null) instance = new MIDReaderProfile();
        return instance;
    }
}
