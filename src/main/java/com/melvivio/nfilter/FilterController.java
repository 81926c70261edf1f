/*
 * Runs a twelve-slot numeric keypad: it sizes a header bar and three control buttons, places the
 * digits 1-9 and 0 into random slots, and tracks typed input in two parallel buffers whose filled
 * length is pinLength. onResume must run before input is stored, because it allocates those
 * buffers; shouldIntercept then lays everything out and ends by clearing input and notifying
 * listeners. Each change to the input (reset, backspace, focus button) is reported by building a
 * fresh NFilterTO per registered listener. Helper listener classes reach the private state only
 * through the static accessors, which read, bump or reset the same fields.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

public class FilterController extends BaseKeypadView {

    private final int buttonGap = 10;
    private final int buttonCount = 12; // number buttons count
    /**
     * Parallel buffers: index i of both holds the i-th entered character, and only indexes below
     * pinLength are meaningful; cleared slots are set to null and -1.
     */
    private String[] pinChunks = null;
    private byte[] pinBytes = null;
    private int pinLength = 0;
    /**
     * Capacity of both input buffers, applied only when onResume allocates them.
     */
    private int maxLength = 64;

    private LinearLayout.LayoutParams layoutParams = null;
    private ViewGroup root;
    private int buttonWidth;
    private int buttonSize; // side of the square digit buttons

    /**
     * Off unless changed elsewhere; when true, the decrypted Base64 text is also copied into the
     * transfer object's plain normal data.
     */
    private boolean showPlainData = false;
    /**
     * Base64 of a decoded text, built in each constructor and inserted between the primary text
     * and the encoded bytes when the result is not marked as sent.
     */
    private String encodedPrefix;
    // UI Buttons
    private ImageButton secondButton = null;
    private ImageButton firstButton = null;
    private ImageButton thirdButton = null;
    /**
     * Set by onCancel when a minimum length is configured, or through setDeleting; nothing in this
     * class clears it otherwise.
     */
    private boolean deleting = false;
    private String[] dummyChunks;

    /**
     * Builds a filler string of length chunks, each picked at random from dummyChunks, so its
     * chunk count matches the number of entered characters.
     */
    private String makeDummyData(int length) {
        String timestamp = "";
        for (int i = 0; i < length; ++i) {
            // Math.random() is below 1, so with ten chunks the index runs 0 to 8.
            int index = (int) (Math.random() * (dummyChunks.length - 1));
            if (timestamp.equals("")) {
                timestamp = this.dummyChunks[index];
            } else {
                // Inserting the accumulated text at 0 and appending the new chunk is plain
                // concatenation: timestamp + chunk.
                timestamp = new StringBuilder().insert(0, timestamp).append(this.dummyChunks[index]).toString();
            }
        }
        return timestamp;
    }

    /**
     * With input present and focus 0, the object carries decrypted, encoded and dummy data; with
     * input present and a nonzero focus, it carries only field name, type and focus; with no
     * input, the data fields are explicitly cleared.
     */
    private void notifyListeners(long focus) {
        int listenerCount = this.listeners.size();
        for (int i = 0; i < listenerCount; ++i) {
            NFilterOnClickListener listener = this.listeners.elementAt(i);
            NFilterTO keypadTO
                    = new NFilterTO(); // Make NFilterTO
            keypadTO.setFieldName(this.config.getKeyData());
            keypadTO.setKeyPadType(-2515736638855147762L);
            keypadTO.setFocus(focus);
            if (pinLength > 0)
            {
                if (focus == 0L)
                {
                    // Copies only the pinLength valid bytes, since pinBytes is maxLength long and
                    // its tail holds stale or -1 values.
                    byte[] bytes = new byte[pinLength];
                    for (int j = 0; j < pinLength; ++j) {
                        bytes[j] = pinBytes[j];
                    }
                    // The copied bytes go through NFilterUtils decrypt and the result is
                    // Base64-encoded to form the plain data.
                    String plainData = NFilterUtils.getInstance().encryptBase64(NFilterUtils.getInstance().decrypt(bytes));
                    keypadTO.setPlainData(plainData);
                    keypadTO.setPlainLength(pinLength);
                    if (this.showPlainData) {
                        keypadTO.setPlainNormalData(plainData);
                    }
                    keypadTO.setDeleting(this.deleting);

                    String outputBytes = this.engine.encodeBytes(this.config.getOutputBytes());
                    // When the result is marked as sent, the encrypted data is primary text plus
                    // encoded bytes; otherwise encodedPrefix sits between them.
                    if (this.config.isResultSent()) {
                        keypadTO.setEncData(new StringBuilder().insert(0, engine.getPrimaryText()).append(outputBytes).toString());
                    } else {
                        keypadTO.setEncData(new StringBuilder().insert(0, engine.getPrimaryText()).
                                append(this.encodedPrefix).append(outputBytes).toString());
                        NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(this.engine.getPrimaryText()).toString());
                        NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(new String(NFilterUtils.getInstance().base64Decode(this.encodedPrefix))).toString());
                        NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(outputBytes).toString());
                    }
                    // One dummy chunk per entered character, so the dummy string grows and shrinks
                    // with the input.
                    keypadTO.setDummyData(this.makeDummyData(this.pinLength));
                }
            } else {
                // Empty input: null plain data, empty strings and length 0 tell listeners the
                // field is blank.
                keypadTO.setPlainData(null);
                keypadTO.setEncData("");
                keypadTO.setDummyData(""); // Dummy random data
                keypadTO.setPlainLength(0);
            }
            listener.onNFilterClick(keypadTO);
        }
    }

    // Recycles the button's bitmap and detaches its drawable.
    private void releaseButtonImage(ImageButton btn) {
        Drawable drawable = btn.getDrawable();
        // Only bitmap-backed drawables have a bitmap to recycle; the callback is cleared for any
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        drawable.setCallback(null);
    }

    // Applies width and height to a button inside a RelativeLayout.
    private void setButtonSize(ImageButton btn, int width, int height) {
        // When the config reports an error, the button keeps whatever size its layout already
        // gives it.
        if (this.config.hasError()) {
            return;
        }
        // The cast requires the button's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        params.width = width;
        params.height = height;
        btn.setLayoutParams(params);
    }

    private void resetInput(int[] layout) {
        // A null layout leaves buttons, buffers and listeners untouched.
        if(layout == null) {
            return;
        }
        // Ten random values handed to each digit button's click listener as the image order,
        // alongside the key order.
        int[] dummyBuffer = this.readRandomBytes();
        this.layoutNumberButtons(layout, dummyBuffer);
        // Clears only the filled slots; with pinLength above 0 this needs the buffers from
        // onResume.
        for (int index = 0; index < this.pinLength; ++index) {
            pinChunks[index] = null;
            pinBytes[index] = -1;
        }
        this.pinLength = 0;
        // Focus 0 with pinLength now 0 sends listeners the cleared, empty transfer object.
        this.notifyListeners(0L);
    }

    /**
     * For each of the 12 slots, looks up a drawable named from the prefix plus that slot's key
     * value; a slot with no such drawable is hidden, disabled and given a fallback image,
     * otherwise it is shown, enabled, labelled with its key value, tagged with its slot index and
     * wired to a click listener sharing both order arrays.
     */
    private void layoutNumberButtons(int[] keyOrder, int[] imageOrder) {
        NFilterLOG.i(KeypadSettings.decodeText(""), TextDecoder.decode(""));
        String prefix = KeypadSettings.decodeText("");
        // Button generation
        for (int index = 0; index < 12; ++index) {
            int keyImageId = this.resources.getIdentifier(new StringBuilder().insert(0, prefix).append(keyOrder[index]).toString(), TextDecoder.decode(""), this.packageName);
            NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(prefix).append(keyOrder[index]).toString());
            if (keyImageId <= 0) {
                // Button views are found by a name ending in index + 1, so slots 0-11 map to names
                // ending 1-12.
                int buttonId = this.resources.getIdentifier(new StringBuilder().insert(0, KeypadSettings.decodeText("")).append((index + 1)).toString(), TextDecoder.decode(""), this.packageName);
                this.buttons[index] = this.root.findViewById(buttonId);
                this.buttons[index].setVisibility(ViewGroup.INVISIBLE);
                this.buttons[index].setEnabled(false);
                this.buttons[index].setImageDrawable(this.resources.getDrawable(this.resources.getIdentifier(new StringBuilder().insert(0, prefix).append(KeypadSettings.decodeText("")).toString(), TextDecoder.decode(""), this.packageName)));
                NFilterLOG.i(KeypadSettings.decodeText(""), TextDecoder.decode(""));
            } else {
                int buttonId = this.resources.getIdentifier(new StringBuilder().insert(0, KeypadSettings.decodeText("")).append((index + 1)).toString(), TextDecoder.decode(""), this.packageName);
                this.buttons[index] = root.findViewById(buttonId);
                this.buttons[index].setVisibility(ViewGroup.VISIBLE);
                this.buttons[index].setEnabled(true);
                this.buttons[index].setContentDescription(String.valueOf(keyOrder[index]));
                NFilterLOG.i(KeypadSettings.decodeText(""), TextDecoder.decode(""));
                this.buttons[index].setTag(Integer.valueOf(index));
                NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(index).toString());
                if (this.buttons[index] == null) {
                    NFilterLOG.i(KeypadSettings.decodeText(""), TextDecoder.decode(""));
                }
                this.buttons[index].setOnClickListener(new NkClickListener(this, keyOrder, imageOrder));
            }
            // Every digit button is forced square at buttonSize; the cast requires a LinearLayout
            // parent.
            this.layoutParams = (LinearLayout.LayoutParams) this.buttons[index].getLayoutParams();
            this.layoutParams.width = (layoutParams.height = buttonSize);
            this.buttons[index].setLayoutParams(this.layoutParams);
            // Failures while setting a slot's image or background are caught per slot, so the
            // remaining slots are still laid out.
            try {
                if (keyImageId > 0) {
                    this.buttons[index].setImageDrawable(this.resources.getDrawable(keyImageId));
                }

                if (this.config.getPrompt() != null) {
                    NFilterLOG.i(KeypadSettings.decodeText(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(this.config.getPrompt()).toString());
                    // The prompt names an optional background resource; an unknown name resolves
                    // to 0 and is skipped.
                    int outputPathID = this.resources.getIdentifier(this.config.getPrompt(), KeypadSettings.decodeText(""), this.packageName);
                    if (outputPathID != 0) {
                        this.buttons[index].setBackgroundResource(outputPathID);
                    }
                }
            }
            catch (Exception e) {
                TextDecoder.decode("");
                new StringBuilder().insert(0, KeypadSettings.decodeText("")).append(e).toString();
                NFilterLOG.i(TextDecoder.decode(""), new StringBuilder().insert(0, KeypadSettings.decodeText("")).append(index).toString());
            }
        }
    }

    // Sizes the header bar and wires its three buttons.
    private void layoutKeypad(KeypadLayoutInfo displayInfo) {
        int width = displayInfo.getKeyWidth();
        // A nonzero selected position overrides the display key height, the same rule
        // shouldIntercept uses for buttonSize.
        int size;
        if (this.config.getSelectedPos() == 0) {
            size = displayInfo.getKeyHeight();
        } else {
            size = this.config.getSelectedPos();
        }
        int buttonHalfWidth = width / 2;
        // Header buttons are four fifths of size: size 100 gives 100 - 20 = 80.
        int keypadHW = size - (size / 5);

        RelativeLayout header = root.findViewById(this.resources.getIdentifier(TextDecoder.decode(""), KeypadSettings.decodeText(""), this.packageName));
        // With showHeight false the header is hidden and none of its buttons are sized or wired.
        if (!this.showHeight) {
            header.setVisibility(ViewGroup.GONE);
            return;
        }
        if (!this.config.hasError()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
            // Header height is keypadHW + 10 (90 in the example above) unless maxRetries is
            // nonzero, in which case that value is used directly as pixels.
            params.height = this.config.getMaxRetries() == 0 ? keypadHW + 10 : this.config.getMaxRetries();
            header.setLayoutParams(params);
        }
        int firstHeaderId = this.resources.getIdentifier(TextDecoder.decode(""), KeypadSettings.decodeText(""), this.packageName);
        ImageButton firstHeaderButton = root.findViewById(firstHeaderId);
        // Each header button reports its own fixed focus constant to all listeners through
        // FocusClickListener.
        firstHeaderButton.setOnClickListener(new FocusClickListener(this, 7265331176354107495L));
        // a configured size is given as "width<separator>height"
        if (this.config.getKeyType() == null) {
            this.setButtonSize(firstHeaderButton, buttonHalfWidth, keypadHW);
        } else {
            String[] sizes = this.config.getKeyType().split(TextDecoder.decode(""));
            // Both parts must parse as integers and the split must yield at least two parts, or
            // parseInt or the index throws.
            this.setButtonSize(firstHeaderButton, Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
        }

        ImageButton secondHeaderButton = root.findViewById(this.resources.getIdentifier(KeypadSettings.decodeText(""), TextDecoder.decode(""), this.packageName));
        secondHeaderButton.setOnClickListener(new FocusClickListener(this, 660169175562888022L));
        if (this.config.getMaskedText() == null) {
            this.setButtonSize(secondHeaderButton, buttonHalfWidth, keypadHW);
        } else {
            String[] sizes = this.config.getMaskedText().split(KeypadSettings.decodeText(""));
            this.setButtonSize(secondHeaderButton, Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
        }

        ImageButton thirdHeaderButton = root.findViewById(this.resources.getIdentifier(TextDecoder.decode(""), KeypadSettings.decodeText(""), this.packageName));
        // Uses the same focus constant as thirdButton in setupControlButtons, so both report the
        // same focus.
        thirdHeaderButton.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
        if (this.config.getSessionId() == null) {
            this.setButtonSize(thirdHeaderButton, buttonHalfWidth, keypadHW);
            return;
        }
        String[] sizes = this.config.getSessionId().split(TextDecoder.decode(""));
        this.setButtonSize(thirdHeaderButton, Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));

    }

    public FilterController(Context context, String name, KeypadSettings settings) {
        super(context, name, settings);
        // Ten filler chunks for makeDummyData, followed by the encoded prefix and a twelve-slot
        // button array that layoutNumberButtons fills.
        this.dummyChunks = new String[]{TextDecoder.decode(""), KeypadSettings.decodeText(""), TextDecoder.decode(""),
                KeypadSettings.decodeText(""), TextDecoder.decode(""), KeypadSettings.decodeText(""), TextDecoder.decode(""),
                KeypadSettings.decodeText(""), TextDecoder.decode(""), KeypadSettings.decodeText("")};
        this.encodedPrefix = NFilterUtils.base64Encode(TextDecoder.decode("").getBytes());
        this.buttons = new NFilterButton[12];
    }

    public FilterController(Context context, KeypadSettings settings) {
        super(context, settings);
        this.dummyChunks = new String[]{KeypadSettings.decodeText(""), TextDecoder.decode(""), KeypadSettings.decodeText(""),
                TextDecoder.decode(""), KeypadSettings.decodeText(""), TextDecoder.decode(""), KeypadSettings.decodeText(""),
                TextDecoder.decode(""), KeypadSettings.decodeText(""), TextDecoder.decode("")};
        this.encodedPrefix = NFilterUtils.base64Encode(KeypadSettings.decodeText("").getBytes());
        this.buttons = new NFilterButton[12];
    }

    /**
     * Reads random bytes from the engine, widens each to 0-255 with the mask, and sorts them
     * ascending; generateDigitOrder passes (2, 12), which becomes readRange(1, 11).
     */
    private int[] randomSortedIndexes(int count, int length) {
        byte[] buf = this.engine.readRange(count - 1, length - 1);
        int[] indexes = new int[buf.length]; // Convert array of bytes into array of int digits.
        for (int i = 0; i < buf.length; ++i) {
            indexes[i] = (buf[i] & 255);
        }
        Arrays.sort(indexes);
        return indexes;
    }

    // Places the digits 1-9, 0 in order and puts 10 at the randomly chosen positions.
    private int[] generateDigitOrder() {
        // Twelve slots minus ten digits leaves two marker slots, so this needs two distinct
        // indexes in 0-11; otherwise more than ten slots fall to the digit branch and
        // defaultDigitOrder is read past its end.
        int[] layout = new int[12];
        int[] sortedIndexes = this.randomSortedIndexes(2, 12);
        int[] defaultDigitOrder = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        int digitIndex = 0;
        for (int i = 0, markerIndex = 0; i < 12; ++i) {
            // Because the indexes are sorted, markers are met in slot order; wrapping markerIndex
            // to 0 after the last keeps the comparison in bounds. Example: indexes {3, 7} give
            // [1,2,3,10,4,5,6,10,7,8,9,0].
            if (i == sortedIndexes[markerIndex]) {
                layout[i] = 10;
                if (++markerIndex == sortedIndexes.length) {
                    markerIndex = 0;
                }
            } else {
                layout[i] = defaultDigitOrder[digitIndex++];
            }
        }
        return layout;
    }

    @Override
    public boolean shouldIntercept(KeypadLayoutInfo displayInfo) {
        // If initKeypad fails, nothing is laid out and false is returned.
        if (!initKeypad()) {
            return false;
        }
        this.root = (ViewGroup) this.config.getAnchorView();
        if (this.root == null) {
            NFilterLOG.i(TextDecoder.decode(""), KeypadSettings.decodeText(""));
        } else {
            // Without auto-close the root neither takes clicks nor draws a background.
            if (!this.autoClose) {
                this.root.setClickable(autoClose);
                if (!this.autoClose) {
                    this.root.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Tapping the root hides the controller only when auto-close and tap-to-dismiss are
            // both on.
            if (this.autoClose && this.config.isTapToDismiss()) {
                this.root.setOnClickListener(new ControllerHideClickListener(this));
            }
        }
        this.buttonSize = this.config.getSelectedPos() == 0 ? displayInfo.getKeyHeight() : this.config.getSelectedPos();
        this.buttonWidth = displayInfo.getKeyWidth();
        // Order matters: header, control buttons, then a new digit order; resetInput comes last so
        // listeners see an empty field after every layout.
        this.layoutKeypad(displayInfo);
        this.setupControlButtons();
        int[] layout = this.generateDigitOrder();
        this.resetInput(layout);
        return true;
    }

    private void setupControlButtons() {
        int btnWidth = this.buttonWidth;
        int btnSize = this.buttonSize;
        // All three control buttons share the key width and a height of nine tenths of buttonSize:
        // 100 gives 100 - 10 = 90.
        int firstButtonId = this.resources.getIdentifier(KeypadSettings.decodeText(""), TextDecoder.decode(""), this.packageName);
        this.firstButton = root.findViewById(firstButtonId);
        this.firstButton.setContentDescription(KeypadSettings.decodeText(""));
        this.layoutParams = (LinearLayout.LayoutParams) firstButton.getLayoutParams();
        this.layoutParams.width = btnWidth;
        this.layoutParams.height = btnSize - (btnSize / 10);
        this.firstButton.setLayoutParams(this.layoutParams);
        this.firstButton.setOnClickListener(new KeypadCancelClickListener(this));
        // The first button also reacts to long presses and touch releases, each through its own
        // listener.
        this.firstButton.setOnLongClickListener(new NFilterLongPressListener(this));
        this.firstButton.setOnTouchListener(new TouchReleaseListener(this));

        this.secondButton = root.findViewById(this.resources.getIdentifier(TextDecoder.decode(""), KeypadSettings.decodeText(""), this.packageName));
        this.secondButton.setContentDescription(TextDecoder.decode(""));
        this.layoutParams = (LinearLayout.LayoutParams) this.secondButton.getLayoutParams();

        this.layoutParams.width = btnWidth;
        this.layoutParams.height = btnSize - (btnSize / 10);
        this.secondButton.setLayoutParams(this.layoutParams);
        this.secondButton.setOnClickListener(new FilterButtonListener(this));

        this.thirdButton = root.findViewById(this.resources.getIdentifier(KeypadSettings.decodeText(""), TextDecoder.decode(""), this.packageName));
        this.thirdButton.setContentDescription(KeypadSettings.decodeText(""));
        this.layoutParams = (LinearLayout.LayoutParams) this.thirdButton.getLayoutParams();
        this.layoutParams.width = btnWidth;
        this.layoutParams.height = btnSize - (btnSize / 10);
        this.thirdButton.setLayoutParams(this.layoutParams);
        this.thirdButton.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
        // The third button is hidden when the config text equals one decoded value.
        if (this.config.getText().equals(TextDecoder.decode(""))) {
            this.thirdButton.setVisibility(ViewGroup.GONE);
        }
    }

    public static int getMaxLength(FilterController instance) {
        return instance.maxLength;
    }

    @Override
    public void onLayoutChanged(KeypadLayoutInfo info) {
        // Reruns the full layout, which regenerates the digit order and clears any entered input.
        this.shouldIntercept(info);
    }

    @Override
    public void onResume() {
        // Replaces both buffers with fresh ones sized by maxLength and empties the input; earlier
        // arrays are dropped, not cleared.
        this.pinChunks = new String[this.maxLength];
        this.pinBytes = new byte[this.maxLength];
        this.pinLength = 0;
    }

    @Override
    public void dispose() {

        // Detaches images and backgrounds from the second and first buttons and all twelve digit
        // buttons; the third button is left as is.
        this.secondButton.setImageDrawable(null);
        this.secondButton.setBackgroundDrawable(null);

        this.firstButton.setImageDrawable(null);
        this.firstButton.setBackgroundDrawable(null);

        int count = this.buttons.length;
        for (int i = 0; i < count; ++i) {
            this.buttons[i].setImageDrawable(null);
            this.buttons[i].setBackgroundDrawable(null);
        }

    }

    @Override
    public void onCancel() {
        // Backspace: an empty input returns without notifying listeners.
        int last = this.pinLength - 1;
        if (last == -1) {
            return;
        }
        this.pinChunks[last] = null;
        this.pinBytes[last] = -1;
        if (this.pinLength > 0) {
            this.pinLength--;
        }
        // The deleting flag is raised only when a minimum length is configured, and travels in
        // later transfer objects.
        if (config.getMinLength() != 0) {
            this.deleting = true;
        }
        // Rejoins the remaining chunks in order, e.g. chunks X, Y, Z with pinLength dropping to 2
        // give XY, and stores that as the output bytes.
        String joined = "";
        for (int i = 0; i < this.pinLength; ++i) {
            if (!this.pinChunks[i].equals(null)) {
                joined = new StringBuilder().insert(0, joined).append(this.pinChunks[i]).toString();
            } else {
                NFilterLOG.i(KeypadSettings.decodeText(""), TextDecoder.decode(""));
            }
        }
        // The codec is reinitialised before the output bytes are replaced, so the next encode
        // works on the shortened input.
        engine.initCodec();

        this.config.setOutputBytes(joined.getBytes());

        this.notifyListeners(0L);
    }

    // Reads ten random values; if none come back, recreates the source up to five times.
    private int[] readRandomBytes() {
        byte[] data = this.engine.flushAndRead(this.buttonCount - 2);
        // Always ten slots; if fewer bytes arrive, the unfilled slots stay 0.
        int[] indexes = new int[this.buttonCount - 2];
        if (data != null) {
            for (int i = 0; i < data.length; ++i) {
                indexes[i] = (data[i] & 255);
            }
            return indexes;
        } else {
            int attempts = 5;
            while (attempts-- > 0) {
                // Replaces the engine field itself, so every later call uses the new buffer.
                this.engine = new SecureKeyBuffer(this.activity);
                data = this.engine.flushAndRead(this.buttonCount - 2);
                if (data == null) {
                    continue;
                }
                for (int i = 0; i < data.length; ++i) {
                    indexes[i] = (data[i] & 255);
                }
                return indexes;
            }

            // After five failed attempts, returns the array without any values written.
            return indexes;
        }
    }

    public static String[] getPinChunks(FilterController instance) {
        return instance.pinChunks;
    }

    /**
     * Builds a new random order on each call instead of returning the one in use.
     */
    public static int[] getDigitLayout(FilterController instance) {
        return instance.generateDigitOrder();
    }

    public static byte[] getPinBytes(FilterController instance) {
        return instance.pinBytes;
    }

    /**
     * Returns its argument so callers can use the assignment inside an expression.
     */
    public static boolean setDeleting(FilterController instance, boolean test) {
        instance.deleting = test;
        return test;
    }

    public static void resetInputWith(FilterController instance, int[] series) {
        instance.resetInput(series);
    }

    public static int getPinLength(FilterController instance) {
        return instance.pinLength;
    }

    public static ViewGroup getRoot(FilterController instance) {
        return instance.root;
    }

    /**
     * Returns the length before incrementing, i.e. the slot index for the new character: 3 returns
     * 3 and leaves 4; it does not check maxLength, which getMaxLength exposes.
     */
    public static int postIncrementPinLength(FilterController instance) {
        return instance.pinLength++;
    }

    public static void notifyListenersOf(FilterController instance, long focus) {
        instance.notifyListeners(focus);
    }

    /** Hands the given focus value (prev / next / done) to the keypad's listeners. */
    public static class FocusClickListener implements android.view.View.OnClickListener {
        public final FilterController owner;
        public final long focus;
        public FocusClickListener(FilterController owner, long focus) {
            this.owner = owner;
            this.focus = focus;
        }
        @Override
        public void onClick(android.view.View v) {
            // Goes through notifyListeners, so with input present a nonzero focus sends no data
            // fields.
            notifyListenersOf(owner, focus);
        }
    }
}
