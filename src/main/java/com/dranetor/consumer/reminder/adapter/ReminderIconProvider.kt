package com.dranetor.consumer.reminder.adapter

import com.dranetor.consumer.reminder.model.ReminderType
import com.dranetor.consumer.reports.adapter.ReportTypeAdapter
import com.dranetor.consumer.reports.model.ReportType
import java.util.Locale

/**
 * Single-choice tiles of reminder types (medicine, event, others), drawn with the reminder icons
 * instead of the report-type ones. Rows keep the order of their ids.
 */
class ReminderIconProvider<T : ReportType> : ReportTypeAdapter() {

    fun setData(showAddButton: Boolean = false, items: List<T>?) {
        addData(showAddButton, items)
    }

    override fun getItemKey(item: ReportType): String = String.format(Locale.US, "%08d", item.id)

    override fun getSelectedBackground(position: Int): Int =
        ReminderType.Companion.reminderTypeDrawables()[position]

    override fun getUnselectedBackground(position: Int): Int =
        ReminderType.Companion.reminderTypeDrawables()[position]

    private fun ReminderType.Companion.reminderTypeDrawables(): List<Int> = getREMINDER_TYPE_DRAWABLES()
}
