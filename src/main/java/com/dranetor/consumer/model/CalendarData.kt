/*
 * Groups three lists (slot bookings, advice details and user reminders), each reassignable and
 * null until set, so CalendarData() starts with none of them.
 */
package com.dranetor.consumer.model

import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.reminder.model.UserReminder

data class CalendarData(
        var bookingsList: List<SlotBookingDetails>? = null,
        var advicesList: List<AdviseDetailsResponse>? = null,
        var remindersList: List<UserReminder>? = null,
        )
