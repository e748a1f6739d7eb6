/*
 * Builds and queues a calendar data request whose window runs from now to the end of a day some
 * number of days ahead. The user id and both bounds are sent as strings, the bounds in
 * milliseconds, and the reply goes through CalendarCallback to the caller's listener.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.CalendarData;
import com.dranetor.consumer.request2.CalendarDataRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Calendar;

public final class CalendarService extends BaseService {
  /**
   * Default-argument bridge: when bit 0 of mask is set, days falls back to 7, and the marker is
   * ignored.
   */
  public static /* synthetic */ void requestCalendar$default(CalendarService service, int days, CalendarListener listener, int mask, Object marker) {
     if ((mask & 1) != 0) {
        days = 7;
     }

     service.requestCalendar(days, listener);
  }

  public final void requestCalendar(int days, CalendarListener listener) {
     long currentTimeMillis = System.currentTimeMillis();
     Calendar endCalendar = Calendar.getInstance();
     // For example, days = 7 adds 7 × 86,400,000 = 604,800,000 ms to now. The long casts keep the
     // product from overflowing int, which would happen with int arithmetic from 25 days up.
     endCalendar.setTimeInMillis(currentTimeMillis + (long)days * (long)24 * (long)60 * (long)60 * 1000L);
     // The window ends at 23:59 of the last day, with seconds left unchanged.
     endCalendar.set(Calendar.HOUR_OF_DAY, 23);
     endCalendar.set(Calendar.MINUTE, 59);
     String endTime = String.valueOf(endCalendar.getTimeInMillis());
     String[] params = new String[]{AppPreferences.getInstance().getUserId().toString(), String.valueOf(currentTimeMillis), endTime};
     (new CalendarDataRequest(params, new CalendarCallback(listener))).addToRequestQueue();
  }

  public interface CalendarListener {
     void onCalendarError(ResponseException error);

     void onCalendarLoaded(CalendarData data);
  }
}
