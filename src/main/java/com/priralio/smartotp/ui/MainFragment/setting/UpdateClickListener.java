/*
 * Click handler for the update button. It keeps the ResAppVersion it was built with and passes it
 * to MainSettingAppinfoFragment.onUpdateClick, which opens that response's market URL.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

import com.priralio.smartotp.framework.network.protocol.AppVersion;

public final class UpdateClickListener implements View.OnClickListener {
    public final MainSettingAppinfoFragment fragment;
    public final AppVersion.ResAppVersion appVersion;
    public UpdateClickListener(MainSettingAppinfoFragment fragment, AppVersion.ResAppVersion appVersion) {
        this.fragment = fragment;
        this.appVersion = appVersion;
    }

    @Override
    public final void onClick(View view) {
        fragment.onUpdateClick(appVersion, view);
    }
}
