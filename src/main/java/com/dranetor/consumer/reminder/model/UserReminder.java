/*
 * A BaseReminder for a single occurrence, which adds its date, time, session type and instance id.
 * The inherited constructor still requires a stored profile id and sets the medicine type. The
 * added fields start at 0, and their units are not fixed here.
 */
package com.dranetor.consumer.reminder.model;

public final class UserReminder extends BaseReminder {
    private long date;
    private int sessionType;
    private long reminderInstanceId;
    private long time;

    public final long getDate() {
        return date;
    }

    public final long getReminderInstanceId() {
        return reminderInstanceId;
    }

    public final int getSessionType() {
        return sessionType;
    }

    public final long getTime() {
        return time;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final void setReminderInstanceId(long reminderInstanceId) {
        this.reminderInstanceId = reminderInstanceId;
    }

    public final void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
