/*
 * Extends ReportType with one shared list of drawable resource ids for reminder icons. The list is
 * built once in the static initializer and read through Companion.getREMINDER_TYPE_DRAWABLES.
 */
package com.dranetor.consumer.reminder.model;

import com.dranetor.consumer.reports.model.ReportType;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class ReminderType extends ReportType {
    public static final Companion Companion = new Companion(null);
    private static final ArrayList<Integer> REMINDER_TYPE_DRAWABLES;

    public static final class Companion {
        private Companion() {
        }

        // Default constructor marker
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the shared list itself, so a change made through it reaches every reader.
         */
        public final ArrayList<Integer> getREMINDER_TYPE_DRAWABLES() {
            return ReminderType.REMINDER_TYPE_DRAWABLES;
        }
    }

    static {
        // Insertion order fixes each icon's index, for eight entries in all: 0 medicine dashboard,
        // 1 and 3 others, 2 event, and 4 to 7 allopathy.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(R.drawable.ic_medicine_dashboard_active_40));
        arrayList.add(Integer.valueOf(R.drawable.ic_others_reminders_active_40));
        Integer[] numArr = {Integer.valueOf(R.drawable.ic_event_reminders_active_40), Integer.valueOf(R.drawable.ic_others_reminders_active_40), Integer.valueOf(R.drawable.ic_medicine_allopathy_active_40), Integer.valueOf(R.drawable.ic_medicine_allopathy_active_40), Integer.valueOf(R.drawable.ic_medicine_allopathy_active_40), Integer.valueOf(R.drawable.ic_medicine_allopathy_active_40)};
        arrayList.addAll(CollectionsKt.arrayListOf(numArr));
        REMINDER_TYPE_DRAWABLES = arrayList;
    }
}
