/*
 * Click listener that resets the controller's input with the digit layout, which it reads from
 * that same controller at click time.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FilterButtonListener implements View.OnClickListener {
    public final FilterController owner;

    public FilterButtonListener(FilterController filterController) {
        this.owner = filterController;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FilterController.resetInputWith(this.owner, FilterController.getDigitLayout(this.owner));
    }
}
