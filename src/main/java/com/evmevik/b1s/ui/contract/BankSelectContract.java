/*
 * Declares the bank selection view: show Bank entries with an int margin, enable or disable the
 * next step, and set or hide loading.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.adapter.model.Bank;
import com.evmevik.b1s.ui.base.BankView;

import java.util.ArrayList;

public interface BankSelectContract {
    interface BankSelectView extends BankView {
        void showBanks(ArrayList<Bank> data, int margin);
        void setNextEnabled(boolean enabled);
        void setLoading(boolean enabled);
        void hideLoading();
    }
}
