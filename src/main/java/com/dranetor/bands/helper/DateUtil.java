/*
 * Checks whether a millisecond timestamp falls on today's date, through one shared instance.
 */
package com.dranetor.bands.helper;

import java.util.Calendar;

public final class DateUtil {

    public static final DateUtil instance = new DateUtil();

    private DateUtil() {
    }


    public final boolean isSameDay(long mTimeStamp) {
        Calendar nowDate = Calendar.getInstance();
        Calendar timeStamp = Calendar.getInstance();
        timeStamp.setTimeInMillis(mTimeStamp);
        // Both year and day-of-year must match, since day-of-year alone repeats every year; the
        // default time zone applies.
        return nowDate.get(Calendar.YEAR) == timeStamp.get(Calendar.YEAR) &&
                nowDate.get(Calendar.DAY_OF_YEAR) == timeStamp.get(Calendar.DAY_OF_YEAR);
    }


}
