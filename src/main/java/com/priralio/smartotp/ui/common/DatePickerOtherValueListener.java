package com.priralio.smartotp.ui.common;

import android.widget.NumberPicker;

public final class DatePickerOtherValueListener implements NumberPicker.OnValueChangeListener {
    public final DatePicker datePicker;

    public DatePickerOtherValueListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {
        this.datePicker.handleMonthChange(numberPicker, i, i2);
    }
}
