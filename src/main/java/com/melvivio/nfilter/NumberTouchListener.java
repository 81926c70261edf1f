package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class NumberTouchListener implements View.OnTouchListener {


    public final int[] points;
    public final KeypadView2 owner;

    public NumberTouchListener(KeypadView2 keypad, int[] positions) {
        owner = keypad;
        points = positions;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int randomIndex = owner.getRandomIndex(10, Integer.valueOf(KeypadView2.parseViewTag(owner, view)).intValue());
            KeypadView2.setSelectedIndex(owner, randomIndex);

            owner.keyButtons[KeypadView2.getSelectedIndex(owner)].setPressed(true);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.keyButtons[KeypadView2.getSelectedIndex(owner)].setPressed(false);
            KeypadView2.onKeyPressedStatic(owner, view, this.points);
        }
        return false;
    }
}
