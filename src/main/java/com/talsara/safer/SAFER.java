package com.talsara.safer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 스크린 캡쳐 차단 라이브러리 클래스. SAFER 라이브러리를 사용하려면 이 클래스를 사용해야 한다.<br>
 * <b>인스턴스 생성방법</b><br>
 * {@code getInstance(MainActivity.this, returnValueChecker, false)}와 같이 입력한다.<br>
 * 이는 {@code getInstance(activity, handler, persistence)}의 형태로 입력해야 한다. {@code getInstance} 메소드를 실행하면서 감시 모듈들이 초기화되고 감시 모듈들을 구동시킬지 여부는 {@link #setSecureFlag(EnumSet)} 또는 {@link #addSecureFlag(SECURE_FLAGS)} 메소드를 사용하면 된다. 마지막 파라미터를 {@code true}로 설정하면
 * 구동 중인 감시 모듈들의 상태가 저장되어 재시작 후에도 복원된다. 설정 서버 URL은 {@code config.json}의 {@code mcs_config_url}이다.<br>
 * 참고: {@link #getInstance(Activity, Handler, boolean)}<br>
 */
public final class SAFER {
    /**
     * Key of the SSID array in the JSON that saveConfigToStorage writes to internal storage;
     * APP_BLACKLIST_KEY names the package array in the same file.
     */
    static final String WIFI_WHITELIST_KEY = "wifi_whitelist";
    /**
     * Public codes from 1001 to 1077 are monitor and status events that SafeHandler passes on to
     * the app's handler, or that this class sends to it directly; codes from 3001 to 3005 report
     * config download, parsing and asset failures.
     */
    public static final int BLUETOOTH_LEAK_APPEARED = 1000 + 51;
    public static final int MIRRORING_LEAK_APPEARED = 1000 + 21;
    private static final String MIRRORING_START_KEY = "SAFER.MIRRORING_START";
    static final String APP_BLACKLIST_KEY = "app_blacklist";
    public static final int BLUETOOTH_DEACTIVATED = 1000 + 52;
    private static final String USB_START_KEY = "SAFER.USB_START";
    public static final int EMULATOR_LEAK_APPEARED = 1000 + 31;
    public static final int WIFI_LEAK_APPEARED = 1000 + 1;
    /**
     * Private code posted by refreshScreen after a 500 ms delay; SafeHandler uses it to flip the
     * warning overlay and then passes it on to the app's handler.
     */
    private static final int REFRESH_SCREEN_MESSAGE = 1000 * 2;
    private static final String WATERMARK_START_KEY = "SAFER.WATERMARK_START";
    public static final int WIFI_LEAK_DISAPPEARED = 1000 + 3;
    public static final int WIFI_DEACTIVATED = 1000 + 2;
    public static final int USB_LEAK_APPEARED = 1000 + 11;
    public static final int BLUETOOTH_LEAK_DISAPPEARED = 1000 + 53;
    public static final int SCREENSHOT_NOT_PROTECTED = 1000 + 62;
    public static final int USB_LEAK_DISAPPEARED = 1000 + 12;
    /**
     * Name of the file in the app's internal files directory that holds the merged blacklist and
     * whitelist.
     */
    static final String CONFIG_FILE_NAME = "MCS_config";
    public static final int ROOTING_LEAK_APPEARED = 1000 + 32;
    public static final int MONITERING_EMULATOR_LEAK = 1000 + 44;
    public static final int XML_PULLPARSER_EXCEPTION = 1000 * 3 + 4;
    private static final String WIFI_START_KEY = "SAFER.WIFI_START";
    private static final String BLUETOOTH_START_KEY = "SAFER.BLUETOOTH_START";
    static final String APP_VERSION_KEY = "app_version";
    public static final int SAFER_AVAILABLE = 1000 + 71;
    /**
     * Private code posted by the saveConfig thread once the downloaded config has been stored;
     * SafeHandler turns it into SAFER_AVAILABLE and does not forward it.
     */
    private static final int CONFIG_LOADED_MESSAGE = 1000 * 3;
    public static final int SCREENCAPTUREAPP_LEAK_APPEARED = 1000 + 41;
    public static final int MALFORMED_URL_EXCEPTION = 1000 * 3 + 3;
    public static final int SCREENSHOT_PROTECTED = 1000 + 61;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 1000 * 3 + 2;
    public static final int SCREENCAPTUREAPP_LEAK_APPEARED_RUNNING = 1000 + 43;
    public static final int SCREENCAPTUREAPP_LEAK_DISAPPEARED = 1000 + 42;
    public static final int NOT_SUPPORT_APP = 1000 + 77;
    public static final int NETWORK_IO_EXCEPTION = 1000 * 3 + 1;
    public static final int MIRRORING_LEAK_DISAPPEARED = 1000 + 22;
    public static final int NOT_SUPPORT_MODEL = 1000 + 73;
    private static final int BASE_CODE_1000 = 1000;
    public static final int FILE_NOT_EXIST = 1000 * 3 + 5;
    public static final int NOT_LATEST_LIBRARY = 1000 + 74;
    public static final int LICENSE_CHECK_FAILED = 1000 + 75;
    /**
     * Asset that supplies mcs_config_url and determined_app_blacklist; it is read by both
     * initialize and rebind.
     */
    static final String CONFIG_ASSET_NAME = "config.json";
    /**
     * The package name is appended to this prefix to name the private SharedPreferences file that
     * holds the persisted monitor states.
     */
    private static final String PREFS_NAME_PREFIX = "com.talsara.capture_safer.started_functions.";

    /**
     * The Activity whose window gets capture protection and whose content frame holds both overlay
     * views; context always refers to the same object.
     */
    private Activity activity = null;
    private Context context = null;
    /**
     * App handler that receives the forwarded codes; checkHandler refuses to start monitors while
     * it or context is null.
     */
    private Handler handler = null;
    /**
     * Full-screen warning image; it is visible while protection is unavailable or while isWatching
     * reports a threat, and invisible otherwise.
     */
    private ImageView statusView = null;

    /**
     * Monitors are created lazily by their start methods and kept for reuse, so a later start call
     * checks the existing object's state instead of building a new one.
     */
    private WifiMonitor wifiService = null;
    private UsbMonitor usbService = null;
    private MirroringMonitor mirroringService = null;
    private CastService castService = null;
    private ScreenCaptureMonitor captureKeyService = null;
    private AppBlacklistMonitor captureAppService = null;
    private BluetoothMonitor bluetoothService = null;

    /**
     * Currently requested features; setSecureFlag replaces this with the caller's own set and
     * removes from it any flag whose monitor fails to start.
     */
    private EnumSet<SECURE_FLAGS> secureFlags = null;

    /**
     * URL read from the asset's mcs_config_url; fetchConfig records the parsed values only when
     * the URL it was given equals this field.
     */
    private String configUrl = null;

    /**
     * Set once the environment checks pass and again when CONFIG_LOADED_MESSAGE arrives; setEvent
     * ignores events while it is false.
     */
    private boolean isInit;
    /**
     * True while capture protection is started for the current window; cleared on pause and
     * whenever startCaptureKey fails.
     */
    private boolean isRunning;
    /**
     * False when DeviceModelChecker.matchesModelSdkTableA matches, in which case initialize does
     * nothing and rebind leaves the warning image visible.
     */
    private boolean isSupportedModel;

    /**
     * Set by checkPackageWhitelist; while false the process is killed five seconds after
     * construction and initialize returns at once.
     */
    private boolean isWhiteListApp;

    /**
     * MCS Config 파일에서 불러들인 버전
     */
    private String appVersion;
    /**
     * MCS Config 파일에서 불러들인 SSIDs
     */
    private ArrayList<String> SsidList;

    /**
     * Package names gathered from packageName elements of the downloaded XML; saveConfigToStorage
     * merges them into BlackListAPP.
     */
    private ArrayList<String> PackageNameList;

    /**
     * Receives the downloaded version when it differs from getVersion().
     */
    private String oldVersions;
    /**
     * 화이트리스트 SSID의 목록
     */
    private ArrayList<String> WhiteListSSID;
    /**
     * 블랙리스트 애플리케이션의 목록
     */
    private ArrayList<String> BlackListAPP;
    /**
     * MCS Config 파일을 다 불러들였는지 여부
     */
    private int isFinishMCSConfig;

    private boolean isFlagsPersist; // 재시작 후에도 보안 플래그 상태를 유지할지 여부
    private Bitmap secureLandscapeBitmap;// 경고메시지 이미지
    private Bitmap securePortraitBitmap;
    /**
     * Internal handler given to every monitor; it holds this instance only weakly.
     */
    private SafeHandler eventHandler;

    /**
     * Tile drawn by initWatermark; null when the watermark text is null.
     */
    private Bitmap screenMaskImage;
    /**
     * Full-screen view whose background repeats screenMaskImage; it is shown and hidden by the
     * SAFER_WATERMARK flag.
     */
    private ImageView screenMaskView;
    /**
     * Shared instance; getInstance creates it on the first call and rebinds it on every later one.
     */
    private static volatile SAFER instance = null;

    /**
     * @hide
     */
    public enum APPLICATION_EVENT {
        /**
         * Passed to setEvent from the host Activity's resume and pause callbacks.
         */
        APP_RESUME, APP_PAUSE
    }

    /**
     * @hide
     */
    public enum SECURE_FLAGS {
        /**
         * setSecureFlag maps each value to a start and stop method, applied in the order WIFI,
         * USB, MIRRORING, BLUETOOTH, WATERMARK.
         */
        SAFER_WIFI,
        SAFER_USB,
        SAFER_MIRRORING,
        SAFER_BLUETOOTH,
        SAFER_WATERMARK
    }

    public enum RETURN_CODES {
        /**
         * setSecureFlag returns a set holding either SUCCESS alone, or FAIL together with the
         * specific error codes; addSecureFlag and removeSecureFlag reduce it to one code.
         */
        SUCCESS, FAIL, SECURE_FLAGS_NULL, SAFER_UNAVAILABLE, WIFI_START_ERROR, WIFI_STOP_ERROR,
		BLUETOOTH_START_ERROR, BLUETOOTH_STOP_ERROR, USB_START_ERROR, USB_STOP_ERROR,
		MIRRORING_START_ERROR, MIRRORING_STOP_ERROR, SCREENCAPTURE_APP_START_ERROR,
		SCREENCAPTURE_APP_STOP_ERROR, VIOLATION_APP_RUNNING_ERROR, EMULATOR_START_ERROR,
        ROOTING_START_ERROR, SCREENCAPTURE_KEY_START_ERROR, WATERMARK_START_ERROR, WATERMARK_STOP_ERROR
    }

    /**
     * The steps run in a fixed order: the package check, the warning bitmaps, setupViews (which
     * needs those bitmaps), and finally the model check, which decides whether initialize
     * proceeds.
     */
    private SAFER(Activity act, Handler checker, boolean persist) {
        isInit = false;
        isRunning = false;
        isSupportedModel = true;
        isWhiteListApp = false;
        appVersion = null;
        SsidList = null;
        PackageNameList = null;
        oldVersions = null;
        WhiteListSSID = null;
        BlackListAPP = null;
        isFinishMCSConfig = -1;
        isFlagsPersist = false;
        secureLandscapeBitmap = null;
        securePortraitBitmap = null;
        // Created first so that every later step can post to it; the no-argument Handler
        // constructor binds it to the Looper of the thread that calls getInstance.
        eventHandler = new SafeHandler(this);

        screenMaskImage = null;
        screenMaskView = null;
        LogHelper.info("Create Safer Instance");
        activity = act;
        context = act;
        handler = checker;
        isFlagsPersist = persist;
        secureFlags = EnumSet.noneOf(SECURE_FLAGS.class);
        // Sets isWhiteListApp, which both the block below and initialize rely on.
        checkPackageWhitelist(context.getPackageName());

        // The app handler gets NOT_SUPPORT_APP at once, and a background thread ends the process
        // five seconds later; construction continues meanwhile, so the overlay still appears
        // during that delay.
        if (isWhiteListApp == false) {
            LogHelper.sendMessage(handler, NOT_SUPPORT_APP, null);
            // 지원하지 않는 앱이면 5초 후 프로세스를 종료한다
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(5000);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        // Loads the two warning images from the assets; if either open fails, a 1x1 black bitmap
        // stands in for both so statusView always has something to show.
        AssetManager am = context.getResources().getAssets();
        InputStream landscapeStream = null;
        InputStream portraitStream = null;
        boolean exception = false;
        try {
            landscapeStream = am.open("secure_landscape.png");
            portraitStream = am.open("secure_portrait.png");
        } catch (IOException e) {
            // Only the landscape stream can be open at this point, because an exception from the
            // first open leaves both streams null.
            exception = true;
            if (landscapeStream != null) {
                try {
                    landscapeStream.close();
                } catch (IOException ignored) {
                }
            }
            LogHelper.error("There is no \"secure image file\" file in Asset");
            LogHelper.writeLog(context.getPackageName(),
                    ":SAFER:SAFER (There is no \"secure image file\" file in Asset) "
                            + e.getMessage());
            LogHelper.sendMessage(handler, FILE_NOT_EXIST, null);
        } finally {
            // Reached only when both opens succeeded, so neither stream is null here.
            if (!exception) {
                secureLandscapeBitmap = BitmapFactory.decodeStream(landscapeStream);
                securePortraitBitmap = BitmapFactory.decodeStream(portraitStream);
                try {
                    landscapeStream.close();
                    portraitStream.close();// 메모리 누출 방지
                } catch (IOException e) {
                    LogHelper.error("close inputStream failed!!!");
                    LogHelper.writeLog(context.getPackageName(),
                            ":SAFER:SAFER (InputStream close failed) " + e.getMessage());
                }
            } else {
                // Fallback for a missing asset: each bitmap is a single black pixel, which FIT_XY
                // scaling stretches into a black full-screen cover.
                secureLandscapeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                securePortraitBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                Canvas landscapeCanvas = new Canvas(secureLandscapeBitmap);
                landscapeCanvas.drawColor(Color.BLACK);
                landscapeCanvas.save();
                Canvas portraitCanvas = new Canvas(securePortraitBitmap);
                portraitCanvas.drawColor(Color.BLACK);
                portraitCanvas.save();
            }
        }

        // Needs the warning bitmaps decoded above, and hides both new views once they are added.
        setupViews();
        // Protection is not available until initialize passes the environment checks and starts
        // capture protection.
        isInit = false; // ready 로 넘겨주기 전까지
        isRunning = false; // ready 로 넘겨주기 전까지

        // A matching device is marked unsupported, which makes initialize return early, so isInit
        // stays false and every flag call answers SAFER_UNAVAILABLE.
        if (DeviceModelChecker.matchesModelSdkTableA()) {
            isSupportedModel = false;
            LogHelper.sendMessage(handler, NOT_SUPPORT_MODEL, null);
        } else {
            isSupportedModel = true;
        }
        // The warning cover stays up until CONFIG_LOADED_MESSAGE or rebind hides it.
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other start methods this does not check isActive, because initialize and setEvent
     * call it to set isRunning in the first place.
     */
    private boolean startCaptureKey() {
        boolean return_code = true;
        try {
            LogHelper.info("starting screen capture key....");
            if (!checkHandler()) {
                return false;
            }
            if (captureKeyService == null) {
                captureKeyService = new ScreenCaptureMonitor();
            }
            if (captureKeyService != null) {
                // Already started means the window is already protected, so it counts as success
                // without reopening.
                if (captureKeyService.isStarted()) {
                    return_code = true;
                } else {
                    // Protection is bound to the current Activity window; the monitor reports
                    // through eventHandler.
                    return_code = captureKeyService.open(context, eventHandler, activity.getWindow());
                }
            } else {
                return_code = false;
            }

            if (!return_code) {
                LogHelper.log("e", "SCREENCAPTUREKEY_startService: screenshot not register");
            }
        } catch (Exception e) {
            return_code = false;
            LogHelper.log("e", "captureKeyStartService - Exception");
            LogHelper.log("e", e.getMessage());
        }
        return return_code;
    }

    /**
     * Closes capture protection only if it was started; the monitor object is kept for the next
     * resume.
     */
    private void stopCaptureKey() {
        try {
            if (captureKeyService == null) {
                return;
            }
            if (captureKeyService.isStarted()) {
                captureKeyService.close();
            }
            LogHelper.info("stop screen capture key....");
        } catch (Exception e) {
            LogHelper.error("captureKeyStopService - Exception");
        }
    }

    /**
     * Guard used by every start method and by SafeHandler before it forwards anything.
     */
    private boolean checkHandler() {
        if (context == null || handler == null) {
            LogHelper.log("e", "checkHandler: handler is null");
            return false;
        }
        return true;
    }

    private Boolean checkUseDate() {
        String useDate = "99991231235959";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String formatedUseDate = formatter.format(date);

        float useDateInFloat = Float.parseFloat(useDate);
        float formatedUseDateInFloat = Float.parseFloat(formatedUseDate);
        if (useDateInFloat > formatedUseDateInFloat) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on the saveConfig thread after the download ends. When the download succeeded, new
     * SSIDs and package names are merged in without duplicates, and the file is rewritten;
     * otherwise it is written only if it does not exist yet. The file holds two JSON objects back
     * to back, for example {"app_blacklist":["a.b"]}{"wifi_whitelist":["Home"]}, so a reader has
     * to parse two consecutive objects rather than one.
     */
    private void saveConfigToStorage() {
        if (isFinishMCSConfig == 1) {
            // oldVersions is set only when the downloaded version differs from the library's own
            // version string.
            if (!getVersion().equals(appVersion)) {
                oldVersions = appVersion;
            }
            for (String str : SsidList) {
                if (!WhiteListSSID.contains(str)) {
                    WhiteListSSID.add(str);
                    LogHelper.info("configFileToInternalStorage: " + str + " has added.");
                }
            }
            for (String str : PackageNameList) {
                if (!BlackListAPP.contains(str)) {
                    BlackListAPP.add(str);
                    LogHelper.info("configFileToInternalStorage: " + str + " has added.");
                }
            }
        }
        // Looks for the config file among the names in the app's private files directory.
        String fileArry[] = context.fileList();
        boolean isExistFile = false;
        for (int i = 0; i < fileArry.length; i++) // 내부 저장소에 설정 파일이 있는지 확인
        {
            if (fileArry[i].equals(CONFIG_FILE_NAME)) {
                isExistFile = true;
                break;
            }
        }
        // With a failed download (0) and an existing file, nothing is written and the stored lists
        // stay as they were.
        if (!isExistFile || isFinishMCSConfig == 1) {
            File newPathFile = null;
            String filePath = context.getFilesDir().getAbsolutePath();
            newPathFile = new File(filePath);
            if (!newPathFile.exists()) {
                newPathFile.mkdirs();
            }
            String fileFullName = filePath + '/' + CONFIG_FILE_NAME;
            File makeFile = new File(fileFullName);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(makeFile);
                // Serialises the merged lists held in memory, so the file reflects the asset
                // blacklist plus the downloaded entries.
                JSONArray jsArrayBlackList = new JSONArray(BlackListAPP);
                JSONArray jsArrayWhiteList = new JSONArray(WhiteListSSID);

                String blackListJson = "{\"" + APP_BLACKLIST_KEY + "\":" + jsArrayBlackList.toString() + "}";
                String whiteListJson = "{\"" + WIFI_WHITELIST_KEY + "\":" + jsArrayWhiteList.toString() + "}";
                // getBytes() uses the platform default charset.
                outStream.write(blackListJson.getBytes());
                outStream.write(whiteListJson.getBytes());
            } catch (FileNotFoundException e) {
                LogHelper.error("SAFER:configFileToInternalStorage:FileNotFoundException" + e.getMessage());
                LogHelper.writeLog(context.getPackageName(),
                        ":SAFER:configFileToInternalStorage FileNotFoundException: " + e.getMessage());
            } catch (IOException e) {
                LogHelper.error("SAFER:configFileToInternalStorage:IOException" + e.getMessage());
                LogHelper.writeLog(context.getPackageName(),
                        ":SAFER:configFileToInternalStorage IOException: " + e.getMessage());
            } catch (NullPointerException e) {
                LogHelper.error("SAFER:configFileToInternalStorage:NullPointerExceptionn" + e.getMessage());
                LogHelper.writeLog(context.getPackageName(),
                        ":SAFER:configFileToInternalStorage NullPointerException: " + e.getMessage());
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();// 메모리 누출 방지
                    }
                } catch (IOException e) {
                    LogHelper.error("SAFER:configFileToInternalStorage:IOException" + e.getMessage());
                    LogHelper.writeLog(context.getPackageName(),
                            ":SAFER:configFileToInternalStorage IOException(FileOutput close): "
                                    + e.getMessage());
                }
            }

            LogHelper.info("configFileToInternalStorage: saving a list...");
        }
    }

    private void drawExpiryMessage() {
        Typeface tf = Typeface.create("Serif", Typeface.NORMAL);
        String warningMessage = "화면 캡쳐 방지 모듈의 데모 사용기간이 만료되었습니다.";

        Paint textPaint = new Paint();
        textPaint.setTypeface(tf);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(10);
        textPaint.setShadowLayer(1, 0, 1, Color.GRAY);

        float padding = 10;
        float textSize = textPaint.measureText(warningMessage);
        Rect r = new Rect();
        screenMaskImage = Bitmap.createBitmap((int) (textSize + padding * 2), 170,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenMaskImage);
        textPaint.getTextBounds(warningMessage, 0, warningMessage.length(), r);

        canvas.drawText(warningMessage, padding, 160, textPaint);
        applyWatermarkBackground();
    }



    /**
     * Runs once, straight after construction, from getInstance. It returns without doing anything
     * for an unsupported model or a non-whitelisted app, which leaves isInit false. Otherwise it
     * resets the lists, reads the asset, and only if the environment checks pass and capture
     * protection starts does it launch the download and save threads.
     */
    private void initialize() {
        if (isSupportedModel == false) {
            return;
        }

        if (isWhiteListApp == false) {
            return;
        }

        // Fresh empty lists are needed because fetchConfig and saveConfigToStorage add to them
        // without null checks.
        appVersion = "";
        WhiteListSSID = new ArrayList<String>();
        SsidList = new ArrayList<String>();
        PackageNameList = new ArrayList<String>();
        BlackListAPP = new ArrayList<String>();
        isFinishMCSConfig = -1;
        InputStream is;
        try {
            is = (AssetManager.AssetInputStream) context.getResources().getAssets().open(CONFIG_ASSET_NAME);
            // The whole asset is read into a buffer sized by available(); the text is then parsed
            // as one JSON object.
            int size = is.available();
            LogHelper.info("config size : " + size);
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer);
            LogHelper.info("text : " + text);

            // Parse to JSON Object
            JSONObject jsonObj = new JSONObject(text);
            // If the asset is missing or unparsable, configUrl stays null and fetchConfig later
            // returns 0 without using the network.
            configUrl = jsonObj.getString("mcs_config_url");
            LogHelper.info("mconfigURL : " + configUrl);
            // The asset's fixed blacklist is the starting content of BlackListAPP; downloaded
            // package names are added to it later.
            JSONArray json_BlackList = jsonObj.getJSONArray("determined_app_blacklist");
            int blackListSize = json_BlackList.length();

            for (int i = 0; i < blackListSize; i++) {
                LogHelper.info("blacklist(asset): " + json_BlackList.getString(i));
                BlackListAPP.add(json_BlackList.getString(i));
            }
        } catch (IOException e) {
            LogHelper.error("SAFER:init:IOException" + e.getMessage());
            LogHelper.writeLog(context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
        } catch (JSONException e) {
            LogHelper.error("SAFER:init:JSONException" + e.getMessage());
            LogHelper.writeLog(context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
        }

        // Waits until downloadConfig has stored a result other than -1, then saves the lists and
        // posts CONFIG_LOADED_MESSAGE, whose handling makes protection available to the app.
        Thread saveConfig = new Thread() {
            @Override
            public void run() { // 여기서 MCS 콘피그 파일을 로컬에 쓰는 역할
                while (true) {
                    if (isFinishMCSConfig != -1) // finish로 설정될때 까지 반복함
                        break;

                    try { // 네트워크 처리를 바로 수행할수 없기때문에 지연을...
                        // wait needs the monitor of this thread object, so the call is wrapped in
                        // synchronized; with no notify anywhere it simply pauses for 100 ms per
                        // poll.
                        synchronized (this) {
                            this.wait(100);
                        }
                    } catch (InterruptedException e) {
                        LogHelper.error("SAFER:init:InterruptedException" + e.getMessage());
                        LogHelper.writeLog(context.getPackageName(), ":SAFER:init InterruptedException: "
                                + e.getMessage());
                    }
                }
                // Called on this background thread, so the file write stays off the handler's
                // thread.
                saveConfigToStorage();
                LogHelper.sendMessage(eventHandler, CONFIG_LOADED_MESSAGE, null);

            }
        };

        // All network work happens here; the 0 or 1 result is what the saveConfig loop is waiting
        // for.
        Thread downloadConfig = new Thread() {
            @Override
            public void run() { // 네트워크 관련해서만 처리하는 역할
                isFinishMCSConfig = fetchConfig(configUrl);
            }
        };

        // If the emulator or rooting check fails, nothing is started and isInit stays false.
        if (checkEnvironment()) {
            // isInit and isRunning are both true after this branch, so flags can be set before the
            // downloaded config arrives.
            isInit = true;
            if (startCaptureKey()) {
                isRunning = true;
                downloadConfig.start(); // MCS config 파일을 가져오는 서비스 시작
                saveConfig.start(); // MCS Config 파일에서 받아온 파일으로 로컬에 저장하는 서비스 시작
            } else {
                // Without capture protection the download and save threads never start, so
                // CONFIG_LOADED_MESSAGE is never posted.
                LogHelper.sendMessage(handler, SCREENSHOT_NOT_PROTECTED, null);
            }
        }

    }

    /**
     * Gate used by every flag operation and by updateVisibility; it needs both a completed start
     * (isInit) and current capture protection (isRunning).
     */
    private boolean isActive() {
        if (isInit == false) {
            return false;
        }
        if (isRunning == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when any existing Wi-Fi, USB, mirroring, cast or blacklist-app monitor reports a
     * threat; a monitor that was never created counts as no threat.
     */
    private boolean isWatching() {
        boolean DeviceMonitor = false;

        if (wifiService != null && wifiService.needsWifiDisable()) {
            DeviceMonitor = true;
        }

        if (usbService != null && usbService.isConnected()) {
            DeviceMonitor = true;
        }

        if (mirroringService != null && mirroringService.isConnected()) {
            DeviceMonitor = true;
        }

        if (castService != null && castService.isDetected()) {
            DeviceMonitor = true;
        }

        if (captureAppService != null && captureAppService.isThreatDetected()) { // 악성앱 감지
            // 체크
            DeviceMonitor = true;
        }

        return DeviceMonitor;
    }

    /**
     * Runs the emulator check first and the rooting check second; the first one that detects
     * something sends its code to the app handler, and the second is skipped.
     */
    private boolean checkEnvironment() {
        // 에뮬레이터 감지
        if (SecurityCheck.isDetected()) {
            LogHelper.sendMessage(handler, EMULATOR_LEAK_APPEARED, null);
            return false;
        }
        // 루팅 감지
        if (CryptoUtil2.isDetected()) {
            LogHelper.sendMessage(handler, ROOTING_LEAK_APPEARED, null);
            return false;
        }

        return true;
    }

    /*
     * 미러링 감시와 캐스트 감시를 시작한다.
     */
    private boolean startMirroring() {
        // Starts both mirroring and cast monitoring under one flag; the result is true only if
        // every part that had to start did start.
        if (isActive() == false)
            return false;
        if (checkHandler() == false)
            return false;
        boolean return_code = false;
        // 감지 객체 생성
        if (mirroringService == null) {
            mirroringService = new MirroringMonitor();
        }

        // On a runtime that cannot load CastService, castCreated becomes false and mirroring
        // proceeds alone, without the cast monitor.
        boolean castCreated = true;
        if (castService == null) {
            try {
                castService = new CastService();
            } catch (UnsupportedClassVersionError ucve) {
                ucve.printStackTrace();
                castCreated = false;
            }
        }

        // This fails only if CastService was expected to exist but is null; in that case both
        // references are cleared.
        if (mirroringService == null || (castCreated && castService == null)) {
            mirroringService = null;
            castService = null;
            return_code = false;
        } else {
            // An already registered mirroring monitor counts as success. Cast monitoring is
            // started only if it is not running yet, and its result is ANDed in: with mirroring
            // already registered and the cast start returning false, the method returns false.
            if (mirroringService.isRegistered()) {
                return_code = true;
            } else {
                return_code = mirroringService.start(context, eventHandler);
            }

            // 캐스트 감시는 아직 시작되지 않았을 때만 시작
            if (castService != null && !castService.isStarted())
                return_code = castService.start(context, eventHandler) && return_code;
        }

        if (!return_code) {
            LogHelper.log("e", "mirroringStartService: mirroring not register");
        }

        return return_code;
    }

    /**
     * Stops whichever of the two monitors is running; the objects are kept for reuse.
     */
    private void stopMirroring() {
        try {
            if (mirroringService != null && mirroringService.isRegistered()) {
                mirroringService.close();
            }
            if (castService != null && castService.isStarted()) {
                castService.stop();
            }

        } catch (Exception e) {
            LogHelper.error("mirroringStopService - Exception");
        }
    }

    /**
     * Shows the warning at once, then after 500 ms posts REFRESH_SCREEN_MESSAGE so that
     * SafeHandler re-applies the overlay state; setEvent calls this on resume for models matched
     * by DeviceModelChecker.matchesModelSdkTableC.
     */
    private void refreshScreen() {
        statusView.setVisibility(View.VISIBLE);
        // The delay runs on a separate thread, so the UI thread is not blocked.
        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LogHelper.writeLog(context.getPackageName(),
                            ":SAFER:refreshScreen() InterruptedException: " + e.getMessage());
                }

                // The message is handled on eventHandler's thread, which is where the views can be
                // changed.
                LogHelper.sendMessage(eventHandler, REFRESH_SCREEN_MESSAGE, null);
            }

        }.start();
    }

    /**
     * Used to stop the watermark; it also hides the warning image.
     */
    private void hideViews() {
        if (screenMaskView != null) {
            screenMaskView.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings back, on activation, the monitors saved by setSecureFlag; it does nothing unless
     * protection is active and persistence was requested. Monitors are started in the order Wi-Fi,
     * Bluetooth, mirroring, watermark, USB, and each restored feature is added to secureFlags.
     */
    private void restorePreferences() {
        if (isActive() == true) {
            if (isFlagsPersist == true) { // true 는 계속 유지하겠다는 의미
                // 기존에 유지했던 상태 가져오고
                final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_PREFIX
                        + context.getPackageName(), 0);
                // A missing key reads as false, so a preferences file that was never written
                // restores nothing.
                final boolean wifiStatus = prefs.getBoolean(WIFI_START_KEY, false);

                if (wifiStatus == true) {
                    startWifi();
                    LogHelper.info("restorePreferences: start wifi security....");
                    secureFlags.add(SECURE_FLAGS.SAFER_WIFI);
                }
                final boolean bluetoothStatus = prefs.getBoolean(BLUETOOTH_START_KEY, false);

                if (bluetoothStatus == true) {
                    startBluetooth();
                    LogHelper.info("restorePreferences: start bluetooth security....");
                    secureFlags.add(SECURE_FLAGS.SAFER_BLUETOOTH);
                }

                final boolean mirrorStatus = prefs.getBoolean(MIRRORING_START_KEY, false);

                if (mirrorStatus == true) {
                    startMirroring();
                    LogHelper.info("restorePreferences: start Mirroring security....");
                    secureFlags.add(SECURE_FLAGS.SAFER_MIRRORING);
                }

                final boolean watermarkStatus = prefs.getBoolean(WATERMARK_START_KEY, false);
                if (watermarkStatus == true) {
                    startWatermark();
                    LogHelper.info("restorePreferences: start Mirroring security....");
                    secureFlags.add(SECURE_FLAGS.SAFER_WATERMARK);
                }

                final boolean usbStatus = prefs.getBoolean(USB_START_KEY, false);

                if (usbStatus == true) {
                    startUsb();
                    LogHelper.info("restorePreferences: start usb security....");
                    secureFlags.add(SECURE_FLAGS.SAFER_USB);
                }

            }

        }
    }

    /**
     * Turns the tile bitmap into a repeating background so a small image covers the full-screen
     * view; it returns quietly when either the tile or the view does not exist yet.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyWatermarkBackground() {
        if (screenMaskImage == null || null == screenMaskView)
            return;
        // A null Resources argument means the bitmap is not scaled for screen density.
        BitmapDrawable bd = new BitmapDrawable(null, screenMaskImage);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        bd.setTileModeY(Shader.TileMode.REPEAT);
        // setBackground exists from API 16; on older runtimes the call throws NoSuchMethodError
        // and the older setBackgroundDrawable is used instead.
        try {
            screenMaskView.setBackground(bd);
        } catch (NoSuchMethodError e) {
            screenMaskView.setBackgroundDrawable(bd);
        }
    }

    /**
     * Only acts while protection is active; otherwise the warning's visibility is left to whoever
     * changed it last.
     */
    private void updateVisibility() {
        if (isActive() == true) {
            if (isWatching()) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same pattern as the other monitors: refused while inactive or without a handler, success
     * when the monitor is already registered, otherwise the result of opening it with
     * eventHandler.
     */
    private boolean startUsb() {
        if (isActive() == false)
            return false;
        if (checkHandler() == false)
            return false;
        boolean return_code = false;
        if (usbService == null) {
            usbService = new UsbMonitor();
        }
        if (usbService == null) {
            return_code = false;
        } else {
            if (usbService.isRegistered()) {
                return_code = true;
            } else {
                return_code = usbService.open(context, eventHandler);
            }
        }
        if (!return_code)
            LogHelper.log("e", "USB_startService: Start usb service has failed.");

        return return_code;
    }

    /**
     * Closes the USB monitor only if it is registered; the object is kept.
     */
    private void stopUsb() { // 중지
        try {
            if (usbService == null) {
                return;
            }

            if (usbService.isRegistered()) { // 등록되어 있다면
                usbService.close();
            }
        } catch (Exception e) {
            LogHelper.error("usbStopService - Exception");
        }
    }

    @SuppressLint("InlinedApi")
    private boolean isUsbDebuggingEnabled() {
        final ContentResolver cr = context.getContentResolver();
        boolean debugEnabled = Settings.Secure.getInt(cr, Settings.Secure.ADB_ENABLED, 0) > 0;
        return debugEnabled;
    }

    /**
     * Shows the watermark and the warning together; when called through setSecureFlag, the
     * updateVisibility call that follows hides the warning again if no threat is present.
     */
    private void showViews() {
        if (screenMaskView != null) {
            screenMaskView.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refused while inactive or without a handler; an already started monitor counts as success.
     */
    private boolean startWifi() {
        if (isActive() == false)
            return false;
        if (checkHandler() == false)
            return false;

        boolean return_code = false;
        // The monitor is built once, with the whitelist as it stands at that moment.
        if (wifiService == null)
            wifiService = new WifiMonitor(WhiteListSSID);
        if (wifiService == null) {
            return_code = false;
        } else {
            if (wifiService.isStarted()) {
                return_code = true;
            } else {
                return_code = wifiService.open(context, eventHandler);
            }
        }
        if (!return_code)
            LogHelper.log("e", "WIFI_startService: Start wifi service has failed.");
        return return_code;
    }

    /**
     * Closes the Wi-Fi monitor only when it has been started; the object is kept.
     */
    private void stopWifi() {
        try {
            if (wifiService == null) {
                return;
            }

            if (wifiService.isStarted()) {
                wifiService.close();
            }
        } catch (Exception e) {
            LogHelper.error("wifiStopService - Exception");
        }
    }

    /**
     * Entry point that the host Activity calls; the persistence argument decides whether monitor
     * states are saved by setSecureFlag and restored on activation.
     */
    public static SAFER getInstance(Activity activity, Handler handler, boolean isFlagsPersist) {
        // Log output goes to mcs/<package name>/ under external storage; this is set on every
        // call.
        LogHelper.setLogDirectory(Environment.getExternalStorageDirectory().getPath() + "/mcs/"
                + activity.getPackageName() + "/");
        LogHelper.info(getVersion());
        if (instance == null) {
            synchronized (SAFER.class) {
                // Construction and initialize run together under the class lock, so the instance
                // is fully initialised by the time this call returns it.
                instance = new SAFER(activity, handler, isFlagsPersist);
                instance.initialize();
            }
        } else {
            // A later call with a new Activity or handler moves the overlays and forwarding to
            // them.
            instance.rebind(activity, handler, isFlagsPersist);
        }
        return instance;
    }

    /**
     * Receives every monitor and internal event, keeps the overlay up to date, and forwards most
     * codes to the app's handler.
     */
    static class SafeHandler extends Handler {
        /**
         * Weak, so a pending message does not keep SAFER alive; a message that arrives after the
         * instance is gone is logged and dropped.
         */
        WeakReference<SAFER> safer;
        SafeHandler(SAFER instance) {
            safer = new WeakReference<SAFER>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1이면 메시지를 앱의 핸들러로 전달한다
            int execVal = 1;
            SAFER instance = safer.get();
            if(instance == null){
                LogHelper.log("e", "MyInnerHandler:handleMessage: safer is null: " + msg.what);
                return;
            }
            // Without a context or an app handler the message is dropped, and the overlay is not
            // updated either.
            if (instance.checkHandler() == false)
                return;

            // Most cases only log; they keep execVal at 1, so the same what and obj are passed on
            // to the app handler after the switch.
            switch (msg.what) {
                case SCREENCAPTUREAPP_LEAK_APPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SCREENCAPTUREAPP_LEAK_DISAPPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SCREENCAPTUREAPP_LEAK_APPEARED_RUNNING:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case MONITERING_EMULATOR_LEAK:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case BLUETOOTH_DEACTIVATED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case BLUETOOTH_LEAK_APPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case BLUETOOTH_LEAK_DISAPPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case USB_LEAK_APPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case USB_LEAK_DISAPPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SCREENSHOT_PROTECTED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SCREENSHOT_NOT_PROTECTED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case WIFI_DEACTIVATED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case WIFI_LEAK_DISAPPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case WIFI_LEAK_APPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case MIRRORING_LEAK_APPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case MIRRORING_LEAK_DISAPPEARED:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case NETWORK_IO_EXCEPTION:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SOCKET_TIMEOUT_EXCEPTION:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case MALFORMED_URL_EXCEPTION:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case XML_PULLPARSER_EXCEPTION:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case FILE_NOT_EXIST:

                    LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case CONFIG_LOADED_MESSAGE:

                    // isSupported returns true as written, so this branch marks SAFER initialised,
                    // hides the warning, tells the app SAFER_AVAILABLE, and restores persisted
                    // monitors.
                    if (instance.isSupported()) {
                        instance.isInit = true;
                        instance.statusView.setVisibility(View.INVISIBLE);
                        LogHelper.sendMessage(instance.handler, SAFER_AVAILABLE, null);
                        instance.restorePreferences();
                    } else {
                        LogHelper.sendMessage(instance.handler, NOT_LATEST_LIBRARY, null);
                    }
                    // Internal message; it is not forwarded to the app.
                    execVal = 0;
                    break;
                case REFRESH_SCREEN_MESSAGE:
                    // Each branch first sets the opposite state and then the target one, so a
                    // visibility change occurs even when the view already had the target state.
                    if (!instance.isWatching()) { // 감지한 항목이 있는지 체크
                        instance.statusView.setVisibility(View.VISIBLE);
                        instance.statusView.setVisibility(View.INVISIBLE);
                    } else {
                        instance.statusView.setVisibility(View.INVISIBLE);
                        instance.statusView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Codes not listed above are neither forwarded nor otherwise acted on beyond the
                // overlay update.
                default:
                    execVal = 0;
                    break;
            }
            LogHelper.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
            // Runs for every message that gets past the guards, so a leak event shows or hides the
            // warning straight away.
            instance.updateVisibility();
            if (execVal == 1) {
                LogHelper.sendMessage(instance.handler, msg.what, msg.obj);
            }
        }
    }

    private String decodeBase64(String input) {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    /**
     * Called by getInstance for an existing instance. A different Activity gets new overlay views,
     * the handler is swapped, and the flag set is reset to empty. Capture protection is then
     * restarted and the asset is re-read to refresh configUrl and the blacklist.
     */
    private void rebind(Activity activity, Handler handler, boolean isFlagsPersist) {
        // Views are recreated only for a new Activity; the old views stay attached to the old one.
        if (activity.equals(this.activity) == false) {
            this.activity = activity;
            this.context = activity;
            this.setupViews(); // 화면싱크를 맞춰줘야함
            LogHelper.info("change activity...");
        }

        if (handler.equals(this.handler) == false) {
            this.handler = handler;
            LogHelper.info("change handler...");
        }
        // The requested flags are cleared, but monitors that are already running are not stopped
        // here.
        this.isFlagsPersist = isFlagsPersist;
        this.secureFlags = EnumSet.noneOf(SECURE_FLAGS.class);

        // status check
        if (isSupportedModel == true) {
            // startCaptureKey reports success when the monitor is already started, so isRunning
            // follows whether capture protection is in place.
            if (startCaptureKey()) {
                isRunning = true;
            } else {
                isRunning = false;
                statusView.setVisibility(View.VISIBLE);
                LogHelper.sendMessage(this.handler, SCREENSHOT_NOT_PROTECTED, null);
            }
            // isActive also needs isInit, so SAFER_AVAILABLE is sent here only after an earlier
            // successful start.
            if (isActive()) {
                statusView.setVisibility(View.INVISIBLE);
                LogHelper.sendMessage(this.handler, SAFER_AVAILABLE, null);
            }
        } else {
            // On an unsupported model the warning covers the new Activity.
            statusView.setVisibility(View.VISIBLE);
        }

        String text = null;
        InputStream is;
        try {

            // BlackListAPP is still null when initialize returned early for an unsupported model
            // or app.
            if (BlackListAPP == null) { // black list 가 없으면 만들어주고,
                BlackListAPP = new ArrayList<String>();
            }
            is = (AssetManager.AssetInputStream) context.getResources().getAssets().open(CONFIG_ASSET_NAME);
            // Same asset parsing as in initialize; any other exception is also caught below, so
            // rebind never throws from here.
            int size = is.available();
            LogHelper.info("config size : " + size);

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);

            LogHelper.info("text : " + text);

            // Parse to JSON Object
            JSONObject jsonObj = new JSONObject(text);

            configUrl = jsonObj.getString("mcs_config_url");
            LogHelper.info("mconfigURL : " + configUrl);

            JSONArray jsonBL = jsonObj.getJSONArray("determined_app_blacklist");

            // Length of JSON Array Arr
            int blackListSize = jsonBL.length();

            for (int i = 0; i < blackListSize; i++) {
                LogHelper.info("blacklist(asset): " + jsonBL.getString(i));
                BlackListAPP.add(jsonBL.getString(i));
            }
        } catch (IOException e) {
            LogHelper.error("SAFER:init:IOException" + e.getMessage());
            LogHelper.writeLog(context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
        } catch (JSONException e) {
            LogHelper.error("SAFER:init:JSONException" + e.getMessage());
            LogHelper.writeLog(context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
        }
        catch (Exception e) {
            LogHelper.error("SAFER:init:Exception" + e.getMessage());
            LogHelper.writeLog(context.getPackageName(), "SAFER:init Exception: " + e.getMessage());
        }

    } // rebind

    /**
     * Consulted when CONFIG_LOADED_MESSAGE arrives.
     */
    private boolean isSupported() {

        return true;
    }

    /**
     * Sets isWhiteListApp when the package name is accepted; it never clears it.
     */
    private void checkPackageWhitelist(String packageName) {
        ArrayList<String> whiteList = new ArrayList<String>();

        // Entries are stored in Base64 form and compared against the encoded package name, never
        // decoded.
        whiteList.add("Y29tLm1hcmthbnkuYXBw");
        whiteList.add("Y29tLm1hcmthbnkuc2VjdXJlcGRmdmlld2Vy");
        whiteList.add("a3Iub3Iubmhpcy5teWhlYWx0aGJhbms=");
        whiteList.add("a3Iub3Iubmhpcy5mb2xsb3dVcENhcmU=");
        whiteList.add("ZG9jdmlldy5rc3N0YW5kYXJkLmtzZG9jdmlldw==");
        whiteList.add("a3IuZ28uaXJvcw==");
        whiteList.add("a3IuZ28ua2NzLm1vYmlsZS5wdWJsaWM=");
        whiteList.add("a3IuZ28ua2NzLm1vYmlsZS5jaXJjZGNscg==");
        whiteList.add("a3IuZ28ua2NzLm1vYmlsZS5zbWdsZGNscg==");
        whiteList.add("a3IuZ28ua2NzLm1vYmlsZS5jaXJjaW52Zw==");
        whiteList.add("a3IuZ28ua2NzLm1vYmlsZS5mbGRhZG0=");
        whiteList.add("a3IuY28uanVpcy5hbmRyb2lkLmhvbWV0ZXg=");
        whiteList.add("a3IuZ28ubnRzLmFuZHJvaWQy");
        whiteList.add("a3IuZ28ubnRzLmFuZHJvaWQ=");
        whiteList.add("Y29tLnNjaWMzLmNpdy5zbHA=");
        whiteList.add("bmV0LmVkdXR0by5tb2JpbGUy");
        whiteList.add("Y29tLmFjdW9uc2F2aW5nc2JhbmsuYWN1b25zYg==");
        whiteList.add("Y29tLnNhbXN1bmcuZmFtaWx5bmV0bWFsbA==");
        whiteList.add("Y29tLnNhbXN1bmcuc29scG9wbWFsbA==");
        whiteList.add("Y29tLnNhbXN1bmcuZXhmYW1pbHluZXQ=");
        whiteList.add("a3IuZ28uaWxhdy5jZXJ0");
        whiteList.add("Y29tLnRyYW1zLm1vag==");
        whiteList.add("a3IuZ28uc2VvdWwubW9iaWxlc2VvdWxqb2I=");
        whiteList.add("Y29tLmhpZ2hvbmUuaGlnaG9uZXJlc29ydA==");
        whiteList.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwubWV0ZG8uYW5kcm9pZA==");
        whiteList.add("Y29tLnNraHkubGltZS5ncm91cHdhcmU=");
        whiteList.add("Y29tLnNraHkubGltZS5ncm91cHdhcmVfdA==");
        whiteList.add("Y29tLnNraHkubGltZS5hcHByb3ZhbA==");
        whiteList.add("Y29tLnNraHkubGltZS5hcHByb3ZhbF90");
        whiteList.add("Y29tLnNraHkuY29tbW9uLmZ0dw==");
        whiteList.add("Y29tLnNraHkuY29tbW9uLmZ0d190");
        whiteList.add("Y29tLnNoaWxsYWR1dHlmcmVl");
        whiteList.add("Y29tLnNoaWxsYWRmcy5zaGlsbGFDbk1vYmlsZQ==");
        whiteList.add("Y29tLnNoaWxsYWRmcy50Z3M=");
        whiteList.add("Y29tLnNoaWxsYWRmcy5oZGM=");
        whiteList.add("Y29tLnNib2JkLmhkYw==");
        whiteList.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwucXVpY2t3aW4uYW5kcm9pZA==");
        whiteList.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwubWV0ZG8uYW5kcm9pZA==");
        whiteList.add("Y29tLmNvdmltZG0ud29uaWs=");
        whiteList.add("Y29tLmxndXBsdXMuc2FsZXNwZXJm");
        whiteList.add("Y29tLmxndXBsdXMudWNybQ==");
        whiteList.add("Y29tLnNhbXN1bmcuaHJk");
        whiteList.add("Y29tLnNhbXN1bmcuY2lj");
        whiteList.add("Y29tLnNhbXN1bmcuaHJkLmRldg==");
        whiteList.add("Y29tLnNhbXN1bmcuaHJkLnN0Zw==");
        whiteList.add("Y29tLnNhbXN1bmcuaHJkLnRlc3Q=");
        whiteList.add("Y29tLmtwZmlzLmUuZ292ZXJubWVudHN1cHBvcnQ=");
        whiteList.add("Y29tLmluemlzb2Z0Lm1vYmlsZS5yZWNvZ2RlbW8uc3R1ZGlv");
        whiteList.add("a3QuZmlkby5zdy5hc20uYXBp");
        whiteList.add("Y29tLnNrdGVsZWNvbS50YXV0aA==");
        whiteList.add("Y29tLmxndXBsdXMuc21hcnRvdHA=");
        whiteList.add("Y29tLm1vYmlsZWxpYy5wcmVtaWVy");
        whiteList.add("Y29tLmt0Lmt0YXV0aA==");
        whiteList.add("Y29tLmh5dW5kYWljYXJkLmRjZW50cmlj");
        whiteList.add("a3Iub3IubXRjb24ua3Vra2l3b24=");

        // 패키지명을 Base64로 인코딩하여 허용 목록과 비교
        if (packageName != null && (whiteList.contains(encodeBase64(packageName)))) {
            // The Base64 text of the name must equal an entry exactly, so a name that only starts
            // with a listed name does not match here.
            isWhiteListApp = true;
        }

        // These substring checks accept any package name that contains one of the listed fragments
        // anywhere in it.
        if (packageName != null && ((packageName.contains("com.scic3.ciw")))) {
            isWhiteListApp = true;
        }
        if (packageName != null && ((packageName.contains("com.samsung.hrd") || (packageName.contains("com.samsung.cic"))))) {
            isWhiteListApp = true;
        }
    }

    /**
     * Downloads and parses the XML config on the downloadConfig thread and returns 1 after a
     * complete parse, or 0 when skipped or failed. Each failure type posts its own code through
     * eventHandler, so the app handler learns why.
     */
    private int fetchConfig(String url) {
        // A null, empty or scheme-only URL returns 0 without opening a connection.
        if (url == null || url.isEmpty() || url.equals("http://") || url.equals("https://")) {
            return 0;
        }

        InputStream in = null;

        try {
            // An invalid URL string raises MalformedURLException here, which maps to
            // MALFORMED_URL_EXCEPTION.
            URL url1 = new URL(url);
            URLConnection urlConnection = url1.openConnection();
            // A 1000 ms limit for connecting and for each read; exceeding either one raises
            // SocketTimeoutException.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(1000);

            in = new BufferedInputStream(urlConnection.getInputStream());

            // A null encoding lets the pull parser detect it from the XML.
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(in, null);

            int parserEvent = parser.getEventType();
            boolean isVersion = false;
            boolean isSsid = false;
            boolean isPackageName = false;
            // Tracks which of the version, ssid or packageName elements is open, so each text
            // event can be assigned to the right field.
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                String tag;
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.compareTo("version") == 0)
                            isVersion = true;

                        if (tag.compareTo("ssid") == 0)
                            isSsid = true;
                        if (tag.compareTo("packageName") == 0) {
                            isPackageName = true;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if (tag.compareTo("version") == 0)
                            isVersion = false;

                        if (tag.compareTo("ssid") == 0)
                            isSsid = false;
                        if (tag.compareTo("packageName") == 0) {
                            isPackageName = false;
                        }
                        break;

                    // Text is recorded with all whitespace removed: an ssid element containing "
                    // Office Net " adds "OfficeNet". A later version element overwrites
                    // appVersion.
                    case XmlPullParser.TEXT:
                        // Values are kept only when this call is fetching configUrl itself.
                        if (isVersion && url.equals(configUrl))
                            appVersion = parser.getText().replaceAll("\\p{Space}", "");
                        if (isSsid && url.equals(configUrl))
                            SsidList.add(parser.getText().replaceAll("\\p{Space}", ""));

                        if (isPackageName && url.equals(configUrl)) {
                            PackageNameList.add(parser.getText().replaceAll("\\p{Space}", ""));
                        }
                        break;
                    // Document start and other event kinds only write a log line.
                    default:
                        LogHelper.writeLog(context.getPackageName(), "startNetworkTask default");
                        break;
                }
                parserEvent = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Each catch reports its own code and returns 0; the finally block still closes the
            // stream.
            LogHelper.writeLog(context.getPackageName(), ":SAFER:startNetworkTask(" + url
                    + ") XmlPullParserException: " + e.getMessage());
            LogHelper.sendMessage(eventHandler, XML_PULLPARSER_EXCEPTION, null);
            return 0;
        } catch (MalformedURLException e) {
            LogHelper.writeLog(context.getPackageName(), ":SAFER:startNetworkTask(" + url
                    + ") MalformedURLException: " + e.getMessage());
            LogHelper.sendMessage(eventHandler, MALFORMED_URL_EXCEPTION, null);
            return 0;
        } catch (SocketTimeoutException e) {
            LogHelper.writeLog(context.getPackageName(), ":SAFER:startNetworkTask(" + url
                    + ") SocketTimeoutException: " + e.getMessage());
            LogHelper.sendMessage(eventHandler, SOCKET_TIMEOUT_EXCEPTION, null);
            return 0;
        } catch (IOException e) {
            LogHelper.writeLog(context.getPackageName(), ":SAFER:startNetworkTask(" + url
                    + ") IOException: " + e.getMessage());
            LogHelper.sendMessage(eventHandler, NETWORK_IO_EXCEPTION, null);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogHelper.writeLog(context.getPackageName(), ":SAFER:startNetworkTask(" + url
                            + ") IOException: " + e.getMessage());
                }
            }
        }
        // Reached only after END_DOCUMENT, meaning the whole document was parsed.
        return 1;
    }

    /**
     * 블루투스 감시를 시작한다.
     *
     * @hide
     * @return 성공하면 {@code true}
     */
    private boolean startBluetooth() {
        // Refused while inactive or without a handler; an already monitoring instance counts as
        // success.
        if (isActive() == false)
            return false;
        if (checkHandler() == false)
            return false;

        boolean return_code = false;
        if (bluetoothService == null)
            bluetoothService = new BluetoothMonitor();
        if (bluetoothService == null) {
            return_code = false;
        } else {
            if (bluetoothService.isMonitoring()) {
                return_code = true;
            } else {
                return_code = bluetoothService.start(context, eventHandler);
            }
        }
        if (!return_code)
            LogHelper.log("e", "BLUETOOTH_startService: bluetooth not register");
        return return_code;
    }

    /**
     * 블루투스 모니터링을 종료합니다.
     */
    private void stopBluetooth() {
        // Closes the Bluetooth monitor only while it is monitoring; the object is kept.
        try {

            if (bluetoothService == null) {
                return;
            }

            if (bluetoothService.isMonitoring()) { // 서비스가 등록되어 있다면
                bluetoothService.close();
            }
        } catch (Exception e) {
            LogHelper.error("bluetoothStopService - Exception");
        }
    }

    /**
     * Started only from setEvent on resume, not through a flag; its result is not checked by that
     * caller.
     */
    private boolean startCaptureApp() {
        boolean return_code = true;
        try {
            if (isActive() == false)
                return false;

            if (checkHandler() == false)
                return false;

            // 감지 객체 생성
            if (captureAppService == null) {
                // Unlike the other monitors, the blacklist monitor receives the context when it is
                // constructed.
                captureAppService = new AppBlacklistMonitor(context);
            }

            if (captureAppService == null) {
                return_code = false;
            } else {
                // start is called on every resume, without checking whether the monitor is already
                // running.
                return_code = captureAppService.start(context, eventHandler);
            }

            if (!return_code)
                LogHelper.log("e", "SCREENCAPTUREAPP_startService: capture app not register");
        } catch (Exception exception) {
            LogHelper.log("e", exception.getMessage());
        }
        return return_code;
    }

    /**
     * Stops the blacklist monitor on pause if it was started.
     */
    private void stopCaptureApp() {
        try {
            if (captureAppService == null) {
                return;
            }

            if (captureAppService.isStarted()) {
                captureAppService.stop();
            }
        } catch (Exception e) {
            LogHelper.error("captureAppStopService - Exception");
        }
    }

    /**
     * Adds one flag to the live set and re-applies the whole set. Example: with {WIFI} running,
     * adding USB applies {WIFI, USB}, where the running Wi-Fi monitor counts as success; if USB
     * fails to open, the set returns to {WIFI} and the result is FAIL.
     */
    public RETURN_CODES addSecureFlag(SECURE_FLAGS flag) {
        if (isActive() == false) {
            statusView.setVisibility(View.VISIBLE);
            return RETURN_CODES.SAFER_UNAVAILABLE;
        }
        // A flag that is already present returns SUCCESS without touching any monitor.
        if (!secureFlags.contains(flag)) {
            secureFlags.add(flag);
            if (!setSecureFlag(secureFlags).contains(RETURN_CODES.SUCCESS))
                return RETURN_CODES.FAIL;
        }
        return RETURN_CODES.SUCCESS;
    }

    /**
     * 현재 설정된 {@link SECURE_FLAGS}를 반환한다.
     *
     * @return 현재 설정된 {@link SECURE_FLAGS}를 포함하는 {@link EnumSet}
     */
    public EnumSet<SECURE_FLAGS> getSecureFlags() {
        // This is the live set itself, so changing it directly alters what setEvent re-applies on
        // resume.
        return secureFlags;
    }

    /**
     * 워터마크를 인잇한다. 배경화면은 기본적으로 투명이다.
     *
     * @param header 첫째 줄 텍스트
     * @param text 설정할 텍스트
     * @param footer 셋째 줄 텍스트
     * @param typeface 설정할 폰트
     * @param textSize 설정할 텍스트 크기
     * @param color 설정할 텍스트 색상 ARGB
     * @param alpha 설정할 텍스트 투명도
     */
    @TargetApi(16)
    public void initWatermark(String header, String text, String footer, Typeface typeface, int textSize, int color,
                              float alpha) {
        // Null text clears the tile without calling applyWatermarkBackground, so the view keeps
        // the background it already had.
        if (text == null || text == "") {
            screenMaskImage = null;
        } else {
            // textSize is given in dp and multiplied by the display density; at density 2, a size
            // of 12 becomes 24 px.
            float scale = context.getResources().getDisplayMetrics().density;
            float scaledTextSize = textSize * scale;
            // The float setAlpha exists from API 11; otherwise the alpha is cast to 0..255, so 0.5
            // becomes 127.
            try {
                screenMaskView.setAlpha(alpha);
            } catch (NoSuchMethodError e) {
                screenMaskView.setAlpha((int) (alpha * 255));
            }
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(typeface);
            textPaint.setColor(color);
            textPaint.setTextSize(scaledTextSize);

            // The tile is measured text width plus 150 wide and text width high, with 250 as the
            // minimum width; text measuring 100 px gives a 400x250 tile.
            float textPadding = 150;
            float textWidth;
            textPaint.measureText(text);
            if ((textWidth = textPaint.measureText(text)) < 250)
                textWidth = 250;
            screenMaskImage = Bitmap.createBitmap((int) (textWidth + textPadding),
                    (int) (textWidth), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenMaskImage);
            Rect r = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), r);
            // Integer arithmetic: on a 400-wide tile with text bounds 100 wide, textMarginX is
            // (400-100-200)/20 = 5 before density scaling.
            int textMarginX = (screenMaskImage.getWidth() - r.width() - 200) / 20;
            int textMarginY = (screenMaskImage.getHeight() + r.height()) / 6;
            // Rotation is about the top-left corner, so the three lines run diagonally upward
            // across the tile.
            canvas.rotate(-30);
            float textX = textMarginX * scale;
            float textY = textMarginY * scale;
            // Baselines sit one, two and three scaled text heights below textY, so header, text
            // and footer are stacked in that order.
            canvas.drawText(header, textX, textY + scaledTextSize, textPaint);
            canvas.drawText(text, textX, 2.0f * scaledTextSize + textY, textPaint);
            canvas.drawText(footer, textX, textY + scaledTextSize * 3, textPaint);

            applyWatermarkBackground();
        }
    }

    /**
     * 워터마크를 인잇한다. 배경화면은 기본적으로 투명이다.
     *
     * @param text 설정할 텍스트
     * @param typeface 설정할 폰트
     * @param textSize 설정할 텍스트 크기
     * @param color 설정할 텍스트 색상 ARGB
     * @param alpha 설정할 텍스트 투명도
     */
    @TargetApi(16)
    public void initWatermark(String text, Typeface typeface, int textSize, int color,
                              float alpha) {
        // Null text clears the tile without updating the view's background.
        if (text == null || text == "") {
            screenMaskImage = null;
        } else {
            // On Android 8.0 (API 26) and later the size is tripled before the density scaling: 12
            // becomes 36, which is 72 px at density 2.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                textSize *= 3;
            }
            // The alpha is applied to the whole view, not to the paint.
            float scale = context.getResources().getDisplayMetrics().density;
            float scaledTextSize = textSize * scale;
            try {
                screenMaskView.setAlpha(alpha);
            } catch (NoSuchMethodError e) {
                screenMaskView.setAlpha((int) (alpha * 255));
            }
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(typeface);
            textPaint.setColor(color);
            textPaint.setTextSize(scaledTextSize);

            float textWidth;
            textPaint.measureText(text);
            if ((textWidth = textPaint.measureText(text)) < 250)
                textWidth = 250;
            // The tile is text width plus 400 wide and text width plus 150 high, with a minimum
            // text width of 250, so short text gives a 650x400 tile.
            screenMaskImage = Bitmap.createBitmap((int) (textWidth + 400),
                    (int) (textWidth + 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenMaskImage);
            Rect r = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), r);
            // Integer margins: for a 650x400 tile with text bounds 200x30, X is (650-200-100)/20 =
            // 17 and Y is (400+30-200)/3 = 76.
            int textMarginX = (screenMaskImage.getWidth() - r.width() - 100) / 20;
            int textMarginY = (screenMaskImage.getHeight() + r.height() - 200) / 3;
            canvas.rotate(-30);
            // x is negative, so the rotated line starts left of the tile edge; y adds a fixed 200
            // px plus three scaled text heights to textMarginY.
            canvas.drawText(text, -textMarginX * scale, textMarginY + 200 + scaledTextSize * 3,
                    textPaint);

            applyWatermarkBackground();
        }
    }
    /**
     * 워터마크를 인잇한다. 배경화면은 기본적으로 투명이다.
     *
     * @param text 설정할 텍스트
     */
    public void initWatermark(String text) {
        // Default look: serif bold italic, 12 dp, gray at half opacity; setupViews uses this on
        // first use.
        initWatermark(text, Typeface.create("Serif", Typeface.BOLD_ITALIC), 12,
                Color.GRAY, 0.5f); // 이것이 기본이다.
    }



    /**
     * Logged on every getInstance call and compared with the downloaded version in
     * saveConfigToStorage.
     */
    public static String getVersion() {
        return "CaptureSAFER v1.2.35";
    }

    /**
     * Counterpart to addSecureFlag: it removes one flag and re-applies the set, so the flag's
     * monitor is stopped; an absent flag returns SUCCESS without any change.
     */
    public RETURN_CODES removeSecureFlag(SECURE_FLAGS flag) {
        if (isActive() == false) {
            statusView.setVisibility(View.VISIBLE);
            return RETURN_CODES.SAFER_UNAVAILABLE;
        }
        if (secureFlags.contains(flag)) {
            secureFlags.remove(flag);
            if (!setSecureFlag(secureFlags).contains(RETURN_CODES.SUCCESS))
                return RETURN_CODES.FAIL;
        }
        return RETURN_CODES.SUCCESS;
    }

    /**
     * 애플리케이션의 resume/pause 이벤트를 전달한다. pause 시 모든 감시 모듈이 중지되고, resume 시 다시 시작된다.
     *
     * @param app_event 전달할 이벤트
     */
    public void setEvent(APPLICATION_EVENT app_event) {
        // Events before initialisation are ignored, so a resume cannot start monitors ahead of the
        // environment checks.
        if (isInit == false)
            return;
        if (APPLICATION_EVENT.APP_RESUME == app_event) {
            LogHelper.info("onResume event received");
            // Capture protection is reopened on the current window, and isRunning follows its
            // result, which gates everything below.
            if (startCaptureKey()) {
                isRunning = true;
            } else {
                isRunning = false;
            }
            startCaptureApp();
            // With persistence, the saved states are restored here and added to secureFlags.
            restorePreferences();
            // Without persistence, the flags held in memory since before the pause are applied
            // again; an empty set needs no work.
            if (!isFlagsPersist && isActive() && !secureFlags.isEmpty()) {
                setSecureFlag(secureFlags);
            }
            // Only on models matched by DeviceModelChecker.matchesModelSdkTableC is the overlay
            // re-applied after a delay.
            if (DeviceModelChecker.matchesModelSdkTableC()) {
                refreshScreen();
            }
        } else if (APPLICATION_EVENT.APP_PAUSE == app_event) {
            // Every monitor, the watermark and capture protection are stopped, but secureFlags is
            // kept so that resume can apply it again.
            LogHelper.info("onPause event received");
            stopWifi();
            stopUsb();
            stopMirroring();
            stopBluetooth();
            stopCaptureApp();
            stopWatermark();
            stopCaptureKey();
            // While false, flag calls return SAFER_UNAVAILABLE until the next resume restarts
            // capture protection.
            isRunning = false;
        }
    }

    /**
     * 필요한 보안 플래그를 설정한다. 기존에 실행 중이던 스레드들도 종료되고 재실행되니 되도록 처음 설정 시에만 사용하거나 사용자의 설정 변경 시마다 Preference를 사용하여
     * 현재 보안 설정 값을 가지고 {@link EnumSet} 객체를 생성한 후 이 메소드를 이용하면 된다.
     *
     * @param flags 적용할 보안 플래그
     * @return 성공 여부(성공하면 {@link RETURN_CODES#SUCCESS})
     */
    public EnumSet<RETURN_CODES> setSecureFlag(EnumSet<SECURE_FLAGS> flags) {
        EnumSet<RETURN_CODES> return_code = EnumSet.noneOf(RETURN_CODES.class);
        // While protection is unavailable the warning is shown and the result is {FAIL,
        // SAFER_UNAVAILABLE}.
        if (isActive() == false) {
            statusView.setVisibility(View.VISIBLE);
            return_code.add(RETURN_CODES.FAIL);
            return_code.add(RETURN_CODES.SAFER_UNAVAILABLE);
            return return_code;
        }

        // A null set yields {FAIL, SECURE_FLAGS_NULL}, and the current flags stay unchanged.
        if (flags == null) {
            return_code.add(RETURN_CODES.FAIL);
            return_code.add(RETURN_CODES.SECURE_FLAGS_NULL);
            return return_code;
        }

        // The caller's set becomes the live one, so removals after failed starts are visible to
        // the caller. Example: {WIFI, MIRRORING} with mirroring failing leaves {WIFI} and returns
        // {MIRRORING_START_ERROR, FAIL}.
        secureFlags = flags;

        // WIFI Service Start
        if (secureFlags.contains(SECURE_FLAGS.SAFER_WIFI)) {
            // Each flag either starts its monitor or stops it, so the running monitors match the
            // set; a monitor that is already running counts as started.
            if (!startWifi()) {
                return_code.add(RETURN_CODES.WIFI_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_WIFI);
            }
        } else {
            stopWifi();
        }

        // USB Service Start
        if (secureFlags.contains(SECURE_FLAGS.SAFER_USB)) {
            if (!startUsb()) {
                return_code.add(RETURN_CODES.USB_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_USB);
            }
        } else {
            stopUsb();
        }

        // mirroring start
        if (secureFlags.contains(SECURE_FLAGS.SAFER_MIRRORING)) {
            if (!startMirroring()) {
                return_code.add(RETURN_CODES.MIRRORING_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_MIRRORING);
            }
        } else {
            stopMirroring();
        }

        // Bluetooth Service Start
        if (secureFlags.contains(SECURE_FLAGS.SAFER_BLUETOOTH)) {
            if (!startBluetooth()) {
                return_code.add(RETURN_CODES.BLUETOOTH_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_BLUETOOTH);
            }
        } else {
            stopBluetooth();
        }

        // Watermark
        if (secureFlags.contains(SECURE_FLAGS.SAFER_WATERMARK)) {
            if (!startWatermark()) {
                return_code.add(RETURN_CODES.WATERMARK_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_WATERMARK);
            }
        } else {
            stopWatermark();
        }

        // Re-applies the warning visibility after all monitors have changed, which hides it again
        // after showViews when no threat is present.
        updateVisibility();

        // SUCCESS appears only when no start failed; any error code is always joined by FAIL.
        if (return_code.isEmpty()) {
            return_code.add(RETURN_CODES.SUCCESS);
        } else {
            return_code.add(RETURN_CODES.FAIL);
        }

        // With persistence on, the running state of the wifi, bluetooth, mirroring and USB
        // monitors and the watermark flag is saved under the keys that restorePreferences reads back. commit() writes
        // synchronously, so the values are stored before this method returns.
        if (isFlagsPersist == true) { // true 라면 해당 상태를 유지하겠다는 의미
            // Mode 0 is a private file, under the same name that restorePreferences reads.
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_PREFIX
                    + context.getPackageName(), 0);
            SharedPreferences.Editor edit = prefs
                    .edit()
                    .putBoolean(WIFI_START_KEY,
                            wifiService != null ? wifiService.isStarted() : false)
                    .putBoolean(BLUETOOTH_START_KEY,
                            bluetoothService != null ? bluetoothService.isMonitoring() : false)
                    .putBoolean(MIRRORING_START_KEY,
                            mirroringService != null ? mirroringService.isRegistered() : false)
                    .putBoolean(USB_START_KEY,
                            usbService != null ? usbService.isRegistered() : false)
                    .putBoolean(WATERMARK_START_KEY,
                            secureFlags.contains(SECURE_FLAGS.SAFER_WATERMARK));

            edit.commit();
        }

        return return_code;
    }

    /**
     * Always succeeds; it only shows the overlay views.
     */
    private boolean startWatermark() {
        showViews();
        return true;
    }

    /**
     * NO_WRAP leaves out line breaks, so the output can equal the single-line whitelist entries.
     */
    private String encodeBase64(String input) {

        // getBytes() uses the platform default charset.
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Hides the watermark and the warning image.
     */
    private void stopWatermark() {
        try {
            hideViews();
        } catch (Exception e) {
            LogHelper.error("StopServiceWaterMark - Exception");
        }
    }

    /**
     * Builds a new watermark view and a new warning view for the current Activity and adds both to
     * its content. It runs from the constructor and from rebind. Both views start invisible, and
     * later calls decide which of them to show.
     */
    private void setupViews() {
        // 보호영역
        statusView = new ImageView(activity);
        // The watermark view takes no clicks or focus, so touches reach the app beneath it.
        screenMaskView = new ImageView(activity);

        screenMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
        screenMaskView.setClickable(false);
        screenMaskView.setFocusable(false);
        // The first setup draws the default watermark; later setups reuse the tile that already
        // exists, including a custom one.
        if (screenMaskImage == null) {
            initWatermark("SAMPLECORP"); // 기본 워터마크
        } else {
            applyWatermarkBackground();
        }

        // Orientation is read only here, so the warning bitmap matches the orientation at setup
        // time.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            statusView.setImageBitmap(secureLandscapeBitmap);
        } else {
            statusView.setImageBitmap(securePortraitBitmap);
        }
        statusView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The watermark is added first and the warning second, so the warning is drawn above the
        // watermark.
        activity.addContentView(screenMaskView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activity.addContentView(statusView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Both views start hidden; the constructor then shows the warning, and the watermark waits
        // for its flag.
        if (screenMaskView != null) {
            screenMaskView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

}
