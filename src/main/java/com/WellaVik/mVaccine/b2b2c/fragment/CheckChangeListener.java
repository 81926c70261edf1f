/*
 * Relays a check-box toggle to the result list adapter, which applies the new state through
 * checkAll; UiScanResultFragment attaches it to its select-all box.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UiScanResultFragment fragment;

    final ResultListAdapter adapter;

    CheckChangeListener(final UiScanResultFragment fragment, final ResultListAdapter adapter) {
        super();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton checkBox, final boolean isChecked) {
        // The new state is passed straight through, so unchecking the box is forwarded just like
        // checking it.
        this.adapter.checkAll(isChecked);
    }
}
