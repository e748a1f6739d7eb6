/*
 * Supplies AllEventsLoader with its own SQL and one bound argument. fetch stores the holder's
 * value as referenceId before calling the base fetch, so the argument getQueryArgs returns is in
 * place before the base load starts.
 */
package com.dranetor.consumer.calendar.data;

import com.dranetor.consumer.database.ValueHolder;

/**
 * Loads the stored calendar events that belong to one reference (the advice or reminder id the
 * events were built from), delivered like AllEventsLoader as one CalendarShowEvent holding them
 * all. The holder's value is the reference id.
 */
public class CalendarReferenceQuery extends AllEventsLoader {

    private String referenceId;

    @Override
    protected String getQuery() {
        return "select * from calendar_event where referenceId = ?";
    }

    @Override
    protected String[] getQueryArgs() {
        return new String[]{referenceId};
    }

    @Override
    public void fetch(ValueHolder valueHolder) {
        // String.valueOf turns a null value into the text null rather than throwing.
        referenceId = String.valueOf(valueHolder.value);
        super.fetch(valueHolder);
    }
}
