/*
 * Runs a full-screen secure keypad for entering a serial number or PIN-style value, configured
 * entirely from launch intent extras. onCreate reads the extras into fields, builds a
 * KeypadSettings and a KeypadLayoutInfo, creates the AlphaKeyboard controller and then calls
 * onConfigurationChanged itself, which builds the KeypadLayoutHelper views once and applies
 * portrait or landscape sizing. Each key press comes back through onNFilterClick as an NFilterTO:
 * the value is decrypted, turned into a masked display string according to mode, and written into
 * per-cell fields or one or two edit texts, with delayed messages 100 and 200 queued on uiHandler.
 * The close receiver is registered at the start of onCreate and unregistered in onDestroy, and
 * static accessors give other classes read access to the private state.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as a KeyListener whose handlers consume every key event and report input type 0, so
 * attached views take no hardware or system keyboard input and characters arrive only through the
 * keypad callback.
 */
public class NFilterSerialNum extends Activity implements NFilterOnClickListener, KeyListener {
    private boolean readOnly;
    private KeypadLayoutInfo sizer = null;
    /**
     * Copied into keypad.description by setupKeypad; stays empty when the extra is absent.
     */
    private String cacheKey = "";
    private String initialText = "";
    private String extraValue = null;
    private int keyLength = 0;
    private int layoutType = 0;
    private String labelText = "";
    private String keyName = null;
    private int keyboardMode = 0;
    private Intent launchIntent = null;
    private String appPackageName = "";
    private boolean useSecondaryMode = false;
    private boolean showDigits = true;
    private boolean isPasswordMode = false;
    public BaseKeypadView controller = null;
    private boolean secureFlag = false;
    private boolean shuffleKeys = false;
    private boolean showIcon = false;
    private boolean useDefaultLayout = true;
    private boolean deleting = false;
    private boolean useBlankMode = false;
    private String title = null;
    private String hint = null;
    private boolean isNumeric = false;
    /**
     * Display masking mode, default 1, replaced by the parsed string extra. onNFilterClick uses 0
     * for clear text, 1 for dots with the last character shown, 2 for all dots, 4 and 5 for the
     * first six characters shown; it is also passed to KeypadSettings.setMinLength.
     */
    private int mode = 1;
    private int minLength = 0;
    private int maxLengthValue = 0;
    private int digitCount = 3;
    private String cacheData = "";
    private String prefix = "";
    private String splitData = "";
    /**
     * Number of input cells: 13 in password mode, otherwise the parsed extra or 64 when that extra
     * is empty. It caps the input length and sets how many single-character cells splitInput
     * produces.
     */
    private int cellLength = 0;
    private boolean isPinMode = false;
    private boolean autoSubmit = false;
    private boolean shouldClear = false;
    private Bitmap keyImage = null;
    private String loadKey = null;
    private boolean localeChanged = false;
    private int widthDp = 0;
    private int heightDp = 0;
    private boolean preloadKey = false;
    private boolean hasSpecial = false;
    private String sampleText = null;
    private String prefixText = null;
    private String suffixText = null;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private float textSize = 0;
    private int selectedIndex = 0;
    private boolean isHidden = false;
    private String fontPath = "";
    private int themeId = 0;
    private int cornerRadius = 0;
    private int rightMargin = 0;
    private int keyPadding = 1;
    private boolean allowRotation = true;
    private boolean keepState = true;
    /**
     * Taken from a serializable extra with an unchecked cast and passed as-is to
     * KeypadSettings.setKeyMap; may be null.
     */
    private HashMap<Integer, String> keyMap = null;
    private String tag = null;
    /**
     * These two-element defaults are replaced in onCreate by getStringArrayExtra, which yields
     * null when the extra is missing.
     */
    private String[] keyLabels = new String[2];
    private String[] keyValues = new String[2];
    private boolean isDebug = false;
    private boolean useCustomKeypad = false;
    private boolean useCache = true;
    private String pinCode = null;
    private String salt = null;

    /**
     * Carries messages 100 and 200, queued 2000 ms after input. Every new input, configuration
     * change, finish and destroy removes pending ones first, and finish and onDestroy set the
     * field to null.
     */
    public Handler uiHandler = new UiHandler(this);

    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay matched, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver keyReceiver = new SerialNumCloseReceiver(this);
    /**
     * Built only once, by the first setupKeypad call, and null until onConfigurationChanged has
     * run.
     */
    private KeypadLayoutHelper keypad = null;
    /**
     * These public fields hold the latest values reported by onNFilterClick.
     */
    public String plainData = null;
    public String encData = "";
    public String dummyData = null;
    public int plainLength = 0;
    /**
     * The three fields below are filled by onNFilterClick and read only through the static
     * getters.
     */
    private byte[] fieldNameBytes = null;
    private String plainNormalData = null;
    private String aesEncData = null;
    /**
     * Assigned only in the layout branches that hide the digit keys, so getStatusView returns null
     * until one of them has run.
     */
    private View statusView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is added only when the SDK level is above 10; it keeps the window out of
        // screenshots and off non-secure displays.
        int version = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        if (version > 10) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The receiver is registered before any early return below, so onDestroy always has a
        // registration to undo.
        registerKeyReceiver();
        launchIntent = getIntent();
        loadKey = launchIntent.getStringExtra(SecurityHelper.decode(""));
        preloadKey = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        // The locale is applied before the layout is inflated, so resources loaded afterwards use
        // it. A null loadKey makes the Locale constructor throw NullPointerException.
        if (preloadKey) {
            setLocale(loadKey);
        }
        // requestWindowFeature has to come before setContentView; Android rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode(""));
        try {

            PackageManager manager = this.getPackageManager();
            // The package name found here is used by every getIdentifier lookup in the class, so
            // layouts, ids and drawables are resolved by name at runtime.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appPackageName = info.packageName;
            if (appPackageName.equals("") && appPackageName.equals(null)) {
                NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode(""));
            }

        } catch (PackageManager.NameNotFoundException e) {
            NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + e);
        }
        String layoutName = SecurityHelper.decode("");

        int resId = getResources().getIdentifier(layoutName, AppRestarter.decode(""), appPackageName);
        // getIdentifier returns 0 when no resource matches; onCreate then stops with no content
        // view, and controller, sizer and keypad all stay unset.
        if (resId == 0) {
            NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode(""));
            return;
        } else {
            NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + resId);
            setContentView(resId);
            NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode(""));
        }

        byte[] input = launchIntent.getByteArrayExtra(SecurityHelper.decode(""));
        String title = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        String settingString = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        boolean vseg = launchIntent.getBooleanExtra(AppRestarter.decode(""), true);
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + vseg);
        boolean softKey = launchIntent.getBooleanExtra(SecurityHelper.decode(""), true);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + softKey);
        useDefaultLayout = launchIntent.getBooleanExtra(AppRestarter.decode(""), true);
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + useDefaultLayout);
        boolean custom = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        secureFlag = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        localeChanged = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        widthDp = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        heightDp = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        isPasswordMode = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        // This local shadows the public plainData field and is used only to seed
        // KeypadSettings.setKeyData.
        String plainData = launchIntent.getStringExtra(SecurityHelper.decode(""));

        shuffleKeys = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        isNumeric = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + isNumeric);

        cacheKey = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + cacheKey);
        initialText = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        extraValue = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + extraValue);
        keyLength = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        layoutType = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        labelText = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        keyName = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + keyName);
        keyboardMode = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        useBlankMode = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + useBlankMode);

        // When this flag is set, AppRestarter.checkAuth(true) runs before the remaining extras are
        // read.
        if (useBlankMode) {
            AppRestarter com = new AppRestarter(this);
            com.checkAuth(true);
        }

        isPinMode = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        cellLength = 0;
        // Password mode fixes the length at 13 and ignores the length extra.
        if (isPasswordMode) {
            cellLength = 13;
        } else {
            String cellLengthValue = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));

            if (!cellLengthValue.equals("")) {
                // A non-numeric extra makes Integer.parseInt throw NumberFormatException, which
                // nothing here catches, so onCreate fails.
                cellLength = Integer.parseInt(cellLengthValue);
                NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + cellLength);
            } else {
                cellLength = 64;
                NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + cellLength);
            }
        }

        readOnly = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + readOnly);
        useSecondaryMode = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + useSecondaryMode);
        showDigits = launchIntent.getBooleanExtra(SecurityHelper.decode(""), true);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + showDigits);
        boolean useOldLayout = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        showIcon = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);

        // The environment check runs only when the icon extra is set, and it receives the
        // old-layout flag that decides how a failed flag read is treated.
        if (showIcon == true) {
            verifyEnvironment(useOldLayout);
        }

        String len = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + len);

        // An empty string keeps the default mode of 1; any other value must parse as an int.
        if (!len.equals("")) {
            mode = Integer.parseInt(len);
        }
        this.title = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + this.title);
        hint = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + hint);
        minLength = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        maxLengthValue = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        digitCount = launchIntent.getIntExtra(SecurityHelper.decode(""), 3);
        autoSubmit = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        shouldClear = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        keyImage = (Bitmap) launchIntent.getParcelableExtra(AppRestarter.decode(""));
        cacheData = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + cacheData);
        prefix = StringUtils.orEmpty(launchIntent.getStringExtra(AppRestarter.decode("")));
        splitData = StringUtils.orEmpty(launchIntent.getStringExtra(SecurityHelper.decode("")));
        hasSpecial = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        sampleText = launchIntent.getStringExtra(SecurityHelper.decode(""));
        prefixText = launchIntent.getStringExtra(AppRestarter.decode(""));
        suffixText = launchIntent.getStringExtra(SecurityHelper.decode(""));
        paddingLeft = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        paddingRight = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + sampleText);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + prefixText);
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + suffixText);
        selectedIndex = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        isHidden = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        fontPath = launchIntent.getStringExtra(AppRestarter.decode(""));
        themeId = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        cornerRadius = launchIntent.getIntExtra(AppRestarter.decode(""), 0);
        rightMargin = launchIntent.getIntExtra(SecurityHelper.decode(""), 0);
        keyPadding = launchIntent.getIntExtra(AppRestarter.decode(""), 16);
        allowRotation = launchIntent.getBooleanExtra(SecurityHelper.decode(""), true);
        keepState = launchIntent.getBooleanExtra(AppRestarter.decode(""), true);
        // The extra is cast to HashMap without a type check on its contents.
        keyMap = (HashMap<Integer, String>) launchIntent.getSerializableExtra(SecurityHelper.decode(""));
        tag = launchIntent.getStringExtra(AppRestarter.decode(""));
        keyLabels = launchIntent.getStringArrayExtra(SecurityHelper.decode(""));
        keyValues = launchIntent.getStringArrayExtra(AppRestarter.decode(""));
        textSize = launchIntent.getFloatExtra(SecurityHelper.decode(""), 0.0f);
        isDebug = launchIntent.getBooleanExtra(AppRestarter.decode(""), false);
        useCustomKeypad = launchIntent.getBooleanExtra(SecurityHelper.decode(""), false);
        useCache = launchIntent.getBooleanExtra(AppRestarter.decode(""), true);
        pinCode = launchIntent.getStringExtra(SecurityHelper.decode(""));
        salt = launchIntent.getStringExtra(AppRestarter.decode(""));
        KeypadSettings setting = new KeypadSettings();

        // The settings title is set from the setting string first and then overwritten by the
        // title extra when that is non-empty; any exception from either setter is dropped and
        // leaves the previous value.
        try {
            if (settingString != null && !settingString.equals("")) {
                setting.setTitle(settingString);
            }
        } catch (Exception e) {
        }

        try {
            if (input != null && input.length != 0) {
                setting.setInputBytes(input);
            }
        } catch (Exception e) {
        }

        try {
            if (title != null && !title.equals("")) {
                setting.setTitle(title);
            }
        } catch (Exception e) {
        }

        if (plainData != null) {
            // getBytes uses the platform default charset to turn the key data string into bytes.
            setting.setKeyData(plainData.getBytes());
        }
        setting.setVisible(custom);
        // Password mode caps input at 13 to match the cellLength chosen above; every other mode
        // uses cellLength, 64 when no length extra was given.
        if (isPasswordMode) {
            setting.setMaxLength(13);
        } else {
            setting.setMaxLength(cellLength);
        }
        setting.setEditing(isPasswordMode);
        setting.setText(SecurityHelper.decode(""));
        setting.setMinLength(mode);
        setting.setHasSpecial(hasSpecial);
        setting.setKeyType(sampleText);
        setting.setMaskedText(prefixText);
        setting.setSessionId(suffixText);
        setting.setResultSent(isHidden);
        setting.setFinished(secureFlag);
        setting.setTapToDismiss(keepState);
        // A value of zero means the extra was absent, so the KeypadSettings default is kept.
        if (paddingLeft != 0) {
            setting.setSavedIndex(paddingLeft);
        }
        if (paddingRight != 0) {
            setting.setTopMargin(paddingRight);
        }
        if (selectedIndex != 0) {
            setting.setSelectedPos(selectedIndex);
        }
        setting.setDensity(textSize);
        setting.setKeyMap(keyMap);
        setting.setLanguage(tag);
        setting.setRowLabels(keyLabels);
        setting.setRowValues(keyValues);
        setting.setDigitsOnly(isDebug);
        setting.setReversed(useCustomKeypad);
        setting.setWrapAround(useCache);
        setting.setCancelLabel(pinCode);
        setting.setSubmitLabel(salt);

        // The locale-changed flag wins over the theme id; the sizer receives the width and height
        // extras only on that path.
        if (localeChanged) {
            sizer = new KeypadLayoutInfo(this, localeChanged, widthDp, heightDp);
        } else {
            if (themeId != 0) {
                sizer = new KeypadLayoutInfo(this, themeId);
            } else {
                sizer = new KeypadLayoutInfo(this);
            }
        }

        int relVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

        // Height plus width is used as a screen-size measure; a sum above 2080, such as 1200 +
        // 1000 = 2200, counts as large.
        int uiMode = sizer.getHeight() + sizer.getWidth();
        // On release versions 3 to 5 with one of two named layouts the grid is 4 by 5, doubled to
        // 8 by 10 on large screens when rotation is not allowed. Every other case uses 4 by 4, and
        // only the named layout under the default-layout flag also gets custom value 7.
        if ((relVersion == 3 || relVersion == 4 || relVersion == 5)
                && (sizer.getLayoutName().equals(AppRestarter.decode(""))
                || sizer.getLayoutName().equals(SecurityHelper.decode("")))) {
            sizer.setColumnsAndRows(4, 5);
            if (!allowRotation && (uiMode > 2080)) {
                sizer.setColumnsAndRows(8, 10);
            }
        } else {
            if (useDefaultLayout) {
                if (sizer.getLayoutName().equals(AppRestarter.decode(""))) {
                    sizer.setCustomValue(7);
                    sizer.setColumnsAndRows(4, 4);
                } else {
                    sizer.setColumnsAndRows(4, 4);
                }
            } else {
                sizer.setColumnsAndRows(4, 4);
            }
        }

        // On a fresh instance controller is still null at this point, so the AlphaKeyboard is
        // created with the settings built above.
        if (useCache || controller == null) {
            controller = new AlphaKeyboard(this, appPackageName, setting);
        } else {
            controller.onLayoutChanged(sizer);
        }
        // If the controller declines the sizer, onCreate returns before registering the listener
        // and before the first onConfigurationChanged, so keypad stays null.
        if (!controller.shouldIntercept(sizer)) {
            return;
        }
        controller.registerListener();

        // The outer container is shown with a fully transparent background and no click handling,
        // and the inner layout with the second looked-up id is hidden.
        View decorView = (View) findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
        decorView.setVisibility(View.VISIBLE);
        decorView.setBackgroundColor(0x00000000);
        decorView.setClickable(false);
        View mainLayout = decorView.findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
        mainLayout.setVisibility(View.GONE);
        // Calling onConfigurationChanged directly runs the same path as a rotation: it builds the
        // keypad views and applies the current orientation's sizing.
        onConfigurationChanged(getResources().getConfiguration());

    }

    @Override
    public void onDestroy() {
        // Views are recycled before the handler is cleared and the receiver is removed;
        // super.onDestroy comes last.
        ViewUtils.recycleView(getWindow().getDecorView());
        if (uiHandler != null) {
            // Pending masking messages are removed so they do not run against views that are being
            // torn down.
            uiHandler.removeMessages(100);
            uiHandler.removeMessages(200);
            uiHandler = null;
        }
        unregisterKeyReceiver();
        super.onDestroy();
    }

    private void unregisterKeyReceiver() {
        unregisterReceiver(keyReceiver);
    }

    private void registerKeyReceiver() {
        IntentFilter filter = new IntentFilter(AppRestarter.decode(""));
        registerReceiver(keyReceiver, filter);
    }

    @Override
    public void finish() {
        if (uiHandler != null) {
            uiHandler.removeMessages(100);
            uiHandler.removeMessages(200);
            uiHandler = null;
        }
        // NFilter.release runs on every finish, including finishes triggered by the listeners and
        // by back navigation.
        NFilter.release();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The launch intent itself carries the result code 110 back with RESULT_CANCELED;
        // super.onBackPressed then finishes the activity.
        intent.putExtra(SecurityHelper.decode(""), 110);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    // ///////////////////////////////여기부터 화면 돌릴 때 처리/////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + newConfig.orientation);

        // Delayed messages are dropped before the layout is rebuilt so they do not act on views
        // being resized; the field can be null after finish.
        if (uiHandler != null) {
            uiHandler.removeMessages(100);
            uiHandler.removeMessages(200);
        }

        // Only the first call builds the keypad; later rotations reuse it and only change sizing.
        setupKeypad();

        // Custom value 7 is applied only for the named layout under the default-layout flag, and
        // is reset to 0 otherwise, so a rotation cannot carry a stale value over.
        if (useDefaultLayout && sizer.getLayoutName().equals(AppRestarter.decode(""))) {
            sizer.setCustomValue(7);
        } else {
            sizer.setCustomValue(0);
        }

        if (localeChanged) {
            sizer.setKeyboardTypeAndOrientation("", newConfig.orientation);
        } else {
            sizer.setKeyboardType(SecurityHelper.decode(""));
        }
        // Orientations other than portrait and landscape skip the layout update but still reach
        // super.onConfigurationChanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                updatePortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                updateLandscapeLayout();
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    private void setupKeypad() {
        // The guard keeps a single KeypadLayoutHelper per activity, so listeners and fields are
        // bound only once.
        if (keypad != null) {
            return;
        }

        keypad = new KeypadLayoutHelper(this, appPackageName);

        keypad.description = cacheKey;

        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + keyLength + SecurityHelper.decode("") + maxLengthValue + AppRestarter.decode("") + digitCount);
        // Intent values are copied onto the helper's public fields, and all of them must be in
        // place before setUp runs below.
        keypad.titleSize = keyLength;
        keypad.titleSizeUnit = layoutType;
        keypad.message = labelText;
        keypad.messageColor = keyName;
        // A keyboard mode of 0 leaves the helper's own message size in place.
        if (keyboardMode != 0) {
            keypad.messageSize = keyboardMode;
        }
        keypad.textSize = minLength;
        keypad.fixedHeight = maxLengthValue;
        keypad.gravity = digitCount;
        keypad.reversed = autoSubmit;
        keypad.hasBitmap = shouldClear;
        keypad.bitmap = keyImage;

        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + prefix);
        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + splitData);

        // A non-empty split string selects per-cell fields: the first token is the prefix and the
        // remaining tokens are parsed as ints. For example tokens "id", "2", "4" give prefix "id"
        // and indices {2, 4}; a non-numeric token throws NumberFormatException.
        if (splitData != null && !splitData.equals("")) {
            String[] splitStrings = splitData.split(SecurityHelper.decode(""));
            keypad.prefix = splitStrings[0];
            keypad.prefixCount = cellLength;

            int[] data = new int[splitStrings.length - 1];
            for (int i = 0; i < data.length; i++) {
                data[i] = Integer.parseInt(splitStrings[i + 1]);
            }
            keypad.indices = data;
        } else {
            // Without a split string, a non-empty prefix sets the base name and cell count
            // instead; with neither, the helper keeps its defaults and single-field input is used.
            if (prefix != null && !prefix.equals("")) {
                keypad.baseName = prefix;
                keypad.count = cellLength;
            }
        }

        keypad.skipLayout = shuffleKeys;
        keypad.useImageLayout = isNumeric;
        keypad.horizontal = isPasswordMode;
        if (title != null) {
            keypad.backgroundColor = title;
        }
        if (extraValue != null) {
            keypad.titleColor = extraValue;
        }
        if (!hint.equals("")) {
            keypad.imageSpec = hint;
        }
        if (sampleText != null) {
            keypad.leftSpec = sampleText;
        }
        if (prefixText != null) {
            keypad.rightSpec = prefixText;
        }
        if (suffixText != null) {
            keypad.dimSpec = suffixText;
        }
        // Only positive values override the helper's defaults; keyPadding reaches here as 16 when
        // the extra is absent.
        if (themeId > 0)
            keypad.width = themeId;
        if (cornerRadius > 0)
            keypad.leftMargin = cornerRadius;
        if (rightMargin > 0)
            keypad.rightMargin = rightMargin;
        if (keyPadding > 0)
            keypad.gravityMode = keyPadding;

        keypad.customKeypad = isPinMode;

        // setUp runs after every field above is assigned, and titleView and the two buttons are
        // used only after it.
        keypad.setUp();

        if (fontPath != null && !fontPath.equals("")) {
            // A font path matching the decoded name selects the default typeface; any other
            // non-empty path is loaded from assets, and createFromAsset throws if that asset is
            // missing.
            if (AppRestarter.decode("").equalsIgnoreCase(fontPath)) {
                keypad.titleView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface fontTypeface = Typeface.createFromAsset(getAssets(), fontPath);
                keypad.titleView.setTypeface(fontTypeface);
            }
        }
        keypad.titleView.setText(initialText);

        // The left button confirms and the right button closes; both listeners hold this activity.
        keypad.leftButton.setOnClickListener(new SerialNumConfirmListener(this));

        keypad.rightButton.setOnClickListener(new NFilterCloseListener(this));

        if (showIcon) {
            // The normal and pressed drawable ids are looked up once here and handed to the icon's
            // click listener.
            final int drawableNormal = getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName);
            final int drawablePressed = getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName);
            ImageView image = (ImageView) findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(new SerialNumClickListener(this, drawableNormal, drawablePressed));
        }

        // Read-only compacts the left side and takes precedence over the secondary mode, which
        // compacts the right; when neither is set, both compact flags keep the helper's values.
        if (readOnly) {
            keypad.compactLeft = true;
            keypad.compactRight = false;
        } else if (useSecondaryMode) {
            keypad.compactLeft = false;
            keypad.compactRight = true;
        }

    }

    /**
     * The static getters from here on take the instance as a parameter and return its private
     * field unchanged.
     */
    public static byte[] getFieldNameBytes(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.fieldNameBytes;
    }

    public static String getPlainNormalData(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.plainNormalData;
    }

    public static String getAesEncData(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.aesEncData;
    }

    public static KeypadLayoutHelper getKeypad(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.keypad;
    }

    public static KeypadLayoutInfo getSizer(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.sizer;
    }

    public static String getAppPackageName(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.appPackageName;
    }

    public static boolean getSecureFlag(NFilterSerialNum NFilterSerialNum) {
        return NFilterSerialNum.secureFlag;
    }

    /**
     * Adds i + 134 to the code point at each position i of the first length bytes, for example 'A'
     * (65) at position 0 becomes 199. The string is decoded from the bytes again on every pass and
     * indexed by byte position, so it expects each byte to yield exactly one character.
     */
    public String decodeText(int length, byte[] bytes) {
        String data = "";
        for (int i = 0; i < length; i++) {
            int value = new String(bytes, 0, length).codePointAt(i) + i + 5 + 129;
            data += Character.toChars(value)[0];
        }
        return data;

    }

    // Undoes the per-position offset that decodeText adds, over plainLength characters
    public String restoreText(byte[] bytes) {
        // Walks from position plainLength - 1 down to 0, subtracting i + 134 from each code point,
        // for example 199 at position 0 becomes 'A' (65), and then reverses the collected
        // characters back into forward order. The bytes must decode to at least plainLength
        // characters or codePointAt throws.
        String data = "";
        for (int i = plainLength - 1; i >= 0; i--) {
            int value = new String(bytes).codePointAt(i) - (i + 5 + 129);
            data += Character.toChars(value)[0];
        }
        StringBuffer buffer = new StringBuffer(data);
        return new String(buffer.reverse());
    }

    public void setLocale(String locale) {
        // Sets both the JVM default locale and the base context's resource configuration, so later
        // resource lookups and formatting follow the given language.
        Locale locSpecific = new Locale(locale);
        Locale.setDefault(locSpecific);
        Configuration config = new Configuration();
        config.locale = locSpecific;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void updatePortraitLayout() {
        int relVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

        // Height plus width is the same large-screen measure used in onCreate.
        int sizeHeight = sizer.getHeight() + sizer.getWidth();
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + relVersion);

        // On release versions 3 to 5 with the named layouts, showing digits gives a 3 by 4 grid,
        // doubled to 6 by 12 on large screens when rotation is not allowed; otherwise the grid is
        // 3 by 8, or 6 by 16.
        if ((relVersion == 3 || relVersion == 4 || relVersion == 5)
                && (sizer.getLayoutName().equals(AppRestarter.decode(""))
                || sizer.getLayoutName().equals(SecurityHelper.decode("")))) {
            if (showDigits) {
                sizer.setColumnsAndRows(3, 4);
                if (!allowRotation && (sizeHeight > 2080)) {
                    sizer.setColumnsAndRows(6, 12);
                }
                keypad.layoutLarge(sizer.getKeyHeight());
            } else {
                sizer.setColumnsAndRows(3, 8);
                if (!allowRotation && (sizeHeight > 2080)) {
                    sizer.setColumnsAndRows(6, 16);
                }
                // In the non-digit branch two views are hidden, and LocationRunnable is queued on
                // the status view's message queue so it runs after the current layout work rather
                // than immediately.
                statusView = (View) findViewById(getResources().getIdentifier(AppRestarter.decode(""), SecurityHelper.decode(""), appPackageName));
                View verticalHeap = (View) findViewById(getResources().getIdentifier(AppRestarter.decode(""), SecurityHelper.decode(""), appPackageName));
                View horizontalHeap = (View) findViewById(getResources().getIdentifier(AppRestarter.decode(""), SecurityHelper.decode(""), appPackageName));
                verticalHeap.setVisibility(View.INVISIBLE);
                horizontalHeap.setVisibility(View.INVISIBLE);
                statusView.post(new LocationRunnable(this));
            }
        } else {
            // On other versions, the named layout at 160 dpi gets the title layout and everything
            // else uses showTitleLayout.
            if (sizer.getLayoutName().equals(AppRestarter.decode("")) && sizer.getDensityDpi() == 160) {
                keypad.layoutWithTitle(sizer.getKeyHeight());
            } else {
                keypad.showTitleLayout(sizer.getKeyHeight());
            }
        }
        // This check runs after either branch, so that layout always ends with layoutWithTitle
        // even if the branch above already chose another call.
        if (sizer.getLayoutName().equals(SecurityHelper.decode(""))) {
            keypad.layoutWithTitle(sizer.getKeyHeight());
        }
        // The controller is handed the resized sizer again; the returned flag is ignored here.
        controller.shouldIntercept(sizer);

    }

    private void updateLandscapeLayout() {
        int relVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        int sizeHeight = sizer.getHeight() + sizer.getWidth();

        NFilterLOG.i(SecurityHelper.decode(""), AppRestarter.decode("") + relVersion);
        // Landscape mirrors the portrait branches with a 3 by 6 grid for digits (6 by 12 on large
        // screens without rotation) and uses layoutMedium instead of layoutLarge.
        if ((relVersion == 3 || relVersion == 4 || relVersion == 5)
                && (sizer.getLayoutName().equals(SecurityHelper.decode("")) || sizer.getLayoutName().equals(AppRestarter.decode("")))) {
            if (showDigits) {
                sizer.setColumnsAndRows(3, 6);
                if (!allowRotation && (sizeHeight > 2080)) {
                    sizer.setColumnsAndRows(6, 12);
                }
                keypad.layoutMedium(sizer.getKeyHeight());
            } else {
                sizer.setColumnsAndRows(3, 8);
                if (!allowRotation && (sizeHeight > 2080)) {
                    sizer.setColumnsAndRows(6, 16);
                }
                statusView = (View) findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
                View verticalHeap = (View) findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
                View horizontalHeap = (View) findViewById(getResources().getIdentifier(SecurityHelper.decode(""), AppRestarter.decode(""), appPackageName));
                verticalHeap.setVisibility(View.INVISIBLE);
                horizontalHeap.setVisibility(View.INVISIBLE);
                // ShowLocationRunnable is queued the same way as in portrait so it runs after the
                // layout pass.
                statusView.post(new ShowLocationRunnable(this));
            }
        } else {
            // Outside the versioned case the title layout is always hidden, and one named layout
            // additionally resets its content orientation.
            if (sizer.getLayoutName().equals(SecurityHelper.decode(""))) {
                keypad.hideTitleLayout();
                keypad.resetContentOrientation();
            } else {
                keypad.hideTitleLayout();
            }
        }
        controller.shouldIntercept(sizer);
    }

    public void verifyEnvironment(boolean useOldLayout) {
        // The flag starts as true, so the dialog check below runs unless the read succeeds with
        // false or the failure path clears it.
        boolean isTampered = true;
        FlagFileStore flagFileCls = null;
        try {
            flagFileCls = new FlagFileStore(this);
            isTampered = flagFileCls.readFlag();
            NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + isTampered);
        } catch (Exception e) {
            NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode(""));
            if (useOldLayout) {
                flagFileCls.writeFlag(true);
                NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + true);
            } else {
                isTampered = false;
                NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + false);
            }
        }
        NFilterLOG.i(AppRestarter.decode(""), SecurityHelper.decode("") + isTampered);
        // A message dialog is shown only when the flag is true and the builder returns a non-null
        // parameter map.
        if (isTampered) {
            NetworkConfigBuilder builder = new NetworkConfigBuilder();
            Map<String, String> networkConfig = builder.buildNetworkParams(this);
            if (networkConfig != null) {
                NFilterDialog dialog = new NFilterDialog(this, "");
                dialog.showMessageDialog(networkConfig);
            }
        }
    }

    @Override
    public void onNFilterClick(NFilterTO arg0) {
        // The five values are stored first, so the static getters reflect this press even when the
        // display update below fails.
        plainLength = arg0.getPlainLength();
        plainData = arg0.getPlainData();
        plainNormalData = arg0.getPlainNormalData();
        deleting = arg0.isDeleting();
        fieldNameBytes = arg0.getFieldName();

        // Only slot 4 of this array is used as the working display string until it is replaced by
        // the result of splitInput.
        String[] a = new String[6];
        byte[] inputBytes = null;
        // With no plain data the display is plainLength dots and no decryption happens; otherwise
        // pending messages are removed before the new display is built.
        if (plainData != null) {
            uiHandler.removeMessages(100);
            uiHandler.removeMessages(200);
            inputBytes = NFilterUtils.getInstance().nSaferDecryptWithBase64(plainData);
            // Mode 2 shows plainLength dots whether or not the press was a deletion.
            if (mode != 2) {
                if (deleting) {
                    // While deleting, modes 4 and 5 show the first six characters clear and the
                    // rest as dots, with mode 5 adding a separator after the sixth; for example 9
                    // characters in mode 4 give 6 clear plus 3 dots, and fewer than 7 are all
                    // shown clear. Other modes show only dots.
                    if (mode == 4 && deleting || mode == 5 && deleting
                    ) {
                        // 앞에 6글자만 허용
                        if (plainLength < 7) {
                            a[4] = new String(inputBytes);
                        } else {
                            if (mode == 5) {
                                a[4] = new String(inputBytes, 0, 6) + AppRestarter.decode("");
                            } else {
                                a[4] = new String(inputBytes, 0, 6);
                            }
                            for (int i = 0; i < plainLength; i++) {
                                if (i > 5) {
                                    a[4] += Character.toString('\u2022');
                                }
                            }
                        }
                    } else {
                        a[4] = "";
                        for (int i = 0; i < plainLength; i++) {
                            a[4] += Character.toString('\u2022');
                        }
                    }
                } else {
                    // Mode 0 shows the whole value clear.
                    if (mode == 0) {
                        a[4] = new String(inputBytes);
                    } else if (mode == 4) {
                        // Mode 4 shows up to 7 characters clear; for longer input it shows the
                        // first six, dots, and the last character, so 10 characters give 6 clear,
                        // 3 dots and 1 clear.
                        if (plainLength <= 7) {
                            a[4] = new String(inputBytes);
                        } else {
                            a[4] = new String(inputBytes, 0, 6);
                            for (int i = 0; i < plainLength; i++) {
                                if (i > 5) {
                                    if (i == plainLength - 1) {
                                        a[4] += new String(inputBytes, plainLength - 1, 1);
                                    } else {
                                        a[4] += Character.toString('\u2022');
                                    }
                                }
                            }
                        }
                    } else if (mode == 5) {
                        // Mode 5 uses a strict bound, so 7 characters already take the masked
                        // form: six clear, the separator, then the last character, because
                        // position 6 is also the last.
                        if (plainLength < 7) {
                            a[4] = new String(inputBytes);
                        } else {
                            a[4] = new String(inputBytes, 0, 6) + SecurityHelper.decode("");
                            for (int i = 0; i < plainLength; i++) {
                                if (i > 5) {
                                    if (i == plainLength - 1) {
                                        a[4] += new String(inputBytes, plainLength - 1, 1);
                                    } else {
                                        a[4] += Character.toString('\u2022');
                                    }
                                }
                            }
                        }
                    } else {
                        // Remaining modes show a single character clear. With more, mode 1 shows
                        // dots with the last character clear, and any other mode, such as 3, shows
                        // nothing.
                        if (plainLength == 1) {
                            a[4] = "" + new String(inputBytes);
                        } else {
                            if (mode == 0) {
                                a[4] = "" + new String(inputBytes, plainLength - 1, 1);
                            } else if (mode == 1) {
                                a[4] = "";
                                for (int i = 0; i < plainLength; i++) {
                                    if (i == plainLength - 1) {
                                        a[4] += new String(inputBytes, plainLength - 1, 1);
                                    } else {
                                        a[4] += Character.toString('\u2022');
                                    }
                                }
                            } else {
                                a[4] = "";
                            }
                        }
                    }

                }
            } else {
                if (deleting) {
                    a[4] = "";
                    for (int i = 0; i < plainLength; i++) {
                        a[4] += Character.toString('\u2022');
                    }
                } else {
                    a[4] = "";
                    for (int i = 0; i < plainLength; i++) {
                        a[4] += Character.toString('\u2022');
                    }
                }
            }
        } else {
            a[4] = "";
            for (int i = 0; i < plainLength; i++) {
                a[4] += Character.toString('\u2022');
            }
        }

        // The encrypted and dummy values are refreshed on every press, whatever branch built the
        // display.
        aesEncData = arg0.getAESEncData();
        encData = arg0.getEncData();
        dummyData = arg0.getDummyData();
        // With a split string, the display is cut into cellLength single-character pieces and
        // written to the digit fields by index, which assumes at least cellLength fields exist.
        if (splitData != null && !splitData.equals("")) {
            String newString = a[4];
            a = splitInput(newString, "", cellLength);
            if (a != null) {
                for (int i = 0; i < a.length; i++) {
                    keypad.digitFields[i].setText(a[i]);
                }
            }
        } else {
            // The prefix layout fills its cells the same way but skips any digit field that is
            // null.
            if (prefix != null && !prefix.equals("")) {

                String newString = a[4];
                a = splitInput(newString, "", cellLength);
                if (a != null) {
                    for (int i = 0; i < a.length; i++) {
                        if (keypad.digitFields[i] != null) {
                            keypad.digitFields[i].setText(a[i]);
                        }
                    }
                }
            } else {
                // Password mode asks splitInput for two parts and writes them to the two edit
                // texts.
                if (isPasswordMode) {
                    a = splitInput(a[4], AppRestarter.decode(""), 2);
                    keypad.editText.setText(a[0]);
                    keypad.secondEditText.setText(a[1]);

                    // While the second part is empty, focus stays on the first field (locked
                    // against clicks in PIN mode) and moves to the second once the first holds 6
                    // characters; the cursor goes to the end of whichever field is active.
                    if (a[1].equals("")) {
                        if (isPinMode) {
                            keypad.editText.requestFocus();
                            keypad.editText.setClickable(false);
                        }
                        if (a[0].length() == 6) {
                            keypad.secondEditText.requestFocus();
                        }

                        keypad.editText.setSelection(a[0].length());
                    } else {
                        if (isPinMode) {
                            keypad.secondEditText.requestFocus();
                            keypad.secondEditText.setClickable(false);
                        }
                        if (a[1].length() == 0) {
                            keypad.editText.requestFocus();
                        }
                        keypad.secondEditText.setSelection(a[1].length());
                    }


                    // Message 100 is queued two seconds after any non-empty input, and message 200
                    // as well once the input is longer than 7.
                    if (plainLength != 0) {
                        uiHandler.sendEmptyMessageDelayed(100, 2000);
                    }

                    if (plainLength > 7) {
                        uiHandler.sendEmptyMessageDelayed(200, 2000);
                    }

                } else {
                    keypad.editText.setText(a[4]);
                    // In mode 5 the cursor sits at plainLength below 7 characters and at
                    // plainLength + 1 above 7 to step past the separator; exactly 7 falls to the
                    // last branch and uses the display length.
                    if (mode == 5 && plainLength < 7) {
                        keypad.editText.setSelection(plainLength);
                    } else if (mode == 5 && plainLength > 7) {
                        keypad.editText.setSelection(plainLength + 1);
                        uiHandler.sendEmptyMessageDelayed(100, 2000);
                    } else {
                        keypad.editText.setSelection(a[4].length());
                        // Other cases queue message 100 only when something is shown and the mode
                        // is not 0.
                        if (a[4].length() > 0 && mode != 0) {
                            uiHandler.sendEmptyMessageDelayed(100, 2000);
                        }
                    }
                }
            }
        }

        // The decrypted bytes are overwritten with zeros once the display is built, so the plain
        // value does not stay in this array.
        if (inputBytes != null) {
            for (int i = 0; i < inputBytes.length; i++) {
                inputBytes[i] = 0;
            }
        }
    }

    private String[] splitInput(String a, String b, int c) {
        int length = a.length(); // input a 의 길이
        // The split style depends on whether b equals the decoded marker string: a match gives a
        // two-part split, any other value gives single characters.
        boolean isSerialNum = b.equals(SecurityHelper.decode(""));

        String[] f;
        // The marker case splits after six characters: "12345678" gives "123456" and "78", and
        // input of six or fewer gives the input and "".
        if (isSerialNum) {
            f = new String[2];
            if (length <= 6) {
                f[0] = a;
                f[1] = "";
            }

            else {
                f[0] = a.substring(0, 6);
                f[1] = a.substring(6);
            }
        } else {
            f = new String[c];

            // The other case returns exactly c entries; positions past the end of the input become
            // "" through the caught exception, so "ab" with c = 4 gives "a", "b", "", "", and
            // characters beyond c are dropped.
            for (int i = 0; i < c; i++) {
                try {
                    f[i] = a.substring(i, i + 1);    //하나씩 쪼개서 출력
                } catch (StringIndexOutOfBoundsException s) {
                    f[i] = "";
                }
            }
        }
        return f;
    }

    public static boolean isForceSecure(NFilterSerialNum a) {
        // Returns the blank-mode flag read in onCreate, the same flag that triggered checkAuth.
        return a.useBlankMode;
    }

    public static Intent getLaunchIntent(NFilterSerialNum a) {
        return a.launchIntent;
    }

    /**
     * Null until a layout update has taken the branch that hides the digit keys.
     */
    public static View getStatusView(NFilterSerialNum a) {
        return a.statusView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing of this class is saved here, so a recreated activity rebuilds all of its state
        // from the launch intent.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
        // Returning true marks each key event as handled and leaves the editable unchanged, so the
        // hardware keyboard cannot type into views using this listener.
        return true;
    }

    @Override
    public boolean onKeyOther(View arg0, Editable arg1, KeyEvent arg2) {
        return true;
    }

    @Override
    public boolean onKeyUp(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
        return true;
    }

    @Override
    public void clearMetaKeyState(View arg0, Editable arg1, int arg2) {

    }

    @Override
    public int getInputType() {
        return 0;
    }

    public static String getCacheData(NFilterSerialNum a) {
        // Returns the cache data string read from the intent, empty by default.
        return a.cacheData;
    }

}
