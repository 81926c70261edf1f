/*
 * Forwards the app-version API callback to MainSettingAppinfoFragment.onApiResult, passing the API
 * id and Result unchanged, so the fragment handles errors and fills its version views.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import com.priralio.smartotp.framework.api.ApiListener;
import com.priralio.smartotp.framework.api.Result;

public final class AppInfoApiListener implements ApiListener {
    public final MainSettingAppinfoFragment fragment;
    public AppInfoApiListener(MainSettingAppinfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int apiId, Result result) {
        fragment.onApiResult(apiId, result);
    }
}
