/*
 * Declares a keypad view that shows the entered input, reports keypad errors and handles back
 * presses.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.base.BankView;

public interface KeypadContract {
    interface KeypadView extends BankView {
        void showInput(String input);
        void showKeypadError(String message);
        void onBackPressed();
    }
}
