/*
 * Builds one of three keypad implementations for a KeypadSettings object and sizes its layout. The
 * constructor picks the class from getStartTime(). It then sets a value pair on a KeypadLayoutInfo
 * based on its layout name and the release version mapped from the SDK level. Next it passes that
 * info to the keypad, registers the keypad's listener and shows the settings' anchor view. hide()
 * refreshes the same info and feeds it back to the keypad, and start() resumes the keypad, so both
 * depend on the constructor having assigned one.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class NFilterKeypadLoader {
    private BaseKeypadView keypad = null;
    private KeypadLayoutInfo helper = null;
    private View view = null;

    public NFilterKeypadLoader(Context context, KeypadSettings keypadSettings) {
        // The info object is created first so that its layout name can steer the branches below.
        KeypadLayoutInfo keypadLayoutInfo = new KeypadLayoutInfo(context);
        this.helper = keypadLayoutInfo;
        String layoutName = keypadLayoutInfo.getLayoutName();
        // The first branch always passes 11 as the first argument of setColumnsAndRows; the other
        // two branches always pass 3.
        if (keypadSettings.getStartTime() == 6868156910171058480L) {
            NFilterLOG.i(SecureKeyBuffer.xorDecode(""), KeyboardViewManager.xorString(""));
            this.keypad = new KeypadView(context, keypadSettings);
            // When the name matches this decoded constant, the pair is (11, 4) whatever the
            // release version; otherwise the version decides.
            if (layoutName.equals(SecureKeyBuffer.xorDecode(""))) {
                this.helper.setColumnsAndRows(11, 4);
            } else {
                int currentVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
                NFilterLOG.i(KeyboardViewManager.xorString(""), SecureKeyBuffer.xorDecode("") + currentVersion);
                // Release version 3 with a matching name gives (11, 5), and version 4 with a
                // matching name gives (11, 9). Every other case falls back to (11, 5).
                if (currentVersion == 3 && this.helper.getLayoutName().equals(KeyboardViewManager.xorString(""))) {
                    this.helper.setColumnsAndRows(11, 5);
                } else if (currentVersion == 4 && this.helper.getLayoutName().equals(SecureKeyBuffer.xorDecode(""))) {
                    this.helper.setColumnsAndRows(11, 9);
                } else {
                    this.helper.setColumnsAndRows(11, 5);
                }
            }
        } else if (keypadSettings.getStartTime() == -2516352365369848050L) {
            NFilterLOG.i(KeyboardViewManager.xorString(""), SecureKeyBuffer.xorDecode(""));
            this.keypad = new KeypadLayout(context, keypadSettings);
            int currentVersion2 = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
            NFilterLOG.i(KeyboardViewManager.xorString(""), SecureKeyBuffer.xorDecode("") + currentVersion2);
            // Only release version 4 with a matching name gets (3, 8); all other cases get (3, 4).
            // The FilterController branch below follows the same rule.
            if (currentVersion2 == 4 && this.helper.getLayoutName().equals(KeyboardViewManager.xorString(""))) {
                this.helper.setColumnsAndRows(3, 8);
            } else {
                this.helper.setColumnsAndRows(3, 4);
            }
        } else if (keypadSettings.getStartTime() == -2515736638855147762L) {
            NFilterLOG.i(SecureKeyBuffer.xorDecode(""), KeyboardViewManager.xorString(""));
            this.keypad = new FilterController(context, keypadSettings);
            if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 4 && this.helper.getLayoutName().equals(SecureKeyBuffer.xorDecode(""))) {
                this.helper.setColumnsAndRows(3, 8);
            } else {
                this.helper.setColumnsAndRows(3, 4);
            }
        }
        // Runs after the branches, so the info already carries the chosen pair when the keypad
        // reads it.
        this.keypad.shouldIntercept(this.helper);
        this.keypad.registerListener();
        keypadSettings.getAnchorView().setVisibility(View.VISIBLE);
        setView(keypadSettings.getAnchorView());
    }

    private void setView(View view) {
        this.view = view;
    }

    public View getView() {
        View view = this.view;
        return view == null ? null : view;
    }

    public void hide() {
        if (this.keypad != null) {
            NFilterLOG.i(getClass().getName() + KeyboardViewManager.xorString(""), SecureKeyBuffer.xorDecode(""));
            // The info is refreshed before onLayoutChanged, so the keypad receives updated values.
            // The null check makes hide do nothing when no keypad was assigned.
            this.helper.refresh();
            this.keypad.onLayoutChanged(this.helper);
        }
    }

    public void start() {
        this.keypad.onResume();
    }
}
