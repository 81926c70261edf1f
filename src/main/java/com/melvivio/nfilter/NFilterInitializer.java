package com.melvivio.nfilter;

import android.content.Context;

public class NFilterInitializer {
    /**
     * Constructor
     *
     * @param context        context
     * @param keypadSettings KeypadSettings 객체
     */
    public NFilterInitializer(Context context, KeypadSettings keypadSettings) {
    }

    /**
     * Constructor
     *
     * @param context        context
     * @param targetName     이름
     * @param keypadSettings KeypadSettings 객체
     */
    public NFilterInitializer(Context context, String targetName, KeypadSettings keypadSettings) {
    }
}
