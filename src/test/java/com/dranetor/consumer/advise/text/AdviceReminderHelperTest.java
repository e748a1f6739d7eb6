/*
 * Checks the medicine reminders that AdviceReminderHelper.scheduleReminders builds from a
 * prescription. A hand-built prescription JSON, parsed with Gson into AdviseDetailsResponse, holds
 * one morning session with one medicine and two doses. It must yield exactly one RTC_WAKEUP alarm
 * 30 minutes before the dose, and one stored calendar event. Firing the alarm must make the app's
 * calendar receiver post the reminder notification. A repeat call for the same advice must add no
 * second event. Database work runs on its own thread, so every call is followed by settle() before
 * alarms are read or CalendarRepository is queried.
 */
package com.dranetor.consumer.advise.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Automatic medicine reminders from a prescription, and the alarm fires and the
 * calendar receiver posts the notification, through AdviceReminderHelper as the advice screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviceReminderHelperTest {

    /**
     * The two tests use different advice ids, so each one's events and alarms belong to its own
     * advice.
     */
    private static final long ADVICE_ID = 7001L;
    private static final long OTHER_ADVICE_ID = 7002L;

    /** Tomorrow at 09:00:00.000 local time, the time of the prescribed dose. */
    private static long doseTime() {
        Calendar c = Calendar.getInstance();
        // Moving to tomorrow before setting 09:00 keeps the dose and its alarm in the future
        // whatever time the test runs. For example, at 10:00 today the dose is tomorrow 09:00 and
        // the alarm tomorrow 08:30.
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The same time of day on 1 January 1970, as the backend sends a dose's consume time. */
    private static long consumeTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Replaces only the date and keeps hour, minute, second and millisecond; Calendar months
        // are zero-based, so 0 is January. Tomorrow 09:00 becomes 1 January 1970 09:00 local time.
        c.set(1970, 0, 1);
        return c.getTimeInMillis();
    }

    /**
     * Builds one pharmacy advice with one day and one session (sessionType 0) at time, for profile
     * 11. The medicine has two doses, at time and one hour later, both marked to be consumed. The
     * tests expect one event and one alarm from it, described with the first dose's quantity of 1.
     */
    private static AdviseDetailsResponse prescription(long adviceId, long time) {
        String json = "{\"adviceId\":" + adviceId + ",\"adviceSubType\":1,\"profileId\":\"11\","
                + "\"pharmacyAdviceList\":[{\"id\":55,\"adviceId\":" + adviceId + ",\"profileId\":\"11\","
                + "\"days\":[{\"id\":1,\"timestamp\":" + time + ",\"times\":["
                + "{\"id\":2,\"sessionType\":0,\"timestamp\":" + time + ",\"followupResponse\":1,"
                + "\"originalAdvice\":{\"pharmacyList\":[{\"productName\":\"crocin\",\"medicineStrength\":\"500mg\","
                + "\"doseUnit\":\"tab\",\"takenWhenFood\":\"after food\",\"doses\":["
                + "{\"consumeTime\":" + consumeTime(time) + ",\"doseQuantity\":1.0,\"shouldConsume\":true},"
                + "{\"consumeTime\":" + consumeTime(time + 3600_000L) + ",\"doseQuantity\":2.0,\"shouldConsume\":true}"
                + "]}]}}]}]}]}";
        return new Gson().fromJson(json, AdviseDetailsResponse.class);
    }

    /** Runs the main looper until the database tasks (run on their own thread) have reported. */
    private static void settle() throws InterruptedException {
        // Forty rounds of a 50 ms sleep, about two seconds, let the database thread finish and
        // post back. The final idle runs anything posted during the last sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAlarmManager alarms() {
        // Reads alarms through Robolectric's shadow of the application's AlarmManager, which
        // records what was scheduled without real timers.
        return shadowOf((AlarmManager) HSApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void prescriptionDoseGetsAnAlarmHalfAnHourBeforeAndItsNotificationShows() throws Exception {
        long time = doseTime();
        AdviceReminderHelper.scheduleReminders(prescription(OTHER_ADVICE_ID, time));
        settle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Only one alarm, even though the medicine lists two doses.
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Trigger time is the dose time minus 30 × 60 × 1000 ms. A 09:00 dose gives 08:30.
        assertEquals(time - 30 * 60 * 1000L, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CalendarEvent.EventType.Medicine.getIntValue(),
                intent.getIntExtra("INTENT_KEY_NOTIF_CALENDAR_TYPE", -1));
        assertEquals("11", intent.getStringExtra("INTENT_KEY_NOTIF_CALENDAR_PROFILE_ID"));
        assertEquals(time, intent.getLongExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", 0));
        String confirm = HSApplication.getInstance().getString(R.string.msg_calendar_please_confirm);
        // The description is the confirm text, a space, and the medicine name with its first
        // letter capitalised, although productName in the JSON is lowercase.
        assertEquals(confirm + " Crocin", intent.getStringExtra("INTENT_KEY_NOTIF_CALENDAR_DESC"));

        // The alarm fires: the manifest's CalendarBroadcastReceiver posts the reminder.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) HSApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(confirm + " Crocin",
                String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(HSApplication.getInstance().getString(R.string.msg_calendar_notification),
                String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void reminderEventIsStoredWithItsDoseLineAndNotBuiltTwice() throws Exception {
        long time = doseTime();
        AdviseDetailsResponse advice = prescription(ADVICE_ID, time);
        AdviceReminderHelper.scheduleReminders(advice);
        settle();

        final AtomicReference<List<CalendarEvent>> stored = new AtomicReference<>();
        // The query answers asynchronously. The listener flattens every group's allEventList,
        // skipping null lists, into stored. A second settle is needed before stored is read.
        new CalendarRepository().queryEventsByTime(ADVICE_ID, new CalendarRepository.CalendarListener() {
            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                List<CalendarEvent> all = new ArrayList<>();
                for (CalendarShowEvent e : events) {
                    if (e.allEventList != null) all.addAll(e.allEventList);
                }
                stored.set(all);
            }

            @Override
            public void onError(ResponseException e) { }
        });
        settle();
        assertNotNull(stored.get());
        assertEquals(1, stored.get().size());
        CalendarEvent event = stored.get().get(0);
        assertEquals("Crocin", event.title);
        // Joins product name, strength, the first dose's quantity 1 with its unit, and the food
        // timing.
        assertEquals("Crocin 500mg ( 1 tab ), after food", event.description);
        assertEquals(time, event.startTime);
        // onlyTime must equal 9 × 60 × 1000 = 540000 for the 09:00 dose.
        assertEquals(9 * 60 * 1000L, event.onlyTime);

        // A second call for the same advice finds the stored event and adds nothing.
        AdviceReminderHelper.scheduleReminders(advice);
        settle();
        stored.set(null);
        new CalendarRepository().queryEventsByTime(ADVICE_ID, new CalendarRepository.CalendarListener() {
            @Override
            public void onEventsLoaded(List<CalendarShowEvent> events) {
                // Reads only the first group's events, which must still number exactly one.
                stored.set(events.get(0).allEventList);
            }

            @Override
            public void onError(ResponseException e) { }
        });
        settle();
        assertTrue(stored.get() != null && stored.get().size() == 1);
    }
}
