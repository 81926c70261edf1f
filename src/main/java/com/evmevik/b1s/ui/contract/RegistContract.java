/*
 * Declares the registration view: showing RegistBank rows with a margin and total size, and
 * enabling the register action.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.adapter.model.RegistBank;
import com.evmevik.b1s.ui.base.BankView;

import java.util.ArrayList;

public interface RegistContract {
    interface RegistView extends BankView {
        void showRegistBanks(ArrayList<RegistBank> data, int margin, int totalSize);
        void setRegisterEnabled(boolean success);
    }
}
