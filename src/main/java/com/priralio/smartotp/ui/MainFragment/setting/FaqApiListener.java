/*
 * Forwards the FAQ-list API callback to MainSettingFAQFragment.onFaqResult with the API id and
 * Result unchanged, where errors are checked and the list is filled.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import com.priralio.smartotp.framework.api.ApiListener;
import com.priralio.smartotp.framework.api.Result;

public final class FaqApiListener implements ApiListener {
    public final MainSettingFAQFragment fragment;
    public FaqApiListener(MainSettingFAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int apiId, Result result) {
        fragment.onFaqResult(apiId, result);
    }
}
