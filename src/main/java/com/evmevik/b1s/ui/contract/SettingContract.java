/*
 * Declares the settings view: showing SettingBank rows and their count, refreshing, and reporting
 * messages either as a toast or as an error.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.adapter.model.SettingBank;
import com.evmevik.b1s.ui.base.BankView;

import java.util.ArrayList;

public interface SettingContract {
    interface SettingView extends BankView {
        void showSettingBanks(ArrayList<SettingBank> data);
        void showSettingsCount(int count);
        void refreshSettings();
        void showSettingsToast(String message);
        void showSettingsError(String message);
    }
}
