/*
 * Shows one card per graph of a grouped growth chart, either as a single latest reading or as a
 * line chart of its plots. update() stores the graph list along with the title, the min/max
 * reference values and the x-axis time range, then refreshes. Every bind reads that shared state,
 * so update must run before the cards can show values. onBindViewHolder picks the mode for each
 * graph, drawPlots turns the plots flagged as considered into sorted chart entries, and
 * configureAxes sets the axis ranges and adds limit lines from the min/max values. clearData
 * empties the list, so no cards are shown.
 */
package com.dranetor.consumer.phr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.charts.ChartUtils;
import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.PlotValues;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.VerticalTextView;
import com.vijayadiagnostic.app.R;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GrowthChartAdapter extends RecyclerView.Adapter<GrowthChartAdapter.ChartViewHolder> {
    /**
     * Null until update runs or after clearData; getItemCount treats null as zero items.
     */
    private List<GroupedGrowthChart.Graphs> graphs;
    /**
     * Formats x-axis values, which are epoch milliseconds, as day and short month; it is shared by
     * every chart this adapter draws.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    /**
     * Reference range set by update. Its maximum seeds the top of the y axis, and each value
     * becomes a limit line when it is above zero.
     */
    private TestsResponse.MinMax minMax;
    /**
     * Bounds of the x axis on the same millisecond scale as the plot x values; every chart uses
     * them, whatever span its own data covers.
     */
    private long minTime;
    private long maxTime;
    private String title;

    public GrowthChartAdapter() {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        // graphs is non-null here because binding only happens while getItemCount is above zero.
        GroupedGrowthChart.Graphs graphs2 = this.graphs.get(position);
        List<PlotValues> plotValues = graphs2.getPlots();
        // With no plots, nothing on the holder is changed.
        if (plotValues != null && !plotValues.isEmpty()) {
            // Header text is the title plus " TimeLine", with the unit appended when it is not
            // blank: title "Hb" and unit "g/dL" give "Hb TimeLine( g/dL )".
            String format = String.format("%s TimeLine", Arrays.copyOf((Object[]) new Object[]{this.title}, 1));
            String unit = graphs2.getUnit();

            if (unit != null && !kotlin.text.StringsKt.isBlank(unit)) {
                format = format + "( " + graphs2.getUnit() + " )";
            }
            holder.getTextViewHeader().setText(format);

            // A non-graphable graph shows only the last plot in list order, with its date and its
            // raw y string. The consider flag is ignored and no chart is drawn.
            if (graphs2.isNonGraphable()) {
                LinearLayout linearLayoutSingleItem = holder.getLinearLayoutSingleItem();
                UIExtensionsKt.setVisibility(linearLayoutSingleItem, View.VISIBLE);
                holder.getLinearLayoutGraph().setVisibility(View.GONE);
                holder.getBottomText().setVisibility(View.GONE);
                holder.getTextViewSingleX().setText(DateUtils2.formatDate(((PlotValues) plotValues.get(plotValues.size() - 1)).getX(), "dd MMM"));
                holder.getTextViewSingleY().setText(String.valueOf(((PlotValues) plotValues.get(plotValues.size() - 1)).getY()));
                return;
            }
            // Graph mode sets the visibilities back, because a recycled holder may last have shown
            // a single item.
            LinearLayout linearLayoutGraph = holder.getLinearLayoutGraph();
            UIExtensionsKt.setVisibility(linearLayoutGraph, View.VISIBLE);
            holder.getLinearLayoutSingleItem().setVisibility(View.GONE);
            TextView textViewBottom = holder.getBottomText();
            UIExtensionsKt.setVisibility(textViewBottom, View.VISIBLE);
            holder.getVerticalTextView().setText(this.title);
            holder.getBottomText().setText(R.string.lbl_date);
            LineChart lineChart = holder.getLineChart();
            // drawPlots reads minMax, minTime and maxTime from the adapter, so those must come
            // from the latest update.
            drawPlots(lineChart, plotValues);
        }
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChartViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_grouped_growth_chart));
    }

    @Override
    public int getItemCount() {
        return this.graphs == null ? 0 : this.graphs.size();
    }

    public final void clearData() {
        this.graphs = null;
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so graphs stays non-null after any update and no cards are
     * shown.
     */
    public final void update(String title2, TestsResponse.MinMax minMax2, List<GroupedGrowthChart.Graphs> list, long minTime2, long maxTime2) {
        List<GroupedGrowthChart.Graphs> graphs2 = list;
        if (graphs2 == null) {
            graphs2 = new ArrayList<>();
        }
        this.graphs = graphs2;
        this.minMax = minMax2;
        this.title = title2;
        this.minTime = minTime2;
        this.maxTime = maxTime2;
        notifyDataSetChanged();
    }

    /**
     * Clears old data and zoom first because chart views are reused across positions. maxY starts
     * at the reference maximum so the axis always reaches the max line: with a maximum of 120 and
     * values 80 and 95, maxY stays 120 and the axis top becomes 140.
     */
    private final void drawPlots(LineChart lineChart, List<PlotValues> plotValues) {
        lineChart.clear();
        lineChart.fitScreen();
        ArrayList arrayList = new ArrayList();
        float maxY = 0.0f;
        TestsResponse.MinMax minMax2 = this.minMax;
        if (minMax2 != null) {
            maxY = minMax2.maximumValue;
        }
        // Only plots with a non-blank y and the consider flag set become entries; that flag is how
        // ChartUtils hides same-day duplicates.
        for (PlotValues plotValues2 : plotValues) {
            String y = plotValues2.getY();
            if (y != null && !kotlin.text.StringsKt.isBlank(y) && plotValues2.isConsider()) {
                // A y value that is not numeric is left out of both the series and the maximum.
                float value;
                try {
                    value = Float.parseFloat(y);
                } catch (NumberFormatException e) {
                    continue;
                }
                arrayList.add(new Entry(plotValues2.getX(), value));
                if (value > maxY) {
                    maxY = value;
                }
            }
        }
        // Entries are sorted by x because the chart library expects line data in ascending x
        // order, and the plots may arrive unsorted.
        Collections.sort(arrayList, new EntryXComparator());
        // Axes are configured with the final maxY before the data set is attached.
        configureAxes(arrayList.size(), lineChart, maxY);
        LineDataSet dataSet = new LineDataSet(arrayList, "");
        dataSet.setLineWidth(1.0f);
        dataSet.setValueTextSize(10.0f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        Context context = lineChart.getContext();
        dataSet.setColor(AppActions.getColor(context, R.color.color_primary_600));
        dataSet.setCircleColor(AppActions.getColor(context, R.color.color_text_black));
        dataSet.setDrawCircles(true);
        dataSet.setDrawCircleHole(false);
        // Each point's label shows its date as well as its value.
        IValueFormatter formatter = new EntryLabelFormatter();
        dataSet.setValueFormatter(formatter);
        ArrayList dataSets = new ArrayList();
        dataSets.add(dataSet);
        LineData lineData = new LineData(dataSets);
        lineData.setDrawValues(true);
        lineChart.setData(lineData);
        // Selecting a point turns value labels on for this data set, and selecting nothing turns
        // them off.
        lineChart.setOnChartValueSelectedListener(new ValueSelectedListener(dataSet));
    }

    private final void configureAxes(int entryCount, LineChart lineChart, float maxY) {
        lineChart.getLegend().setEnabled(false);
        lineChart.setExtraOffsets(5.0f, 10.0f, 10.0f, 10.0f);
        lineChart.setBackgroundColor(AppActions.getColor(lineChart.getContext(), R.color.color_neutral_100));
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12.0f);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);

        lineChart.setBorderColor(ContextCompat.getColor(lineChart.getContext(), R.color.color_text_black));

        xAxis.setAxisLineWidth(2.0f);
        // The x range comes from update rather than from the entries, so points before minTime or
        // after maxTime fall outside the visible range.
        xAxis.setAxisMinimum(this.minTime);
        xAxis.setAxisMaximum(this.maxTime);
        // A granularity of 1 on a millisecond axis only rules out label steps smaller than one
        // millisecond.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);
        xAxis.setLabelRotationAngle(60.0f);
        // Axis labels go through formatAxisDate, which uses this adapter's shared dateFormat.
        xAxis.setValueFormatter((value, axis) -> formatAxisDate(this, value, axis));

        YAxis axis = lineChart.getAxisLeft();
        axis.setGranularityEnabled(true);
        axis.setSpaceTop(100.0f);
        axis.setYOffset(-9.0f);
        // The y axis always starts at zero. When maxY is above zero the top gets 20 units of
        // headroom, so maxY 95 gives 115; when maxY is zero the top is left to the library.
        axis.setAxisMinimum(0.0f);
        if (maxY > 0.0f) {
            axis.setAxisMaximum(20.0f + maxY);
        }

        axis.setDrawTopYLabelEntry(false);
        axis.setDrawZeroLine(true);

        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axis.setAxisLineWidth(2.0f);
        axis.setAxisLineColor(ContextCompat.getColor(lineChart.getContext(), R.color.color_text_black));
        axis.setDrawGridLines(false);
        TestsResponse.MinMax it = this.minMax;

        // A limit line is added only when minMax exists and the matching value is above zero,
        // because the ChartUtils builders return null otherwise.
        if (it != null) {
            LimitLine createMaxLimitLine = ChartUtils.createMaxLimitLine(it);
            if (createMaxLimitLine != null) {

                axis.addLimitLine(createMaxLimitLine);
            }
        }
        TestsResponse.MinMax it2 = this.minMax;
        if (it2 != null) {
            LimitLine createMinLimitLine = ChartUtils.createMinLimitLine(it2);
            if (createMinLimitLine != null) {

                axis.addLimitLine(createMinLimitLine);
            }
        }
        // Only the left axis is shown.
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Converts the float x value back to a long millisecond time and formats it as day and short
     * month.
     */
    private static final String formatAxisDate(GrowthChartAdapter adapter, float value, AxisBase axis) {
        return adapter.dateFormat.format(new Date((long) value));
    }

    // Labels each plotted value with its date and value.
    static final class EntryLabelFormatter implements IValueFormatter {
        /**
         * Each formatter keeps its own SimpleDateFormat, and drawPlots creates a new formatter for
         * every chart.
         */
        private final SimpleDateFormat labelDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

        EntryLabelFormatter() {
        }

        /**
         * Produces the entry's date followed by its y as a Float string, such as ", 95.0"; a null
         * entry gives the epoch date and the text "null".
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return new StringBuilder().append(labelDateFormat.format(new Date(entry == null ? 0L : (long) entry.getX()))).append(", ")
                    .append(entry == null ? null : Float.valueOf(entry.getY())).toString();
        }
    }

    /**
     * Holds the data set it toggles; drawPlots creates one listener for each chart it draws.
     */
    static final class ValueSelectedListener implements OnChartValueSelectedListener {
        final LineDataSet dataSet;

        ValueSelectedListener(LineDataSet dataSet) {
            this.dataSet = dataSet;
        }

        @Override
        public void onValueSelected(Entry entry, Highlight highlight) {
            dataSet.setDrawValues(true);
        }

        @Override
        public void onNothingSelected() {
            dataSet.setDrawValues(false);
        }
    }

    /**
     * Looks up its views once when created and sets the chart's fixed options (no grid background,
     * hidden description, touch and scaling on), so binds only deal with data.
     */
    public final class ChartViewHolder extends RecyclerView.ViewHolder {
        private final TextView bottomText;
        private final LineChart lineChart;
        private final LinearLayout linearLayoutGraph;
        private final LinearLayout linearLayoutSingleItem;
        private final TextView textViewHeader;
        private final TextView textViewSingleX;
        private final TextView textViewSingleY;
        private final VerticalTextView verticalTextView;

        public ChartViewHolder(View itemView2) {
            super(itemView2);
            TextView it = (TextView) itemView2.findViewById(com.dranetor.consumer.R.id.text_view_header);
            this.textViewHeader = it;
            LinearLayout it2 = (LinearLayout) itemView2.findViewById(com.dranetor.consumer.R.id.linear_layout_single_item);
            this.linearLayoutSingleItem = it2;
            TextView it3 = (TextView) itemView2.findViewById(com.dranetor.consumer.R.id.text_view_single_x);
            this.textViewSingleX = it3;
            TextView it4 = (TextView) itemView2.findViewById(com.dranetor.consumer.R.id.text_view_single_y);
            this.textViewSingleY = it4;
            LinearLayout it5 = (LinearLayout) itemView2.findViewById(com.dranetor.consumer.R.id.linear_layout_graph);
            this.linearLayoutGraph = it5;
            VerticalTextView it6 = (VerticalTextView) itemView2.findViewById(com.dranetor.consumer.R.id.text_view_vertical);
            this.verticalTextView = it6;
            TextView it7 = (TextView) itemView2.findViewById(com.dranetor.consumer.R.id.text_view_bottom);
            this.bottomText = it7;
            LineChart chart = (LineChart) itemView2.findViewById(com.dranetor.consumer.R.id.line_chart);
            this.lineChart = chart;
            chart.setDrawGridBackground(false);
            Description description = chart.getDescription();
            if (description != null) {
                description.setEnabled(false);
            }
            chart.setTouchEnabled(true);
            chart.setScaleEnabled(true);
        }

        public final TextView getTextViewHeader() {
            return this.textViewHeader;
        }

        public final LinearLayout getLinearLayoutSingleItem() {
            return this.linearLayoutSingleItem;
        }

        public final TextView getTextViewSingleX() {
            return this.textViewSingleX;
        }

        public final TextView getTextViewSingleY() {
            return this.textViewSingleY;
        }

        public final LinearLayout getLinearLayoutGraph() {
            return this.linearLayoutGraph;
        }

        public final VerticalTextView getVerticalTextView() {
            return this.verticalTextView;
        }

        public final TextView getBottomText() {
            return this.bottomText;
        }

        public final LineChart getLineChart() {
            return this.lineChart;
        }
    }
}
