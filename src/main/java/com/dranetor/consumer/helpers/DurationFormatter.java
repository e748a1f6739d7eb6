/*
 * Formats minutes as hours and minutes, e.g. 125 gives "2 h 5 min". Under an hour, the empty hours
 * part still leaves a leading space: 45 gives " 45 min". Minutes always appear, so 60 gives "1 h 0
 * min".
 */
package com.dranetor.consumer.helpers;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class DurationFormatter {
  public static final String formatDuration(int totalMinutes) {
    int hours = totalMinutes / 60;
    int minutes = totalMinutes % 60;
    String hoursText = String.format("%s", Arrays.copyOf(new Object[]{hours != 0 ? hours + " h" : ""}, 1));
    Intrinsics.checkNotNullExpressionValue(hoursText, "format(format, *args)");
    String minutesText = String.format("%s", Arrays.copyOf(new Object[]{minutes + " min"}, 1));
    Intrinsics.checkNotNullExpressionValue(minutesText, "format(format, *args)");
    String duration = String.format("%s %s", Arrays.copyOf(new Object[]{hoursText, minutesText}, 2));
    Intrinsics.checkNotNullExpressionValue(duration, "format(format, *args)");
    return duration;
  }
}
