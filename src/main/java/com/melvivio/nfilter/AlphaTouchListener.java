/*
 * Touch listener for AlphaKeyboard keys that lights a randomly chosen enabled key on press instead
 * of the touched one. On release it unlights that key and hands the view and the stored points to
 * the keyboard's click handler.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class AlphaTouchListener implements View.OnTouchListener {
    public final int[] downPoints;
    public final int[] upPoints;
    public final AlphaKeyboard owner;

    public AlphaTouchListener(AlphaKeyboard keyboard, int[] pointSrc, int[] pointDst) {
        owner = keyboard;
        downPoints = pointSrc;
        upPoints = pointDst;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            // 터치한 키의 위치를 섞인 배열 순서로 바꿔 선택 키로 지정
            int[] keyIndexes = AlphaKeyboard.getEnabledIndices(owner);
            // The touched tag is mapped to its place among the enabled indices, and
            // randomExcluding(10, that place) picks a place. The enabled-index array then turns
            // that place back into a button index.
            AlphaKeyboard.setSelectedIndex(owner, keyIndexes[owner.randomExcluding(10,
                    AlphaKeyboard.lookupEnabledIndexOf(owner, Integer.valueOf(AlphaKeyboard.getTagValueOf(owner, v))))]);

            owner.buttons[AlphaKeyboard.getSelectedIndex(owner)].setPressed(true);

        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            owner.buttons[AlphaKeyboard.getSelectedIndex(owner)].setPressed(false);
            AlphaKeyboard.handleKeyClickOf(owner, v, this.downPoints, this.upPoints);
        }
        return false;
    }
}
