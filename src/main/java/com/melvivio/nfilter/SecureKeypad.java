/*
 * A numeric on-screen keypad that draws ten image buttons in a key order taken from a byte source,
 * records each press as one encrypted byte plus a digit string per position, and reports the entry
 * to registered listeners. The constructors size the per-position arrays from the settings'
 * maximum length. shouldIntercept must run next: it finds the root layout, schedules the hint and
 * tip layers, wires the auxiliary buttons, loads a key order and resets the entry through
 * updateKeys. Presses go through onKeyPressed, which fills slot filledCount and calls
 * notifyListeners, and onCancel removes the last slot again. Static accessors and call-throughs
 * let the helper listener and task objects, which receive this keypad as owner, reach its private
 * state and methods.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class SecureKeypad extends BaseKeypadView {
    /**
     * Always 10; sets how many buttons setupKeyImages walks and how many bytes loadRandomKeys
     * requests.
     */
    private final int buttonCount;
    /**
     * The constructors replace the default of 18 with the settings' maximum length; once
     * filledCount reaches it, onKeyPressed ignores further presses.
     */
    public int maxLength;
    /**
     * One byte per entered position, at most filledCount used; slots cleared by updateKeys or
     * onCancel are set to 0xFF.
     */
    public byte[] encryptedBytes;
    /**
     * Digit string per entered position; the concatenation of the first filledCount entries
     * becomes the config's output bytes.
     */
    public String[] keyValues;
    /**
     * One hash character per position, written by buildDummyData; a zero char marks an empty slot
     * and is skipped when the string is built.
     */
    public char[] keyChars;
    /**
     * Number of entered positions, which is also the index of the next free slot in the three
     * arrays above.
     */
    public int filledCount;
    public int maxDigits;
    public LinearLayout.LayoutParams buttonLayoutParams;
    public ViewGroup.LayoutParams layoutParams;
    public RelativeLayout.LayoutParams relativeParams;
    public String[] labels2;
    /**
     * Set only by the first constructor; when true, notifyListeners also sends the base64 form of
     * the decrypted bytes.
     */
    public boolean plainMode;
    private ImageView[] dots;
    private ViewGroup rootLayout;
    private LinearLayout hintLayout;
    private LinearLayout tipLayout;
    private LinearLayout dotLayout;
    /**
     * Inserted between the primary text and the encoded result when the config says the result is
     * not sent.
     */
    private String dummyBase64;
    /**
     * Set by onCancel when a minimum length is configured and cleared by the next press; listeners
     * receive it in each transfer object.
     */
    private boolean deleting;
    private boolean showPlain;
    /**
     * True by default and not reassigned in this class, so the reshuffle button is hidden and the
     * third button is shown.
     */
    private boolean showExtraButton = true;
    private int screenHeight;
    private int statusBarHeight;
    private View anchorView;
    /**
     * -1 means no selection; only changed through setSelectedIndex.
     */
    private int selectedIndex;

    public SecureKeypad(Context ctx, KeypadSettings s1) {
        super(ctx, s1);
        this.buttonCount = 10;
        this.keyChars = null;
        this.keyValues = null;
        this.encryptedBytes = null;
        this.filledCount = 0;
        this.maxLength = 18;
        this.buttonLayoutParams = null;
        this.layoutParams = null;
        this.relativeParams = null;
        this.labels2 = new String[]{KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText("")};
        this.plainMode = false;
        this.dots = null;
        this.rootLayout = null;
        this.hintLayout = null;
        this.tipLayout = null;
        this.dotLayout = null;
        this.dummyBase64 = NFilterUtils.base64Encode(KeypadLayoutHelper.xorDecode("").getBytes());
        this.deleting = false;
        this.showPlain = false;
        this.screenHeight = 0;
        this.statusBarHeight = 0;
        this.anchorView = null;
        this.selectedIndex = -1;
        // The three arrays get exactly maxLength slots here; onResume reallocates keyValues and
        // encryptedBytes, but keyChars keeps its contents.
        int len = s1.getMaxLength();
        maxLength = len;
        super.buttons = new ImageButton[10];
        keyValues = new String[len];
        encryptedBytes = new byte[len];
        keyChars = new char[len];
        this.plainMode = s1.isVisible();
        this.showPlain = s1.isFinished();
        View keypad = s1.getKeypadView();
        this.anchorView = keypad;
        // The status bar height is recorded only in haptic-feedback mode, the same flag that makes
        // findViewByName and shouldIntercept search the whole activity.
        if (s1.isHapticFeedback()) {
            statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
        } else {
            statusBarHeight = 0;
        }
    }

    /**
     * Hides the error and hint label views when their text is null or empty and otherwise sets
     * that text; any exception, such as a missing view or a view that is not a TextView, is only
     * logged.
     */
    private void updateLabels() {
        try {
            if (super.config.getErrorMessage() == null || super.config.getErrorMessage().equals("")) {
                findViewByName(KeypadLayoutHelper.xorDecode("")).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) findViewByName(FlagFileStore.decodeText(""))).setText(super.config.getErrorMessage());
            }
            if (super.config.getHint() == null || super.config.getHint().equals("")) {
                findViewByName(KeypadLayoutHelper.xorDecode("")).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) findViewByName(FlagFileStore.decodeText(""))).setText(super.config.getHint());
            }
        } catch (Exception err) {
            NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + err);
        }
    }

    public static int getSelectedIndex(SecureKeypad k1) {
        return k1.selectedIndex;
    }


    /**
     * Linear search for the first index whose element equals value, -1 if none: for value 7 in {3,
     * 7, 1} it returns 1. The comparison unboxes value, so a null value throws
     * NullPointerException.
     */
    private int indexOf(Integer value, int[] arr) {
        int idx = -1;
        for (int i = 0; i < arr.length; i++) {
            if (value == arr[i]) {
                idx = i;
                break;
            }
        }
        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + idx);
        return idx;
    }

    /**
     * Hides the hint row and posts ShowViewTask to run after 100 ms, hides every child of the
     * container, then shows the row named by the keyboard mode and treats its children as
     * disabled, imageless indicator dots. Every child of that row must be an ImageView or the cast
     * fails.
     */
    private void initDots() {
        LinearLayout row1 = (LinearLayout) findViewByName(FlagFileStore.decodeText(""));
        hintLayout = row1;
        if (row1 != null) {
            row1.setVisibility(View.INVISIBLE);
            hintLayout.postDelayed(new ShowViewTask(this), 100L);
        }
        ViewGroup container = (ViewGroup) findViewByName(KeypadLayoutHelper.xorDecode(""));
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        container.setVisibility(View.VISIBLE);
        LinearLayout row = (LinearLayout) findViewByName(super.config.getKeyboardMode());
        dotLayout = row;
        row.setVisibility(View.VISIBLE);
        this.dots = new ImageView[row.getChildCount()];
        for (int i = 0; i < this.dots.length; i++) {
            this.dots[i] = (ImageView) dotLayout.getChildAt(i);
            this.dots[i].setEnabled(false);
            this.dots[i].setImageDrawable(null);
        }
    }

    /**
     * The first button toggles a panel and the second reshuffles; the third gets its image and
     * background from the first two row values, but only when each resolves to a resource id above
     * zero. A missing third button returns early, leaving its listeners and visibility unset.
     */
    private void setupButtons() {
        ImageButton btn = (ImageButton) findViewByName(FlagFileStore.decodeText(""));
        if (btn != null) {
            btn.setOnClickListener(new TogglePanelClickListener(this));
        }
        ImageButton btn2 = (ImageButton) findViewByName(KeypadLayoutHelper.xorDecode(""));
        if (btn2 != null) {
            btn2.setOnClickListener(new ReshuffleClickListener(this));
            if (showExtraButton) {
                btn2.setVisibility(View.GONE);
            }
        }
        ImageButton btn3 = (ImageButton) findViewByName(FlagFileStore.decodeText(""));
        if (btn3 == null) {
            return;
        }
        btn3.setContentDescription(KeypadLayoutHelper.xorDecode(""));
        // Sound effects for this button are turned off when the config reports special handling.
        btn3.setSoundEffectsEnabled(!super.config.hasSpecial());
        int imageResId = getResourceId(super.config.getRowValues()[0], ImageResources.DRAWABLE);
        if (imageResId > 0) {
            btn3.setImageResource(imageResId);
        }
        int backgroundResId = getResourceId(super.config.getRowValues()[1], ImageResources.DRAWABLE);
        if (backgroundResId > 0) {
            btn3.setBackgroundResource(backgroundResId);
        }
        btn3.setLayoutParams((LinearLayout.LayoutParams) btn3.getLayoutParams());
        btn3.setOnClickListener(new ClickForwarder(this));
        btn3.setOnLongClickListener(new NFilterLongPressHandler(this));
        btn3.setOnTouchListener(new SecureKeypadTouchListener(this));
        if (showExtraButton) {
            btn3.setVisibility(View.VISIBLE);
        } else {
            btn3.setVisibility(View.GONE);
        }
    }

    public static int getScreenHeight(SecureKeypad k1) {
        return k1.screenHeight;
    }

    /**
     * The source must be a BitmapDrawable or the cast fails, and w and h must be positive for
     * createScaledBitmap; scaling uses no filtering.
     */
    private Drawable scaleDrawable(Drawable src, int w, int h) {
        Bitmap orig = ((BitmapDrawable) src).getBitmap();
        Bitmap scaled = Bitmap.createScaledBitmap(orig, w, h, false);
        return new BitmapDrawable(resources, scaled);
    }


    // Stores one character of the hash per entered key and returns the collected characters.
    private String buildDummyData(String sha, int len) {
        StringBuffer sb = new StringBuffer();
        NFilterUtils.getInstance().permutation(maxLength);
        // The newest key's slot receives the hash's second character, so this needs filledCount of
        // at least 1 and a hash of at least two chars; earlier slots keep the characters from
        // earlier calls.
        keyChars[filledCount - 1] = sha.charAt(1);
        for (char c : keyChars) {
            if (c != 0x00) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a fresh transfer object for each listener, in registration order. With entries and
     * focus 0 it fills in the encrypted, plain and dummy data; with entries and another focus it
     * sends only field name, type and focus; with no entries it sends empty values.
     */
    private void notifyListeners(long focus) {
        if (listeners == null) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            NFilterOnClickListener listener = listeners.elementAt(i);
            NFilterTO dataTO = new NFilterTO();
            dataTO.setFieldName(super.config.getKeyData());
            dataTO.setKeyPadType(-2516352365369848050L);
            dataTO.setFocus(focus);

            // Example: with filledCount 3 and focus 0, buf holds encryptedBytes[0..2], which is
            // decrypted into dec, and dec is re-encoded as base64 for the plain normal data.
            if (filledCount > 0) {
                if (focus == 0x00L) {
                    byte[] buf = new byte[filledCount];
                    for (int a = 0; a < filledCount; a++) {
                        buf[a] = encryptedBytes[a];
                    }
                    // Decryption runs again for each listener because dec is zeroed at the end of
                    // every iteration.
                    byte[] dec = NFilterUtils.getInstance().decrypt(buf);
                    String b64 = NFilterUtils.getInstance().encryptBase64(dec);
                    try {
                        dataTO.setAESEncData(CipherHelper.getInstance().aesEncrypt(encryptText(super.engine.getDataText()), dec));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (showPlain) {
                        dataTO.setPlainData(NFilterUtils.base64Encode(buf));
                    }
                    dataTO.setPlainLength(filledCount);
                    if (plainMode) {
                        dataTO.setPlainNormalData(b64);
                    }
                    dataTO.setDeleting(deleting);

                    // Encodes the output bytes that onKeyPressed or onCancel last stored from the
                    // joined keyValues.
                    String encResult = super.engine.encodeBytes(super.config.getOutputBytes());
                    // The encrypted data is the primary text followed by the encoded result; when
                    // the result is not sent, dummyBase64 sits between them.
                    if (super.config.isResultSent()) {
                        dataTO.setEncData(new StringBuilder().append(super.engine.getPrimaryText()).append(encResult).toString());
                        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + super.engine.getPrimaryText());
                        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + encResult);
                    } else {
                        dataTO.setEncData(new StringBuilder().append(super.engine.getPrimaryText()).append(dummyBase64).append(encResult).toString());
                        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + super.engine.getPrimaryText());
                        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + new String(NFilterUtils.base64Decode(dummyBase64)));
                        NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("") + encResult);
                    }
                    // The hash is taken over the encrypted bytes read as a String. It is
                    // recomputed for each listener, and each call rewrites the same keyChars slot.
                    String dummyStr = buildDummyData(NFilterUtils.getInstance().getSHA256(new String(buf)), filledCount);
                    dataTO.setDummyData(dummyStr);

                    // Wipes the decrypted key bytes once this listener's object is built so they
                    // do not linger in memory.
                    for (int s = 0; s < dec.length; s++) {
                        dec[s] = 0x00;
                    }
                }
            } else {
                dataTO.setPlainData(null);
                dataTO.setEncData("");
                dataTO.setDummyData("");
                dataTO.setPlainLength(0);
            }
            listener.onNFilterClick(dataTO);
        }
    }

    /**
     * Records one press in slot filledCount. The button's tag and the current key order decide the
     * digit written into a digit array expanded from engine bytes, and the press is then
     * encrypted, stored and reported.
     */
    private void onKeyPressed(View v, int[] keys) {
        deleting = false;
        // A full entry ignores the press, although deleting has already been cleared.
        if (maxLength == filledCount) {
            return;
        }
        // The first byte is expanded into a digit array and the second selects the position to
        // overwrite, so it must be a valid index into that array.
        byte[] hex = super.engine.readSpan(1, 10);
        int p1 = hex[0] & 0xFF;
        int p2 = hex[1] & 0xFF;
        int[] digits = super.engine.toDigitArray(p1);
        // In KeyMode.M the tag is a key number, and indexOf converts it into its position in keys,
        // giving -1 if absent; otherwise the tag is already the button index.
        if (KeyMode.M.name().equals(super.config.getKeyboardMode())) {
            digits[p2] = indexOf((Integer) v.getTag(), keys);
        } else {
            digits[p2] = (Integer) v.getTag();
        }
        String rawChar = "";
        String composed = "";
        // Concatenates the digits in decimal, e.g. {3, 0, 7} gives "307".
        for (int n = 0; n < digits.length; n++) {
            composed = composed + digits[n] + "";
        }
        String encSeed = "";
        // The seed has one copy of the decoded text for each slot already filled, so the encrypted
        // input grows with the position.
        for (int k = 0; k < filledCount; k++) {
            encSeed = encSeed + KeypadLayoutHelper.xorDecode("");
        }

        // Only the byte at the current position of the encrypted seed is kept for this key.
        if (KeyMode.M.name().equals(super.config.getKeyboardMode())) {
            // Both branches append the number drawn on the pressed button: the tag itself in
            // KeyMode.M, otherwise keys[tag], the key placed at that button index. The encrypted
            // result must be longer than filledCount.
            encryptedBytes[filledCount] = NFilterUtils.getInstance().nSaferEncryptIntenal((new StringBuilder().append(encSeed).append((Integer) v.getTag()).toString()).getBytes())[filledCount];
        } else {
            encryptedBytes[filledCount] = NFilterUtils.getInstance().nSaferEncryptIntenal((new StringBuilder().append(encSeed).append(keys[(Integer) v.getTag()]).toString()).getBytes())[filledCount];
        }
        // The slot is filled before the increment, so afterwards filledCount equals the number of
        // entries.
        keyValues[filledCount] = composed;
        filledCount = filledCount + 1;
        // Joins every stored digit string in order to form the output bytes that notifyListeners
        // encodes.
        for (int i2 = 0; i2 < filledCount; i2++) {
            if (!keyValues[i2].equals(null)) {
                rawChar = rawChar + keyValues[i2];
            } else {
                NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""));
            }
        }

        super.config.setOutputBytes(rawChar.getBytes());
        notifyListeners(0x00L);
    }

    /**
     * For each of the ten buttons it picks a key number, resolves the drawable named prefix plus
     * that number plus a suffix, and skips the button if the resource is missing. It then looks up
     * the button by name plus its one-based index when not yet cached, and sets its tag,
     * description, listener and image.
     */
    private void setupKeyImages(int[] keys) {
        NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""));
        String prefix = KeypadLayoutHelper.xorDecode("");
        for (int i = 0; i < buttonCount; i++) {
            int imgId;
            int keyIdx;
            if (KeyMode.M.name().equals(super.config.getKeyboardMode())) {
                // KeyMode.M uses the fixed order 1 to 9 and then 0 for the tenth button; other
                // modes take the number from keys[i].
                if (i != 9) {
                    keyIdx = i + 1;
                } else {
                    keyIdx = 0;
                }
                imgId = resources.getIdentifier(new StringBuilder().append(prefix).append(keyIdx).append(FlagFileStore.decodeText("")).toString(), KeypadLayoutHelper.xorDecode(""), packageName);
            } else {
                keyIdx = keys[i];
                imgId = resources.getIdentifier(new StringBuilder().append(prefix).append(keyIdx).append(FlagFileStore.decodeText("")).toString(), KeypadLayoutHelper.xorDecode(""), packageName);
            }

            if (imgId <= 0) {
                NFilterLOG.i(FlagFileStore.decodeText(""), new StringBuilder().append(KeypadLayoutHelper.xorDecode("")).append(prefix).append(keyIdx).toString());
                continue;
            }

            if (super.buttons[i] == null) {
                super.buttons[i] = (ImageButton) findViewByName(new StringBuilder().append(FlagFileStore.decodeText("")).append(i + 1).toString());
            }
            if (super.buttons[i] == null) {
                NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""));
            }
            // Tag content must match what onKeyPressed expects: a key number in KeyMode.M,
            // otherwise the button index.
            if (KeyMode.M.name().equals(super.config.getKeyboardMode())) {
                super.buttons[i].setTag(Integer.valueOf(keyIdx));
                NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText("") + keys[i]);
            } else {
                super.buttons[i].setTag(i);
                NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText("") + i);
            }
            super.buttons[i].setContentDescription(String.valueOf(keys[i]));
            // A dirty config gets a touch listener instead of a click listener; both carry the
            // same keys array that onKeyPressed uses to map tags to numbers.
            if (super.config.isDirty()) {
                super.buttons[i].setOnTouchListener(new SecureKeypadKeyTouchListener(this, keys));
            } else {
                super.buttons[i].setOnClickListener(new SecureKeypadKeyClickListener(this, keys));
            }
            try {
                super.buttons[i].setImageDrawable(resources.getDrawable(imgId));
            } catch (Exception ex) {
                KeypadLayoutHelper.xorDecode("");
                new StringBuilder().append(FlagFileStore.decodeText("")).append(ex).toString();
                NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), new StringBuilder().append(FlagFileStore.decodeText("")).append(i).toString());
            }
        }
    }

    /**
     * A null key order changes nothing. Otherwise the buttons are redrawn, and with reset the
     * filled slots are cleared and the count zeroed. Listeners are then notified with focus 0,
     * which after a reset sends the empty-state object.
     */
    private void updateKeys(int[] keys, boolean reset) {
        if (keys == null) {
            return;
        }
        setupKeyImages(keys);
        if (reset) {
            for (int i = 0; i < filledCount; i++) {
                keyValues[i] = null;
                encryptedBytes[i] = (byte) 0xFF;
            }
            filledCount = 0;
        }
        notifyListeners(0x00L);
    }

    private void showLater() {
        // Uses a 200 ms delay, longer than the 100 ms used for the tip layer.
        rootLayout.postDelayed(new ShowRootLayoutTask(this), 200L);
    }

    /**
     * Only two dot counts are handled: with 4 dots, the first filledCount are enabled; with 6, the
     * stored bytes are decrypted and each entered position shows the image named by a prefix plus
     * that decrypted character. Any other count leaves the dots untouched.
     */
    private void refreshDots() {
        if (dots.length == 4) {
            int i = 0;
            while (i < dots.length) {
                if (i < filledCount) {
                    dots[i].setEnabled(true);
                } else {
                    dots[i].setEnabled(false);
                }
                i++;
            }
            return;
        } else if (dots.length == 6) {
            int len = filledCount;
            byte[] buf = new byte[len];
            byte[] nbuf = null;
            int j = 0;
            while (j < filledCount) {
                buf[j] = encryptedBytes[j];
                j++;
            }
            nbuf = NFilterUtils.getInstance().nSaferDecrypt(buf);
            j = 0;
            while (j < dots.length) {
                if (j < filledCount) {
                    int r = getResourceId(new StringBuilder().append(FlagFileStore.decodeText("")).append((char) nbuf[j]).toString(), ImageResources.DRAWABLE);
                    Drawable d = resources.getDrawable(r);
                    // The dots must already have a nonzero width and height, since scaleDrawable
                    // cannot scale to zero.
                    Drawable sd = scaleDrawable(d, dots[j].getWidth(), dots[j].getHeight());
                    dots[j].setImageDrawable(sd);
                    dots[j].setEnabled(true);
                } else {
                    dots[j].setImageDrawable(null);
                    dots[j].setEnabled(false);
                }
                j++;
            }
            // Both buffers are zeroed after display. When no key is entered the display loop never
            // reads nbuf, so a null nbuf only surfaces here and is swallowed.
            try {
                for (int k = 0; k < len; k++) {
                    buf[k] = 0x00;
                }
                for (int k = 0; k < nbuf.length; k++) {
                    nbuf[k] = 0x00;
                }
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Hides the tip row and posts LayoutPositionRunnable to run after 100 ms, when the row exists.
     */
    private void showHintLayer() {
        LinearLayout row = (LinearLayout) findViewByName(FlagFileStore.decodeText(""));
        tipLayout = row;
        if (row != null) {
            row.setVisibility(View.INVISIBLE);
            tipLayout.postDelayed(new LayoutPositionRunnable(this), 100L);
        }
    }

    /**
     * Same setup as the first constructor except that isVisible is not read, so plainMode stays
     * false and listeners never get plain normal data.
     */
    public SecureKeypad(Context ctx, String key, KeypadSettings s2) {
        super(ctx, key, s2);
        this.buttonCount = 10;
        this.keyChars = null;
        this.keyValues = null;
        this.encryptedBytes = null;
        this.filledCount = 0;
        this.maxLength = 18;
        this.buttonLayoutParams = null;
        this.layoutParams = null;
        this.relativeParams = null;
        this.labels2 = new String[]{FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode("")};
        this.plainMode = false;
        this.dots = null;
        this.rootLayout = null;
        this.hintLayout = null;
        this.tipLayout = null;
        this.dotLayout = null;
        this.dummyBase64 = NFilterUtils.base64Encode(FlagFileStore.decodeText("").getBytes());
        this.deleting = false;
        this.showPlain = false;
        this.screenHeight = 0;
        this.statusBarHeight = 0;
        this.anchorView = null;
        this.selectedIndex = -1;
        int len = s2.getMaxLength();
        maxLength = len;
        super.buttons = new ImageButton[10];
        keyValues = new String[len];
        encryptedBytes = new byte[len];
        keyChars = new char[len];
        this.showPlain = s2.isFinished();
        this.anchorView = s2.getKeypadView();
        if (s2.isHapticFeedback()) {
            statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
        } else {
            statusBarHeight = 0;
        }
    }

    private void showViews() {
        showHintLayer();
        showLater();
    }

    @Override
    public void onLayoutChanged(KeypadLayoutInfo s) {
        // Each layout change reschedules the hint layer and the delayed root display.
        showViews();
    }

    /**
     * Removes the last entry: with filledCount 3, slot 2 is cleared, the count drops to 2 and the
     * output becomes keyValues[0] + keyValues[1]. An empty entry returns at once.
     */
    @Override
    public void onCancel() {
        int idx = filledCount - 1;
        if (idx == -1) {
            return;
        }
        keyValues[idx] = null;
        keyChars[idx] = 0x00;
        encryptedBytes[idx] = (byte) 0xFF;
        if (filledCount > 0) {
            filledCount = filledCount - 1;
        }
        if (super.config.getMinLength() != 0) {
            deleting = true;
        }

        String val = "";
        for (int n = 0; n < filledCount; n++) {
            if (!keyValues[n].equals(null)) {
                val = val + keyValues[n];
            } else {
                NFilterLOG.i(FlagFileStore.decodeText(""), KeypadLayoutHelper.xorDecode(""));
            }
        }
        // The codec is reinitialised before the shortened output is stored and the listeners are
        // notified.
        super.engine.initCodec();
        super.config.setOutputBytes(val.getBytes());
        notifyListeners(0x00L);
    }

    /**
     * Every one of the ten button slots must be non-null, which holds only after setupKeyImages
     * has found each button.
     */
    public void clearImages() {
        int cnt = super.buttons.length;
        for (int i = 0; i < cnt; i++) {
            super.buttons[i].setImageDrawable(null);
            super.buttons[i].setBackgroundResource(0);
        }
    }

    public static int getStatusBarHeight(SecureKeypad k) {
        return k.statusBarHeight;
    }

    public static LinearLayout getTipLayout(SecureKeypad k) {
        return k.tipLayout;
    }

    @Override
    public void onResume() {
        // Fresh arrays drop all entries without notifying the listeners.
        keyValues = new String[maxLength];
        encryptedBytes = new byte[maxLength];
        filledCount = 0;
    }

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public static int setSelectedIndex(SecureKeypad k, int idx2) {
        k.selectedIndex = idx2;
        return idx2;
    }

    /**
     * Reads buttonCount bytes and widens each to an unsigned value, e.g. byte -3 becomes 253. If
     * the read returns null, up to five new SecureKeyBuffer engines are tried; if all fail, the
     * array stays all zeros. The data must not be longer than buttonCount.
     */
    private int[] loadRandomKeys() {
        int[] keys = new int[buttonCount];
        byte[] data = super.engine.flushAndRead(buttonCount);
        if (data == null) {
            for (int i = 0; i < 5; i++) {
                super.engine = new SecureKeyBuffer(activity);
                data = super.engine.flushAndRead(buttonCount);
                if (data != null) {
                    for (int j = 0; j < data.length; j++) {
                        keys[j] = data[j] & 0xFF;
                    }
                    break;
                }
            }
        } else {
            for (int j = 0; j < data.length; j++) {
                keys[j] = data[j] & 0xFF;
            }
        }
        return keys;
    }

    public static ViewGroup getRootLayout(SecureKeypad k) {
        return k.rootLayout;
    }

    public static LinearLayout getHintLayout(SecureKeypad k) {
        return k.hintLayout;
    }

    /**
     * The call-throughs below give helper listener classes access to the private methods.
     */
    public static void callNotify(SecureKeypad k, long focus2) {
        k.notifyListeners(focus2);
    }

    public static void callKeyPressed(SecureKeypad k, View v, int[] keys) {
        k.onKeyPressed(v, keys);
    }

    public static void callUpdateKeys(SecureKeypad k, int[] keys, boolean reset) {
        k.updateKeys(keys, reset);
    }

    public static int[] loadKeysStatic(SecureKeypad k) {
        return k.loadRandomKeys();
    }

    /**
     * Returns false without touching any view when initKeypad fails. The order matters: rootLayout
     * must be assigned before showViews and setupButtons, because findViewByName searches it
     * outside haptic mode, and the key order is loaded last so updateKeys can reset the entry.
     */
    @Override
    public boolean shouldIntercept(KeypadLayoutInfo s) {
        if (!initKeypad()) {
            return false;
        }
        int containerId = resources.getIdentifier(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText(""), packageName);
        NFilterLOG.i(KeypadLayoutHelper.xorDecode(""), FlagFileStore.decodeText("") + containerId + KeypadLayoutHelper.xorDecode("") + super.config.isHapticFeedback());
        // Outside haptic-feedback mode the container is searched under the anchor view from the
        // settings; in that mode it is searched across the whole activity.
        if (!super.config.isHapticFeedback()) {
            rootLayout = (ViewGroup) anchorView.findViewById(containerId);
        } else {
            rootLayout = (ViewGroup) activity.findViewById(containerId);
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
        // Only the height from the real display size is kept.
        int[] screen = NFilterUtils.getRealDisplaySize(super.context);
        screenHeight = screen[1];
        showViews();
        setupButtons();
        int[] keys = loadRandomKeys();
        updateKeys(keys, true);
        return true;
    }

    /**
     * The first read uses getBuffer, but the up to five retries with new engines use flushAndRead;
     * each byte is widened to 0 to 255, and the result is all zeros if every attempt fails.
     */
    public int[] loadKeysFromStore() {
        int[] arr = new int[10];
        byte[] pool = super.engine.getBuffer(10);
        if (pool == null) {
            for (int i = 0; i < 5; i++) {
                super.engine = new SecureKeyBuffer(activity);
                pool = super.engine.flushAndRead(10);
                if (pool != null) {
                    for (int idx = 0; idx < pool.length; idx++) {
                        arr[idx] = pool[idx] & 0xFF;
                    }
                    break;
                }
            }
        } else {
            for (int idx = 0; idx < pool.length; idx++) {
                arr[idx] = pool[idx] & 0xFF;
            }
        }
        return arr;
    }

    @Override
    public View findViewByName(String name) {
        // Outside haptic mode the name is resolved to an id and searched only under rootLayout, so
        // shouldIntercept must have set rootLayout first.
        if (!super.config.isHapticFeedback()) {
            int rid = getResourceId(name, ImageResources.ID);
            return rootLayout.findViewById(rid);
        } else {
            return super.findViewByName(name);
        }
    }

    /** Reshuffles the keys and tells the listeners (as the other keypads' secondary key). */
    public static class ReshuffleClickListener implements View.OnClickListener {
        public final SecureKeypad owner;
        public ReshuffleClickListener(SecureKeypad owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(View v) {
            // updateKeys resets the entry and already notifies with focus 0, so listeners receive
            // two calls: the empty-state object, then a second one with focus 1000, which is also
            // empty because the count is zero.
            callUpdateKeys(owner, loadKeysStatic(owner), true);
            callNotify(owner, 1000L);
        }
    }
}
