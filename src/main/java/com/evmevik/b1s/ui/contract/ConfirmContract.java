/*
 * Declares a confirmation view that can show loading, a title and body text.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.base.BankView;

public interface ConfirmContract {
    interface ConfirmView extends BankView {
        void showLoading();
        void showText(String text);
        void showTitle(String text);
    }
}
