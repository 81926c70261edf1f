/*
 * Holds the options and runtime state of one keypad session as plain mutable fields. Each getter
 * and setter stores or returns the value as given, with no range check, copy or locking. One
 * instance is handed to NFilterKeypadLoader and to the keypad class it builds, so every holder of
 * the reference sees the same values. The loader reads startTime to pick the keypad class and
 * anchorView to show. A static XOR routine turns encoded string constants back into text.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;

import java.util.HashMap;

public class KeypadSettings {
    /**
     * Has no initializer, so it starts at 0L. NFilterKeypadLoader compares it against three fixed
     * long values to choose KeypadView, KeypadLayout or FilterController, so it must be set before
     * the loader is constructed.
     */
    private long startTime;
    private boolean animated;
    /**
     * Null until setAnchorView is called. The loader calls setVisibility on it right after
     * building the keypad and then returns it from getView, so it has to be set before the loader
     * runs.
     */
    private View anchorView;
    /**
     * The byte arrays are kept by reference. setKeyData, setInputBytes and setOutputBytes store
     * the caller's array, and the getters return that same array, so a later write into it by
     * either side changes what this object holds.
     */
    private byte[] keyData;
    private NFilterOnClickListener clickListener;
    private boolean canceled;
    /**
     * inputBytes and outputBytes start as non-null arrays, so their getters return a non-null
     * array until a caller explicitly sets null.
     */
    private byte[] inputBytes = "".getBytes();
    /**
     * hint, text, title, label and layoutName start non-null. prompt, initialText, currentText,
     * errorMessage, sessionId, language and locale start null, so callers reading those must
     * handle null.
     */
    private String hint = "";
    private byte[] outputBytes = "".getBytes();
    private String text = "";
    /**
     * maxLength 64 and minLength 1 are only defaults. The setters accept any int, including a
     * minimum above the maximum, and nothing in this class checks the pair.
     */
    private int maxLength = 64;
    private int minLength = 1;
    /**
     * rowCount, columns, keyCount, width, height, the margins and textSize are stored raw and
     * never derived from one another. For example, setColumns does not change keyCount or
     * rowCount.
     */
    private int rowCount = 1;
    private int timeout = 10;
    private int columns = 0;
    private int maxRetries = 0;
    private boolean digitsOnly = false;
    private boolean landscape = true;
    private boolean dirty = false;
    private boolean editing = false;
    private boolean enabled = false;
    private int keyCount = 0;
    private long seed = 2986451623921606016L;
    private String title = "";
    private boolean randomized = false;
    private boolean vibrate = true;
    private boolean showKeypad = true;
    private boolean wrapAround = true;
    private boolean useSoftKeys = true;
    private boolean hapticFeedback = true;
    private boolean reversed = false;
    private boolean secureInput = false;
    private boolean finished = false;
    private String prompt = null;
    private boolean locked = false;
    private int savedIndex = 0;
    private int pressedKey = 0;
    private String label = "";
    private int selectedPos = 0;
    private boolean touchMode = false;
    private String initialText = null;
    private String currentText = null;
    private String maskedInitialText = null;
    private String maskedCurrentText = null;
    private int paddingLeft = 0;
    private String errorMessage = null;
    private boolean registered = false;
    private boolean completed = false;
    private boolean resultSent = false;
    private int topMargin = 0;
    private String sessionId = null;
    private String language = null;
    private String locale = null;
    private int textSize = 0;
    private boolean focusable = true;
    private boolean tapToDismiss = true;
    private boolean hasError = false;
    private int bottomMargin = 0;
    private int width = 0;
    private int orientation = 0;
    private int errorCode = 0;
    /**
     * keyCodes and keyMap stay null until set. They are then held and returned by reference, so
     * changes to the map or array are seen through these settings.
     */
    private int[] keyCodes = null;
    private String fieldName = null;
    private boolean debug = false;
    /**
     * Starts at 0.0f, which keeps isFixedLayout false until a positive density is set.
     */
    private float density = 0.0f;
    private int startX = 0;
    private int startY = 0;
    private int height = 0;
    private String resultText = null;
    private HashMap<Integer, String> keyMap = null;
    private String maskedText = null;
    /**
     * Both arrays start with two null entries. setRowLabels and setRowValues swap in the caller's
     * array of any length. The getters return the live array, so writing into it alters these
     * settings directly.
     */
    private String[] rowLabels = new String[2];
    private String[] rowValues = new String[2];
    private boolean visible = false;
    private boolean hasSpecial = false;
    private boolean autoClose = true;
    private boolean shuffleKeys = false;
    private boolean clearOnError = true;
    private String submitLabel = null;
    private String cancelLabel = null;
    private String keyType = null;
    private String layoutName = "";
    /**
     * Filled by a static decode call on KeypadLayoutHelper each time an instance is created.
     * setKeyboardMode later replaces it with whatever the caller passes, null included.
     */
    private String keyboardMode = KeypadLayoutHelper.xorDecode("");
    private View keypadView = null;

    public void setDirty(boolean z) {
        this.dirty = z;
    }

    public void setHasSpecial(boolean z) {
        this.hasSpecial = z;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setWrapAround(boolean z) {
        this.wrapAround = z;
    }

    public void setVibrate(boolean z) {
        this.vibrate = z;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setRegistered(boolean z) {
        this.registered = z;
    }

    public void setShowKeypad(boolean z) {
        this.showKeypad = z;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setKeyData(byte[] bArr) {
        this.keyData = bArr;
    }

    public void setLandscape(boolean z) {
        this.landscape = z;
    }

    public void setAutoClose(boolean z) {
        this.autoClose = z;
    }

    public void setRowCount(int i) {
        this.rowCount = i;
    }

    public void setCanceled(boolean z) {
        this.canceled = z;
    }

    public void setEditing(boolean z) {
        this.editing = z;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public void setInputBytes(byte[] bArr) {
        this.inputBytes = bArr;
    }

    public void setInitialText(String str) {
        this.initialText = str;
    }

    public boolean isShowKeypad() {
        return this.showKeypad;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public String getMaskedCurrentText() {
        return this.maskedCurrentText;
    }

    public byte[] getKeyData() {
        return this.keyData;
    }

    public String getText() {
        return this.text;
    }

    public boolean isEditing() {
        return this.editing;
    }

    public void setTouchMode(boolean z) {
        this.touchMode = z;
    }

    public int getSelectedPos() {
        return this.selectedPos;
    }

    public boolean isVibrate() {
        return this.vibrate;
    }

    public String getLabel() {
        return this.label;
    }

    public void setTapToDismiss(boolean z) {
        this.tapToDismiss = z;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public boolean isFocusable() {
        return this.focusable;
    }

    public boolean isSecureInput() {
        return this.secureInput;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isHapticFeedback() {
        return this.hapticFeedback;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setKeyCount(int i) {
        this.keyCount = i;
    }

    public boolean isTouchMode() {
        return this.touchMode;
    }

    public void setSecureInput(boolean z) {
        this.secureInput = z;
    }

    public void setKeypadView(View view) {
        this.keypadView = view;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isAutoClose() {
        return this.autoClose;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isWrapAround() {
        return this.wrapAround;
    }

    public void setUseSoftKeys(boolean z) {
        this.useSoftKeys = z;
    }

    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public byte[] getInputBytes() {
        return this.inputBytes;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public void setPressedKey(int i) {
        this.pressedKey = i;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setOutputBytes(byte[] bArr) {
        this.outputBytes = bArr;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setLanguage(String str) {
        this.language = str;
    }

    public void setMinLength(int i) {
        this.minLength = i;
    }

    public void setMaxLength(int i) {
        this.maxLength = i;
    }

    public void setRandomized(boolean z) {
        this.randomized = z;
    }

    public void setMaxRetries(int i) {
        this.maxRetries = i;
    }

    public boolean hasError() {
        return this.hasError;
    }

    public boolean isRandomized() {
        return this.randomized;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getKeyCount() {
        return this.keyCount;
    }

    public byte[] getOutputBytes() {
        return this.outputBytes;
    }

    public String getInitialText() {
        return this.initialText;
    }

    public void setMaskedCurrentText(String str) {
        this.maskedCurrentText = str;
    }

    public boolean isResultSent() {
        return this.resultSent;
    }

    public void setColumns(int i) {
        this.columns = i;
    }

    public void setTopMargin(int i) {
        this.topMargin = i;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setFinished(boolean z) {
        this.finished = z;
    }

    public void setCurrentText(String str) {
        this.currentText = str;
    }

    public View getKeypadView() {
        return this.keypadView;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setPaddingLeft(int i) {
        this.paddingLeft = i;
    }

    public boolean isTapToDismiss() {
        return this.tapToDismiss;
    }

    public void setPrompt(String str) {
        this.prompt = str;
    }

    public void setCompleted(boolean z) {
        this.completed = z;
    }

    public String getLanguage() {
        return this.language;
    }

    public int getPressedKey() {
        return this.pressedKey;
    }

    public void setSelectedPos(int i) {
        this.selectedPos = i;
    }

    public void setMaskedText(String str) {
        this.maskedText = str;
    }

    public String getResultText() {
        return this.resultText;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setFocusable(boolean z) {
        this.focusable = z;
    }

    public int getHeight() {
        return this.height;
    }

    public int getSavedIndex() {
        return this.savedIndex;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public int getMinLength() {
        return this.minLength;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public long getSeed() {
        return this.seed;
    }

    public void setTextSize(int i) {
        this.textSize = i;
    }

    public void setAnimated(boolean z) {
        this.animated = z;
    }

    public int getBottomMargin() {
        return this.bottomMargin;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setSessionId(String str) {
        this.sessionId = str;
    }

    public void setTimeout(int i) {
        this.timeout = i;
    }

    public void setMaskedInitialText(String str) {
        this.maskedInitialText = str;
    }

    public void setClearOnError(boolean z) {
        this.clearOnError = z;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setLocale(String str) {
        this.locale = str;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    public String getCurrentText() {
        return this.currentText;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setBottomMargin(int i) {
        this.bottomMargin = i;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setSavedIndex(int i) {
        this.savedIndex = i;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public int getStartX() {
        return this.startX;
    }

    public String getKeyboardMode() {
        return this.keyboardMode;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public boolean isDigitsOnly() {
        return this.digitsOnly;
    }

    public void setResultText(String str) {
        this.resultText = str;
    }

    public void setKeyboardMode(String str) {
        this.keyboardMode = str;
    }

    public String getKeyType() {
        return this.keyType;
    }

    public boolean isShuffleKeys() {
        return this.shuffleKeys;
    }

    public NFilterOnClickListener getClickListener() {
        return this.clickListener;
    }

    public String getSubmitLabel() {
        return this.submitLabel;
    }

    public void setDebug(boolean z) {
        this.debug = z;
    }

    public boolean hasSpecial() {
        return this.hasSpecial;
    }

    public void setShuffleKeys(boolean z) {
        this.shuffleKeys = z;
    }

    public String getMaskedText() {
        return this.maskedText;
    }

    public void setHapticFeedback(boolean z) {
        this.hapticFeedback = z;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void setReversed(boolean z) {
        this.reversed = z;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setSubmitLabel(String str) {
        this.submitLabel = str;
    }

    public boolean isUseSoftKeys() {
        return this.useSoftKeys;
    }

    public int getWidth() {
        return this.width;
    }

    public void setResultSent(boolean z) {
        this.resultSent = z;
    }

    public void setHasError(boolean z) {
        this.hasError = z;
    }

    public void setDigitsOnly(boolean z) {
        this.digitsOnly = z;
    }

    public String getMaskedInitialText() {
        return this.maskedInitialText;
    }

    public void setKeyType(String str) {
        this.keyType = str;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public void setFieldName(String str) {
        this.fieldName = str;
    }

    public void setSeed(long j) {
        this.seed = j;
    }

    public boolean isClearOnError() {
        return this.clearOnError;
    }

    public void setClickListener(NFilterOnClickListener nFilterOnClickListener) {
        this.clickListener = nFilterOnClickListener;
    }

    public String[] getRowLabels() {
        return this.rowLabels;
    }

    public String[] getRowValues() {
        return this.rowValues;
    }

    public void setRowLabels(String[] strArr) {
        this.rowLabels = strArr;
    }

    public void setDensity(float f) {
        this.density = f;
    }

    public int getStartY() {
        return this.startY;
    }

    public void setKeyMap(HashMap<Integer, String> hashMap) {
        this.keyMap = hashMap;
    }

    public String getCancelLabel() {
        return this.cancelLabel;
    }

    public void setKeyCodes(int[] iArr) {
        this.keyCodes = iArr;
    }

    public HashMap<Integer, String> getKeyMap() {
        return this.keyMap;
    }

    public float getDensity() {
        return this.density;
    }

    public int[] getKeyCodes() {
        return this.keyCodes;
    }

    /**
     * Leaves getClickListener returning null, the same effect as setClickListener(null).
     */
    public void clearClickListener() {
        this.clickListener = null;
    }

    /**
     * Sets both coordinates in one call; they are read back separately through getStartX and
     * getStartY.
     */
    public void setStartPosition(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    public void setOrientation(int i) {
        this.orientation = i;
    }

    public void setCancelLabel(String str) {
        this.cancelLabel = str;
    }

    public void setRowValues(String[] strArr) {
        this.rowValues = strArr;
    }

    public int getOrientation() {
        return this.orientation;
    }

    // Walks the string from the end, XOR-ing characters alternately with 0x7b and 0x53.
    public static String decryptString(String str) {
        // Keys are chosen by distance from the end of the string, so the last character always
        // gets 0x7b. For length 4, indices 3, 2, 1, 0 take 0x7b, 0x53, 0x7b, 0x53. For length 3,
        // indices 2, 1, 0 take 0x7b, 0x53, 0x7b. The output has the input's length, and because
        // XOR undoes itself, passing the result through again restores the input.
        int length = str.length();
        char[] cArr = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char charAt = str.charAt(i);
            int i2 = i - 1;
            cArr[i] = (char) (charAt ^ 0x7b);
            // Handles odd lengths: once index 0 has taken 0x7b, no character is left for 0x53, so
            // the loop exits here instead of writing at index -1.
            if (i2 < 0) {
                break;
            }
            // Each pass consumes two characters, one per key, moving i down by two.
            i = i2 - 1;
            cArr[i2] = (char) (str.charAt(i2) ^ 0x53);
        }
        return new String(cArr);
    }

    /**
     * Returns true only for a strictly positive density. The 0.0f default, negative values and NaN
     * all give false, since any comparison with NaN is false.
     */
    public boolean isFixedLayout() {
        return this.density > 0.0f;
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public String getHint() {
        return this.hint;
    }

    /**
     * Gives the same result as decryptString. A null argument throws NullPointerException when
     * length() is called on it.
     */
    public static String decodeText(String s) {
        return decryptString(s);
    }
}
