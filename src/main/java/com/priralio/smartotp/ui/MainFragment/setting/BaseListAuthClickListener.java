package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

/**
 * Forwards auth-button clicks to MainSettingViewBaseListFragment.onAuthClick.
 */
public final class BaseListAuthClickListener implements View.OnClickListener {
    public final MainSettingViewBaseListFragment fragment;

    public BaseListAuthClickListener(MainSettingViewBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onAuthClick(view);
    }
}
