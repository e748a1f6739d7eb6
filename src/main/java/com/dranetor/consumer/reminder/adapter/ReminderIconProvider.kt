/*
 * Reuses the tile layout of ReportTypeAdapter but replaces its backgrounds. Both a selected and an
 * unselected tile take the drawable at the row's position in the reminder drawable list, so a tile
 * looks the same either way. That list must hold at least as many entries as there are rows.
 */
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

    /**
     * Forwards to addData. Because showAddButton defaults to false, callers can pass only the
     * items by name.
     */
    fun setData(showAddButton: Boolean = false, items: List<T>?) {
        addData(showAddButton, items)
    }

    /**
     * The shared list behind ReminderType.Companion; Kotlin reads that name as the nested class,
     * not the static field, so the list is reached through a Companion of its own.
     */
    private val reminderTypeDrawables: List<Int> = ReminderType.Companion(null).getREMINDER_TYPE_DRAWABLES()

    /**
     * Zero-padding to eight digits makes string order match numeric order: id 7 gives 00000007 and
     * id 12 gives 00000012, which sort 7 before 12.
     */
    override fun getItemKey(item: ReportType): String = String.format(Locale.US, "%08d", item.id)

    override fun getSelectedBackground(position: Int): Int =
        reminderTypeDrawables[position]

    override fun getUnselectedBackground(position: Int): Int =
        reminderTypeDrawables[position]

}
