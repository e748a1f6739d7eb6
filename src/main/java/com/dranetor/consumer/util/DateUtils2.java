/*
 * Formats, parses and compares times held as epoch milliseconds, always using the device's current
 * time zone and locale. Day boundaries come from startOfDay, which endOfDay, the range checks and
 * the alias methods all build on. Every call creates its own Calendar or SimpleDateFormat, so
 * nothing is shared between calls or threads. Parsing returns 0 on failure instead of throwing.
 */
package com.dranetor.consumer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time helpers on epoch milliseconds, in the device's time zone and locale.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    /**
     * Formats in the device's default time zone and locale. A new formatter is created per call.
     */
    public static String formatDate(long timeMillis, String pattern) {
        SimpleDateFormat currentDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return currentDateFormat.format(calendar.getTime());
    }

    /** Milliseconds carried as text. */
    public static String formatDate(String timeMillis, String pattern) {
        // Long.parseLong throws NumberFormatException for text that is not a whole number.
        return formatDate(Long.parseLong(timeMillis), pattern);
    }

    /**
     * Same as formatDate.
     */
    public static String getFormattedDate(long timeMillis, String pattern) {
        return formatDate(timeMillis, pattern);
    }

    /** The date as "dd MMM yyyy". */
    public static String getFormattedDate(long timeMillis) {
        return formatDate(timeMillis, "dd MMM yyyy");
    }

    /**
     * Same as formatDate.
     */
    public static String getFormattedString(long timeMillis, String pattern) {
        return formatDate(timeMillis, pattern);
    }

    /** The time of day that the text gives, on 1 Jan 1970, for example "08:30 AM" with "hh:mm a". */
    public static long parseDate(String text, String pattern) {
        // The pattern is read in the default locale, so text such as "AM" has to match that
        // locale's wording. A result of 0 cannot be told apart from the epoch itself.
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            return date == null ? 0L : date.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** For example 5 gives "5th Mar" and 22 gives "22nd Mar". */
    public static String formatDateWithOrdinal(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String suffix;
        // 11, 12 and 13 take "th" even though their last digit is 1, 2 or 3.
        if (day >= 11 && day <= 13) {
            suffix = "th";
        } else {
            switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        }
        // The result starts with a space, so callers can append it directly after other text.
        return " " + day + suffix + " " + formatDate(timeMillis, "MMM");
    }

    /** For example 95000 gives "01:35". */
    public static String formatMinutesSeconds(long millis) {
        // Minutes do not wrap at 60: 3725000 ms gives "62:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /** Whole months when the days divide by 30, for example 180 gives "6 Months"; else days. */
    public static String formatMonthsOrDays(int days) {
        // 45 gives "45 Days", and 0 or any other value below 30 is always counted in days.
        if (days >= 30 && days % 30 == 0) {
            int months = days / 30;
            return months + (months == 1 ? " Month" : " Months");
        }
        return days + (days == 1 ? " Day" : " Days");
    }

    /** Day of the week, 1 for Sunday to 7 for Saturday. */
    public static int getDayOfWeek(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Whole days from the first time to the second, negative when the second is earlier. */
    public static long daysBetween(long fromMillis, long toMillis) {
        // Counts 24-hour blocks and truncates toward zero, so 36 hours gives 1 and -36 hours gives
        // -1; calendar dates are not compared.
        return TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis);
    }

    /** Start of the day dayOffset days from today (0 is today). */
    public static long startOfDay(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so -1 on 1 Jan gives 31 Dec of the
        // previous year.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the day dayOffset days from today. */
    public static long endOfDay(int dayOffset) {
        // Taking the next day's start keeps the result right even when a day is not 24 hours long.
        return startOfDay(dayOffset + 1) - 1;
    }

    /**
     * Same as startOfDay.
     */
    public static long getStartOfDay(int dayOffset) {
        return startOfDay(dayOffset);
    }

    /**
     * Same as endOfDay.
     */
    public static long getEndOfDay(int dayOffset) {
        return endOfDay(dayOffset);
    }

    /**
     * Today's date at a time of day given in UTC milliseconds, for example 23400000 (06:30 UTC)
     * gives 12:00 today in India.
     */
    public static long getTimeOfDayToday(long millisOfDay) {
        Calendar local = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so the UTC calendar holds midnight UTC of today's local
        // date before the offset is added.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() + millisOfDay;
    }

    public static boolean isOnOrAfterTomorrow(long timeMillis) {
        // True from local midnight at the start of tomorrow onward.
        return timeMillis >= startOfDay(1);
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        // Comparing year together with day-of-year keeps the same date in different years apart.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** True from the start of today up to the end of the fifth day from today. */
    public static boolean isWithinFiveDaysOfToday(long timeMillis) {
        // Covers six calendar days: today plus the next five, inclusive at both ends.
        return timeMillis >= startOfDay(0) && timeMillis <= endOfDay(5);
    }

    /** A calendar set to now. */
    public static Calendar getNowCalendar() {
        // Each call returns a new instance, so callers may change it freely.
        return Calendar.getInstance();
    }
}
