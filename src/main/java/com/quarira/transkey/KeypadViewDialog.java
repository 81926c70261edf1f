/*
 * Builds a randomized on-screen keypad as a RelativeLayout. initialize fills keyBuffer with the
 * character set for keypadType, then scatters ' ' gap markers through it with SecureRandom, or
 * copies the gap positions from a caller-supplied buffer. It then inflates a layout resource and
 * createKeyboardLayOut fills its row LinearLayouts with KeyButton image keys. DetectResolution
 * runs first inside createKeyboardLayOut and sets scaleRate, the spacings and keyEdgeMap, which
 * all later sizing and snapToKeyEdge read. Character keys are registered with computed bounds in
 * keyInfoMap. onInterceptTouchEvent hit-tests those bounds when touchMode is 0, while function
 * keys, and character keys in other touch modes, report through onClick to the listener set by
 * setKeypadActionListener.
 */
package com.quarira.transkey;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click and touch listener, so every KeyButton it creates routes events back into
 * onClick, onTouch or onInterceptTouchEvent of this same instance.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Negative codes mark function and gap keys. setKeyPressed and applyKeyBackground ignore any
     * key whose keyId is below zero, and applyKeyImage gives those keys a normal/pressed image
     * pair instead of a background.
     */
    public static final int KEY_SHIFT = -7;
    public static final int LAYOUT_7 = 7;
    private static final String KEY_PREFIX = "";
    public static final String CANCEL_LABEL = "";
    public static final String BACK_LABEL = "";
    public static final int MODE_TWO = 2;
    public static final String DONE_LABEL = "";
    public static final int KEY_BACKSPACE = -2;
    public static final int LAYOUT_5 = 5;
    public static final int LAYOUT_3 = 3;
    public static final int KEYPAD_MODE_NUMERIC = 1;
    public static final String SPACE_LABEL = "";
    public static final int KEYPAD_MODE_LOWER = 1;
    public static final int KEY_ENTER = -3;
    public static final String SYMBOL_LABEL = "";
    public static final String SHIFT_LABEL = "";
    public static final int LAYOUT_8 = 8;
    public static final String DELETE_LABEL = "";
    public static final int KEY_SKIP = -10;
    public static final String ACTION_LABEL = "";
    public static final int KEY_CLEAR = -6;
    public static final String ENTER_LABEL = "";
    public static final int MODE_NONE = 0;
    public static final int KEYPAD_MODE_UPPER = 1;
    public static final String DEFAULT_LABEL = "";
    public static final String LOCALE_LABEL = "";
    public static final String SEARCH_LABEL = "";
    public static final int LAYOUT_4 = 4;
    public static final int KEY_SPACE = -4;
    public static final String TOGGLE_LABEL = "";
    public static final int KEYPAD_MODE_SYMBOL = 1;
    public static final int KEY_CANCEL = -1;
    public static final int KEYPAD_MODE_PHONE = 1;
    public static final String NUMBER_LABEL = "";
    public static final int ROW_COUNT = 4;
    public static final int KEY_SYMBOL = -8;
    public static final int MODE_ALPHA = 0;
    public static final int MODE_ZERO = 0;
    public static final int KEY_GAP = -9;
    private static final String PAD_LABEL = "";
    public static final int MODE_OFF = 0;
    public static final int COLUMN_COUNT = 4;
    public static final int LAYOUT_2 = 2;
    public static final String CASE_LABEL = "";
    public static final int LAYOUT_6 = 6;
    public static final int KEY_DONE = -5;
    public static final int MODE_THREE = 3;
    public static final String IMAGE_SUFFIX = "";
    public static final int LAYOUT_9 = 9;
    public static final String FAVORITES = "";
    public static final String ALT = "";
    public static final int MODE_DEFAULT = 0;
    /**
     * Resource names of the five row containers in the inflated layout. Indexes 0 to 3 are the
     * character rows filled in createKeyboardLayOut, and index 4 is the function-key row that
     * getSpaceKey also searches.
     */
    static final String[] ROW_LAYOUT_IDS = { Utils.decode(""),
                            TextDecoder.decode(""), Utils.decode(""),
                            TextDecoder.decode(""), Utils.decode("") };
    /**
     * Character sets per keypadType. initialize appends each int as one char to keyBuffer, and
     * createKeyboardLayOut uses the array length as the number of character keys to create.
     */
    public static int KEYS_TYPE4[] = {};
    public static int KEYS_TYPE5[] = {};
    public static int KEYS_TYPE6[] = {};
    public static int KEYS_TYPE7[] = {};
    public static int KEYS_TYPE8[] = {};
    public static int KEYS_TYPE9[] = {};
    static String SPACE_ID_4 = "";
    static String SPACE_ID = "";
    /**
     * Indexes into KEY_PREFIXES; each prefix is joined with a number or suffix to form the
     * drawable resource name of a key.
     */
    static int   LOWER_PREFIX_INDEX = 0;
    static int   UPPER_PREFIX_INDEX = 1;
    static int   DIGIT_PREFIX_INDEX = 2;
    static int   SYMBOL_PREFIX_INDEX = 3;
    static int   DIGIT4_PREFIX_INDEX = 4;
    static int   SPECIAL_PREFIX_INDEX = 5;
    static int   CLEAR_PREFIX_INDEX = 6;
    static String[]  KEY_PREFIXES = { TextDecoder.decode("") ,
                                     Utils.decode("") ,
                                     TextDecoder.decode("") ,
                                     Utils.decode("") ,
                                     TextDecoder.decode("") ,
                                     Utils.decode("") ,
                                     TextDecoder.decode("") };
    /**
     * These lengths are read once when the class initializes, so a later reassignment of the
     * public KEYS_TYPE arrays is not reflected here.
     */
    static int   KEY_TYPE_SIZES[] = {KeypadViewDialog.KEYS_TYPE5.length, KeypadViewDialog.KEYS_TYPE6.length, KeypadViewDialog.KEYS_TYPE7.length,
                                     KeypadViewDialog.KEYS_TYPE8.length, KeypadViewDialog.KEYS_TYPE9.length};
    /**
     * Tables of {image suffix, key code} pairs for function keys. Column 0 completes the drawable
     * name and column 1 becomes the KeyButton code. Entries 0 and 1 of KEY_LAYOUT also supply the
     * two function keys placed inside the fourth character row.
     */
    final static int KEY_LAYOUT[][] = {};
    final static int KEY_LAYOUT_9[][] = {};
    final static int KEY_LAYOUT_4[][] = {};
    /**
     * Every constructor sets these final fields to the same values: at most 11 keys per row, and a
     * reference screen of 480 by 800 used for editCharScaleRate.
     */
    private final int maxKeysPerRow;
    private final int rowCount;
    private final int columnCount;
    private final int rowLimit;
    private final int keyCount;
    private final float referenceWidth;
    private final float referenceHeight;
    IKeypadActionListener keyListener;
    Context context;
    private boolean supported = true;
    LayoutInflater inflater;
    /**
     * Key order for the character rows: the chosen KEYS_TYPE characters with ' ' gap markers
     * inserted. createKeyboardLayOut reads it strictly left to right.
     */
    StringBuffer keyBuffer;
    /**
     * Gap count used by the loop branches of addRandomSpaces, counted on top of the buffer's
     * length before gaps are added.
     */
    int keyBufferBaseLength = 4;
    Resources resources;
    int screenWidth = 0;
    int screenDensityFlag = 0;
    View keypadView;
    String packageName;
    float densityScale = 0.0f;
    float fontScale = 1.0f;
    int topOffset = 0;
    int keyMargin = 0;
    int edgePadding = 0;
    int keySpacing = 0;
    int leftMarginType4 = 0;
    int leftMargin = 0;
    int sizeParam = 0;
    private int rowSpacing = 0;
    private int topOffsetExtra = 0;
    /**
     * Character keys keyed by their decoded character code, filled by KeyInfoAddList and scanned
     * by GetCurrentKeyInfo. A repeated code replaces the earlier key in the map.
     */
    Map<Integer,Object> keyInfoMap = new HashMap<Integer,Object>();
    int keyWidth = 0;
    int keyHeight = 0;
    int spaceWidth = 0;
    /**
     * Maps n (1 to maxKeys) to the right edge of n adjacent keys including the spacing between
     * them. DetectResolution builds it and snapToKeyEdge reads it.
     */
    Map<Integer,Integer> keyEdgeMap;
    /**
     * Factor from a drawable's intrinsic pixel size to its on-screen size; every key width and
     * height is multiplied by it.
     */
    float scaleRate = 0.0f;
    private float editCharScaleRate = 0.0f;
    private float keypadWidth = 0.0f;
    /**
     * Gesture state for onInterceptTouchEvent. Code 0 means no key is under the finger, and
     * currentKeyView is the key currently drawn pressed.
     */
    int touchX = 0;
    int touchY = 0;
    int currentKeyCode = 0;
    int lastKeyCode = 0;
    private KeyButton currentKeyView = null;
    ScreenInfo screenInfo;
    /**
     * Background resource ids resolved by loadBackgroundIds before any key is created;
     * setKeyPressed and applyKeyBackground choose among them.
     */
    private int normalBackground;
    private int smallKeyBackground;
    private int pressedSmallKeyBackground;
    private int normalBackground4;
    private int pressedBackground4;
    public int keypadType;
    /**
     * With 0, character keys are hit-tested in onInterceptTouchEvent. With 1, that method defers
     * to the superclass and keys get a pressed-state background. Any value other than 0 makes
     * character keys use click listeners.
     */
    int touchMode = 0;
    boolean fixedLayout = false;
    int bottomOffset = 0;
    private boolean showLabels = false;
    private boolean showDescriptions = false;
    boolean useAltPressed = false;
    int keypadWidthParam = 0;
    boolean soundDisabled = false;

    /**
     * Maps a one-character key label to its accessibility text by comparing it against a fixed
     * list in order. The first match wins, and a label that matches nothing is returned unchanged.
     * It is only called when showLabels is set.
     */
    private String mapKeyLabel(String label) {
        if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else if (label.equals(Utils.decode(""))) {
            return TextDecoder.decode("");
        }
        else {
            return label;
        }
    }

    /**
     * Chooses the suffix createKeyboardLayOut appends to selected function-key image names. Values
     * 1 to 7 each have a suffix; any other value keeps the plain name.
     */
    int labelMode = 0;
    /**
     * For keypadType 6 and 8, picks which image name the first function key of the fourth row
     * uses.
     */
    boolean flagNA = false;
    /**
     * Returns the first child of the function-key row whose keyId is KEY_SPACE, or null if there
     * is none. Every child is cast to KeyButton, so that row must hold only KeyButton views.
     */
    protected KeyButton getSpaceKey()
    {
        LinearLayout sv = (LinearLayout) this.findViewById(resources.getIdentifier(ROW_LAYOUT_IDS[4], Utils.decode(""), packageName));
        KeyButton br = null;
        int SpeicalKeyCount = sv.getChildCount();
        for (int i = 0; i < SpeicalKeyCount; i++) {
            br = (KeyButton) sv.getChildAt(i);

            if (br.keyId == KEY_SPACE) {
                return br;
            }
        }
        return null;
    }

    /**
     * False after createKeyboardLayOut stops at the licence check; true otherwise.
     */
    public boolean isSupported() {
        return this.supported;
    }

    /**
     * Total keypad width computed by DetectResolution: scaled keys, the gaps between them and both
     * edge paddings.
     */
    public float getKeypadWidth() {
        return this.keypadWidth;
    }

    public float getScaleRate() {
        return this.scaleRate;
    }

    public float getEditCharScaleRate() {
        return this.editCharScaleRate;
    }

    public int getKeypadType() {
        return this.keypadType;
    }

    /**
     * Passing keyList reuses the gap positions of another keypad's buffer instead of drawing new
     * random ones. Like every constructor, it sets the fixed geometry first because initialize
     * reads it.
     */
    public KeypadViewDialog(Context context, int keypadType, int baseLength, StringBuffer keyList, int sizeParam, boolean fixedLayout, int bottomOffset, int rowSpacing, boolean useAltPressed, int widthParam, boolean soundDisabled, int touchMode)
    {
        super(context);
        this.maxKeysPerRow = 11;
        this.rowCount = 4;
        this.columnCount = 4;
        this.rowLimit = 4;
        this.keyCount = 10;
        this.referenceWidth = 480.0f;
        this.referenceHeight = 800.0f;
        this.bottomOffset = bottomOffset;
        this.useAltPressed = useAltPressed;
        this.rowSpacing = rowSpacing;
        this.keypadWidthParam = widthParam;

        this.initialize(keypadType, baseLength, keyList, sizeParam, fixedLayout, soundDisabled, touchMode);
    }

    /**
     * Passes null as the key list, so initialize draws fresh random gaps. This is the only
     * constructor that sets flagNA.
     */
    public KeypadViewDialog(Context context, int keypadType, int baseLength, int sizeParam, boolean fixedLayout, int bottomOffset, int rowSpacing, int topOffsetExtra, boolean useAltPressed, int widthParam, boolean soundDisabled, int touchMode, boolean showLabels, boolean showDescriptions, boolean flagNA, int labelMode)
    {
        super(context);
        this.maxKeysPerRow = 11;
        this.rowCount = 4;
        this.columnCount = 4;
        this.rowLimit = 4;
        this.keyCount = 10;
        this.referenceWidth = 480.0f;
        this.referenceHeight = 800.0f;
        this.bottomOffset = bottomOffset;
        this.useAltPressed = useAltPressed;
        this.rowSpacing = rowSpacing;
        this.topOffsetExtra = topOffsetExtra;
        this.showLabels = showLabels;
        this.showDescriptions = showDescriptions;
        this.labelMode = labelMode;
        this.flagNA = flagNA;
        this.keypadWidthParam = widthParam;

        this.initialize(keypadType, baseLength, null, sizeParam, fixedLayout, soundDisabled, touchMode);
    }

    /**
     * Leaves bottomOffset at 0 and useAltPressed and flagNA at false.
     */
    public KeypadViewDialog(Context context, int keypadType, int baseLength, int sizeParam, boolean fixedLayout, int widthParam, boolean soundDisabled, int touchMode, int rowSpacing, int topOffsetExtra, boolean showLabels, boolean showDescriptions, int labelMode)
    {
        super(context);
        this.maxKeysPerRow = 11;
        this.rowCount = 4;
        this.columnCount = 4;
        this.rowLimit = 4;
        this.keyCount = 10;
        this.referenceWidth = 480.0f;
        this.referenceHeight = 800.0f;
        this.keypadWidthParam = widthParam;
        this.rowSpacing = rowSpacing;
        this.topOffsetExtra = topOffsetExtra;
        this.topOffsetExtra = topOffsetExtra;
        this.showLabels = showLabels;
        this.showDescriptions = showDescriptions;
        this.labelMode = labelMode;
        this.initialize(keypadType, baseLength, null, sizeParam, fixedLayout, soundDisabled, touchMode);
    }

    /**
     * Leaves rowSpacing, topOffsetExtra and bottomOffset at 0, and the label options off, while
     * still taking a gap template like the first constructor.
     */
    public KeypadViewDialog(Context context, int keypadType, int baseLength, StringBuffer keyList, int sizeParam, boolean fixedLayout, int widthParam, boolean soundDisabled, int touchMode) {
        super(context);
        this.maxKeysPerRow = 11;
        this.rowCount = 4;
        this.columnCount = 4;
        this.rowLimit = 4;
        this.keyCount = 10;
        this.referenceWidth = 480.0f;
        this.referenceHeight = 800.0f;
        this.keypadWidthParam = widthParam;
        this.initialize(keypadType, baseLength, keyList, sizeParam, fixedLayout, soundDisabled, touchMode);
    }

    /**
     * Steps must run in this order. Characters are appended before gaps are inserted among them.
     * The layout is inflated and attached before createKeyboardLayOut, because that method finds
     * the row containers with this.findViewById.
     */
    private void initialize(int keypadType, int baseLength, StringBuffer spaceBuffer, int sizeParam, boolean fixedLayout, boolean soundDisabled, int touchMode) {
        this.keypadType = keypadType;
        this.keyBufferBaseLength = baseLength;
        this.keyBuffer = new StringBuffer(50);
        this.sizeParam = sizeParam;
        this.fixedLayout = fixedLayout;
        this.soundDisabled = soundDisabled;
        this.touchMode = touchMode;
        // A keypadType outside 4 to 9 appends nothing, so keyBuffer holds only whatever gaps are
        // inserted afterwards.
        switch (keypadType) {
            case 4: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE4.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE4[i]);
                }
                break;
            }
            case 5: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE5.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE5[i]);
                }
                break;
            }

            case 6: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE6.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE6[i]);
                }
                break;
            }

            case 7: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE7.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE7[i]);
                }
                break;
            }

            case 8: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE8.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE8[i]);
                }
                break;
            }

            case 9: {
                for (int i = 0; i < KeypadViewDialog.KEYS_TYPE9.length; i++) {
                    this.keyBuffer.append((char)KeypadViewDialog.KEYS_TYPE9[i]);
                }
                break;
            }
        }
        this.context = this.getContext();
        this.resources = this.getResources();
        this.packageName = this.context.getPackageName();
        // Without a template, new random gaps are drawn; otherwise copySpaces puts a gap wherever
        // spaceBuffer has ' '.
        if (spaceBuffer == null) {
            this.addRandomSpaces();
        }
        else {
            this.copySpaces(spaceBuffer, this.keyBuffer);
        }
        // -2 is WRAP_CONTENT in both directions, here and for the inflated keypad view below.
        this.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        final int id = this.resources.getIdentifier(TextDecoder.decode(""), Utils.decode(""), this.packageName);
        this.inflater = (LayoutInflater)this.context.getSystemService(TextDecoder.decode(""));
        this.keypadView = this.inflater.inflate(id, null);
        this.addView(this.keypadView, new FrameLayout.LayoutParams(-2, -2));
        this.createKeyboardLayOut();
        this.setOnTouchListener(this);
    }

    /* Start Random space*/
    private void addRandomSpaces() {
        // Inserts ' ' gap markers into keyBuffer at positions drawn from SecureRandom. Each insert
        // shifts later characters right, so the index ranges below refer to the buffer as it
        // grows.
        int length = this.keyBuffer.length();
        // Example: 10 characters with keyBufferBaseLength 4 gives target 14, so the general branch
        // inserts four gaps.
        final int target = length + this.keyBufferBaseLength;
        try {
            SecureRandom sr = SecureRandom.getInstance(TextDecoder.decode(""));

            // Types 5 and 6 always get exactly five gaps, one drawn in each range 0–10, 11–21,
            // 22–31, 22–32 and 33–40, whatever keyBufferBaseLength is.
            if (keypadType == 5 || keypadType == 6)
            {
                this.keyBuffer.insert(sr.nextInt(11) + 0, ' ');
                this.keyBuffer.insert(sr.nextInt(11) + 11, ' ');
                this.keyBuffer.insert(sr.nextInt(10) + 22, ' ');
                this.keyBuffer.insert(sr.nextInt(11) + 22, ' ');
                this.keyBuffer.insert(sr.nextInt(8) + 33, ' ');
            }

            else if (keypadType == 7 || keypadType == 8)
            {
                // The first gap always falls among the first 11 positions. This insert is not
                // counted in length, but the loop re-reads the buffer length, so it still counts
                // toward target.
                this.keyBuffer.insert(sr.nextInt(11) + 0, ' ');

                // The remaining gaps go at positions 11 to 11 + tailLength − 1. nextInt needs this
                // to be positive, so the buffer must hold more than 11 characters.
                final int tailLength = length - 11;

                // Example with 37 characters and keyBufferBaseLength 4 (target 41): after the
                // first gap, three loop inserts raise length to 39, 40 and 41, so four gaps in
                // all.
                while (length < target) {
                    this.keyBuffer.insert(sr.nextInt(tailLength) + 11, ' ');
                    final int length2 = this.keyBuffer.length();
                    if (length < length2) {
                        length = length2;
                    }
                }
            }

            else {
                // nextInt(length) yields 0 to length − 1, so a gap never lands after the last
                // character, and length must be above zero.
                while (length < target) {
                    this.keyBuffer.insert(sr.nextInt(length), ' ');
                    final int length3 = this.keyBuffer.length();
                    if (length < length3) {
                        length = length3;
                    }
                }
            }

        }
        catch (NoSuchAlgorithmException ex) {
            // If the algorithm is unavailable, no gap has been inserted yet, and the keypad is
            // built from the ungapped buffer.
            if (Global.debug) {
                Utils.decode("");
                ex.getStackTrace().toString();
            }
        }

        // For type 9 the fixed tail is appended after the gaps, so it never has a gap inserted
        // into it.
        if (this.keypadType == 9) {
            this.keyBuffer.append(TextDecoder.decode(""));
        }
    }
    // End Random space

    private void copySpaces(StringBuffer spaceBuffer, StringBuffer keyBuffer) {
        // Reproduces the gap layout of spaceBuffer. Scanning left to right, each ' ' at index i is
        // inserted at i, and earlier inserts have already shifted the characters, so each gap
        // lands at the same index it had in the template. Example: template "a b c" puts gaps at 1
        // and 3 of "abc". Other template characters are ignored.
        final int length = spaceBuffer.length();
        for (int i = 0; i < length; ++i) {
            final char char1 = spaceBuffer.charAt(i);
            if (char1 == ' ') {
                keyBuffer.insert(i, char1);
            }
        }
    }

    /**
     * Measures the screen through ScreenInfo and derives the key sizing every later step uses. It
     * must run before any KeyButton is sized.
     */
    protected int DetectResolution()
    {
        screenInfo = new ScreenInfo();

        screenInfo.init(this.context);

        screenInfo.measure();

        screenDensityFlag = screenInfo.getDensityFlag();

        screenWidth  = screenInfo.getScreenWidth();

        densityScale = screenInfo.getDensityScale();

        fontScale = screenInfo.getFontScale();

        // Example: a 1080-pixel-wide portrait screen gives 1080 / 480 = 2.25; in landscape the 800
        // reference is used instead.
        if (screenInfo.isPortrait()) {
            this.editCharScaleRate = screenWidth / referenceWidth;
        } else {
            this.editCharScaleRate = screenWidth / referenceHeight;
        }

        int scaledDensity = screenInfo.scaledDensity;

        int maxKeys = this.maxKeysPerRow;

        // Type 4 lays out 4 keys per row instead of 11, which changes both scaleRate and the
        // number of keyEdgeMap entries.
        if (keypadType == 4) {
            maxKeys = 4;
        }

        float baseMargin = 4;

        this.keySpacing = (int)(fontScale * baseMargin / 1.5f);
        this.edgePadding = 4;

        // A width of 0, or one wider than the screen, falls back to the full screen width.
        if (this.keypadWidthParam == 0 || this.keypadWidthParam > screenWidth) {
            this.keypadWidthParam = screenWidth;
        }

        // The scaleRate denominator uses this fixed spacing of 4 drawable pixels between keys.
        this.keySpacing = 4;

        int drawableId = 0;

        // The intrinsic width of this digit-key image is taken as the unit key width for all
        // scaling.
        if (keypadType == 4) {
            drawableId = this.resources.getIdentifier(KEY_PREFIXES[DIGIT4_PREFIX_INDEX] + Utils.decode(""), TextDecoder.decode(""), this.packageName);
        }
        else {
            drawableId = this.resources.getIdentifier(KEY_PREFIXES[DIGIT_PREFIX_INDEX] + Utils.decode(""), TextDecoder.decode(""), this.packageName);
        }

        final Drawable d = this.resources.getDrawable(drawableId);

        final int gapCount = maxKeys - 1;
        // Example: width 1080, fontScale 1, edgePadding 4, image width 100, 11 keys: (1080 − 20 −
        // 8) / (1100 + 40) ≈ 0.923. The margin is then round(4 × 0.923) = 4, and the key width is
        // 92.
        this.scaleRate = (keypadWidthParam - (10f * fontScale) * 2 - this.edgePadding * 2) / ((d.getIntrinsicWidth() * maxKeys) + (this.keySpacing * gapCount));
        final int margin = Math.round(baseMargin * this.scaleRate);
        this.keySpacing = margin;
        this.keyMargin = margin;
        this.leftMargin = margin;
        this.leftMarginType4 = margin;

        final int scaledKeyWidth = Math.round(d.getIntrinsicWidth() * this.scaleRate);
        this.keyEdgeMap = new HashMap<Integer, Integer>();

        // right edge of the n-th key, used to snap wide keys to the key grid
        for (int i = 0; i < maxKeys; ++i) {
            this.keyEdgeMap.put(i + 1, Math.round(scaledKeyWidth * (i + 1) + this.keySpacing * i));
        }

        // Continuing the example: 92 × 11 + 4 × 10 + 2 × 4 = 1060. keyEdgeMap then holds 1→92,
        // 2→188, 3→284 and so on.
        this.keypadWidth = (scaledKeyWidth * maxKeys + this.keySpacing * gapCount + this.edgePadding * 2);

        return this.screenWidth;
    }

    /**
     * Returns a rectangle from 0,0 to the intrinsic width and height of the drawable named s. It
     * returns null when getIdentifier finds no such name and returns 0.
     */
    public Rect getImageSize(final String s) {
        final String packageName = this.getContext().getPackageName();
        final int identifier = this.resources.getIdentifier(s, Utils.decode(""), packageName);
        if (identifier == 0) {
            return null;
        }
        final Drawable drawable = this.resources.getDrawable(identifier);
        if (drawable == null) {
            return null;
        }
        final Rect rect = new Rect();
        rect.left = 0;
        rect.right = drawable.getIntrinsicWidth();
        rect.top = 0;
        rect.bottom = drawable.getIntrinsicHeight();
        return rect;
    }

    /**
     * Records the on-screen bounds of a character key for hit-testing. Bounds are computed from
     * the grid rather than read from the laid-out view. The key size is measured once from the
     * first key's image and reused for every later key.
     */
    public void KeyInfoAddList(KeyButton imgBtn, int nKeyCode, String nKeyImgName, int line, int row) {
        Rect rect;
        if (this.keyWidth == 0 || this.keyHeight == 0) {
            rect = this.getImageSize(nKeyImgName);

            this.keyWidth = rect.right - rect.left;

            this.keyHeight = rect.bottom - rect.top;

            this.keyWidth = Math.round(rect.width() * this.scaleRate);

            this.keyHeight = Math.round(rect.height() * this.scaleRate);
        }
        // In the fourth row a function key sits before the character keys, so the column shifts
        // right by one. It shifts by two when that key's width (spaceWidth) exceeds 1.5 key
        // widths; for example, 188 > 1.5 × 92.
        if (line == 3) {
            if (this.spaceWidth > this.keyWidth * 1.5f) {
                row++;
            }
            row++;
        }

        int left = 0;

        if (keypadType == 4) {
            // This mirrors applyKeyMargins: the first key starts at edgePadding, and each later
            // column adds one key width plus one spacing. Gap keys also take a column, because nCC
            // advances for them.
            left = this.edgePadding + (row * this.keyWidth) + (row * this.leftMarginType4);
        }
        else {
            left = this.edgePadding + (row * this.keyWidth) + (row * this.keySpacing);
        }

        int top = this.topOffset + line * (this.keyMargin + this.keyHeight) + this.keyMargin
            + (line + 1) * this.rowSpacing;

        if (line > 3) {
            top += bottomOffset;
        }

        top += topOffsetExtra;
        imgBtn.setInfo(nKeyCode, left, top, this.keyWidth, this.keyHeight, line, row);
        // Stored by character code, so onInterceptTouchEvent can report keyCode straight from the
        // found button.
        this.keyInfoMap.put(new Integer(nKeyCode), imgBtn);

        rect = null;
    }

    /**
     * Scans every registered key and returns the first whose bounds contain the point, all four
     * edges inclusive, or null. HashMap iteration order is unspecified, so when bounds overlap
     * either key may be returned.
     */
    public KeyButton GetCurrentKeyInfo(final int nTouchX, final int nTouchY) {
        for (final Map.Entry<Integer, Object> entry : this.keyInfoMap.entrySet()) {
            KeyButton keyButton = (KeyButton)entry.getValue();
            if (nTouchX >= keyButton.left && nTouchX <= keyButton.right && nTouchY >= keyButton.top && nTouchY <= keyButton.bottom) {

                if (Global.debug) {
                    (new StringBuilder()).insert(0, Utils.decode(""))
                        .append(keyButton.keyCode).append(TextDecoder.decode(""))
                            .append((char) keyButton.keyCode).append(Utils.decode(""))
                                .append(TextDecoder.decode("")).append(keyButton.line)
                                    .append(Utils.decode("")).append(keyButton.row).toString();
                }
                if (Global.debug) {
                    (new StringBuilder()).insert(0, TextDecoder.decode(""))
                        .append(keyButton.left).append(Utils.decode(""))
                            .append(keyButton.top).append(TextDecoder.decode(""))
                                .append(keyButton.right).append(Utils.decode(""))
                                .append(keyButton.bottom)
                                    .toString();
                }
                return keyButton;
            }
        }
        return null;
    }

    /**
     * Builds all keys in order: measure, check the licence state, pick the function-key table,
     * then walk up to four character rows consuming keyBuffer, and finally fill the function-key
     * row with the remaining table entries.
     */
    protected void createKeyboardLayOut() {
        this.DetectResolution();

        // Unless KeypadView.licenseState is 2, shows a toast, makes isSupported return false and
        // leaves the inflated layout without keys.
        if (KeypadView.licenseState != 2)
        {
            Toast.makeText(this.context, Utils.decode(""), Toast.LENGTH_LONG).show();
            this.supported = false;
            return;
        }

        int XdrawablePad = 0;
        int YdrawablePad = 0;

        int [][] keyboardLayout2d;
        int keysPerRow1;

        // Type 4 uses KEY_LAYOUT_4 with 4 columns, type 9 uses KEY_LAYOUT_9, and every other type
        // uses KEY_LAYOUT with 11 columns.
        if (keypadType == 4) {
            keyboardLayout2d = KEY_LAYOUT_4;
            this.resources.getIdentifier(SPACE_ID_4, TextDecoder.decode(""), this.packageName);
            keysPerRow1 = 4;
        }
        else {
            keyboardLayout2d = (keypadType == 9) ? KEY_LAYOUT_9 : KEY_LAYOUT;
            this.resources.getIdentifier(SPACE_ID, Utils.decode(""), this.packageName);
            keysPerRow1 = 11;
        }

        // The number of real character keys for this type. Gap markers do not count, so this caps
        // character keys and not columns.
        int currentKeyCount = 0;
        switch (keypadType) {
        case 4:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE4.length;
            break;
        case 5:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE5.length;
            break;
        case 6:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE6.length;
            break;
        case 7:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE7.length;
            break;
        case 8:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE8.length;
            break;
        case 9:
            currentKeyCount = KeypadViewDialog.KEYS_TYPE9.length;
            break;
        default:
            currentKeyCount = 0;
            break;
        }

        String currentKeyID = null;
        this.loadBackgroundIds();
        // Counts function keys already placed in the fourth row, so the function-row loop starts
        // after them in keyboardLayout2d. For type 4 the fourth row is skipped, so it stays 0.
        int specialCount = 0;
        // Advances only for character keys. It becomes the KeyButton code and numbers the digit
        // and symbol image names.
        int charKeyIndex = 0;
        int bufferPos = 0;
        // Type 4 stops after three character rows, so its keys never meet the fourth-row function
        // keys.
        for (int nRC = 0; nRC < 4 && (keypadType != 4 || nRC != 3); nRC++) {

            LinearLayout rowLayout = (LinearLayout) this.findViewById(this.resources.getIdentifier(ROW_LAYOUT_IDS[nRC], TextDecoder.decode(""), this.packageName));

            for (int nCC = 0; nCC < keysPerRow1; nCC++) {
                LinearLayout.LayoutParams keyLayout = new LinearLayout.LayoutParams(-2, -2);
                LinearLayout.LayoutParams buttonState = new LinearLayout.LayoutParams(-2, -2);
                // Margins for both kinds of key are prepared before the kind is known: keyLayout
                // for a function key, buttonState for a character or gap key.
                this.applyKeyMargins(keyLayout, buttonState, nCC, nRC);

                // In the fourth row, column 0 places a function key from KEY_LAYOUT[0] and then
                // still places the column's character in the same pass. Column 8 places
                // KEY_LAYOUT[1] and ends the row.
                if (nRC == 3) {
                    if (nCC == 0) {
                        if (keypadType != 6 && keypadType != 8) {
                            currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[SPECIAL_PREFIX_INDEX]).append(TextDecoder.decode("")).toString();
                        }
                        else {
                            currentKeyID = flagNA ? new StringBuilder().insert(0, KEY_PREFIXES[SPECIAL_PREFIX_INDEX]).append(Utils.decode("")).toString()
                                    : new StringBuilder().insert(0, KEY_PREFIXES[SPECIAL_PREFIX_INDEX]).append("").toString();
                        }
                        KeyButton imageButton = new KeyButton(context, KEY_LAYOUT[0][1]);
                        Rect drawableRect = applyKeyImage(imageButton, currentKeyID, new StringBuilder().insert(0, currentKeyID).append(Utils.decode("")).toString());
                        imageButton.setOnClickListener(this);
                        // The width is snapped to a multiple-key edge so wide keys line up with
                        // the grid. Example: image width 200 × 0.923 ≈ 185 snaps to 188, the
                        // two-key edge.
                        XdrawablePad = Math.round(drawableRect.right * this.scaleRate);
                        YdrawablePad = Math.round(drawableRect.bottom * this.scaleRate);
                        XdrawablePad = this.snapToKeyEdge(XdrawablePad);
                        keyLayout.width = XdrawablePad;
                        keyLayout.height = YdrawablePad;
                        imageButton.setLayoutParams(keyLayout);
                        imageButton.setFocusable(false);
                        if (keypadType != 6 && keypadType != 8) {
                            imageButton.setContentDescription(Utils.decode(""));
                        } else {
                            imageButton.setContentDescription(TextDecoder.decode(""));
                        }
                        rowLayout.addView(imageButton);
                        if (this.soundDisabled) {
                            imageButton.setSoundEffectsEnabled(false);
                        }
                        ++specialCount;
                        // Kept unsnapped; KeyInfoAddList compares it with 1.5 key widths to shift
                        // fourth-row character columns.
                        this.spaceWidth = Math.round((drawableRect.right - drawableRect.left) * this.scaleRate);
                    }
                    if (nCC == 8) {
                        currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[SPECIAL_PREFIX_INDEX])
                                .append(KEY_LAYOUT[1][0]).toString();
                        KeyButton imageButton = new KeyButton(context, KEY_LAYOUT[1][1]);
                        Rect drawableRect = applyKeyImage(imageButton, currentKeyID, new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString());
                        imageButton.setOnClickListener(this);
                        XdrawablePad = Math.round(drawableRect.right * this.scaleRate);
                        YdrawablePad = Math.round(drawableRect.bottom * this.scaleRate);
                        XdrawablePad = this.snapToKeyEdge(XdrawablePad);
                        keyLayout.width = XdrawablePad;
                        keyLayout.height = YdrawablePad;
                        imageButton.setLayoutParams(keyLayout);
                        imageButton.setFocusable(false);
                        if (this.showLabels) {
                            imageButton.setContentDescription(Utils.decode(""));
                        }
                        else {
                            imageButton.setContentDescription(TextDecoder.decode(""));
                        }
                        rowLayout.addView(imageButton);
                        if (this.soundDisabled) {
                            imageButton.setSoundEffectsEnabled(false);
                        }
                        ++specialCount;
                        // Ends the fourth row, so no character from keyBuffer follows the second
                        // function key.
                        break;
                    }
                }
                // An exhausted buffer ends the current row; later rows break the same way, so they
                // get no character keys.
                if (bufferPos >= keyBuffer.length()) {
                    break;
                }

                char rawChar = keyBuffer.charAt(bufferPos);
                bufferPos++;

                // A gap key takes one column and gets code KEY_GAP. It is not added to keyInfoMap
                // and does not advance charKeyIndex, so hit-testing finds nothing over it.
                if (rawChar == ' ') {
                    KeyButton imageButton = new KeyButton(context, KEY_GAP);
                    if (keypadType == 4) {
                        currentKeyID = SPACE_ID_4;
                    }
                    else {
                        currentKeyID = SPACE_ID;
                    }
                    Rect drawableRect = this.applyKeyImage(imageButton, currentKeyID, currentKeyID);
                    imageButton.setOnTouchListener(this);
                    XdrawablePad = this.snapToKeyEdge(Math.round(drawableRect.right * this.scaleRate));
                    buttonState.width = XdrawablePad;
                    buttonState.height = Math.round(drawableRect.bottom * this.scaleRate);
                    imageButton.setLayoutParams(buttonState);
                    if (this.showLabels) {
                        imageButton.setContentDescription("");
                    }
                    else {
                        imageButton.setContentDescription("");
                    }
                    rowLayout.addView(imageButton);
                    continue;
                }
                // Once all currentKeyCount character keys exist, the next non-gap character ends
                // the row. That character has already been consumed from the buffer.
                if (currentKeyCount <= charKeyIndex) {
                    break;
                }
                // The image name comes from the decoded character. Lowercase letters use their
                // offset from 'a' ('c' gives 2) and uppercase letters their offset from 'A'.
                // Digits use charKeyIndex. Other characters use the digit prefix at indexes 10–20,
                // and the symbol prefix at other indexes, minus 11 from index 21 upward (25 gives
                // 14).
                char baseChar = (char)TransKeyCipher.DEC_WORD(rawChar);
                if (Character.isLowerCase(baseChar)) {
                    currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[LOWER_PREFIX_INDEX])
                            .append(baseChar - 'a').toString();
                }
                else if (Character.isUpperCase(baseChar)) {
                    currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[UPPER_PREFIX_INDEX])
                            .append(baseChar - 'A').toString();
                }
                else if (Character.isDigit(baseChar)) {
                    if (keypadType == 4) {
                        currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[DIGIT4_PREFIX_INDEX])
                            .append(charKeyIndex).toString();
                    }
                    else {
                        currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[DIGIT_PREFIX_INDEX])
                                .append(charKeyIndex).toString();
                    }
                }
                else if (!Character.isSpace(baseChar)) {
                    if (charKeyIndex >= 10 && charKeyIndex < 21) {
                        currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[DIGIT_PREFIX_INDEX])
                                .append(charKeyIndex).toString();
                    }
                    else {
                        if (charKeyIndex >= 21) {
                            currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[SYMBOL_PREFIX_INDEX])
                                .append(charKeyIndex - 11).toString();
                        }
                        else {
                            currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[SYMBOL_PREFIX_INDEX]).append(charKeyIndex).toString();
                        }
                    }
                }
                // A non-negative keyId marks a character key for the background helpers. The key
                // is registered below under baseChar, not under this index.
                KeyButton imageButton = new KeyButton(context, charKeyIndex);
                imageButton.setClickable(true);
                if (this.showLabels) {
                    imageButton.setContentDescription(this.mapKeyLabel(String.valueOf(baseChar)));
                }
                else {
                    imageButton.setContentDescription(Utils.decode(""));
                }
                Rect drawableRect = applyKeyImage(imageButton, currentKeyID, new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString());
                // In touchMode 0 the touch listener returns false, so onInterceptTouchEvent of
                // this layout does the hit-testing; otherwise the key reports through onClick.
                if (this.touchMode == 0) {
                    imageButton.setOnTouchListener(this);
                }
                else {
                    imageButton.setOnClickListener(this);
                }
                buttonState.width = Math.round(drawableRect.right * this.scaleRate);
                buttonState.height = Math.round(drawableRect.bottom * this.scaleRate);
                imageButton.setLayoutParams(buttonState);
                imageButton.setFocusable(false);
                rowLayout.addView(imageButton);
                // Bounds use the row and column position, including columns used by gaps, so they
                // line up with the margins already applied.
                this.KeyInfoAddList(imageButton, baseChar, currentKeyID, nRC, nCC);

                ++charKeyIndex;
            }
        }
        // The function-key row gets every table entry not already placed in the fourth character
        // row.
        LinearLayout rowLayout = (LinearLayout) this.findViewById(this.resources.getIdentifier(ROW_LAYOUT_IDS[4], Utils.decode(""), this.packageName));

        int keyIndex = 0;

        while (specialCount < keyboardLayout2d.length) {

            // A KEY_SKIP entry is stepped over by advancing one place.
            if (keyboardLayout2d[specialCount][1] == KEY_SKIP)
                specialCount++;
            LinearLayout.LayoutParams keyStateParams = new LinearLayout.LayoutParams(-2, -2);
            keyStateParams.topMargin = keyStateParams.bottomMargin = this.keyMargin;

            // The first function key starts at edgePadding; later ones use the type-specific left
            // margin, and the last also gets edgePadding on its right.
            if (keyIndex == 0) {
                keyIndex++;
                keyStateParams.leftMargin = this.edgePadding;
                keyStateParams.rightMargin = 0;
            } else if (keypadType == 4) {
                keyStateParams.leftMargin = this.leftMarginType4;
                keyStateParams.rightMargin = 0;
                keyIndex++;
            }
            else {
                keyStateParams.leftMargin = this.leftMargin;
                keyStateParams.rightMargin = 0;
                keyIndex++;
            }

            // Type 4 builds its function-key images with the clear prefix, and all other types
            // with the special prefix.
            if (keypadType == 4) {
                currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[CLEAR_PREFIX_INDEX])
                        .append(keyboardLayout2d[specialCount][0]).toString();
            } else {
                currentKeyID = new StringBuilder().insert(0, KEY_PREFIXES[SPECIAL_PREFIX_INDEX])
                        .append(keyboardLayout2d[specialCount][0]).toString();
            }
            KeyButton imageButton = new KeyButton(context, keyboardLayout2d[specialCount][1]);
            // For the listed image names only, labelMode selects a suffixed variant; others keep
            // the base name.
            if (currentKeyID.equals(TextDecoder.decode(""))
                || currentKeyID.equals(Utils.decode(""))
                || currentKeyID.equals(TextDecoder.decode(""))
                || currentKeyID.equals(Utils.decode(""))
                || currentKeyID.equals(TextDecoder.decode(""))
                || currentKeyID.equals(Utils.decode(""))
                || currentKeyID.equals(TextDecoder.decode(""))
                || currentKeyID.equals(Utils.decode(""))
                || currentKeyID.equals(TextDecoder.decode(""))
                || currentKeyID.equals(Utils.decode(""))) {
                switch (labelMode) {
                    case 1:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString();
                        break;
                    case 2:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(Utils.decode("")).toString();
                        break;
                    case 3:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString();
                        break;
                    case 4:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString();
                        break;
                    case 5:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(TextDecoder.decode("")).toString();
                        break;
                    case 6:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(Utils.decode("")).toString();
                        break;
                    case 7:
                        currentKeyID = new StringBuilder().insert(0, currentKeyID).append(Utils.decode("")).toString();
                        break;
                    default:
                        break;
                }
            }
            // The pressed image name is the normal name plus a fixed suffix. applyKeyImage uses it
            // because function codes are negative.
            Rect drawableRect = this.applyKeyImage(imageButton, currentKeyID, new StringBuilder().insert(0, currentKeyID).append(Utils.decode("")).toString());

            imageButton.setOnClickListener(this);

            if (specialCount == keyboardLayout2d.length - 1)
                keyStateParams.rightMargin = this.edgePadding;
            XdrawablePad = Math.round(drawableRect.right * this.scaleRate);
            YdrawablePad = Math.round(drawableRect.bottom * this.scaleRate);

            XdrawablePad = this.snapToKeyEdge(XdrawablePad);
            keyStateParams.width = XdrawablePad;
            keyStateParams.height = YdrawablePad;

            imageButton.setLayoutParams(keyStateParams);
            imageButton.setFocusable(false);

            // Known function codes get fixed descriptions. Below, showLabels replaces only the
            // space key's description; without it, every other function key gets a generic
            // description.
            if (imageButton.keyId == KEY_CANCEL) {
                imageButton.setContentDescription(TextDecoder.decode(""));
            }

            else if (imageButton.keyId == KEY_BACKSPACE) {
                imageButton.setContentDescription(Utils.decode(""));
            }

            else if (imageButton.keyId == KEY_ENTER) {
                imageButton.setContentDescription(TextDecoder.decode(""));
            }

            else if (imageButton.keyId == KEY_DONE) {
                imageButton.setContentDescription(Utils.decode(""));
            }

            else if (imageButton.keyId == KEY_SKIP) {
                imageButton.setContentDescription(TextDecoder.decode(""));
            }

            else if (imageButton.keyId == KEY_SYMBOL) {
                imageButton.setContentDescription(Utils.decode(""));
            }
            if (this.showLabels) {
                if (imageButton.keyId == KEY_SPACE) {
                    imageButton.setContentDescription(TextDecoder.decode(""));
                }
            }
            else {
                if (!(imageButton.keyId == KEY_CANCEL || imageButton.keyId == KEY_BACKSPACE || imageButton.keyId == KEY_ENTER || imageButton.keyId == KEY_DONE || imageButton.keyId == KEY_SKIP || imageButton.keyId == KEY_SYMBOL)) {
                    imageButton.setContentDescription(TextDecoder.decode(""));
                }
            }
            rowLayout.addView(imageButton);

            // Only the symbol key accepts long clicks.
            if (keyboardLayout2d[specialCount][1] == KEY_SYMBOL)
                imageButton.setLongClickable(true);
            if (this.soundDisabled) {
                imageButton.setSoundEffectsEnabled(false);
            }
            specialCount++;
        }
    }

    /**
     * Resolves the five background resource ids by name. createKeyboardLayOut calls it before the
     * first key, because applyKeyImage reads these ids through the background helpers.
     */
    private void loadBackgroundIds() {
        normalBackground = resources.getIdentifier(Utils.decode(""),
                TextDecoder.decode(""), packageName);
        smallKeyBackground = resources.getIdentifier(Utils.decode(""),
                TextDecoder.decode(""), packageName);
        pressedSmallKeyBackground = resources.getIdentifier(Utils.decode(""),
                TextDecoder.decode(""), packageName);
        normalBackground4 = resources.getIdentifier(Utils.decode(""),
                TextDecoder.decode(""), packageName);
        pressedBackground4 = resources.getIdentifier(Utils.decode(""),
                TextDecoder.decode(""), packageName);
    }

    /**
     * Decodes the resource, copies it with 12-pixel rounded corners and wraps the copy. The
     * original bitmap can be recycled because the drawable holds only the new one.
     */
    public static Drawable loadRoundedDrawable(Resources res, int drawableId) {
        Bitmap original = BitmapFactory.decodeResource(res, drawableId);
        Bitmap rounded = roundCorners(original, 12f);
        BitmapDrawable d = new BitmapDrawable(res, rounded);
        original.recycle();
        return d;
    }

    public static Bitmap roundCorners(Bitmap source, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // With SRC_IN only the alpha of this fill matters; its colour is replaced by the source
        // pixels drawn over it.
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so the cut-off corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // keep only the part of the source that lies inside the rounded rectangle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    /**
     * Sets a character key's background directly for the touch-tracking path. Null and function
     * keys are ignored. Released keys use the normal background for keyId below 10 (except type 9)
     * and the small one otherwise.
     */
    private void setKeyPressed(KeyButton btn, boolean pressed) {
        if (btn == null) return;
        if (btn.keyId < 0) return;
        if (pressed) {
            if (keypadType == 4) {
                btn.setBackgroundResource(pressedBackground4);
            } else {
                btn.setBackgroundResource(pressedSmallKeyBackground);
            }
        } else {
            if (keypadType == 4) {
                btn.setBackgroundResource(normalBackground4);
            } else if (keypadType != 9 && btn.keyId < 10) {
                btn.setBackgroundResource(normalBackground);
            } else {
                btn.setBackgroundResource(smallKeyBackground);
            }
        }
    }

    /**
     * Gives a character key a state-list background so the view switches between normal and
     * pressed itself; used when touchMode is 1. The normal image follows the same keyId rule as
     * setKeyPressed.
     */
    private void applyKeyBackground(KeyButton btn) {
        if (btn == null) return;
        if (btn.keyId < 0) return;
        if (keypadType == 4) {
            Drawable normal = resources.getDrawable(normalBackground4);
            Drawable pressed = resources.getDrawable(pressedBackground4);
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{-android.R.attr.state_pressed}, normal);
            sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
            btn.setBackgroundDrawable(sld);
            return;
        }
        int kbgId;
        if (keypadType != 9 && btn.keyId < 10) {
            kbgId = normalBackground;
        } else {
            kbgId = smallKeyBackground;
        }
        Drawable normal = resources.getDrawable(kbgId);
        Drawable pressed = resources.getDrawable(pressedSmallKeyBackground);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_pressed}, normal);
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        btn.setBackgroundDrawable(sld);
    }

    /**
     * Character keys get the image as foreground over a background from the helpers. Function and
     * gap keys get a state-list background of the normal and pressed images. The returned
     * intrinsic size drives the caller's layout sizing.
     */
    private Rect applyKeyImage(KeyButton btn, String normalName, String pressedName) {
        int normalId = resources.getIdentifier(normalName, Utils.decode(""), packageName);
        Drawable normalDrawable = resources.getDrawable(normalId);
        if (normalDrawable == null) {
            return null;
        }
        if (btn.keyId >= 0) {
            if (touchMode == 1) {
                applyKeyBackground(btn);
            } else {
                setKeyPressed(btn, false);
            }
            btn.setImageDrawable(normalDrawable);
        } else {
            StateListDrawable sld = new StateListDrawable();
            int pressedId = resources.getIdentifier(pressedName, TextDecoder.decode(""), packageName);
            Drawable pressedDrawable16 = resources.getDrawable(pressedId);
            if (normalDrawable != null) {
                sld.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            }
            // With useAltPressed set, backspace gets no pressed image and looks the same when
            // pressed.
            if (!useAltPressed || btn.keyId != KEY_BACKSPACE) {
                if (pressedDrawable16 != null) {
                    sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable16);
                }
            }
            btn.setBackgroundDrawable(sld);
        }
        return new Rect(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
    }

    // Returns the key edge closest to the given width.
    private int snapToKeyEdge(final int n) {
        if (this.keyEdgeMap == null) {
            return n;
        }
        // Walks edges upward and stops at the first edge at or above n. It returns that edge or
        // the one before it, whichever is closer, and the lower one on a tie: with edges 92 and
        // 188, n 140 gives 92. Widths below the first edge round up to it. Only edges 1 to size −
        // 1 are compared; a larger width comes back as given.
        for (int i = 1; i < this.keyEdgeMap.size(); ++i) {
            if (this.keyEdgeMap.get(i) == null) {
                continue;
            }
            if (this.keyEdgeMap.get(i) >= n) {
                if (i == 1) {
                    return this.keyEdgeMap.get(i);
                }
                if (this.keyEdgeMap.get(i) - n < n - this.keyEdgeMap.get(i - 1)) {
                    return this.keyEdgeMap.get(i);
                }
                return this.keyEdgeMap.get(i - 1);
            }
        }
        return n;
    }

    // Sets the margins of a special key (keyLayout) and a character key (buttonState) at the given position.
    private void applyKeyMargins(LinearLayout.LayoutParams keyLayout, LinearLayout.LayoutParams buttonState, int column, int row) {
        // Both sets get keyMargin + rowSpacing on top, and first-row character keys also get
        // topOffsetExtra. Column 0 starts at edgePadding, except a fourth-row character key
        // outside type 4, which follows the function key and gets keySpacing.
        int keyMargin = this.keyMargin;
        int rowSpacing = this.rowSpacing;
        buttonState.topMargin = keyMargin + rowSpacing;
        buttonState.bottomMargin = 0;
        keyLayout.topMargin = keyMargin + rowSpacing;
        keyLayout.bottomMargin = 0;
        if (row == 0) {
            buttonState.topMargin += topOffsetExtra;
        }
        if (column == 0) {
            keyLayout.leftMargin = edgePadding;
            keyLayout.rightMargin = 0;
            if (row == 3 && keypadType != 4) {
                buttonState.leftMargin = keySpacing;
                buttonState.rightMargin = 0;
            } else {
                buttonState.leftMargin = keyLayout.leftMargin;
                buttonState.rightMargin = 0;
            }
        } else if (keypadType == 4) {
            buttonState.leftMargin = leftMarginType4;
            buttonState.rightMargin = 0;
            keyLayout.leftMargin = leftMargin;
            keyLayout.rightMargin = 0;
        } else {
            buttonState.leftMargin = keySpacing;
            buttonState.rightMargin = 0;
            keyLayout.leftMargin = leftMargin;
            keyLayout.rightMargin = 0;
        }
        // The fourth row's bottom margin is applied only when the screen flag and width are known
        // and bottomOffset is at least 1. Values from 50 up are capped at 50, and that cap
        // overwrites the bottomOffset field (80 becomes 50).
        if (row == 3) {
            if (Global.debug) {
                (new StringBuilder()).insert(0, TextDecoder.decode("")).append(screenWidth)
                        .append(Utils.decode("")).append(screenDensityFlag)
                        .append(TextDecoder.decode("")).append(bottomOffset).toString();
            }
            if (screenDensityFlag != 0 && screenWidth != 0) {
                if (bottomOffset >= 1) {
                    if (bottomOffset >= 50) {
                        bottomOffset = 50;
                        if (Global.debug) {
                            (new StringBuilder()).insert(0, Utils.decode("")).append(bottomOffset).toString();
                        }
                        keyLayout.bottomMargin = buttonState.bottomMargin = bottomOffset;
                        return;
                    }
                    if (Global.debug) {
                        (new StringBuilder()).insert(0, TextDecoder.decode("")).append(bottomOffset).toString();
                    }
                    keyLayout.bottomMargin = buttonState.bottomMargin = bottomOffset;
                }
            }
        }
    }

    /**
     * Returns false so the touch is not consumed here; the parent's intercept and the view's own
     * handling still run.
     */
    @Override
    public boolean onTouch(View v, final MotionEvent ev) {
        return false;
    }

    /**
     * Touch mode 0 tracks the finger against keyInfoMap: down and move move the pressed highlight,
     * and up reports the key under the finger. A press on one key released over another reports
     * the second; a release off every key reports nothing. It always returns the superclass
     * result, so children still receive events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (Global.debug) {
            (new StringBuilder()).insert(0, TextDecoder.decode("")).append(event).toString();
        }

        if (touchMode == 1) {
            return super.onInterceptTouchEvent(event);
        }

        int action = event.getAction();
        KeyButton dp = null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                this.touchX = (int) event.getX();
                this.touchY = (int) event.getY();
                dp = GetCurrentKeyInfo(this.touchX, this.touchY);
                if (dp != null) {
                    lastKeyCode = dp.keyCode;
                    // Repeated moves inside the same key leave the backgrounds alone; only a
                    // change of key swaps the highlight.
                    if (currentKeyCode != lastKeyCode) {
                        currentKeyCode = lastKeyCode;
                        setKeyPressed(currentKeyView, false);
                        setKeyPressed(dp, true);
                        currentKeyView = dp;
                    }
                } else {
                    currentKeyCode = 0;
                    lastKeyCode = 0;
                    setKeyPressed(currentKeyView, false);
                    currentKeyView = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.touchX = (int) event.getX();
                this.touchY = (int) event.getY();
                dp = GetCurrentKeyInfo(this.touchX, this.touchY);
                if (dp != null) {
                    // keyListener must already be set, since it is called here without a null
                    // check.
                    keyListener.onKey(dp);
                    setKeyPressed(dp, false);
                    currentKeyView = null;
                } else {
                    setKeyPressed(currentKeyView, false);
                    currentKeyView = null;
                }
                currentKeyCode = 0;
                lastKeyCode = 0;
                break;
            }
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        // Clicks from views that are not KeyButtons, or with no listener set, are ignored.
        if (this.keyListener != null && v instanceof KeyButton) {
            this.keyListener.onKey((KeyButton)v);
        }
    }

    /**
     * Replaces any earlier listener. Both onClick and onInterceptTouchEvent send keys to this one
     * listener.
     */
    public void setKeypadActionListener(IKeypadActionListener listener) {
        this.keyListener = listener;
    }

}
