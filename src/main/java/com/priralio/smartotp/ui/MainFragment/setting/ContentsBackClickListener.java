/*
 * Click handler for the contents screen's back button; it forwards to
 * MainSettingContentsFragment.onBackClick, which closes that fragment through finishThisFragment.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

public final class ContentsBackClickListener implements View.OnClickListener {
    public final MainSettingContentsFragment fragment;
    public ContentsBackClickListener(MainSettingContentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onBackClick(view);
    }
}
