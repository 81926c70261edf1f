package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

/** Touch entry on the secure keypad: pressing lights a randomly chosen other key, releasing enters the touched one. */
public class SecureKeypadKeyTouchListener implements View.OnTouchListener {

    public final int[] keys;
    public final SecureKeypad owner;

    public SecureKeypadKeyTouchListener(SecureKeypad keypad, int[] keys) {
        this.owner = keypad;
        this.keys = keys;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SecureKeypad.setSelectedIndex(owner, owner.randomExcluding(owner.buttons.length, (Integer) view.getTag()));
            owner.buttons[SecureKeypad.getSelectedIndex(owner)].setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.buttons[SecureKeypad.getSelectedIndex(owner)].setPressed(false);
            SecureKeypad.callKeyPressed(owner, view, this.keys);
        }
        return false;
    }
}
