/*
 * Passes the outcome of a calendar data request on to a CalendarService.CalendarListener. An error
 * goes to onCalendarError and loaded data goes to onCalendarLoaded. The listener may be null, and
 * then each outcome is dropped without effect.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.CalendarData;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarCallback implements BaseRequest.Listener<CalendarData> {
  private final CalendarService.CalendarListener listener;

  CalendarCallback(CalendarService.CalendarListener listener) {
     this.listener = listener;
  }

  @Override
  public void onError(ResponseException error) {
     // A null error argument fails this check and throws before the listener is looked at.
     Intrinsics.checkNotNullParameter(error, "error");
     CalendarService.CalendarListener calendarListener = this.listener;
     if (calendarListener != null) {
        calendarListener.onCalendarError(error);
     }

  }

  @Override
  public void onSuccess(CalendarData data) {
     Intrinsics.checkNotNullParameter(data, "data");
     CalendarService.CalendarListener calendarListener = this.listener;
     if (calendarListener != null) {
        calendarListener.onCalendarLoaded(data);
     }

  }
}
