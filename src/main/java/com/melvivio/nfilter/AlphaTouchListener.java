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
            int[] keyIndexes = AlphaKeyboard.getKeyIndexes(owner);
            AlphaKeyboard.setSelectedIndex(owner, keyIndexes[owner.getRandomIndex(10,
                    AlphaKeyboard.getPositionOf(owner, Integer.valueOf(AlphaKeyboard.getViewTag(owner, v))))]);

            owner.keyButtons[AlphaKeyboard.getSelectedIndex(owner)].setPressed(true);

        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            owner.keyButtons[AlphaKeyboard.getSelectedIndex(owner)].setPressed(false);
            AlphaKeyboard.onKeyReleased(owner, v, this.downPoints, this.upPoints);
        }
        return false;
    }
}
