/*
 * Reads calendar_event rows into CalendarEvent objects without any grouping by time, and delivers
 * them as a one-element list whose single CalendarShowEvent carries all of them in allEventList.
 * getQuery and getQueryArgs are the hooks that narrow the selection. fetch runs the query, maps
 * each column, and passes the result to handler.handleMessage with what set to 33.
 */
package com.dranetor.consumer.calendar.data;

import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.ValueHolder;
import com.dranetor.consumer.database.SqliteStore;
import com.dranetor.consumer.hsservices.model.PocInfo;

import java.util.ArrayList;
import java.util.List;

public class AllEventsLoader extends FilteredEventLoader {

    /**
     * The default selection is the whole table, with no WHERE clause.
     */
    protected String getQuery() {
        return "select * from calendar_event";
    }

    /**
     * Values bound to the ? marks of getQuery; none by default.
     */
    protected String[] getQueryArgs() {
        return null;
    }

    @Override
    public void fetch(ValueHolder valueHolder) {
        List<CalendarEvent> list = new ArrayList<>();
        SqliteStore store = new SqliteStore(HSApplication.getInstance());
        // Passes getQueryArgs alongside the SQL instead of formatting values into the string as
        // the parent's fetch does.
        Cursor cursor = store.rawQuery2(getQuery(), getQueryArgs());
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
                // pocDetails is stored as JSON text; a NULL column leaves the field unset, and any
                // other value is parsed by Gson into a PocInfo.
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
                // followup and referralDoctor are skipped when null or empty. referralDoctor needs
                // a TypeToken because it holds a generic List<ReferralDoctor>, which a plain class
                // literal cannot describe.
                if (!TextUtils.isEmpty(followupStr)) {
                    event.followup = new Gson().fromJson(followupStr, AdviceFollowUpRequest.class);
                }
                String referralDoctorStr = cursor.getString(cursor.getColumnIndex("referralDoctor"));
                if (!TextUtils.isEmpty(referralDoctorStr)) {
                    event.referralDoctorList = new Gson().fromJson(referralDoctorStr, new TypeToken<List<ReferralDoctor>>() {
                    }.getType());
                }
                list.add(event);
            }
        } catch (Exception e) {
            // the rows read before the failure are still delivered
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Whatever rows were read, even none, are wrapped in a single CalendarShowEvent rather
        // than split into time slots.
        CalendarShowEvent showEvent = new CalendarShowEvent();
        showEvent.allEventList = list;
        List<CalendarShowEvent> showEvents = new ArrayList<>();
        showEvents.add(showEvent);
        Message msg = new Message();
        msg.what = 33;
        msg.obj = showEvents;
        // handleMessage is called directly, so the receiver runs synchronously on whichever thread
        // called fetch.
        handler.handleMessage(msg);
    }
}
