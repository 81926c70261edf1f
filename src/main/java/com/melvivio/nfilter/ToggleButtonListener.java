/*
 * Click handler for the keypad's mode toggle button: it closes open popups, then switches the
 * keypad's mode and, in one setting, updates the button's image and spoken description.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.NFilterUtils;

public class ToggleButtonListener implements View.OnClickListener {

    public final NFilterKeypadView keypadView;

    public ToggleButtonListener(NFilterKeypadView kpv) {
        this.keypadView = kpv;
    }

    @Override
    public void onClick(View view) {
        NFilterKeypadView.dismissPopupsStatic(keypadView);
        // The button toggles only when the touch-delay value equals this constant. The first mode
        // constant switches to another mode, and either of two other constants switches back to
        // the first. Each switch sets a new image and a description chosen by comparing the system
        // language with a decoded string.
        if (NFilterKeypadView.getTouchDelay(keypadView) == 4634733121445232331L) {
            if (NFilterKeypadView.getCurrentMode(keypadView) == -7938207085153043026L) {
                ((ImageButton) view).setImageResource(keypadView.getResourceId(AppRestarter.xorDecode(""), ImageResources.DRAWABLE));
                NFilterKeypadView.switchModeStatic(keypadView, -8357371130264045198L);

                if (!NFilterUtils.getInstance().getSystemLanguage(keypadView.context).equals(SecureKeyBuffer.xorDecode(""))) {
                    ((ImageButton) view).setContentDescription(SecureKeyBuffer.xorDecode(""));
                } else {
                    ((ImageButton) view).setContentDescription(AppRestarter.xorDecode(""));
                }
            } else if (NFilterKeypadView.getCurrentMode(keypadView) == -4249568308525616876L || NFilterKeypadView.getCurrentMode(keypadView) == -6247240307665525874L) {
                ((ImageButton) view).setImageResource(keypadView.getResourceId(AppRestarter.xorDecode(""), ImageResources.DRAWABLE));
                NFilterKeypadView.switchModeStatic(keypadView, -7938207085153043026L);

                if (!NFilterUtils.getInstance().getSystemLanguage(keypadView.context).equals(SecureKeyBuffer.xorDecode(""))) {
                    ((ImageButton) view).setContentDescription(SecureKeyBuffer.xorDecode(""));
                } else {
                    ((ImageButton) view).setContentDescription(AppRestarter.xorDecode(""));
                }
            }
        }
        else {
            // In any other setting, a click only forces the first mode and does nothing if it is
            // already set.
            if (NFilterKeypadView.getCurrentMode(keypadView) != -7938207085153043026L) {
                NFilterKeypadView.switchModeStatic(keypadView, -7938207085153043026L);
            }
        }
    }
}
