/*
 * Builds an on-screen keypad whose key order can be shuffled, as a RelativeLayout. initKeypad
 * copies the key codes for the chosen keypad type into keyBuffer. initReArrange then inserts ' '
 * dummy keys, at random or at positions stored earlier, and initKeypad inflates the keypad layout
 * and calls createKeyboardLayOut, which reads the buffer one cell at a time to fill four key rows
 * and a bottom row. DetectResolution must run first, since it sets scaleRate, the margins and
 * positionMap that snapToGrid and KeyInfoAddList use. In touch mode, character keys are found by
 * hit-testing keyInfoMap in onInterceptTouchEvent; all other keys report through onClick.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own click and touch listener. onClick forwards a key to keyListener, and onTouch
 * returns false so that a touch on a key, or on the view itself, is never consumed here.
 */
public class KeypadView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener {

    public static final int LABEL_STYLE_BASIC = 1;
    public static final String KEY_DESCRIPTION = "";
    private static final String LAYOUT_RESOURCE = "";
    public static final String CANCEL_DESCRIPTION = "";
    public static final int GALAXY_TAB_DEFAULT = 2;
    /**
     * Negative key codes mark keys that aren't characters. Character keys get codes from zero up,
     * and applyKeyBackground branches on keyCode >= 0 to tell the two kinds apart.
     */
    public static final int KEY_CODE_SPACE = -4;
    public static final int KEY_CODE_ENTER = -5;
    public static final int KEY_CODE_OPTION = -10;
    public static final int KEY_CODE_BACKSPACE = -2;
    /**
     * Keypad types 4 to 9 choose which code array initKeypad copies into keyBuffer. Type 4 also
     * switches to a number grid of 4 columns and 3 rows. Types 5 and 6 always get five dummy keys
     * in fixed bands. Types 7 and 8 get one dummy in the first 11 slots and the rest after slot
     * 11. Types 2, 3 and 9 share the stored symbol positions.
     */
    public static final int KEYPAD_TYPE_TEXT_EXTRA = 8;
    public static final String DRAWABLE_SUFFIX = "";
    /**
     * Stored in interactionMode. With 0, character keys are reported on ACTION_UP through a hit
     * test and popups are drawn on down and move. With 1, every key reports through onClick and
     * pressed backgrounds are used.
     */
    public static final int INTERACTION_MODE_TOUCH = 0;
    /**
     * Starts at 2. createKeyboardLayOut refuses to lay out keys when platformType is 3 and this is
     * 0 or 1, or at four fixed resolutions when this is 0. A value of 1 on deviceType 8 also
     * changes the height used for scaling and drops every option key from the bottom row.
     */
    protected static int galaxyTabSupport = 2;
    public static final String VERSION_SUFFIX = "";
    public static final String INPUT_DESCRIPTION = "";
    public static final int LABEL_STYLE_LIGHT = 3;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int KEYPAD_TYPE_SYMBOL_SMALL = 2;
    public static final int KEYPAD_TYPE_TEXT_FUNC = 7;
    public static final String NUMBER_SPACE_IMAGE = "";
    public static final int KEYPAD_TYPE_TEXT_SYMBOL = 6;
    public static final String TEXT_SPACE_IMAGE = "";
    public static final int POSITION_BOTTOM = 0;
    public static final int INTERACTION_MODE_CLICK = 1;
    public static final int GALAXY_TAB_SUPPORTED = 1;
    public static final int KEY_CODE_DUMMY = -9;
    public static final String TEXT_SUFFIX = "";
    public static final int KEY_CODE_CANCEL = -6;
    public static final int KEY_CODE_LONG_PRESS = -8;
    public static final int KEYPAD_TYPE_SYMBOL_LARGE = 3;
    public static final String DRAWABLE_TYPE = "";
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int POSITION_TOP = 1;
    public static final int KEYPAD_TYPE_NUMBER = 4;
    private static final String VERSION_PREFIX = "";
    public static final int KEY_CODE_CLEAR = -3;
    public static final String PRESSED_SUFFIX = "";
    public static final String HOVER_SUFFIX = "";
    public static final int KEY_CODE_TOGGLE = -1;
    public static final String STRING_TYPE = "";
    public static final int LABEL_STYLE_DARK = 4;
    public static final String LOWER_SUFFIX = "";
    public static final String MODE_SEPARATOR = "";
    public static final int GALAXY_TAB_NOT_SUPPORTED = 0;
    public static final int KEYPAD_TYPE_TEXT = 5;
    public static final String SYMBOL_TAIL = "";
    public static final int FIRST_ROW_INDEX = 0;
    public static final String ALT_SUFFIX = "";
    public static final int MAX_ROW_COUNT = 4;
    public static final int KEY_CODE_HIDE = -7;
    public static final String WIDE_SUFFIX = "";
    public static final int KEYPAD_TYPE_SYMBOL = 9;
    public static final String VERSION_SEPARATOR = "";

    // * Key row layout names
    static final String[] keyRowIds = {TextDecoder.decode(""), StringDecoder.decode(""),
            TextDecoder.decode(""), StringDecoder.decode(""),
            TextDecoder.decode("")};

    // * Layout Info
    public static int[] numberKeyCodes = {};
    public static int[] textKeyCodes = {};
    public static int[] symbolKeyCodes = {};
    public static int[] funcKeyCodes = {};
    public static int[] extraKeyCodes = {};
    public static int[] spaceKeyCodes = {};

    /**
     * Image names for the dummy keys: the first on number pads, the second on all other pads.
     */
    static String numberSpaceLabel = "";
    static String textSpaceLabel = "";

    /**
     * Indices into keyLabelPrefixes. An image name is one of these prefixes followed by a number:
     * a letter offset, the key's charIndex, a symbol index or a bottom-row table value.
     */
    static int idxLower = 0;
    static int idxUpper = 1;
    static int idxDigit = 2;
    static int idxSymbol = 3;
    static int idxNumberKey = 4;
    static int idxFixed = 5;
    static int idxFunction = 6;

    // * Key Name Prefixes
    static String[] keyLabelPrefixes = {StringDecoder.decode(""), TextDecoder.decode(""),
            StringDecoder.decode(""), TextDecoder.decode(""),
            StringDecoder.decode(""), TextDecoder.decode(""),
            StringDecoder.decode("")};
    /**
     * Evaluated once, when the class is initialized, from the array lengths at that moment.
     * Replacing one of those arrays later doesn't change these values.
     */
    static int[] layoutSizes = {KeypadView.textKeyCodes.length, KeypadView.symbolKeyCodes.length,
            KeypadView.funcKeyCodes.length, KeypadView.extraKeyCodes.length,
            KeypadView.spaceKeyCodes.length};

    /**
     * Bottom-row tables, one pair per key. Entry [0] is appended to the fixed-key prefix to form
     * the image name, and entry [1] becomes the key code. createKeyboardLayOut clones a table
     * before it changes an entry, so these shared static arrays are never modified.
     */
    static final int[][] layoutDefault = {};
    static final int[][] layoutSymbol = {};
    static final int[][] layoutNumber = {};
    static final int[][] layoutTextAlt = {};
    static final int[][] layoutSymbolAlt = {};
    static final int[][] layoutNumberAlt = new int[0][];

    // * Resource IDs
    private int keyBackgroundId;
    /**
     * Maps n, from 1 to the column count, to the pixel width that n columns span from the left
     * edge of a row: n scaled key widths plus n-1 margins. DetectResolution rebuilds it, and
     * snapToGrid rounds key widths to these values.
     */
    Map<Integer, Integer> positionMap;
    View keypadLayout;
    private int numberKeyBackgroundId;
    private int numberKeyPressedBackgroundId;
    String packageName;
    /**
     * In touch mode, onInterceptTouchEvent calls this without a null check, so it must be set
     * before the first touch. onClick skips the call when it is null.
     */
    IKeypadActionListener keyListener;
    Resources resources;
    ScreenInfo screenInfo;
    LayoutInflater inflater;
    private int keyPressedBackgroundId;
    private int specialKeyBackgroundId;
    public int keypadType;
    /**
     * Maps a decoded character code to its key, for hit testing. It holds only character keys, not
     * dummy keys or fixed keys. A code that appears twice replaces the earlier entry, so only the
     * last key with that code can be found by a touch.
     */
    Map<Integer, Object> keyInfoMap = new HashMap<>();
    /**
     * Both are set lazily, on the first KeyInfoAddList call, from the scaled image size of the
     * first key registered. Every later key is then placed as if it had the same size.
     */
    int keyWidth = 0;
    int keyHeight = 0;
    /**
     * Scaled width of the fixed key that opens row 3. It is set before the first buffer key of
     * that row is registered, so KeyInfoAddList can shift the columns of row 3 to the right.
     */
    int firstKeyWidth = 0;
    int touchX = 0;
    int touchY = 0;
    /**
     * lastKeyCode holds the character code of the key last reported under the finger, with 0 for
     * none, so that onDrawPopup fires only when the finger moves onto a different key.
     * currentKeyCode tracks the same value for the current event.
     */
    int lastKeyCode = 0;
    int currentKeyCode = 0;
    /**
     * When true, initReArrange shuffles afresh instead of reusing stored positions. It is then
     * cleared, so any later call consults the stored positions.
     */
    boolean reArranged = false;
    boolean extraKeys = false;
    /**
     * Each constructor stores its argument plus one, or 1 when no argument is taken. On tablets it
     * becomes the bottom margin of row 3, clamped to the range -5 to 50; a value of 0 adds no
     * margin.
     */
    private int extraMargin = 0;
    private int keyGap = 0;
    private int topOffset = 0;
    private boolean descFlag = false;
    private boolean styledBg = false;
    boolean hideBackspacePressed = false;
    boolean silentKeys = false;
    int interactionMode = 0;
    /**
     * Number of dummy keys to insert for most keypad types. Types 5 and 6 ignore it, and for types
     * 7 and 8 the count is at least 2 once it is 1 or more.
     */
    int shuffleExtra = 4;
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * screenScaleRaw and screenDensity are copied from ScreenInfo. screenDensity multiplies every
     * margin that DetectResolution computes.
     */
    float screenScaleRaw = 0.0F;
    float screenDensity = 1.0F;
    /**
     * Y origin added to every key row in KeyInfoAddList.
     */
    int rowBase = 0;
    int keyMarginV = 0;
    /**
     * Left margin of the first column. DetectResolution first sets it to keyPadding times density,
     * then replaces it with the value that centers a row of scaled keys.
     */
    int leftPad = 0;
    int keyMarginH = 0;
    /**
     * DetectResolution copies keyMarginH into both. Number pads use keyMarginHFirst between
     * columns; keyMarginHAlt is used between bottom-row keys on other pads and by layoutSet in the
     * key rows.
     */
    int keyMarginHFirst = 0;
    int keyMarginHAlt = 0;
    int keyPadding = 0;
    int emptyKeyCount = 0;
    boolean quietMode = false;
    boolean labelAsDesc = false;
    boolean altLayout = false;
    int labelMode = 0;
    /**
     * Java requires every blank final field to be assigned in every constructor, which is why each
     * constructor repeats the same constant values.
     */
    private final int keysPerRow;
    private final int numberRows;
    private final int symbolRows;
    private final int funcRows;
    private final int pageSize;
    private final int gapCount;
    private final int rowGroups;
    private final int maxFillKeys;
    private final int altRows;
    private final int lastRowIndex;
    private final int textRows;
    private float scaleRate;
    /**
     * Key characters in row-major order, with ' ' marking a dummy key. createKeyboardLayOut reads
     * one character per cell; rows 0 to 2 take up to 11 characters each on text pads, and row 3
     * takes 8.
     */
    StringBuffer keyBuffer;
    // the keypad's licence state: only 2 (licensed) lets it lay out its keys
    static int licenseState;
    /**
     * Every constructor sets both of these to the same Context it passes to super.
     */
    Context hostContext;
    Context appContext;

    /**
     * With this constructor, keyPadding is fixed at 2 and extraMargin at 1, keyGap is the argument
     * minus 2, and no key label buffer is passed, so copySpaces never runs.
     */
    public KeypadView(Context context, int keypadType, int shuffleExtra, int emptyKeyCount, boolean reArrange,
            boolean silentKeys, int tapMode, int keyGap, int topOffset, boolean descFlag,
            boolean styledBg, int labelMode, boolean labelAsDesc, boolean reArranged, boolean altLayout,
            boolean extraKeys) {
        super(context);
        keysPerRow = 11;
        numberRows = 4;
        symbolRows = 3;
        funcRows = 4;
        pageSize = 7;
        gapCount = 4;
        rowGroups = 4;
        maxFillKeys = 12;
        altRows = 4;
        lastRowIndex = 3;
        textRows = 4;
        scaleRate = 0.0F;
        extraMargin = 0 + 1;
        keyPadding = 0 + 2;
        this.keyGap = keyGap - 2;
        this.topOffset = topOffset;
        this.descFlag = descFlag;
        this.styledBg = styledBg;
        this.labelMode = labelMode;
        this.labelAsDesc = labelAsDesc;
        this.reArranged = reArranged;
        this.hostContext = context;
        this.altLayout = altLayout;
        this.extraKeys = extraKeys;
        appContext = context;
        initKeypad(keypadType, shuffleExtra, null, emptyKeyCount, reArrange, silentKeys, tapMode);
    }

    public static int getGalaxyTabSupport() {
        return galaxyTabSupport;
    }

    /**
     * Gives a bitmap rounded corners. An opaque rounded rectangle is drawn first, and the source
     * is then drawn with SRC_IN, which keeps source pixels only where the rectangle already covers
     * the canvas. The colour matters only for its full alpha.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float cornerRadius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so the corners cut off by the rounded
        // rectangle stay transparent after the SRC_IN pass.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // The transfer mode is set after the rectangle is drawn. Setting it before would apply
        // SRC_IN to the rectangle itself, over a clear canvas, and nothing would be kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The radius of 12 is in bitmap pixels, not dp. The decoded bitmap is recycled only after its
     * pixels have been drawn into the separate output bitmap, which is the only bitmap the
     * returned drawable wraps.
     */
    public static Drawable getRoundedDrawable(Resources resources, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        Bitmap rounded = getRoundedCornerBitmap(bitmap, 12.0f);
        Drawable drawable = new BitmapDrawable(resources, rounded);
        bitmap.recycle();
        return drawable;
    }

    /**
     * Joins a decoded prefix, Global.CMVP_MODULE_SUPPORT_MODE and a decoded suffix into one
     * string.
     */
    public static String getVersion() {
        return new StringBuilder().insert(0, StringDecoder.decode("")).append(Global.CMVP_MODULE_SUPPORT_MODE)
                .append(TextDecoder.decode("")).append("").toString();
    }

    // * Sets the key image and its (pressed) background; returns the unscaled image bounds
    private Rect applyKeyBackground(KeypadKeyView key, String imageName, String pressedImageName) {
        // imageName must name an existing drawable. A name that doesn't resolve gives identifier
        // 0, and getDrawable then throws Resources.NotFoundException before the null check below
        // is reached.
        int identifier = this.resources.getIdentifier(imageName, StringDecoder.decode(""), packageName);
        Drawable drawable = this.resources.getDrawable(identifier);
        Drawable pressedDrawable = null;
        if (drawable == null) {
            return null;
        }
        int keyCode = key.keyCode;
        // Character keys show their image in the foreground, over a background shared by all keys
        // of their kind. Keys with negative codes use their own image as the background, with an
        // optional pressed variant.
        if (keyCode >= 0) {
            int keypadType = this.keypadType;
            if (keypadType == 4) {
                Drawable normal = this.resources.getDrawable(numberKeyBackgroundId);
                // In click mode, a StateListDrawable switches to the pressed background while the
                // key is held. In touch mode the key keeps one static background.
                if (interactionMode == 1) {
                    Drawable pressed = this.resources.getDrawable(numberKeyPressedBackgroundId);
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{-android.R.attr.state_pressed}, normal);
                    states.addState(new int[]{android.R.attr.state_pressed}, pressed);
                    key.setBackgroundDrawable(states);
                } else {
                    key.setBackgroundDrawable(normal);
                }
            } else {
                // On every pad except number pads and type 9, codes below 10 get the plain key
                // background and codes from 10 up get the special one. On type 9 every key gets
                // the special one. For example, code 12 on a type 5 pad uses
                // specialKeyBackgroundId.
                int backgroundId = keypadType != 9 && keyCode < 10 ? keyBackgroundId : specialKeyBackgroundId;
                Drawable normal = this.resources.getDrawable(backgroundId);
                if (interactionMode == 1) {
                    Drawable pressed = this.resources.getDrawable(keyPressedBackgroundId);
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{-android.R.attr.state_pressed}, normal);
                    states.addState(new int[]{android.R.attr.state_pressed}, pressed);
                    key.setBackgroundDrawable(states);
                } else {
                    key.setBackgroundDrawable(normal);
                }
            }
            key.setImageDrawable(drawable);
        } else {
            StateListDrawable states = new StateListDrawable();
            int pressedIdentifier = this.resources.getIdentifier(pressedImageName, TextDecoder.decode(""),
                    packageName);
            drawable = this.resources.getDrawable(identifier);
            // An identifier of 0 means no pressed image exists, so the key keeps the same image
            // while pressed.
            if (pressedIdentifier != 0) {
                pressedDrawable = this.resources.getDrawable(pressedIdentifier);
            }
            if (drawable != null) {
                states.addState(new int[]{-android.R.attr.state_pressed}, drawable);
            }
            // With hideBackspacePressed set, the backspace key (code -2) never gets a pressed
            // image, even when one exists.
            if ((!hideBackspacePressed || key.keyCode != -2) && pressedDrawable != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            key.setBackgroundDrawable(states);
        }
        // Always the size of the normal image, whichever branch ran. Callers multiply it by
        // scaleRate and then snap the width to the column grid.
        return new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Reads the screen metrics and derives scaleRate, keyMarginH, keyMarginV, leftPad and
     * positionMap, and returns screenHeight. scaleRate is chosen so that maxLen key images plus
     * the gaps between them fit a reference length less twice the padding. createKeyboardLayOut
     * calls this before it places any key.
     */
    protected int DetectResolution() {
        (this.screenInfo = new ScreenInfo()).init(hostContext);
        this.screenInfo.measure();
        screenWidth = this.screenInfo.getScreenWidth();
        this.screenHeight = this.screenInfo.getScreenHeight();
        screenScaleRaw = this.screenInfo.getScaledDensity();
        float density = this.screenInfo.getDensity();
        screenDensity = density;
        // keyPadding is the constructor argument plus 2, so it is negative only when that argument
        // is below -2. In that case the padding unit falls back to 4.
        int maxLabel = this.keyPadding;
        if (maxLabel < 0) {
            maxLabel = 4;
        }
        // maxLen : no of columns
        int maxLen = 11;
        int keypadType = this.keypadType;
        if (keypadType == 4) {
            maxLen = 4;
        }
        ScreenInfo info = this.screenInfo;
        int horMargin;
        // Base margin units per device class: deviceType 9 or above with density below 2.0 gets 3
        // or 4 on number pads and 12 or 4 on other pads. Everything else gets 7 or 4 on number
        // pads and 3 or 4 on other pads. Each pair depends on highDensity, and the unit is later
        // scaled by density/1.5.
        if (info.deviceType >= 9 && density < 2.0) {
            if (keypadType == 4) {
                if (!info.highDensity) {
                    horMargin = 3;
                } else {
                    horMargin = 4;
                }
            } else if (!info.highDensity) {
                horMargin = 12;
            } else {
                horMargin = 4;
            }
        } else if (keypadType == 4) {
            if (info.highDensity) {
                horMargin = 7;
            } else {
                horMargin = 4;
            }
        } else if (info.highDensity) {
            horMargin = 3;
        } else {
            horMargin = 4;
        }
        float margin = horMargin;
        // This first margin uses density only. It serves as the gap term in the denominator of
        // scaleRate and is recomputed with scaleRate below.
        this.keyMarginH = (int) (margin * density / 1.5F);
        leftPad = (int) (maxLabel * density);
        int column = 0;
        // Loads one sample key image, the number-key image on number pads and the digit image
        // elsewhere. Its intrinsic width stands for every key when the scale is computed.
        int imgRes = keypadType == 4
                ? this.resources.getIdentifier(new StringBuilder().insert(0, keyLabelPrefixes[idxNumberKey])
                .append(TextDecoder.decode("")).toString(), StringDecoder.decode(""), packageName)
                : this.resources.getIdentifier(new StringBuilder().insert(0, keyLabelPrefixes[idxDigit])
                .append(TextDecoder.decode("")).toString(), StringDecoder.decode(""), packageName);
        int imgWidth = this.resources.getDrawable(imgRes).getIntrinsicWidth();
        int height = this.screenHeight;
        int deviceType = this.screenInfo.deviceType;
        // The reference length is screenHeight unless an override applies. deviceType 2 or 3 in
        // landscape uses 320, deviceType 6 in landscape uses 800, and deviceType 8 with
        // galaxyTabSupport 1 uses 480 on tablets and 800 otherwise.
        if (deviceType != 2 && deviceType != 3 || !this.screenInfo.isLandscape()) {
            if (this.screenInfo.deviceType != 6 || !this.screenInfo.isLandscape()) {
                if (this.screenInfo.deviceType == 8 && galaxyTabSupport == 1) {
                    if (this.screenInfo.isTablet()) {
                        height = 480;
                    } else {
                        height = 800;
                    }
                }
            } else {
                height = 800;
            }
        } else {
            height = 320;
        }
        // Example with reference length 1080, density 2.0, keyPadding 2, horMargin 4 and a 90 px
        // image on an 11-column pad. leftPad is 4 and the first margin is (int)(4*2/1.5) = 5, so
        // width = 1080-8 = 1072. scaleRate = 1072/(90*11+5*10) = 1072/1040 ≈ 1.0308, and the new
        // margin is (int)(4*1.0308*2/1.5) = 5.
        float width = height - 0.0F - leftPad * 2;
        int marginH = this.keyMarginH;
        int gaps = maxLen - 1;
        this.keyMarginH = (int) (margin * (scaleRate = width / (imgWidth * maxLen + marginH * gaps)) * screenDensity
                / 1.5F);
        if (this.screenInfo.deviceType >= 5 && this.screenInfo.isTablet()) {
            // Tablets with deviceType 5 or above get twice the horizontal margin between rows; all
            // other devices get the same margin.
            keyMarginV = this.keyMarginH * 2;
        } else {
            keyMarginV = this.keyMarginH;
        }
        keyMarginHFirst = keyMarginHAlt = this.keyMarginH;
        int fullHeight = this.screenHeight;
        float imageWidth = imgWidth;
        // Centers a row within screenHeight pixels. In the example above, the scaled width is
        // round(92.77) = 93, so leftPad = (1080-(93*11+5*10))/2 = 7/2 = 3 in integer division.
        leftPad = (fullHeight - (Math.round(scaleRate * imageWidth) * maxLen + this.keyMarginH * gaps)) / 2;
        int scaledWidth = Math.round(imageWidth * scaleRate);
        positionMap = new HashMap<>();
        int next;
        // Records the span of n columns for n from 1 to maxLen. In the example, entry 1 is 93,
        // entry 2 is 93*2+5 = 191 and entry 3 is 279+10 = 289.
        for (; column < maxLen; column = next) {
            Map<Integer, Integer> map = positionMap;
            next = column + 1;
            map.put(next, Math.round(scaledWidth * next + this.keyMarginH * column));
        }
        return this.screenHeight;
    }

    /**
     * Returns the first registered character key whose rectangle contains the point, with edges
     * counted as inside, or null. Iteration follows HashMap order, so which key wins on a shared
     * edge is unspecified.
     */
    public KeypadKeyView GetCurrentKeyInfo(int x, int y) {
        for (Map.Entry<Integer, Object> entry : keyInfoMap.entrySet()) {
            KeypadKeyView cki = (KeypadKeyView) entry.getValue();
            if (x < cki.left || x > cki.right || y < cki.top || y > cki.bottom) {
                continue;
            }
            if (Global.debug) {
                new StringBuilder().insert(0, TextDecoder.decode("")).append(cki.charCode)
                        .append(StringDecoder.decode("")).append((char) cki.charCode)
                        .append(TextDecoder.decode("")).append(StringDecoder.decode("")).append(cki.row)
                        .append(TextDecoder.decode("")).append(cki.column).toString();
            }
            if (Global.debug) {
                new StringBuilder().insert(0, StringDecoder.decode("")).append(cki.left)
                        .append(TextDecoder.decode("")).append(cki.top).append(StringDecoder.decode(""))
                        .append(cki.right).append(TextDecoder.decode("")).append(cki.bottom).toString();
            }
            return cki;
        }
        return null;
    }

    /**
     * Registers a character key for hit testing by giving it an absolute rectangle. w is the
     * decoded character code used as the map key, row is the key row from 0 to 3, col is the cell
     * index within that row, and label is the image name that sizes every key on the first call.
     */
    public void KeyInfoAddList(KeypadKeyView cki, int w, String label, int row, int col) {
        if (keyWidth == 0 || keyHeight == 0) {
            // The first call sizes every key. getImageSize returns null when the label doesn't
            // resolve, so the first label passed must name a drawable.
            Rect bound = getImageSize(label);
            int width = keyWidth = bound.right - bound.left;
            keyHeight = bound.bottom - bound.top;
            keyWidth = Math.round(width * scaleRate);
            keyHeight = Math.round(keyHeight * scaleRate);
        }
        // Row 3 begins with a fixed key that isn't in the buffer, so its columns shift right by
        // one, or by two when that key is wider than 1.5 key widths. For example, a first key of
        // 150 px next to 93 px keys is wider than 139.5, so the cell at i=0 lands in column 2.
        if (row == 3) {
            float firstWidth = firstKeyWidth;
            col++;
            if (firstWidth > keyWidth * 1.5F) {
                col++;
            }
        }
        int x;
        int margin;
        if (keypadType == 4) {
            x = leftPad + keyWidth * col;
            margin = keyMarginHFirst;
        } else {
            x = leftPad + keyWidth * col;
            margin = keyMarginH;
        }
        int left = x + margin * col;
        int base = rowBase;
        int marginV = keyMarginV;
        // Rows are stacked from rowBase with one vertical margin above each row. With rowBase 0, a
        // margin of 5 and a key height of 120, row 1 starts at 0+5+120+5 = 130; its left edge at
        // column 2, with leftPad 3, is 3+186+10 = 199. Tablets add keyGap once per row, counted
        // from 1.
        int y = base + marginV + keyHeight * row + marginV * row;
        if (screenInfo.isTablet()) {
            y += keyGap * (row + 1);
        }
        cki.setInfo(w, left, (screenInfo.isTablet() && row > 3 ? y + extraMargin : y) + topOffset, keyWidth,
                keyHeight, row, col);
        // A repeated character code overwrites the earlier key in the map.
        keyInfoMap.put(new Integer(w), cki);
    }

    /**
     * Performs the same two device checks as createKeyboardLayOut and shows a long Toast (duration
     * 1) when one matches; it changes no state.
     */
    public void SetCompleteButton(boolean bCheck) {
        if (screenInfo.platformType == 3) {
            int support = galaxyTabSupport;
            if (support == 0 || support == 1) {
                Toast.makeText(hostContext, StringDecoder.decode(""), 1).show();
                return;
            }
        }
        int height = this.screenHeight;
        if ((height == 1024 && screenWidth == 600 || height == 600 && screenWidth == 1024
                || height == 800 && screenWidth == 600 || height == 600 && screenWidth == 800)
                && galaxyTabSupport == 0) {
            Toast.makeText(hostContext, TextDecoder.decode(""), 1).show();
        }
    }

    /**
     * Builds the key views in two steps. Rows 0 to 3 are filled from keyBuffer, with row 3 framed
     * by two fixed keys on pads other than number pads. The bottom row is then filled from the
     * chosen layout table, starting at the entries not already used by row 3. The method returns
     * without adding any key when a device check matches.
     */
    @SuppressLint("InlinedApi")
    protected void createKeyboardLayOut() {
        // Must run first: every size, margin and snapped width below depends on scaleRate, the
        // margins and positionMap set here.
        DetectResolution();
        // These checks show a long Toast and return before any key is added, leaving the inflated
        // layout empty. They match platformType 3 with galaxyTabSupport 0 or 1, or 1024x600,
        // 800x600 and their rotations with galaxyTabSupport 0.
        if (screenInfo.platformType == 3) {
            int support = galaxyTabSupport;
            if (support == 0 || support == 1) {
                Toast.makeText(hostContext, TextDecoder.decode(""), 1).show();
                return;
            }
        }
        int height = this.screenHeight;
        if ((height == 1024 && screenWidth == 600 || height == 600 && screenWidth == 1024
                || height == 800 && screenWidth == 600 || height == 600 && screenWidth == 800)
                && galaxyTabSupport == 0) {
            Toast.makeText(hostContext, StringDecoder.decode(""), 1).show();
            return;
        }
        // Picks the bottom-row table: the number tables for type 4, the symbol tables for type 9,
        // and layoutDefault or layoutTextAlt for everything else, with the Alt variant chosen by
        // altLayout. typeNumber is the number of cells per key row, 4 or 11.
        int[][] layout = KeypadView.layoutDefault;
        boolean isAltLayout = this.altLayout;
        if (isAltLayout) {
            layout = layoutTextAlt;
        }
        int keypadType = this.keypadType;
        int[][] layoutType;
        int typeNumber;
        if (keypadType == 4) {
            layoutType = isAltLayout ? layoutNumberAlt : layoutNumber;
            this.resources.getIdentifier(numberSpaceLabel, TextDecoder.decode(""), packageName);
            typeNumber = 4;
        } else {
            layoutType = keypadType == 9 ? isAltLayout ? layoutSymbolAlt : layoutSymbol : layout;
            this.resources.getIdentifier(textSpaceLabel, StringDecoder.decode(""), packageName);
            typeNumber = 11;
        }
        // The count of real codes for this type. Once charIndex reaches it, no more character keys
        // are drawn, even when dummy keys remain in the buffer.
        int keyNameS;
        switch (this.keypadType) {
            case 4:
                keyNameS = numberKeyCodes.length;
                break;
            case 5:
                keyNameS = textKeyCodes.length;
                break;
            case 6:
                keyNameS = symbolKeyCodes.length;
                break;
            case 7:
                keyNameS = funcKeyCodes.length;
                break;
            case 8:
                keyNameS = extraKeyCodes.length;
                break;
            case 9:
                keyNameS = spaceKeyCodes.length;
                break;
            default:
                keyNameS = 0;
                break;
        }
        String keySetBackground = null;
        // * STEP 0. Load Key Image IDs
        loadKeyImageIds();
        // layoutIndex counts the bottom-row table entries already used, charIndex counts the
        // character keys placed and picks their images, and keyNo is the read position in
        // keyBuffer.
        int layoutIndex = 0;
        int charIndex = 0;
        int keyNo = 0;
        // * STEP 1. Key rows
        for (int imgId = 0; imgId < 4 && (this.keypadType != 4 || imgId != 3); imgId++) {
            LinearLayout keySet = (LinearLayout) findViewById(this.resources.getIdentifier(keyRowIds[imgId],
                    TextDecoder.decode(""), packageName));
            // * Key Iteration
            for (int i = 0; i < typeNumber; i++) {
                // space sizes each buffer cell, dummy or character. layoutSet is used only for the
                // two fixed keys of row 3.
                LinearLayout.LayoutParams layoutSet = new LinearLayout.LayoutParams(-2, -2);
                LinearLayout.LayoutParams space = new LinearLayout.LayoutParams(-2, -2);
                if (screenInfo.isTablet()) {
                    space.topMargin = keyMarginV + keyGap;
                } else {
                    space.topMargin = keyMarginV;
                }
                space.bottomMargin = 0;
                if (screenInfo.isTablet()) {
                    layoutSet.topMargin = keyMarginV + keyGap;
                } else {
                    layoutSet.topMargin = keyMarginV;
                }
                // topOffset pushes down only the first row; later rows follow it.
                if (imgId == 0) {
                    space.topMargin += topOffset;
                }
                layoutSet.bottomMargin = 0;
                // * Left-most Key
                if (i == 0) {
                    int left = layoutSet.leftMargin = leftPad;
                    layoutSet.rightMargin = 0;
                    // On pads other than number pads, the first buffer key of row 3 sits after the
                    // fixed key added below, so it gets the normal key gap instead of leftPad.
                    if (imgId == 3 && this.keypadType != 4) {
                        space.leftMargin = keyMarginH;
                        space.rightMargin = 0;
                    } else {
                        space.leftMargin = left;
                        space.rightMargin = 0;
                    }
                } else if (this.keypadType == 4) {
                    space.leftMargin = keyMarginHFirst;
                    space.rightMargin = 0;
                    layoutSet.leftMargin = keyMarginHAlt;
                    layoutSet.rightMargin = 0;
                    // In the alt number layout, row 2 gets a fixed 15 px bottom margin before the
                    // bottom row.
                    if (this.altLayout && imgId == 2) {
                        space.bottomMargin = 15;
                    }
                } else {
                    space.leftMargin = keyMarginH;
                    space.rightMargin = 0;
                    layoutSet.leftMargin = keyMarginHAlt;
                    layoutSet.rightMargin = 0;
                }
                // On tablets with known screen sizes, extraMargin becomes the bottom margin of row
                // 3, clamped at 50 when positive and at -5 when negative. For example, an argument
                // of 60 is stored as 61 and drawn as 50, and -10 is stored as -9 and drawn as -5.
                // A stored 0 adds nothing.
                if (imgId == 3) {
                    if (Global.debug) {
                        new StringBuilder()
                                .insert(0, StringDecoder.decode(""))
                                .append(this.screenHeight).append(TextDecoder.decode("")).append(screenWidth)
                                .append(StringDecoder.decode("")).append(this.extraMargin).toString();
                    }
                    int margin;
                    if (screenInfo.isTablet() && screenWidth != 0 && this.screenHeight != 0
                            && (margin = this.extraMargin) >= 1) {
                        if (margin >= 50) {
                            this.extraMargin = 50;
                            if (Global.debug) {
                                new StringBuilder()
                                        .insert(0, TextDecoder.decode(""))
                                        .append(this.extraMargin).toString();
                            }
                            layoutSet.bottomMargin = space.bottomMargin = this.extraMargin;
                        } else {
                            if (Global.debug) {
                                new StringBuilder()
                                        .insert(0, StringDecoder.decode(""))
                                        .append(this.extraMargin).toString();
                            }
                            layoutSet.bottomMargin = space.bottomMargin = this.extraMargin;
                        }
                    } else if (screenInfo.isTablet() && screenWidth != 0 && this.screenHeight != 0) {
                        int negativeMargin = this.extraMargin;
                        if (negativeMargin < 0) {
                            if (negativeMargin < -5) {
                                this.extraMargin = -5;
                            }
                            layoutSet.bottomMargin = space.bottomMargin = this.extraMargin;
                        }
                    }
                    // Before the first buffer cell of row 3, adds a fixed key with code
                    // layoutDefault[0][1]. Types 6 and 8 pick its image by labelAsDesc. The buffer
                    // key for i=0 is then still added below in the same pass.
                    if (i == 0) {
                        int rowType = this.keypadType;
                        if (rowType != 6 && rowType != 8) {
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                    .append(StringDecoder.decode("")).toString();
                        } else {
                            keySetBackground = labelAsDesc
                                    ? new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                    .append(TextDecoder.decode("")).toString()
                                    : new StringBuilder().insert(0, keyLabelPrefixes[idxFixed]).append("")
                                    .toString();
                        }
                        // This always reads layoutDefault, whichever bottom-row table was chosen,
                        // yet layoutIndex still advances, so the bottom row skips the first
                        // entries of the chosen table.
                        KeypadKeyView newKeySet = new KeypadKeyView(hostContext, KeypadView.layoutDefault[0][1]);
                        Rect size = applyKeyBackground(newKeySet, keySetBackground,
                                new StringBuilder().insert(0, keySetBackground).append(TextDecoder.decode(""))
                                        .toString());
                        newKeySet.setOnClickListener(this);
                        // Widths snap to a whole number of columns, so a fixed key spans exactly
                        // one or more columns; heights are only scaled.
                        layoutSet.width = snapToGrid(Math.round(size.right * scaleRate));
                        layoutSet.height = Math.round(size.bottom * scaleRate);
                        newKeySet.setLayoutParams(layoutSet);
                        newKeySet.setFocusable(false);
                        int descType = this.keypadType;
                        if (descType != 6 && descType != 8) {
                            newKeySet.setContentDescription(TextDecoder.decode(""));
                        } else {
                            newKeySet.setContentDescription(StringDecoder.decode(""));
                        }
                        keySet.addView(newKeySet);
                        if (silentKeys) {
                            if (Global.debug) {
                                StringDecoder.decode("");
                                TextDecoder.decode("");
                            }
                            newKeySet.setSoundEffectsEnabled(false);
                        }
                        // Uses up one bottom-row entry so that the bottom-row loop starts after
                        // it.
                        layoutIndex++;
                        getImageSize(keySetBackground);
                        // Recorded here, before KeyInfoAddList runs for this row's first buffer
                        // key, which reads it to shift the column.
                        firstKeyWidth = Math.round((size.right - size.left) * scaleRate);
                    }
                    // At cell 8, a second fixed key is added from layoutDefault[1] and the row
                    // ends. Row 3 therefore holds a fixed key, 8 buffer keys and another fixed
                    // key, so it reads only 8 buffer characters.
                    if (i == 8) {
                        StringBuilder builder = new StringBuilder().insert(0, keyLabelPrefixes[idxFixed]);
                        int[][] defaultLayout = KeypadView.layoutDefault;
                        keySetBackground = builder.append(defaultLayout[1][0]).toString();
                        KeypadKeyView newKeySet = new KeypadKeyView(hostContext, defaultLayout[1][1]);
                        Rect size = applyKeyBackground(newKeySet, keySetBackground,
                                new StringBuilder().insert(0, keySetBackground).append(StringDecoder.decode(""))
                                        .toString());
                        newKeySet.setOnClickListener(this);
                        layoutSet.width = snapToGrid(Math.round(size.right * scaleRate));
                        layoutSet.height = Math.round(size.bottom * scaleRate);
                        newKeySet.setLayoutParams(layoutSet);
                        newKeySet.setFocusable(false);
                        if (descFlag) {
                            newKeySet.setContentDescription(TextDecoder.decode(""));
                        } else {
                            newKeySet.setContentDescription(StringDecoder.decode(""));
                        }
                        keySet.addView(newKeySet);
                        if (silentKeys) {
                            if (Global.debug) {
                                TextDecoder.decode("");
                                StringDecoder.decode("");
                            }
                            newKeySet.setSoundEffectsEnabled(false);
                        }
                        layoutIndex++;
                        break;
                    }
                }
                // Running out of buffer ends the row. Each later row then also breaks at its first
                // buffer read, after any fixed key it adds first.
                if (keyNo >= keyBuffer.length()) {
                    break;
                }
                char currentChar = keyBuffer.charAt(keyNo);
                keyNo++;
                // * A space in the buffer is a dummy key
                if (currentChar == ' ') {
                    // A dummy key takes code -9, listens only for touches and has no click
                    // listener. It isn't added to keyInfoMap and charIndex doesn't advance, so it
                    // never produces a key event and doesn't use up a key image.
                    KeypadKeyView newKeySet = new KeypadKeyView(hostContext, -9);
                    if (this.keypadType == 4) {
                        keySetBackground = numberSpaceLabel;
                    } else {
                        keySetBackground = textSpaceLabel;
                    }
                    Rect size = applyKeyBackground(newKeySet, keySetBackground, keySetBackground);
                    newKeySet.setOnTouchListener(this);
                    space.width = snapToGrid(Math.round(size.right * scaleRate));
                    space.height = Math.round(size.bottom * scaleRate);
                    newKeySet.setLayoutParams(space);
                    if (descFlag) {
                        newKeySet.setContentDescription("");
                    } else {
                        newKeySet.setContentDescription("");
                    }
                    keySet.addView(newKeySet);
                } else {
                    // Stops the row once every real code for the type has been drawn.
                    if (keyNameS <= charIndex) {
                        break;
                    }
                    // The buffer character is passed through TransKeyCipher.DEC_WORD before its
                    // class (letter, digit or other) picks the image prefix, and the result is
                    // also stored as the key's map code.
                    char tempChar = (char) TransKeyCipher.DEC_WORD(currentChar);
                    // Letters use their alphabet offset: 'c' gives lower prefix + 2 and 'B' gives
                    // upper prefix + 1. Digits use charIndex, their position among real keys, not
                    // the digit value.
                    if (Character.isLowerCase(tempChar)) {
                        keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxLower])
                                .append(tempChar - 97).toString();
                    } else if (Character.isUpperCase(tempChar)) {
                        keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxUpper])
                                .append(tempChar - 65).toString();
                    } else if (Character.isDigit(tempChar)) {
                        if (this.keypadType == 4) {
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxNumberKey])
                                    .append(charIndex).toString();
                        } else {
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxDigit])
                                    .append(charIndex).toString();
                        }
                    } else if (!Character.isSpace(tempChar)) {
                        // Other characters use their position: charIndex 10 to 20 keeps the digit
                        // prefix, charIndex 21 and above subtracts 11 under the symbol prefix (25
                        // becomes 14), and 0 to 9 use the symbol prefix unchanged.
                        if (charIndex >= 10 && charIndex < 21) {
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxDigit])
                                    .append(charIndex).toString();
                        } else {
                            int symbolIndex = charIndex >= 21 ? charIndex - 11 : charIndex;
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxSymbol])
                                    .append(symbolIndex).toString();
                        }
                    }
                    // The key code is charIndex, so character codes run from 0 in buffer order,
                    // skipping dummy keys. applyKeyBackground uses that code to choose the
                    // background.
                    KeypadKeyView newKeySet = new KeypadKeyView(hostContext, charIndex);
                    newKeySet.setClickable(true);
                    if (descFlag) {
                        newKeySet.setContentDescription(translateKeyLabel(String.valueOf(tempChar)));
                    } else {
                        newKeySet.setContentDescription(TextDecoder.decode(""));
                    }
                    Rect size = applyKeyBackground(newKeySet, keySetBackground,
                            new StringBuilder().insert(0, keySetBackground).append(StringDecoder.decode(""))
                                    .toString());
                    // Touch mode relies on the hit test in onInterceptTouchEvent rather than a
                    // click listener; click mode reports the key through onClick.
                    if (interactionMode == 0) {
                        newKeySet.setOnTouchListener(this);
                    } else {
                        newKeySet.setOnClickListener(this);
                    }
                    space.width = snapToGrid(Math.round(size.right * scaleRate));
                    space.height = Math.round(size.bottom * scaleRate);
                    newKeySet.setLayoutParams(space);
                    newKeySet.setFocusable(false);
                    keySet.addView(newKeySet);
                    // Records the key's rectangle, keyed by its decoded character, with the row
                    // index and cell index as its grid position.
                    KeyInfoAddList(newKeySet, tempChar, keySetBackground, imgId, i);
                    charIndex++;
                }
            }
        }
        // * STEP 2. Bottom line
        LinearLayout keySet = (LinearLayout) findViewById(this.resources.getIdentifier(keyRowIds[4],
                TextDecoder.decode(""), packageName));
        // Counts keys added to the bottom row; it only tells the first key, which gets leftPad,
        // from the rest.
        int keyCount = 0;
        // Resumes after the entries used by row 3 on text pads; number pads start at entry 0.
        for (; layoutIndex < layoutType.length; layoutIndex++) {
            // Drops an option key (code -10) by advancing past it: any option key on deviceType 8
            // with galaxyTabSupport 1, and otherwise the option key of a number pad without
            // extraKeys. An option key must not be the last table entry, or the index runs past
            // the end.
            if (screenInfo.deviceType == 8 && galaxyTabSupport == 1 ? layoutType[layoutIndex][1] == -10
                    : this.keypadType == 4 && !extraKeys && layoutType[layoutIndex][1] == -10) {
                layoutIndex++;
            }
            // Vertical margins for bottom-row keys on every pad except alt number pads, whose
            // bottom keys get none.
            LinearLayout.LayoutParams layoutSet = new LinearLayout.LayoutParams(-2, -2);
            boolean isAlt = this.altLayout;
            if (isAlt) {
                if (this.keypadType != 4) {
                    layoutSet.bottomMargin = layoutSet.topMargin = keyMarginV;
                }
            } else {
                layoutSet.bottomMargin = layoutSet.topMargin = keyMarginV;
            }
            // * Left-most Key
            if (keyCount == 0) {
                keyCount++;
                layoutSet.leftMargin = leftPad;
                layoutSet.rightMargin = 0;
            } else {
                if (this.keypadType == 4) {
                    layoutSet.leftMargin = keyMarginHFirst;
                    layoutSet.rightMargin = 0;
                } else {
                    layoutSet.leftMargin = keyMarginHAlt;
                    layoutSet.rightMargin = 0;
                }
                keyCount++;
            }
            // Turns a 11 image value into 12 when emptyKeyCount is positive. The table and that
            // entry are cloned first, so the shared static table keeps its values for other
            // keypads.
            if (layoutType[layoutIndex][0] == 11 && emptyKeyCount > 0) {
                layoutType = layoutType.clone();
                layoutType[layoutIndex] = layoutType[layoutIndex].clone();
                layoutType[layoutIndex][0] = 12;
            }
            // The seven OR terms reduce to code -8 on any deviceType of 1 or more, since
            // deviceType 8 and above already meets deviceType 1 or more. Only such a key with
            // extraKeys set, on a device other than deviceType 8 with galaxyTabSupport 1, gets the
            // extra suffix.
            if (this.keypadType == 4) {
                if (!isAlt) {
                    if (layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 8
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 1
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 2
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 3
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 4
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 5
                            || layoutType[layoutIndex][1] == -8 && screenInfo.deviceType >= 6) {
                        if (extraKeys) {
                            if (screenInfo.deviceType == 8 && galaxyTabSupport == 1) {
                                keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFunction])
                                        .append(layoutType[layoutIndex][0]).toString();
                            } else {
                                keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFunction])
                                        .append(layoutType[layoutIndex][0])
                                        .append(StringDecoder.decode("")).toString();
                            }
                        } else {
                            keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFunction])
                                    .append(layoutType[layoutIndex][0]).toString();
                        }
                    } else {
                        keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFunction])
                                .append(layoutType[layoutIndex][0]).toString();
                    }
                }
            } else {
                // Image names for pads other than number pads. A space key (code -4) on deviceType
                // 8 or above gets a suffix chosen by altLayout and by the galaxyTabSupport check.
                // Other keys use prefix + table value, with an extra suffix for one particular
                // name that depends on deviceType and altLayout.
                int deviceType;
                if (layoutType[layoutIndex][1] == -4 && (deviceType = screenInfo.deviceType) >= 8) {
                    if (deviceType == 8 && galaxyTabSupport == 1) {
                        keySetBackground = isAlt
                                ? new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).append(TextDecoder.decode("")).toString()
                                : new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).toString();
                    } else {
                        keySetBackground = isAlt
                                ? new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).append(StringDecoder.decode("")).toString()
                                : new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).append(TextDecoder.decode("")).toString();
                    }
                } else if (screenInfo.deviceType < 8) {
                    keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                            .append(layoutType[layoutIndex][0]).toString();
                    if (keySetBackground.equals(StringDecoder.decode(""))) {
                        keySetBackground = this.altLayout
                                ? new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).append(TextDecoder.decode("")).toString()
                                : new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                                .append(layoutType[layoutIndex][0]).append(StringDecoder.decode("")).toString();
                    }
                } else {
                    keySetBackground = new StringBuilder().insert(0, keyLabelPrefixes[idxFixed])
                            .append(layoutType[layoutIndex][0]).toString();
                    if (keySetBackground.equals(TextDecoder.decode("")) && this.altLayout) {
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(StringDecoder.decode("")).toString();
                    }
                }
            }
            KeypadKeyView newKeySet = new KeypadKeyView(hostContext, layoutType[layoutIndex][1]);
            // For a fixed set of bottom-row image names, labelMode 1 to 7 appends a style suffix.
            // Any other labelMode leaves the name unchanged.
            if (keySetBackground.equals(TextDecoder.decode(""))
                    || keySetBackground.equals(StringDecoder.decode(""))
                    || keySetBackground.equals(TextDecoder.decode(""))
                    || keySetBackground.equals(StringDecoder.decode(""))
                    || keySetBackground.equals(TextDecoder.decode(""))
                    || keySetBackground.equals(StringDecoder.decode(""))
                    || keySetBackground.equals(TextDecoder.decode(""))
                    || keySetBackground.equals(StringDecoder.decode(""))
                    || keySetBackground.equals(TextDecoder.decode(""))
                    || keySetBackground.equals(StringDecoder.decode(""))) {
                switch (labelMode) {
                    case 1:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(TextDecoder.decode("")).toString();
                        break;
                    case 2:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(StringDecoder.decode("")).toString();
                        break;
                    case 3:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(TextDecoder.decode("")).toString();
                        break;
                    case 4:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(TextDecoder.decode("")).toString();
                        break;
                    case 5:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(TextDecoder.decode("")).toString();
                        break;
                    case 6:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(StringDecoder.decode("")).toString();
                        break;
                    case 7:
                        keySetBackground = new StringBuilder().insert(0, keySetBackground)
                                .append(StringDecoder.decode("")).toString();
                        break;
                    default:
                        break;
                }
            }
            // Bottom-row keys always report through onClick, in both interaction modes, since they
            // aren't in keyInfoMap.
            Rect size = applyKeyBackground(newKeySet, keySetBackground,
                    new StringBuilder().insert(0, keySetBackground).append(StringDecoder.decode("")).toString());
            newKeySet.setOnClickListener(this);
            layoutSet.width = snapToGrid(Math.round(size.right * scaleRate));
            layoutSet.height = Math.round(size.bottom * scaleRate);
            newKeySet.setLayoutParams(layoutSet);
            newKeySet.setFocusable(false);
            // Sets accessibility descriptions by key code: toggle -1, backspace -2 and clear -3 in
            // both layouts, plus enter -5, option -10 and long press -8 in the normal layout.
            if (this.altLayout) {
                int keyCode = newKeySet.keyCode;
                if (keyCode == -1) {
                    newKeySet.setContentDescription(TextDecoder.decode(""));
                } else if (keyCode == -2) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                } else if (keyCode == -3) {
                    newKeySet.setContentDescription(TextDecoder.decode(""));
                }
            } else {
                int keyCode = newKeySet.keyCode;
                if (keyCode == -1) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                } else if (keyCode == -2) {
                    newKeySet.setContentDescription(TextDecoder.decode(""));
                } else if (keyCode == -3) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                } else if (keyCode == -5) {
                    newKeySet.setContentDescription(TextDecoder.decode(""));
                } else if (keyCode == -10) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                } else if (keyCode == -8) {
                    newKeySet.setContentDescription(TextDecoder.decode(""));
                }
            }
            // With descFlag, only the space key gets a new description here. Without it, every key
            // outside the six codes above gets the generic description.
            if (descFlag) {
                if (newKeySet.keyCode == -4) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                }
            } else {
                int keyCode = newKeySet.keyCode;
                if (keyCode != -1 && keyCode != -2 && keyCode != -3 && keyCode != -5 && keyCode != -10
                        && keyCode != -8) {
                    newKeySet.setContentDescription(StringDecoder.decode(""));
                }
            }
            // The alt layout creates the enter, option and long-press keys but doesn't add them to
            // the row, so they never appear.
            if (this.altLayout) {
                int keyCode = newKeySet.keyCode;
                if (keyCode != -5 && keyCode != -10 && keyCode != -8) {
                    keySet.addView(newKeySet);
                }
            } else {
                keySet.addView(newKeySet);
            }
            // Enables long clicks for the key with code -8.
            if (layoutType[layoutIndex][1] == -8) {
                newKeySet.setLongClickable(true);
            }
            // Turns off the click sound on every bottom-row key when silentKeys is set.
            if (silentKeys) {
                if (Global.debug) {
                    TextDecoder.decode("");
                    StringDecoder.decode("");
                }
                newKeySet.setSoundEffectsEnabled(false);
            }
        }
    }

    /**
     * Returns the unscaled intrinsic bounds of the named drawable, or null when the name doesn't
     * resolve or the drawable is null. Checking for identifier 0 first keeps getDrawable from
     * being called with an invalid id.
     */
    public Rect getImageSize(String label) {
        int resID = resources.getIdentifier(label, StringDecoder.decode(""), getContext().getPackageName());
        if (resID == 0) {
            return null;
        }
        Drawable drawable = resources.getDrawable(resID);
        if (drawable == null) {
            return null;
        }
        Rect cki = new Rect();
        cki.left = 0;
        cki.right = drawable.getIntrinsicWidth();
        cki.top = 0;
        cki.bottom = drawable.getIntrinsicHeight();
        return cki;
    }

    public int getKeypadType() {
        return keypadType;
    }

    public float getScaleRate() {
        return scaleRate;
    }

    /**
     * Returns the first bottom-row key with code -4, or null when none was added. Every child of
     * that row is cast to KeypadKeyView, so any other kind of child would throw
     * ClassCastException.
     */
    protected KeypadKeyView getSpaceKey() {
        // * Get Layout
        LinearLayout layBottom = (LinearLayout) findViewById(this.resources.getIdentifier(keyRowIds[4],
                TextDecoder.decode(""), packageName));
        int childCount = layBottom.getChildCount();
        // * Key Iteration
        for (int i = 0; i < childCount; i++) {
            KeypadKeyView cki = (KeypadKeyView) layBottom.getChildAt(i);
            // * If Key type Space
            if (cki.keyCode == -4) {
                return cki;
            }
        }
        return null;
    }

    /**
     * Places the dummy keys in keyBuffer. It reuses stored positions only when reArranged is
     * false, Utils.getReArrangeKeypad is false and a non-empty list is stored for this type's
     * group. Otherwise it shuffles afresh.
     */
    public void initReArrange(int kType) {
        if (!reArranged) {
            if (!Utils.getReArrangeKeypad(appContext)) {
                new ArrayList<>();
                int keypadType = this.keypadType;
                ArrayList<Integer> positions;
                // Types 5 to 8 share the text list, types 2, 3 and 9 share the symbol list, and
                // every other type uses the number list. shuffleKeysAndSave saves under the same
                // grouping.
                if (keypadType != 6 && keypadType != 5 && keypadType != 8 && keypadType != 7) {
                    if (keypadType != 2 && keypadType != 3 && keypadType != 9) {
                        positions = Utils.loadDummyNumberIndexList(appContext);
                    } else {
                        positions = Utils.loadDummySymbolIndexList(appContext);
                    }
                } else {
                    positions = Utils.loadDummyTextIndexList(appContext);
                }
                // An empty stored list means nothing was saved yet, so a fresh shuffle runs and
                // saves its positions.
                if (positions.size() == 0) {
                    shuffleKeysAndSave(appContext);
                } else {
                    applyShuffleIndexes(appContext, positions);
                }
            } else {
                shuffleKeysAndSave(appContext);
            }
        } else {
            shuffleKeysAndSave(appContext);
        }
        // Cleared after every run, so a forced reshuffle applies once.
        reArranged = false;
    }

    /**
     * Reports keys that have a click listener: every key in click mode, and only the fixed keys of
     * row 3 and the bottom row in touch mode.
     */
    @Override
    public void onClick(View v) {
        IKeypadActionListener listener = this.keyListener;
        if (listener != null && v instanceof KeypadKeyView) {
            listener.onKey((KeypadKeyView) v);
        }
    }

    /**
     * In touch mode, tracks the finger over the keypad. ACTION_DOWN (0) and ACTION_MOVE (2) update
     * the popup, and ACTION_UP (1) reports the key under the finger. The result of super is always
     * returned, so the event isn't intercepted here and children still receive it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        if (interactionMode == 1) {
            return super.onInterceptTouchEvent(evt);
        }
        int action = evt.getAction();
        // Any action other than down, move or up, such as ACTION_CANCEL, passes through without
        // touching the popup or the state.
        if (action != 0) {
            if (action == 1) {
                touchX = (int) evt.getX();
                int y = touchY = (int) evt.getY();
                KeypadKeyView key = GetCurrentKeyInfo(touchX, y);
                if (key != null) {
                    keyListener.onKey(key);
                }
                // Resets after release, so the next press shows its popup even on the same key.
                lastKeyCode = 0;
                currentKeyCode = 0;
                return super.onInterceptTouchEvent(evt);
            }
            if (action != 2) {
                return super.onInterceptTouchEvent(evt);
            }
        }
        touchX = (int) evt.getX();
        int y = touchY = (int) evt.getY();
        KeypadKeyView key = GetCurrentKeyInfo(touchX, y);
        if (key != null) {
            int code = key.charCode;
            currentKeyCode = code;
            // The popup is redrawn only when the finger reaches a different character code. The
            // key's window position is passed to it first.
            if (lastKeyCode != code) {
                lastKeyCode = code;
                int[] location = new int[2];
                key.getLocationInWindow(location);
                key.setBallonPos(location[0], location[1]);
                keyListener.onDrawPopup(key);
            }
        } else {
            // Outside every registered key, including dummy and fixed keys, the tracking resets
            // and onDrawPopup(null) is called.
            lastKeyCode = 0;
            currentKeyCode = 0;
            keyListener.onDrawPopup(null);
        }
        return super.onInterceptTouchEvent(evt);
    }

    public void setKeypadActionListener(IKeypadActionListener keyListener) {
        this.keyListener = keyListener;
    }

    // * Snaps a key width to the nearest column boundary
    private int snapToGrid(int x) {
        // Before DetectResolution has built the map, widths are returned unchanged.
        if (positionMap == null) {
            return x;
        }
        // Finds the first column span at least x wide and returns it or the previous span,
        // whichever is nearer; ties go to the smaller. With spans 93 and 191, x = 100 gives 93 and
        // x = 180 gives 191. The loop stops before the last entry, so a width past the
        // second-largest span comes back unchanged.
        for (int i = 1; i < positionMap.size(); i++) {
            if (positionMap.get(i) != null && positionMap.get(i).intValue() >= x) {
                if (i == 1) {
                    return positionMap.get(i).intValue();
                }
                int distance = positionMap.get(i).intValue() - x;
                Map<Integer, Integer> map = positionMap;
                int previous = i - 1;
                if (distance < x - map.get(previous).intValue()) {
                    return positionMap.get(i).intValue();
                }
                return positionMap.get(previous).intValue();
            }
        }
        return x;
    }

    /**
     * Inserts dummy keys into keyBuffer by the same rules as shuffleKeysAndSave but records
     * nothing, so the returned list is always empty and the buffer is the only thing that changes.
     */
    private List<Integer> shuffleKeyPositions() {
        ArrayList<Integer> shuffleIdxArray = new ArrayList<>();
        int currentKeyCount = keyBuffer.length();
        int limit = shuffleExtra + currentKeyCount;
        try {
            SecureRandom sRandom = SecureRandom.getInstance(StringDecoder.decode(""));
            int keypadType = this.keypadType;
            if (keypadType != 5 && keypadType != 6) {
                if (keypadType != 7 && keypadType != 8) {
                    // * Increase Keys
                    while (currentKeyCount < limit) {
                        int index = sRandom.nextInt(currentKeyCount);
                        keyBuffer.insert(index, ' ');
                        int length = keyBuffer.length();
                        if (currentKeyCount < length) {
                            currentKeyCount = length;
                        }
                    }
                } else {
                    int index = sRandom.nextInt(11);
                    keyBuffer.insert(index + 0, ' ');
                    int iLength = currentKeyCount - 11;
                    while (currentKeyCount < limit) {
                        int nextIndex = sRandom.nextInt(iLength);
                        keyBuffer.insert(nextIndex + 11, ' ');
                        int length = keyBuffer.length();
                        if (currentKeyCount < length) {
                            currentKeyCount = length;
                        }
                    }
                }
            } else {
                int first = sRandom.nextInt(11);
                keyBuffer.insert(first + 0, ' ');
                int second = sRandom.nextInt(11);
                keyBuffer.insert(second + 11, ' ');
                int third = sRandom.nextInt(10);
                keyBuffer.insert(third + 22, ' ');
                int fourth = sRandom.nextInt(11);
                keyBuffer.insert(fourth + 22, ' ');
                int fifth = sRandom.nextInt(8);
                keyBuffer.insert(fifth + 33, ' ');
            }
        } catch (NoSuchAlgorithmException nsaException) {
            if (Global.debug) {
                TextDecoder.decode("");
                nsaException.getStackTrace().toString();
            }
        }
        if (this.keypadType == 9) {
            keyBuffer.append(StringDecoder.decode(""));
        }
        return shuffleIdxArray;
    }

    /**
     * Constructor that also takes a key label buffer: copySpaces inserts a dummy wherever that
     * buffer has a space. extraMargin is stored plus 1, keyGap minus 2 and keyPadding plus 2.
     */
    public KeypadView(Context context, int keypadType, int shuffleExtra, StringBuffer keyLabels, int emptyKeyCount,
            boolean reArrange, int extraMargin, int topOffset, int keyGap, boolean hideBackspacePressed,
            boolean silentKeys, int tapMode, int keyPadding, boolean descFlag, boolean styledBg, int labelMode,
            boolean labelAsDesc, boolean reArranged, boolean altLayout, boolean extraKeys) {
        super(context);
        keysPerRow = 11;
        numberRows = 4;
        symbolRows = 3;
        funcRows = 4;
        pageSize = 7;
        gapCount = 4;
        rowGroups = 4;
        maxFillKeys = 12;
        altRows = 4;
        lastRowIndex = 3;
        textRows = 4;
        scaleRate = 0.0F;
        keyBuffer = new StringBuffer(50);
        this.hostContext = context;
        appContext = context;
        this.altLayout = altLayout;
        this.extraMargin = extraMargin + 1;
        this.hideBackspacePressed = hideBackspacePressed;
        this.keyGap = keyGap - 2;
        this.topOffset = topOffset;
        this.keyPadding = keyPadding + 2;
        this.descFlag = descFlag;
        this.styledBg = styledBg;
        this.labelMode = labelMode;
        this.labelAsDesc = labelAsDesc;
        this.reArranged = reArranged;
        this.extraKeys = extraKeys;
        initKeypad(keypadType, shuffleExtra, keyLabels, emptyKeyCount, reArrange, silentKeys, tapMode);
    }

    /**
     * Must run in this order. Fill keyBuffer, insert the dummy keys, copy any spaces from
     * keyLabels, inflate the layout and add it, then build the keys. createKeyboardLayOut needs
     * the final buffer, the resources and the inflated rows.
     */
    private void initKeypad(int keypadType, int shuffleExtra, StringBuffer keyLabels, int emptyKeyCount,
            boolean reArrange, boolean silentKeys, int tapMode) {
        this.keypadType = keypadType;
        this.shuffleExtra = shuffleExtra;
        // Replaces any buffer a constructor created, so each keypad starts from the unshuffled
        // code list.
        this.keyBuffer = new StringBuffer(50);
        this.emptyKeyCount = emptyKeyCount;
        this.quietMode = reArrange;
        this.silentKeys = silentKeys;
        this.interactionMode = tapMode;
        // Each code is narrowed to a char. Any other keypad type leaves the buffer empty, so no
        // character keys are drawn.
        switch (keypadType) {
            case 4:
                for (int i = 0; i < numberKeyCodes.length; i++) {
                    this.keyBuffer.append((char) numberKeyCodes[i]);
                }
                break;
            case 5:
                for (int i = 0; i < textKeyCodes.length; i++) {
                    this.keyBuffer.append((char) textKeyCodes[i]);
                }
                break;
            case 6:
                for (int i = 0; i < symbolKeyCodes.length; i++) {
                    this.keyBuffer.append((char) symbolKeyCodes[i]);
                }
                break;
            case 7:
                for (int i = 0; i < funcKeyCodes.length; i++) {
                    this.keyBuffer.append((char) funcKeyCodes[i]);
                }
                break;
            case 8:
                for (int i = 0; i < extraKeyCodes.length; i++) {
                    this.keyBuffer.append((char) extraKeyCodes[i]);
                }
                break;
            case 9:
                for (int i = 0; i < spaceKeyCodes.length; i++) {
                    this.keyBuffer.append((char) spaceKeyCodes[i]);
                }
                break;
            default:
                break;
        }
        // Dummy keys are inserted before any label spaces, so copySpaces inserts at positions in
        // the already shuffled buffer.
        this.initReArrange(keypadType);
        if (keyLabels != null && keyLabels.length() > 0) {
            copySpaces(keyLabels, keyBuffer);
        }

        resources = getResources();
        packageName = hostContext.getPackageName();

        int keypadResId = resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), packageName);

        // The inflated layout is added as a child before createKeyboardLayOut runs, because
        // findViewById on this view searches its children for the row layouts.
        keypadLayout = (inflater = (LayoutInflater) hostContext.getSystemService(TextDecoder.decode("")))
                .inflate(keypadResId, null);

        int bgResId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), packageName);

        keypadLayout.setBackgroundResource(bgResId);

        this.addView(keypadLayout);

        this.createKeyboardLayOut();

        // Registers this view as its own touch listener; onTouch returns false, so touches
        // continue to be handled normally.
        this.setOnTouchListener(this);
    }

    // * Re-inserts the dummy keys at previously saved positions
    private void applyShuffleIndexes(Context context, ArrayList<Integer> positions) {
        this.keyBuffer.length();
        try {
            SecureRandom.getInstance(StringDecoder.decode(""));
            int keypadType = this.keypadType;
            int i = 0;
            int order = 1;
            // Replays stored positions in the order saved and with the same bases as
            // shuffleKeysAndSave, so the same starting buffer gives the same layout. Types 5 and 6
            // need at least five stored values, or get() throws IndexOutOfBoundsException.
            if (keypadType != 5 && keypadType != 6) {
                if (keypadType != 7 && keypadType != 8) {
                    int index = 0;
                    for (; i < positions.size(); i++) {
                        int position = positions.get(index).intValue();
                        index++;
                        keyBuffer.insert(position, ' ');
                    }
                } else {
                    int first = positions.get(0).intValue();
                    keyBuffer.insert(first + 0, ' ');
                    int index = 1;
                    for (; order < positions.size(); order++) {
                        int position = positions.get(index).intValue();
                        index++;
                        keyBuffer.insert(position + 11, ' ');
                    }
                }
            } else {
                int first = positions.get(0).intValue();
                keyBuffer.insert(first + 0, ' ');
                int second = positions.get(1).intValue();
                keyBuffer.insert(second + 11, ' ');
                int third = positions.get(2).intValue();
                keyBuffer.insert(third + 22, ' ');
                int fourth = positions.get(3).intValue();
                keyBuffer.insert(fourth + 22, ' ');
                int fifth = positions.get(4).intValue();
                keyBuffer.insert(fifth + 33, ' ');
            }
        } catch (NoSuchAlgorithmException nsaException) {
            if (Global.debug) {
                TextDecoder.decode("");
                nsaException.getStackTrace().toString();
            }
        }
        if (this.keypadType == 9) {
            keyBuffer.append(StringDecoder.decode(""));
        }
    }

    public KeypadView(Context context, int keypadType, int shuffleExtra, int emptyKeyCount, boolean reArrange,
            int extraMargin, int keyGap, int topOffset, boolean hideBackspacePressed, boolean silentKeys,
            int tapMode, int keyPadding, boolean descFlag, boolean styledBg, boolean labelAsDesc, int labelMode,
            boolean reArranged, boolean altLayout, boolean extraKeys) {
        super(context);
        keysPerRow = 11;
        numberRows = 4;
        symbolRows = 3;
        funcRows = 4;
        pageSize = 7;
        gapCount = 4;
        rowGroups = 4;
        maxFillKeys = 12;
        altRows = 4;
        lastRowIndex = 3;
        textRows = 4;
        scaleRate = 0.0F;
        keyBuffer = new StringBuffer(50);
        this.hostContext = context;
        appContext = context;
        this.altLayout = altLayout;
        this.extraMargin = extraMargin + 1;
        this.hideBackspacePressed = hideBackspacePressed;
        this.keyGap = keyGap - 2;
        this.topOffset = topOffset;
        this.keyPadding = keyPadding + 2;
        this.descFlag = descFlag;
        this.styledBg = styledBg;
        this.labelMode = labelMode;
        this.labelAsDesc = labelAsDesc;
        this.reArranged = reArranged;
        this.extraKeys = extraKeys;
        initKeypad(keypadType, shuffleExtra, null, emptyKeyCount, reArrange, silentKeys, tapMode);
    }

    // * Inserts dummy keys at random positions and stores the positions
    private void shuffleKeysAndSave(Context contexts) {
        // For types other than 5 to 8, inserts until the buffer reaches its old length plus
        // shuffleExtra. Each index is drawn from 0 up to, but not including, the current length.
        // With length 10 and shuffleExtra 2, the first index comes from 0 to 9 and the second from
        // 0 to 10. nextInt requires a positive bound, so the buffer must not be empty when
        // shuffleExtra is positive.
        int currentKeyCount = this.keyBuffer.length();
        int limit = shuffleExtra + currentKeyCount;
        ArrayList<Integer> shuffleIdxArray = new ArrayList<>();
        try {
            SecureRandom sRandom = SecureRandom.getInstance(StringDecoder.decode(""));
            int keypadType = this.keypadType;
            if (keypadType != 5 && keypadType != 6) {
                if (keypadType != 7 && keypadType != 8) {
                    // * Increase Keys
                    while (currentKeyCount < limit) {
                        int index = sRandom.nextInt(currentKeyCount);
                        keyBuffer.insert(index, ' ');
                        shuffleIdxArray.add(Integer.valueOf(index));
                        int length = keyBuffer.length();
                        if (currentKeyCount < length) {
                            currentKeyCount = length;
                        }
                    }
                } else {
                    // One dummy always goes into the first 11 slots, and the rest go at offsets
                    // from slot 11, drawn from length-11 choices. The counter catches up only
                    // inside the loop, so shuffleExtra 0 gives 1 dummy, 1 or 2 give 2, and n from
                    // 2 up gives n. The buffer must hold more than 11 codes whenever the loop
                    // runs.
                    int index = sRandom.nextInt(11);
                    keyBuffer.insert(index + 0, ' ');
                    shuffleIdxArray.add(Integer.valueOf(index));
                    int iLength = currentKeyCount - 11;
                    while (currentKeyCount < limit) {
                        int nextIndex = sRandom.nextInt(iLength);
                        keyBuffer.insert(nextIndex + 11, ' ');
                        shuffleIdxArray.add(Integer.valueOf(nextIndex));
                        int length = keyBuffer.length();
                        if (currentKeyCount < length) {
                            currentKeyCount = length;
                        }
                    }
                }
            } else {
                // Exactly five dummy keys, whatever shuffleExtra is. The bases 0, 11, 22, 22 and
                // 33 keep them in the bands that rows 0, 1, 2 (which gets two) and 3 read, since
                // rows 0 to 2 take 11 cells each and row 3 takes 8. Only the offsets from each
                // base are saved.
                int first = sRandom.nextInt(11);
                keyBuffer.insert(first + 0, ' ');
                shuffleIdxArray.add(Integer.valueOf(first));
                int second = sRandom.nextInt(11);
                keyBuffer.insert(second + 11, ' ');
                shuffleIdxArray.add(Integer.valueOf(second));
                int third = sRandom.nextInt(10);
                keyBuffer.insert(third + 22, ' ');
                shuffleIdxArray.add(Integer.valueOf(third));
                int fourth = sRandom.nextInt(11);
                keyBuffer.insert(fourth + 22, ' ');
                shuffleIdxArray.add(Integer.valueOf(fourth));
                int fifth = sRandom.nextInt(8);
                keyBuffer.insert(fifth + 33, ' ');
                shuffleIdxArray.add(Integer.valueOf(fifth));
            }
        } catch (NoSuchAlgorithmException nsaException) {
            if (Global.debug) {
                TextDecoder.decode("");
                nsaException.getStackTrace().toString();
            }
        }
        // The characters appended for type 9 come after all the dummy keys and aren't recorded;
        // applyShuffleIndexes appends them the same way.
        if (this.keypadType == 9) {
            keyBuffer.append(StringDecoder.decode(""));
        }
        // Positions are saved only when Utils.getReArrangeKeypad is false, so in reshuffle mode
        // every keypad gets a new layout that is never stored.
        if (!Utils.getReArrangeKeypad(hostContext)) {
            int keypadType = this.keypadType;
            if (keypadType != 6 && keypadType != 5 && keypadType != 8 && keypadType != 7) {
                if (keypadType == 2 || keypadType == 3 || keypadType == 9) {
                    Utils.saveDummySymbolIndexList(hostContext, shuffleIdxArray);
                    return;
                }
                Utils.saveDummyNumberIndexList(hostContext, shuffleIdxArray);
            } else {
                Utils.saveDummyTextIndexList(hostContext, shuffleIdxArray);
            }
        }
    }

    /**
     * Caches the five background identifiers that applyKeyBackground reads. They must be loaded
     * before the first character key is drawn.
     */
    private void loadKeyImageIds() {
        keyBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
                TextDecoder.decode(""), packageName);
        specialKeyBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
                TextDecoder.decode(""), packageName);
        keyPressedBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
                TextDecoder.decode(""), packageName);
        numberKeyBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
                TextDecoder.decode(""), packageName);
        numberKeyPressedBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
                TextDecoder.decode(""), packageName);
    }

    /**
     * For each space in cParam, inserts a space into keyBuffer at the same index. Scanning from
     * left to right, each insert shifts the later characters, so cParam's space positions become
     * space positions in the result. For example, "ab c" inserts at 2.
     */
    private void copySpaces(StringBuffer cParam, StringBuffer keyBuffer) {
        int nLen = cParam.length();
        for (int nLoop = 0; nLoop < nLen; ++nLoop) {
            if (cParam.charAt(nLoop) == ' ') {
                keyBuffer.insert(nLoop, ' ');
            }
        }
    }

    // * Maps a key label to its accessibility description
    private String translateKeyLabel(String label) {
        // Labels in this first group map to fixed descriptions. Labels matched further down get
        // prefix followed by a word, and a label matched nowhere is returned unchanged.
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        if (label.equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("");
        }
        // The label followed by a decoded separator; each later match appends one more decoded
        // word to it.
        String prefix = new StringBuilder().insert(0, label).append(StringDecoder.decode("")).toString();
        if (label.equals(TextDecoder.decode(""))) {
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        if (label.equals(TextDecoder.decode(""))) {
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        if (label.equals(TextDecoder.decode(""))) {
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        if (label.equals(TextDecoder.decode(""))) {
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        if (label.equals(TextDecoder.decode(""))) {
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        // Each nesting level tests two labels, and a match on either returns the description at
        // that level's closing return. Only a label that fails every pair reaches the innermost
        // checks.
        if (!label.equals(TextDecoder.decode("")) && !label.equals(StringDecoder.decode(""))) {
            if (!label.equals(StringDecoder.decode("")) && !label.equals(TextDecoder.decode(""))) {
                if (!label.equals(TextDecoder.decode("")) && !label.equals(StringDecoder.decode(""))) {
                    if (!label.equals(StringDecoder.decode("")) && !label.equals(TextDecoder.decode(""))) {
                        if (!label.equals(TextDecoder.decode("")) && !label.equals(StringDecoder.decode(""))) {
                            if (!label.equals(StringDecoder.decode("")) && !label.equals(TextDecoder.decode(""))) {
                                if (!label.equals(TextDecoder.decode("")) && !label.equals(StringDecoder.decode(""))) {
                                    if (!label.equals(StringDecoder.decode(""))
                                            && !label.equals(TextDecoder.decode(""))) {
                                        if (!label.equals(TextDecoder.decode(""))
                                                && !label.equals(StringDecoder.decode(""))) {
                                            if (!label.equals(StringDecoder.decode(""))
                                                    && !label.equals(TextDecoder.decode(""))) {
                                                if (!label.equals(TextDecoder.decode(""))
                                                        && !label.equals(StringDecoder.decode(""))) {
                                                    if (!label.equals(StringDecoder.decode(""))
                                                            && !label.equals(TextDecoder.decode(""))) {
                                                        if (!label.equals(TextDecoder.decode(""))
                                                                && !label.equals(StringDecoder.decode(""))) {
                                                            if (!label.equals(StringDecoder.decode(""))
                                                                    && !label.equals(TextDecoder.decode(""))) {
                                                                if (!label.equals(TextDecoder.decode(""))
                                                                        && !label.equals(StringDecoder.decode(""))) {
                                                                    if (!label.equals(StringDecoder.decode(""))
                                                                            && !label.equals(TextDecoder.decode(""))) {
                                                                        if (!label.equals(TextDecoder.decode(""))
                                                                                && !label.equals(StringDecoder.decode(""))) {
                                                                            if (!label.equals(StringDecoder.decode(""))
                                                                                    && !label.equals(TextDecoder.decode(""))) {
                                                                                if (!label.equals(TextDecoder.decode(""))
                                                                                        && !label.equals(StringDecoder.decode(""))) {
                                                                                    if (!label.equals(StringDecoder.decode(""))
                                                                                            && !label.equals(TextDecoder.decode(""))) {
                                                                                        if (!label.equals(TextDecoder.decode(""))
                                                                                                && !label.equals(StringDecoder.decode(""))) {
                                                                                            if (label.equals(StringDecoder.decode(""))) {
                                                                                                return new StringBuilder().insert(0, prefix)
                                                                                                        .append(TextDecoder.decode(""))
                                                                                                        .toString();
                                                                                            }
                                                                                            if (label.equals(StringDecoder.decode(""))) {
                                                                                                return new StringBuilder().insert(0, prefix)
                                                                                                        .append(TextDecoder.decode(""))
                                                                                                        .toString();
                                                                                            }
                                                                                            if (label.equals(StringDecoder.decode(""))) {
                                                                                                return new StringBuilder().insert(0, prefix)
                                                                                                        .append(TextDecoder.decode(""))
                                                                                                        .toString();
                                                                                            }
                                                                                            if (label.equals(StringDecoder.decode(""))) {
                                                                                                return new StringBuilder().insert(0, prefix)
                                                                                                        .append(TextDecoder.decode(""))
                                                                                                        .toString();
                                                                                            }
                                                                                            // The last check returns the label itself when
                                                                                            // nothing matched, so a caller always gets a
                                                                                            // non-null description.
                                                                                            return label.equals(StringDecoder.decode(""))
                                                                                                    ? new StringBuilder().insert(0, prefix)
                                                                                                    .append(TextDecoder.decode(""))
                                                                                                    .toString() : label;
                                                                                        }
                                                                                        return new StringBuilder().insert(0, prefix)
                                                                                                .append(TextDecoder.decode("")).toString();
                                                                                    }
                                                                                    return new StringBuilder().insert(0, prefix)
                                                                                            .append(StringDecoder.decode("")).toString();
                                                                                }
                                                                                return new StringBuilder().insert(0, prefix)
                                                                                        .append(TextDecoder.decode("")).toString();
                                                                            }
                                                                            return new StringBuilder().insert(0, prefix)
                                                                                    .append(StringDecoder.decode("")).toString();
                                                                        }
                                                                        return new StringBuilder().insert(0, prefix)
                                                                                .append(TextDecoder.decode("")).toString();
                                                                    }
                                                                    return new StringBuilder().insert(0, prefix)
                                                                            .append(StringDecoder.decode("")).toString();
                                                                }
                                                                return new StringBuilder().insert(0, prefix)
                                                                        .append(TextDecoder.decode("")).toString();
                                                            }
                                                            return new StringBuilder().insert(0, prefix)
                                                                    .append(StringDecoder.decode("")).toString();
                                                        }
                                                        return new StringBuilder().insert(0, prefix)
                                                                .append(TextDecoder.decode("")).toString();
                                                    }
                                                    return new StringBuilder().insert(0, prefix)
                                                            .append(StringDecoder.decode("")).toString();
                                                }
                                                return new StringBuilder().insert(0, prefix)
                                                        .append(TextDecoder.decode("")).toString();
                                            }
                                            return new StringBuilder().insert(0, prefix)
                                                    .append(StringDecoder.decode("")).toString();
                                        }
                                        return new StringBuilder().insert(0, prefix)
                                                .append(TextDecoder.decode("")).toString();
                                    }
                                    return new StringBuilder().insert(0, prefix)
                                            .append(StringDecoder.decode("")).toString();
                                }
                                return new StringBuilder().insert(0, prefix).append(TextDecoder.decode("")).toString();
                            }
                            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
                        }
                        return new StringBuilder().insert(0, prefix).append(TextDecoder.decode("")).toString();
                    }
                    return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
                }
                return new StringBuilder().insert(0, prefix).append(TextDecoder.decode("")).toString();
            }
            return new StringBuilder().insert(0, prefix).append(StringDecoder.decode("")).toString();
        }
        return new StringBuilder().insert(0, prefix).append(TextDecoder.decode("")).toString();
    }

    /**
     * Takes no margin, gap or padding arguments. The fields start from their defaults, so
     * extraMargin becomes 1, keyPadding 2 and keyGap -2, and hideBackspacePressed stays false.
     */
    public KeypadView(Context context, int keypadType, int shuffleExtra, StringBuffer keyLabels, int emptyKeyCount,
            boolean reArrange, boolean silentKeys, int tapMode, boolean descFlag, boolean styledBg, int labelMode,
            boolean labelAsDesc, boolean reArranged, boolean altLayout, boolean extraKeys) {
        super(context);
        keysPerRow = 11;
        numberRows = 4;
        symbolRows = 3;
        funcRows = 4;
        pageSize = 7;
        gapCount = 4;
        rowGroups = 4;
        maxFillKeys = 12;
        altRows = 4;
        lastRowIndex = 3;
        textRows = 4;
        scaleRate = 0.0F;
        keyBuffer = new StringBuffer(50);
        hostContext = context;
        appContext = context;
        this.altLayout = altLayout;
        this.descFlag = descFlag;
        this.extraMargin++;
        this.keyPadding += 2;
        this.keyGap -= 2;
        this.styledBg = styledBg;
        this.labelMode = labelMode;
        this.labelAsDesc = labelAsDesc;
        this.reArranged = reArranged;
        this.extraKeys = extraKeys;
        initKeypad(keypadType, shuffleExtra, keyLabels, emptyKeyCount, reArrange, silentKeys, tapMode);
    }

    /**
     * Never consumes the event, so dummy keys and character keys with this listener still get
     * their normal touch handling, and onInterceptTouchEvent does the hit testing in touch mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
