/*
 * Declares the view IdPwFragment implements: opening registration with a result string.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.base.BankView;

public interface IdPwContract {
    interface IdPwView extends BankView {
        void openRegister(String res);

        boolean isAdded();
    }
}
