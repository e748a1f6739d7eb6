/*
 * Fetches calendar events for a profile over a date range with a GET request. The path and query
 * are built in the constructor, BaseRequest adds the host, headers and signature, and Gson parses
 * the reply as CalendarData.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.CalendarData;

import java.util.Arrays;

public final class CalendarDataRequest extends BaseRequest<CalendarData> {
    private final Listener<CalendarData> listener;

    public CalendarDataRequest(String[] uri, Listener<CalendarData> listener) {
        // uri must hold at least three entries: the profile id, start date and end date, in that
        // order. scrollDirection and offset are fixed.
        super(String.format("calendar/secure/getevents?profileId=%s&startDate=%s&endDate=%s&scrollDirection=0&offset=100",
                Arrays.copyOf(new Object[]{uri[0],uri[1],uri[2]}, 3)), 0,
                new com.google.gson.reflect.TypeToken<CalendarData>() {
                }.getType(), CalendarDataRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(CalendarData calendarData) {
        // A null listener quietly drops the result.
        if (listener != null) {
            listener.onSuccess(calendarData);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
