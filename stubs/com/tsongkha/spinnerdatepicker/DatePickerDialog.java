// Stand-in for spinnerdatepicker (com.tsongkha.spinnerdatepicker), which no registry serves: a
// working date picker of day, month and year spinners that hands back the picked date.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/** A dialog around a {@link DatePicker}; its OK button hands the picked date to the listener. */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int theme, Context spinnerContext, final OnDateSetListener callback,
            Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean showTitle, boolean showDaySpinner) {
        super(context, theme);
        datePicker = new DatePicker(spinnerContext, minDate, maxDate, showDaySpinner);
        datePicker.updateDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH));
        setView(datePicker);
        if (showTitle) {
            setTitle(java.text.DateFormat.getDateInstance().format(defaultDate.getTime()));
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (callback != null) {
                datePicker.clearFocus();
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface dialog, int which) -> dialog.cancel());
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }
}
