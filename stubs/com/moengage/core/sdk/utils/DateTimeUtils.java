// Stand-in for the MoEngage SDK (com.moengage.core.sdk.utils.DateTimeUtils), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeUtils {
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private DateTimeUtils() {
    }

    /** Reads an ISO-8601 UTC time such as 2024-01-31T10:00:00.000Z. */
    public static Date parseDate(String isoString) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(isoString);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not an ISO-8601 time: " + isoString, e);
        }
    }
}
