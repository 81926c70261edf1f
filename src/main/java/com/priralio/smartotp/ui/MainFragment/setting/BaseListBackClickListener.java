package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

/**
 * Forwards back-button clicks to MainSettingViewBaseListFragment.onBackClick.
 */
public final class BaseListBackClickListener implements View.OnClickListener {
    public final MainSettingViewBaseListFragment fragment;

    public BaseListBackClickListener(MainSettingViewBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onBackClick(view);
    }
}
