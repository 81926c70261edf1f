/*
 * A ten-digit secure keypad view that shuffles its digit images using random bytes and records
 * entered characters in parallel fixed-size arrays. shouldIntercept builds the keypad: it takes
 * the anchor view as root, sizes the function buttons, binds the clear and delete buttons, then
 * draws a random digit order and binds the number buttons. Click listener classes read and change
 * the entry state through the static bridge methods. Each change ends in notifyListeners, which
 * hands every registered listener a fresh NFilterTO describing the current input.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeypadLayout extends BaseKeypadView {
    /**
     * Fixes both the number of digit buttons and the count of random bytes read for each shuffle.
     */
    private final int buttonCount = 10;

    /**
     * Parallel per-position storage for the entries; a cleared slot holds null and -1.
     */
    private String[] enteredStrings = null;
    private byte[] enteredBytes = null;
    /**
     * Number of filled leading slots in the entry arrays; onCancel shrinks it by one and
     * updateKeypad with clear resets it to zero.
     */
    private int inputLength = 0;

    /**
     * The default of 64 is replaced in both constructors by the configured maximum length, which
     * also sizes the entry arrays.
     */
    private int maxLength = 64;
    private ImageButton clearButton;
    private ImageButton deleteButton;

    /**
     * Overwritten in shouldIntercept before bindButtons and bindNumberButtons use it as the height
     * of every button.
     */
    private int buttonHeight = 50;
    private LinearLayout.LayoutParams buttonLayoutParams = null;

    private String[] dummyChars; /* 랜덤 문자열  */
    /**
     * Passed to computeSlotSize when layoutButtons derives the button height.
     */
    private int offset2 = 0; /* 키패드 레이아웃 관련해 필요한 추가적인 크기 */
    /**
     * Copied into each NFilterTO that carries data; onCancel sets it when a minimum length is
     * configured.
     */
    private boolean deleting = false;
    /**
     * Only the first constructor sets it; when true, the NFilterTO also receives the same Base64
     * text as plain normal data.
     */
    private boolean keepPlain = false;

    private String encodedText;

    private ViewGroup rootView;

    /**
     * 키패드의 최대 길이를 가져옴
     *
     * @return 키패드의 최대 길이
     */
    public static int getMaxLength(KeypadLayout keypadLayout) {
        return keypadLayout.maxLength;
    }

    /**
     * 키패드의 입력 길이를 가져옴
     *
     * @return 키패드의 입력 길이
     */
    public static int getInputLength(KeypadLayout keypadLayout) {
        return keypadLayout.inputLength;
    }

    /**
     * inputLength++
     *
     * @return inputLength를 1 증가시키기 전의 값
     */
    public static int postIncrementLength(KeypadLayout keypadLayout) {
        return keypadLayout.inputLength++;
    }

    /**
     * 키패드의 RootView를 가져옴
     *
     * @return 키패드의 rootView
     */
    public static ViewGroup getRootView(KeypadLayout keypadLayout) {
        return keypadLayout.rootView;
    }

    /**
     * Constructor
     *
     * @param context        context
     * @param name           이름
     * @param keypadSettings KeypadSettings 객체
     */
    public KeypadLayout(Context context, String name, KeypadSettings keypadSettings) {
        super(context, name, keypadSettings);
        // Ten decoded strings that alternate between two decoders; makeDummyData picks from them.
        this.dummyChars = new String[]{
                KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""),
                AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""),
                KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""),
                AppRestarter.xorDecode("")
        };
        this.encodedText = NFilterUtils.getInstance().base64Encode(KeypadStrings.xorDecode("").getBytes());
        int capacity = keypadSettings.getMaxLength();

        this.maxLength = capacity;
        this.buttons = new NFilterButton[buttonCount];
        this.enteredStrings = new String[capacity];
        this.enteredBytes = new byte[capacity];
        // Only this constructor reads the visibility setting; the other one leaves keepPlain
        // false.
        this.keepPlain = keypadSettings.isVisible();
    }

    /**
     * Constructor
     *
     * @param context        context
     * @param keypadSettings KeypadSettings 객체
     */
    public KeypadLayout(Context context, KeypadSettings keypadSettings) {
        // Sets up the same arrays as the named constructor, with the decoder order of the dummy
        // table reversed.
        super(context, keypadSettings);
        this.dummyChars = new String[]{
                AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""),
                KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""),
                AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""),
                KeypadStrings.xorDecode("")
        };
        this.encodedText = NFilterUtils.getInstance().base64Encode(AppRestarter.xorDecode("").getBytes());
        int capacity = keypadSettings.getMaxLength();

        this.maxLength = capacity;
        this.buttons = new NFilterButton[buttonCount];
        this.enteredStrings = new String[capacity];
        this.enteredBytes = new byte[capacity];
    }

    /**
     * Builds a fresh NFilterTO for each listener. Data fields are filled only when there is input
     * and focus is 0; with a non-zero focus and some input, only the field name, type and focus
     * are set.
     */
    private void notifyListeners(long focus) {
        int listenerSize = this.listeners.size();

        for (int elementCount = 0; elementCount < listenerSize; ++elementCount) {
            NFilterOnClickListener nFilterOnClickListener = this.listeners.elementAt(elementCount);
            NFilterTO nFilterTO = new NFilterTO();

            nFilterTO.setFieldName(this.config.getKeyData());
            nFilterTO.setKeyPadType(-2516352365369848050L);
            nFilterTO.setFocus(focus);

            if (this.inputLength > 0) {
                if (focus == 0L) {
                    // Copies just the filled prefix, so empty trailing slots are not decrypted.
                    byte[] enteredInputBytes = new byte[this.inputLength];

                    for (int i = 0; i < this.inputLength; ++i) {
                        enteredInputBytes[i] = this.enteredBytes[i];
                    }

                    String encryptBase64 = NFilterUtils.getInstance().encryptBase64(NFilterUtils.getInstance().decrypt(enteredInputBytes));

                    nFilterTO.setPlainData(encryptBase64);
                    nFilterTO.setPlainLength(this.inputLength);
                    if (this.keepPlain) {
                        nFilterTO.setPlainNormalData(encryptBase64);
                    }

                    nFilterTO.setDeleting(this.deleting);
                    String encodedBytes = this.engine.encodeBytes(this.config.getOutputBytes());
                    String encodedExtra = NFilterUtils.getInstance().base64Encode(KeypadStrings.xorDecode("").getBytes());

                    // When the result is marked as sent, the encrypted data is the primary text
                    // followed by the encoded output; otherwise an encoded extra segment is placed
                    // between them and each part is logged.
                    if (this.config.isResultSent()) {
                        nFilterTO.setEncData(this.engine.getPrimaryText() + encodedBytes);
                    } else {
                        nFilterTO.setEncData(this.engine.getPrimaryText() + encodedExtra + encodedBytes);
                        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + this.engine.getPrimaryText());
                        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + new String(NFilterUtils.getInstance().base64Decode(encodedExtra)));
                        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + encodedBytes);
                    }

                    // Emits one dummy string per entered character.
                    nFilterTO.setDummyData(this.makeDummyData(this.inputLength));
                }
            } else {
                // This branch runs whenever nothing is entered, whatever the focus value, so
                // listeners see a null plain value and empty strings.
                nFilterTO.setPlainData(null);
                nFilterTO.setEncData("");
                nFilterTO.setDummyData("");
                nFilterTO.setPlainLength(0);
            }

            nFilterOnClickListener.onNFilterClick(nFilterTO);
        }
    }

    /**
     * Recycles the bitmap of a BitmapDrawable and detaches the drawable callback so it no longer
     * references the button.
     */
    private void recycleButton(ImageButton button) {
        Drawable drawable = button.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            b.recycle();
        }
        drawable.setCallback(null);
    }

    private void setButtonSize(ImageButton btn, int width, int height) {
        // Leaves sizes untouched when the configuration reports an error; otherwise the button
        // must sit in a RelativeLayout or the cast throws ClassCastException.
        if (config.hasError()) return;

        int rowPosition = width;
        int colPosition = height;

        RelativeLayout.LayoutParams osParam = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        osParam.width = rowPosition;
        osParam.height = colPosition;

        btn.setLayoutParams(osParam);
    }

    /**
     * 하단 기능 버튼들을 찾아 크기와 리스너를 설정함
     */
    private void bindButtons() {
        // Relies on buttonHeight having been set in shouldIntercept. The clear button gets click,
        // long-click and touch handlers, while the delete button gets only a click handler.
        clearButton = (ImageButton) rootView.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), packageName));
        clearButton.setContentDescription(AppRestarter.xorDecode(""));

        // 레이아웃 설정
        buttonLayoutParams = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
        buttonLayoutParams.height = buttonHeight;
        clearButton.setLayoutParams(buttonLayoutParams);

        clearButton.setOnClickListener(new KeypadCancelClickListener(this));// 이벤트 처리
        clearButton.setOnLongClickListener(new MlLongClickListener(this));// 이벤트 처리
        clearButton.setOnTouchListener(new HandlerTouchListener(this));// 이벤트 처리

        deleteButton = (ImageButton) rootView.findViewById(resources.getIdentifier(KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""), packageName));
        deleteButton.setContentDescription(KeypadStrings.xorDecode(""));

        // 레이아웃 설정
        buttonLayoutParams = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
        buttonLayoutParams.height = buttonHeight;
        deleteButton.setLayoutParams(buttonLayoutParams);

        deleteButton.setOnClickListener(new MenuToggleClickListener(this));// 이벤트 처리
    }

    /**
     * Reads one random byte per button and maps it to 0..255, so a byte of -1 becomes 255. If the
     * read returns null, it recreates the engine up to five times, and the replaced engine stays
     * in use afterwards. If every attempt fails, it returns ten zeros. It assumes the read returns
     * at most buttonCount bytes.
     */
    private int[] generateRandomDigits() {
        int[] digits = new int[buttonCount];
        byte[] randomBytes = engine.flushAndRead(buttonCount);

        if (randomBytes == null) {
            int cnt = 0;
            while (cnt < 5) {
                engine = new SecureKeyBuffer(activity);
                randomBytes = engine.flushAndRead(buttonCount);

                if (randomBytes != null) {
                    for (int i = 0; i < randomBytes.length; i++) {
                        digits[i] = (randomBytes[i] & 0xFF);
                    }
                    return digits;
                }

                cnt++;
            }
            return digits;

        } else {
            for (int i = 0; i < randomBytes.length; i++) {
                digits[i] = (randomBytes[i] & 0xFF);
            }
        }

        return digits;
    }

    /**
     * Linear search for the first slot equal to num; it returns -1 when no slot matches.
     */
    private int indexOfValue(Integer num, int[] random) {

        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + num);

        int selectedIndex = -1;

        for (int cnt = 0; cnt < random.length; cnt++) {
            if (num == random[cnt]) {
                selectedIndex = cnt;
                break;
            }
        }

        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + selectedIndex);

        return selectedIndex;
    }

    private String makeDummyData(int length) {
        String generatedDummy = "";

        // Math.random() is below 1, so with ten entries the index is the truncation of a value
        // below 9, giving 0 to 8; a draw of 0.5 gives 4.5, which becomes index 4.
        for (int i = 0; i < length; ++i) {
            double genRand = Math.random();
            double genLimit = (double) dummyChars.length - 1.0d;
            double genIndex = genRand * genLimit;
            int generatedIndex = (int) genIndex;

            if (generatedDummy.equals("")) {
                generatedDummy += dummyChars[generatedIndex];
            } else {
                generatedDummy = generatedDummy + dummyChars[generatedIndex];
            }

        }

        return generatedDummy;
    }

    @Override
    public void onResume() {
        // Replaces both arrays and forgets any earlier input; the old arrays are not wiped first.
        this.enteredStrings = new String[this.maxLength];
        this.enteredBytes = new byte[this.maxLength];
        this.inputLength = 0;
    }

    @Override
    public void onCancel() {
        // Removes the last entry. With nothing entered, pos is -1 and listeners are only notified.
        int pos = this.inputLength - 1;

        if (pos == -1) {
            notifyListeners(0l);
        } else {
            this.enteredStrings[pos] = null;
            this.enteredBytes[pos] = -1;

            if (this.inputLength > 0) {
                this.inputLength = pos;
            }

            if (config.getMinLength() != 0) {
                deleting = true;
            }

            // Rebuilds the output from the remaining entries after the codec is reset; entries
            // "1", "2", "3" become "12" after one cancel.
            String luggage = "";
            for (int i = 0; i < this.inputLength; i++) {
                if (!this.enteredStrings[i].equals(null)) {
                    luggage += this.enteredStrings[i];
                } else {
                    NFilterLOG.i( KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""));
                }
            }
            engine.initCodec();
            config.setOutputBytes(luggage.getBytes());

            notifyListeners(0l);
        }
    }

    /* 숫자 버튼 배치를 갱신하고, 필요하면 입력값을 초기화하는 함수 */
    private void updateKeypad(int[] numbers, boolean shouldClear) {
        if (numbers == null) {
            return;
        }

        bindNumberButtons(numbers);

        if (shouldClear) {
            for (int i = 0; i < this.inputLength; ++i) {
                this.enteredStrings[i] = null;
                this.enteredBytes[i] = -1;
            }

            this.inputLength = 0;
        }

        this.notifyListeners(0l);
    }

    /* Button 값 입력에 따른 Resource 변경 함수  */
    private void bindNumberButtons(int[] numbers) {
        NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""));

        String resDrawableBaseName = AppRestarter.xorDecode("");

        for (int i = 0; i < buttonCount; i++) {
            int num = numbers[i];
            String resName = resDrawableBaseName + num;
            int resId = resources.getIdentifier(resName, KeypadStrings.xorDecode(""), packageName);

            if (resId <= 0) {
                NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + resDrawableBaseName + num);
                continue;
            }

            if (buttons[i] == null) {
                int id = i + 1;
                int tempId = resources.getIdentifier(AppRestarter.xorDecode("") + id, KeypadStrings.xorDecode(""), packageName);
                buttons[i] = (NFilterButton) rootView.findViewById(tempId);
            }

            if (buttons[i] == null) {
                NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""));
            }

            // 레이아웃 설정
            buttonLayoutParams = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
            buttonLayoutParams.height = buttonHeight;
            buttons[i].setLayoutParams(buttonLayoutParams);

            // 버튼 눌림 설정
            buttons[i].setTag(Integer.valueOf(i));
            NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + i);
            buttons[i].setContentDescription(String.valueOf(numbers[i]));
            buttons[i].setOnClickListener(new DigitClickListener(this, numbers));

            // A failure while setting the drawable or the optional prompt background is logged for
            // that button, and the loop moves on to the next one.
            try {
                buttons[i].setImageDrawable(resources.getDrawable(resId)); // Set button drawable
                if (config.getPrompt() != null) {
                    NFilterLOG.i( AppRestarter.xorDecode(""), KeypadStrings.xorDecode("") + config.getPrompt());
                    int imageResourceId = resources.getIdentifier(config.getPrompt(), AppRestarter.xorDecode(""), packageName);
                    if (imageResourceId != 0)
                        buttons[i].setBackgroundResource(imageResourceId);
                }
            } catch (Exception e) {
                NFilterLOG.i( KeypadStrings.xorDecode(""), AppRestarter.xorDecode("") + i);
            }
        }

    }

    /**
     * The local buttonHeight shadows the field. It is computed from 5 slots plus offset2 when no
     * position is selected; otherwise the selected position is used as a height.
     */
    private void layoutButtons(KeypadLayoutInfo keypadLayoutInfo) {
        // 레이아웃 설정
        int buttonWidth = keypadLayoutInfo.getKeyWidth();
        int buttonHeight;

        if (config.getSelectedPos() == 0) {
            buttonHeight = computeSlotSize(keypadLayoutInfo, 5, this.offset2);
        } else {
            buttonHeight = config.getSelectedPos();
        }

        // Odd widths round the half up: a width of 75 gives 75 - 37 = 38.
        int subboderWidth = buttonWidth - buttonWidth / 2;
        int subboderHeight = buttonHeight - 10;

        int pedingHeight = 10;

        ViewGroup vg = (ViewGroup) rootView.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), packageName));

        // When the height flag is off, the container is hidden and the three buttons below are
        // never bound or sized.
        if (!showHeight) {
            vg.setVisibility(View.GONE);
            return;
        }

        if (!config.hasError()) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vg.getLayoutParams();

            // A retry count of 0 means the container height is the button height plus 10 padding;
            // any other value is used directly as the height.
            if (config.getMaxRetries() == 0) {
                params.height = subboderHeight + pedingHeight;
            } else {
                params.height = config.getMaxRetries();
            }
            vg.setLayoutParams(params);
        }

        ImageButton bc = (ImageButton) rootView.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), packageName));
        bc.setOnClickListener(new LongValueClickListener(this));

        if (config.getKeyType() == null) {
            setButtonSize(bc, subboderWidth, subboderHeight);
        } else {
            // A configured size string is split, and its first two parts are parsed as width and
            // height; non-numeric parts throw NumberFormatException.
            String[] keyTypeSplit = config.getKeyType().split(AppRestarter.xorDecode(""));
            setButtonSize(bc, Integer.parseInt(keyTypeSplit[0]), Integer.parseInt(keyTypeSplit[1]));
        }

        ImageButton sn = (ImageButton) rootView.findViewById(resources.getIdentifier(KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""), packageName));
        sn.setOnClickListener(new ValueClickListener(this));

        if (config.getMaskedText() == null) {
            setButtonSize(sn, subboderWidth, subboderHeight);
        } else {
            String[] maskedTextSplit = config.getMaskedText().split(KeypadStrings.xorDecode(""));
            setButtonSize(sn, Integer.parseInt(maskedTextSplit[0]), Integer.parseInt(maskedTextSplit[1]));
        }

        ImageButton se = (ImageButton) rootView.findViewById(resources.getIdentifier(AppRestarter.xorDecode(""), KeypadStrings.xorDecode(""), packageName));
        se.setOnClickListener(new NFilterClickListener(this));

        if (config.getSessionId() == null) {
            setButtonSize(se, subboderWidth, subboderHeight);
        } else {
            String[] sessionIdSplit = config.getSessionId().split(AppRestarter.xorDecode(""));
            setButtonSize(se, Integer.parseInt(sessionIdSplit[0]), Integer.parseInt(sessionIdSplit[1]));
        }

    }

    @Override
    public void dispose() {
        deleteButton.setImageDrawable(null);
        deleteButton.setBackgroundDrawable(null);
        clearButton.setImageDrawable(null);
        clearButton.setBackgroundDrawable(null);

        int bCount = buttons.length;
        for (int i = 0; i < bCount; i++) {
            buttons[i].setImageDrawable(null);
            buttons[i].setBackgroundDrawable(null);
        }
    }

    public static void dispatchFocus(KeypadLayout keypadLayout, long focus) {
        keypadLayout.notifyListeners(focus);
    }

    public static void setDigits(KeypadLayout keypadLayout, int[] digits, boolean clear) {
        keypadLayout.updateKeypad(digits, clear);
    }

    public static boolean setDeleting(KeypadLayout keypadLayout, boolean value) {
        keypadLayout.deleting = value;
        return value;
    }

    /**
     * Returns the live array, so writes by callers change this keypad's stored entries.
     */
    public static byte[] getEnteredBytes(KeypadLayout keypadLayout) {
        return keypadLayout.enteredBytes;
    }

    public static int[] getRandomDigits(KeypadLayout keypadLayout) {
        return keypadLayout.generateRandomDigits();
    }

    /**
     * Returns the live array, shared in the same way as getEnteredBytes.
     */
    public static String[] getEnteredStrings(KeypadLayout keypadLayout) {
        return keypadLayout.enteredStrings;
    }

    @Override
    public void onLayoutChanged(KeypadLayoutInfo keypadLayoutInfo) {
        // Rebuilds the keypad on every layout change and ignores whether the build succeeded.
        this.shouldIntercept(keypadLayoutInfo);
    }

    @Override
    public boolean shouldIntercept(KeypadLayoutInfo keypadLayoutInfo) {
        if (initKeypad()) {
            rootView = (ViewGroup) config.getAnchorView();

            if (rootView == null) {
                NFilterLOG.i(getClass().getName() + KeypadStrings.xorDecode(""), AppRestarter.xorDecode(""));
                return false;
            }

            /* 디버깅  */
            if (config.isDebug()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                NFilterLOG.i(getClass().getName() + KeypadStrings.xorDecode(""), AppRestarter.xorDecode("") + params.topMargin);
                NFilterLOG.i(getClass().getName() + KeypadStrings.xorDecode(""), AppRestarter.xorDecode("") + keypadLayoutInfo.getHeight());
                // In debug mode, the root is shifted up by the full keypad height through a
                // negative top margin.
                params.topMargin = -keypadLayoutInfo.getHeight();
                rootView.setLayoutParams(params);
            }

            // Without auto-close, the root neither takes clicks nor paints a background.
            if (!autoClose) {
                rootView.setClickable(autoClose);

                if (!autoClose) {
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }

            }

            // Tap-to-dismiss is honoured only when auto-close is enabled.
            if (autoClose && config.isTapToDismiss()) {
                rootView.setOnClickListener(new HideViewClickListener(this));
            }

            if (config.getSelectedPos() == 0) {
                buttonHeight = keypadLayoutInfo.getKeyHeight();
            } else {
                buttonHeight = config.getSelectedPos();
            }

            layoutButtons(keypadLayoutInfo);
            bindButtons();

            // 숫자 데이터 설정
            int[] numbers = this.generateRandomDigits();
            this.updateKeypad(numbers, true);

            return true;
        }

        return false;
    }
}
