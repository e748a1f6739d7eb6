/*
 * Static helpers for the growth charts: times relative to now, marking same-day duplicate plots in
 * grouped chart data, and dashed min/max limit lines for a chart's y axis.
 * getGraphsMarkingDuplicates changes the consider flag on plots, which
 * GrowthChartAdapter.drawPlots checks when it picks chart entries, so marking has to happen before
 * the data is drawn.
 */
package com.dranetor.consumer.charts;

import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.PlotValues;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.util.DateUtils2;

import com.github.mikephil.charting.components.LimitLine;

import kotlin.collections.CollectionsKt;

import java.util.Calendar;
import java.util.List;

public final class ChartUtils {
    /**
     * Steps back 30 days per offset unit from the current time, and a null offset counts as 1. So
     * null gives 30 days ago and 3 gives 90 days ago; a month is taken as 30 days, not a calendar
     * month.
     */
    public static final long getMillisMonthsAgo(Integer offset) {
        int threshold = 30;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, (Integer.valueOf(threshold).intValue() * (offset == null ? 1 : offset.intValue())) * -1);
        return calendar.getTimeInMillis();
    }

    public static final List<GroupedGrowthChart.Graphs> getGraphsMarkingDuplicates(List<GroupedGrowthChart> list) {
        Iterable<GroupedGrowthChart.Graphs> iterable;
        GroupedGrowthChart groupedGrowthChart;
        List<GroupedGrowthChart.Graphs> chartGraphs;
        // Marking happens only when the list, its first group and that group's graph list all
        // exist; otherwise control goes straight to the return. Null graphs are dropped before
        // iterating.
        if (list != null && (groupedGrowthChart = CollectionsKt.firstOrNull(list)) != null && (chartGraphs = groupedGrowthChart.getGraphs()) != null && (iterable = (Iterable<GroupedGrowthChart.Graphs>) CollectionsKt.filterNotNull(chartGraphs)) != null) {
            // Only the first plot of each day stays considered; later ones on the same day are skipped.
            long lastDayMillis = 0;
            // lastDayMillis is not reset between graphs, so the day of the last kept plot in one
            // graph also applies to the first plots of the next graph.
            for (GroupedGrowthChart.Graphs graphs : iterable) {
                List<PlotValues> plotValues = graphs.getPlots();
                if (plotValues == null) {
                    continue;
                }
                // Plots are walked in their natural sort order so same-day plots sit next to each
                // other; the flags are set on the plot objects themselves.
                Iterable<PlotValues> plotIterable = (Iterable<PlotValues>) CollectionsKt.sorted(plotValues);
                if (plotIterable == null) {
                    continue;
                }
                for (PlotValues element : plotIterable) {
                    if (DateUtils2.isSameDay(element.getX(), lastDayMillis)) {
                        element.setConsider(false);
                    } else {
                        lastDayMillis = element.getX();
                    }
                }
            }
        }
        // Returns the first group's graph list, or null when the list is null or empty; later
        // groups are neither marked nor returned.
        if (list == null || (groupedGrowthChart = CollectionsKt.firstOrNull(list)) == null) {
            return null;
        }
        return groupedGrowthChart.getGraphs();
    }

    /**
     * Returns the current time moved forward by one day.
     */
    public static final long getTomorrowMillis(Integer offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds a dashed line (10 on, 10 off) at the minimum with its label at bottom right, or
     * returns null when min is null or its minimum is not above zero. The label truncates to an
     * int, so 5.8 shows as "Min (5)".
     */
    public static final LimitLine createMinLimitLine(TestsResponse.MinMax min) {
        LimitLine line = null;
        if (min != null && min.minimumValue > 0.0f) {
            line = new LimitLine(min.minimumValue, "Min (" + (int) min.minimumValue + ')');
            line.setLineWidth(1.0f);
            line.enableDashedLine(10.0f, 10.0f, 0.0f);
            line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            line.setTextSize(10.0f);
        }
        return line;
    }

    /**
     * Works like createMinLimitLine but for maximumValue, with the label at top right; 120.4 gives
     * "Max (120)".
     */
    public static final LimitLine createMaxLimitLine(TestsResponse.MinMax min) {
        LimitLine line = null;
        if (min != null && min.maximumValue > 0.0f) {
            line = new LimitLine(min.maximumValue, "Max (" + (int) min.maximumValue + ')');
            line.setLineWidth(1.0f);
            line.enableDashedLine(10.0f, 10.0f, 0.0f);
            line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            line.setTextSize(10.0f);
        }
        return line;
    }
}
