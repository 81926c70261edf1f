/*
 * Shows a dialog with a year wheel and a month wheel, and on confirm reports the chosen year and
 * month (1 to 12) to an OnDateSetListener. The constructor turns the bounds into whole months, and
 * onCreateDialog wires both wheels before building the first month window. The month wheel never
 * holds all twelve months: updateMonthDisplay rebuilds it as a window of up to two months on each
 * side of the selection, trimmed by the bounds, and both change listeners call it after every
 * move.
 */
package com.priralio.smartotp.ui.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priralio.smartotp.R;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class DatePicker extends DialogFragment {
    private static final String TAG = DatePicker.class.getSimpleName();

    private Calendar      tempCalendar = Calendar.getInstance();
    private Calendar      initialDate;
    private Calendar      minDate;
    private Calendar      maxDate;
    private OnDateSetListener dateSetListener;
    private NumberPicker  monthPicker;
    private NumberPicker  yearPicker;
    /**
     * Wheel labels, indexed by month minus one; the padding spaces are removed with trim()
     * wherever a label is parsed back to a number.
     */
    private String[]      monthNames   = {" 1 ", " 2 ", " 3 ", " 4 ", " 5 ", " 6 ", " 7 ", " 8 ", " 9 ",
            " 10 ", " 11 ", " 12 "};
    private NumberPicker.OnValueChangeListener yearChangeListener  = this::adjustMonthRange;
    private NumberPicker.OnValueChangeListener monthChangeListener = this::handleMonthChange;
    private static final int DEFAULT_MIN_YEAR  = 2000;
    private static final int DEFAULT_MAX_YEAR  = 2100;


    public DatePicker() {}

    @SuppressLint("ValidFragment")
    public DatePicker(@Nullable Date minDate,
                      @Nullable Date maxDate,
                      @NonNull OnDateSetListener dateSetListener) {
        this(minDate, maxDate, dateSetListener, null);
    }



    @SuppressLint("ValidFragment")
    public DatePicker(@Nullable Date minDate,
                      @Nullable Date maxDate,
                      @NonNull OnDateSetListener dateSetListener,
                      @Nullable Date initialDate) {
        // Bounds are kept as whole months, with minDate moved to day 1 and maxDate to its month's
        // last day; a missing bound defaults to January 2000 or December 2100.
        if (minDate != null) {
            this.minDate = Calendar.getInstance();
            this.minDate.setTime(minDate);
        } else {
            this.minDate = Calendar.getInstance();
            this.minDate.set(Calendar.YEAR, DEFAULT_MIN_YEAR);
            this.minDate.set(Calendar.MONTH, 0);
        }
        this.minDate.set(Calendar.DAY_OF_MONTH, 1);

        if (maxDate != null) {
            this.maxDate = Calendar.getInstance();
            this.maxDate.setTime(maxDate);
        } else {
            this.maxDate = Calendar.getInstance();
            this.maxDate.set(Calendar.YEAR, DEFAULT_MAX_YEAR);
            this.maxDate.set(Calendar.MONTH, 11);
        }
        this.maxDate.set(Calendar.DAY_OF_MONTH, this.maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        this.dateSetListener = dateSetListener;

        if (initialDate != null) {
            this.initialDate = Calendar.getInstance();
            this.initialDate.setTime(initialDate);
            this.initialDate.set(Calendar.DAY_OF_MONTH, 15);
        }

        tempCalendar = Calendar.getInstance();
    }

    /**
     * Runs when the user moves the year wheel: it keeps the month on screen, moves it into the new
     * year and clamps it to the bounds. With minDate in March 2020, month 1 on screen and the year
     * moved to 2020, the window is rebuilt around March 2020.
     */
    void adjustMonthRange(NumberPicker picker, int oldVal, int newVal) {
        String[] monthStrings = monthPicker.getDisplayedValues();
        int res = Integer.parseInt(monthStrings[monthPicker.getValue()].trim());

        tempCalendar.set(Calendar.YEAR, newVal);
        tempCalendar.set(Calendar.MONTH, res - 1);
        // Pinning the 15th makes the test cover whole months: minDate sits on day 1 and maxDate on
        // its month's last day, so the 15th of any month in range lies between them.
        tempCalendar.set(Calendar.DAY_OF_MONTH, 15);

        if (tempCalendar.before(minDate)) {
            updateMonthDisplay(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH)+1);
        } else if (tempCalendar.after(maxDate)) {
            updateMonthDisplay(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH)+1);
        } else {
            // The year and month arguments are read before the call, which matters because
            // isValidMonth inside updateMonthDisplay overwrites tempCalendar.
            updateMonthDisplay(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH)+1);
        }
    }

    /**
     * The values are indices into the current window, so the labels give the real months. A step
     * from label 12 to label 1 means the next year and a step from 1 to 12 the previous one; for
     * example, 12 to 1 in 2024 moves the year wheel to 2025 before the window is rebuilt.
     */
    void handleMonthChange(NumberPicker picker, int oldVal, int newVal) {
        String[] monthStrings = picker.getDisplayedValues();
        int dec = Integer.parseInt(monthStrings[oldVal].trim());
        int inc = Integer.parseInt(monthStrings[newVal].trim());

        if (dec == 12 && inc == 1) {
            yearPicker.setValue(yearPicker.getValue() + 1);
        } else if (dec == 1 && inc == 12) {
            yearPicker.setValue(yearPicker.getValue() - 1);
        }

        updateMonthDisplay(yearPicker.getValue(), inc);
    }

    private void initMonthPicker() {
        if (initialDate == null) {
            Calendar initial = Calendar.getInstance();
            initial.setTime(new Date());

            if (initial.before(minDate)) {
                initial = (Calendar) minDate.clone();
            } else if (initial.after(maxDate)) {
                initial = (Calendar) maxDate.clone();
            }

            initial.set(Calendar.DAY_OF_MONTH, 15);
            updateMonthDisplay(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH) + 1);
        } else {
            updateMonthDisplay(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH) + 1);
        }
    }

    /**
     * Example with default bounds, year 2024 and month 12: months 11 and 10 are valid, so leading
     * is 2, and months 13 and 14 resolve to January and February 2025, so trailing is 2; the
     * window then reads 10, 11, 12, 1, 2 with index 2 selected.
     */
    private void updateMonthDisplay(int year, int month) {
        int leadingExtraMonths = 0;
        int trailingExtraMonths = 0;

        // The second neighbour is checked only when the first is valid. At minDate January 2000
        // with month 1, December 1999 is out, which leaves labels 1, 2, 3 with index 0 selected.
        if (isValidMonth(year, month - 1)) {
            leadingExtraMonths = isValidMonth(year, month - 2) ? 2 : 1;
        }

        if (isValidMonth(year, month + 1)) {
            trailingExtraMonths = isValidMonth(year, month + 2) ? 2 : 1;
        }

        yearPicker.setValue(year);

        int currentMonth = normalizeMonth(month - leadingExtraMonths);
        int totalMonths = leadingExtraMonths + 1 + trailingExtraMonths;
        String[] monthStrings = buildMonthNames(currentMonth, totalMonths);

        // Clearing the labels first lets the range change size; NumberPicker needs the new labels
        // to match the range, so they go in only once min and max are set.
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthStrings.length - 1);
        monthPicker.setValue(0);
        monthPicker.setDisplayedValues(monthStrings);
        monthPicker.setValue(leadingExtraMonths);
    }

    /**
     * updateMonthDisplay passes months from -1 to 14; a month outside 1..12 shifts the year by
     * one, and the first day of that month is tested against the bounds.
     */
    private boolean isValidMonth(int year, int month) {
        if(month < 1) {
            year --;
        } else if (month > 12) {
            year ++;
        }

        month = normalizeMonth(month);

        tempCalendar.set(Calendar.YEAR, year);
        tempCalendar.set(Calendar.MONTH, month - 1);
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);

        return !tempCalendar.before(minDate) && !tempCalendar.after(maxDate);
    }

    /**
     * Maps -1..14 onto 1..12: 13 gives 1, 14 gives 2, 0 gives 12 and -1 gives 11.
     */
    private int normalizeMonth(int month) {
        if(month > 12) {
            month = month%12;
        } else if(month < 1) {
            month = 12 + month;
        }
        return month;
    }

    /**
     * Labels wrap past December through modulo 12; for example, (11, 4) gives 11, 12, 1, 2.
     */
    private String[] buildMonthNames(int firstValue, int numValues) {
        String[] result = new String[numValues];
        for (int i = 0; i < numValues; i++) {
            result[i] = monthNames[(firstValue - 1 + i) % 12];
        }
        return result;
    }


    public interface OnDateSetListener {
        void onDateSet(int selectedYear, int selectedMonth);
    }


    /**
     * The wheel value is only an index into the window, so the month is read back from its label.
     */
    void onConfirmClick(View v) {
        if (dateSetListener != null) {
            String[] monthStrings = monthPicker.getDisplayedValues();
            int month = Integer.parseInt(monthStrings[monthPicker.getValue()].trim());
            dateSetListener.onDateSet(yearPicker.getValue(), month);
        }

        dismissAllowingStateLoss();
    }

    void onCancelClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.DialogFragment);
        dialog.setContentView(R.layout.month_year_picker);
        dialog.setCanceledOnTouchOutside(false);

        yearPicker = (NumberPicker)dialog.findViewById(R.id.np_year);
        yearPicker.setOnValueChangedListener(yearChangeListener);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Only the no-argument constructor leaves the bounds null here; in that case the year
        // range falls back to 2000 through 2100.
        if (minDate == null) {
            minDate = Calendar.getInstance();
            minDate.set(Calendar.YEAR, DEFAULT_MIN_YEAR);
            minDate.set(Calendar.MONTH, 0);
        }
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));

        if (maxDate == null) {
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.YEAR, DEFAULT_MAX_YEAR);
            maxDate.set(Calendar.MONTH, 11);
        }
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));

        monthPicker = (NumberPicker)dialog.findViewById(R.id.np_month);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The year range must already be set here, because building the window writes both wheels;
        // the month listener is attached only afterwards.
        initMonthPicker();
        monthPicker.setOnValueChangedListener(monthChangeListener);

        dialog.findViewById(R.id.btn_date_yes).setOnClickListener(this::onConfirmClick);
        dialog.findViewById(R.id.btn_date_no).setOnClickListener(this::onCancelClick);

        return dialog;
    }
}
