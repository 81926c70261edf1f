package com.priralio.smartotp.ui.MainFragment.setting;

import android.view.View;

import com.priralio.smartotp.framework.vo.setting.Faq;

/**
 * Forwards clicks on a FAQ row, with its item, to MainSettingFAQFragment.onFaqClick.
 */
public final class FaqClickListener implements View.OnClickListener {
    public final MainSettingFAQFragment fragment;
    public final Faq item;

    public FaqClickListener(MainSettingFAQFragment fragment, Faq item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        fragment.onFaqClick(item, view);
    }
}
