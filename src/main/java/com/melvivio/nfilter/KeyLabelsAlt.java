/*
 * Drives a ten-key keypad view built on BaseKeypadView. It finds its buttons in a layout, shows
 * digit images in an order taken from random engine bytes, and records each press as one derived
 * string in segments and one byte in encryptedBytes. It then reports the result to every listener
 * in listeners. shouldIntercept sets things up: it picks and sizes the root layout, then runs
 * layoutButtonFrame, initButtons and updateButtons in that order. Presses flow through
 * onKeyPressed into notifyListeners, onCancel drops the last press, and release and dispose wipe
 * the buffers. count3 is the shared cursor that all of these read and move.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.HashMap;

public class KeyLabelsAlt extends BaseKeypadView {
    private final int  maxLength;
    private LinearLayout rootLayout;
    private Button        textButton;
    private char[]        charBuffer;
    private String[]      segments;
    private byte[]        encryptedBytes;
    private int           count3;
    /**
     * Capacity of the entry buffers. The constructors overwrite the initial 64 with
     * settings.getMaxLength(), and onKeyPressed ignores presses once count3 reaches it.
     */
    private int           keyLength;
    /**
     * Pixel height given to every key and control button. shouldIntercept sets it before
     * initButtons and layoutButtons read it, so those must run after it.
     */
    private int           buttonHeight;
    private LinearLayout.LayoutParams lastLayoutParams;
    /**
     * Pool of ten strings that randomString draws from. The two constructors fill it in different
     * decode orders.
     */
    private String[]      charPool;
    /**
     * Set by onCancel when config.getMinLength() is non-zero, cleared by each key press, and
     * passed to listeners through setDeleting.
     */
    private boolean       deleting;
    private boolean       plainNormal;
    /**
     * Chooses between the two tagging schemes in layoutButtons and the matching decode in
     * onKeyPressed. When true, button positions show fixed digit images and the random order is
     * only used to encode; when false, the images themselves follow the order.
     */
    private boolean       shuffled;
    /**
     * Base64 of a decoded string. notifyListeners places it between the primary text and the
     * encoded bytes when config.isResultSent() is false.
     */
    private String        encodedPrefix;
    private boolean       plainDataEnabled;
    private boolean       talkbackEnabled;
    private ImageButton   secondButton;
    private ImageButton   firstButton;
    /**
     * Read and written only through the static getSelectedIndex and setSelectedIndex bridges; -1
     * means no selection.
     */
    private int           selectedIndex;
    private int           pendingIndex;
    private int           backgroundId;

    /**
     * Builds the buffers from settings. segments, encryptedBytes and charBuffer all get length
     * getMaxLength(). This form leaves plainNormal false, because only the three-argument
     * constructor reads settings.isVisible().
     */
    public KeyLabelsAlt(Context context, KeypadSettings settings) {
        super(context, settings);
        maxLength = 10;
        charBuffer = null;
        segments = null;
        encryptedBytes = null;
        count3 = 0;
        keyLength = 64;
        buttonHeight = 50;
        lastLayoutParams = null;
        charPool = new String[]{
                SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""),
                SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""),
                SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""),
                SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""),
                SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText("")};
        deleting = false;
        plainNormal = false;
        shuffled = false;
        encodedPrefix = NFilterUtils.base64Encode(SecureKeyBuffer.xorDecode("").getBytes());
        plainDataEnabled = false;
        talkbackEnabled = false;
        secondButton = null;
        firstButton = null;
        selectedIndex = -1;
        backgroundId = 0;
        int maxLen = settings.getMaxLength();
        keyLength = maxLen;
        // Ten slots, filled lazily by layoutButtons from the layout on first use.
        buttons = new ImageButton[10];
        segments = new String[maxLen];
        encryptedBytes = new byte[maxLen];
        charBuffer = new char[maxLen];
        plainDataEnabled = settings.isFinished();
        shuffled = settings.isCompleted();
        talkbackEnabled = settings.isDigitsOnly();
    }

    /**
     * Wires the three non-digit controls. Each is found either in rootLayout by identifier or
     * through findViewByName, depending on config.isHapticFeedback(). Its accessibility
     * description is chosen by comparing the system language with one decoded value. Sound effects
     * are switched off when config.hasSpecial() is true. Each control then gets an image and
     * background from a two-entry config array and the shared buttonHeight. A control that is not
     * found is skipped.
     */
    private void initButtons() {
        if (!config.isHapticFeedback()) {
            firstButton = (ImageButton)rootLayout.findViewById(resources.getIdentifier(
                    SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""), packageName));
        } else {
            firstButton = (ImageButton)findViewByName(SecureKeyBuffer.xorDecode(""));
        }
        if (firstButton != null) {
            String lang = NFilterUtils.getInstance().getSystemLanguage(context);
            if (lang.equals(FlagFileStore.decodeText(""))) {
                firstButton.setContentDescription(SecureKeyBuffer.xorDecode(""));
            } else {
                firstButton.setContentDescription(FlagFileStore.decodeText(""));
            }
            // hasSpecial() true turns click sounds off; the same negation is repeated for the
            // other controls and the digit keys.
            boolean special = !config.hasSpecial();
            firstButton.setSoundEffectsEnabled(special);
            String rowValue = config.getRowValues()[0];
            ImageResources resType = ImageResources.DRAWABLE;
            // getResourceId returning 0 or less means no drawable, so the layout's own image is
            // kept.
            int imgId = getResourceId(rowValue, resType);
            if (imgId > 0) {
                firstButton.setImageResource(imgId);
            }
            ImageResources resType2 = ImageResources.DRAWABLE;
            imgId = getResourceId(config.getRowValues()[1], resType2);
            if (imgId > 0) {
                firstButton.setBackgroundResource(imgId);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)firstButton.getLayoutParams();
            lp.height = buttonHeight;
            firstButton.setLayoutParams(lp);
            // The first control takes click, long-click and touch listeners. onPause later clears
            // only its touch and long-click ones.
            firstButton.setOnClickListener(new ResetClickListener(this));
            firstButton.setOnLongClickListener(new ViewLongClickListener(this));
            firstButton.setOnTouchListener(new VcTouchListener(this));
        }

        if (!config.isHapticFeedback()) {
            secondButton = (ImageButton)rootLayout.findViewById(resources.getIdentifier(
                    SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""), packageName));
        } else {
            secondButton = (ImageButton)findViewByName(SecureKeyBuffer.xorDecode(""));
        }
        if (secondButton != null) {
            String lang2 = NFilterUtils.getInstance().getSystemLanguage(context);
            if (lang2.equals(FlagFileStore.decodeText(""))) {
                secondButton.setContentDescription(SecureKeyBuffer.xorDecode(""));
            } else {
                secondButton.setContentDescription(FlagFileStore.decodeText(""));
            }
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)secondButton.getLayoutParams();
            lp2.height = buttonHeight;
            secondButton.setLayoutParams(lp2);
            boolean sp2 = !config.hasSpecial();
            secondButton.setSoundEffectsEnabled(sp2);
            // The image button and the text button both read getRowLabels(). Index 0 is the
            // foreground image or text and index 1 the background.
            String lbl = config.getRowLabels()[0];
            ImageResources resType3 = ImageResources.DRAWABLE;
            int btnImg = getResourceId(lbl, resType3);
            if (btnImg > 0) {
                secondButton.setImageResource(btnImg);
            }
            ImageResources resType4 = ImageResources.DRAWABLE;
            btnImg = getResourceId(config.getRowLabels()[1], resType4);
            if (btnImg > 0) {
                secondButton.setBackgroundResource(btnImg);
            }
            secondButton.setOnClickListener(new VcClickListener(this));
        }

        if (!config.isHapticFeedback()) {
            textButton = (Button)rootLayout.findViewById(resources.getIdentifier(
                    SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""), packageName));
        } else {
            textButton = (Button)findViewByName(SecureKeyBuffer.xorDecode(""));
        }
        if (textButton != null) {
            String lang3 = NFilterUtils.getInstance().getSystemLanguage(context);
            if (lang3.equals(FlagFileStore.decodeText(""))) {
                textButton.setContentDescription(SecureKeyBuffer.xorDecode(""));
            } else {
                textButton.setContentDescription(FlagFileStore.decodeText(""));
            }
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams)textButton.getLayoutParams();
            lp3.height = buttonHeight;
            textButton.setLayoutParams(lp3);
            boolean sp3 = !config.hasSpecial();
            textButton.setSoundEffectsEnabled(sp3);
            String txtLbl = config.getRowLabels()[0];
            // Text is only replaced for a non-null, non-empty label, so an empty entry keeps the
            // layout's text.
            if (txtLbl != null && !config.getRowLabels()[0].equals("")) {
                textButton.setText(config.getRowLabels()[0]);
            }
            String txtImg = config.getRowLabels()[1];
            ImageResources resType5 = ImageResources.DRAWABLE;
            int txtBtnImg = getResourceId(txtImg, resType5);
            if (txtBtnImg > 0) {
                textButton.setBackgroundResource(txtBtnImg);
            }
            textButton.setOnClickListener(new ToggleClickListener(this));
        }
    }

    /**
     * Linear search that returns the first position whose value equals key, or -1. With arr {7, 3,
     * 3} and key 3 it returns 1. onKeyPressed uses it in shuffled mode to turn a shown digit into
     * its slot in the random order.
     */
    private int indexOf(Integer key, int[] arr) {
        String tag = SecureKeyBuffer.xorDecode("");
        String msg = FlagFileStore.decodeText("") + key;
        NFilterLOG.i(tag, msg);
        int result = -1;
        int i = 0;
        while (i < arr.length) {
            if (key.intValue() == arr[i]) {
                result = i;
                break;
            }
            i++;
        }
        String tag2 = SecureKeyBuffer.xorDecode("");
        String msg2 = FlagFileStore.decodeText("") + result;
        NFilterLOG.i(tag2, msg2);
        return result;
    }

    /**
     * Builds a string by appending length entries picked at random from charPool. The index is
     * (int)(Math.random() * (charPool.length - 1)), so with ten entries it falls in 0 to 8.
     */
    private String randomString(int length) {
        String result = "";
        for (int i = 0; i < length; i++) {
            double chance = Math.random() * (charPool.length - 1);
            int index = (int)chance;
            if (result.equals("")) {
                result = charPool[index];
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(result);
                sb.append(charPool[index]);
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Makes a button tag of the form id, decoded separator, index. parseTagKey splits it again and
     * reads back only the id part.
     */
    private String makeTag(int id, int index) {
        String separator = SecureKeyBuffer.xorDecode("");
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append(separator);
        sb.append(index);
        return sb.toString();
    }

    /**
     * Returns the text before the first delimiter match. Because split takes a regular expression,
     * the decoded delimiter is read as a pattern.
     */
    private String parseTagKey(View v) {
        String tag = v.getTag().toString().trim();
        String delimiter = FlagFileStore.decodeText("");
        return tag.split(delimiter)[0];
    }

    /**
     * Picks length characters of source in the order of a fresh random permutation of keyLength.
     * For length 3 and a permutation starting 5, 0, 9, the result is source[5] source[0]
     * source[9]. Each permutation value used must be a valid index into source.
     */
    private String shuffleChars(String source, int length) {
        char[] chars = new char[length];
        int[] perm = NFilterUtils.getInstance().permutation(keyLength);
        for (int i = 0; i < length; i++) {
            chars[i] = source.charAt(perm[i]);
        }
        return new String(chars);
    }

    /**
     * Builds a separate NFilterTO for each listener, so the decrypt and AES work below repeats
     * once per listener. With no entries, the object carries empty data and length 0. With entries
     * and focus 0, it carries the full encrypted result. With entries and a non-zero focus, as
     * sent by FocusClickListener, it carries only the field name, type and focus.
     */
    private void notifyListeners(long focus) {
        int i = 0;
        for (int count = listeners.size(); i < count; ++i) {
            NFilterOnClickListener listener = listeners.elementAt(i);
            var to = new NFilterTO();
            to.setFieldName(config.getKeyData());
            to.setKeyPadType(-2516352365369848050L);
            to.setFocus(focus);

            int count2 = count3;
            if (count2 > 0) {

                String label;
                if (focus == 0) {
                    // Copies exactly the count3 bytes entered so far; the rest of encryptedBytes,
                    // which may hold -1 fill from earlier clears, is left out.
                    var plainBytes = new byte[count2];
                    for (int i2 = 0; i2 < count3; i2++) {
                        plainBytes[i2] = encryptedBytes[i2];
                    }
                    byte[] decrypted = NFilterUtils.getInstance().decrypt(plainBytes);
                    String base64 = NFilterUtils.getInstance().encryptBase64(decrypted);
                    String aesData = "";
                    try {
                        String data = engine.getDataText();
                        byte[] encText = encryptText(data);
                        // aesData stays empty if this throws. The SHA-256 dummy data below is then
                        // built from the empty string and delivery still goes ahead.
                        aesData = CipherHelper.getInstance().aesEncrypt(encText, decrypted);
                        to.setAESEncData(aesData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Plain data is attached only when settings.isFinished() was true at
                    // construction. Plain normal data needs plainNormal, which only the
                    // three-argument constructor can set.
                    if (plainDataEnabled) {
                        to.setPlainData(NFilterUtils.base64Encode(plainBytes));
                    }
                    to.setPlainLength(count3);
                    if (plainNormal) {
                        to.setPlainNormalData(base64);
                    }
                    to.setDeleting(deleting);
                    String encBytes = engine.encodeBytes(config.getOutputBytes());
                    // Both branches start encData with engine.getPrimaryText() and end it with the
                    // encoded output bytes. Only the false branch inserts encodedPrefix between
                    // them.
                    if (config.isResultSent()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(engine.getPrimaryText());
                        sb.append(encBytes);
                        to.setEncData(sb.toString());
                        label = SecureKeyBuffer.xorDecode("");
                        String value = FlagFileStore.decodeText("") + engine.getPrimaryText();
                        NFilterLOG.i(label, value);
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(engine.getPrimaryText());
                        sb2.append(encodedPrefix);
                        sb2.append(encBytes);
                        to.setEncData(sb2.toString());
                        label = SecureKeyBuffer.xorDecode("");
                        String value2 = FlagFileStore.decodeText("") + engine.getPrimaryText();
                        NFilterLOG.i(label, value2);
                        label = SecureKeyBuffer.xorDecode("");
                        value2 = FlagFileStore.decodeText("") + new String(NFilterUtils.base64Decode(encodedPrefix));
                        NFilterLOG.i(label, value2);
                        label = SecureKeyBuffer.xorDecode("");
                        value2 = FlagFileStore.decodeText("") + encBytes;
                        NFilterLOG.i(label, value2);
                    }
                    String sha256 = NFilterUtils.getInstance().getSHA256(aesData);
                    // The dummy string is as long as the number of entries, so listeners see a
                    // length that matches the input without the real values.
                    String shuffled = shuffleChars(sha256, count3);
                    to.setDummyData(shuffled);
                    // Zeroes the decrypted buffer after it has been used for the AES and Base64
                    // steps so the result does not stay in memory. This must stay after every use
                    // of decrypted.
                    for (int i2 = 0; i2 < decrypted.length; i2++) {
                        decrypted[i2] = 0;
                    }
                }
            } else {
                to.setPlainData(null);
                to.setEncData("");
                to.setDummyData("");
                to.setPlainLength(0);
            }

            listener.onNFilterClick(to);
        }
    }

    /**
     * Records one key press. order is the random layout order that layoutButtons was given. Two
     * engine bytes pick a digit array and one slot in it, and the pressed value overwrites that
     * slot. The joined digits become this entry's segment. One byte from nSaferEncryptIntenal,
     * taken at position count3, becomes this entry's stored byte. All segments are then
     * concatenated into config's output bytes and listeners are notified with focus 0.
     */
    private void onKeyPressed(View v, int[] order) {
        deleting = false;
        // A full buffer ignores the press entirely, with no notification.
        if (keyLength == count3) {
            return;
        }

        byte[] seed = engine.readSpan(1, 10);

        // Masking turns the signed bytes into 0 to 255. The first value seeds toDigitArray and the
        // second must be a valid index into the array it returns.
        int f1 = seed[0] & 0xFF;
        int f2 = seed[1] & 0xFF;

        int[] fields = engine.toDigitArray(f1);

        StringBuilder data;

        String tagKey = FlagFileStore.decodeText("");
        String tag2Value = SecureKeyBuffer.xorDecode("") + shuffled;
        NFilterLOG.i(tagKey, tag2Value);

        tagKey = FlagFileStore.decodeText("");
        tag2Value = SecureKeyBuffer.xorDecode("") + Integer.valueOf(parseTagKey(v));
        NFilterLOG.i(tagKey, tag2Value);

        tagKey = FlagFileStore.decodeText("");
        tag2Value = SecureKeyBuffer.xorDecode("") + parseTagKey(v);
        NFilterLOG.i(tagKey, tag2Value);

        // Shuffled tags carry the shown digit, so its position in order is stored. Unshuffled tags
        // carry the button position itself. For order {4, 9, 0, ...}, pressing the button showing
        // 0 stores 2 when shuffled. When unshuffled, the press on position 2 stores 2.
        if (shuffled) {
            int idx = indexOf(Integer.valueOf(parseTagKey(v)), order);
            fields[f2] = idx;
        } else {
            int key = Integer.valueOf(parseTagKey(v));
            fields[f2] = key;
        }

        StringBuilder sb = new StringBuilder();

        String temp = "";
        // temp is empty here, so the digits are joined with no separator. Digits {3, 10, 7} give
        // "3107".
        for (int i = 0; i < fields.length; ++i) {
            sb.append(fields[i]);

            sb.append(temp);
        }

        String radix = sb.toString();

        sb = new StringBuilder();

        // The filler is the decoded string repeated count3 times. Its length sets where the new
        // key's bytes fall, which is why the byte kept from the encryption is the one at index
        // count3.
        temp = FlagFileStore.decodeText("");
        for (int i = 0; i < count3; ++i) {
            sb.append(temp);
        }

        String fill = sb.toString();

        // The shuffled path encrypts the shown digit read from the tag. The unshuffled path
        // encrypts order[position], the random value behind the pressed position.
        if (shuffled) {
            data = new StringBuilder();

            data.append(fill);
            data.append(parseTagKey(v));
            encryptedBytes[count3] = NFilterUtils.getInstance().nSaferEncryptIntenal(data.toString().getBytes())[count3];
        } else {
            StringBuilder tmp = new StringBuilder();

            tmp.append(fill);
            tmp.append(order[Integer.valueOf(parseTagKey(v))]);
            encryptedBytes[count3] = NFilterUtils.getInstance().nSaferEncryptIntenal(tmp.toString().getBytes())[count3];
        }
        segments[count3] = radix;

        // The cursor moves only after both per-entry arrays are written at the old index.
        count3++;

        data = new StringBuilder();

        for (int i = 0; i < count3; ++i) {
            if (!segments[i].equals(null)) {
                data.append(segments[i]);
            } else {
                NFilterLOG.i(SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""));
            }
        }

        // The output is rebuilt from all segments on every press, not appended, so it always
        // matches the first count3 entries.
        config.setOutputBytes(data.toString().getBytes());

        notifyListeners(0);
    }

    /**
     * Frees the bitmap behind a button's image, when it has one, and unhooks the drawable's
     * callback from the view.
     */
    private void recycleButton(ImageButton btn) {
        Drawable d = btn.getDrawable();
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)d;
            bd.getBitmap().recycle();
        }
        d.setCallback(null);
    }

    /**
     * Does nothing when config.hasError() is true, so the layout's own size is kept in that mode.
     */
    private void setButtonSize(ImageButton btn, int w, int h) {
        if (config.hasError()) {
            return;
        }
        ViewGroup.LayoutParams params = btn.getLayoutParams();
        params.width = w;
        params.height = h;
        btn.setLayoutParams(params);
    }

    /**
     * Gives each of the ten buttons an image, the shared background, a tag and a press listener.
     * order holds ten random values from loadShuffledIndices. Buttons are found lazily by a
     * decoded name prefix followed by 1 to 10. A button whose image resource cannot be resolved is
     * only logged and keeps its previous setup.
     */
    private void layoutButtons(int[] order) {
        String debugTag = SecureKeyBuffer.xorDecode("");
        String debugMsg = FlagFileStore.decodeText("");
        NFilterLOG.i(debugTag, debugMsg);

        String prefix = SecureKeyBuffer.xorDecode("");

        String msg = SecureKeyBuffer.xorDecode("") + labels;
        NFilterLOG.i(FlagFileStore.decodeText(""), msg);

        msg = SecureKeyBuffer.xorDecode("") + label;
        NFilterLOG.i(FlagFileStore.decodeText(""), msg);

        // The same background drawable, named by label, is applied to every key when it resolves
        // to a positive id.
        backgroundId = getResourceId(label, ImageResources.DRAWABLE);

        for (int i = 0; i < 10; i++) {
            // Shuffled mode shows images 1 to 9 then 0 in fixed positions: i = 9 gives 10, which
            // maps to 0 below. Unshuffled mode names the image by the random order value.
            int orderIndex = shuffled ? i + 1 :  order[i];
            int resId;
            if (shuffled) {
                if (orderIndex == 10) {
                    orderIndex = 0;
                }
                if (config.getResultText() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix);
                    sb.append(orderIndex);
                    sb.append(config.getResultText());
                    resId = resources.getIdentifier(sb.toString(), FlagFileStore.decodeText(""), packageName);
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(prefix);
                    sb3.append(orderIndex);
                    resId = resources.getIdentifier(sb3.toString(), SecureKeyBuffer.xorDecode(""), packageName);
                }
            } else {
                orderIndex = order[i];
                if (config.getResultText() != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(prefix);
                    sb2.append(orderIndex);
                    sb2.append(config.getResultText());
                    resId = resources.getIdentifier(sb2.toString(), FlagFileStore.decodeText(""), packageName);
                } else {
                    // A full ten-entry labels map supplies image names by order value. Any other
                    // case, and any config.getResultText(), falls back to prefix plus index.
                    if (labels != null && labels.size() == 10) {
                        ImageResources resType = ImageResources.DRAWABLE;
                        resId = getResourceId(labels.get(orderIndex), resType);
                    } else {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(prefix);
                        sb4.append(orderIndex);
                        resId = resources.getIdentifier(sb4.toString(), SecureKeyBuffer.xorDecode(""), packageName);
                    }
                }
            }

            if (resId <= 0) {
                StringBuilder msg4 = new StringBuilder();
                msg4.append(SecureKeyBuffer.xorDecode(""));
                msg4.append(prefix);
                msg4.append(orderIndex);

                NFilterLOG.i(FlagFileStore.decodeText(""), msg4.toString());
            } else {
                String prefix2;
                int sel;
                if (buttons[i] == null) {
                    prefix2 = FlagFileStore.decodeText("");
                    sel = resources.getIdentifier(prefix2 + (i + 1), SecureKeyBuffer.xorDecode(""), packageName);
                    if (!config.isHapticFeedback()) {
                        buttons[i] = (ImageButton)rootLayout.findViewById(sel);
                    } else {
                        buttons[i] = (ImageButton)findView(sel);
                    }
                }

                if (buttons[i] == null) {
                    NFilterLOG.i(FlagFileStore.decodeText(""),
                            SecureKeyBuffer.xorDecode(""));
                }

                var params = (LinearLayout.LayoutParams)buttons[i].getLayoutParams();
                lastLayoutParams = params;
                params.height = buttonHeight;
                buttons[i].setLayoutParams(params);

                boolean nosp = !config.hasSpecial();
                buttons[i].setSoundEffectsEnabled(nosp);

                if (shuffled) {
                    // Tag id is the shown digit, which onKeyPressed searches for in order. In the
                    // other mode the id is the position i, used directly as an index.
                    buttons[i].setTag(makeTag(orderIndex, order[i]));
                    String tagMsg = SecureKeyBuffer.xorDecode("");
                    StringBuilder tmp = new StringBuilder();
                    tmp.append(tagMsg);
                    tmp.append(order[i]);
                    NFilterLOG.i(FlagFileStore.decodeText(""), tmp.toString());
                } else {
                    buttons[i].setTag(makeTag(i, order[i]));
                    String tagMsg2 = SecureKeyBuffer.xorDecode("");
                    StringBuilder tmp2 = new StringBuilder();
                    tmp2.append(tagMsg2);
                    tmp2.append(i);
                    NFilterLOG.i(FlagFileStore.decodeText(""), tmp2.toString());
                }

                if (buttons[i].getClass() == NFilterButton.class) {
                    ((NFilterButton)buttons[i]).setUseTalkbackViaSpeaker(talkbackEnabled);
                }

                // config.isDirty() picks a touch listener instead of a click listener. Both
                // receive the same order array.
                if (config.isDirty()) {
                    buttons[i].setOnTouchListener(new NumberTouchListener(this, order));
                } else {
                    buttons[i].setOnClickListener(new KeyLabelsClickListener(this, order));
                }

                // A failure to set the image or background is logged with the button index, and
                // the loop goes on to the next key.
                try {
                    buttons[i].setImageResource(resId);
                    if (backgroundId > 0) {
                        buttons[i].setBackgroundResource(backgroundId);
                    }
                } catch (Exception e) {
                    FlagFileStore.decodeText("");
                    StringBuilder desc2 = new StringBuilder();
                    desc2.append(SecureKeyBuffer.xorDecode(""));
                    desc2.append(e);
                    desc2.toString();
                    String desc = SecureKeyBuffer.xorDecode("");
                    StringBuilder desc3 = new StringBuilder();
                    desc3.append(desc);
                    desc3.append(i);
                    desc = desc3.toString();
                    NFilterLOG.i(FlagFileStore.decodeText(""), desc);
                }
            }
        }
    }

    /**
     * Applies a new order to the keys. With clear set, it also discards every entry so far:
     * segments are nulled and bytes set to -1. It then notifies listeners with focus 0 so they see
     * the reset state. A null order returns before any change or notification.
     */
    private void updateButtons(int[] order, boolean clear) {
        if (order == null) {
            return;
        }
        layoutButtons(order);
        if (clear) {
            for (int i = 0; i < count3; i++) {
                segments[i] = null;
                encryptedBytes[i] = -1;
            }
            count3 = 0;
        }
        notifyListeners(0);
    }

    /**
     * Sizes the top bar and its three focus buttons. The default button size is half the key width
     * by the key height minus 10: width 300 and height 120 give 150 by 110. A custom height from
     * config.getSelectedPos() replaces the key height.
     */
    private void layoutButtonFrame(KeypadLayoutInfo layout) {
        int w = layout.getKeyWidth();
        int h;
        if (config.getSelectedPos() == 0) {
            h = layout.getKeyHeight();
        } else {
            h = config.getSelectedPos();
        }
        int w2 = w / 2;
        int h2 = h - 10;

        RelativeLayout btnTop;
        if (!config.isHapticFeedback()) {
            String tag1 = SecureKeyBuffer.xorDecode("");
            String type = FlagFileStore.decodeText("");
            int resId = resources.getIdentifier(tag1, type, packageName);
            btnTop = (RelativeLayout)rootLayout.findViewById(resId);
        } else {
            int resId = resources.getIdentifier(SecureKeyBuffer.xorDecode(""),
                    FlagFileStore.decodeText(""), packageName);
            btnTop = (RelativeLayout)findView(resId);
        }
        // With showHeight false the bar is hidden and the method returns, so the focus buttons
        // below get no listeners or sizes.
        if (!showHeight) {
            btnTop.setVisibility(View.GONE);
            return;
        }
        int h3;
        if (!config.hasError()) {
            var params = (LinearLayout.LayoutParams)btnTop.getLayoutParams();
            if (isActivity) {
                // A zero config.getMaxRetries() sets the bar height to twice the status bar
                // height; any other value is used as the height in pixels. The activity or the
                // context is measured depending on isActivity.
                if (config.getMaxRetries() == 0) {
                    h3 = NFilterUtils.getStatusBarHeight(activity);
                    params.height = h3 * 2;
                } else {
                    params.height = config.getMaxRetries();
                }
            } else if (config.getMaxRetries() == 0) {
                h3 = NFilterUtils.getStatusBarHeight(context);
                params.height = h3 * 2;
            } else {
                params.height = config.getMaxRetries();
            }
            btnTop.setLayoutParams(params);
        }
        ImageButton btn2;
        if (!config.isHapticFeedback()) {
            String tag2 = SecureKeyBuffer.xorDecode("");
            String type2 = FlagFileStore.decodeText("");
            int resId2 = resources.getIdentifier(tag2, type2, packageName);
            btn2 = (ImageButton)rootLayout.findViewById(resId2);
        } else {
            String tag3 = SecureKeyBuffer.xorDecode("");
            String type3 = FlagFileStore.decodeText("");
            int resId2 = resources.getIdentifier(tag3, type3, packageName);
            btn2 = (ImageButton)findView(resId2);
        }
        if (btn2 != null) {
            // Each focus button passes its own constant to notifyListeners. Since the constant is
            // non-zero, listeners get the focus change without the entered data.
            btn2.setOnClickListener(new FocusClickListener(this, 7265331176354107495L));
            if (config.getKeyType() == null) {
                setButtonSize(btn2, w2, h2);
            } else {
                String delim = SecureKeyBuffer.xorDecode("");
                // The config string must hold width, delimiter, height. Both parts are parsed with
                // Integer.parseInt, so a non-numeric part throws NumberFormatException.
                String[] parts = config.getKeyType().split(delim);
                int pw = Integer.parseInt(parts[0]);
                int ph = Integer.parseInt(parts[1]);
                setButtonSize(btn2, pw, ph);
            }
        }
        ImageButton btn3;
        if (!config.isHapticFeedback()) {
            String tag4 = FlagFileStore.decodeText("");
            String type4 = SecureKeyBuffer.xorDecode("");
            int resId4 = resources.getIdentifier(tag4, type4, packageName);
            btn3 = (ImageButton)rootLayout.findViewById(resId4);
        } else {
            String tag5 = FlagFileStore.decodeText("");
            String type5 = SecureKeyBuffer.xorDecode("");
            int resId4 = resources.getIdentifier(tag5, type5, packageName);
            btn3 = (ImageButton)findView(resId4);
        }
        if (btn3 != null) {
            // Only here is a NullPointerException caught, and the button is then left as it was.
            try {
                btn3.setOnClickListener(new FocusClickListener(this, 660169175562888022L));
                if (config.getMaskedText() == null) {
                    setButtonSize(btn3, w2, h2);
                } else {
                    String delim2 = FlagFileStore.decodeText("");
                    String[] parts2 = config.getMaskedText().split(delim2);
                    int pw2 = Integer.parseInt(parts2[0]);
                    int ph2 = Integer.parseInt(parts2[1]);
                    setButtonSize(btn3, pw2, ph2);
                }
            } catch (NullPointerException e) {
            }
        }
        ImageButton btn4;
        if (!config.isHapticFeedback()) {
            String tag6 = SecureKeyBuffer.xorDecode("");
            String type6 = FlagFileStore.decodeText("");
            int resId5 = resources.getIdentifier(tag6, type6, packageName);
            btn4 = (ImageButton)rootLayout.findViewById(resId5);
        } else {
            int resId5 = resources.getIdentifier(
                    SecureKeyBuffer.xorDecode(""),
                    FlagFileStore.decodeText(""),
                    packageName);
            btn4 = (ImageButton)findView(resId5);
        }
        if (btn4 != null) {
            btn4.setOnClickListener(new FocusClickListener(this, -5743565934200411539L));
            if (config.getSessionId() == null) {
                setButtonSize(btn4, w2, h2);
            } else {
                String delim3 = SecureKeyBuffer.xorDecode("");
                String[] parts3 = config.getSessionId().split(delim3);
                int pw3 = Integer.parseInt(parts3[0]);
                int ph3 = Integer.parseInt(parts3[1]);
                setButtonSize(btn4, pw3, ph3);
            }
        }
    }

    /**
     * Nulls every segment, zeroes every stored byte and drops the button array and prefix before
     * the base class release. The null checks let a second call pass through.
     */
    @Override
    public void release() {
        String[] arr = segments;
        int len;
        int i;
        if (arr != null) {
            for (i = 0, len = arr.length; i < len; ++i) {
                segments[i] = null;
            }
            segments = null;
        }

        byte[] bytes = encryptedBytes;

        if (bytes != null) {
            for (i = 0, len = bytes.length; i < len; ++i) {
                encryptedBytes[i] = 0;
            }
            encryptedBytes = null;
        }
        buttons = null;
        encodedPrefix = null;
        super.release();
    }

    /**
     * Set-up entry. It returns false when initKeypad fails. It also returns false, after
     * finishWithError(0x3d4), when labels holds other than ten entries. Otherwise it selects and
     * sizes the root layout, sets buttonHeight, and runs layoutButtonFrame, initButtons and
     * updateButtons with a fresh random order and cleared entries, then returns true.
     */
    @Override
    public boolean shouldIntercept(KeypadLayoutInfo layout) {
        if (!initKeypad()) {
            return false;
        }
        HashMap<Integer, String> val = labels;
        if (val != null && val.size() != 10) {
            String tag = SecureKeyBuffer.xorDecode("");

            String msg = FlagFileStore.decodeText("") + labels.size();

            finishWithError(0x3d4);

            return false;
        }

        int resId;

        // The decoded text chosen in config selects which layout resource is looked up. A failed
        // lookup only logs, and resId 0 is then used further on.
        if (config.getText().equals(SecureKeyBuffer.xorDecode(""))) {
            String layoutName = FlagFileStore.decodeText("");

            String layoutType = SecureKeyBuffer.xorDecode("");

            resId = resources.getIdentifier(layoutName, layoutType, packageName);

            if (resId == 0) {
                String tag = FlagFileStore.decodeText("");
                String msg = SecureKeyBuffer.xorDecode("");
                NFilterLOG.i(tag, msg);
            }
        } else {
            String layoutName = FlagFileStore.decodeText("");

            String layoutType = SecureKeyBuffer.xorDecode("");

            resId = resources.getIdentifier(layoutName, layoutType, packageName);

            if (resId == 0) {
                String tag = FlagFileStore.decodeText("");
                String msg = SecureKeyBuffer.xorDecode("");
                NFilterLOG.i(tag, msg);
            }
        }

        String tag3 = FlagFileStore.decodeText("");
        String msg3 = SecureKeyBuffer.xorDecode("") + resId;
        NFilterLOG.i(tag3, msg3);

        if (!config.isHapticFeedback()) {
            rootLayout = (LinearLayout)config.getAnchorView();
            // Without the top bar, the root height is four key rows. In landscape (orientation
            // other than 1) a custom selectedPos is halved first: 200 gives 100, so the root is
            // 400 pixels high.
            if (!showHeight) {
                int newHeight;
                if (layout.orientation == 1) {
                    layout.getHeight();

                    newHeight = config.getSelectedPos() == 0 ? layout.getKeyHeight() : config.getSelectedPos();
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, newHeight * 4);

                    rootLayout.setLayoutParams(param);
                } else {
                    layout.getHeight();

                    newHeight = config.getSelectedPos() == 0 ? layout.getKeyHeight() : config.getSelectedPos() / 2;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, newHeight * 4);

                    rootLayout.setLayoutParams(param);
                }
            }

        } else {
            rootLayout = (LinearLayout)findView(resId);
        }

        if (!config.getText().equals(FlagFileStore.decodeText(""))) {
            if (config.isDebug()) {
                // Debug mode shifts the root up by the window's full height through a negative top
                // margin.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rootLayout.getLayoutParams();
                params.topMargin = -this.activity.getWindow().getDecorView().getHeight();
                rootLayout.setLayoutParams(params);
            }

        }

        String tag5 = SecureKeyBuffer.xorDecode("");
        String msg5 = FlagFileStore.decodeText("") + this.autoClose;
        NFilterLOG.i(tag5, msg5);

        boolean auto = this.autoClose;
        // With autoClose on and this text mode, the root stops taking clicks and becomes
        // transparent. Otherwise it is made clickable only when autoClose is off.
        if (!config.getText().equals(SecureKeyBuffer.xorDecode("")) && auto) {
            rootLayout.setClickable(!auto);
            rootLayout.setBackgroundColor(0);
        } else {
            if (!config.getText().equals(FlagFileStore.decodeText(""))) {
                auto = this.autoClose;
                if (!auto) {
                    rootLayout.setClickable(!auto);
                }
            }
        }
        auto = this.autoClose;

        // Tap-to-dismiss is wired only when autoClose is off.
        if (!auto && config.isTapToDismiss()) {
            rootLayout.setOnClickListener(new PanelCloseClickListener(this));
        }
        int pos = config.getSelectedPos();

        buttonHeight = (pos == 0 ? layout.getKeyHeight() : config.getSelectedPos());

        layoutButtonFrame(layout);

        initButtons();

        // Runs last, because it needs rootLayout, buttonHeight and the controls set up above.
        // Passing true starts with an empty entry buffer.
        updateButtons(loadShuffledIndices(), true);

        return true;
    }


    /**
     * Removes the most recent entry; with no entries it only notifies. For count3 = 3, slot 2 is
     * cleared, count3 becomes 2, and the output is rebuilt from segments 0 and 1.
     * engine.initCodec() runs before the output bytes are stored.
     */
    @Override
    public void onCancel() {
        int indexToRemove = count3 - 1;
        if (indexToRemove == -1) {
            notifyListeners(0);
            return;
        }

        segments[count3 - 1] = null;
        charBuffer[count3 - 1] = 0;
        encryptedBytes[count3 - 1] = -1;

        int count = count3;
        if (count > 0) {
            count3 = count - 1;
        }
        // Listeners see the deleting flag only when a minimum length is configured.
        if (config.getMinLength() != 0) {
            deleting = true;
        }
        StringBuilder sb = new StringBuilder();

        int j = 0;
        if (count3 > 0) {
            do {
                if (!segments[j].equals(null)) {
                    sb.append(segments[j]);
                } else {
                    NFilterLOG.i(SecureKeyBuffer.xorDecode(""), FlagFileStore.decodeText(""));
                }
                ++j;
            } while (j < count3);
        }

        engine.initCodec();
        config.setOutputBytes(sb.toString().getBytes());
        notifyListeners(0);
    }

    /**
     * Starts a new, empty entry buffer of keyLength slots and calls engine.closeCodec().
     * charBuffer and the digit layout are left as they are.
     */
    @Override
    public void onResume(){
        segments = new String[keyLength];
        encryptedBytes = new byte[keyLength];
        count3 = 0;
        engine.closeCodec();
    }

    /**
     * Going to the background drops only the last entry, through onCancel, not the whole input.
     */
    @Override
    public void onBackground() { onCancel(); }

    /**
     * Returns ten random values from 0 to 255, one per byte. When engine.getBuffer returns null,
     * it makes up to five attempts, each replacing engine with a new SecureKeyBuffer and reading
     * again. If every attempt fails, all ten values stay 0. The byte array must be no longer than
     * ten.
     */
    public int[] createShuffledIndices() {
        var result = new int[10];
        var bytes = engine.getBuffer(10);
        SecureKeyBuffer reseeded;
        int attempt;

        if (bytes == null) {
            for (attempt = 0; attempt < 5; ++attempt) {
                reseeded = new SecureKeyBuffer(this.activity);
                engine = reseeded;
                var fallbackBytes = reseeded.flushAndRead(10);
                if (fallbackBytes != null) {
                    for (int k = 0, len1 = fallbackBytes.length; k < len1; ++k) {
                        int invert1 = fallbackBytes[k] & 0xFF;
                        result[k] = invert1;
                    }
                    break;
                }
            }
        } else {
            int len1, i;
            for (i = 0, len1 = bytes.length; i < len1; ++i) {
                int orderByte = bytes[i] & 0xFF;
                result[i] = orderByte;
            }
        }

        return result;
    }

    /**
     * Recycles and drops each digit button and detaches the root layout's listeners. Any exception
     * is printed, and release always runs afterwards through finally.
     */
    @Override
    public void dispose() {
        try {
            for (var i = 0; i < buttons.length; i++) {
                recycleView(buttons[i]);
                buttons[i] = null;
            }

            buttons = null;

            rootLayout.setOnClickListener(null);
            rootLayout.setOnTouchListener(null);
            rootLayout.setOnLongClickListener(null);
            rootLayout.setAnimation(null);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            this.release();
        }
    }

    /**
     * Same set-up as the two-argument constructor, but it also reads settings.isVisible() into
     * plainNormal, so plain normal data can reach listeners.
     */
    public KeyLabelsAlt(Context context, String fieldName, KeypadSettings settings) {
        super(context, fieldName, settings);
        maxLength = 10;
        charBuffer = null;
        segments = null;
        encryptedBytes = null;
        count3 = 0;
        keyLength = 64;
        buttonHeight = 50;
        lastLayoutParams = null;
        charPool = new String[]{
                FlagFileStore.decodeText(""), SecureKeyBuffer.xorDecode(""),
                FlagFileStore.decodeText(""), SecureKeyBuffer.xorDecode(""),
                FlagFileStore.decodeText(""), SecureKeyBuffer.xorDecode(""),
                FlagFileStore.decodeText(""), SecureKeyBuffer.xorDecode(""),
                FlagFileStore.decodeText(""), SecureKeyBuffer.xorDecode("")};
        deleting = false;
        plainNormal = false;
        shuffled = false;
        encodedPrefix = NFilterUtils.base64Encode(FlagFileStore.decodeText("").getBytes());
        plainDataEnabled = false;
        talkbackEnabled = false;
        secondButton = null;
        firstButton = null;
        selectedIndex = -1;
        backgroundId = 0;
        int maxLen = settings.getMaxLength();
        keyLength = maxLen;
        buttons = new ImageButton[10];
        segments = new String[maxLen];
        encryptedBytes = new byte[maxLen];
        charBuffer = new char[maxLen];
        plainNormal = settings.isVisible();
        plainDataEnabled = settings.isFinished();
        shuffled = settings.isCompleted();
        talkbackEnabled = settings.isDigitsOnly();
    }

    /**
     * Static bridges that give outside listener classes access to private state and methods;
     * FocusClickListener uses notifyListenersStatic.
     */
    public static int getSelectedIndex(KeyLabelsAlt kla) { return kla.selectedIndex; }

    public static int setSelectedIndex(KeyLabelsAlt kla, int val) { return kla.selectedIndex = val; }

    public static LinearLayout getRootLayout(KeyLabelsAlt kla) { return kla.rootLayout; }

    public static String parseViewTag(KeyLabelsAlt kla, View v) { return kla.parseTagKey(v); }

    public static void notifyListenersStatic(KeyLabelsAlt kla, long arg) { kla.notifyListeners(arg); }

    public static void onKeyPressedStatic(KeyLabelsAlt kla, View v, int[] data) { kla.onKeyPressed(v, data); }

    public static void updateButtonsStatic(KeyLabelsAlt kla, int[] data, boolean flag) { kla.updateButtons(data, flag); }

    public static int[] getShuffledIndices(KeyLabelsAlt kla) { return kla.loadShuffledIndices(); }

    /**
     * When config.isHapticFeedback() is false, names resolve inside rootLayout, so shouldIntercept
     * must have set rootLayout first; otherwise the base class lookup is used.
     */
    @Override
    public View findViewByName(String name) {
        if (!config.isHapticFeedback()) {
            int id = resources.getIdentifier(name, FlagFileStore.decodeText(""), packageName);
            return rootLayout.findViewById(id);
        }
        return super.findViewByName(name);
    }

    /**
     * Only the top bar and focus buttons are resized on a layout change; digit keys keep their
     * size.
     */
    @Override
    public void onLayoutChanged(KeypadLayoutInfo layout) { layoutButtonFrame(layout); }

    /**
     * Detaches the click and touch listeners from all ten digit keys and the control buttons
     * before the base class pause, so presses during the pause do not reach onKeyPressed.
     */
    @Override
    public void onPause() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(null);
            buttons[i].setOnTouchListener(null);
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(null);
        }
        if (textButton != null) {
            textButton.setOnClickListener(null);
        }
        if (firstButton != null) {
            firstButton.setOnTouchListener(null);
            firstButton.setOnLongClickListener(null);
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(null);
        }
        super.onPause();
    }

    /**
     * Same read-and-retry scheme as createShuffledIndices, but the first read also uses
     * flushAndRead. A replaced engine stays in place for later calls. After five failures the
     * result is all zeros.
     */
    private int[] loadShuffledIndices() {
        int[] result = new int[10];
        byte[] bytes = engine.flushAndRead(10);
        SecureKeyBuffer reseeded;

        if (bytes == null) {
            for (int attempt = 0; attempt < 5; ++attempt) {
                reseeded = new SecureKeyBuffer(this.activity);
                this.engine = reseeded;
                bytes = reseeded.flushAndRead(10);
                if (bytes != null) {
                    for (int k = 0; k < bytes.length; ++k) {
                        result[k] = bytes[k] & 0xFF;
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                result[i] = bytes[i] & 0xFF;
            }
        }
        return result;
    }

    /** Hands the given focus value (prev / next / done) to the keypad's listeners. */
    public static class FocusClickListener implements android.view.View.OnClickListener {
        public final KeyLabelsAlt owner;
        /**
         * Value passed to notifyListeners. A non-zero value sends listeners only the field name,
         * type and focus.
         */
        public final long focus;
        public FocusClickListener(KeyLabelsAlt owner, long focus) {
            this.owner = owner;
            this.focus = focus;
        }
        @Override
        public void onClick(android.view.View v) {
            notifyListenersStatic(owner, focus);
        }
    }
}
