/*
 * Bridges month NumberPicker changes to the DatePicker it holds: each callback passes the picker,
 * old value and new value unchanged to handleMonthChange.
 */
package com.priralio.smartotp.ui.common;

import android.widget.NumberPicker;

public final class DatePickerMonthValueListener implements NumberPicker.OnValueChangeListener {
    public final DatePicker datePicker;

    public DatePickerMonthValueListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        this.datePicker.handleMonthChange(numberPicker, oldVal, newVal);
    }
}
