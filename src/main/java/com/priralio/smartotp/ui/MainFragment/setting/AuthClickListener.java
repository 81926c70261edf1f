/*
 * Click handler that hands the tapped view to MainSettingAppinfoFragment.onAuthClick, which opens
 * the main screen on its AUTH fragment.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

public final class AuthClickListener implements View.OnClickListener {
    public final MainSettingAppinfoFragment fragment;
    public AuthClickListener(MainSettingAppinfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onAuthClick(view);
    }
}
