/*
 * Turns filter settings inherited from FilteredRequest (time range, day count, session type,
 * profiles, advice types and subtypes) into reads, writes and deletes on the calendar_event table.
 * Each outcome goes to handler.handleMessage with what 33 on success or 34 on failure. fetch picks
 * one SQL query from the filters and maps rows to CalendarEvent keyed by startTime. groupByTime
 * then expands these into one CalendarShowEvent per distinct time of day per day, sorted into
 * category lists. insert serializes events to ContentValues, update reuses it, and delete removes
 * rows by orderId or by profile, type and start time.
 */
package com.dranetor.consumer.calendar.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.FilteredRequest;
import com.dranetor.consumer.database.SqliteStore;
import com.dranetor.consumer.database.ValueHolder;
import com.dranetor.consumer.hsservices.model.PocInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FilteredEventLoader extends FilteredRequest {

    /**
     * timeMap supplies only the distinct onlyTime keys; events are placed into slots from map by
     * exact startTime. The result has one entry per distinct onlyTime times totalDays, ordered by
     * time of day first and then by day. For example, two distinct times over 7 days give 14
     * entries, the first 7 all at the earlier time.
     */
    private List<CalendarShowEvent> groupByTime(Map<Long, List<CalendarEvent>> map) {
        List<CalendarEvent> eventList = new ArrayList<>();
        for (Map.Entry<Long, List<CalendarEvent>> entry : map.entrySet()) {
            eventList.addAll(entry.getValue());
        }
        Map<Long, List<CalendarEvent>> timeMap = new HashMap<>();
        for (CalendarEvent event : eventList) {
            List<CalendarEvent> integerList = timeMap.get(event.onlyTime);
            if (integerList == null) {
                integerList = new ArrayList<>();
            }
            integerList.add(event);
            timeMap.put(event.onlyTime, integerList);
        }

        List<CalendarShowEvent> showEvents = new ArrayList<>();
        // Calendar.getInstance uses the device's default time zone, so hour and minute are applied
        // as local wall-clock time starting on the day of startTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // tempStamp marks the first day, so each time of day restarts its day loop from there
        // after the DATE additions below.
        long tempStamp = calendar.getTimeInMillis();

        List<Long> timeList = new ArrayList<>();
        timeList.addAll(timeMap.keySet());
        Collections.sort(timeList);

        for (Long onlyTime : timeList) {
            // onlyTime encodes hour * 60000 + minute * 1000; for 9:30, 570000 / 60000 = 9 and
            // (570000 % 60000) / 1000 = 30.
            int hour = (int) (onlyTime / 60000L);
            int mins = (int) (onlyTime % 60000L) / 1000;
            for (int i = 0; i < totalDays; i++) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, mins);
                // Seconds and milliseconds are zeroed again each day, so a slot matches only
                // events whose stored startTime falls exactly on the minute.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long timeStamp = calendar.getTimeInMillis();

                CalendarShowEvent showEvent = new CalendarShowEvent();
                showEvent.timeStamp = timeStamp;
                // A slot with no matching events is still added, so every day has an entry for
                // every time.
                if (map.containsKey(timeStamp)) {
                    List<CalendarEvent> events = map.get(timeStamp);
                    for (CalendarEvent event : events) {
                        // Any type other than Medicine, Physical, Nutrition and Appointment goes
                        // to otherEventList.
                        if (event.type == CalendarEvent.EventType.Medicine.getIntValue()) {
                            showEvent.medicineEventList.add(event);
                        } else if (event.type == CalendarEvent.EventType.Physical.getIntValue()) {
                            showEvent.physicalEventList.add(event);
                        } else if (event.type == CalendarEvent.EventType.Nutrition.getIntValue()) {
                            showEvent.dietEventList.add(event);
                        } else if (event.type == CalendarEvent.EventType.Appointment.getIntValue()) {
                            showEvent.appointmentEventList.add(event);
                        } else {
                            showEvent.otherEventList.add(event);
                        }
                    }
                }
                showEvents.add(showEvent);
                calendar.add(Calendar.DATE, 1);
            }
            calendar.setTimeInMillis(tempStamp);
        }
        return showEvents;
    }

    @Override
    public void delete(ValueHolder valueHolder) {
        int count;
        // A non-null value is an orderId and removes every row that carries it. Otherwise the
        // first entries of profiles and adviceTypes (and of adviceSubTypes when present) select
        // rows of that profile and type that start strictly after startTime. Those branches read
        // index 0 directly, so profiles and adviceTypes must each hold at least one entry there.
        if (valueHolder.value != null) {
            String[] strings = {(String.valueOf((String) valueHolder.value))};
            SqliteStore store = new SqliteStore(HSApplication.getInstance());
            count = store.deleteByColumn("calendar_event", "orderId", strings);
        } else if (adviceSubTypes.size() > 0) {
            SqliteStore store = new SqliteStore(HSApplication.getInstance());
            count = store.deleteWhere("calendar_event", "profileId = ? AND type = ? AND subtype = ? AND startTime > ?",
                    new String[]{profiles.get(0), "" + String.valueOf(adviceTypes.get(0)), "" + String.valueOf(adviceSubTypes.get(0)), "" + startTime});
        } else {
            SqliteStore store = new SqliteStore(HSApplication.getInstance());
            count = store.deleteWhere("calendar_event", "profileId = ? AND type = ? AND startTime > ?",
                    new String[]{profiles.get(0), "" + String.valueOf(adviceTypes.get(0)), "" + startTime});
        }
        Message msg = new Message();
        // A count of 0 still reports success here, while insert treats 0 as failure.
        if (count >= 0) {
            msg.what = 33;
            msg.obj = count;
        } else {
            msg.what = 34;
        }
        handler.handleMessage(msg);
    }

    @Override
    public void update(ValueHolder valueHolder) {
        // Writes go through the same replaceAll call as insert, so value must be a
        // List<CalendarEvent> here too.
        insert(valueHolder);
    }

    @Override
    public void fetch(ValueHolder valueHolder) {
        // value doubles as an optional orderId filter; when it is null, the inherited filters
        // decide the query.
        String orderId = (String) valueHolder.value;
        String query;
        // The first matching branch wins. An orderId selects by that id, quoted by
        // sqlEscapeString. endTime 0 selects rows starting exactly at startTime. A sessionType of
        // 0 or more adds the session filter to the range. Otherwise adviceTypes, then
        // adviceSubTypes, narrow the range. Ranges include startTime and exclude endTime.
        if (orderId != null) {
            query = String.format("select * from calendar_event where orderId = %s", DatabaseUtils.sqlEscapeString(orderId));
        } else if (endTime == 0) {
            // Locale.US keeps the %d digits in ASCII, so SQLite can read the numbers under any
            // device locale.
            query = String.format(Locale.US, "select * from calendar_event WHERE startTime = %d order by startTime desc", startTime);
        } else if (sessionType > -1) {
            if (profiles.size() > 0 && adviceTypes.size() > 0) {
                // The list entries are joined with commas and placed inside IN (...) as they are.
                String types = TextUtils.join(",", adviceTypes);
                String profileName = TextUtils.join(",", profiles);
                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND sessionType=%d AND type IN (%s) AND profileId IN (%s) order by startTime desc", startTime, endTime, sessionType, types, profileName);
            } else if (profiles.size() > 0) {
                String profileName = TextUtils.join(",", profiles);
                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND sessionType=%d AND profileId IN (%s) order by startTime desc", startTime, endTime, sessionType, profileName);
            } else if (adviceTypes.size() > 0) {
                String types = TextUtils.join(",", adviceTypes);
                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND sessionType=%d AND type IN (%s) order by startTime desc", startTime, endTime, sessionType, types);
            } else {
                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND sessionType=%d order by startTime desc", startTime, endTime, sessionType);
            }
        } else if (adviceTypes.size() > 0) {
            String types = TextUtils.join(",", adviceTypes);
            String sub_types = TextUtils.join(",", adviceSubTypes);
            // An empty adviceSubTypes list joins to an empty string, which selects the query
            // without a subtype clause.
            if (TextUtils.isEmpty(sub_types)) {
                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND type IN (%s) order by startTime asc", startTime, endTime, types);
            } else {

                query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d AND type IN (%s) AND subtype IN (%s) order by startTime asc", startTime, endTime, types, sub_types);
            }
        } else {
            query = String.format(Locale.US, "select * from calendar_event WHERE startTime >= %d AND startTime < %d  order by startTime asc", startTime, endTime);
        }
        SqliteStore store = new SqliteStore(HSApplication.getInstance());
        Cursor cursor = store.query(query);
        // LinkedHashMap keeps keys in the query's startTime order, and rows sharing a startTime
        // are collected in one list under that key.
        Map<Long, List<CalendarEvent>> map = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();
                event.id = cursor.getInt(cursor.getColumnIndex("id"));
                event.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                event.profileId = cursor.getString(cursor.getColumnIndex("profileId"));
                event.type = cursor.getInt(cursor.getColumnIndex("type"));
                event.subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
                event.title = cursor.getString(cursor.getColumnIndex("title"));
                event.description = cursor.getString(cursor.getColumnIndex("description"));
                event.status = cursor.getInt(cursor.getColumnIndex("status"));
                if (cursor.getString(cursor.getColumnIndex("pocDetails")) != null) {
                    event.pocDetails = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("pocDetails")),
                            PocInfo.class);
                }
                event.sessionType = cursor.getInt(cursor.getColumnIndex("sessionType"));
                event.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                event.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                event.onlyTime = cursor.getLong(cursor.getColumnIndex("onlyTime"));
                event.relation = cursor.getLong(cursor.getColumnIndex("relationShip"));
                event.referenceId = cursor.getLong(cursor.getColumnIndex("referenceId"));
                event.detailsTypeId = cursor.getString(cursor.getColumnIndex("detailsTypeId"));

                String followupStr = cursor.getString(cursor.getColumnIndex("followup"));
                if (!TextUtils.isEmpty(followupStr)) {
                    event.followup = new Gson().fromJson(followupStr, AdviceFollowUpRequest.class);
                }
                String referralDoctorStr = cursor.getString(cursor.getColumnIndex("referralDoctor"));
                if (!TextUtils.isEmpty(referralDoctorStr)) {
                    event.referralDoctorList = new Gson().fromJson(referralDoctorStr, new TypeToken<List<ReferralDoctor>>() {
                    }.getType());
                }

                List<CalendarEvent> eventList = map.get(event.startTime);
                if (eventList == null) {
                    eventList = new LinkedList<>();
                }
                eventList.add(event);
                map.put(event.startTime, eventList);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Message msg = new Message();
        msg.what = 33;
        msg.obj = groupByTime(map);
        handler.handleMessage(msg);
    }

    @Override
    public void insert(ValueHolder valueHolder) {
        List<CalendarEvent> list = (List<CalendarEvent>) valueHolder.value;
        List<ContentValues> contentValueslist = new ArrayList<>();
        for (CalendarEvent calendarEvent : list) {
            ContentValues values = new ContentValues();
            // An id of 0 or below is left out of the values, so the id column is not set from it.
            if (calendarEvent.id > 0)
                values.put("id", calendarEvent.id);
            values.put("type", calendarEvent.type);
            values.put("subtype", calendarEvent.subtype);
            values.put("title", calendarEvent.title);
            values.put("description", calendarEvent.description);
            values.put("status", calendarEvent.status);
            // Gson serializes a null field as the text null, which the fetch paths parse back to
            // null.
            values.put("pocDetails", new Gson().toJson(calendarEvent.pocDetails));
            values.put("sessionType", calendarEvent.sessionType);
            values.put("startTime", calendarEvent.startTime);
            values.put("endTime", calendarEvent.endTime);
            values.put("onlyTime", calendarEvent.onlyTime);
            values.put("relationShip", calendarEvent.relation);
            values.put("detailsTypeId", calendarEvent.detailsTypeId);
            values.put("referenceId", calendarEvent.referenceId);
            values.put("followup", new Gson().toJson(calendarEvent.followup));
            values.put("referralDoctor", new Gson().toJson(calendarEvent.referralDoctorList));
            values.put("profileId", calendarEvent.profileId);
            values.put("orderId", calendarEvent.orderId);
            contentValueslist.add(values);
        }
        SqliteStore store = new SqliteStore(HSApplication.getInstance());
        int count = store.replaceAll("calendar_event", contentValueslist);
        Message msg = new Message();
        // Only a positive count counts as success; a count of 0 reports 34.
        if (count > 0) {
            msg.what = 33;
            msg.obj = count;
        } else {
            msg.what = 34;
        }
        handler.handleMessage(msg);
    }
}
