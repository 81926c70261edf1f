/*
 * Base for full-screen translucent dialogs that dim the screen behind them by 0.6 and report
 * outcomes through PopupListener. Both constructors call setupContent before they return, so
 * subclasses build their views there.
 */
package com.evmevik.healthnotifier.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.evmevik.healthnotifier.constants.ScrappingType;

/**
 * Base class for all popups.
 *
 */
public abstract class BasePopup extends Dialog {

    protected final String tag = this.getClass().getSimpleName();
    protected PopupListener listener;
    protected ScrappingType type;

    public BasePopup(Context context, PopupListener listener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        // Runs before any subclass field is assigned, and this constructor leaves type null.
        setupContent();
    }

    public BasePopup(Context context, PopupListener listener, ScrappingType type) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        // Set before setupContent, so subclasses may read type while building their content.
        this.type = type;
        setupContent();
    }

    protected abstract void setupContent();

    public interface PopupListener {
        /**
         * result is an outcome code chosen by each popup, such as 0 for confirm in TermsPopup or
         * 99 for close in RotateLoadingPopup.
         */
        void onResult(BasePopup popup, int result, Object extra);
    }
}
