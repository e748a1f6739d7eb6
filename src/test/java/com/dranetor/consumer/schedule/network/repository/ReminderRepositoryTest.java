/*
 * Feeds canned replies straight into ReminderScheduleListRequest.onResponse and checks how
 * ScheduleFetchCallback passes them to a ReminderRepository.ScheduleListListener. A non-empty
 * array becomes parsed UserReminderSchedule objects through onSuccess, an empty array goes to
 * onEmpty, and text that is not JSON goes to onError. Nothing is sent, so no queue or looper is
 * involved.
 */
package com.dranetor.consumer.schedule.network.repository;

import static org.junit.Assert.assertEquals;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;
import com.dranetor.consumer.schedule.network.ReminderScheduleListRequest;
import com.dranetor.consumer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * My reminders: the schedule list RemindersFragment loads through
 * ReminderRepository.fetchScheduleList, from the request's own response path (no network).
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderRepositoryTest {

    /**
     * Logs each callback by name in order and keeps what it received. Comparing calls.toString()
     * with a one-element list also proves that exactly one callback fired.
     */
    private static final class Recorder implements ReminderRepository.ScheduleListListener {
        final List<String> calls = new ArrayList<>();
        List<UserReminderSchedule> schedules;
        ResponseException error;

        @Override public void onSuccess(List<UserReminderSchedule> list) { calls.add("success"); schedules = list; }
        @Override public void onEmpty() { calls.add("empty"); }
        @Override public void onError(ResponseException e) { calls.add("error"); error = e; }
    }

    @Test
    public void reminderSchedulesArriveParsedAndNoneGoesToEmpty() {
        // The screen loads reminders only for a logged-in user, whose id every reminder carries.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("11");
        Recorder r = new Recorder();
        new ReminderScheduleListRequest("11", 1, new ScheduleFetchCallback(r)).onResponse(
                "[{\"reminderId\":301,\"reminderType\":1,\"title\":\"Crocin\",\"patientProfileId\":\"12\","
                + "\"startDate\":1700000000000,\"endDate\":1700600000000}]");
        assertEquals("[success]", r.calls.toString());
        assertEquals(1, r.schedules.size());
        UserReminderSchedule s = r.schedules.get(0);
        // reminderId 301 is read as a long, and the dates as epoch milliseconds.
        assertEquals(301L, s.getReminderId());
        assertEquals(1, s.getReminderType());
        assertEquals("12", s.getPatientProfileId());
        assertEquals(1700000000000L, s.getStartDate());
        assertEquals(1700600000000L, s.getEndDate());
        // The parent profile id 11 equals both the request's first argument and the stored user
        // id, so this check cannot tell which of the two it comes from.
        assertEquals("11", s.getParentProfileId());

        Recorder empty = new Recorder();
        new ReminderScheduleListRequest("11", 1, new ScheduleFetchCallback(empty)).onResponse("[]");
        assertEquals("[empty]", empty.calls.toString());

        Recorder bad = new Recorder();
        new ReminderScheduleListRequest("11", 1, new ScheduleFetchCallback(bad)).onResponse("<html>");
        assertEquals("[error]", bad.calls.toString());
        // A reply that cannot be parsed is reported as error code 500, though no HTTP status is
        // involved.
        assertEquals(500, bad.error.getErrorCode());
    }
}
