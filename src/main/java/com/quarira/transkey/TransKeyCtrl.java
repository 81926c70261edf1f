/*
 * Runs an on-screen keypad that never keeps typed characters in plain form: each accepted key
 * becomes a 16-byte block encrypted by a TransKeyCipher, and progress is shown as image views in
 * an input strip. One of the init overloads binds the views and calls applyIntentOptions, which
 * reads intent extras into a KeypadLayoutInfo and sets up the cipher key; init must run first,
 * because nearly every other method reads keypadInfo or cipher. showKeypad then clears the entry
 * and builds a KeypadView through createKeypad. That view calls back onKey and onDrawPopup:
 * control codes switch layouts or end the session, and other keys go through encryptAndAppend.
 * Done or cancel hides the keypad and hands the listener an Intent filled by putCipherExtras.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.kdf.KeyDerivation;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

public class TransKeyCtrl implements View.OnClickListener, IKeypadActionListener {
    private static final String TAG = "TransKeyCtrl";
    /**
     * Drawable name for the masked-entry image. maskLastInput, restoreInputViews, showKeyPreview
     * and addCursorView all look it up, so the mask image and the cursor spacer always have the
     * same intrinsic size.
     */
    static String passwordImageName = "transkey_input_password";
    /**
     * Prefixes for key image resource names, built once when the class loads. restoreInputViews
     * appends an index to entry 0 for lowercase letters, 1 for uppercase, 2 for digits and for key
     * indexes 10 to 20, and 3 for the remaining symbols.
     */
    static String[] keyImagePrefixes = {KeypadLayoutInfo.decode(""),
            StringDecoder.decode(""),
            KeypadLayoutInfo.decode(""),
            StringDecoder.decode(""),
            KeypadLayoutInfo.decode("")};
    /**
     * Optional view that mirrors the latest key image. Only the init overloads that take a navi
     * view set it, so every use checks for null first.
     */
    private ImageView naviImageView;
    String infoText;
    private FrameLayout keypadContainer;
    private SoundPool soundPool;
    private Drawable numberPopupDrawable;
    private LinearLayout inputLayout;
    private HorizontalScrollView scrollView;
    /**
     * Encrypts each key block and holds the secure key. It is created in applyIntentOptions, so
     * any call made before init that touches it throws NullPointerException.
     */
    private TransKeyCipher cipher;
    private EditText editText;
    private Drawable leftPopupDrawable;
    String labelText;
    private int soundId;
    String messageText;
    ITransKeyActionListenerEx exListener;
    private Drawable rightPopupDrawable;
    private Drawable centerPopupDrawable;
    private KeypadView keypadView;
    int keypadType;
    ITransKeyActionListener listener;
    /**
     * Posts hideRunnable on the UI thread after a key is shown, and lets deleteLastInput, onClick,
     * showKeyPreview and addDotForKey cancel a pending post before they change the input strip.
     */
    private Handler handler = new Handler();
    /**
     * Built once from HideTask with this controller and reused for every post, so removeCallbacks
     * on this one instance cancels any pending run.
     */
    private Runnable hideRunnable = new HideTask(this);
    /**
     * Position counter reported alongside listener events. showKeypad(int, int) sets it; an
     * accepted key or a clear-button press adds one, and BackSpace subtracts one. These changes
     * happen only when exListener is set.
     */
    private int currentIdx = 0;
    private KeypadLayoutInfo keypadInfo = null;
    /**
     * Vertical offset of the window's visible frame. Popups subtract it from key y coordinates
     * because the overlay is laid out in window coordinates.
     */
    int windowTop = 0;
    /**
     * Set by the first measureWindowTop call, so windowTop is measured once per controller and not
     * again after a rotation.
     */
    boolean windowTopMeasured = false;
    String naviImagePrefix = "";
    String currentKeyName = "";
    /**
     * Delay in seconds before hideRunnable runs. It is multiplied by 1000 when posted, so the
     * default of 2 gives 2000 ms.
     */
    int hideDelay = 2;
    /**
     * Set by the rearrange key (-1) and passed into the next KeypadView. createKeypad clears it
     * after building types 5 to 9. The type 4 branch returns before that point, so the flag is
     * still true for the next build.
     */
    boolean reArranged = false;
    int keypadMargin = 0;
    int keypadTopMargin = 0;
    int highestTopMargin = 0;
    int leftRightMargin = 0;
    boolean talkBackEnabled = false;
    boolean speakPasswordEnabled = false;
    boolean clearButtonEnabled = true;
    Window window = null;
    Toast toast = null;
    RelativeLayout overlayLayout = null;
    ImageButton clearButton = null;
    /**
     * Caps lock for the letter keypads. toggleShift sets and clears it, createKeypad passes it to
     * each new KeypadView, and encryptAndAppend skips the one-shot shift revert while it is true.
     */
    boolean shiftLocked = false;
    /**
     * Scale factor read from each new KeypadView in createKeypad. It stays 0 until the first
     * keypad is built, and image, text and popup sizes multiply by it.
     */
    float scaleRate = 0.0F;
    boolean preventCapture = false;
    boolean useKeypadAnimation = false;
    boolean reArrangeKeypad = true;
    boolean keepKeypadVisible = false;
    boolean numpadUseCancelBtn = false;
    /**
     * Key material taken from the intent. When the crypt type is 1 and this is non-null, the
     * secure key is derived from it instead of being read directly.
     */
    byte[] rawKey = null;
    String alertTitle = "";
    /**
     * When true, bytes 2 to 15 of each plaintext block are filled from SecureRandom, so pressing
     * the same key twice gives different plaintext blocks. When false those bytes stay zero.
     */
    boolean sameKeyEncrypt = true;
    /**
     * Extra offset in pixels added to the popup's top margin. While it is non-zero, keypad type 4
     * shows no popup at all.
     */
    private int heightOnKeypress = 0;
    private final String emptyText;
    private Context context;
    Resources resources;
    private float scaledDensity;

    /**
     * Keeps the context and its resources for resource lookups. The context is cast to Activity
     * for the window, so any other kind of Context fails here with ClassCastException.
     */
    public TransKeyCtrl(Context context) throws Exception {
        this.emptyText = "";
        this.context = context;
        this.resources = context.getResources();
        // Captured once and used by measureWindowTop, which reads the decor view's visible display
        // frame.
        this.window = ((Activity) this.context).getWindow();
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Undoes the newest entry in both the display and the stored data. It removes the last input
     * view from the strip, then drops one 16-byte block from cipherBytes and one character from
     * dummyData, keeping dataLength equal to the block count and to dummyData's length.
     */
    private void deleteLastInput() {
        int childCount;

        if (this.keypadInfo.mode == 0 || this.keypadInfo.mode == 2 || this.keypadInfo.mode == 3) {
            // Cancels any pending hide task before the strip changes, so a task posted for the
            // newest preview does not run after that view is gone.
            this.handler.removeCallbacks(this.hideRunnable);
            if (this.keypadInfo.showCursor) {
                // The cursor is a CursorImageView followed by a spacer at the end of the strip.
                // Removing both first makes the last child the newest input view.
                removeCursorView(this.inputLayout);
            }

            // The view count is read after the cursor pair is removed. On an empty strip nothing
            // is removed and only the cursor is restored.
            childCount = this.inputLayout.getChildCount();
            if (childCount > 0) {
                this.inputLayout.removeViewAt(childCount - 1);
                if (this.keypadInfo.showCursor) {
                    addCursorView(this.inputLayout, this.context);
                }
                scrollToEnd();
            } else if (childCount == 0 && this.keypadInfo.showCursor) {
                addCursorView(this.inputLayout, this.context);
            }
        } else {
            // Same steps as the branch above, for the remaining input modes.
            this.handler.removeCallbacks(this.hideRunnable);
            if (this.keypadInfo.showCursor) {
                removeCursorView(this.inputLayout);
            }

            childCount = this.inputLayout.getChildCount();
            if (childCount > 0) {
                this.inputLayout.removeViewAt(childCount - 1);
                if (this.keypadInfo.showCursor) {
                    addCursorView(this.inputLayout, this.context);
                }
                scrollToEnd();
            } else if (childCount == 0 && this.keypadInfo.showCursor) {
                addCursorView(this.inputLayout, this.context);
            }

        }

        // dummyData gains one character for each stored block, so a non-empty dummyData means at
        // least one block exists to drop.
        if (this.keypadInfo.dummyData.length() > 0) {
            try {
                if (this.keypadInfo.dataLength > 1) {
                    // Copies all blocks except the last into a shorter array. With dataLength 3,
                    // the first 32 bytes are kept and dataLength becomes 2.
                    byte[] newCipherBytes = new byte[(this.keypadInfo.dataLength - 1) * 16];
                    System.arraycopy(this.keypadInfo.cipherBytes, 0, newCipherBytes, 0, (this.keypadInfo.dataLength - 1) * 16);
                    this.keypadInfo.cipherBytes = newCipherBytes;
                    --this.keypadInfo.dataLength;
                } else {
                    // Removing the only block leaves no cipher data, matching the state
                    // ClearAllData sets.
                    this.keypadInfo.cipherBytes = null;
                    this.keypadInfo.dataLength = 0;
                }
            } catch (Exception e) {
                // On failure the error text is reported through doneWithMessage, and the method
                // returns before dummyData is shortened.
                this.doneWithMessage(e.getMessage());
                if (Global.debug) {
                    StringDecoder.decode("");
                    e.getStackTrace().toString();
                }

                return;
            }

            String dummy = this.keypadInfo.dummyData;
            this.keypadInfo.dummyData = dummy.substring(0, dummy.length() - 1);
        }

        // The navigation image showed the removed key, so it is blanked.
        if (this.naviImageView != null) {
            this.naviImageView.setImageDrawable(null);
        }

    }

    /**
     * Rebuilds the mode 1 display from dummyData: one dot view per stored character, then the
     * cursor once at the end. Only the number of characters matters here, not their values.
     */
    private void addPasswordDots() {
        if (this.keypadInfo.dummyData.length() > 0) {
            for (int index = 0; index < this.keypadInfo.dummyData.length(); ++index) {
                TextView dotView = new PasswordDotView(this, this.context);
                dotView.setText("");
                dotView.setTextColor(Color.BLACK);
                // Text size is reduced by reduceRate and multiplied by scaleRate. A size of 40
                // with reduceRate 40 and scaleRate 1.0 gives 24.
                float originTextSize = this.editText.getTextSize();
                int reduceRate = this.keypadInfo.reduceRate;
                if (reduceRate > 0) {
                    dotView.setTextSize(originTextSize * (100 - reduceRate) / 100.0F * this.scaleRate);
                } else {
                    dotView.setTextSize(originTextSize);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                // Adds 3 scaled pixels of spacing after each dot.
                params.rightMargin = (int) (this.scaledDensity * 3.0F);
                dotView.setLayoutParams(params);
                this.inputLayout.addView(dotView);
                // Each iteration sets the navigation image to the masked-entry image, since the
                // real key is never shown in this mode.
                int imgid = this.context.getResources().getIdentifier("transkey_input_password", StringDecoder.decode(""), this.context.getPackageName());
                Drawable drawable = this.context.getResources().getDrawable(imgid);
                if (this.naviImageView != null) {
                    this.naviImageView.setImageDrawable(drawable);
                    this.naviImageView.setFocusable(false);
                }
            }

            // The cursor is added after the loop so it sits to the right of all dots.
            if (this.keypadInfo.showCursor) {
                this.addCursorView(this.inputLayout, this.context);
            }
        }

    }

    /**
     * Makes the space key clickable or not depending on whether the entry is full. Numeric keypad
     * type 4 always keeps it clickable. Nothing happens when no keypad has been built yet.
     */
    private void updateSpaceKey() {

        if (this.keypadView != null && this.keypadInfo != null) {
            // Full means dataLength has reached maxLength. For example, with maxLength 8 and 8
            // entries, space stops taking clicks on letter keypads.
            if (this.keypadView.keypadType != 4 && this.keypadInfo.maxLength == this.keypadInfo.dataLength) {
                ImageView spaceKey = this.keypadView.getSpaceKey();
                if (spaceKey != null) {
                    spaceKey.setClickable(false);
                }
            } else {
                ImageView spaceKey = this.keypadView.getSpaceKey();
                if (spaceKey != null) {
                    spaceKey.setClickable(true);
                }
            }
        }

    }

    /**
     * Loads the four popup backgrounds that showPopupKey chooses from: number, left-aligned,
     * centered and right-aligned. It runs on every createKeypad call, so the drawables follow the
     * current resources.
     */
    private void loadPopupDrawables() {
        String pkg = this.context.getPackageName();
        // getIdentifier returns 0 for a missing resource, and getDrawable(0) then throws
        // Resources.NotFoundException, so all four drawables must exist in the package.
        int numberResId = this.resources.getIdentifier(KeypadLayoutInfo.decode(""), StringDecoder.decode(""), pkg);
        this.numberPopupDrawable = this.resources.getDrawable(numberResId);
        int leftResId = this.resources.getIdentifier(KeypadLayoutInfo.decode(""), StringDecoder.decode(""), pkg);
        this.leftPopupDrawable = this.resources.getDrawable(leftResId);
        int centerResId = this.resources.getIdentifier(KeypadLayoutInfo.decode(""), StringDecoder.decode(""), pkg);
        this.centerPopupDrawable = this.resources.getDrawable(centerResId);
        int rightResId = this.resources.getIdentifier(KeypadLayoutInfo.decode(""), StringDecoder.decode(""), pkg);
        this.rightPopupDrawable = this.resources.getDrawable(rightResId);
    }

    /**
     * Plays the packaged key sound when custom sounds are on. playClickSound covers the opposite
     * case, so each key press gets exactly one kind of feedback.
     */
    private void playKeySound(KeyButton key) {
        if (this.keypadInfo.playKeySound) {
            if (Global.debug) {
                KeypadLayoutInfo.decode("");
                StringDecoder.decode("");
            }

            // A soundId of 0 means loadSound found no resource, so nothing plays. Both volumes are
            // 1.0, priority 0, no loop, normal rate.
            if (this.soundId != 0) {
                this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
        }

    }

    /**
     * Rebuilds the input strip from cipherBytes by decrypting the stored blocks, so the display
     * can be restored without any plain copy of the input. Each block is turned back into a key
     * image name and drawable, and the navigation image follows the decrypted key.
     */
    private void restoreInputViews() {
        // Reused scratch buffer for one 16-byte block; each loop pass overwrites it.
        byte[] cipherData = new byte[16];

        // Nothing is drawn when no blocks are stored.
        if (this.keypadInfo.dataLength > 0) {
            for (int i = 0; i < this.keypadInfo.dataLength; i++) {
                // Blocks that are not shown are never decrypted; they get the masked image in the
                // else branch.
                int mode = this.keypadInfo.mode;
                Drawable dr;

                // Modes 2 and 3 show only the last key; earlier ones are masked.
                if (mode != 2 && mode != 3 || i == this.keypadInfo.dataLength - 1) {
                    System.arraycopy(this.keypadInfo.cipherBytes, i * 16, cipherData, 0, 16);
                    // Decrypts block i. encryptAndAppend stored keypad type + 1 in byte 0 and key
                    // code + 1 in byte 1, so subtracting 1 gives the keypad type and the key
                    // index.
                    byte[] plainData = this.cipher.decryptData(cipherData, 16);
                    int group = plainData[0] - 1;
                    int idx = plainData[1] - 1;
                    int keycode;

                    // The keypad type picks a KeypadView key code table and the key index reads
                    // from it. A space block is stored as 6 and 37, so it decodes to type 5 and
                    // index 36. Unknown types give key code 0.
                    switch (group) {
                        case 4:
                            keycode = KeypadView.spaceKeyCodes[idx];
                            break;
                        case 5:
                            keycode = KeypadView.numberKeyCodes[idx];
                            break;
                        case 6:
                            keycode = KeypadView.symbolKeyCodes[idx];
                            break;
                        case 7:
                            keycode = KeypadView.funcKeyCodes[idx];
                            break;
                        case 8:
                            keycode = KeypadView.textKeyCodes[idx];
                            break;
                        case 9:
                            keycode = KeypadView.extraKeyCodes[idx];
                            break;
                        default:
                            keycode = 0;
                            break;
                    }

                    // The table entry is decoded by TransKeyCipher.DEC_WORD and narrowed to a
                    // char. That char chooses the image prefix, while the numeric suffix comes
                    // from the char or from idx.
                    int c = (char) TransKeyCipher.DEC_WORD(keycode);
                    String name;
                    // Letters use their alphabet position: 'c' gives prefixes[0] + 2 and 'C' gives
                    // prefixes[1] + 2. Digits use the key index, not the digit value.
                    if (Character.isLowerCase((char) c)) {
                        c -= 97;
                        name = keyImagePrefixes[0] + c;
                    } else if (Character.isUpperCase((char) c)) {
                        c -= 65;
                        name = keyImagePrefixes[1] + c;
                    } else if (Character.isDigit((char) c)) {
                        name = keyImagePrefixes[2] + idx;
                    } else if (Character.isWhitespace((char) c)) {
                        name = StringDecoder.decode("");
                    } else if (idx >= 10 && idx < 21) {
                        name = keyImagePrefixes[2] + idx;
                    } else {
                        // Symbols at index 21 and above are shifted down by 11, so index 25 maps
                        // to prefixes[3] + 14. Lower indexes are used unchanged.
                        if (idx >= 21) {
                            idx -= 11;
                        }
                        name = keyImagePrefixes[3] + idx;
                    }

                    // Remembered so the navigation image below can use the same name with
                    // naviImagePrefix in front.
                    this.currentKeyName = name;
                    int imgid = this.context.getResources().getIdentifier(name, KeypadLayoutInfo.decode(""), this.context.getPackageName());
                    dr = this.context.getResources().getDrawable(imgid);
                } else {
                    int imgid = this.context.getResources().getIdentifier(passwordImageName, KeypadLayoutInfo.decode(""), this.context.getPackageName());
                    dr = this.context.getResources().getDrawable(imgid);
                }

                ImageView keyView = new KeyImageView(this, this.context);
                // The top margin of 7 only applies on API level 3 and below.
                if (Build.VERSION.SDK_INT <= 3) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.topMargin = 7;
                    keyView.setLayoutParams(params);
                }

                // applyIntentOptions keeps reduceRate between 30 and 100, so this runs after init
                // and its explicit size replaces any params set above.
                if (this.keypadInfo.reduceRate > 0) {
                    // Scales the drawable by (100 - reduceRate) percent and then by scaleRate. A
                    // 60-pixel image with reduceRate 40 and scaleRate 1.0 becomes 36. At
                    // reduceRate 100 the size is 0.
                    int width = (int) (dr.getIntrinsicWidth() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
                    int height = (int) (dr.getIntrinsicHeight() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
                    keyView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }

                keyView.setImageDrawable(dr);
                this.inputLayout.addView(keyView);
                if (this.naviImageView != null) {
                    new StringBuilder().insert(0, StringDecoder.decode("")).append(this.naviImagePrefix).append("")
                            .append(this.currentKeyName).append(KeypadLayoutInfo.decode("")).append(StringDecoder.decode(""))
                            .append(KeypadLayoutInfo.decode("")).append(this.context.getPackageName()).toString();
                    if (Global.debug) {
                        StringDecoder.decode("");
                    }

                    // The navigation drawable name is naviImagePrefix followed by the last decoded
                    // key name. A missing resource makes getDrawable throw.
                    int imgid = this.context.getResources().getIdentifier(this.naviImagePrefix + this.currentKeyName, KeypadLayoutInfo.decode(""), this.context.getPackageName());
                    Drawable naviDrawable = this.context.getResources().getDrawable(imgid);
                    this.naviImageView.setImageDrawable(naviDrawable);
                    this.naviImageView.setFocusable(false);
                }
            }
        }

    }

    /**
     * Moves between the lowercase and uppercase layouts: 5 and 6 form one pair, 7 and 8 another.
     * Other keypad types ignore shift.
     */
    private void toggleShift() {
        // With useShiftOption on and starting at type 5: the first press gives 6, a one-shot shift
        // that encryptAndAppend reverts after one key; the second press locks 6; the third unlocks
        // and returns to 5. Without the option, shift just alternates between the two layouts.
        switch (this.keypadView.keypadType) {
            case 5:
                this.createKeypad(6);
                break;
            case 6:
                if (this.keypadInfo.useShiftOption) {
                    if (!this.shiftLocked) {
                        this.shiftLocked = true;
                        this.createKeypad(6);
                    } else {
                        this.shiftLocked = false;
                        this.createKeypad(5);
                    }
                } else {
                    this.createKeypad(5);
                }
                break;
            case 7:
                this.createKeypad(8);
                break;
            case 8:
                if (this.keypadInfo.useShiftOption) {
                    if (!this.shiftLocked) {
                        this.shiftLocked = true;
                        this.createKeypad(8);
                    } else {
                        this.shiftLocked = false;
                        this.createKeypad(7);
                    }
                } else {
                    this.createKeypad(7);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hides the popup frame and key image instead of removing them, so showPopupKey can find them
     * again by tag and reuse them.
     */
    private void hidePopupButtons() {
        int cnt = this.overlayLayout.getChildCount();

        for (int index = 0; index < cnt; ++index) {
            this.overlayLayout.getChildAt(index).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * In modes 2, 3 and 4, replaces the newest visible key image with the masked image, so only
     * the latest key is shown in clear. Other modes keep their images. Every mode then hides the
     * popup.
     */
    final void maskLastInput() {
        int mode = this.keypadInfo.mode;
        if (mode == 2 || mode == 3 || mode == 4) {
            // Records whether a cursor was actually removed, so it is only added back if one was
            // there before.
            boolean removeOk = this.keypadInfo.showCursor ? this.removeCursorView(this.inputLayout) : false;

            // The count is read after the cursor pair is gone, so index count - 1 is the newest
            // key image.
            int count = this.inputLayout.getChildCount();
            if (count > 0) {
                if (this.keypadInfo.mode == 4) {
                    if (count >= 1) {
                        this.inputLayout.removeViewAt(count - 1);
                    }
                } else {
                    this.inputLayout.removeViewAt(count - 1);
                }

                // The masked image is the same drawable restoreInputViews uses for hidden entries,
                // so live and restored displays look the same.
                int imgid = this.context.getResources().getIdentifier(passwordImageName, StringDecoder.decode(""), this.context.getPackageName());
                Drawable dr = this.context.getResources().getDrawable(imgid);
                ImageView im = new PasswordImageView(this, this.context);
                if (this.keypadInfo.reduceRate > 0) {
                    int width = (int) (dr.getIntrinsicWidth() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
                    int height = (int) (dr.getIntrinsicHeight() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
                    // If the scaled image is taller than the edit text, both sides are shrunk so
                    // the height is 75% of the edit text. A 36x60 image in a 40-pixel-high field
                    // gets scale 0.5 and becomes 18x30.
                    float maxHeight = this.editText.getHeight();
                    float heightF = height;
                    if (heightF > maxHeight) {
                        float scale = (float) ((double) maxHeight * 0.75 / (double) height);
                        width = (int) (width * scale);
                        height = (int) (scale * heightF);
                    }

                    im.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }

                if (Build.VERSION.SDK_INT <= 3) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.topMargin = 7;
                    im.setLayoutParams(params);
                }

                im.setImageDrawable(dr);
                // In mode 4 the image is placed at index count - 1, which after the removal above
                // is the end of the strip.
                if (this.keypadInfo.mode == 4) {
                    if (count >= 1) {
                        this.inputLayout.addView(im, count - 1);
                    }
                } else {
                    this.inputLayout.addView(im);
                }

                // The cursor is restored only when both cursor display is on and a cursor was
                // removed above.
                if (this.keypadInfo.showCursor && removeOk) {
                    addCursorView(this.inputLayout, this.context);
                }
            }
        }

        // Runs in every mode, so a key press always clears the popup from the previous key.
        hidePopupButtons();
    }

    /**
     * Keeps the newest entry in view after the strip grows or shrinks.
     */
    final void scrollToEnd() {
        // 66 is View.FOCUS_RIGHT, so the scroll view moves to its right end.
        this.scrollView.fullScroll(66);
    }

    /**
     * Public backspace for the host app. Unlike the -8 key path in onKey, it also decrements
     * currentIdx before telling exListener about event 1.
     */
    public void BackSpace() {
        this.deleteLastInput();
        if (this.exListener != null) {
            // currentIdx can go below zero if BackSpace is called more times than keys were
            // accepted.
            --this.currentIdx;
            this.exListener.input(1);
        }

    }

    /**
     * Resets the displayed and stored entry together: all strip views (the cursor pair too), the
     * cipher blocks, the count and dummyData. It then refreshes the hint and clear button.
     */
    public void ClearAllData() {
        if (this.inputLayout.getChildCount() > 0) {
            this.inputLayout.removeAllViews();
        }

        // These three fields must change together; the rest of the class treats dummyData length,
        // dataLength and the block count as equal.
        this.keypadInfo.cipherBytes = null;
        this.keypadInfo.dataLength = 0;
        this.keypadInfo.dummyData = "";
        this.updateInputState();
    }

    public void cancel() {
        if (this.keypadInfo.showCursor) {
            removeCursorView(this.inputLayout);
        }

        this.cancelWithMessage(null);
    }

    public void clearKeypad() {
        this.recycleView(this.keypadView);
    }

    public void done() {
        this.doneWithMessage(null);
    }

    /**
     * Ends the session from outside the keypad. It drops any shift lock, removes the cursor,
     * refreshes the hint, reports done or cancel with the current cipher extras, and then turns on
     * rearranging in Utils without changing this.reArrangeKeypad.
     */
    public void finishTransKey(boolean isDone) {
        // Cleared so the next keypad is not built with caps lock on.
        this.shiftLocked = false;
        if (this.keypadInfo.showCursor) {
            removeCursorView(this.inputLayout);
        }

        this.updateInputState();
        if (isDone) {
            this.doneWithMessage(null);
        } else {
            this.cancelWithMessage(null);
        }

        // Only the value stored through Utils changes; createKeypad pushes this.reArrangeKeypad to
        // Utils again on its next build.
        Utils.setReArrangeKeypad(this.context, true);
    }

    /**
     * Derives a 16-byte key from the password with an empty salt and 1024 iterations. The
     * three-argument overload is used instead when the intent provides a salt.
     */
    public byte[] generateKey(byte[] password) throws Exception {
        return KeyDerivation.deriveKey(KeypadLayoutInfo.decode(""), password, new byte[]{}, 1024, 16);
    }

    /**
     * Returns all stored blocks as one hex string, or null when nothing has been entered. Three
     * entries give 48 bytes, which is 96 hex characters.
     */
    public String getCipherData() {
        String cipherData = null;
        if (this.keypadInfo.dummyData.length() > 0) {
            cipherData = TransKeyCipher.asHexString(this.keypadInfo.cipherBytes);
        }

        return cipherData;
    }

    /**
     * Like getCipherData, but with a MAC in front. The MAC is computed over the lowercase hex text
     * using the current secure key. Returns null when nothing has been entered.
     */
    public String getCipherDataEx() {
        StringBuffer sb = null;
        if (this.keypadInfo.dummyData.length() > 0) {
            String cipherData = TransKeyCipher.asHexString(this.keypadInfo.cipherBytes);
            byte[] secureKey = this.cipher.getSecureKey();
            String macData = TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(cipherData.toLowerCase(), secureKey, 16));
            sb = new StringBuffer();
            sb.append(macData);
            sb.append(cipherData);
        }

        return sb != null ? sb.toString() : null;
    }

    /**
     * Returns MAC plus hex cipher text, with the data padded to maxLength blocks. Padding blocks
     * start with two zero bytes, while every real block starts with keypad type + 1, so a
     * decrypted leading zero marks padding. Returns an empty string, not null, when nothing has
     * been entered.
     */
    public String getCipherDataExWithPadding() {
        StringBuffer sb = new StringBuffer();
        if (this.keypadInfo.dummyData.length() > 0) {
            StringBuffer sb2 = new StringBuffer();
            sb2.append(TransKeyCipher.asHexString(this.keypadInfo.cipherBytes));
            byte[] secureKey = this.cipher.getSecureKey();
            // Pad with encrypted dummy blocks up to the maximum length.
            if (this.keypadInfo.dataLength > 0 && this.keypadInfo.dataLength < this.keypadInfo.maxLength) {
                // With maxLength 16 and 5 entries, 11 padding blocks are added, giving 512 hex
                // characters after the MAC. The padding is random, so two calls give different
                // strings.
                int remain = this.keypadInfo.maxLength - this.keypadInfo.dataLength;

                for (int i = 0; i < remain; ++i) {
                    byte[] block = new byte[16];
                    block[0] = 0;
                    block[1] = 0;

                    try {
                        // Asks for a SecureRandom with a named algorithm. If that algorithm is not
                        // available, the catch falls back to the platform default generator.
                        SecureRandom random = SecureRandom.getInstance(KeypadLayoutInfo.decode(""));
                        byte[] rnd = new byte[14];
                        random.nextBytes(rnd);
                        System.arraycopy(rnd, 0, block, 2, 14);
                    } catch (NoSuchAlgorithmException e) {
                        SecureRandom random = new SecureRandom();
                        byte[] rnd = new byte[14];
                        random.nextBytes(rnd);
                        System.arraycopy(rnd, 0, block, 2, 14);
                        e.printStackTrace();
                    }

                    // Each padding block is encrypted with the same cipher as real entries, so
                    // padding and real blocks cannot be told apart without decrypting.
                    String hexstr = Utils.byteArrayToHex(this.cipher.encryptData(block, 16));
                    sb2.append(hexstr);
                }
            }

            // The MAC covers the real blocks and the padding, in that order.
            sb.append(TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(sb2.toString().toLowerCase(), secureKey, 16)));
            sb.append(sb2);
        }

        return sb.toString();
    }

    public int getCurrentIdx() {
        return this.currentIdx;
    }

    /**
     * Requires a built keypad; before createKeypad has run, keypadView is null.
     */
    public int getCurrentKeypadHeight() {
        return this.keypadView.keypadLayout.getHeight();
    }

    public int getInputLength() {
        return this.keypadInfo.dataLength;
    }

    /**
     * Returns whatever key the cipher currently holds, which may have been generated, supplied or
     * derived in applyIntentOptions.
     */
    public byte[] getSecureKey() {
        return this.cipher.getSecureKey();
    }

    /**
     * Finds the views by id in the Activity, then reads the intent options. Views are bound first
     * because applyIntentOptions uses editText, scrollView, inputLayout and clearButton. This
     * overload sets no navigation view.
     */
    public void init(Intent intent, int layoutID, int editID, int scrollID, int lid, int buttonID, int overlayID) {
        this.keypadContainer = (FrameLayout) ((Activity) this.context).findViewById(layoutID);
        this.editText = (EditText) ((Activity) this.context).findViewById(editID);
        this.inputLayout = (LinearLayout) ((Activity) this.context).findViewById(lid);
        this.inputLayout.setContentDescription(StringDecoder.decode(""));
        this.scrollView = (HorizontalScrollView) ((Activity) this.context).findViewById(scrollID);
        this.scrollView.setContentDescription(KeypadLayoutInfo.decode(""));
        this.overlayLayout = (RelativeLayout) ((Activity) this.context).findViewById(overlayID);
        this.clearButton = (ImageButton) ((Activity) this.context).findViewById(buttonID);
        // Creates keypadInfo and cipher, so no other method may run before an init overload.
        this.applyIntentOptions(intent);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots and non-secure
        // displays of the window. It is applied from API 14 on when the intent asks for capture
        // prevention.
        if (this.preventCapture && Build.VERSION.SDK_INT >= 14) {
            ((Activity) this.context).getWindow().setFlags(8192, 8192);
        }

    }

    /**
     * False when no keypad has been built yet, otherwise the current KeypadView's own isShown
     * result.
     */
    public boolean isShown() {
        return this.keypadView != null ? this.keypadView.isShown() : false;
    }

    /**
     * Handles only the clear button, and only when a listener is set. It empties the entry,
     * restores the cursor and tells exListener about event 2.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null && this.clearButton != null && view.getId() == this.clearButton.getId()) {
            if (this.naviImageView != null) {
                this.naviImageView.setImageDrawable(null);
            }

            if (this.toast != null) {
                this.toast.cancel();
            }

            // Cancels a pending hide so it does not run against the strip that is about to be
            // emptied.
            this.handler.removeCallbacks(this.hideRunnable);
            this.ClearAllData();
            // ClearAllData removed every child, the cursor included, so the cursor is added again
            // here.
            this.resumeCursor();
            this.updateInputState();
            // currentIdx goes up on a clear, the same direction as an accepted key.
            if (this.exListener != null) {
                ++this.currentIdx;
                this.exListener.input(2);
            }
        }

    }

    /**
     * Called by KeypadView when a key is pressed down. It shows that key's image in a popup above
     * it, but only while there is room for another entry.
     */
    @Override
    public void onDrawPopup(KeyButton key) {
        // The window offset is measured on the first press, by which time the window has been laid
        // out.
        this.measureWindowTop();
        // The previous popup is hidden before any early return, so a full entry or a null key
        // leaves no popup showing.
        this.hidePopupButtons();
        if (key == null) {
            return;
        }
        if (this.keypadInfo.maxLength <= this.keypadInfo.dataLength) {
            return;
        }

        int keyCode = key.keyCode;
        // The image name depends on both the keypad type and the key code. It is kept in
        // currentKeyName for the navigation image.
        String name = this.currentKeyName = ITranskeyCommon.getKeyImageName(this.keypadView.keypadType, keyCode);
        this.showPopupKey(this.resources.getIdentifier(name, StringDecoder.decode(""), this.context.getPackageName()), key);
    }

    /**
     * Main key dispatcher called by KeypadView. Negative key codes are controls: -8 delete, -6
     * shift, -5 done, -10 cancel, -1 rearrange, -2 symbols, -3 return from symbols, -4 space.
     * Everything else is encrypted and stored. The paths that return early skip the final sound
     * and input-state update.
     */
    @Override
    public void onKey(KeyButton key) {
        int keyCode = key.keyCode;
        // Unlike BackSpace, this path does not change currentIdx.
        if (keyCode == -8) {
            this.deleteLastInput();
            if (this.exListener != null) {
                this.exListener.input(1);
            }
        } else if (keyCode == -6) {
            this.toggleShift();
        } else {
            if (keyCode == -5) {
                // A minLength of 0 turns the check off. With minLength 4 and 2 entries, an alert
                // is shown and the keypad stays open.
                if (this.keypadInfo.minLength > 0 && this.keypadInfo.dataLength < this.keypadInfo.minLength) {
                    this.showLengthAlert();
                } else {
                    this.animateHide(this.keypadContainer);
                    if (this.keypadInfo.showCursor) {
                        this.removeCursorView(this.inputLayout);
                    }

                    this.doneWithMessage(null);
                }

                // Done plays its sound on both outcomes, then returns without updateInputState.
                this.playKeySound(key);
                return;
            }
            if (keyCode == -10) {
                if (this.keypadInfo.showCursor) {
                    this.removeCursorView(this.inputLayout);
                }

                // Cancel reports the current cipher extras too, and returns without playing a
                // sound.
                this.cancelWithMessage(null);
                return;
            }
            if (keyCode == -1) {
                // Marks the next build as rearranged; createKeypad passes the flag into the new
                // KeypadView.
                this.reArranged = true;
                // Without sequentialKey, the same layout is rebuilt. With it, the key moves
                // between the 5/6 and 7/8 families, so type 6 goes to 7 and type 8 goes to 5.
                // Other types are not rebuilt, and the flag stays set.
                if (!this.keypadInfo.sequentialKey) {
                    this.createKeypad(this.keypadView.keypadType);
                } else {
                    int type = this.keypadView.keypadType;
                    if (type == 5 || type == 6) {
                        this.createKeypad(7);
                    } else if (type == 7 || type == 8) {
                        this.createKeypad(5);
                    }
                }
            } else if (keyCode == -2) {
                if (!this.keypadInfo.disableSymbol) {
                    int type = this.keypadView.keypadType;
                    if (type != 9) {
                        // Remembers the letter layout so the -3 key can return to it. Pressing -2
                        // while already on type 9 keeps the earlier value.
                        this.keypadInfo.returnKeypadType = type;
                        this.createKeypad(9);
                    }
                } else {
                    // When symbols are disabled, a dialog is shown. The intent's
                    // disableSymbolMessage replaces the default text when it is non-empty, and a
                    // non-empty alertTitle moves the message into the dialog body.
                    String message = StringDecoder.decode("");
                    if (this.keypadInfo.disableSymbolMessage != null && this.keypadInfo.disableSymbolMessage.length() > 0) {
                        message = this.keypadInfo.disableSymbolMessage;
                    }

                    if (this.alertTitle != null && this.alertTitle.length() > 0) {
                        (new AlertDialog.Builder(this.context)).setTitle(this.alertTitle).setMessage(message).setPositiveButton(KeypadLayoutInfo.decode(""), new AlertOkListener(this)).show();
                    } else {
                        (new AlertDialog.Builder(this.context)).setTitle(message).setPositiveButton(StringDecoder.decode(""), new AlertDoneListener(this)).show();
                    }
                }
            } else if (keyCode == -3) {
                // Without a remembered layout, it falls back to type 5.
                if (this.keypadInfo.returnKeypadType == 0) {
                    this.keypadInfo.returnKeypadType = 5;
                }

                this.createKeypad(this.keypadInfo.returnKeypadType);
            } else {
                // A disabled space key returns before sound and state update, so it behaves like a
                // dead key.
                if (this.keypadInfo.disableSpace && keyCode == -4) {
                    return;
                }

                // currentIdx and exListener only change when the key was accepted; a full entry or
                // a failed encryption returns false.
                if (this.encryptAndAppend(key)) {
                    if (this.exListener != null) {
                        ++this.currentIdx;
                        this.exListener.input(0);
                    }
                }
            }
        }

        // Runs after every non-returning branch, so the hint, clear button and space key follow
        // the new data length.
        this.playKeySound(key);
        this.updateInputState();
    }

    /**
     * Removes the cursor pair without touching entries; resumeCursor adds it back at the end of
     * the strip.
     */
    public void pauseCursor() {
        if (this.keypadInfo.showCursor) {
            removeCursorView(this.inputLayout);
        }

    }

    public void resumeCursor() {
        if (this.keypadInfo.showCursor) {
            this.addCursorView(this.inputLayout, this.context);
        }

    }

    /**
     * A null or empty prefix clears it. Otherwise the value is the given prefix plus a fixed
     * suffix, and restoreInputViews and showKeyPreview put it in front of key image names.
     */
    public void setCustumNaviImagePrefix(String prefix) {
        if (prefix != null && prefix.length() != 0) {
            this.naviImagePrefix = prefix + StringDecoder.decode("");
            return;
        }
        this.naviImagePrefix = "";
    }

    public void setHeightOnKeypress(int heightOnKeypress) {
        if (Global.debug) {
            KeypadLayoutInfo.decode("");
            new StringBuilder().insert(0, StringDecoder.decode("")).append(heightOnKeypress)
                    .append(KeypadLayoutInfo.decode("")).append(this).toString();
        }

        // Read through getHeightOnKeypress in showPopupKey, where it is added to the popup's top
        // margin.
        this.heightOnKeypress = heightOnKeypress;
    }

    /**
     * Replaces the hint and the max-length toast text after init, and refreshes the edit text at
     * once.
     */
    public void setOption(String hint, String message) {
        this.keypadInfo.hint = hint;
        this.keypadInfo.maxLengthMessage = message;
        this.updateInputState();
    }

    /**
     * Stores the setting and pushes it to Utils. Every createKeypad call pushes the stored value
     * again before building.
     */
    public void setReArrangeKeapad(boolean reArrange) {
        this.reArrangeKeypad = reArrange;
        Utils.setReArrangeKeypad(this.context, reArrange);
    }

    /**
     * Replaces the cipher's key. Blocks already in cipherBytes were encrypted with the previous
     * key.
     */
    public void setSecureKey(byte[] secureKey) {
        this.cipher.setSecureKey(secureKey);
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.listener = listener;
    }

    public void setTransKeyListenerEx(ITransKeyActionListenerEx exListener) {
        this.exListener = exListener;
    }

    /**
     * Starts a fresh entry on the given keypad type and sets currentIdx to index. It makes sure a
     * key exists, shows the container, clears any earlier entry, builds the keypad and places the
     * cursor.
     */
    @SuppressLint("NewApi")
    public void showKeypad(int keypadType, int index) {
        this.keypadType = keypadType;
        this.currentIdx = index;

        // A null or empty key is replaced by a generated one, so encryptAndAppend always has a key
        // once the keypad is shown.
        byte[] secureKey = this.cipher.getSecureKey();
        if (secureKey == null || secureKey.length == 0) {
            this.cipher.generateSecureKey();
        }

        // Runs before the container is made visible; it does nothing unless animation is on and
        // keepKeypadVisible is off.
        this.animateShow(this.keypadContainer);
        if (this.keypadContainer != null) {
            this.keypadContainer.setVisibility(View.VISIBLE);
        }

        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.VISIBLE);
        }

        // Clearing happens before the build, so the new KeypadView gets dataLength 0.
        this.ClearAllData();
        this.createKeypad(keypadType);
        this.resumeCursor();
        this.updateInputState();
    }

    /**
     * Rebuilds the keypad after a rotation while keeping the entered data. It does nothing when no
     * keypad is shown.
     */
    @SuppressLint("NewApi")
    public void showKeypad_changeOrientation() {
        if (isShown()) {
            byte[] secureKey = this.cipher.getSecureKey();
            if (secureKey == null || secureKey.length == 0) {
                this.cipher.generateSecureKey();
            }

            if (this.keypadContainer != null) {
                this.keypadContainer.setVisibility(View.VISIBLE);
            }

            // createKeypad updates this.keypadType on every build, so this rebuilds the last
            // layout shown, for example type 9 after switching to symbols.
            this.createKeypad(this.keypadType);
            this.updateInputState();
        }
    }

    /**
     * Turns a hex string into bytes, two characters per byte: "0aff" gives {0x0a, (byte) 0xff}. An
     * odd length makes charAt read past the end and throw StringIndexOutOfBoundsException.
     */
    public byte[] toByteArray(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        int i = 0;
        while (i < length) {
            int pos = i / 2;
            // Character.digit returns -1 for a non-hex character, and that -1 goes into the shift
            // and sum unchecked.
            byte b = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
            i += 2;
            bytes[pos] = b;
        }
        return bytes;
    }

    /**
     * Reads every intent option into a new KeypadLayoutInfo and the matching fields, sets up the
     * cipher and its key, and resets the entry display. Missing or out-of-range values are
     * replaced by defaults, so later code can rely on the ranges set here.
     */
    private void applyIntentOptions(Intent intent) {

        // A fresh info object on every init, so options from an earlier init never carry over.
        this.keypadInfo = new KeypadLayoutInfo();

        // Only 0 and 1 are valid. 0 generates a random key; 1 uses a supplied or derived key. Any
        // other value is treated as 0.
        int cryptType = intent.getIntExtra("mTK_cryptType", 0);
        if (cryptType != 0 && cryptType != 1)
            cryptType = 0;

        // The cipher algorithm name defaults to "SEED" when the extra is missing.
        String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
        if (algorithm == null)
            algorithm = "SEED";

        this.cipher = new TransKeyCipher(algorithm);

        // Non-null raw key material switches crypt type 1 from a supplied key to a derived key.
        this.rawKey = intent.getByteArrayExtra("");

        byte[] pbkdfSalt = intent.getByteArrayExtra("");

        // Iteration count for the salted derivation. It is only used when a non-empty salt is
        // present.
        int iterationCount = intent.getIntExtra("mTK_Pbkdf_initalVector", 0);

        if (cryptType == 0) {

            this.cipher.generateSecureKey();

        } else {
            // Without raw key material, the caller's secure key is used as given.
            if (this.rawKey == null) {

                byte[] userKey = intent.getByteArrayExtra("mTK_secureKey");
                this.cipher.setSecureKey(userKey);

            } else {
                byte[] derivedKey = null;
                try {
                    // A non-empty salt selects the three-argument generateKey. Otherwise the fixed
                    // 1024-iteration, empty-salt version runs.
                    if (pbkdfSalt != null && pbkdfSalt.length != 0) {
                        derivedKey = generateKey(this.rawKey, pbkdfSalt, iterationCount);
                    } else {
                        derivedKey = generateKey(this.rawKey);
                    }
                } catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e) {
                    if (Global.debug) {
                        StringDecoder.decode("");
                        e.getStackTrace().toString();
                    }
                } catch (Exception e) {
                    if (Global.debug) {
                        KeypadLayoutInfo.decode("");
                        e.getStackTrace().toString();
                    }

                }

                // Any exception during derivation leaves derivedKey null, and the caller's
                // supplied key is used instead.
                if (derivedKey != null)
                    this.cipher.setSecureKey(derivedKey);
                else {
                    // Fall back to the key passed by the caller when derivation failed.
                    byte[] userKey = intent.getByteArrayExtra("mTK_secureKey");
                    this.cipher.setSecureKey(userKey);
                }
            }
        }

        // Defaults: keypad type 5, input mode 0, maximum 16 entries, minimum 0.
        int keypadType = intent.getIntExtra("mTK_keypadType", 5);
        int inputType = intent.getIntExtra("mTK_inputType", 0);
        int maxLength = intent.getIntExtra("mTK_maxLength", 16);
        int minLength = intent.getIntExtra("mTK_minLength", 0);
        String label = intent.getStringExtra("mTK_label");
        boolean disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
        String disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
        boolean disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
        boolean sequential = intent.getBooleanExtra("mTK_sequencialkey", false);
        boolean showCursor = intent.getBooleanExtra("mTK_showCursor", false);
        this.hideDelay = intent.getIntExtra("mTK_Hide_Timer_Delay", 2);

        // A non-positive maximum becomes 16, a negative minimum becomes 0, and any mode outside 0
        // to 4 becomes 0. The rest of the class relies on these ranges.
        if (maxLength <= 0) {
            maxLength = 16;
        }

        if (minLength < 0) {
            minLength = 0;
        }

        if (inputType != 0 && inputType != 1 && inputType != 2 && inputType != 3 && inputType != 4) {
            inputType = 0;
        }

        if (label == null) {
            label = StringDecoder.decode("");
        }

        // Only 1 turns this flag on; any other value becomes 0. putCipherExtras checks it to
        // decide whether to add the keypad-name extras.
        int extraFlag = intent.getIntExtra("", 0);
        if (extraFlag != 1) {
            extraFlag = 0;
        }

        String hint = intent.getStringExtra("mTK_setHint");
        int hintSize = intent.getIntExtra("mTK_setHintTextSize", 0);
        String maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
        String minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");
        if (hint == null) {
            hint = KeypadLayoutInfo.decode("");
        }

        int keypadMargin = intent.getIntExtra("mTK_SetKeypadMargin", 0);
        int keypadTopMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
        int keypadTopMarginHi = intent.getIntExtra("mTK_SetKeypadHighestTopMargin", 0);
        // Margins arrive in scaled pixels and are stored in pixels. 10 with a scaledDensity of 2.0
        // becomes 20.
        keypadMargin = (int) ((float) keypadMargin * this.scaledDensity);
        keypadTopMargin = (int) ((float) keypadTopMargin * this.scaledDensity);
        keypadTopMarginHi = (int) ((float) keypadTopMarginHi * this.scaledDensity);
        // Default 40. Values outside 30 to 100 become 30, not the nearest bound, so 120 becomes
        // 30. From here on reduceRate is never below 30.
        int reduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 40);
        if (reduceRate < 30 || reduceRate > 100) {
            reduceRate = 30;
        }

        float density = this.context.getResources().getDisplayMetrics().density;
        boolean playKeySound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
        int eventType = intent.getIntExtra("mTK_ButtonEventListenerType", 0);
        int lrMargin = intent.getIntExtra("mTK_LeftRightMargin", 0);
        boolean useTalkBack = intent.getBooleanExtra("mTK_UseTalkBack", false);
        boolean speakPassword = intent.getBooleanExtra("mTK_SupportSpeakPassword", false);
        boolean useShiftOption = intent.getBooleanExtra("mTK_UseShiftOption", false);
        this.keepKeypadVisible = intent.getBooleanExtra("", false);
        int languageId = intent.getIntExtra("mTK_Language", 0);
        boolean useClearButton = intent.getBooleanExtra("mTK_Use_ClearButton", true);
        this.preventCapture = intent.getBooleanExtra("mTK_Prevent_Capture", false);
        this.useKeypadAnimation = intent.getBooleanExtra("mTK_Use_Keypad_Animation", false);
        this.sameKeyEncrypt = intent.getBooleanExtra("mTK_SameKeyEncrypt", true);
        this.numpadUseCancelBtn = intent.getBooleanExtra("mTK_NumpadUseCancelBtn", false);
        this.alertTitle = intent.getStringExtra("mTK_alertdialog_title");

        // Copies the checked values into keypadInfo. Margins, TalkBack, speak-password and
        // clear-button settings are also copied into fields that createKeypad and the display code
        // read directly.
        this.keypadInfo.keypadType = keypadType;
        this.keypadInfo.mode = inputType;
        this.keypadInfo.label = label;
        this.keypadInfo.currentKeypadType = keypadType;
        this.keypadInfo.maxLength = maxLength;
        this.keypadInfo.minLength = minLength;
        this.keypadInfo.flag = extraFlag;
        this.keypadInfo.disableSymbol = disableSymbol;
        this.keypadInfo.disableSpace = disableSpace;
        this.keypadInfo.sequentialKey = sequential;
        this.keypadInfo.hint = hint;
        this.keypadInfo.hintTextSize = hintSize;
        this.keypadInfo.maxLengthMessage = maxLengthMessage;
        this.keypadInfo.minLengthMessage = minLengthMessage;
        this.keypadInfo.keypadMargin = keypadMargin;
        this.keypadInfo.keypadTopMargin = keypadTopMargin;
        this.keypadInfo.highestTopMargin = keypadTopMarginHi;
        this.keypadInfo.reduceRate = reduceRate;
        this.keypadInfo.showCursor = showCursor;
        this.keypadInfo.disableSymbolMessage = disableSymbolMessage;
        this.keypadInfo.playKeySound = playKeySound;
        this.keypadInfo.buttonEventType = eventType;
        this.keypadInfo.leftRightMargin = lrMargin;
        this.keypadInfo.useTalkBack = useTalkBack;
        this.keypadInfo.supportSpeakPassword = speakPassword;
        this.keypadInfo.useShiftOption = useShiftOption;
        this.keypadInfo.languageId = languageId;
        this.keypadInfo.useClearButton = useClearButton;
        this.keypadInfo.alertTitle = this.alertTitle;

        this.keypadMargin = keypadMargin;
        this.keypadTopMargin = keypadTopMargin;
        this.highestTopMargin = keypadTopMarginHi;
        this.talkBackEnabled = useTalkBack;
        this.clearButtonEnabled = useClearButton;
        this.speakPasswordEnabled = speakPassword;
        // The clear button's clicks go to onClick.
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(this);
        }

        // Without a clear button, the scroll view gets 8 dp side margins. applyDimension unit 1 is
        // COMPLEX_UNIT_DIP, so at density 2.0 that is 16 pixels.
        if (!this.clearButtonEnabled) {
            if (this.clearButton != null) {
                this.clearButton.setVisibility(View.GONE);
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
            int margin = (int) TypedValue.applyDimension(1, 8.0F, this.context.getResources().getDisplayMetrics());
            params.setMargins(margin, 0, margin, 0);
        }

        // Starts from an empty entry before the edit text is set up.
        this.ClearAllData();
        if (this.keypadInfo.hintTextSize > 0) {
            // Unit 2 is COMPLEX_UNIT_SP; the hint size is only applied when it is positive.
            this.editText.setTextSize(2, (float) this.keypadInfo.hintTextSize);
        }

        // Removes any text in the EditText; entries are only shown through the image views in
        // inputLayout.
        Editable text = this.editText.getText();
        int length = text.length();
        if (length > 0) {
            text.delete(0, length);
        }

        if (this.keypadInfo.dummyData.length() > 0) {
            int mode = this.keypadInfo.mode;
            if (mode != 0 && mode != 2 && mode != 4 && mode != 3) {
                this.addPasswordDots();
            } else {
                this.restoreInputViews();
            }
        }

        // The keypad and container stay hidden until showKeypad makes them visible.
        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.INVISIBLE);
        }

        if (this.keypadContainer != null) {
            this.keypadContainer.setVisibility(View.INVISIBLE);
        }

        // The sound is loaded only when custom key sounds are on, which is what playKeySound
        // expects.
        if (this.keypadInfo.playKeySound) {
            this.loadSound(this.context);
        }

    }

    /**
     * Shows a just-accepted key in modes 0, 2, 3 and 4. It masks the previous entry, appends the
     * new key's image (or the masked image in mode 3), updates the navigation image, and then
     * either masks at once or schedules the hide task.
     */
    private void showKeyPreview(KeyButton keyBtn) {
        // In modes 2 to 4 this masks the previous key before the new one is added, so only one
        // clear image is visible at a time.
        maskLastInput();
        int keyCode = keyBtn.keyCode;
        String name = ITranskeyCommon.getKeyImageName(this.keypadView.keypadType, keyCode);
        this.currentKeyName = name;

        int imgid = this.context.getResources().getIdentifier(name, KeypadLayoutInfo.decode(""), this.context.getPackageName());
        Drawable dr = this.context.getResources().getDrawable(imgid);
        // Mode 3 never shows the key, not even briefly; its newest entry also uses the masked
        // image.
        if (this.keypadInfo.mode == 3) {
            int imgid2 = this.context.getResources().getIdentifier(passwordImageName, StringDecoder.decode(""), this.context.getPackageName());
            dr = this.context.getResources().getDrawable(imgid2);
        }

        // The cursor pair is taken off so the new image goes before it; it is added back at the
        // end.
        if (this.keypadInfo.showCursor) {
            removeCursorView(this.inputLayout);
        }

        ImageView view = new KeyPreviewView(this, this.context);
        if (Build.VERSION.SDK_INT <= 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.topMargin = 7;
            view.setLayoutParams(params);
        }

        // Same sizing as maskLastInput, including the 75%-of-edit-height limit, so the preview and
        // masked images line up.
        if (this.keypadInfo.reduceRate > 0) {
            int width = (int) (dr.getIntrinsicWidth() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
            int height = (int) (dr.getIntrinsicHeight() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
            float maxHeight = this.editText.getHeight();
            float heightF = height;
            if (heightF > maxHeight) {
                float scale = (float) ((double) maxHeight * 0.75 / (double) height);
                width = (int) (width * scale);
                height = (int) (scale * heightF);
            }

            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

        view.setImageDrawable(dr);
        this.inputLayout.addView(view);
        if (this.naviImageView != null) {
            // Uses the real key name even in mode 3. getDrawable throws if no resource with the
            // prefixed name exists.
            int naviId = this.context.getResources().getIdentifier(this.naviImagePrefix + name, KeypadLayoutInfo.decode(""), this.context.getPackageName());
            Drawable naviDrawable = this.context.getResources().getDrawable(naviId);
            this.naviImageView.setImageDrawable(naviDrawable);
            this.naviImageView.setFocusable(false);
        }

        // With previews disabled, the new image is masked right away. Otherwise any pending hide
        // is replaced by a new one hideDelay seconds from now, except in mode 4.
        if (this.keypadInfo.keyPreviewDisabled) {
            this.maskLastInput();
        } else {
            this.handler.removeCallbacks(this.hideRunnable);
            if (this.keypadInfo.mode != 4) {
                this.handler.postDelayed(this.hideRunnable, this.hideDelay * 1000);
            }
        }

        if (this.keypadInfo.showCursor) {
            this.addCursorView(this.inputLayout, this.context);
        }

    }

    /**
     * Derives a 16-byte key from the password with the caller's salt and iteration count.
     */
    public byte[] generateKey(byte[] password, byte[] salt, int iterationCount) throws Exception {
        return KeyDerivation.deriveKey(StringDecoder.decode(""), password, salt, iterationCount, 16);
    }

    /**
     * Finds the window's top offset for popup placement, from the visible display frame of the
     * decor view.
     */
    private void measureWindowTop() {
        // Only the first call measures; later calls, even after a rotation, keep the stored value.
        if (this.windowTopMeasured) {
            return;
        }
        this.windowTopMeasured = true;
        Rect rect = new Rect();
        this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        // When the visible frame is shifted horizontally, a top above 50 is treated as 0. Top 75
        // with left 0 gives 75; top 75 with left 40 gives 0; top 30 with left 40 gives 30.
        if (rect.left != 0) {
            if (top > 50) {
                this.windowTop = 0;
                return;
            }
            this.windowTop = top;
            return;
        }
        this.windowTop = top;
    }

    /**
     * Same as the six-id init, but also finds the navigation image view by id.
     */
    public void init(Intent intent, int layoutID, int editID, int scrollID, int lid, int buttonID, int overlayID, int naviID) {
        this.keypadContainer = (FrameLayout) ((Activity) this.context).findViewById(layoutID);
        this.editText = (EditText) ((Activity) this.context).findViewById(editID);
        this.inputLayout = (LinearLayout) ((Activity) this.context).findViewById(lid);
        this.inputLayout.setContentDescription(KeypadLayoutInfo.decode(""));
        this.scrollView = (HorizontalScrollView) ((Activity) this.context).findViewById(scrollID);
        this.scrollView.setContentDescription(StringDecoder.decode(""));
        this.overlayLayout = (RelativeLayout) ((Activity) this.context).findViewById(overlayID);
        this.clearButton = (ImageButton) ((Activity) this.context).findViewById(buttonID);
        this.naviImageView = (ImageView) ((Activity) this.context).findViewById(naviID);
        this.applyIntentOptions(intent);
        if (this.preventCapture && Build.VERSION.SDK_INT >= 14) {
            ((Activity) this.context).getWindow().setFlags(8192, 8192);
        }
    }

    /**
     * Same as showKeypad(int, int), but leaves currentIdx as it is.
     */
    @SuppressLint("NewApi")
    public void showKeypad(int keypadType) {
        this.keypadType = keypadType;

        // A null or empty key is replaced by a generated one before any key can be encrypted.
        byte[] secureKey = this.cipher.getSecureKey();
        if (secureKey == null || secureKey.length == 0) {
            this.cipher.generateSecureKey();
        }

        this.animateShow(this.keypadContainer);
        if (this.keypadContainer != null) {
            this.keypadContainer.setVisibility(View.VISIBLE);
        }

        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.VISIBLE);
        }

        this.ClearAllData();
        this.createKeypad(keypadType);
        this.resumeCursor();
        this.updateInputState();
    }

    /**
     * Plays the standard view click only when custom key sounds are off.
     */
    private void playClickSound(KeyButton keyBtn) {
        if (!this.keypadInfo.playKeySound) {
            if (Global.debug) {
                StringDecoder.decode("");
                KeypadLayoutInfo.decode("");
            }

            keyBtn.playSoundEffect(SoundEffectConstants.CLICK);
        }

    }

    /**
     * Same as the id-based init, but takes the views directly and sets no navigation view.
     */
    public void init(Intent intent, FrameLayout layout, EditText editText, HorizontalScrollView scroll, LinearLayout lid, ImageButton cancel, RelativeLayout rl) {
        this.keypadContainer = layout;
        this.editText = editText;
        this.inputLayout = lid;
        lid.setContentDescription(KeypadLayoutInfo.decode(""));
        this.scrollView = scroll;
        scroll.setContentDescription(StringDecoder.decode(""));
        this.overlayLayout = rl;
        this.clearButton = cancel;
        this.applyIntentOptions(intent);
        if (this.preventCapture && Build.VERSION.SDK_INT >= 14) {
            ((Activity) this.context).getWindow().setFlags(8192, 8192);
        }

    }

    /**
     * Takes the views directly, including the navigation image view, then reads the intent
     * options.
     */
    public void init(Intent intent, FrameLayout layout, EditText editText, HorizontalScrollView scroll, LinearLayout lid, ImageButton cancel, RelativeLayout rl, ImageView navi) {
        this.keypadContainer = layout;
        this.editText = editText;
        this.inputLayout = lid;
        lid.setContentDescription(StringDecoder.decode(""));
        this.scrollView = scroll;
        scroll.setContentDescription(KeypadLayoutInfo.decode(""));
        this.overlayLayout = rl;
        this.clearButton = cancel;
        this.naviImageView = navi;
        this.applyIntentOptions(intent);
        if (this.preventCapture && Build.VERSION.SDK_INT >= 14) {
            ((Activity) this.context).getWindow().setFlags(8192, 8192);
        }

    }

    /**
     * Creates a pool of up to 5 streams on stream type 3 (AudioManager.STREAM_MUSIC) and loads the
     * key sound if the package has it.
     */
    private void loadSound(Context context) {
        this.soundPool = new SoundPool(5, 3, 0);
        int resid = this.context.getResources().getIdentifier(StringDecoder.decode(""), KeypadLayoutInfo.decode(""), context.getPackageName());
        // If the resource is missing, soundId stays 0, and playKeySound then plays nothing.
        if (resid != 0) {
            this.soundId = this.soundPool.load(context, resid, 1);
        }

    }

    /**
     * Builds a new KeypadView for the given type, swaps it into the container and recycles the old
     * one. Types 5 to 9 share one constructor with 5 as the second argument. Type 4 uses another
     * constructor with 2 and returns early.
     */
    private void createKeypad(int keypadType) {
        this.keypadType = keypadType;
        // Popup drawables are reloaded on every build.
        loadPopupDrawables();
        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.INVISIBLE);
        }

        // Pushes the stored rearrange setting, which undoes any override made by finishTransKey.
        Utils.setReArrangeKeypad(this.context, this.reArrangeKeypad);
        // For a type outside 4 to 9, no view is built, and the current keypadView is simply made
        // visible again below.
        if (keypadType == 5) {
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            this.keypadView = new KeypadView(this.context, 5, 5, info.dataLength, info.sequentialKey,
                    this.keypadMargin, this.keypadTopMargin, this.highestTopMargin, info.disableSymbol, info.playKeySound,
                    info.buttonEventType, info.leftRightMargin, info.useTalkBack, info.supportSpeakPassword,
                    this.shiftLocked, info.languageId, this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.scaleRate = this.keypadView.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            // Only type 5 saves its key buffer into keyArrangements[0].
            this.keypadInfo.keyArrangements[0] = this.keypadView.keyBuffer;
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            // The old view is recycled only after the new one is in the container.
            this.recycleView(oldView);
        } else if (keypadType == 6) {
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            KeypadView view = new KeypadView(this.context, 6, 5, info.dataLength, info.sequentialKey,
                    this.keypadMargin, this.keypadTopMargin, this.highestTopMargin, info.disableSymbol, info.playKeySound,
                    info.buttonEventType, info.leftRightMargin, info.useTalkBack, info.supportSpeakPassword,
                    this.shiftLocked, info.languageId, this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.keypadView = view;
            this.scaleRate = view.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            this.recycleView(oldView);
        } else if (keypadType == 7) {
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            KeypadView view = new KeypadView(this.context, 7, 5, info.dataLength, info.sequentialKey,
                    this.keypadMargin, this.keypadTopMargin, this.highestTopMargin, info.disableSymbol, info.playKeySound,
                    info.buttonEventType, info.leftRightMargin, info.useTalkBack, info.supportSpeakPassword,
                    this.shiftLocked, info.languageId, this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.keypadView = view;
            this.scaleRate = view.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            this.recycleView(oldView);
        } else if (keypadType == 8) {
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            KeypadView view = new KeypadView(this.context, 8, 5, info.dataLength, info.sequentialKey,
                    this.keypadMargin, this.keypadTopMargin, this.highestTopMargin, info.disableSymbol, info.playKeySound,
                    info.buttonEventType, info.leftRightMargin, info.useTalkBack, info.supportSpeakPassword,
                    this.shiftLocked, info.languageId, this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.keypadView = view;
            this.scaleRate = view.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            this.recycleView(oldView);
        } else if (keypadType == 9) {
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            KeypadView view = new KeypadView(this.context, 9, 5, info.dataLength, info.sequentialKey,
                    this.keypadMargin, this.keypadTopMargin, this.highestTopMargin, info.disableSymbol, info.playKeySound,
                    info.buttonEventType, info.leftRightMargin, info.useTalkBack, info.supportSpeakPassword,
                    this.shiftLocked, info.languageId, this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.keypadView = view;
            this.scaleRate = view.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            this.recycleView(oldView);
        } else if (keypadType == 4) {
            // The numeric keypad gets fewer options: no side margins, no symbol, leftRightMargin
            // or keypadMargin values.
            KeypadView oldView = this.keypadView;
            KeypadLayoutInfo info = this.keypadInfo;
            this.keypadView = new KeypadView(this.context, 4, 2, info.dataLength, info.sequentialKey,
                    info.playKeySound, info.buttonEventType, this.keypadTopMargin, this.highestTopMargin,
                    info.useTalkBack, info.supportSpeakPassword, info.languageId, this.shiftLocked,
                    this.reArranged, this.keepKeypadVisible, this.numpadUseCancelBtn);
            this.scaleRate = this.keypadView.getScaleRate();
            this.keypadView.getScaleRate();
            this.keypadView.setKeypadActionListener(this);
            this.keypadContainer.removeAllViews();
            this.keypadContainer.addView(this.keypadView);
            this.recycleView(oldView);
            // This return skips the reArranged reset, the visibility call and the
            // currentKeypadType update that the other types get.
            return;
        }

        // The rearrange request has been used by this build, so the next build keeps the
        // arrangement unless -1 is pressed again.
        this.reArranged = false;
        this.keypadView.setVisibility(View.VISIBLE);
        // Read from the view, so it reflects the type the KeypadView was actually built with.
        this.keypadInfo.currentKeypadType = this.keypadView.keypadType;
    }

    private int getHeightOnKeypress() {
        return this.heightOnKeypress;
    }

    /**
     * Passes the whole view tree to RecycleUtils and then asks the VM for a garbage collection;
     * System.gc is only a request.
     */
    private void recycleView(View v) {
        RecycleUtils.recursiveRecycle(v);
        System.gc();
    }

    /**
     * Slides the group up from one full height below its place to its place over 300 ms. Nothing
     * animates when animation is off or the keypad is kept visible.
     */
    @SuppressLint("NewApi")
    private void animateShow(ViewGroup group) {
        if (this.useKeypadAnimation && !this.keepKeypadVisible) {
            AnimationSet set = new AnimationSet(true);
            // Type 1 is Animation.RELATIVE_TO_SELF, so a y value of 1.0 means one full height of
            // the group.
            Animation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            animation.setDuration(300L);
            set.addAnimation(animation);
            group.startAnimation(set);
        }

    }

    /**
     * Returns one random visible character per stored block, so dummyData's length matches the
     * block count without holding the real input. nextInt(93) gives 0 to 92, which maps to '!'
     * (33) through '}' (125).
     */
    private char randomDummyChar(int keyCode) {
        int nextInt;
        try {
            nextInt = SecureRandom.getInstance(KeypadLayoutInfo.decode("")).nextInt(93);
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug) {
                StringDecoder.decode("");
                e.getStackTrace().toString();
            }

            // Even on failure a character ('\0') is returned and appended, so the length stays in
            // step with dataLength.
            return '\0';
        }
        // Printable ASCII from '!' onwards
        return (char) (nextInt + 33);
    }

    /**
     * Draws the key popup in the overlay: a frame (tag 0) sized from the chosen background, and
     * for non-numeric keypads a key image (tag 1) at 1.5 times the image size inside it. Both are
     * reused from the overlay when present and only positioned again.
     */
    private void showPopupKey(int imageResId, KeyButton key) {
        // The numeric keypad shows no popup while a keypress height offset is set.
        if (this.getHeightOnKeypress() != 0 && this.keypadView.keypadType == 4) {
            return;
        }

        int centerX = key.centerX;
        int centerY = key.centerY;
        int alignment = key.alignment;
        Drawable background;
        // The numeric keypad has its own background. Otherwise alignment 0 picks the left-aligned
        // frame, 10 the right-aligned one, and any other value the centered one.
        if (this.keypadView.keypadType == 4) {
            background = this.numberPopupDrawable;
        } else if (alignment != 0) {
            if (alignment != 10) {
                background = this.centerPopupDrawable;
            } else {
                background = this.rightPopupDrawable;
            }
        } else {
            background = this.leftPopupDrawable;
        }

        // Finds the frame by tag 0 and makes it visible. If none is found, a new tagged Button is
        // created below.
        int childCount = this.overlayLayout.getChildCount();
        Button popupButton;
        if (childCount > 0) {
            popupButton = null;
            for (int index = 0; index < childCount; index++) {
                View child = this.overlayLayout.getChildAt(index);
                Object tag = child.getTag();
                if (tag != null && ((Integer) tag).intValue() == 0) {
                    popupButton = (Button) child;
                    popupButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            popupButton = null;
        }

        if (popupButton == null) {
            popupButton = new Button(this.context);
            popupButton.setTag(Integer.valueOf(0));
        }

        // Without a background, it returns before any layout; a newly created button is then not
        // added.
        if (background == null) {
            return;
        }

        popupButton.setBackgroundDrawable(background);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        int intrinsicWidth = background.getIntrinsicWidth();
        int intrinsicHeight = background.getIntrinsicHeight();
        float scale = this.scaleRate;
        // The frame size is the background size times scaleRate.
        int width = (int) (intrinsicWidth * scale);
        int height = (int) (intrinsicHeight * scale);
        if (Global.debug) {
            StringDecoder.decode("");
            new StringBuilder().insert(0, KeypadLayoutInfo.decode("")).append(this.getHeightOnKeypress())
                    .append(StringDecoder.decode("")).append(this).toString();
        }

        // The frame is raised by 80% of its height above the key centre. With centerY 900, height
        // 200, windowTop 50 and no keypress offset, top is 900 - 160 - 50 = 690.
        int top = centerY - (int) ((double) height * 0.8) - this.windowTop + this.getHeightOnKeypress();
        int left;
        // Left alignment starts at the key's left edge, right alignment ends at its right edge,
        // and centered puts the frame's middle on centerX: centerX 300 with width 120 gives 240.
        if (alignment == 0) {
            left = key.left;
        } else if (alignment == 10) {
            left = key.right - width;
        } else {
            left = centerX - width / 2;
        }

        // The numeric popup sits at the key's left edge and centre line with no key image, and the
        // method returns here.
        if (this.keypadView.keypadType == 4) {
            int numberLeft = key.left;
            int numberTop = centerY - this.windowTop;
            params.width = width;
            params.height = height;
            params.setMargins(numberLeft, numberTop, 0, 0);
            if (childCount == 0) {
                this.overlayLayout.addView(popupButton, params);
                return;
            }
            popupButton.setLayoutParams(params);
            return;
        }

        params.width = width;
        params.height = height;
        params.setMargins(left, top, 0, 0);
        // The frame is added only when the overlay was empty; otherwise the existing frame gets
        // new params.
        if (childCount == 0) {
            this.overlayLayout.addView(popupButton, params);
        } else {
            popupButton.setLayoutParams(params);
        }

        // The count is read again, since the frame may just have been added.
        int childCount2 = this.overlayLayout.getChildCount();
        Button keyButton;
        if (childCount2 > 0) {
            keyButton = null;
            for (int index = 0; index < childCount2; index++) {
                View child = this.overlayLayout.getChildAt(index);
                Object tag = child.getTag();
                if (tag != null && ((Integer) tag).intValue() == 1) {
                    keyButton = (Button) child;
                    keyButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            keyButton = null;
        }

        if (keyButton == null) {
            keyButton = new Button(this.context);
            keyButton.setTag(Integer.valueOf(1));
        }

        RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(-2, -2);
        Drawable keyImage = this.resources.getDrawable(imageResId);
        keyButton.setBackgroundDrawable(keyImage);
        double imageWidth = keyImage.getIntrinsicWidth();
        double imageHeight = keyImage.getIntrinsicHeight();
        float keyScale = this.scaleRate;
        // The key image is 1.5 times its intrinsic size, then scaled. A 40x50 image at scaleRate
        // 1.0 becomes 60x75.
        int keyWidth = (int) ((int) (imageWidth * 1.5) * keyScale);
        keyParams.width = keyWidth;
        keyParams.height = (int) ((int) (imageHeight * 1.5) * keyScale);
        double widthRatio;
        double rightOffsetRatio;
        double verticalRatio;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape uses a narrower
        // horizontal share and a smaller vertical push than portrait.
        if (this.context.getResources().getConfiguration().orientation == 2) {
            widthRatio = 0.7;
            rightOffsetRatio = 0.3;
            verticalRatio = 1.1;
        } else {
            rightOffsetRatio = 0.38;
            verticalRatio = 1.5;
            widthRatio = 0.65;
        }

        int offsetX;
        // Centered frames put the image in the middle. Side frames centre it within a share of the
        // width: width 120 and keyWidth 60 in portrait give 30 for centered and (78 - 60) / 2 = 9
        // for left.
        if (background != this.leftPopupDrawable && background != this.rightPopupDrawable) {
            offsetX = (width - keyWidth) / 2;
        } else {
            offsetX = (int) ((double) width * widthRatio - (double) keyWidth) / 2;
        }

        // The vertical push uses the width difference, times verticalRatio. A gap of 30 in
        // portrait pushes the image 45 pixels below the frame top.
        int verticalGap = (width - keyWidth) / 2;
        // For right frames, the side offset is moved into left and replaced by a share of the
        // width. Left 200, offset 9 and width 120 in portrait give 209 + 45 = 254.
        if (background == this.rightPopupDrawable) {
            left += offsetX;
            offsetX = (int) ((double) width * rightOffsetRatio);
        }

        int keyLeft = left + offsetX;
        keyParams.setMargins(keyLeft, top + (int) ((double) verticalGap * verticalRatio), 0, 0);
        // A count of exactly 1 means only the frame is in the overlay, so the key image is added
        // now. Otherwise the existing one is moved.
        if (childCount2 == 1) {
            this.overlayLayout.addView(keyButton, keyParams);
            return;
        }
        keyButton.setLayoutParams(keyParams);
    }

    /**
     * Display path for mode 1, the only mode in 0 to 4 that is not previewed. It adds one dot
     * before the cursor, sets the masked navigation image, hides the popup and schedules the hide
     * task unless previews are disabled.
     */
    private void addDotForKey(KeyButton keyBtn) {

        if (this.keypadInfo.showCursor) {
            removeCursorView(this.inputLayout);
        }

        // The dot is sized like addPasswordDots does it, so a restored entry looks the same as a
        // live one.
        TextView dotView = new KeyDotView(this, this.context);
        dotView.setText("");
        dotView.setTextColor(Color.BLACK);

        float dotTextSize = this.editText.getTextSize();
        int reduceRate = this.keypadInfo.reduceRate;
        // With reduceRate 40 and scaleRate 1.0, a text size of 40 becomes 24.
        if (reduceRate > 0) {
            dotView.setTextSize(dotTextSize * (100 - reduceRate) / 100.0F * this.scaleRate);
        } else {
            dotView.setTextSize(dotTextSize);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.rightMargin = (int) (this.scaledDensity * 3.0F);
        dotView.setLayoutParams(params);
        this.inputLayout.addView(dotView);
        int imgid = this.context.getResources().getIdentifier("transkey_input_password", KeypadLayoutInfo.decode(""), this.context.getPackageName());
        Drawable d = this.context.getResources().getDrawable(imgid);
        if (this.naviImageView != null) {
            this.naviImageView.setImageDrawable(d);
            this.naviImageView.setFocusable(false);
        }

        if (this.keypadInfo.showCursor) {
            this.addCursorView(this.inputLayout, this.context);
        }

        // The popup is hidden at once because the key is not shown in this mode.
        this.hidePopupButtons();
        // The mode 4 check cannot exclude anything here, since only mode 1 reaches this method.
        if (!this.keypadInfo.keyPreviewDisabled) {
            this.handler.removeCallbacks(this.hideRunnable);
            if (this.keypadInfo.mode != 4) {
                this.handler.postDelayed(this.hideRunnable, this.hideDelay * 1000);
            }
        }

    }

    /**
     * Closes the keypad and reports success. It hides the container unless it is to stay visible,
     * clears the navigation image and clear button, and passes the listener an Intent with the
     * cipher extras and an optional error. Without a listener the UI is still closed.
     */
    private void doneWithMessage(String message) {
        this.animateHide(this.keypadContainer);
        // animateHide starts first; the GONE state applies right away unless keepKeypadVisible is
        // set.
        if (!this.keepKeypadVisible) {
            this.keypadContainer.setVisibility(View.GONE);
        }

        if (this.naviImageView != null) {
            this.naviImageView.setImageDrawable(null);
        }

        if (this.clearButton != null && this.clearButtonEnabled) {
            this.clearButton.setVisibility(View.INVISIBLE);
        }

        // The error extras are only added for a non-empty message, such as an encryption failure
        // from encryptAndAppend.
        if (this.listener != null) {
            Intent intent = new Intent();
            if (message != null && message.length() > 0) {
                intent.putExtra("mTK_error", 0);
                intent.putExtra("mTK_errorMessage", message);
            }

            // The extras reflect the data at this moment, so a failure path reports whatever
            // blocks were stored before it.
            this.putCipherExtras(intent);
            this.listener.done(intent);
        }
    }

    /**
     * Shown when done is pressed before minLength entries exist. The default text is the minimum
     * count plus a fixed suffix, and the intent's minLengthMessage replaces it when non-empty.
     */
    private void showLengthAlert() {
        String message = this.keypadInfo.minLength + StringDecoder.decode("");
        if (this.keypadInfo.minLengthMessage != null && this.keypadInfo.minLengthMessage.length() > 0) {
            message = this.keypadInfo.minLengthMessage;
        }

        // A non-empty alertTitle gives a dialog with a title and a body. Otherwise the message
        // itself becomes the title.
        if (this.alertTitle != null && this.alertTitle.length() > 0) {
            (new AlertDialog.Builder(this.context)).setTitle(this.alertTitle).setMessage(message).setPositiveButton(KeypadLayoutInfo.decode(""), new LengthAlertOkListener(this)).show();
            return;
        }
        (new AlertDialog.Builder(this.context)).setTitle(message).setPositiveButton(StringDecoder.decode(""), new LengthAlertDismissListener(this)).show();

    }

    /**
     * Reverse of animateShow: slides the group from its place down by one full height over 300 ms,
     * under the same conditions.
     */
    @SuppressLint("NewApi")
    private void animateHide(ViewGroup group) {
        if (this.useKeypadAnimation && !this.keepKeypadVisible) {
            AnimationSet set = new AnimationSet(true);
            Animation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            animation.setDuration(300L);
            set.addAnimation(animation);
            group.startAnimation(set);
        }

    }

    /**
     * Read only when the extra flag is 1, to add the keypad-name extras.
     */
    private String getKeypadName() {
        return ITranskeyCommon.getKeypadName(this.context);
    }

    /**
     * Encrypts one key press and appends it to the stored blocks, adds a dummy character, updates
     * the display and reverts a one-shot shift. Returns false when the entry is full or encryption
     * fails. Codes below 0 other than -4 skip the whole block and still return true.
     */
    private boolean encryptAndAppend(KeyButton btn) throws NullPointerException {
        int keycode = btn.keyCode;

        if (keycode >= 0 || keycode == -4) {
            // A full entry stores nothing. The toast only appears when a max-length message was
            // set.
            if (this.keypadInfo.maxLength <= this.keypadInfo.dataLength) {
                String maxLengthMessage = this.keypadInfo.maxLengthMessage;
                if (maxLengthMessage == null) {
                    return false;
                }
                if (maxLengthMessage.length() == 0) {
                    return false;
                }

                // One Toast is reused, so repeated presses replace its text instead of stacking
                // toasts.
                if (this.toast != null) {
                    this.toast.setText(this.keypadInfo.maxLengthMessage);
                } else {
                    this.toast = Toast.makeText(this.context, this.keypadInfo.maxLengthMessage, 1);
                }

                // Gravity 1 is CENTER_HORIZONTAL with a y offset of minus a tenth of the screen
                // height, for example -192 on a 1920-pixel screen. Duration 1 is LENGTH_LONG.
                int offset = 0 - this.keypadView.screenInfo.height / 10;
                this.toast.setGravity(1, 0, offset);
                this.toast.show();
                this.hidePopupButtons();
                return false;
            }

            // Block layout: [keypad type + 1][key index + 1][14 random bytes]
            byte[] plainData = new byte[16];
            // A key with code 12 on keypad type 5 is stored as 6 and 13; restoreInputViews
            // subtracts 1 from each to find the key again.
            plainData[0] = (byte) (this.keypadView.keypadType + 1);
            plainData[1] = (byte) (keycode + 1);

            // Random bytes follow the two header bytes only when sameKeyEncrypt is on; otherwise
            // bytes 2 to 15 stay zero.
            if (this.sameKeyEncrypt) {
                try {
                    SecureRandom rand = SecureRandom.getInstance(KeypadLayoutInfo.decode(""));
                    byte[] rnd = new byte[14];
                    rand.nextBytes(rnd);
                    System.arraycopy(rnd, 0, plainData, 2, 14);
                } catch (NoSuchAlgorithmException e) {
                    SecureRandom rand = new SecureRandom();
                    byte[] rnd = new byte[14];
                    rand.nextBytes(rnd);
                    System.arraycopy(rnd, 0, plainData, 2, 14);
                    e.printStackTrace();
                }
            }

            // Space has a fixed header of 6 and 37 on every keypad. It is written after the random
            // fill, so the rest of the block is unchanged.
            if (btn.keyCode == -4) {
                plainData[0] = 6;
                plainData[1] = 37;
            }

            try {
                byte[] encrypted = this.cipher.encryptData(plainData, 16);
                int dataLength = this.keypadInfo.dataLength;
                if (dataLength > 0) {
                    // Grows the array by one block: with two entries, a 48-byte array holds the
                    // old 32 bytes and the new block at offset 32.
                    byte[] merged = new byte[(dataLength + 1) * 16];
                    byte[] cipherBytes = this.keypadInfo.cipherBytes;
                    System.arraycopy(cipherBytes, 0, merged, 0, cipherBytes.length);
                    System.arraycopy(encrypted, 0, merged, this.keypadInfo.cipherBytes.length, encrypted.length);
                    this.keypadInfo.cipherBytes = merged;
                } else {
                    this.keypadInfo.cipherBytes = encrypted;
                }

                // The count goes up only after the array has grown, so an exception leaves both
                // unchanged.
                ++this.keypadInfo.dataLength;
            } catch (Exception e) {
                // An encryption failure ends the session through doneWithMessage with the
                // exception text.
                this.doneWithMessage(e.getMessage());
                if (Global.debug) {
                    StringDecoder.decode("");
                    e.getStackTrace().toString();
                }

                return false;
            }

            this.playClickSound(btn);
            // One dummy character per stored block keeps dummyData's length equal to dataLength;
            // deleteLastInput removes one of each.
            char dummyChar = this.randomDummyChar(btn.keyCode);
            this.keypadInfo.dummyData = this.keypadInfo.dummyData + dummyChar;

            // Mode 1 gets a dot; modes 0, 2, 3 and 4 get an image preview.
            int mode = this.keypadInfo.mode;
            if (mode != 0 && mode != 2 && mode != 4 && mode != 3) {
                this.addDotForKey(btn);
            } else {
                this.showKeyPreview(btn);
            }

            // Without caps lock, an uppercase layout returns to its lowercase partner after one
            // key, so shift acts on a single character.
            if (this.keypadInfo.useShiftOption && !this.shiftLocked) {
                int type = this.keypadView.keypadType;
                if (type == 6) {
                    this.createKeypad(5);
                } else if (type == 8) {
                    this.createKeypad(7);
                }
            }
        }

        return true;
    }

    /**
     * Reports whether any child of the strip is a CursorImageView.
     */
    private boolean hasCursorView(LinearLayout view) {
        int count = view.getChildCount();

        for (int index = 0; index < count; ++index) {
            if (view.getChildAt(index) instanceof CursorImageView) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the first CursorImageView and the child just after it, the spacer that addCursorView
     * adds. Returns whether a cursor was found, which maskLastInput uses to decide whether to
     * restore it.
     */
    private boolean removeCursorView(LinearLayout view) {
        int count = view.getChildCount();
        int index = 0;
        while (index < count) {
            View child = view.getChildAt(index);
            index++;
            // The next child is read before anything is removed. getChildAt returns null past the
            // end, which the null check covers.
            View next = view.getChildAt(index);
            if (child instanceof CursorImageView) {
                view.removeView(child);
                if (next != null) {
                    view.removeView(next);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Same as doneWithMessage, but reports through the listener's cancel callback; the entered
     * data is still included.
     */
    private void cancelWithMessage(String message) {
        this.animateHide(this.keypadContainer);
        if (!this.keepKeypadVisible) {
            this.keypadContainer.setVisibility(View.GONE);
        }

        if (this.naviImageView != null) {
            this.naviImageView.setImageDrawable(null);
        }

        if (this.clearButton != null && this.clearButtonEnabled) {
            this.clearButton.setVisibility(View.INVISIBLE);
        }

        if (this.listener != null) {
            Intent intent = new Intent();
            if (message != null && message.length() > 0) {
                intent.putExtra("mTK_error", 0);
                intent.putExtra("mTK_errorMessage", message);
            }

            this.putCipherExtras(intent);
            this.listener.cancel(intent);
        }
    }

    /**
     * Shows the hint while the entry is empty and hides the clear button. Once something is
     * entered, the visible hint is blanked but kept as the content description, and the clear
     * button appears. When there is room left, it also updates the space key.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void updateInputState() {
        if (this.keypadInfo.dataLength == 0) {
            if (this.editText != null) {
                this.editText.setHint(this.keypadInfo.hint);
                this.editText.setContentDescription(this.keypadInfo.hint);
            }

            if (this.clearButton != null && this.clearButtonEnabled) {
                this.clearButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // The hint stays available to accessibility services even when blank on screen.
            if (this.editText != null) {
                this.editText.setHint("");
                this.editText.setContentDescription(this.keypadInfo.hint);
            }

            if (this.clearButton != null && this.clearButtonEnabled) {
                this.clearButton.setVisibility(View.VISIBLE);
            }
        }

        // A full entry returns before updateSpaceKey.
        if (this.keypadInfo.maxLength <= this.keypadInfo.dataLength) {
            return;
        }

        this.updateSpaceKey();
    }

    /**
     * Fills the result Intent. With data present: plain hex, MAC plus hex, MAC plus hex padded to
     * maxLength, the dummy characters, the raw secure key, the count and a combined key-and-data
     * string. Without data, the cipher extras are empty strings or 0, the key is still included,
     * and no padded extra is added.
     */
    private void putCipherExtras(Intent intent) {
        if (this.keypadInfo.dummyData.length() > 0) {
            String cipherHex = TransKeyCipher.asHexString(this.keypadInfo.cipherBytes);
            intent.putExtra("mTK_cipherData", cipherHex);
            byte[] secureKey = this.cipher.getSecureKey();
            // The unpadded MAC extra is set here, before cipherHex is extended below.
            String macHex = TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(cipherHex.toLowerCase(), secureKey, 16));
            intent.putExtra("mTK_cipherDataEx", macHex + cipherHex);
            int dataLength = this.keypadInfo.dataLength;
            // Pad with encrypted dummy blocks up to the maximum length.
            if (dataLength > 0) {
                int maxLength = this.keypadInfo.maxLength;
                if (dataLength < maxLength) {
                    // Padding blocks start with two zero bytes and are random after that; with
                    // maxLength 16 and 5 entries, 11 blocks are added.
                    int remain = maxLength - dataLength;

                    for (int i = 0; i < remain; ++i) {
                        byte[] block = new byte[16];
                        block[0] = 0;
                        block[1] = 0;

                        try {
                            SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
                            byte[] rnd = new byte[14];
                            random.nextBytes(rnd);
                            System.arraycopy(rnd, 0, block, 2, 14);
                        } catch (NoSuchAlgorithmException e) {
                            SecureRandom random = new SecureRandom();
                            byte[] rnd = new byte[14];
                            random.nextBytes(rnd);
                            System.arraycopy(rnd, 0, block, 2, 14);
                            e.printStackTrace();
                        }

                        String padHex = Utils.byteArrayToHex(this.cipher.encryptData(block, 16));
                        // cipherHex is extended in place, so everything after this point sees the
                        // padded data.
                        cipherHex = cipherHex + padHex;
                    }
                }
            }

            // This MAC covers the real and padding blocks together, so it differs from the
            // cipherDataEx MAC whenever padding was added.
            String paddedMacHex = TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(cipherHex.toLowerCase(), secureKey, 16));
            intent.putExtra("mTK_cipherDataExPadding", paddedMacHex + cipherHex);
            intent.putExtra("mTK_dummyData", this.keypadInfo.dummyData);
            // The raw secure key bytes are put in the Intent, so the receiver can decrypt the
            // blocks.
            intent.putExtra("mTK_secureKey", this.cipher.getSecureKey());
            intent.putExtra("mTK_dataLength", this.keypadInfo.dataLength);
            // A fixed prefix, then the key in hex, then the unpadded blocks in hex.
            intent.putExtra("mTK_secureData", KeypadLayoutInfo.decode("")
                    + TransKeyCipher.asHexString(this.cipher.getSecureKey())
                    + TransKeyCipher.asHexString(this.keypadInfo.cipherBytes));
            // With the flag on, the keypad name and its MAC-prefixed form are added. The MAC uses
            // the same key and lowercase rule as the cipher extras.
            if (this.keypadInfo.flag == 1) {
                String keypadName = this.getKeypadName();
                String nameMac = TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(keypadName.toLowerCase(), secureKey, 16));
                String nameData = nameMac + keypadName;
                intent.putExtra("", keypadName);
                intent.putExtra("", nameData);
                return;
            }
        } else {
            // Empty entry: placeholder values, so receivers always find these extras.
            intent.putExtra("mTK_cipherData", "");
            intent.putExtra("mTK_secureKey", this.cipher.getSecureKey());
            intent.putExtra("mTK_dummyData", "");
            intent.putExtra("mTK_dataLength", 0);
            intent.putExtra("mTK_secureData", "");
            intent.putExtra("mTK_cipherDataEx", "");
            if (this.keypadInfo.flag == 1) {
                byte[] secureKey = this.cipher.getSecureKey();
                String keypadName = this.getKeypadName();
                String nameMac = TransKeyCipher.asHexString(KeyLabelsAlt.computeMac(keypadName.toLowerCase(), secureKey, 16));
                String nameData = nameMac + keypadName;
                intent.putExtra("", keypadName);
                intent.putExtra("", nameData);
            }
        }

    }

    /**
     * Adds the cursor at the end of the strip: a 2-pixel-wide full-height CursorImageView, then an
     * invisible spacer sized like a masked image. removeCursorView removes these two views as a
     * pair.
     */
    private void addCursorView(LinearLayout view, Context context) {
        ImageView cursorView = new CursorImageView(context);
        // -1 is MATCH_PARENT, so the cursor fills the strip's height.
        cursorView.setLayoutParams(new LinearLayout.LayoutParams(2, -1));
        view.addView(cursorView);
        int imgid = this.context.getResources().getIdentifier(passwordImageName, KeypadLayoutInfo.decode(""), this.context.getPackageName());
        Drawable drawable = this.context.getResources().getDrawable(imgid);
        // Invisible placeholder that keeps the cursor at the height of an input image
        ImageView spacer = new ImageView(context);
        spacer.setImageDrawable(drawable);
        // The spacer uses the same reduceRate, scaleRate and 75% limit as the masked image, so the
        // cursor strip keeps the height of a real entry.
        if (this.keypadInfo.reduceRate > 0) {
            int width = (int) (drawable.getIntrinsicWidth() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
            int height = (int) (drawable.getIntrinsicHeight() * (100 - this.keypadInfo.reduceRate) / 100.0F * this.scaleRate);
            float maxHeight = this.editText.getHeight();
            float heightF = height;
            if (heightF > maxHeight) {
                float scale = (float) ((double) maxHeight * 0.75 / (double) height);
                width = (int) (width * scale);
                height = (int) (scale * heightF);
            }

            spacer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

        // INVISIBLE, not GONE, so the spacer still takes up layout space.
        spacer.setVisibility(View.INVISIBLE);
        view.addView(spacer);
    }
}
