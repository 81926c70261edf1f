/*
 * Click listener that forwards each click to the host KeypadView's listeners with a fixed long
 * code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final KeypadView host;

    public ConfirmClickListener(KeypadView keypadview) {
        host = keypadview;
    }

    public void onClick(View view) {
        KeypadView.notifyListeners(host, -5743565934200411539L);
    }
}
