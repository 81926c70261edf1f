package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

import com.priralio.smartotp.framework.vo.setting.OpenSourceLicense;

/**
 * Forwards clicks on a license row, with its item, to MainSettingOpenlicenseFragment.onLicenseItemClick.
 */
public final class OpenSourceLicenseClickListener implements View.OnClickListener {
    public final MainSettingOpenlicenseFragment fragment;
    public final OpenSourceLicense item;

    public OpenSourceLicenseClickListener(MainSettingOpenlicenseFragment fragment, OpenSourceLicense item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        fragment.onLicenseItemClick(item, view);
    }
}
