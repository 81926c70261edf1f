package com.priralio.smartotp.ui.MainFragment.setting;

import kotlin.jvm.functions.Function0;

// Callback for PassUICompat.startMain that does nothing and returns null
public final class EmptyCallback implements Function0 {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    private EmptyCallback() {}

    /**
     * Returns null because callers ignore the result.
     */
    @Override
    public final Object invoke() {
        return null;
    }
}
