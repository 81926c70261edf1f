package com.evmevik.healthnotifier.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class DisplayUtility {

    private DisplayUtility() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
