/*
 * Closes the result screen on click by setting result code 1100 on the hosting activity and then
 * finishing it, so the calling screen receives that code.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class ResultCloseListener implements View.OnClickListener {
    final UiScanResultFragment fragment;

    ResultCloseListener(final UiScanResultFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.getActivity().setResult(1100);
        this.fragment.getActivity().finish();
    }
}
