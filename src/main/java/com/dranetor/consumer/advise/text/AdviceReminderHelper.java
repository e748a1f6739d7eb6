/*
 * Creates medication reminders for an advice only when the calendar holds none for it yet.
 * scheduleReminders asks CalendarRepository for the advice's events by advice id. The listener
 * sums the events across all returned groups. When the total is zero, it maps the first pharmacy
 * advice entry into calendar events, keeps at most 300 of them, saves them and schedules alarms
 * for that same list. Load errors are ignored, so nothing is scheduled then.
 */
package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.schedule.CalendarEventMapper;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.CalendarAlarms;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Build & persist local reminder alarms from an advice.
 */
public final class AdviceReminderHelper {

    /** Schedules medication reminders for the advice when it has no calendar events yet. */
    public static void scheduleReminders(final AdviseDetailsResponse advise) {
        if (advise == null || advise.pharmacyAdviceList == null) {
            return;
        }
        final MedicationAdviceDetailsResponse pa = CollectionsKt.firstOrNull(advise.pharmacyAdviceList);
        if (pa == null) {
            return;
        }
        new CalendarRepository().queryEventsByTime(advise.adviceId,
                new CalendarRepository.CalendarListener() {
                    @Override
                    public void onEventsLoaded(List<CalendarShowEvent> events) {
                        int count = 0;
                        if (events != null) {
                            for (CalendarShowEvent ev : events) {
                                // A group with a null event list counts as zero, so only groups
                                // that actually hold events stop new reminders from being created.
                                count += (ev.allEventList == null) ? 0 : ev.allEventList.size();
                            }
                        }
                        if (count == 0) {
                            List<CalendarEvent> list =
                                new CalendarEventMapper().medicationEvents(
                                    advise.adviceSubType, pa);
                            // Caps the list at 300; e.g. 420 mapped events keep the first 300, and
                            // both the saved events and the alarms use that shortened list.
                            if (list.size() > 300) {
                                list = list.subList(0, 300);
                            }
                            new CalendarRepository().updateEvents(list);
                            CalendarAlarms.scheduleCalendarAlarms(list);
                        }
                    }
                    @Override
                    public void onError(ResponseException e) { }
                });
    }
}
