/*
 * Holds the calendar filter shared by a page and its filter dialog. showFilterDialog builds the
 * checked state from filter.adviceTypeList and edits a local copy while the dialog is open. Only
 * Apply or Reset hands a new type list to applyTypes. applyTypes stores the list, reports its
 * size, and then calls onFilterChanged so a subclass can reload with the updated filter.
 */
package com.dranetor.consumer.calendar;

import androidx.appcompat.app.AlertDialog;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the calendar pages: the filter they load with, and the filter dialog that narrows the
 * events to chosen types. The number of chosen types goes to the CountListener (the calendar
 * screen shows it as a badge); onFilterChanged lets a page reload.
 */
public abstract class BaseCalendarFragment extends BaseFragment {

    public interface CountListener {
        void onCountChanged(int count);
    }

    /**
     * Event types offered by the filter dialog, in the order shown.
     */
    private static final CalendarEvent.EventType[] FILTER_TYPES = {
            CalendarEvent.EventType.Medicine, CalendarEvent.EventType.Nutrition,
            CalendarEvent.EventType.Physical, CalendarEvent.EventType.Immunization,
            CalendarEvent.EventType.Screening, CalendarEvent.EventType.Appointment,
            CalendarEvent.EventType.Others};

    /**
     * Subclasses may read or replace the filter; getFilter returns this same object, not a copy.
     */
    protected CalendarFilter filter = new CalendarFilter();

    private CountListener countListener;

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public CalendarFilter getFilter() {
        return filter;
    }

    /**
     * Called after the filter dialog changed filter.adviceTypeList.
     */
    protected void onFilterChanged() {
    }

    /**
     * Multi-choice dialog of event types; applying it replaces the type filter (none chosen means
     * all types) and reports how many types are chosen.
     */
    public void showFilterDialog() {
        // Without an attached context the dialog cannot be built, so the call does nothing.
        if (getContext() == null) {
            return;
        }
        String[] names = new String[FILTER_TYPES.length];
        final boolean[] checked = new boolean[FILTER_TYPES.length];
        for (int i = 0; i < FILTER_TYPES.length; i++) {
            names[i] = FILTER_TYPES[i].getStringValue();
            // A null type list shows every box unchecked, the same as an empty list.
            checked[i] = filter.adviceTypeList != null
                    && filter.adviceTypeList.contains(FILTER_TYPES[i].getIntValue());
        }
        // Ticking a box only updates the local array. Closing the dialog any way other than the
        // two buttons leaves the filter as it was.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.lbl_filter)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.lbl_apply, (dialog, which) -> {
                    List<Integer> types = new ArrayList<>();
                    for (int i = 0; i < FILTER_TYPES.length; i++) {
                        // Types are added in FILTER_TYPES order; for example, ticking Screening
                        // and then Medicine still puts Medicine's value first.
                        if (checked[i]) types.add(FILTER_TYPES[i].getIntValue());
                    }
                    applyTypes(types);
                })
                .setNegativeButton(R.string.lbl_reset, (dialog, which) -> applyTypes(new ArrayList<>()))
                .show();
    }

    private void applyTypes(List<Integer> types) {
        // The list is replaced rather than merged, so the previous selection is dropped.
        filter.adviceTypeList = types;
        if (countListener != null) {
            countListener.onCountChanged(types.size());
        }
        onFilterChanged();
    }
}
