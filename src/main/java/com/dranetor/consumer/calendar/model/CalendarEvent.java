/*
 * Holds one calendar entry with EventType codes, subtype, session and timing fields. Instances
 * sort by startTime through compare. Two instances are equal when their Gson JSON, without the
 * database id, hashes the same, so every other field takes part in equality. An event kept in a
 * hash-based collection must therefore not be changed while it is there.
 */
package com.dranetor.consumer.calendar.model;

import android.util.SparseArray;

import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.hsservices.model.PocInfo;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Comparator;
import java.util.List;

public class CalendarEvent implements Comparator<CalendarEvent> {
    public static final int SUBTYPE_APPOINTMENT_DOCTOR = 1;
    public static final int SUBTYPE_APPOINTMENT_WELLNESS = 2;
    public static final int SUBTYPE_APPOINTMENT_DIAGNOSTIC = 3;

    public static final int STATE_ACCEPT = 0;
    public static final int STATE_REJECT = 1;
    public static final int STATE_SNOOZE = 2;

    /**
     * These three are mutable statics, not constants, so any write changes the value for every
     * reader.
     */
    public static long MORNING_TIME = 12;
    public static long NOON_TIME = 16;
    public static long EVENING_TIME = 20;

    public static final int SESSION_MORNING = 0;
    public static final int SESSION_AFTERNOON = 1;
    public static final int SESSION_EVENING = 2;
    public static final int SESSION_NIGHT = 3;

    public String profileId;

    /**
     * Database row id, and the only field that hashCode and equals ignore.
     */
    public int id;

    public int type;
    public int subtype;

    public int status;

    public PocInfo pocDetails;

    public String title;

    public String description;

    public String duration;
    public AdviceFollowUpRequest followup;
    public List<ReferralDoctor> referralDoctorList;

    public int sessionType;

    public long date;

    public long startTime;
    public long endTime;
    public long onlyTime;
    public long relation;
    public String relationId;

    public String orderId;

    public long referenceId;

    public String detailsTypeId;
    public String statusMsg;

    // Leaves the database id out of the JSON used for equality
    public class ProperExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matches on declaring class as well as name, so a field named id declared in another
            // class, such as one inside pocDetails or followup, is still serialized.
            return ((f.getDeclaringClass() == CalendarEvent.class)
                    &&
                    (f.getName().equals("id")));
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    @Override
    public int compare(CalendarEvent o1, CalendarEvent o2) {
        // Sorts ascending by startTime; Long.compare avoids the overflow that subtracting
        // far-apart longs and casting to int could give.
        return Long.compare(o1.startTime, o2.startTime);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is decided by hashCode alone, which compares the hashes of both objects' JSON
        // strings.
        return (obj instanceof CalendarEvent) && obj.hashCode() == this.hashCode();
    }

    @Override
    public int hashCode() {
        // A new Gson is built on each call, so every hash serializes the whole object graph. The
        // exclusion strategy is an inner class, so it is created from this instance.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ProperExclusionStrategy()).create();
        return gson.toJson(this).hashCode();
    }

    @Override
    public String toString() {
        return this.title + " " + this.description;
    }

    public enum EventType {
        Medicine("Medicine", 1),
        Nutrition("Nutrition", 2),
        Physical("Physical", 3),
        Immunization("Immunization", 4),
        Screening("Screening", 5),
        Event("Event", 6),
        Appointment("Appointment", 7),
        Others("Others", 8);

        private int intValue;
        private String stringValue;

        EventType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Filled once by the static block below, keyed by each constant's intValue.
         */
        private static final SparseArray<EventType> intToTypeMap = new SparseArray<>();

        static {
            for (EventType type : EventType.values()) {
                intToTypeMap.put(type.intValue, type);
            }
        }

        public static EventType fromInt(int i) {
            // Unknown codes fall back to Medicine: fromInt(7) gives Appointment, while fromInt(0)
            // or fromInt(9) gives Medicine.
            EventType type = intToTypeMap.get(i);
            if (type == null)
                return EventType.Medicine;
            return type;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }
}
