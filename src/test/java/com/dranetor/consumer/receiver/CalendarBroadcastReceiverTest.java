/*
 * Checks that CalendarAlarms turns calendar events into alarms at their start time. It also checks
 * that CalendarBroadcastReceiver, when an alarm fires, posts a notification unless that event's
 * member has switched this kind of reminder off. Each test builds events, schedules them, fires
 * every scheduled alarm through the shadow AlarmManager and counts what the shadow
 * NotificationManager holds. Switches are stored per profile id with
 * AppPreferences.setNotificationSettings, and a member with nothing stored is still notified.
 */
package com.dranetor.consumer.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.model.NotificationSettings;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.CalendarAlarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar alarms through util.CalendarAlarms and receiver.CalendarBroadcastReceiver, and the
 * reminder settings per family member, as NotificationSettingsFragment stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarBroadcastReceiverTest {

    /**
     * Builds an event of the given type for one member, always two minutes long (end = start +
     * 120000 ms).
     */
    private static CalendarEvent event(int type, String profileId, long start, String title) {
        CalendarEvent e = new CalendarEvent();
        e.type = type;
        e.profileId = profileId;
        e.startTime = start;
        e.endTime = start + 120000;
        e.title = title;
        return e;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fires every scheduled alarm and returns the total number of notifications, not just the ones
     * this call added, so later calls also count earlier ones. The loop walks a copy so that
     * changes to the scheduled list during firing leave the iteration intact. The main looper is
     * idled so the broadcasts reach the receiver before counting.
     */
    private static int fireAll() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            alarms().fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) HSApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void appointmentAlarmFiresAtItsStartAndNotifies() {
        // Three hours ahead (3 × 3,600,000 ms) keeps the alarm in the future, and its trigger time
        // must equal the start to the millisecond.
        long start = System.currentTimeMillis() + 3 * 3600_000L;
        List<CalendarEvent> events = new ArrayList<>();
        events.add(event(CalendarEvent.EventType.Appointment.getIntValue(), "21", start, "Doctor visit"));
        CalendarAlarms.scheduleCalendarAlarms(events);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(start, scheduled.get(0).triggerAtTime);
        // The alarm's pending intent carries the event title as the notification description
        // extra.
        assertEquals("Doctor visit", shadowOf(scheduled.get(0).operation).getSavedIntent()
                .getStringExtra("INTENT_KEY_NOTIF_CALENDAR_DESC"));
        assertEquals(1, fireAll());
    }

    @Test
    public void medicineReminderIsSilencedForTheMemberWhoSwitchedItOff() {
        NotificationSettings off = new NotificationSettings();
        off.medical = false;
        // Switching medical off applies only to profile 31's Medicine events.
        AppPreferences.getInstance().setNotificationSettings("31", off);
        long start = System.currentTimeMillis() + 3 * 3600_000L;
        List<CalendarEvent> events = new ArrayList<>();
        events.add(event(CalendarEvent.EventType.Medicine.getIntValue(), "31", start, "Crocin"));
        CalendarAlarms.scheduleCalendarAlarms(events);
        // The alarm is still scheduled, because the switch is applied when the alarm fires; the
        // count below is 0 for that reason.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(0, fireAll());

        // Another member with diet reminders off still gets the medicine reminder.
        NotificationSettings dietOff = new NotificationSettings();
        dietOff.diet = false;
        AppPreferences.getInstance().setNotificationSettings("32", dietOff);
        events.clear();
        events.add(event(CalendarEvent.EventType.Medicine.getIntValue(), "32", start + 60_000L, "Crocin"));
        CalendarAlarms.scheduleCalendarAlarms(events);
        // The count is a running total, so 1 means profile 32's reminder posted while any alarm
        // for 31 fired again and stayed silent. A diet switch does not touch Medicine events.
        assertEquals(1, fireAll());
    }

    @Test
    public void reminderForAMemberWithNoSavedSettingsStillNotifies() {
        long start = System.currentTimeMillis() + 3 * 3600_000L;
        List<CalendarEvent> events = new ArrayList<>();
        events.add(event(CalendarEvent.EventType.Medicine.getIntValue(), "41", start, "Crocin"));
        CalendarAlarms.scheduleCalendarAlarms(events);
        // With no stored settings for profile 41, no switch counts as off.
        assertEquals(1, fireAll());
    }
}
