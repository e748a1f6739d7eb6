/*
 * Listener for the request built in OrderApi.fetchCalendarSlots. It reports the response to an
 * optional callback and, on success with a filter, schedules alarms for the stored profile id and
 * then deletes the repository entry under the stored key. Failures skip that work and go only to
 * the callback's onCancelError.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.CalendarAlarms;

public final class CalendarListener implements BaseRequest.Listener<ResponseStatus> {

        final OrderApi.CalendarCallback callback;

        final CalendarFilter filter;

        final String profileId;

        /**
         * fetchCalendarSlots passes the order id here and the invoice id as profileId, and either
         * may be null.
         */
        final String key;

CalendarListener( OrderApi.CalendarCallback callback, CalendarFilter filter, String profileId, String key) {
        this.callback = callback;
        this.filter = filter;
        this.profileId = profileId;
        this.key = key;
        }

@Override
public void onSuccess( ResponseStatus response) {
                OrderApi.CalendarCallback calendarCallback = this.callback;
                if (calendarCallback == null) {}
                else
                        calendarCallback.onSuccess(response);

                // Without a filter nothing is scheduled or deleted; the callback has already been
                // told either way.
                if (this.filter != null) {
                                CalendarAlarms.scheduleAlarmsForProfile(this.profileId, this.filter);
                                (new CalendarRepository()).deleteByStringKey(this.key);
                }

        }

@Override
public void onError( ResponseException error) {
                OrderApi.CalendarCallback calendarCallback = this.callback;
                if (calendarCallback == null) {}
                else
                        calendarCallback.onCancelError(error);

        }
}
