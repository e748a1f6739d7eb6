/*
 * Holds a title and a day count; isSelected is transient, so serialization skips it.
 */
package com.dranetor.consumer.reminder.model;

public class BaseMedicineDetailsItem {
    public String title;
    public int numOfDays;
    public transient boolean isSelected;
}
