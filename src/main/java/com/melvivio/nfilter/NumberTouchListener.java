/*
 * Touch listener for KeyLabelsAlt keys. On press, it lights the button chosen by
 * randomExcluding(10, touched tag) rather than the touched one. On release, it clears that same
 * button and passes the view and stored points to the keypad's key handler.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class NumberTouchListener implements View.OnTouchListener {


    public final int[] points;
    public final KeyLabelsAlt owner;

    public NumberTouchListener(KeyLabelsAlt keypad, int[] positions) {
        owner = keypad;
        points = positions;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int randomIndex = owner.randomExcluding(10, Integer.valueOf(KeyLabelsAlt.parseViewTag(owner, view)).intValue());
            KeyLabelsAlt.setSelectedIndex(owner, randomIndex);

            owner.buttons[KeyLabelsAlt.getSelectedIndex(owner)].setPressed(true);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.buttons[KeyLabelsAlt.getSelectedIndex(owner)].setPressed(false);
            KeyLabelsAlt.onKeyPressedStatic(owner, view, this.points);
        }
        // Returning false leaves the event to the view as well.
        return false;
    }
}
