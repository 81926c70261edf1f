/*
 * Touch listener for secure keypad keys that serves two keypad types. Built with an
 * NFilterKeypadView, it lights a random decoy key and shows popups or tooltips. Built with a
 * KeypadView, it records the typed key. In the KeypadView path, release stores the key as an
 * encrypted byte. Unless a result was already sent, it also stores a masked row string, and the
 * joined strings become the config's output bytes. Each constructor leaves the other type's fields
 * null or zero, which onTouch uses to pick the path, and both paths return false so the view still
 * gets the event.
 */
package com.melvivio.nfilter;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeyTouchListener implements View.OnTouchListener {

    public final NFilterKeypadView keyboard;
    public final int keyIndex;
    public final KeypadView keyPad;
    public final int index;

    /**
     * Keyboard-view form; keyPad stays null so onTouch takes the NFilterKeypadView path, and
     * position is this listener's button index.
     */
    public KeyTouchListener(NFilterKeypadView keyboardView, int position) {
        this.keyboard = keyboardView;
        this.keyIndex = position;
        this.keyPad = null;
        this.index = 0;
    }

    /**
     * KeypadView form; a non-null keyPad makes onTouch delegate to onKeypadTouch, with i used as
     * the button index for resource lookups.
     */
    public KeyTouchListener(KeypadView keypadView, int i) {
        this.keyPad = keypadView;
        this.index = i;
        this.keyboard = null;
        this.keyIndex = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.keyPad != null) {
            return onKeypadTouch(view, event);
        }
        int screenLayout = keyboard.context.getResources().getConfiguration().orientation;
        // Popups and tooltips are skipped on both press and release when this release value is 3
        // or the screen is landscape.
        int Release_Version = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeypadSettings config = keyboard.config;
            if (config != null && config.isDirty()) {
                // A current index of -1 means no decoy is lit. Otherwise the previous decoy is
                // released before a new one is drawn, so only one stays pressed.
                if (NFilterKeypadView.getCurrentLength(keyboard) != -1) {
                    keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(false);
                }

                // randomExcluding(36, keyIndex) chooses the decoy button index, given the touched
                // key's index; the result is stored as current and lit.
                NFilterKeypadView.setCurrentLength(keyboard, keyboard.randomExcluding(36, keyIndex));
                keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(true);
            }
            if (Release_Version != 3 && screenLayout != Configuration.ORIENTATION_LANDSCAPE) {
                if (config != null && config.isVibrate()) {
                    // The legacy layout uses one tooltip view and the other layout uses popups. In
                    // dirty mode, both show the touched key and the decoy together.
                    if (NFilterKeypadView.isLegacyLayout(keyboard)) {
                        NFilterKeypadView.getTooltipView(keyboard).invalidate();
                        BitmapFactory.Options pressedKeyLabelOptions = new BitmapFactory.Options();
                        pressedKeyLabelOptions.inSampleSize = 2;
                        pressedKeyLabelOptions.inPurgeable = true;
                        pressedKeyLabelOptions.inDither = true;
                        if (keyboard.config.isDirty()) {
                            int[] position = NFilterKeypadView.computePopupPositionStatic(keyboard, view, keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)]);
                            int[] position2 = NFilterKeypadView.resolveResourceStatic(keyboard, view, keyIndex);
                            NFilterKeypadView.showTooltipStatic(keyboard, position2, NFilterKeypadView.resolveResourceStatic(keyboard, keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)], NFilterKeypadView.getCurrentLength(keyboard)), position);
                        } else {
                            int[] position = NFilterKeypadView.computeSidePosition(keyboard, view);
                            NFilterKeypadView.showTooltipSimpleStatic(keyboard, NFilterKeypadView.resolveResourceStatic(keyboard, view, keyIndex), position);
                        }

                    } else {
                        if (keyboard.config.isDirty()) {
                            NFilterKeypadView.showPopupStatic(keyboard, view, keyIndex, false);
                            NFilterKeypadView.showPopupStatic(keyboard, keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)], NFilterKeypadView.getCurrentLength(keyboard), true);
                        } else {
                            NFilterKeypadView.showPopupStatic(keyboard, view, keyIndex, false);
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            KeypadSettings config = keyboard.config;
            // Releases the decoy lit on press; this relies on the dirty-mode press having set a
            // current index other than -1.
            if (config != null && config.isDirty()) {
                keyboard.buttons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(false);
            }
            if (Release_Version != 3 && screenLayout != Configuration.ORIENTATION_LANDSCAPE) {
                if (config != null && config.isVibrate()) {
                    if (NFilterKeypadView.isLegacyLayout(keyboard)) {
                        NFilterKeypadView.removeTooltipStatic(keyboard);

                    } else {
                        NFilterKeypadView.dismissPopupsStatic(keyboard);
                    }
                }
            }
            // In both branches, the mode is switched to the second constant when it equals the
            // first, input is not pending and secure input is on.
            if (NFilterKeypadView.hasPendingInput(keyboard) == true) {
                NFilterKeypadView.onKeyPressedStatic(keyboard, view);
                if (NFilterKeypadView.getCurrentMode(keyboard) == -6247240307665525874L && !NFilterKeypadView.isPending(keyboard)) {
                    if (config != null && config.isSecureInput()) {
                        NFilterKeypadView.switchModeStatic(keyboard, 854218771530054135L);
                    }
                }
            } else if (NFilterKeypadView.getCurrentMode(keyboard) == -6247240307665525874L && !NFilterKeypadView.isPending(keyboard)) {
                if (config != null && config.isSecureInput()) {
                    NFilterKeypadView.switchModeStatic(keyboard, 854218771530054135L);
                }
            }
        }
        return false;
    }

    private boolean onKeypadTouch(View view, MotionEvent event) {
        Configuration configuration = this.keyPad.context.getResources().getConfiguration();
        int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        byte[] keyBytes;
        byte[] seedBytes;
        int row;
        int col;
        byte[] rowBytes;
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP, and orientation 2 is landscape, matching the
        // checks in onTouch.
        if (event.getAction() == 0) {
            if (releaseVersion != 3 && configuration.orientation != 2 && this.keyPad.config.isVibrate()) {
                KeypadView.getToolTipView(this.keyPad).invalidate();
                int[] computeToolTipPosition = this.keyPad.computeToolTipPosition(view);

                BitmapFactory.decodeResource(this.keyPad.context.getResources(),
                        KeypadView.getButtonResourceId(this.keyPad, view, this.index));
                KeypadView.showToolTip(this.keyPad, KeypadView.getButtonResourceId(this.keyPad, view, this.index), computeToolTipPosition);
            }
        } else if (event.getAction() == 1) {
            if (releaseVersion != 3 && configuration.orientation != 2 && this.keyPad.config.isVibrate()) {
                KeypadView.hideToolTip(this.keyPad);
            }
            // Without remaining input, release only runs the mode check and returns, leaving the
            // input buffers untouched.
            if (!KeypadView.isHasRemainingInput(this.keyPad)) {
                if (KeypadView.getCurrentMode(this.keyPad) == -6247240307665525874L && !KeypadView.isFinished(this.keyPad) && this.keyPad.config.isSecureInput()) {
                    KeypadView.applyMode(this.keyPad, 854218771530054135L);
                }
                return false;
            }
            KeypadView.setDeleting(this.keyPad, false);
            KeypadView.advanceInputLength(this.keyPad);
            keyBytes = KeypadView.getKeyBytes(this.keyPad, view.getTag());
            if (!this.keyPad.config.isResultSent()) {
                // Two seed bytes, read as unsigned 0..255, pick a byte row and the column where
                // the real key byte is planted. col must be below the row length, or the store
                // throws ArrayIndexOutOfBoundsException.
                seedBytes = this.keyPad.engine.readSpan(1, 10);
                row = seedBytes[0] & 0xff;
                col = seedBytes[1] & 0xff;
                rowBytes = this.keyPad.engine.readBytes(row);
                rowBytes[col] = keyBytes[0];
                StringBuffer buffer = new StringBuffer();
                // Every position except the key's own is mapped into the printable range 33..126
                int k = 0;
                while (k < rowBytes.length) {
                    // For example, byte 0xC8 gives 200 % 94 = 12, plus 33 = 45. The byte at col
                    // keeps its raw 0..255 value.
                    buffer.append((char) (k == col ? rowBytes[k] & 255 : ((rowBytes[k] & 255) % 94) + 33));
                    k++;
                }
                KeypadView.getInputChars(this.keyPad)[KeypadView.getInputLength(this.keyPad)] = buffer.toString();
            }
            // Only the first encrypted byte is kept, at the same index as the masked string
            // written above.
            KeypadView.getInputBuffer(this.keyPad)[KeypadView.getInputLength(this.keyPad)] = NFilterUtils.getInstance().encrypt(keyBytes)[0];
            if (KeypadView.getToolTipView(this.keyPad) != null) {
                KeypadView.getToolTipView(this.keyPad).invalidate();
            }
            if (!this.keyPad.config.isResultSent()) {
                String str = "";
                // Joins every stored masked string from index 0 through the current input length
                // inclusive, so a length of 2 joins three strings.
                for (int i = 0; i < KeypadView.getInputLength(this.keyPad) + 1; i++) {
                    if (!KeypadView.getInputChars(this.keyPad)[i].equals(null)) {
                        StringBuilder sb = new StringBuilder();

                        str = sb.append(str).append(KeypadView.getInputChars(this.keyPad)[i]).append("").toString()+"";
                    } else {
                        NFilterLOG.i(SecureKeyBuffer.xorDecode(""), CryptoHelper.decodeString(""));
                    }
                }
                this.keyPad.config.setOutputBytes(str.getBytes());
            }
            // Listeners are notified only after the buffers and output bytes are updated.
            KeypadView.notifyListeners(this.keyPad, 0L);
            if (KeypadView.getCurrentMode(this.keyPad) == -6247240307665525874L && !KeypadView.isFinished(this.keyPad) && this.keyPad.config.isSecureInput()) {
                KeypadView.applyMode(this.keyPad, 854218771530054135L);
            }
        }
        return false;
    }
}
