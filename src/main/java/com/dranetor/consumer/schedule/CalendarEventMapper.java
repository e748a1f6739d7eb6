/*
 * Turns advice details, bookings and user reminders into CalendarEvent objects, then stores them
 * and schedules alarms for them. saveCalendarEvents drives the flow: for each advice it maps the
 * physical, diet and medication details, then adds booking events from CalendarAlarms and reminder
 * events, and passes the combined list to CalendarRepository and then to alarm scheduling. The
 * three advice mappers follow one pattern. Each keeps only advices whose category has items, gives
 * every event a two-minute span and a time-of-day value, and attaches a follow-up request that
 * points at the day id and advice id. Null inputs produce empty lists.
 */
package com.dranetor.consumer.schedule;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse;
import com.dranetor.consumer.advise.text.DietAdviceText;
import com.dranetor.consumer.advise.text.ExerciseText;
import com.dranetor.consumer.advise.text.PharmacyText;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.model.CalendarData;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.reminder.model.GenericEvent;
import com.dranetor.consumer.reminder.model.UserReminder;
import com.dranetor.consumer.util.CalendarAlarms;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Maps advice, reminder, and booking data into calendar event models.
 */
public final class CalendarEventMapper {

    /**
     * Builds one Nutrition event per advice whose category has at least one dish; days with no
     * advices are skipped. Times come from the category timestamp, not the advice.
     */
    public final ArrayList<CalendarEvent> dietEvents(DietAdviceDetailsResponse diet) {
        ArrayList<CalendarEvent> results = new ArrayList<>();
        if (diet == null || diet.days == null) {
            return results;
        }

        for (DietAdviceDetailsResponse.Day day : diet.days) {
            if (day.advices == null) {
                continue;
            }
            // Filter step: an advice with no category, or with a null or empty dish list, produces
            // no event.
            List<DietAdviceDetailsResponse.Advice> adviceList = new ArrayList<>();
            for (DietAdviceDetailsResponse.Advice candidate : day.advices) {
                DietAdviceDetailsResponse.Category category = candidate.original;
                if (category != null && category.dishes != null && !category.dishes.isEmpty()) {
                    adviceList.add(candidate);
                }
            }

            Collection<CalendarEvent> mappedEvents =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adviceList, 10));
            for (DietAdviceDetailsResponse.Advice advice : adviceList) {
                DietAdviceDetailsResponse.Category category = advice.original;
                CalendarEvent event = new CalendarEvent();
                event.title = category.name;
                event.profileId = diet.profileId;
                event.relation = diet.relationshipId;
                event.description = DietAdviceText.joinDishNames(category.dishes);
                event.status = advice.followUp;
                event.startTime = category.timestamp;
                // Each event spans two minutes: a start of 1,000,000 ms gives an end of 1,120,000
                // ms.
                event.endTime = event.startTime + DateUtils.MINUTE_IN_MILLIS * 2;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(event.startTime);
                // The time-of-day value is minutes since midnight in the device time zone, times
                // 1000. A start at 14:30 gives (14 × 60 + 30) × 1000 = 870000. Every mapper here
                // uses the same formula.
                event.onlyTime = 1000 * ((cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE));
                event.sessionType = advice.sessionType;
                event.type = CalendarEvent.EventType.Nutrition.getIntValue();
                event.referenceId = diet.adviceId;

                // The follow-up identifies the advice through the record id, the day id and the
                // advice id. The type code differs per mapper: 1 for medication, 2 for diet and 3
                // for physical.
                AdviceFollowUpRequest followup = new AdviceFollowUpRequest();
                followup.id = diet.id;
                followup.type = 2;
                followup.firstArrayId = day.id;
                followup.secondArrayId = advice.id;
                event.followup = followup;
                results.add(event);
                mappedEvents.add(event);
            }
        }
        return results;
    }


    /**
     * Builds Medicine events from advices whose category has at least one pharmacy entry. Unlike
     * diet and physical, the start time comes from the advice's own timestamp, and adviceSubType
     * is passed on to the dose text builder.
     */
    public final ArrayList<CalendarEvent> medicationEvents(Integer adviceSubType,
            MedicationAdviceDetailsResponse medication) {
        ArrayList<CalendarEvent> results = new ArrayList<>();
        if (medication == null || medication.days == null) {
            return results;
        }

        for (MedicationAdviceDetailsResponse.Day day : medication.days) {
            if (day.categoryList == null) {
                continue;
            }
            List<MedicationAdviceDetailsResponse.Advice> adviceList = new ArrayList<>();
            for (MedicationAdviceDetailsResponse.Advice candidate : day.categoryList) {
                MedicationAdviceDetailsResponse.Category category = candidate.original;
                if (category != null && category.pharmacyList != null
                        && !category.pharmacyList.isEmpty()) {
                    adviceList.add(candidate);
                }
            }
            Collection<CalendarEvent> mappedEvents =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adviceList, 10));
            for (MedicationAdviceDetailsResponse.Advice advice : adviceList) {
                CalendarEvent event = new CalendarEvent();
                event.profileId = medication.profileId;
                // Index 0 of the returned array becomes the title and index 1 the description.
                String[] dose = PharmacyText.buildDoseDescription(advice.original.pharmacyList,
                        adviceSubType, advice.timestamp);
                event.title = dose[0];
                event.description = dose[1];

                // An advice whose dose description is null or empty is left out of the results, so
                // there can be fewer medication events than filtered advices.
                if (!TextUtils.isEmpty(event.description)) {
                    event.status = advice.followUp;
                    event.startTime = advice.timestamp;
                    event.endTime = event.startTime + DateUtils.MINUTE_IN_MILLIS * 2;
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(event.startTime);
                    event.onlyTime = 1000 * ((cal.get(Calendar.HOUR_OF_DAY) * 60)
                            + cal.get(Calendar.MINUTE));
                    event.type = CalendarEvent.EventType.Medicine.getIntValue();
                    event.sessionType = advice.sessionType;
                    event.referenceId = medication.adviceId;

                    AdviceFollowUpRequest followup = new AdviceFollowUpRequest();
                    followup.id = medication.id;
                    followup.type = 1;
                    followup.firstArrayId = day.id;
                    followup.secondArrayId = advice.id;
                    event.followup = followup;
                    results.add(event);
                }
                mappedEvents.add(event);
            }
        }
        return results;
    }
    /**
     * Builds Physical events in the same way as dietEvents but from exercises, and stores the
     * response's exercise type as the event subtype.
     */
    public final ArrayList<CalendarEvent> physicalEvents(PhysicalAdviceDetailsResponse physical) {
        ArrayList<CalendarEvent> results = new ArrayList<>();
        if (physical == null || physical.days == null) {
            return results;
        }

        for (PhysicalAdviceDetailsResponse.Day day : physical.days) {
            if (day.advices == null) {
                continue;
            }
            List<PhysicalAdviceDetailsResponse.Advice> adviceList = new ArrayList<>();
            for (PhysicalAdviceDetailsResponse.Advice candidate : day.advices) {
                PhysicalAdviceDetailsResponse.Category category = candidate.original;
                if (category != null && category.exercises != null
                        && !category.exercises.isEmpty()) {
                    adviceList.add(candidate);
                }
            }

            Collection<CalendarEvent> mappedEvents =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adviceList, 10));
            for (PhysicalAdviceDetailsResponse.Advice advice : adviceList) {
                PhysicalAdviceDetailsResponse.Category category = advice.original;
                CalendarEvent event = new CalendarEvent();
                event.title = category.name;
                event.profileId = physical.profileId;
                event.relation = physical.relationshipId;
                event.description = ExerciseText.joinExerciseNames(category.exercises);
                event.status = advice.followUp;
                event.startTime = category.timestamp;
                event.endTime = event.startTime + DateUtils.MINUTE_IN_MILLIS * 2;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(event.startTime);
                event.onlyTime = 1000 * ((cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE));
                event.type = CalendarEvent.EventType.Physical.getIntValue();
                event.subtype = physical.exerciseType;
                event.sessionType = advice.sessionType;
                event.referenceId = physical.adviceId;

                AdviceFollowUpRequest followup = new AdviceFollowUpRequest();
                followup.id = physical.id;
                followup.type = 3;
                followup.firstArrayId = day.id;
                followup.secondArrayId = advice.id;
                event.followup = followup;
                results.add(event);
                mappedEvents.add(event);
            }
        }
        return results;
    }

    /**
     * Builds one event per reminder with no filtering; a null list gives an empty result.
     */
    public final ArrayList<CalendarEvent> reminderEvents(List<UserReminder> reminders) {
        ArrayList<CalendarEvent> results = new ArrayList<>();
        if (reminders == null) {
            return results;
        }

        for (UserReminder reminder : reminders) {
            CalendarEvent event = new CalendarEvent();
            event.profileId = reminder.getPatientProfileId();

            // Medicine reminders take their title and description from the pharmacy list, with 1
            // as the subtype. Event and Others reminders take them from the first generic event
            // only. Any other reminder type, or an empty list, leaves type, title and description
            // at their CalendarEvent defaults.
            if (reminder.getReminderType() == CalendarEvent.EventType.Medicine.getIntValue()) {
                event.type = CalendarEvent.EventType.Medicine.getIntValue();
                List<Pharmacy> pharmacies = reminder.getPharmacyList();
                if (pharmacies != null && !pharmacies.isEmpty()) {
                    String[] dose = PharmacyText.buildDoseDescription(pharmacies, 1, reminder.getTime());
                    event.title = dose[0];
                    event.description = dose[1];
                }
            } else if (reminder.getReminderType() == CalendarEvent.EventType.Event.getIntValue()
                    || reminder.getReminderType() == CalendarEvent.EventType.Others.getIntValue()) {
                event.type = reminder.getReminderType() == CalendarEvent.EventType.Event.getIntValue()
                        ? CalendarEvent.EventType.Event.getIntValue()
                        : CalendarEvent.EventType.Others.getIntValue();
                List<GenericEvent> genericEvents = reminder.getGenericEventList();
                if (genericEvents != null && !genericEvents.isEmpty()) {
                    event.title = genericEvents.get(0).getTitle();
                    event.description = genericEvents.get(0).getNote();
                }
            }

            event.status = reminder.getReminderStatus();

            Calendar remCal = Calendar.getInstance();
            remCal.setTimeInMillis(reminder.getDate());

            Calendar timeCal = Calendar.getInstance();
            timeCal.setTimeInMillis(reminder.getTime());

            // The start time joins the calendar date of getDate with the clock time of getTime in
            // the device time zone. A date on day D and a time of 09:15:30.250 give D at
            // 09:15:30.000, because milliseconds are zeroed.
            Calendar cal = Calendar.getInstance();
            cal.set(remCal.get(Calendar.YEAR), remCal.get(Calendar.MONTH), remCal.get(Calendar.DAY_OF_MONTH),
                    timeCal.get(Calendar.HOUR_OF_DAY), timeCal.get(Calendar.MINUTE), timeCal.get(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 0);

            event.startTime = cal.getTimeInMillis();
            event.endTime = event.startTime + DateUtils.MINUTE_IN_MILLIS * 2;
            Calendar onlyCal = Calendar.getInstance();
            onlyCal.setTimeInMillis(event.startTime);
            event.onlyTime = 1000 * ((onlyCal.get(Calendar.HOUR_OF_DAY) * 60)
                    + onlyCal.get(Calendar.MINUTE));
            event.referenceId = reminder.getReminderId();
            event.sessionType = reminder.getSessionType();

            results.add(event);
        }
        return results;
    }

    /**
     * Gathers every event kind into one list, saves it, and then schedules alarms for it, in that
     * order. A null calendarData still reaches both steps, as an empty list.
     */
    public final void saveCalendarEvents(CalendarData calendarData) {
        ArrayList<CalendarEvent> events = new ArrayList<>();
        if (calendarData != null && calendarData.getAdvicesList() != null) {
            for (AdviseDetailsResponse adviceWrapper : calendarData.getAdvicesList()) {
                // Only the first entry of each advice detail list is mapped, and a null or empty
                // list maps to an empty result. For each advice, physical events are added first,
                // then diet, then medication.
                events.addAll(physicalEvents(adviceWrapper.physicalAdviceDetailsList == null
                        ? null : CollectionsKt.firstOrNull(adviceWrapper.physicalAdviceDetailsList)));
                events.addAll(dietEvents(adviceWrapper.dietAdviceDetailsList == null
                        ? null : CollectionsKt.firstOrNull(adviceWrapper.dietAdviceDetailsList)));
                events.addAll(medicationEvents(adviceWrapper.adviceSubType,
                        adviceWrapper.pharmacyAdviceList == null
                        ? null : CollectionsKt.firstOrNull(adviceWrapper.pharmacyAdviceList)));
            }
        }

        // Booking events are built only when the bookings list is not empty, with the application
        // instance as context.
        if (calendarData != null && calendarData.getBookingsList() != null
                && !calendarData.getBookingsList().isEmpty()) {
            events.addAll(CalendarAlarms.buildEvents(HSApplication.getInstance(),
                    calendarData.getBookingsList()));
        }

        // Reminders are added last; a null list adds nothing.
        List<UserReminder> reminders = calendarData == null ? null : calendarData.getRemindersList();
        events.addAll(reminderEvents(reminders));

        new CalendarRepository().updateEvents(events);
        CalendarAlarms.scheduleCalendarAlarms(events);
    }

}
