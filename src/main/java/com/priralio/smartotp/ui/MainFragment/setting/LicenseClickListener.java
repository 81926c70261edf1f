/*
 * Click handler for the license row; it forwards to MainSettingAppinfoFragment.onLicenseClick,
 * which asks the base activity to add MainSettingOpenlicenseFragment.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

public final class LicenseClickListener implements View.OnClickListener {
    public final MainSettingAppinfoFragment fragment;
    public LicenseClickListener(MainSettingAppinfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onLicenseClick(view);
    }
}
