/*
 * Bridges year NumberPicker changes to the DatePicker it holds: each callback passes the picker,
 * old value and new value unchanged to adjustMonthRange.
 */
package com.priralio.smartotp.ui.common;

import android.widget.NumberPicker;

public final class DatePickerYearValueListener implements NumberPicker.OnValueChangeListener {
    public final DatePicker datePicker;

    public DatePickerYearValueListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        this.datePicker.adjustMonthRange(numberPicker, oldVal, newVal);
    }
}
