/*
 * Describes one recurring event within a reminder: a frequency, a list of timing values as Long, a
 * title, a total duration and a note. timingPositionList is transient, so it is not serialized.
 * Each new instance starts it as an empty ArrayList, while timings stays null until set.
 */
package com.dranetor.consumer.reminder.model;

import java.util.ArrayList;
import java.util.List;

public final class GenericEvent {
    private int frequency;
    private List<Long> timings;
    private String title;
    private int totalDuration;
    private String note;
    private transient List<Integer> timingPositionList = new ArrayList<>();

    public final int getFrequency() {
        return frequency;
    }

    public final String getNote() {
        return note;
    }

    public final List<Integer> getTimingPositionList() {
        return timingPositionList;
    }

    public final List<Long> getTimings() {
        return timings;
    }

    public final String getTitle() {
        return title;
    }

    public final int getTotalDuration() {
        return totalDuration;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * Replaces the list itself; passing null makes getTimingPositionList return null.
     */
    public final void setTimingPositionList(List<Integer> timingPositionList) {
        this.timingPositionList = timingPositionList;
    }

    public final void setTimings(List<Long> timings) {
        this.timings = timings;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
