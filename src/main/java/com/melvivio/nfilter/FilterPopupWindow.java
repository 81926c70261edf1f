/*
 * PopupWindow subclass whose constructors forward to the matching PopupWindow constructors and add
 * no behaviour.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class FilterPopupWindow extends PopupWindow {
    public FilterPopupWindow(int w, int h) {
        super(w, h);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FilterPopupWindow(View contentView) {
        super(contentView);
    }

    public FilterPopupWindow(View contentView, int w, int h, boolean focusable) {
        super(contentView, w, h, focusable);
    }

    /**
     * Unlike the four-argument form, this one fixes focusable to false, so the popup does not take
     * focus.
     */
    public FilterPopupWindow(View contentView, int w, int h) {
        super(contentView, w, h, false);
    }

    /**
     * Relies on the implicit PopupWindow() call, which gives a non-focusable popup with no content
     * view and a size of zero by zero until these are set.
     */
    public FilterPopupWindow() {
    }
}
