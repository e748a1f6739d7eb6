/*
 * Turns slot bookings into appointment CalendarEvent objects and sets or cancels one AlarmManager
 * broadcast per event, aimed at CalendarBroadcastReceiver. buildEvents and buildEventsForSlot
 * produce the events, and scheduleCalendarAlarms sets their wake-up alarms. The cancel methods
 * first load events through a new CalendarRepository, then in its callback rebuild a PendingIntent
 * for the same receiver with event.hashCode() as request code. Android matches a PendingIntent by
 * request code and intent component, not by extras, so an alarm is found again only if the event's
 * hashCode() is the same when cancelling as when scheduling.
 */
package com.dranetor.consumer.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.receiver.CalendarBroadcastReceiver;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("WrongConstant")
public class CalendarAlarms {
    /**
     * Each event's hashCode() is both the PendingIntent request code and the ID extra, so two
     * events with equal hash codes share one PendingIntent and the later alarm replaces the
     * earlier one.
     */
    public static void scheduleCalendarAlarms(List<CalendarEvent> events) {
        for (CalendarEvent event : events) {
            Intent intent = new Intent(HSApplication.getInstance(), CalendarBroadcastReceiver.class);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_PROFILE_ID", event.profileId);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TYPE", event.type);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TITLE", HSApplication.getInstance().getString(R.string.msg_calendar_notification));
            String title = event.title;
            // Only appointments keep their bare title; every other type gets the "please confirm"
            // string and a space in front of it.
            if (event.type != CalendarEvent.EventType.Appointment.getIntValue())
                title = HSApplication.getInstance().getString(R.string.msg_calendar_please_confirm) + " " + title;
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_DESC", title);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", event.startTime);
            intent.putExtra("INTENT_CALENDAR_DETAIL_TIME", true);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_ID", event.hashCode());

            // From Android 12 (API 31) a PendingIntent must state its mutability, so there the
            // flag value is FLAG_MUTABLE alone instead of FLAG_UPDATE_CURRENT.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_MUTABLE;
            }

            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(HSApplication.getInstance(), event.hashCode(), intent, flags);
            // Any exception from getting the AlarmManager or setting the alarm is swallowed, so
            // the loop goes on to the next event and the caller is not told.
            try {
                // RTC_WAKEUP takes wall-clock epoch millis and wakes the device; the offset for
                // non-appointments is 30 * 60 * 1000 = 1,800,000 ms.
                AlarmManager alarms = (AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                // Non-appointment reminders fire 30 minutes before the event
                alarms.set(AlarmManager.RTC_WAKEUP, event.type == CalendarEvent.EventType.Appointment.getIntValue() ? event.startTime : event.startTime - (30 * 60 * 1000), alarmPendingIntent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Cancels the alarms of the events matching the filter and reports the outcome.
     */
    public static void scheduleCalendarAlarmsForFilter(CalendarFilter filter, CalendarActionListener listener) {

        final CalendarRepository rep = new CalendarRepository();
        // The outcome arrives from the repository callback, not on return, and the
        // ResponseException is dropped on the way to onError.
        rep.queryEventsByFilter(filter, new CalendarRepository.CalendarListener() {
            @Override
            public void onError(ResponseException error) {
                listener.onError();
            }

            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                // A null or empty list counts as empty; otherwise each of the five category lists
                // of every group is cancelled, with null lists skipped, and onLoaded follows once.
                if (events!=null && events.size()>0) {
                    for (int i =0; i < events.size(); i++) {
                        if (events.get(i).appointmentEventList != null)
                            cancelAlarms(events.get(i).appointmentEventList);
                        if (events.get(i).dietEventList != null)
                            cancelAlarms(events.get(i).dietEventList);
                        if (events.get(i).physicalEventList != null)
                            cancelAlarms(events.get(i).physicalEventList);
                        if (events.get(i).medicineEventList != null)
                            cancelAlarms(events.get(i).medicineEventList);
                        if (events.get(i).otherEventList != null)
                            cancelAlarms(events.get(i).otherEventList);
                    }
                    listener.onLoaded();
                } else {
                    listener.onEmpty();
                }
            }
        });
    }

    /**
     * Cancels the appointment alarms of the first event group found for the profile.
     */
    public static void scheduleAlarmsForProfile(String profileId, CalendarFilter filter) {

        final CalendarRepository rep = new CalendarRepository();
        // Nothing reports back: errors, a null or empty result and a null appointment list all end
        // without a callback, and no other category or later group is touched.
        rep.queryEventsByKey(profileId, filter, new CalendarRepository.CalendarListener() {
            @Override
            public void onError(ResponseException error) {

            }

            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                if (events!=null && events.size()>0) {
                    if (events.get(0).appointmentEventList != null)
                        cancelAlarms(events.get(0).appointmentEventList);
                }
            }
        });
    }


    /**
     * Cancel the alarms of the given events
     * @param events - event list
     */
    private static void cancelAlarms(List<CalendarEvent> events) {
        // Rebuilds each event's PendingIntent with the receiver class and hashCode() request code
        // that scheduleCalendarAlarms used; the differing extras play no part in matching.
        // AlarmManager.cancel removes the alarm, and PendingIntent.cancel then drops the
        // PendingIntent itself.
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent event = events.get(i);
            Intent intent = new Intent(HSApplication.getInstance(), CalendarBroadcastReceiver.class);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TITLE", HSApplication.getInstance().getString(R.string.msg_calendar_notification));
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_DESC", HSApplication.getInstance().getString(R.string.msg_calendar_please_confirm));
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", event.startTime);
            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_ID", event.hashCode());

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_MUTABLE;
            }

            PendingIntent mAlarmSender = PendingIntent.getBroadcast(HSApplication.getInstance(), event.hashCode(), intent, flags);
            AlarmManager am = (AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.cancel(mAlarmSender);
            }
            mAlarmSender.cancel();
        }
    }

    /**
     * Cancel all pending alarms.
     */
    public static void cancelAllAlarms(CompletionListener listener) {
        CalendarRepository rep = new CalendarRepository();
        // Walks allEventList of every loaded group and cancels each alarm, without cancelling the
        // PendingIntent itself. The listener may be null and hears onDone only after a load, never
        // on error.
        rep.queryAllEvents(new CalendarRepository.CalendarListener() {
            @Override
            public void onError(ResponseException error) {

            }

            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                for (CalendarShowEvent event : events) {
                    List<CalendarEvent> _eventList = event.allEventList;
                    if (_eventList != null) {
                        for (CalendarEvent calendarEvent : _eventList) {
                            Intent intent = new Intent(HSApplication.getInstance(), CalendarBroadcastReceiver.class);
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TITLE", HSApplication.getInstance().getString(R.string.msg_calendar_notification));
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_DESC", HSApplication.getInstance().getString(R.string.msg_calendar_please_confirm));
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", calendarEvent.startTime);
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_ID", calendarEvent.hashCode());

                            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                flags = PendingIntent.FLAG_MUTABLE;
                            }

                            PendingIntent mAlarmSender = PendingIntent.getBroadcast(HSApplication.getInstance(), calendarEvent.hashCode(), intent, flags);
                            AlarmManager am = (AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                            if (am != null) {
                                am.cancel(mAlarmSender);
                            }
                        }
                    }
                }
                if (listener != null)
                    listener.onDone();
            }
        });
    }

    /**
     * Cancel the pending alarms of the events at the given time.
     */
    public static void cancelAlarmsForTime(long startTime, CompletionListener listener) {
        CalendarRepository rep = new CalendarRepository();
        // Same matching as cancelAllAlarms, over the groups the repository returns for startTime;
        // errors end silently and onDone comes only after a load.
        rep.queryEventsByTime(startTime, new CalendarRepository.CalendarListener() {
            @Override
            public void onError(ResponseException error) {

            }

            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                for (CalendarShowEvent event : events) {
                    List<CalendarEvent> _eventList = event.allEventList;
                    if (_eventList != null) {
                        for (CalendarEvent calendarEvent : _eventList) {
                            Intent intent = new Intent(HSApplication.getInstance(), CalendarBroadcastReceiver.class);
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TITLE", HSApplication.getInstance().getString(R.string.msg_calendar_notification));
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_DESC", HSApplication.getInstance().getString(R.string.msg_calendar_please_confirm));
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", calendarEvent.startTime);
                            intent.putExtra("INTENT_KEY_NOTIF_CALENDAR_ID", calendarEvent.hashCode());

                            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                flags = PendingIntent.FLAG_MUTABLE;
                            }

                            PendingIntent mAlarmSender = PendingIntent.getBroadcast(HSApplication.getInstance(), calendarEvent.hashCode(), intent, flags);
                            AlarmManager am = (AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                            if (am != null) {
                                am.cancel(mAlarmSender);
                            }
                        }
                    }
                }
                if (listener != null)
                    listener.onDone();
            }
        });
    }

    /**
     * Exactly one of these is called per repository callback of scheduleCalendarAlarmsForFilter,
     * and onError carries no error details.
     */
    public interface CalendarActionListener {
        void onLoaded();
        void onError();
        void onEmpty();
    }

    /**
     * Called once the cancel loop finishes; never on a repository error.
     */
    public interface CompletionListener {
        void onDone();
    }

    /**
     * Maps booking type 4 to subtype 2, 5 to 3, and every other type, including 3, to 1.
     */
    private static int toEventSubtype(int bookingType) {
        if (bookingType == 4) return 2;
        if (bookingType == 5) return 3;
        return 1;
    }

    /**
     * Gives an empty list when the booking has no pocDetails.
     */
    public static List<CalendarEvent> buildEventsForSlot(Context context, SlotBookingDetails item) {
        final List<SlotBookingDetails> slotBookingdetailsList = new ArrayList<>();
        slotBookingdetailsList.add(item);
        return buildEvents(context, slotBookingdetailsList);
    }
    /**
     * Bookings without pocDetails are skipped, so the result can be shorter than the input and
     * positions need not line up.
     */
    public static List<CalendarEvent> buildEvents(Context context, List<SlotBookingDetails> slotBookingdetailsList) {
        final List<CalendarEvent> eventList = new ArrayList<>();
        for (int i = 0; i < slotBookingdetailsList.size(); i++) {
            SlotBookingDetails item = slotBookingdetailsList.get(i);
            if (item.pocDetails == null) continue;
            CalendarEvent e = new CalendarEvent();
            e.type = CalendarEvent.EventType.Appointment.getIntValue();
            e.subtype = toEventSubtype(item.bookingType);
            e.title = getEventTitle(context, item.bookingType);
            e.description = buildEventDescription(item.pocDetails, item);
            e.orderId = item.invoiceId;
            e.pocDetails = item.pocDetails;
            // The start takes year, month and day from slotDate and hour and minute from slotTime,
            // both read in the default time zone, with seconds and millis zeroed; a slotTime of
            // 14:30:45 gives 14:30:00.000 on the slot's day.
            Calendar calSlotDate = Calendar.getInstance();
            calSlotDate.setTimeInMillis(item.slotDate);
            Calendar calStartTime = Calendar.getInstance();
            calStartTime.set(calSlotDate.get(Calendar.YEAR), calSlotDate.get(Calendar.MONTH), calSlotDate.get(Calendar.DATE));
            calStartTime.set(Calendar.SECOND, 0);
            calStartTime.set(Calendar.MILLISECOND, 0);

            Calendar calSlotTime = Calendar.getInstance();
            calSlotTime.setTimeInMillis(item.slotTime);
            calStartTime.set(Calendar.HOUR_OF_DAY, calSlotTime.get(Calendar.HOUR_OF_DAY));
            calStartTime.set(Calendar.MINUTE, calSlotTime.get(Calendar.MINUTE));
            e.startTime = calStartTime.getTimeInMillis();
            int hh = calStartTime.get(Calendar.HOUR_OF_DAY);
            // Hour 0 fails the hh > 0 test and falls into session 3 with the late hours.
            if (hh > 0 && hh <= CalendarEvent.MORNING_TIME) {
                e.sessionType = 0;
            } else if (hh > CalendarEvent.MORNING_TIME && hh <= CalendarEvent.NOON_TIME) {
                e.sessionType = 1;
            } else if (hh > CalendarEvent.NOON_TIME && hh <= CalendarEvent.EVENING_TIME) {
                e.sessionType = 2;
            } else {
                e.sessionType = 3;
            }
            // Every event lasts a fixed 120000 ms, i.e. two minutes.
            e.endTime = e.startTime + 120000;
            // Minutes since midnight times 1000, e.g. 14:30 gives (14 * 60 + 30) * 1000 = 870000.
            e.onlyTime = (calStartTime.get(Calendar.HOUR_OF_DAY) * 60 + calStartTime.get(Calendar.MINUTE)) * 1000;
            // String.format with %s turns a null patientProfileId into the text "null".
            e.profileId = String.format("%s", item.patientProfileId);
            eventList.add(e);
        }

        return eventList;
    }

    /**
     * Formats the description of the event.
     *
     * @param doctorDetails details of the point of care
     * @param item          details of the booking slot
     * @return the formatted event description
     */
    private static String buildEventDescription(PocInfo doctorDetails, SlotBookingDetails item) {
        StringBuilder fullEventDesc = new StringBuilder();
        // Booking type 3 with a doctor uses the doctor's display name as first line; any other
        // booking uses serviceName, and no first line is written when it is empty.
        if (item.bookingType == 3 &&
                item.doctorDetail != null) {
            fullEventDesc.append(String.format("%s\n", DoctorInfoHelper.getDoctorDisplayName(item.doctorDetail)));
        } else {
            if (!TextUtils.isEmpty(item.serviceName))
                fullEventDesc.append(String.format("%s\n", item.serviceName));
        }
        fullEventDesc.append(String.format("Patient Name: %s", ConsumerUtils.findProfileHealthScore(item.patientProfileId)) + "\n");
        // doctorDetails is used without a null check; buildEvents only calls this for bookings
        // with non-null pocDetails.
        fullEventDesc.append(String.format("POC Details: %s", doctorDetails.pocName) + "\n");
        fullEventDesc.append(String.format("Address: %s", AddressUtils.getFullAddress(doctorDetails.address)) + "\n");
        if (doctorDetails.locality != null)
            fullEventDesc.append(String.format("Locality: %s", doctorDetails.locality) + "\n");
        // Each contact gets a leading ";" and substring(1) drops the first one, so ["111", "222"]
        // becomes "111;222"; the Contact line is last and has no trailing newline.
        StringBuilder contactBuilder = new StringBuilder();
        if (doctorDetails.contactList != null && doctorDetails.contactList.size() > 0) {
            for (String cInfo : doctorDetails.contactList) {
                contactBuilder.append(";");
                contactBuilder.append(cInfo);
            }
            CharSequence contacts = new StringBuilder(contactBuilder.substring(1));
            fullEventDesc.append(String.format("Contact: %s", contacts));
        }
        return fullEventDesc.toString();
    }

    /**
     * Types 3, 4 and 5 get a label from resources; any other type gets an empty title.
     */
    private static String getEventTitle(Context context, int bookingType) {
        if (bookingType == 3) {
            return context.getString(R.string.lbl_appointment_expert);
        } else if (bookingType == 4) {
            return context.getString(R.string.lbl_appointment_wellness);
        } else if (bookingType == 5) {
            return context.getString(R.string.lbl_appointment_diagonistic);
        }
        return "";
    }
}
