/*
 * Keeps calendar events and alarms in step with a booking push for the active profile, then shows
 * a notification that opens the dashboard's health calendar at the appointment time. process holds
 * the shared PushHandler lock while it checks the body and calls fetchSlotBookings, and the
 * booking arrives in onSlotBooked. The subcategory picks the calendar action: 0 adds events, 1
 * removes them by invoice, and 2 does both.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.util.CalendarAlarms;

import java.util.Calendar;
import java.util.List;

public final class CalendarNotificationHandler extends PushHandler {
    @Override
    public void process() {
        if (this.isCurrentProfile(this.getPushItem().getProfileId())) {
            synchronized(PushHandler.Companion.getLock()) {
                // Without a body nothing can be fetched, so the listener gets a 404 failure.
                if ((this.getPushItem().getBody()) != null) {
                    this.fetchSlotBookings();
                } else {
                    PushListener listener = this.getListener();
                    if (listener != null) {
                        listener.onFailure(new ResponseException(404));
                    }
                }

            }
        }

    }

    @Override
    protected void onSlotBooked(SlotBookingDetails slotBookingDetails) {
        Calendar slotCalendar = Calendar.getInstance();
        slotCalendar.setTimeInMillis(slotBookingDetails.slotDate);
        // Builds the appointment from two values: year, month and day come from slotDate, hour and
        // minute from slotTime, and seconds and milliseconds are zeroed. For example, a slotDate
        // on some day and a slotTime of 10:30 give that day at 10:30:00.000 in the device time
        // zone.
        Calendar appointmentCalendar = Calendar.getInstance();
        appointmentCalendar.set(slotCalendar.get(Calendar.YEAR), slotCalendar.get(Calendar.MONTH), slotCalendar.get(Calendar.DAY_OF_MONTH));
        appointmentCalendar.set(Calendar.SECOND, 0);
        appointmentCalendar.set(Calendar.MILLISECOND, 0);
        // Reuses slotCalendar to read the time of day, since its date fields were already copied.
        slotCalendar.setTimeInMillis(slotBookingDetails.slotTime);
        appointmentCalendar.set(Calendar.HOUR_OF_DAY, slotCalendar.get(Calendar.HOUR_OF_DAY));
        appointmentCalendar.set(Calendar.MINUTE, slotCalendar.get(Calendar.MINUTE));
        List<CalendarEvent> events;
        CalendarRepository repository;
        // Subcategory 0 builds events for the slot, saves them and schedules their alarms.
        if (this.getPushItem().getSubCategory() == 0) {
            events = CalendarAlarms.buildEventsForSlot(HSApplication.getInstance(), slotBookingDetails);
            repository = new CalendarRepository();
            repository.updateEvents(events);
            CalendarAlarms.scheduleCalendarAlarms(events);
        } else if (this.getPushItem().getSubCategory() == 1) {
            CalendarFilter calendarFilter = new CalendarFilter();
            calendarFilter.startTime = appointmentCalendar.getTimeInMillis();
            // The assignment sets the filter's orderId to the invoiceId and passes that same value
            // as the first argument.
            CalendarAlarms.scheduleAlarmsForProfile(calendarFilter.orderId = slotBookingDetails.invoiceId, calendarFilter);
            (new CalendarRepository()).deleteByStringKey(slotBookingDetails.invoiceId);
        } else if (this.getPushItem().getSubCategory() == 2) {
            CalendarFilter calendarFilter = new CalendarFilter();
            calendarFilter.startTime = appointmentCalendar.getTimeInMillis();
            CalendarAlarms.scheduleAlarmsForProfile(calendarFilter.orderId = slotBookingDetails.invoiceId, calendarFilter);
            (new CalendarRepository()).deleteByStringKey(slotBookingDetails.invoiceId);
            // Subcategory 2 runs the subcategory 1 steps first and then the subcategory 0 steps,
            // in that order.
            events = CalendarAlarms.buildEventsForSlot(HSApplication.getInstance(), slotBookingDetails);
            repository = new CalendarRepository();
            repository.updateEvents(events);
            CalendarAlarms.scheduleCalendarAlarms(events);
        }

        // Any other subcategory skips the calendar changes but still reaches this notification.
        Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
        intent.putExtra("INTENT_KEY_HEALTH_CALENDER_NOTIFICATIONS", true);
        // Carries the combined appointment time in epoch milliseconds.
        intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", appointmentCalendar.getTimeInMillis());
        PushListener listener = this.getListener();
        if (listener != null) {
            PushListener.DefaultImpls.showNotification$default(listener, intent, null, null, 6, null);
        }

    }

    @Override
    public void handle(PushNotificationItem item) {
        super.setPushNotificationItem(item);
    }
}
