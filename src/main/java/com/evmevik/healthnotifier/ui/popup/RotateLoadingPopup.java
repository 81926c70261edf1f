/*
 * Shows a rotating loading animation with a title chosen by scrapping type, plus a close button
 * for every type except HEALTH_SERVICE. Closing reports result 99 to the listener and dismisses
 * the popup, and every dismiss stops the animation first.
 */
package com.evmevik.healthnotifier.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.ui.view.RotateLoadingView;
import com.evmevik.healthnotifier.ui.view.font.TextViewWithFont;
import com.evmevik.healthnotifier.util.HtmlUtility;

/**
 * Rotate 형식 로딩 팝업.
 *
 */
public class RotateLoadingPopup extends BasePopup {

    /**
     * Uses the constructor that sets type before setupContent, because the title and animation
     * read it; sc must not be null. Back presses do not close this popup.
     */
    public RotateLoadingPopup(Context context, PopupListener listener, ScrappingType sc) {
        super(context, listener, sc);
        this.setCancelable(false);
    }

    private void finishWithResult(final int result) {
        if (listener != null) {
            listener.onResult(this, result, null);
        }
        this.dismiss();
    }

    private void setTitleText() {
        TextViewWithFont scrapTitleTextView = findViewById(R.id.scrapTitleTextView1);
        // Compares by code string rather than by enum identity. Any type other than HEALTH_SERVICE
        // gets the timer text.
        scrapTitleTextView.setText(
                HtmlUtility.fromHtml(
                        getContext().getString(ScrappingType.HEALTH_SERVICE.getCode().equals(type.getCode()) ? R.string.health_loading_progress_text : R.string.timer_loading_progress_text))
        );
    }

    private void setupViews() {
        // 닫기 버튼 세팅.
        Button closeButton = findViewById(R.id.healthCloseButton);
        // With the button gone, a HEALTH_SERVICE popup can only be closed by code, because it is
        // not cancelable.
        closeButton.setVisibility(ScrappingType.HEALTH_SERVICE.equals(type) ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(99);
            }
        });

        RotateLoadingView rotateLoadingView = findViewById(R.id.loadingRotateView);
        rotateLoadingView.startAnimation(type);
    }

    @Override
    protected void setupContent() {

        setContentView(R.layout.dialog_rotate_progress);
        setTitleText();
        setupViews();
    }

    @Override
    public void dismiss() {

        RotateLoadingView rotateLoadingView = findViewById(R.id.loadingRotateView);
        if (rotateLoadingView != null) {
            rotateLoadingView.stopAnimation();
        }
        super.dismiss();
    }
}
