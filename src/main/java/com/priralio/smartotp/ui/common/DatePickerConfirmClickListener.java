/*
 * Lets the DatePicker's confirm handler be registered as a View.OnClickListener by forwarding each
 * click, with its view, to onConfirmClick.
 */
package com.priralio.smartotp.ui.common;

import android.view.View;

public final class DatePickerConfirmClickListener implements View.OnClickListener {
    public final DatePicker datePicker;

    public DatePickerConfirmClickListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onClick(View view) {
        this.datePicker.onConfirmClick(view);
    }
}
