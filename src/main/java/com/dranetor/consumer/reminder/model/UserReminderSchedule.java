/*
 * A BaseReminder with start and end dates held as longs; both stay 0 until set, and their units
 * are not fixed here.
 */
package com.dranetor.consumer.reminder.model;

public final class UserReminderSchedule extends BaseReminder {
    private long endDate;
    private long startDate;

    public final long getEndDate() {
        return endDate;
    }

    public final long getStartDate() {
        return startDate;
    }

    public final void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public final void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
