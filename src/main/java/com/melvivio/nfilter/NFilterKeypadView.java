/*
 * Draws a keypad of up to 36 image keys, records each pressed key in a fixed-length buffer and
 * reports the input to registered listeners. The constructor copies the KeypadSettings values and
 * sizes the buffers. shouldIntercept then finds the container view, sizes the toolbar, binds the
 * function buttons and calls transition, which picks a key table, image prefix and layoutId and
 * hands them to populateButtons to tag and draw every key. A press on a key goes through
 * onKeyPressed, which reads the key's tag back through decodeTagBytes, stores one byte in
 * dataBuffer and ends in notifyListeners; onCancel removes the last entry the same way. The public
 * static helpers and the nested listener classes reach the private state through the instance
 * passed to them.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * Extends BaseKeypadView and uses its unqualified members buttons, config, engine, resources,
 * packageName, activity, context, listeners, autoClose, showHeight and showMargin. Input state is
 * inputIndex plus the dataBuffer, chunks and charBuffer arrays, all sized to keyCount. Those
 * arrays are set to null by release and rebuilt by onResume, so a key press after release and
 * before onResume has no buffer to write into.
 */
public class NFilterKeypadView extends BaseKeypadView {
    // 상수
    private final int maxButtons = 36;
    /**
     * The six long constants are only ever compared for equality. MODE_* values are stored in
     * currentMode, ACTION_* values are passed to transition as the requested step, and MODE_SYMBOL
     * is also accepted as a request. EnterClickListener repeats three of these values as literals,
     * so changing one here means changing it there too.
     */
    private final long MODE_NUMERIC = -6247240307665525874L;
    private final long MODE_ALPHA = -4249568308525616876L;
    private final long MODE_SYMBOL = -7938207085153043026L;
    private final long ACTION_TOGGLE = 854218771530054135L;
    private final long ACTION_RESET = -8357371130264045198L;
    private final long ACTION_SWITCH = -339311549335331991L;
    // 상태 변수
    private boolean resetPending = false;
    /**
     * Starts at MODE_ALPHA. It is changed only inside transition, and it selects the key table in
     * decodeTagBytes, resolveResource and setButtonImage. getCurrentMode exposes it to
     * EnterClickListener.
     */
    private long currentMode = MODE_ALPHA;
    private final long altValue = 2986451623921606016L;
    private final long defaultDelay = 4634733121445232331L;
    /**
     * Replaced in the constructor by config.getSeed(). bindButtons compares it with defaultDelay:
     * when they are equal, the delete button gets a drawable picked by mode and the enter button
     * is hidden.
     */
    private long touchDelay = defaultDelay;
    /**
     * The four layout ids are written as the last part of every key tag and steer mapButtonIndex.
     * transition sets layoutId before populateButtons runs, so the tags always carry the layout
     * the key was drawn with.
     */
    private final int layoutDefault = 1001;
    private final int layoutNumeric = 2001;
    private final int layoutNumericAlt = 2002;
    private final int layoutSymbol = 3001;
    /**
     * Length of the array filled by loadRandomIndexes. In onKeyPressed, charRange - 1 = 94 is the
     * modulus that maps filler bytes to character codes 33 through 126.
     */
    private final int charRange = 95;
    private int layoutId = layoutDefault;

    // 영문 키패드 키 테이블
    private final String[][] table1;
    // 숫자 키패드 키 테이블
    private final String[][] table2;
    // shift 상태의 숫자 키패드 키 테이블
    private final String[][] shiftTable;
    // 심볼패드 키맵
    private final String[][] symbolTable;

    // 무작위 문자열 생성용 문자 목록
    private final String[] charSet;
    /**
     * Set from the KeypadLayoutInfo in shouldIntercept and again at the end of layoutToolbar.
     * buttonGap is half a key width and is multiplied by the repeat count in applyMargins to widen
     * gaps between keys.
     */
    private int buttonHeight = 0;
    private int buttonWidth = 0;
    private int buttonGap = 0;
    private int reserved = 0;
    /**
     * 입력 최대 길이
     */
    private int keyCount = 64;
    /**
     * Base64 text built in the constructor; encodedSeed is overwritten there depending on
     * finished. notifyListeners prepends encodedKey and encodedSeed to the encoded data only when
     * config.isResultSent() is false. release sets encodedKey to null.
     */
    private String encodedSeed;
    private String encodedKey;
    /**
     * Read and written only through isPending and setPending; nothing else in this class checks
     * it.
     */
    private boolean pending = false;

    /**
     * One byte per entered key, with keyCount slots. Slots 0..inputIndex hold the current input,
     * each produced by nSaferEncryptIntenal in onKeyPressed. Slots are zeroed on delete, on reset
     * in populateButtons and in release.
     */
    private byte[] dataBuffer = null;

    /**
     * Per-key text built in onKeyPressed when the result is not sent directly. The concatenation
     * of chunks[0..inputIndex] becomes config's output bytes, both after a key press and after a
     * delete.
     */
    private String[] chunks = null;

    private char[] charBuffer = null;
    /**
     * Index of the last filled slot; -1 means no input. The key count is inputIndex + 1, and
     * isInputComplete compares that with keyCount.
     */
    private int inputIndex = -1;
    private String statusText = "";
    /**
     * From config.isVisible(). When true, notifyListeners also sets the Base64 of the stored bytes
     * as plain normal data.
     */
    private boolean visible = false;
    /**
     * Set to true by onCancel when config.getMinLength() is nonzero, and back to false by the next
     * key press. notifyListeners passes it on through setDeleting.
     */
    private boolean deleting = false;
    private ImageButton modeButton = null;
    private String containerTag = "";
    /**
     * From config.isRandomized(). In MODE_NUMERIC it selects shiftTable and layoutNumericAlt
     * instead of table2 and layoutNumeric, and it changes the image prefixes in resolveResource
     * and setButtonImage.
     */
    private boolean shifted = false;
    /**
     * From config.isFinished(). It picks encodedSeed, whether a chunk holds the raw key byte or
     * the randomKeyIndexes position, and whether notifyListeners adds plain and AES data.
     */
    private boolean finished = false;
    /**
     * From config.isRegistered(). In MODE_SYMBOL it makes populateButtons blank and disable five
     * fixed key positions.
     */
    private boolean registered = false;
    /**
     * When true, onKeyPressed redraws tooltipView and showPopup only removes the tooltip instead
     * of dismissing both popups. Together with config.isVibrate() it makes shouldIntercept call
     * setupTooltipView.
     */
    private boolean legacyLayout = false; // Android OS 버전이 Android 3.0 미만
    /**
     * Stays -1 until shouldIntercept copies sizer.orientation. applyMargins changes nothing for
     * any value other than portrait or landscape, and resizeButton skips only phones in portrait.
     */
    private int orientation = -1;
    private GestureDetector gestureDetector;
    /**
     * 95 unsigned values from loadRandomIndexes. findCharIndex looks up the position of a key's
     * number in this array.
     */
    private int[] randomKeyIndexes = null;
    private ImageButton switchButton;
    private ImageButton shiftButton;
    private ImageButton helpButton;
    /**
     * showPopup stores its window here when isTooltip is false and in tooltipWindow otherwise.
     * dismissPopups closes both and sets both to null.
     */
    private PopupWindow popupWindow;
    private PopupWindow tooltipWindow;
    private boolean digitsOnly = false;
    private boolean useStatusBarHeight = true;
    /**
     * From config.isWrapAround(). When true, shouldIntercept requests a reset on the first draw,
     * and populateButtons then clears input. When false, notifyListeners drops focus 1000.
     */
    private boolean wrapAround = true;
    private String submitLabel = null;

    /**
     * Root view group for lookups when config.isHapticFeedback() is false. setupContainer or
     * setupTooltipView sets it, and layoutToolbar, bindButtons, populateButtons and dismissPopups
     * all use it afterwards.
     */
    private ViewGroup container2 = null;
    private ImageButton deleteButton;
    private ImageButton enterButton;
    private ImageButton clearButton;
    private NFilterToolTipView tooltipView = null;
    /**
     * Makes applyMargins log the first key's right margin once per instance.
     */
    private boolean marginLogged = false;
    /**
     * Read and written only through getCurrentLength and setCurrentLength.
     */
    private int currentLength = -1;

    /**
     * Attached to a GestureDetector by bindButtons only when config.isSecureInput() is true.
     */
    private GestureDetector.OnGestureListener gestureListener = new ScreenGestureListener(this);
    private GestureDetector.OnDoubleTapListener doubleTapListener = new PanelDoubleTapListener(this);

    /**
     * Copies settings and sizes the buffers to config.getMaxLength(). With a max length of 0 the
     * buffers are empty and isInputComplete returns false from the start (0 != -1 + 1 is false),
     * so onKeyPressed ignores every key. The key tables must be filled before shouldIntercept,
     * because setButtonImage and decodeTagBytes index them by row and column.
     */
    public NFilterKeypadView(Context context, KeypadSettings config) {
        super(context, config);
        table1 = new String[][]{
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString("")}};
        table2 = new String[][]{
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString("")}};
        shiftTable = new String[][]{
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString("")}};
        symbolTable = new String[][]{
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString("")}};
        charSet = new String[]{
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")};
        encodedSeed = NFilterUtils.base64Encode(AppRestarter.xorDecode("").getBytes());
        encodedKey = NFilterUtils.base64Encode(NFilterTO.decodeString("").getBytes());
        // Sized to maxButtons (36). populateButtons fills entries lazily the first time each
        // position is drawn.
        buttons = new ImageButton[maxButtons];
        keyCount = config.getMaxLength();
        visible = config.isVisible();
        touchDelay = config.getSeed();
        shifted = config.isRandomized();
        dataBuffer = new byte[keyCount];
        chunks = new String[keyCount];
        charBuffer = new char[keyCount];
        finished = config.isFinished();
        // HONEYCOMB is API level 11, so devices below it use the legacy tooltip path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            legacyLayout = true;
        }
        // Replaces the encodedSeed assigned a few lines above, so only this value reaches
        // notifyListeners.
        if (finished) {
            encodedSeed = NFilterUtils.base64Encode(AppRestarter.xorDecode("").getBytes());
        } else {
            encodedSeed = NFilterUtils.base64Encode(NFilterTO.decodeString("").getBytes());
        }
        registered = config.isRegistered();
        digitsOnly = config.isDigitsOnly();
        wrapAround = config.isWrapAround();
        submitLabel = config.getSubmitLabel();
    }

    /**
     * Walks four rows of keys. Each key's ImageButton is found by a numbered id (position + 1),
     * tagged with row, column, mapButtonIndex result and layoutId, given the image for its table
     * entry and enabled. When randomize is true, setupButton also rebinds listeners and recomputes
     * margins. A null table means the requested transition produced none, and the keys are left as
     * they were.
     */
    private void populateButtons(String[][] aStrings, String prefix, boolean randomize) {
        if (aStrings == null) {
            NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + currentMode);
            return;
        }
        int[] rowWidths = {};
        int[] rowOffsets = {};

        int buttonIndex = 0;
        for (int row = 0; row < 4; row++) {
            // Two bytes per key in the row are read from the engine and sorted. setupButton passes
            // them to applyMargins, where the number of values equal to a column decides the extra
            // gap beside that key.
            int[] randomIndexes = randomIndexes(rowOffsets[row], rowWidths[row] * 2);
            for (int col = 0; col < rowWidths[row]; col++) {
                // Lookups happen only while an entry is null, so after the first draw the same
                // ImageButton objects are reused. After clearButtonImages empties the array, they
                // are looked up again.
                if (buttons[buttonIndex] == null) {
                    String buttonName = NFilterTO.decodeString("") + (buttonIndex + 1);
                    int buttonId = getResourceId(buttonName, ImageResources.ID);
                    if (!config.isHapticFeedback()) {
                        buttons[buttonIndex] = (ImageButton) container2.findViewById(buttonId);
                    } else {
                        buttons[buttonIndex] = (ImageButton) findView(buttonId);
                    }
                }
                buttons[buttonIndex].setTag(row + AppRestarter.xorDecode("") + col + NFilterTO.decodeString("") + mapButtonIndex(buttonIndex) + AppRestarter.xorDecode("") + layoutId);
                setButtonImage(aStrings, prefix, buttonIndex, row, col);
                // ACTION_TOGGLE passes false, so only tags, images and enabled state change;
                // listeners and margins from the previous randomized draw stay in place.
                if (randomize) {
                    setupButton(buttonIndex, randomIndexes, col);
                }

                // Blanks and disables row 1 column 7, row 2 columns 0, 1 and 8, and row 3 column
                // 3. Other keys in this branch keep whatever visibility and enabled state they
                // already had.
                if (currentMode == MODE_SYMBOL && registered) {
                    if (row == 1 && col == 7) {
                        buttons[buttonIndex].setVisibility(View.VISIBLE);
                        buttons[buttonIndex].setEnabled(false);
                        buttons[buttonIndex].setImageResource(0);
                    }
                    if (row == 2 && (col == 0 || col == 1 || col == 8)) {
                        buttons[buttonIndex].setVisibility(View.VISIBLE);
                        buttons[buttonIndex].setEnabled(false);
                        buttons[buttonIndex].setImageResource(0);
                    }
                    if (row == 3 && col == 3) {
                        buttons[buttonIndex].setVisibility(View.VISIBLE);
                        buttons[buttonIndex].setEnabled(false);
                        buttons[buttonIndex].setImageResource(0);
                    }
                } else {
                    buttons[buttonIndex].setVisibility(View.VISIBLE);
                    buttons[buttonIndex].setEnabled(true);
                }

                buttonIndex++;
            }
        }

        // Only a transition called with resetFlag true sets resetPending. Here the engine codec is
        // closed, dataBuffer entries below inputIndex are zeroed, inputIndex returns to -1, and
        // the focus-0 notification then reports empty input to listeners.
        if (resetPending && wrapAround) {
            engine.closeCodec();
            for (int i = 0; i < inputIndex; i++) {
                dataBuffer[i] = 0;
            }
            inputIndex = -1;
            notifyListeners(0L);
        }
    }

    /**
     * Splits the key tag with the same separator populateButtons used. If the last part matches
     * the marker string, it returns fixed bytes. Otherwise parts[0] and parts[1] index the table
     * of the current mode; for example, tag parts 2 and 5 in MODE_ALPHA return the bytes of
     * table1[2][5]. It returns null when currentMode matches none of the three modes.
     */
    private byte[] decodeTagBytes(Object tag) {
        String[] parts = ((String) tag).split(AppRestarter.xorDecode(""));

        if (parts[parts.length - 1].equals(NFilterTO.decodeString(""))) {
            return AppRestarter.xorDecode("").getBytes();
        } else if (currentMode == MODE_ALPHA) {
            return table1[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
        } else if (currentMode == MODE_NUMERIC) {
            if (shifted) {
                return shiftTable[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
            } else {
                return table2[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
            }
        } else if (currentMode == MODE_SYMBOL) {
            return symbolTable[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
        }

        return null;
    }

    /**
     * Reads length bytes starting at offset and turns each into an unsigned int before sorting.
     * For example, raw bytes {-1, 3} become {255, 3} and then {3, 255}.
     */
    private int[] randomIndexes(int offset, int length) {
        byte[] raw = engine.readRange(offset, length);
        int[] randomIndexes = new int[raw.length];

        for (int i = 0; i < raw.length; i++) {
            randomIndexes[i] = (int) (raw[i] & 0xff);
        }
        Arrays.sort(randomIndexes);
        return randomIndexes;
    }

    /**
     * Returns {drawable id, codec} for the key preview. The prefix is chosen by mode and by
     * whether cursorIndex is at most 9. One prefix builds the name from cursorIndex's digits; any
     * other builds it from the key's table text, lowercased. codec is 1 or 2 for particular
     * prefixes and 0 otherwise, and pickBackgroundName tests for 2.
     */
    private int[] resolveResource(View v, int cursorIndex) {
        String prefix = "";

        if (currentMode == MODE_ALPHA) {
            prefix = cursorIndex > 9 ? AppRestarter.xorDecode("") : NFilterTO.decodeString("");
        } else if (currentMode == MODE_NUMERIC) {
            if (shifted) {
                if (cursorIndex <= 9) {
                    prefix = NFilterTO.decodeString("");
                } else {
                    prefix = AppRestarter.xorDecode("");
                }
            } else {
                if (cursorIndex <= 9) {
                    prefix = NFilterTO.decodeString("");
                } else {
                    prefix = AppRestarter.xorDecode("");
                }
            }
        } else if (currentMode == MODE_SYMBOL) {
            prefix = AppRestarter.xorDecode("");
        }

        byte[] raw;
        // When this prefix is chosen, the tag is not parsed at all and the number passed in
        // becomes the name.
        if (prefix.equals(NFilterTO.decodeString(""))) {
            raw = ("" + cursorIndex).getBytes();
        } else {
            raw = decodeTagBytes(v.getTag());
        }
        String resourceName = prefix + new String(raw).toLowerCase();
        // getIdentifier returns 0 when no resource has this name; showPopup then asks for drawable
        // 0, and Resources throws NotFoundException for that id.
        int resourceId = resources.getIdentifier(resourceName, AppRestarter.xorDecode(""), packageName);
        int codec = 0;
        if (prefix.equals(NFilterTO.decodeString("")) || prefix.equals(AppRestarter.xorDecode(""))) {
            codec = 1;
        } else if (prefix.equals(NFilterTO.decodeString(""))) {
            codec = 2;
        }

        return new int[]{resourceId, codec};
    }

    /**
     * Returns ten ints: x, y, width, baseline and side for anchor in slots 0 to 4, and the same
     * values for defaultAnchor in slots 5 to 9, or zeros when defaultAnchor is null. showTooltip
     * reads this same layout. The side rule is shared with popupSide.
     */
    private int[] computePopupPosition(View anchor, View defaultAnchor) {
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        container2.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int buttonWidth = anchor.getWidth();
        int buttonHeight = anchor.getHeight();
        final int[] screenSize = NFilterUtils.getRealDisplaySize(this.context);
        final int screenWidth = screenSize[0];
        final int leftEdge = anchorLoc[0] + buttonWidth;
        final int midButton = buttonWidth / 2;
        int x;
        int side;
        // With screen width 1080 and key width 100, a key at x 1000 has right edge 1100, which is
        // above 1030, so side is 2 and x is 900. A key at x 20 is left of 50, so side is 1 and x
        // is 20. A key at x 500 is centred, so x is 450.
        if (leftEdge > screenWidth - midButton) { // 뷰의 왼쪽 끝을 기준으로 팝업 표시
            x = anchorLoc[0] - buttonWidth;
            side = 2;
        } else if (anchorLoc[0] < midButton) { // 뷰의 오른쪽 끝을 기준으로 팝업 표시
            x = anchorLoc[0];
            side = 1;
        } else { // 뷰의 중앙을 기준으로 팝업 표시
            x = anchorLoc[0] - midButton;
            side = 0;
        }
        // Status Bar Height
        int statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
        int density = (int) config.getDensity();
        // 버튼 위쪽으로 버튼 높이의 3.5배만큼 올린 y 좌표
        int y = anchorLoc[1] + buttonHeight - (int) (buttonHeight * 3.5) - density;
        Rect rectgle = new Rect();
        Window window = ((Activity) this.context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // Content top minus status bar height. When this is nonzero, it is subtracted from both y
        // values, moving them from screen coordinates into the content area.
        int titleBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight;
        int[] result = new int[10];
        result[0] = x;
        result[1] = titleBarHeight != 0 ? y - titleBarHeight : y;
        // Preview width is twice the key width, matching the popupW used by showPopup and
        // updatePopupPosition.
        result[2] = buttonWidth * 2;
        result[3] = (titleBarHeight != 0
                ? anchorLoc[1] + buttonHeight - statusBarHeight - titleBarHeight
                : anchorLoc[1] + buttonHeight - statusBarHeight) - density;
        result[4] = side;
        if (defaultAnchor != null) {
            int[] location = new int[2];
            defaultAnchor.getLocationOnScreen(location);
            int dWidth = defaultAnchor.getWidth();
            int dHeight = defaultAnchor.getHeight();
            final int dLeftEdge = location[0] + dWidth;
            int dy = location[1] + dHeight - (int) (dHeight * 3.5) - density;
            final int dMidButton = dWidth / 2;
            int dx;
            int dside = 0;
            if (dLeftEdge > screenWidth - dMidButton) {
                dx = location[0] - dWidth;
                dside = 2;
            } else if (location[0] < dMidButton) {
                dx = location[0];
                dside = 1;
            } else {
                dx = location[0] - dMidButton;
            }
            result[5] = dx;
            result[6] = titleBarHeight != 0 ? dy - titleBarHeight : dy;
            result[7] = dside;
            result[8] = dWidth * 2;
            result[9] = titleBarHeight != 0
                    ? location[1] + dHeight - statusBarHeight - titleBarHeight - density
                    : location[1] + dHeight - statusBarHeight - density;
        }
        return result;
    }

    /**
     * Does nothing once inputIndex + 1 equals keyCount. Otherwise it advances inputIndex first, so
     * every later step writes to the new slot. Next it optionally builds a chunk, stores one
     * encrypted byte, updates the output bytes and sends a focus-0 notification. A tag that
     * decodeTagBytes cannot map returns null, and raw[0] then throws.
     */
    private void onKeyPressed(View view) {
        if (!isInputComplete()) {
            return;
        }
        deleting = false;
        inputIndex++;

        byte[] raw = decodeTagBytes(view.getTag());

        if (!config.isResultSent()) {
            NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));

            // Header byte 0 gives the chunk length and byte 1 gives the position that carries the
            // key. Both come from the engine, so each chunk can differ in length and layout.
            char randomIndex = findCharIndex(view.getTag(), randomKeyIndexes);
            byte[] header = engine.readSpan(1, 10);
            int outputLength = (header[0] & 0xff);
            int position = (header[1] & 0xff);
            byte[] outputBuffer = engine.readBytes(outputLength);

            // When finished is true, the raw key byte goes here. Otherwise the character from
            // findCharIndex goes here, which is 33 plus the key's position in randomKeyIndexes.
            outputBuffer[position] = finished ? raw[0] : (byte) randomIndex;

            StringBuffer sb = new StringBuffer();
            for (int idx = 0; idx < outputBuffer.length; idx++) {
                int c;
                if (idx == position) {
                    c = (outputBuffer[idx] & 0xff);
                } else {
                    // Bytes other than the key position become codes 33 to 126. For example, a
                    // byte of 200 gives 200 % 94 = 12, plus 33 = 45.
                    c = (int) (((int) (outputBuffer[idx] & 0xff)) % (charRange - 1)) + 33;
                }
                sb.append((char) c);
            }
            chunks[inputIndex] = sb.toString();
        }

        // The array is inputIndex + 1 long, with only its last slot set. From the returned array
        // only the element at inputIndex is kept, and the local copy of the key byte is zeroed
        // right after.
        byte[] inputInternal = new byte[inputIndex + 1];
        inputInternal[inputIndex] = raw[0];
        dataBuffer[inputIndex] = NFilterUtils.getInstance().nSaferEncryptIntenal(inputInternal)[inputIndex];
        inputInternal[inputIndex] = 0;

        if (tooltipView != null && legacyLayout) {
            tooltipView.invalidate();
        }

        // Rebuilds the full output from every chunk up to the new entry and stores it in config.
        // notifyListeners later Base64-encodes these bytes after encodedKey and encodedSeed.
        if (!config.isResultSent()) {
            String result = "";
            for (int i = 0; i < inputIndex + 1; i++) {
                if (!chunks[i].equals(null)) {
                    result += chunks[i];
                } else {
                    NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
                }
            }
            config.setOutputBytes(result.getBytes());
        }

        notifyListeners(0L);
    }

    /**
     * True while there is room for another key. With keyCount 4, it returns false once inputIndex
     * reaches 3 (4 != 4 is false). hasPendingInput returns this same value.
     */
    private boolean isInputComplete() {
        return keyCount != inputIndex + 1;
    }

    /**
     * Same as transition without a reset, so existing input is kept.
     */
    private void switchMode(long newMode) {
        transition(newMode, false);
    }

    /**
     * The static helpers take the instance explicitly. The nested listener classes in this file
     * call notifyListenersStatic, dismissPopupsStatic, getCurrentMode and switchModeStatic through
     * them.
     */
    public static int getCurrentLength(NFilterKeypadView inst) {
        return inst.currentLength;
    }

    /**
     * Moves an open preview to the centred geometry used by showPopup. With anchor width 100 and
     * height 80, the window is 200 by 200, offset -50 horizontally and -200 vertically.
     */
    private void updatePopupPosition(View anchor) {
        if (popupWindow != null) {
            int popupW = anchor.getWidth() * 2;
            double anchorH = anchor.getHeight();
            int popupH = (int) (anchorH * 2.5);
            popupWindow.update(anchor, -(popupW / 4), -popupH, popupW, popupH);
        }
    }

    /**
     * Returns without change on a phone in portrait when config.getColumns() is 0. A width or
     * height of 0 keeps the current value, so bindButtons passes 0 for width to change only the
     * height.
     */
    private void resizeButton(ImageButton button, int width, int height) {
        if (!NFilterUtils.isTablet(this.context)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (config.getColumns() == 0) {
                    return;
                }
            }
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        if (width != 0) {
            params.width = width;
        }
        if (height != 0) {
            params.height = height;
        }
        button.setLayoutParams(params);
    }

    /**
     * Sizes the toolbar row and its three buttons, and attaches FocusClickListener with a
     * different focus constant to each. Buttons are 1/7 shorter than keys; a key height of 140
     * gives 140 - 20 = 120. It ends by setting buttonHeight, buttonWidth and buttonGap the same
     * way shouldIntercept does.
     */
    private void layoutToolbar(KeypadLayoutInfo sizer) {
        sizer.getKeyWidth();
        int keyHeight = sizer.getKeyHeight();
        int toolbarButtonHeight = keyHeight - keyHeight / 7;
        int toolbarButtonWidth;
        if (useStatusBarHeight) {
            toolbarButtonWidth = NFilterUtils.getStatusBarHeight(activity) * 2;
        } else {
            toolbarButtonWidth = 0;
        }
        RelativeLayout layout;
        if (!config.isHapticFeedback()) {
            layout = (RelativeLayout) container2.findViewById(resources.getIdentifier(NFilterTO.decodeString(""), AppRestarter.xorDecode(""), packageName));
        } else {
            layout = (RelativeLayout) findViewByName(NFilterTO.decodeString(""));
        }
        if (layout != null) {
            // When showHeight is false the whole toolbar is hidden, and none of its buttons get
            // listeners or sizes.
            if (!showHeight) {
                layout.setVisibility(View.GONE);
            } else {
                if (!config.hasError() && useStatusBarHeight) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    // config.getMaxRetries() is used here as a pixel height. When it is 0, the bar
                    // is twice the status bar height.
                    params.height = config.getMaxRetries() == 0 ? NFilterUtils.getStatusBarHeight(activity) * 2 : config.getMaxRetries();
                    layout.setLayoutParams(params);
                }
                ImageButton button;
                if (!config.isHapticFeedback()) {
                    button = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
                } else {
                    button = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
                }
                if (button != null) {
                    button.setOnClickListener(new FocusClickListener(this, 7265331176354107495L));
                    if (config.getKeyType() == null) {
                        setButtonSize(button, toolbarButtonWidth, toolbarButtonHeight);
                    } else {
                        // The setting must be two integers joined by the separator, width first. A
                        // missing second part or a non-number throws, and nothing here catches it.
                        String[] size = config.getKeyType().split(NFilterTO.decodeString(""));
                        setButtonSize(button, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }
                }
                ImageButton button1;
                if (!config.isHapticFeedback()) {
                    button1 = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
                } else {
                    button1 = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
                }
                if (button1 != null) {
                    button1.setOnClickListener(new FocusClickListener(this, 660169175562888022L));
                    if (config.getMaskedText() == null) {
                        setButtonSize(button1, toolbarButtonWidth, toolbarButtonHeight);
                    } else {
                        String[] size = config.getMaskedText().split(NFilterTO.decodeString(""));
                        setButtonSize(button1, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }
                }
                ImageButton button2;
                if (!config.isHapticFeedback()) {
                    button2 = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
                } else {
                    button2 = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
                }
                if (button2 != null) {
                    button2.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
                    if (config.getSessionId() == null) {
                        setButtonSize(button2, toolbarButtonWidth, toolbarButtonHeight);
                    } else {
                        String[] size = config.getSessionId().split(NFilterTO.decodeString(""));
                        setButtonSize(button2, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }
                }
            }
        }
        buttonHeight = config.getColumns() == 0 ? sizer.getKeyHeight() : config.getColumns();
        buttonWidth = sizer.getKeyWidth();
        buttonGap = sizer.getHalfKeyWidth();
    }

    /**
     * The tooltip variant of setupContainer. It resolves the container id from the label or layout
     * name and finishes with error 950 when that id is 0. It removes any NFilterToolTipView
     * already in container2 before adding a new full-size one, so repeated calls do not stack
     * tooltips. It then applies the debug margin, the click settings and the container tag.
     */
    private void setupTooltipView() {
        ViewGroup.LayoutParams params;
        int containerId;
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tooltipView = new NFilterToolTipView(this.context);
        tooltipView.setLayoutParams(params);
        if (config.getLabel().equals(AppRestarter.xorDecode(""))) {
            containerId = getResourceId(NFilterTO.decodeString(""), ImageResources.ID);
            if (containerId == 0) {
                NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
            }
        } else {
            containerId = getResourceId(config.getLayoutName().equals("") ? AppRestarter.xorDecode("") : config.getLayoutName(), ImageResources.ID);
            if (containerId == 0) {
                NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode(""));
            }
        }
        if (containerId == 0) {
            NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + containerId);
            NFilterTO.decodeString("");
            AppRestarter.xorDecode("");
            finishWithError(950);
            return;
        }

        // With haptic feedback off, the anchor view from config is used directly and the resolved
        // id serves only the zero check above.
        if (!config.isHapticFeedback()) {
            this.container2 = (ViewGroup) config.getAnchorView();
        } else {
            ViewGroup container = (ViewGroup) findView(containerId);
            this.container2 = container;
        }
        for (int i = 0; i < this.container2.getChildCount(); i++) {
            if (this.container2.getChildAt(i).getClass().equals(NFilterToolTipView.class)) {
                this.container2.removeView(this.container2.getChildAt(i));
            }
        }
        this.container2.addView(tooltipView, params);
        // Pulls the container up by the decor view's full height through a negative top margin.
        // This is done only in debug mode and for labels other than the marker.
        if (!config.getLabel().equals(NFilterTO.decodeString("")) && config.isDebug()) {
            int actionBarHeight = activity.getWindow().getDecorView().getHeight();
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) container2.getLayoutParams();
            params2.topMargin = -actionBarHeight;
            container2.setLayoutParams(params2);
        }

        if (!config.getLabel().equals(AppRestarter.xorDecode(""))) {
            if (this.autoClose) {
                container2.setClickable(!this.autoClose);
                container2.setBackgroundColor(0);
            }
        }

        if (!this.autoClose) {
            if (config.isTapToDismiss()) {
                container2.setOnClickListener(new PanelHideClickListener(this));
            }
        }

        // getTag may be null. orEmpty turns that into an empty string, so the log line does not
        // depend on a tag being set.
        containerTag = (String) container2.getTag();
        containerTag = StringUtils.orEmpty(containerTag);
        NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + containerTag);
    }

    /**
     * Finds each optional function button and skips any that is missing. Each one found gets
     * buttonHeight as its height, a content description chosen by system language, sound effects
     * off when config.hasSpecial() is true, and its listener. Must run after layoutToolbar has set
     * buttonHeight and after container2 is set.
     */
    private void bindButtons() {
        // The detector exists only in secure-input mode. In that mode modeButton gets
        // TouchForwardListener instead of ClickHandler, and the two shared listeners fields feed
        // the detector.
        if (config.isSecureInput()) {
            gestureDetector = new GestureDetector(this.context, gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
        }

        new LinearLayout.LayoutParams(buttonWidth + buttonGap, buttonHeight);
        if (!config.isHapticFeedback()) {
            switchButton = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
        } else {
            switchButton = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
        }
        if (switchButton != null) {
            resizeButton(switchButton, 0, buttonHeight);
            switchButton.setSoundEffectsEnabled(!config.hasSpecial());
            String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
            if (systemLanguage.equals(NFilterTO.decodeString(""))) {
                switchButton.setContentDescription(AppRestarter.xorDecode(""));
            } else {
                switchButton.setContentDescription(NFilterTO.decodeString(""));
            }
            // switchButton is the only button that gets click, long-click and touch listeners
            // together.
            switchButton.setOnClickListener(new BackspaceClickListener(this));
            switchButton.setOnLongClickListener(new LiLongClickListener(this));
            switchButton.setOnTouchListener(new LiTouchListener(this));
        }
        if (!config.isHapticFeedback()) {
            shiftButton = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
        } else {
            shiftButton = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
        }
        if (shiftButton != null) {
            resizeButton(shiftButton, 0, buttonHeight);
            String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
            if (systemLanguage.equals(NFilterTO.decodeString(""))) {
                shiftButton.setContentDescription(AppRestarter.xorDecode(""));
            } else {
                shiftButton.setContentDescription(NFilterTO.decodeString(""));
            }
            shiftButton.setSoundEffectsEnabled(!config.hasSpecial());
            shiftButton.setOnClickListener(new LiResetClickListener(this));
        }
        if (!config.isHapticFeedback()) {
            helpButton = (ImageButton) container2.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), NFilterTO.decodeString(""), packageName));
        } else {
            helpButton = (ImageButton) findViewByName(AppRestarter.xorDecode(""));
        }
        if (helpButton != null) {
            // Shown only when showMargin is true and the label is not the marker; otherwise it is
            // hidden and gets no listener.
            if (showMargin && !config.getLabel().equals(NFilterTO.decodeString(""))) {
                helpButton.setVisibility(View.VISIBLE);
                resizeButton(helpButton, 0, buttonHeight);
                // A configured submit label becomes the accessibility text only for one system
                // language; other languages keep a fixed description.
                if (submitLabel != null) {
                    String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
                    if (systemLanguage.equals(AppRestarter.xorDecode(""))) {
                        helpButton.setContentDescription(submitLabel);
                    } else {
                        helpButton.setContentDescription(NFilterTO.decodeString(""));
                    }
                } else {
                    String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
                    if (systemLanguage.equals(AppRestarter.xorDecode(""))) {
                        helpButton.setContentDescription(NFilterTO.decodeString(""));
                    } else {
                        helpButton.setContentDescription(AppRestarter.xorDecode(""));
                    }
                }
                helpButton.setSoundEffectsEnabled(!config.hasSpecial());
                helpButton.setOnClickListener(new SettingsClickListener(this));
            } else {
                helpButton.setVisibility(View.GONE);
            }
        }
        if (!config.isHapticFeedback()) {
            modeButton = (ImageButton) container2.findViewById(resources.getIdentifier(NFilterTO.decodeString(""), AppRestarter.xorDecode(""), packageName));
        } else {
            modeButton = (ImageButton) findViewByName(NFilterTO.decodeString(""));
        }
        if (modeButton != null) {
            resizeButton(modeButton, 0, buttonHeight);
            modeButton.setContentDescription(AppRestarter.xorDecode(""));
            modeButton.setSoundEffectsEnabled(!config.hasSpecial());
            if (!config.isSecureInput()) {
                modeButton.setOnClickListener(new ClickHandler(this));
            } else {
                modeButton.setOnTouchListener(new TouchForwardListener(this));
            }
        }
        if (!config.isHapticFeedback()) {
            deleteButton = (ImageButton) container2.findViewById(resources.getIdentifier(NFilterTO.decodeString(""), AppRestarter.xorDecode(""), packageName));
        } else {
            deleteButton = (ImageButton) findViewByName(NFilterTO.decodeString(""));
        }
        if (deleteButton != null) {
            resizeButton(deleteButton, 0, buttonHeight);
            String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
            if (systemLanguage.equals(AppRestarter.xorDecode(""))) {
                deleteButton.setContentDescription(NFilterTO.decodeString(""));
            } else {
                deleteButton.setContentDescription(AppRestarter.xorDecode(""));
            }
            deleteButton.setSoundEffectsEnabled(!config.hasSpecial());
            int rowCount = config.getRowCount();
            if (touchDelay == defaultDelay) {
                if (currentMode == MODE_SYMBOL) {
                    deleteButton.setImageResource(getResourceId(NFilterTO.decodeString(""), ImageResources.DRAWABLE));
                } else {
                    deleteButton.setImageResource(getResourceId(AppRestarter.xorDecode(""), ImageResources.DRAWABLE));
                }
            }
            // A row count of 2 hides the delete button; the same value hides the clear button
            // below.
            if (rowCount != 2) {
                deleteButton.setOnClickListener(new ToggleButtonListener(this));
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
        if (!config.isHapticFeedback()) {
            enterButton = (ImageButton) container2.findViewById(resources.getIdentifier(NFilterTO.decodeString(""), AppRestarter.xorDecode(""), packageName));
        } else {
            enterButton = (ImageButton) findViewByName(NFilterTO.decodeString(""));
        }
        if (enterButton != null) {
            int rowCount = config.getRowCount();
            resizeButton(enterButton, 0, buttonHeight);
            String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
            if (systemLanguage.equals(AppRestarter.xorDecode(""))) {
                enterButton.setContentDescription(NFilterTO.decodeString(""));
            } else {
                enterButton.setContentDescription(AppRestarter.xorDecode(""));
            }
            enterButton.setSoundEffectsEnabled(!config.hasSpecial());
            // && binds tighter than ||, so the enter button is hidden either when the row count is
            // 2 with a nonzero error code, or whenever touchDelay equals defaultDelay.
            if (rowCount == 2 && config.getErrorCode() != 0 || touchDelay == defaultDelay) {
                enterButton.setVisibility(View.GONE);
            } else {
                enterButton.setOnClickListener(new EnterClickListener(this));
            }
        }
        if (!config.isHapticFeedback()) {
            clearButton = (ImageButton) container2.findViewById(resources.getIdentifier(NFilterTO.decodeString(""), AppRestarter.xorDecode(""), packageName));
        } else {
            clearButton = (ImageButton) findViewByName(NFilterTO.decodeString(""));
        }
        if (clearButton != null) {
            int rowCount = config.getRowCount();
            resizeButton(clearButton, 0, buttonHeight);
            String systemLanguage = NFilterUtils.getInstance().getSystemLanguage(this.context);
            if (systemLanguage.equals(AppRestarter.xorDecode(""))) {
                clearButton.setContentDescription(NFilterTO.decodeString(""));
            } else {
                clearButton.setContentDescription(AppRestarter.xorDecode(""));
            }
            clearButton.setSoundEffectsEnabled(!config.hasSpecial());
            if (rowCount != 2) {
                // Of the function buttons, only clearButton gets a tag here; shiftButton shares
                // the LiResetClickListener type without one.
                clearButton.setTag(NFilterTO.decodeString(""));
                clearButton.setOnClickListener(new LiResetClickListener(this));
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes and clears both popup windows, then detaches tooltipView from container2. container2
     * must already be set, which is why shouldIntercept sets it up before any popup can appear.
     */
    private void dismissPopups() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (tooltipWindow != null) {
            tooltipWindow.dismiss();
            tooltipWindow = null;
        }
        removeTooltip();
    }

    public static boolean hasPendingInput(NFilterKeypadView inst) {
        return inst.isInputComplete();
    }

    private void removeTooltip() {
        container2.removeView(tooltipView);
    }

    /**
     * Resolves container2 as setupTooltipView does but adds no tooltip. A zero id is only logged
     * here, and the haptic path then uses findView with that id. shouldIntercept calls it once
     * before binding buttons and again at the end, so the click settings are applied again after
     * everything else.
     */
    private void setupContainer() {
        int containerId;
        if (config.getLabel().equals(AppRestarter.xorDecode(""))) {
            containerId = getResourceId(NFilterTO.decodeString(""), ImageResources.ID);
            if (containerId == 0) {
                NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
            }
        } else {
            containerId = getResourceId(config.getLayoutName().equals("") ? AppRestarter.xorDecode("") : config.getLayoutName(), ImageResources.ID);
            if (containerId == 0) {
                NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode(""));
            }
        }
        NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + containerId);
        if (!config.isHapticFeedback()) {
            this.container2 = (ViewGroup) config.getAnchorView();
        } else {
            ViewGroup container = (ViewGroup) findView(containerId);
            this.container2 = container;
        }
        if (!config.getLabel().equals(NFilterTO.decodeString("")) && config.isDebug()) {
            int actionBarHeight = activity.getWindow().getDecorView().getHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container2.getLayoutParams();
            params.topMargin = -actionBarHeight;
            container2.setLayoutParams(params);
        }
        NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString("") + this.autoClose);
        // With autoClose on and a label other than the marker, the container is made non-clickable
        // and transparent. With autoClose off, it is made clickable unless the label equals the
        // second marker.
        if (!config.getLabel().equals(AppRestarter.xorDecode("")) && this.autoClose) {
            container2.setClickable(!this.autoClose);
            container2.setBackgroundColor(0);
        } else {
            if (!config.getLabel().equals(NFilterTO.decodeString(""))) {
                if (!this.autoClose) {
                    container2.setClickable(!this.autoClose);
                }
            }
        }
        if (!this.autoClose) {
            if (config.isTapToDismiss()) {
                container2.setOnClickListener(new PanelDismissClickListener(this));
            }
        }
    }

    public static long getCurrentMode(NFilterKeypadView inst) {
        return inst.currentMode;
    }

    /**
     * Takes the key number from the tag: the second-to-last part when there are more than two
     * parts, otherwise the last part. It subtracts 1 and finds its first position in indices. For
     * example, number 5 becomes 4, and if indices[7] is 4 the result is (char) 40. A number that
     * is not found gives position -1, which is char 32.
     */
    private char findCharIndex(Object tag, int[] indices) {
        String[] parts = ((String) tag).split(NFilterTO.decodeString(""));
        int index = Integer.parseInt(parts.length > 2 ? parts[parts.length - 2] : parts[parts.length - 1]);
        index--;
        int found = -1;

        for (int i = 0; i < indices.length; i++) {
            if (indices[i] == index) {
                found = i;
                break;
            }
        }

        return (char) (33 + found);
    }

    // 레이아웃 종류에 따라 버튼 위치를 태그용 키 번호로 바꾼다.
    private int mapButtonIndex(int index) {
        // Examples: the default layout maps position 0 to 1 and 35 to 36. The symbol layout maps
        // 10 to 73, and positions 32 to 35 become 3 to 0, then 66 to 63, the same numbers as
        // positions 3 down to 0. The numeric layout maps 0 to 63 and 10 to 37; the alternate
        // numeric layout maps 0 to 1 and 10 to 37. Any other layoutId gives 0.
        if (layoutId == layoutDefault) {
            return index + 1;
        }
        if (layoutId == layoutSymbol) {
            if (index > 31) {
                index = 35 - index;
            }
            return index + 63;
        }
        if (layoutId == layoutNumeric) {
            if (index < 10) {
                return index + 63;
            }
            return index + 27;
        }
        if (layoutId == layoutNumericAlt) {
            if (index < 10) {
                return index + 1;
            }
            return index + 27;
        }
        return 0;
    }

    /**
     * Returns only the side code from computePopupPosition's rule: 2 near the right edge, 1 near
     * the left edge, 0 otherwise. showPopup uses it to choose offsets and background.
     */
    private int popupSide(View v) {
        int[] coords = new int[2];
        v.getLocationOnScreen(coords);
        int buttonWidth = v.getWidth();
        final int screenWidth = NFilterUtils.getRealDisplaySize(this.context)[0];
        final int leftEdge = coords[0] + buttonWidth;
        final int midButton = buttonWidth / 2;

        if (leftEdge > screenWidth - midButton) {
            return 2;
        }
        if (coords[0] < midButton) {
            return 1;
        }
        return 0;
    }

    /**
     * Compares every element except the last one. For values {1, 3, 3, 7}, target 3 gives 2 and
     * target 7 gives 0.
     */
    private int countOccurrences(int[] values, int target) {
        int count = 0;
        for (int i = 0; i < values.length - 1; i++) {
            if (values[i] == target) {
                count++;
            }
        }
        return count;
    }

    /**
     * An inSampleSize of 2 decodes bitmaps at half width and half height, one quarter of the
     * pixels.
     */
    private BitmapFactory.Options createBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPurgeable = true;
        options.inDither = true;
        return options;
    }

    /**
     * The index runs from 0 to charSet.length - 2, because Math.random() is below 1 and the
     * product is truncated; with 28 entries that is 0 to 26. A length of 0 returns the empty
     * result unchanged.
     */
    private String randomString(int length) {
        String random = "";
        for (int i = 0; i < length; i++) {
            int index = (int) (Math.random() * (charSet.length - 1));
            if (random.equals("")) {
                random = charSet[index];
            } else {
                random = random + charSet[index];
            }
        }
        return random;
    }

    /**
     * Picks one of six background names from the side code (1, 2 or anything else) and whether the
     * codec is 2. showPopup and showTooltip both use it, so previews and tooltips share the same
     * backgrounds.
     */
    private String pickBackgroundName(int side, int code) {
        if (side == 1) {
            return code == 2 ? NFilterTO.decodeString("") : AppRestarter.xorDecode("");
        }
        if (side == 2) {
            return code == 2 ? NFilterTO.decodeString("") : AppRestarter.xorDecode("");
        }
        return code == 2 ? NFilterTO.decodeString("") : AppRestarter.xorDecode("");
    }

    /**
     * Builds length characters by reading src at the first length entries of a permutation of
     * 0..keyCount-1. length must not exceed keyCount, and src must be longer than the largest
     * index used. notifyListeners passes the SHA-256 text with length inputIndex + 1.
     */
    private String permuteString(String src, int length) {
        char[] chars = new char[length];
        int[] permutation = NFilterUtils.getInstance().permutation(keyCount);
        for (int i = 0; i < length; i++) {
            int index = permutation[i];
            char ch = src.charAt(index);
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Runs only on randomized draws. It recomputes margins from the sorted random row, then
     * attaches the key click listener and a touch listener that carries the key's position.
     */
    private void setupButton(int buttonIndex, int[] randomRow, int col) {
        ImageButton btn = buttons[buttonIndex];
        applyMargins(btn, randomRow, col);
        btn.setSoundEffectsEnabled(!config.hasSpecial());
        btn.setOnClickListener(new NFilterKeyClickListener(this));
        // getClass() equality matches NFilterButton exactly, so subclasses do not get the speaker
        // setting.
        if (buttons[buttonIndex].getClass() == NFilterButton.class) {
            ((NFilterButton) buttons[buttonIndex]).setUseTalkbackViaSpeaker(digitsOnly);
        }
        btn.setOnTouchListener(new KeyTouchListener(this, buttonIndex));
    }

    /**
     * Sends a new NFilterTO to each listener. Only focus 0 carries input data; any other focus
     * sends just the field name, keypad type and focus. With wrapAround off, focus 1000 returns
     * before any listener is called. Empty input sends empty strings, length 0 and null plain
     * data.
     */
    private void notifyListeners(long focus) {
        NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
        int sz = listeners.size();

        if (!wrapAround && focus == 1000L) {
            NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
            return;
        }
        for (int i = 0; i < sz; i++) {
            NFilterOnClickListener listener = listeners.elementAt(i);

            NFilterTO to = new NFilterTO();
            to.setFieldName(config.getKeyData());
            to.setKeyPadType(6868156910171058480L);
            to.setFocus(focus);

            if (focus == 0L) {
                if (inputIndex == -1) {
                    NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
                    to.setEncData("");
                    to.setPlainLength(0);
                    to.setDummyData("");
                    to.setPlainData(null);
                } else {
                    // Copies only the filled slots. For example, inputIndex 2 copies
                    // dataBuffer[0..2], and that Base64 text becomes the input for the dummy data
                    // and the optional plain normal data.
                    byte[] outputInternal = new byte[inputIndex + 1];
                    System.arraycopy(dataBuffer, 0, outputInternal, 0, inputIndex + 1);
                    String inputString = NFilterUtils.base64Encode(outputInternal);

                    // Direct mode decrypts the stored bytes and encodes them after the engine's
                    // primary text. Otherwise the encoded chunk output from config is prefixed
                    // with encodedKey and encodedSeed. In both paths the decrypted copy is zeroed
                    // after use.
                    if (config.isResultSent()) {
                        byte[] decrypted = NFilterUtils.getInstance().decrypt(outputInternal);
                        to.setEncData(engine.getPrimaryText() + engine.encodeBytes(decrypted));
                        if (finished) {
                            to.setPlainData(NFilterUtils.base64Encode(outputInternal));
                            // A failure here is printed and leaves AES data unset, while the other
                            // fields are still sent.
                            try {
                                to.setAESEncData(CipherHelper.getInstance().aesEncrypt(encryptText(engine.getDataText()), decrypted));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 사용이 끝난 decrypted 버퍼를 초기화 한다.
                        for (int n = 0; n < decrypted.length; n++) {
                            decrypted[n] = 0;
                        }
                    } else {
                        to.setEncData(engine.getPrimaryText() + encodedKey + encodedSeed + (engine.encodeBytes(config.getOutputBytes())));
                        if (finished) {
                            to.setPlainData(NFilterUtils.base64Encode(outputInternal));
                            try {
                                byte[] decrypted = NFilterUtils.getInstance().decrypt(outputInternal);
                                to.setAESEncData(CipherHelper.getInstance().aesEncrypt(encryptText(engine.getDataText()), decrypted));
                                // 사용이 끝난 decrypted 버퍼를 초기화 한다.
                                for (int n = 0; n < decrypted.length; n++) {
                                    decrypted[n] = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    to.setPlainLength(inputIndex + 1);
                    // The SHA-256 of the Base64 input, reordered by permuteString and cut to the
                    // key count. It changes with the input without containing the stored bytes.
                    to.setDummyData(permuteString(NFilterUtils.getInstance().getSHA256(inputString), inputIndex + 1));
                    if (visible) {
                        to.setPlainNormalData(inputString);
                    }
                    to.setDeleting(deleting);
                }
            }
            listener.onNFilterClick(to);
        }
    }

    /**
     * The first block rewrites the request from config.getErrorCode(), except when MODE_SYMBOL is
     * requested. With code 2, a reset becomes ACTION_SWITCH in MODE_NUMERIC, so a reset never
     * reaches the alpha table. With code 1 in MODE_ALPHA, any request becomes a reset. The second
     * block then picks table, prefix and layoutId, and populateButtons draws them.
     */
    private void transition(long newMode, boolean resetFlag) {
        if (newMode != MODE_SYMBOL) {
            if (config.getErrorCode() == 2 && currentMode == MODE_SYMBOL && newMode == ACTION_RESET) {
                currentMode = MODE_NUMERIC;
                newMode = ACTION_SWITCH;
            } else if (config.getErrorCode() == 2 && newMode == ACTION_RESET) {
                currentMode = MODE_NUMERIC;
                newMode = ACTION_SWITCH;
            } else if (config.getErrorCode() == 2 && currentMode == MODE_ALPHA) {
                currentMode = MODE_NUMERIC;
            } else if (config.getErrorCode() == 1 && currentMode == MODE_SYMBOL && newMode == ACTION_RESET) {
                currentMode = MODE_ALPHA;
                newMode = ACTION_RESET;
            } else if (config.getErrorCode() == 1 && currentMode == MODE_ALPHA) {
                currentMode = MODE_ALPHA;
                newMode = ACTION_RESET;
            }
        }

        String prefix = "";
        String[][] modeTable = null;
        int rowCount = config.getRowCount();
        boolean shouldRandomize;

        if (newMode != MODE_SYMBOL) {
            if (newMode == ACTION_RESET) {
                if (currentMode == MODE_ALPHA || currentMode == MODE_NUMERIC) {
                    currentMode = MODE_ALPHA;
                    modeTable = table1;
                    prefix = NFilterTO.decodeString("");
                    layoutId = layoutDefault;
                } else if (currentMode == MODE_SYMBOL) {
                    currentMode = MODE_ALPHA;
                    modeTable = table1;
                    prefix = AppRestarter.xorDecode("");
                    layoutId = layoutDefault;
                }
                shouldRandomize = true;
            } else if (newMode == ACTION_TOGGLE) {
                if (currentMode == MODE_ALPHA || currentMode == MODE_NUMERIC) {
                    currentMode = currentMode == MODE_ALPHA ? MODE_NUMERIC : MODE_ALPHA;
                    modeTable = currentMode == MODE_ALPHA ? table1 : (shifted ? shiftTable : table2);
                    layoutId = currentMode == MODE_ALPHA ? layoutDefault : (shifted ? layoutNumericAlt : layoutNumeric);
                    prefix = currentMode == MODE_ALPHA ? NFilterTO.decodeString("") : AppRestarter.xorDecode("");
                }
                shouldRandomize = false;
            } else if (newMode == ACTION_SWITCH) {
                if (currentMode == MODE_ALPHA || currentMode == MODE_NUMERIC) {
                    modeTable = currentMode == MODE_ALPHA ? table1 : (shifted ? shiftTable : table2);
                    layoutId = currentMode == MODE_ALPHA ? layoutDefault : (shifted ? layoutNumericAlt : layoutNumeric);
                    prefix = currentMode == MODE_ALPHA ? NFilterTO.decodeString("") : AppRestarter.xorDecode("");
                } else if (currentMode == MODE_SYMBOL) {
                    modeTable = symbolTable;
                    prefix = NFilterTO.decodeString("");
                    layoutId = layoutSymbol;
                }
                shouldRandomize = true;
            } else {
                shouldRandomize = true;
            }
        } else {
            // With a row count of 2 the symbol layout is refused. The nested switchMode redraws
            // the current mode, and this call then continues with a null table, so populateButtons
            // returns early.
            if (rowCount != 2) {
                currentMode = MODE_SYMBOL;
                modeTable = symbolTable;
                prefix = AppRestarter.xorDecode("");
                layoutId = layoutSymbol;
            } else {
                switchMode(ACTION_SWITCH);
            }
            shouldRandomize = true;
        }

        // The mode button's image depends only on whether the resulting mode is MODE_NUMERIC; the
        // symbol and alpha modes share one image.
        if (currentMode == MODE_NUMERIC) {
            modeButton.setImageResource(getResourceId(AppRestarter.xorDecode(""), ImageResources.DRAWABLE));
        } else {
            try {
                modeButton.setImageResource(getResourceId(NFilterTO.decodeString(""), ImageResources.DRAWABLE));
            } catch (Exception e) {
            }
        }
        // Stored just before populateButtons, which reads it after drawing to decide whether to
        // clear input.
        this.resetPending = resetFlag;
        populateButtons(modeTable, prefix, shouldRandomize);
    }

    /**
     * Shows a key preview twice the key width and 2.5 times the key height. An offset of -popupH
     * lines up its bottom with the anchor's bottom. With anchor width 100, side 1 uses x offset 0
     * (left edges aligned), side 2 uses -100 (right edges aligned) and the centred case uses -50
     * (centres aligned).
     */
    private void showPopup(View anchor, int action, boolean isTooltip) {
        // A non-tooltip preview replaces any open one. Legacy layouts remove only the tooltip view
        // and leave popupWindow to be overwritten below.
        if (popupWindow != null && !isTooltip) {
            if (!legacyLayout) {
                dismissPopups();
            } else {
                removeTooltip();
            }
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(AppRestarter.xorDecode(""));
        View popupView = inflater.inflate(getResourceId(NFilterTO.decodeString(""), ImageResources.LAYOUT), null);
        ImageView bg = (ImageView) popupView.findViewById(getResourceId(AppRestarter.xorDecode(""), ImageResources.ID));
        ImageView icon = (ImageView) popupView.findViewById(getResourceId(NFilterTO.decodeString(""), ImageResources.ID));
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        int side = popupSide(anchor);
        int[] resInfo = resolveResource(anchor, action);
        int popupW = (anchor.getWidth() * 2);
        double anchorH = anchor.getHeight();
        int popupH = (int) (anchorH * 2.5);
        PopupWindow window = new FilterPopupWindow(popupView, popupW, popupH);
        window.setAnimationStyle(0);
        switch (side) {
            case 1:
                bg.setBackgroundResource(getResourceId(pickBackgroundName(1, resInfo[1]), ImageResources.DRAWABLE));
                // The icon is pushed 20 pixels away from the edge that the background's pointer
                // sits on, for side 1 and side 2 only.
                params.rightMargin += 20;
                window.showAsDropDown(anchor, 0, -popupH);
                break;
            case 2:
                bg.setBackgroundResource(getResourceId(pickBackgroundName(2, resInfo[1]), ImageResources.DRAWABLE));
                params.leftMargin += 20;
                window.showAsDropDown(anchor, -(popupW / 2), -popupH);
                break;
            case 0:
            default:
                window.showAsDropDown(anchor, -(popupW / 4), -popupH);
                break;
        }

        icon.setImageDrawable(this.resources.getDrawable(resInfo[0]));
        icon.setLayoutParams(params);
        // The window is kept in the field matching isTooltip so that dismissPopups can close it
        // later.
        if (isTooltip) {
            tooltipWindow = window;
        } else {
            popupWindow = window;
        }
    }

    /**
     * Recycles the bitmap under the button's drawable, so the button must not draw it again. A
     * button with no drawable throws at setCallback.
     */
    private void recycleButtonDrawable(ImageButton button) {
        Drawable drawable = button.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            bmpDrawable.getBitmap().recycle();
        }
        drawable.setCallback(null);
    }

    /**
     * Does nothing when config.hasError() is true. Unlike resizeButton, it writes width and height
     * even when they are 0.
     */
    private void setButtonSize(ImageButton button, int width, int height) {
        if (config.hasError()) {
            return;
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = width;
        params.height = height;
        button.setLayoutParams(params);
    }

    /**
     * The number of times col appears in the sorted random row sets how many buttonGap widths are
     * added beside the key. With buttonGap 40, two matches and 3 pixels per dp, the landscape
     * margin on the chosen side becomes 80 + 3 = 83.
     */
    private void applyMargins(ImageButton button, int[] randomRow, int col) {
        button.invalidate();
        int occurrences = countOccurrences(randomRow, col);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.height = buttonHeight;
                if (!marginLogged) {
                    int margin = params.rightMargin;
                    marginLogged = true;
                    NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + margin);
                }
                params.leftMargin = (int) NFilterUtils.convertDpToPixel(1, this.context);
                params.rightMargin = (int) NFilterUtils.convertDpToPixel(1, this.context);
                if (occurrences != 0) {
                    // Math.random() * 3 truncates to 0, 1 or 2, and side / 2 is 0 for the first
                    // two. The extra gap therefore goes to the right margin about two times in
                    // three and to the left margin otherwise.
                    int side = (int) (Math.random() * 3);
                    if ((side / 2) == 0) {
                        params.rightMargin = buttonGap * occurrences + (int) NFilterUtils.convertDpToPixel(1, this.context);
                    } else {
                        params.leftMargin = buttonGap * occurrences + (int) NFilterUtils.convertDpToPixel(1, this.context);
                    }
                } else {
                    params.rightMargin = (int) NFilterUtils.convertDpToPixel(1, this.context);
                }
                button.setLayoutParams(params);
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                if (NFilterUtils.isTablet(this.context)) {
                    params.height = buttonHeight;
                }
                if (!marginLogged) {
                    int margin = params.rightMargin;
                    marginLogged = true;
                    NFilterLOG.i(NFilterTO.decodeString(""), AppRestarter.xorDecode("") + margin);
                }
                int dp = (int) NFilterUtils.convertDpToPixel(0.5f, this.context);
                params.leftMargin = dp;
                params.rightMargin = dp;
                if (occurrences != 0) {
                    int side = (int) (Math.random() * 3);
                    if ((side / 2) == 0) {
                        params.rightMargin += buttonGap * occurrences;
                    } else {
                        params.leftMargin += buttonGap * occurrences;
                    }
                } else {
                    params.rightMargin = (int) NFilterUtils.convertDpToPixel(0.5f, this.context);
                }
                // A nonzero config.getColumns() replaces the key height in portrait, the same
                // override used for buttonHeight.
                params.height = config.getColumns() == 0 ? params.height : config.getColumns();
                button.setLayoutParams(params);
            }
            break;
        }
    }

    /**
     * Shows the tooltip with no second image, so every fake field is reset to 0.
     */
    private void showTooltipSimple(final int[] mainResources, final int[] geometry) {
        showTooltip(mainResources, null, geometry);
    }

    /**
     * Uses the ten-slot layout from computePopupPosition: slots 0 to 4 position the main image and
     * its background, and slots 5 to 9 position the optional second image. mainResources and
     * extraResources are {drawable id, codec} pairs as returned by resolveResource.
     */
    private void showTooltip(final int[] mainResources, final int[] extraResources, final int[] geometry) {
        try {
            // addView throws IllegalStateException when tooltipView already has a parent; the
            // catch removes it and adds it again.
            tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container2.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            container2.removeView(tooltipView);
            tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container2.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tooltipView.invalidate();
        int mainResourceId = mainResources[0];
        int mainCodec = mainResources[1];
        tooltipView.setVisibility(View.VISIBLE);
        tooltipView.setResourceID(mainResourceId);
        tooltipView.setResourceType(mainCodec);
        tooltipView.setX(geometry[0]);
        tooltipView.setY(geometry[1]);
        tooltipView.setBitmapWidth(geometry[2]);
        tooltipView.setBitmapHeight(geometry[3]);
        if (extraResources != null) {
            int fakeResourceId = extraResources[0];
            int fakeCodec = extraResources[1];
            tooltipView.setFakeResourceID(fakeResourceId);
            tooltipView.setFakeResourceType(fakeCodec);
            tooltipView.setFakeX(geometry[5]);
            tooltipView.setFakeY(geometry[6]);
            String bgName = pickBackgroundName(geometry[7], fakeCodec);
            int resourceId = resources.getIdentifier(bgName, AppRestarter.xorDecode(""), packageName);
            tooltipView.setFakeBgResourceID(resourceId);
            tooltipView.setFakeBitmapWidth(geometry[8]);
            tooltipView.setFakeBitmapHeight(geometry[9]);
        } else {
            tooltipView.setFakeResourceID(0);
            tooltipView.setFakeX(0);
            tooltipView.setFakeY(0);
            tooltipView.setFakeBgResourceID(0);
        }
        // The main background name comes from side slot 4 and the main codec, matching how
        // showPopup chooses its background.
        String bgName = pickBackgroundName(geometry[4], mainCodec);
        int bgId = resources.getIdentifier(bgName, NFilterTO.decodeString(""), packageName);
        tooltipView.setBgResourceID(bgId);
    }

    /**
     * Builds the image name from prefix plus either the button position (symbol mode) or table1's
     * text at row and col. A missing image falls back to another name only for the first 10 keys
     * in MODE_ALPHA or MODE_NUMERIC; in every other case the id is 0 and the key shows no image.
     */
    private void setButtonImage(String[][] keyTable, String prefix, int buttonIndex, int row, int col) {
        if (keyTable == null) {
            NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString("") + prefix);
            return;
        }
        StringBuilder builder = new StringBuilder().insert(0, prefix);
        if (currentMode == MODE_SYMBOL) {
            builder.append(buttonIndex);
        } else {
            // The name always uses table1, whatever keyTable was passed, so the image name does
            // not follow the table chosen in transition.
            builder.append(table1[row][col]);
        }
        String imageName = builder.toString();
        int imageId = getResourceId(imageName, ImageResources.DRAWABLE);
        if (imageId <= 0) {
            try {
                if (currentMode != MODE_ALPHA && currentMode != MODE_NUMERIC || buttonIndex >= 10) {
                    imageId = 0;
                } else {
                    // MODE_ALPHA and shifted MODE_NUMERIC use one fallback prefix, unshifted
                    // MODE_NUMERIC uses the other. Unshifted numeric appends the position; the
                    // other two append keyTable[row][buttonIndex].
                    if (currentMode != MODE_ALPHA && (currentMode != MODE_NUMERIC || !shifted)) {
                        imageName = NFilterTO.decodeString("");
                    } else {
                        imageName = AppRestarter.xorDecode("");
                    }
                    int fallbackId;
                    if (currentMode == MODE_NUMERIC && !shifted) {
                        fallbackId = getResourceId(imageName + buttonIndex, ImageResources.DRAWABLE);
                    } else {
                        fallbackId = getResourceId(imageName + keyTable[row][buttonIndex], ImageResources.DRAWABLE);
                    }
                    if (fallbackId <= 0) {
                        NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString("") + imageName + keyTable[row][col]);
                        AppRestarter.xorDecode("");
                        new StringBuilder().insert(0, NFilterTO.decodeString(""))
                                .append(imageName).append(keyTable[row][col]).toString();
                    }
                    imageId = fallbackId;
                }
            } catch (Exception e) {
                AppRestarter.xorDecode("");
                new StringBuilder().insert(0, NFilterTO.decodeString(""))
                        .append(imageName).append(keyTable[row][col]).append(AppRestarter.xorDecode(""))
                        .append(e.getMessage()).toString();
            }
        }
        try {
            buttons[buttonIndex].setImageResource(imageId);
        } catch (OutOfMemoryError e) {
            // Running out of memory here leaves the key without an image. The collected heap
            // figures are built into strings, as the comment below notes.
            System.gc();
            // 메모리 상태 로그 문자열 (출력되지 않음)
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode("")).append(e.getMessage()).toString();
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(Debug.getNativeHeapSize()).toString();
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(Debug.getNativeHeapFreeSize()).toString();
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(Debug.getNativeHeapAllocatedSize()).toString();
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(Runtime.getRuntime().totalMemory() / 1048576L).append(NFilterTO.decodeString("")).toString();
            AppRestarter.xorDecode("");
            new StringBuilder().insert(0, NFilterTO.decodeString(""))
                    .append(Runtime.getRuntime().maxMemory() / 1048576L).append(AppRestarter.xorDecode("")).toString();
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(Runtime.getRuntime().freeMemory() / 1048576L).append(NFilterTO.decodeString("")).toString();
            AppRestarter.xorDecode("");
            new StringBuilder().insert(0, NFilterTO.decodeString(""))
                    .append(Runtime.getRuntime().freeMemory()).toString();
            AppRestarter.xorDecode("");
            new StringBuilder().insert(0, NFilterTO.decodeString(""))
                    .append((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L)
                    .append(AppRestarter.xorDecode("")).toString();
        } catch (Exception e) {
            NFilterTO.decodeString("");
            new StringBuilder().insert(0, AppRestarter.xorDecode(""))
                    .append(imageName).append(keyTable[row][col]).append(NFilterTO.decodeString(""))
                    .append(e.getMessage()).toString();
        }
    }

    /**
     * Closes popups and, when config is dirty, sends ACTION_CANCEL to every key so none stays
     * pressed. It then zeroes chunks and dataBuffer before dropping them and calls super.release.
     * Input can be taken again only after onResume rebuilds the buffers.
     */
    @Override
    public void release() {
        dismissPopups();
        int sz;
        // 눌린 상태의 버튼에 취소 이벤트를 보낸다
        if (buttons != null) {
            KeypadSettings config = this.config;
            if (config != null && config.isDirty()) {
                for (int i = 0; i < buttons.length; i++) {
                    // The cancel event has position 0,0 and meta state 0; only its action matters
                    // for ending a press.
                    MotionEvent event = MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL,
                            0,
                            0,
                            0
                    );
                    buttons[i].dispatchTouchEvent(event);
                }
            }
        }
        sz = chunks.length;
        for (int i = 0; i < sz; i++) {
            chunks[i] = null;
        }
        sz = dataBuffer.length;
        for (int i = 0; i < sz; i++) {
            dataBuffer[i] = 0;
        }
        chunks = null;
        dataBuffer = null;
        buttons = null;
        encodedKey = null;
        super.release();
    }

    /**
     * Deletes the last entry. For example, with inputIndex 2, slot 2 is zeroed, inputIndex becomes
     * 1 and the output is rebuilt from chunks 0 and 1 after initCodec. With no input it only
     * notifies, and listeners then receive empty data. Any exception is swallowed.
     */
    @Override
    public void onCancel() {
        try {
            if (inputIndex > -1) {
                int minLength = config.getMinLength();
                // Stays true until the next key press resets it, so every notification in between
                // reports a deletion.
                if (minLength != 0) {
                    deleting = true;
                }
                // 마지막 입력값을 지운다
                dataBuffer[inputIndex] = 0;
                charBuffer[inputIndex] = 0;
                inputIndex--;
                if (!config.isResultSent()) {
                    String inputString = "";
                    for (int i = 0; i < inputIndex + 1; i++) {
                        if (chunks[i] != null) {
                            inputString = inputString + chunks[i];
                        } else {
                            NFilterLOG.i(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
                        }
                    }
                    engine.initCodec();
                    config.setOutputBytes(inputString.getBytes());
                }
                notifyListeners(0L);
            } else {
                notifyListeners(0L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears images and empties every slot of buttons. populateButtons looks the views up again on
     * its next draw because of its null check.
     */
    public void clearButtonImages() {
        ImageButton button;
        for (int i = 0; i < buttons.length; i++) {
            button = buttons[i];
            button.destroyDrawingCache();
            button.setImageBitmap(null);
            buttons[i] = null;
        }
    }

    /**
     * Going to the background removes the last entry through onCancel, just like a delete.
     */
    @Override
    public void onBackground() {
        onCancel();
    }

    /**
     * Recycles the key and function buttons and clears container listeners. An exception stops the
     * rest without a report, and release always runs in finally. Since buttons is already null by
     * then, release sends no cancel events.
     */
    @Override
    public void dispose() {
        try {
            for (int i = 0; i < this.buttons.length; i++) {
                recycleView(this.buttons[i]);
                this.buttons[i] = null;
            }
            this.buttons = null;
            recycleView(switchButton);
            recycleView(shiftButton);
            recycleView(helpButton);
            recycleView(enterButton);
            recycleView(clearButton);
            recycleView(modeButton);
            recycleView(clearButton);
            this.container2.setOnClickListener(null);
            this.container2.setOnTouchListener(null);
            this.container2.setOnLongClickListener(null);
            this.container2.setAnimation(null);
        } catch (Exception e) {
        } finally {
            release();
        }
    }

    /**
     * Returns the value just stored.
     */
    public static int setCurrentLength(NFilterKeypadView inst, int length) {
        inst.currentLength = length;
        return inst.currentLength;
    }

    public static void dismissPopupsStatic(NFilterKeypadView inst) {
        inst.dismissPopups();
    }

    /**
     * Replaces the input buffers with fresh empty ones and sets inputIndex to -1. When the result
     * is not sent directly, it also closes the engine codec used by the chunk path.
     */
    @Override
    public void onResume() {
        // 입력 버퍼를 새로 만든다
        dataBuffer = new byte[keyCount];
        chunks = new String[keyCount];
        charBuffer = new char[keyCount];
        inputIndex = -1;
        if (!config.isResultSent()) {
            engine.closeCodec();
        }
    }

    public static long getTouchDelay(NFilterKeypadView inst) {
        return inst.touchDelay;
    }

    public static void notifyListenersStatic(NFilterKeypadView inst, long focusValue) {
        inst.notifyListeners(focusValue);
    }

    public static GestureDetector getGestureDetector(NFilterKeypadView inst) {
        return inst.gestureDetector;
    }

    public static boolean isLegacyLayout(NFilterKeypadView inst) {
        return inst.legacyLayout;
    }

    public static ViewGroup getContainer(NFilterKeypadView inst) {
        return inst.container2;
    }

    /**
     * Turns up to 95 engine bytes into unsigned ints. If the engine returns fewer bytes, the
     * remaining entries stay 0 and findCharIndex can match them.
     */
    private int[] loadRandomIndexes() {
        int[] indexes = new int[charRange];
        byte[] raw = engine.flushAndRead(charRange);
        for (int i = 0; i < raw.length; i++) {
            indexes[i] = (int) (raw[i] & 0xff);
        }
        return indexes;
    }

    public static NFilterToolTipView getTooltipView(NFilterKeypadView inst) {
        return inst.tooltipView;
    }

    public static void removeTooltipStatic(NFilterKeypadView inst) {
        inst.removeTooltip();
    }

    public static void switchModeStatic(NFilterKeypadView inst, long keypadIndex) {
        inst.switchMode(keypadIndex);
    }

    public static void transitionStatic(NFilterKeypadView inst, long keypadIndex, boolean isbool) {
        inst.transition(keypadIndex, isbool);
    }

    public static void onKeyPressedStatic(NFilterKeypadView inst, View view) {
        inst.onKeyPressed(view);
    }

    public static void showPopupStatic(NFilterKeypadView inst, View view, int keypadIndex, boolean showLabel) {
        inst.showPopup(view, keypadIndex, showLabel);
    }

    public static void showTooltipSimpleStatic(NFilterKeypadView inst, final int[] mainResources, final int[] geometry) {
        inst.showTooltipSimple(mainResources, geometry);
    }

    public static void showTooltipStatic(NFilterKeypadView inst, final int[] mainResources, final int[] fakeResources, final int[] geometry) {
        inst.showTooltip(mainResources, fakeResources, geometry);
    }

    public static boolean isPending(NFilterKeypadView inst) {
        return inst.pending;
    }

    public static boolean setPending(NFilterKeypadView inst, boolean newValue) {
        inst.pending = newValue;
        return inst.pending;
    }

    /**
     * Passes a null second anchor, so slots 5 to 9 of the result are 0.
     */
    public static int[] computeSidePosition(NFilterKeypadView inst, View view) {
        return inst.computePosition(view);
    }

    public static int[] resolveResourceStatic(NFilterKeypadView inst, View view, int continueClicks) {
        return inst.resolveResource(view, continueClicks);
    }

    public static int[] computePopupPositionStatic(NFilterKeypadView inst, View glidingView, View controlsContainerView) {
        return inst.computePopupPosition(glidingView, controlsContainerView);
    }

    /**
     * Sets up and draws the keypad in a fixed order. Nothing is set up when initKeypad fails.
     * Random indexes and container2 come first, then sizes and orientation, then toolbar and
     * function buttons, then the first draw, then setupContainer again. Orientation and sizes must
     * be set before bindButtons and transition, because resizeButton and applyMargins read them.
     */
    @Override
    public boolean shouldIntercept(KeypadLayoutInfo sizer) {
        boolean result = initKeypad();
        if (!result) {
            return result;
        }
        randomKeyIndexes = loadRandomIndexes();
        if (config.isVibrate() && legacyLayout) {
            setupTooltipView();
        } else {
            setupContainer();
        }
        // A nonzero config.getColumns() replaces the measured key height.
        buttonHeight = config.getColumns() == 0 ? sizer.getKeyHeight() : config.getColumns();
        buttonWidth = sizer.getKeyWidth();
        buttonGap = sizer.getHalfKeyWidth();
        orientation = sizer.orientation;
        layoutToolbar(sizer);
        bindButtons();

        // With wrapAround on, the first draw is requested as a reset, so populateButtons clears
        // any input left from before.
        if (wrapAround) {
            transition(ACTION_SWITCH, true);
        } else {
            switchMode(ACTION_SWITCH);
        }
        setupContainer();
        return true;
    }

    /**
     * Closes popups and then runs the same loading and container setup that shouldIntercept
     * repeats, so both happen twice on a layout change.
     */
    @Override
    public void onLayoutChanged(KeypadLayoutInfo sizer) {
        dismissPopups();
        randomKeyIndexes = loadRandomIndexes();
        if (config.isVibrate() && legacyLayout) {
            setupTooltipView();
        } else {
            setupContainer();
        }
        shouldIntercept(sizer);
    }

    /**
     * Detaches listeners from every key and function button; the next shouldIntercept binds them
     * again.
     */
    @Override
    public void onPause() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(null);
            buttons[i].setOnTouchListener(null);
        }
        switchButton.setOnClickListener(null);
        switchButton.setOnTouchListener(null);
        switchButton.setOnLongClickListener(null);
        shiftButton.setOnClickListener(null);
        helpButton.setOnClickListener(null);
        enterButton.setOnClickListener(null);
        clearButton.setOnClickListener(null);
        modeButton.setOnClickListener(null);
        clearButton.setOnLongClickListener(null);
        super.onPause();
    }

    /**
     * With haptic feedback off, the name is resolved only inside container2. Otherwise the lookup
     * goes to the superclass.
     */
    @Override
    public View findViewByName(String elementId) {
        View foundView;
        if (!config.isHapticFeedback()) {
            foundView = container2.findViewById(resources.getIdentifier(elementId, NFilterTO.decodeString(""), packageName));
        } else {
            foundView = super.findViewByName(elementId);
        }
        return foundView;
    }

    /**
     * A single-anchor form of computePopupPosition; slots 5 to 9 stay 0.
     */
    private int[] computePosition(View view) {
        return computePopupPosition(view, null);
    }

    /**
     * Reads 36 unsigned values. When the engine returns null, the engine field is replaced with a
     * new SecureKeyBuffer up to five times, so later calls use the last one created. If all
     * attempts return null, the result is 36 zeros.
     */
    private int[] loadKeyIndexes() {
        int[] indexes = new int[maxButtons];
        byte[] raw = engine.readSlice(maxButtons);

        if (raw == null) {
            // 키 버퍼를 다시 만들어 최대 5번 읽는다
            for (int i = 0; i < 5; i++) {
                engine = new SecureKeyBuffer(activity);
                byte[] retried = engine.readSlice(maxButtons);
                if (retried != null) {
                    for (int j = 0; j < retried.length; j++) {
                        indexes[j] = (int) (retried[j] & 0xff);
                    }
                    return indexes;
                }
            }
            return indexes;
        }

        for (int i = 0; i < raw.length; i++) {
            indexes[i] = (int) (raw[i] & 0xff);
        }

        return indexes;
    }

    /**
     * Fills the same fields as the two-argument constructor and also passes username to the
     * superclass. Each table cell and seed value is built by the other of the two decoders.
     */
    public NFilterKeypadView(Context context, String username, KeypadSettings config) {
        super(context, username, config);
        table1 = new String[][]{
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode("")}};
        table2 = new String[][]{
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode("")}};
        shiftTable = new String[][]{
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode("")}};
        symbolTable = new String[][]{
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")},
                {NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""),
                        AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString("")},
                {AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                        NFilterTO.decodeString(""), AppRestarter.xorDecode("")}};
        charSet = new String[]{
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode(""),
                NFilterTO.decodeString(""), AppRestarter.xorDecode(""), NFilterTO.decodeString(""), AppRestarter.xorDecode("")};
        encodedSeed = NFilterUtils.base64Encode(NFilterTO.decodeString("").getBytes());
        encodedKey = NFilterUtils.base64Encode(AppRestarter.xorDecode("").getBytes());
        buttons = new ImageButton[maxButtons];
        keyCount = config.getMaxLength();
        visible = config.isVisible();
        touchDelay = config.getSeed();
        shifted = config.isRandomized();
        dataBuffer = new byte[keyCount];
        chunks = new String[keyCount];
        charBuffer = new char[keyCount];
        finished = config.isFinished();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            legacyLayout = true;
        }
        if (finished) {
            encodedSeed = NFilterUtils.base64Encode(NFilterTO.decodeString("").getBytes());
        } else {
            encodedSeed = NFilterUtils.base64Encode(AppRestarter.xorDecode("").getBytes());
        }
        registered = config.isRegistered();
        digitsOnly = config.isDigitsOnly();
        wrapAround = config.isWrapAround();
        submitLabel = config.getSubmitLabel();
    }


    /** Hands the given focus value (prev / next / done) to the keypad's listeners. */
    public static class FocusClickListener implements android.view.View.OnClickListener {
        public final NFilterKeypadView owner;
        public final long focus;
        public FocusClickListener(NFilterKeypadView owner, long focus) {
            this.owner = owner;
            this.focus = focus;
        }
        /**
         * Each click calls notifyListeners with the focus given at construction. The resulting
         * NFilterTO carries input data only when that focus is 0.
         */
        @Override
        public void onClick(android.view.View v) {
            notifyListenersStatic(owner, focus);
        }
    }

    /** Enter key: leaves the numeric layout, or shifts to the next layout (as KeypadView's state key). */
    public static class EnterClickListener implements View.OnClickListener {
        public final NFilterKeypadView owner;
        public EnterClickListener(NFilterKeypadView owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(View v) {
            dismissPopupsStatic(owner);
            // The literals equal MODE_SYMBOL, MODE_ALPHA and ACTION_RESET. From the symbol layout,
            // or from the numeric layout when the error code is not 2, a reset is requested. From
            // the alpha layout, or from the numeric layout with error code 2, only the popups are
            // closed.
            if (getCurrentMode(owner) == -7938207085153043026L
                    || (owner.config.getErrorCode() != 2 && getCurrentMode(owner) != -4249568308525616876L)) {
                switchModeStatic(owner, -8357371130264045198L);
            }
        }
    }
}
