/*
 * Click handler that hands the tapped view to MainSettingAppinfoFragment.onBackClick, which
 * switches the screen back to MainSettingFragmentV2.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final MainSettingAppinfoFragment fragment;
    public BackClickListener(MainSettingAppinfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onBackClick(view);
    }
}
