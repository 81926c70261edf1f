/*
 * Lets the DatePicker's cancel handler be registered as a View.OnClickListener by forwarding each
 * click, with its view, to onCancelClick.
 */
package com.priralio.smartotp.ui.common;

import android.view.View;

public final class DatePickerCancelClickListener implements View.OnClickListener {
    public final DatePicker datePicker;

    public DatePickerCancelClickListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onClick(View view) {
        this.datePicker.onCancelClick(view);
    }
}
