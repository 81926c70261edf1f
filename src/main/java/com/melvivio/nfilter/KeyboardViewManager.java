/*
 * Builds and owns the keypad implementation for an anchor view. buildKeyboard sizes the anchor
 * from the settings and creates a KeypadLayoutInfo. It picks one of four keypad classes by the
 * start-time value, sets grid columns and rows by release version, layout name and size, then
 * registers the keypad and shows the anchor. The lifecycle methods forward to the keypad only
 * while it exists, and dismiss and destroy drop every reference, so nothing can be rebuilt
 * afterwards.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeyboardViewManager {

    /**
     * Null until buildKeyboard picks an implementation, and null again after dismiss or destroy;
     * every forwarding method checks it.
     */
    public BaseKeypadView keyboardImpl = null;
    public KeypadLayoutInfo sizer = null;
    public KeypadSettings config = null;
    public Context context = null;

    public KeyboardViewManager(Context ctx, KeypadSettings conf) {
        this.buildKeyboard(ctx, conf);
    }

    /**
     * Rebuilds from the retained context and settings; after clearReferences both are null and
     * nothing happens.
     */
    private void resetKeyboard() {
        if (context != null && config != null) {
            keyboardImpl = null;
            sizer = null;
            buildKeyboard(context, config);
        }
    }

    private void buildKeyboard(Context ctx, KeypadSettings conf) {
        int androidVersion = Build.VERSION.SDK_INT;
        this.config = conf;
        this.context = ctx;
        int bottomMargin = this.config.getBottomMargin();
        int topMargin = this.config.getTopMargin();
        int leftMargin = this.config.getOrientation();
        int rightMargin = this.config.getTextSize();
        int[] configIdArray = this.config.getKeyCodes();
        // A non-zero bottom margin is a percent of the real display width. With width 1080 and
        // value 80, d = 1080 * 80 / 100 = 864, used for both the layout info and the anchor's
        // width.
        if (bottomMargin != 0) {
            int guestDisplaySize = NFilterUtils.getRealDisplaySize(this.context)[0];
            int d = (int) ((float) guestDisplaySize * (float) bottomMargin / 100.0F);
            this.sizer = new KeypadLayoutInfo(this.context, d);
            // The anchor's layout params must be RelativeLayout.LayoutParams, or the cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.config.getAnchorView().getLayoutParams();
            params.width = d;
            // Each value is applied only when non-zero, so zero keeps the existing margin. The
            // top-margin value goes to leftMargin, the orientation value to rightMargin and the
            // text size to bottomMargin.
            if (topMargin != 0) {
                params.leftMargin = topMargin;
            }

            if (leftMargin != 0) {
                params.rightMargin = leftMargin;
            }

            if (rightMargin != 0) {
                params.bottomMargin = rightMargin;
            }

            if (configIdArray != null) {
                for (int counter = 0; counter < configIdArray.length; ++counter) {
                    // -1 is RelativeLayout.TRUE, so each code is added as a rule that needs no
                    // anchor view id.
                    params.addRule(configIdArray[counter], -1);
                }
            }

            this.config.getAnchorView().setLayoutParams(params);
        } else if (conf.getDensity() > 0.0F) {
            if (conf.isHapticFeedback()) {
                this.sizer = new KeypadLayoutInfo(ctx, true, conf.getDensity(), true);
            } else {
                this.sizer = new KeypadLayoutInfo(ctx, true, conf.getDensity(), false);
            }
        } else {
            this.sizer = new KeypadLayoutInfo(this.context);
        }

        String layoutName = this.sizer.getLayoutName();
        // Width plus height is the size test below. Above 2080 and without a fixed layout, the
        // grid doubles, so 1200 + 900 = 2100 turns 11 by 6 into 22 by 12.
        int keypadSize = this.sizer.getWidth() + this.sizer.getHeight();
        NFilterLOG.i(FlagFileStore.decodeText(""), new StringBuilder().insert(0, FlagFileStore.decodeText("")).append(keypadSize).toString());

        this.config.setText(FlagFileStore.decodeText(""));

        // Create the keypad implementation for the configured keypad type
        if (this.config.getStartTime() == 6868156910171058480L) {
            NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
            keyboardImpl = new NFilterKeypadView(this.context, this.config);
            if (layoutName.equals(FlagFileStore.decodeText(""))) {
                this.sizer.setColumnsAndRows(11, 4);
            } else {
                int releaseVersion = NFilterUtils.getReleaseVersion(androidVersion);
                NFilterLOG.i(FlagFileStore.decodeText(""), new StringBuilder().insert(0, FlagFileStore.decodeText("")).append(releaseVersion).toString());
                if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                    NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
                    this.sizer.setColumnsAndRows(11, 6);
                    if (!this.config.isFixedLayout() && keypadSize > 2080) {
                        this.sizer.setColumnsAndRows(22, 12);
                    }
                    // Turning vibrate off here also disables the popup and tooltip paths that
                    // check isVibrate.
                    conf.setVibrate(false);
                } else if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                    NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
                    this.sizer.setColumnsAndRows(11, 6);
                    conf.setVibrate(false);
                } else {
                    NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
                    this.sizer.setColumnsAndRows(11, 5);
                }
            }
        } else if (this.config.getStartTime() == -2516352365369848050L) {
            NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
            keyboardImpl = new KeyLabelsAlt(this.context, this.config);
            int releaseVersion = NFilterUtils.getReleaseVersion(androidVersion);
            NFilterLOG.i(FlagFileStore.decodeText(""), new StringBuilder().insert(0, FlagFileStore.decodeText("")).append(releaseVersion).toString());
            if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(3, 5);
                if (!this.config.isFixedLayout() && keypadSize > 2080) {
                    sizer.setColumnsAndRows(6, 10);
                }
            } else if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(3, 5);
            } else {
                sizer.setColumnsAndRows(3, 4);
            }
        } else if (this.config.getStartTime() == -2515736638855147762L) {
            NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
            keyboardImpl = new AlphaKeyboard(this.context, this.config);
            int releaseVersion = NFilterUtils.getReleaseVersion(androidVersion);
            if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(4, 5);
                if (!this.config.isFixedLayout() && keypadSize > 2080) {
                    sizer.setColumnsAndRows(8, 10);
                }
            } else if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(4, 5);
            } else {
                sizer.setColumnsAndRows(4, 4);
            }
        } else if (this.config.getStartTime() == -5966904678378991858L) {
            NFilterLOG.i(FlagFileStore.decodeText(""), FlagFileStore.decodeText(""));
            keyboardImpl = new SecureKeypad(this.context, this.config);
            int releaseVersion = NFilterUtils.getReleaseVersion(androidVersion);
            NFilterLOG.i(FlagFileStore.decodeText(""), new StringBuilder().insert(0, FlagFileStore.decodeText("")).append(releaseVersion).toString());
            if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(3, 5);
                if (!this.config.isFixedLayout() && keypadSize > 2080) {
                    sizer.setColumnsAndRows(6, 10);
                }
            } else if ((releaseVersion == 3 || releaseVersion == 4 || releaseVersion == 5) && layoutName.equals(FlagFileStore.decodeText(""))) {
                sizer.setColumnsAndRows(3, 5);
            } else {
                sizer.setColumnsAndRows(3, 4);
            }
        }

        // Precondition: the start-time value must match one of the four constants above, or
        // keyboardImpl is still null and this throws NullPointerException. The layout info reaches
        // the keypad before its listener is registered and before the anchor is shown.
        keyboardImpl.shouldIntercept(sizer);
        keyboardImpl.registerListener();
        config.getAnchorView().setVisibility(View.VISIBLE);
    }

    private void clearReferences() {
        keyboardImpl = null;
        context = null;
        config = null;
        sizer = null;
    }

    public void dismiss() {
        // release is forwarded before references are cleared; after this, every forwarding method
        // is a no-op.
        if (keyboardImpl != null) {
            keyboardImpl.release();
        }
        clearReferences();
    }

    /**
     * The call made here is onPause, while resume forwards to onBackground and pause to onResume;
     * all three are skipped once keyboardImpl is null.
     */
    public void showKeyboard() {
        if (keyboardImpl != null)
            keyboardImpl.onPause();
    }

    public void destroy() {
        if (keyboardImpl != null) {
            keyboardImpl.dispose();
        }
        clearReferences();
    }

    public void updateKeys() {
        if (keyboardImpl != null) {
            // The layout info is refreshed first so the keypad lays out against current
            // measurements.
            sizer.refresh();
            keyboardImpl.onLayoutChanged(sizer);
        }

    }

    public void resume() {
        if (keyboardImpl != null)
            keyboardImpl.onBackground();
    }

    public void pause() {
        if (keyboardImpl != null)
            keyboardImpl.onResume();
    }

    /**
     * Walks from the last character to the first, XOR-ing alternately with 33 and 111. For length
     * 3, index 2 uses 33, index 1 uses 111 and index 0 uses 33. Applying it twice returns the
     * input.
     */
    public static String xorString(String input) {
        char[] tempCharArray = new char[input.length()];
        int inputCharLength = tempCharArray.length - 1;
        while (inputCharLength >= 0) {
            tempCharArray[inputCharLength] = (char) (input.charAt(inputCharLength) ^ 33);
            if (--inputCharLength < 0) {
                break;
            }

            tempCharArray[inputCharLength] = (char) (input.charAt(inputCharLength) ^ 111);
            --inputCharLength;
        }

        return new String(tempCharArray);
    }
}
