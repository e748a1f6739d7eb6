/*
 * Formats epoch milliseconds as text using a caller-supplied SimpleDateFormat pattern in the
 * default locale and default time zone.
 */
package com.dranetor.bands.util;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

    public final class DateUtils2 {

        public static final String formatDate(long timeMillis, String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "pattern");
            // A new formatter is made on each call, so no formatter state is shared between
            // callers; an invalid pattern throws IllegalArgumentException here.
            SimpleDateFormat currentDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            String date = currentDateFormat.format(calendar.getTime());
            Intrinsics.checkNotNullExpressionValue(date, "currentDateFormat.format(calendar.time)");
            return date;
        }

    }
