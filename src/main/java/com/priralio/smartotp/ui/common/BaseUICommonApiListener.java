/*
 * Passes every ApiListener result, with its int code, straight to
 * ErrorManager.onCheckJobNoticeResult, together with the BaseUICommon given when this listener was
 * built.
 */
package com.priralio.smartotp.ui.common;

import com.priralio.smartotp.framework.api.ApiListener;
import com.priralio.smartotp.framework.api.Result;

public final class BaseUICommonApiListener implements ApiListener {
    public final BaseUICommon baseUICommon;

    public BaseUICommonApiListener(BaseUICommon baseUICommon) {
        this.baseUICommon = baseUICommon;
    }

    @Override
    public final void onResult(int i, Result result) {
        ErrorManager.onCheckJobNoticeResult(this.baseUICommon, i, result);
    }
}
