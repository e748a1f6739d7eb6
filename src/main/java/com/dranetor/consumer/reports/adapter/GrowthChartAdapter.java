/*
 * Renders one line chart per group of growth-chart data in a RecyclerView. setData supplies the
 * groups together with a start and end time that every row uses as its x-axis bounds. When the
 * range field is non-null, it also raises the y-axis ceiling and adds limit lines. Binding takes
 * the first graph of each group, turns its numeric plot values into entries sorted by x, styles
 * the axes, and attaches a listener that toggles point labels on selection. Groups with nothing to
 * plot collapse their graph layout.
 */
package com.dranetor.consumer.reports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.dranetor.consumer.charts.ChartUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.PlotValues;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GrowthChartAdapter extends RecyclerView.Adapter<GrowthChartAdapter.GraphViewHolder> {
    private long startTime;
    private long endTime;
    /**
     * Null means no reference range: the y ceiling then depends only on plotted values, and no
     * limit lines are added.
     */
    private TestsResponse.MinMax range;
    private List<GroupedGrowthChart> chartList;
    /**
     * Formats x-axis labels, reading x values as epoch milliseconds; for example, a time on 5
     * March prints "05 Mar" in an English locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

    /**
     * Resets the chart before filling it because charts are reused across recycled rows. The
     * settings here come first, and configureAxes then overrides some of them, such as the legend
     * and the right axis.
     */
    private final void populateChart(LineChart chart, List<PlotValues> plotValues) {
        chart.clear();
        chart.fitScreen();
        chart.setTouchEnabled(true);
        chart.setClickable(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawBorders(true);
        chart.setDrawGridBackground(true);

        chart.getLegend().setEnabled(true);

        chart.getAxisLeft().setDrawGridLines(true);
        chart.getXAxis().setDrawGridLines(true);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setDrawAxisLine(true);

        chart.getAxisRight().setDrawGridLines(true);
        chart.getAxisRight().setDrawLabels(true);
        chart.getAxisRight().setDrawAxisLine(true);

        ArrayList values = new ArrayList();

        // The ceiling starts from the range maximum and rises to the largest plotted y: with a
        // range maximum of 120 and points 90 and 140, it ends at 140.
        float maximumValue = range == null ? 0f : range.maximumValue;
        for (PlotValues value : plotValues) {
            String y = value.getY();
            // Points with a missing or blank y, or not marked isConsider, are skipped and do not
            // affect the ceiling.
            if (y == null || kotlin.text.StringsKt.isBlank(y) || !value.isConsider()) {
                continue;
            }
            // A y value that is not numeric is left out in the same way.
            float yValue;
            try {
                yValue = Float.parseFloat(y);
            } catch (NumberFormatException e) {
                continue;
            }
            // x lands on the same scale as startTime and endTime, which bound the axis.
            values.add(new Entry((float) value.getX(), yValue));

            float parseFloat = NumberUtils.parseFloat(value.getY());
            if (parseFloat > maximumValue) {
                maximumValue = parseFloat;
            }
        }

        // MPAndroidChart line data sets expect entries in ascending x order, and plot values may
        // arrive unsorted, so they are sorted before the set is built.
        Collections.sort(values, new EntryXComparator());

        configureAxes(values.size(), chart, maximumValue);

        LineDataSet set = new LineDataSet(values, "");
        set.setLineWidth(1f);
        set.setValueTextSize(7f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        Context context = chart.getContext();
        set.setColor(AppActions.getColor(context, R.color.color_primary_600));
        set.setCircleColor(AppActions.getColor(context, R.color.color_text_black));

        set.setDrawCircles(true);
        set.setDrawCircleHole(false);
        // Each point's label is its date plus its y value, produced by GrowthChartValueFormatter.
        set.setValueFormatter(new GrowthChartValueFormatter());


        ArrayList <ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        LineData data = new LineData(dataSets);
        // Labels start visible on every point; the ChartSelectionListener below turns them off
        // when the selection is cleared and back on when a point is selected.
        data.setDrawValues(true);
        chart.setData(data);

        chart.setOnChartValueSelectedListener(new ChartSelectionListener(set));
    }

    /**
     * Fixes the x range to the startTime and endTime given to setData rather than to the data's
     * own extent, so every row in the list shares one time scale.
     */
    private final void configureAxes(int size, LineChart chart, float maximumValue) {
        chart.getLegend().setEnabled(false);
        chart.setExtraOffsets(5, 10, 10, 10);

        XAxis xAxis = chart.getXAxis();
        chart.getAxisRight().setEnabled(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(10f, 0, 0);
        chart.setBorderColor(ContextCompat.getColor(
                chart.getContext(), R.color.color_text_black));

        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisMinimum(startTime);
        xAxis.setAxisMaximum(this.endTime);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setLabelRotationAngle(60);
        // Axis values are cast to long and formatted as dates, so x must be in epoch milliseconds.
        xAxis.setValueFormatter((value, xAxis1) -> this.dateFormat.format(new Date((long) value)));

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setGranularityEnabled(true);
        yAxis.setSpaceTop(100f);
        yAxis.setYOffset(-9f);
        // The y axis starts at zero. The top is fixed at 20 above the ceiling only when the
        // ceiling is positive (for example, 140 gives 160); otherwise the chart picks its own top.
        yAxis.setAxisMinimum(0f);
        if (maximumValue > 0) {
            yAxis.setAxisMaximum(maximumValue+20);
        }
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setDrawZeroLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.enableGridDashedLine(10f, 0, 0);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yAxis.setAxisLineWidth(1f);
        yAxis.setAxisLineColor(AppActions.getColor(chart.getContext(), R.color.color_text_black));


        // Each limit line is added only when ChartUtils returns one for the range.
        if (this.range != null) {
            LimitLine limitLine = ChartUtils.createMaxLimitLine(this.range);
            if (limitLine != null) {
                yAxis.addLimitLine(limitLine);
            }
        }

        if (this.range != null) {
            LimitLine minLine = ChartUtils.createMinLimitLine(this.range);
            if (minLine != null) {
                yAxis.addLimitLine(minLine);
            }
        }
        chart.getAxisRight().setEnabled(false);
    }

    @Override
    public int getItemCount() {
        List<GroupedGrowthChart> list = this.chartList;
        // A null list, as after clear, yields no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Dropping the list makes getItemCount return zero, so every row is removed.
     */
    public final void clear() {
        this.chartList = null;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(GraphViewHolder holder, int position) {
        List<GroupedGrowthChart> list = this.chartList;
        GroupedGrowthChart g = list == null ? null : list.get(position);
        List<GroupedGrowthChart.Graphs> graphs = g == null ? null : g.getGraphs();
        List<GroupedGrowthChart> charts = this.chartList;
        GroupedGrowthChart summary = charts == null ? null : charts.get(position);
        // Only the first graph of a group is drawn: the header shows the group's label, and the x
        // caption shows that graph's unit.
        if (graphs != null) {
            List<PlotValues> plots;
            GroupedGrowthChart.Graphs t = kotlin.collections.CollectionsKt.firstOrNull(graphs);
            if (t != null && (plots = t.getPlots()) != null && !plots.isEmpty()) {
                LinearLayout linearLayout = holder.getGraphLayout();
                UIExtensionsKt.setVisibility(linearLayout,View.VISIBLE);
                TextView headerView = holder.getHeaderView();
                headerView.setText(summary == null ? null : summary.getLabel());
                TextView xView = holder.getXView();

                GroupedGrowthChart.Graphs firstGraph = kotlin.collections.CollectionsKt.firstOrNull(graphs);
                xView.setText(firstGraph == null ? null : firstGraph.getUnit());
                LineChart chart = holder.getLineChart();
                populateChart(chart, plots);
                return;
            }
        }
        // With nothing to plot, the text and chart are cleared before the layout is hidden, so a
        // recycled holder does not keep a previous row's content.
        holder.getHeaderView().setText(null);
        holder.getXView().setText(null);
        holder.getLineChart().clear();
        UIExtensionsKt.setVisibility(holder.getGraphLayout(), View.GONE);
    }

    @Override
    public GraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GraphViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_blood_reports_graph));
    }


    /**
     * startTime and endTime apply to every row's x-axis, and the list is kept by reference.
     */
    public final void setData(List<GroupedGrowthChart> list, long startTime, long endTime) {
        this.chartList = list;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notifyDataSetChanged();
    }

    public final class GraphViewHolder extends RecyclerView.ViewHolder {
        private TextView headerView;
        private TextView xView;
        private LinearLayout graphLayout;
        private LineChart lineChart;

        public GraphViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.text_view_header);
            LinearLayout linearLayout = itemView.findViewById(R.id.linear_layout_single_item);
            xView = itemView.findViewById(R.id.text_view_single_x);
            TextView yView = itemView.findViewById(R.id.text_view_single_y);
            this.graphLayout = itemView.findViewById(R.id.linear_layout_graph);
            TextView bottomView = itemView.findViewById(R.id.text_view_bottom);
            this.lineChart = itemView.findViewById(R.id.line_chart);


            // One-time chart setup for each holder; the per-row settings are reapplied in
            // populateChart on each bind.
            this.lineChart.setDrawGridBackground(false);
            Description description = this.lineChart.getDescription();
            if (description != null) {
                description.setEnabled(false);
            }
            this.lineChart.setTouchEnabled(true);
            this.lineChart.setScaleEnabled(true);
        }

        public final LineChart getLineChart() {
            return this.lineChart;
        }

        public final LinearLayout getGraphLayout() {
            return this.graphLayout;
        }

        public final TextView getHeaderView() {
            return this.headerView;
        }

        public final TextView getXView() {
            return this.xView;
        }
    }
}
