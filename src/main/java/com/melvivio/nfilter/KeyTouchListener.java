package com.melvivio.nfilter;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class KeyTouchListener implements View.OnTouchListener {

    public final NFilterKeypadView keyboard;
    public final int keyIndex;

    public KeyTouchListener(NFilterKeypadView keyboardView, int position) {
        this.keyboard = keyboardView;
        this.keyIndex = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int screenLayout = ((NFilterSession) keyboard).context.getResources().getConfiguration().orientation;
        int Release_Version = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            NFilterConfig config = ((NFilterSession) keyboard).config;
            if (config != null && config.isDirty()) {
                if (NFilterKeypadView.getCurrentLength(keyboard) != -1) {
                    keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(false);
                }

                NFilterKeypadView.setCurrentLength(keyboard, keyboard.getRandomIndex(36, keyIndex));
                keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(true);
            }
            if (Release_Version != 3 && screenLayout != Configuration.ORIENTATION_LANDSCAPE) {
                if (config != null && config.isVibrate()) {
                    if (NFilterKeypadView.isLegacyLayout(keyboard)) {
                        NFilterKeypadView.getTooltipView(keyboard).invalidate();
                        BitmapFactory.Options pressedKeyLabelOptions = new BitmapFactory.Options();
                        pressedKeyLabelOptions.inSampleSize = 2;
                        pressedKeyLabelOptions.inPurgeable = true;
                        pressedKeyLabelOptions.inDither = true;
                        if (((NFilterSession) keyboard).config.isDirty()) {
                            int[] position = NFilterKeypadView.getRelativeOffset(keyboard, view, keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)]);
                            int[] position2 = NFilterKeypadView.getKeyLocation(keyboard, view, keyIndex);
                            NFilterKeypadView.drawTooltipWithOffset(keyboard, position2, NFilterKeypadView.getKeyLocation(keyboard, keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)], NFilterKeypadView.getCurrentLength(keyboard)), position);
                        } else {
                            int[] position = NFilterKeypadView.computeSidePosition(keyboard, view);
                            NFilterKeypadView.drawTooltip(keyboard, NFilterKeypadView.getKeyLocation(keyboard, view, keyIndex), position);
                        }

                    } else {
                        if (((NFilterSession) keyboard).config.isDirty()) {
                            NFilterKeypadView.showKeyPopup(keyboard, view, keyIndex, false);
                            NFilterKeypadView.showKeyPopup(keyboard, keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)], NFilterKeypadView.getCurrentLength(keyboard), true);
                        } else {
                            NFilterKeypadView.showKeyPopup(keyboard, view, keyIndex, false);
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            NFilterConfig config = ((NFilterSession) keyboard).config;
            if (config != null && config.isDirty()) {
                keyboard.keyButtons[NFilterKeypadView.getCurrentLength(keyboard)].setPressed(false);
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
            if (NFilterKeypadView.hasPendingInput(keyboard) == true) {
                NFilterKeypadView.handleKeyUp(keyboard, view);
                if (NFilterKeypadView.getCurrentMode(keyboard) == -6247240307665525874L && !NFilterKeypadView.isPending(keyboard)) {
                    if (config != null && config.isSecureInput()) {
                        NFilterKeypadView.setCurrentMode(keyboard, 854218771530054135L);
                    }
                }
            } else if (NFilterKeypadView.getCurrentMode(keyboard) == -6247240307665525874L && !NFilterKeypadView.isPending(keyboard)) {
                if (config != null && config.isSecureInput()) {
                    NFilterKeypadView.setCurrentMode(keyboard, 854218771530054135L);
                }
            }
        }
        return false;
    }
}
