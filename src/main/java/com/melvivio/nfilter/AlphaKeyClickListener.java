package com.melvivio.nfilter;

import android.view.View;

public class AlphaKeyClickListener implements View.OnClickListener {

    public final int[] keyMap;
    public final int[] pattern;
    public final AlphaKeyboard owner;

    public AlphaKeyClickListener(AlphaKeyboard keyboard, int[] keyMap, int[] pattern) {
        this.owner = keyboard;
        this.keyMap = keyMap;
        this.pattern = pattern;
    }

    @Override
    public void onClick(View paramView) {
        AlphaKeyboard.handleKeyClickOf(this.owner, paramView, this.keyMap, this.pattern);
    }
}
