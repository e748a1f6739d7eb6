/*
 * Shows one health record's chart data and a date/value table for a profile over a number of
 * months chosen in a duration spinner. The Factory must create the fragment so that profileId and
 * phrItem are set before onCreateView, because setupViews wires the views and then starts the
 * first load with duration 6. Each load, whether the first, a spinner change or a retry, clears
 * both adapters and fetches grouped charts through PhrRepository. Its callback feeds
 * onChartLoaded, which passes the whole result to the chart list. It then builds the table rows
 * from the first graph that can be plotted.
 */
package com.dranetor.consumer.labtest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter4.BodyTextSelectionAdapter;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.charts.ChartUtils;
import com.dranetor.consumer.request.repository.PhrRepository;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.reports.adapter.GrowthChartAdapter;
import com.dranetor.consumer.model.SimpleObject;
import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.phr.model.PlotValues;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PHR History Screen
 */
public final class BloodSugarHistoryFragment extends BaseFragment {
    public static final Factory FACTORY = new Factory();
    private String profileId;
    private PHRItem phrItem;
    private TestsResponse.MinMax minMax;
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    /**
     * Holds views keyed by integer ID; it is emptied in onDestroyView so no views are kept after
     * the layout is torn down.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final GrowthChartAdapter graphAdapter = new GrowthChartAdapter();
    /**
     * Backs the lower list with SimpleObject rows: an optional header row flagged true, then one
     * row per plotted point flagged false.
     */
    private final BodyTextSelectionAdapter summaryAdapter = new BodyTextSelectionAdapter(false, 1, null);

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_card_background;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blood_sugar_history, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        logScreenView("Graph Page");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Resets the screen to a loading state before each fetch, so a spinner change never shows the
     * previous period's charts or table while the request runs.
     */
    private void loadGraphs(int duration) {
        UIExtensionsKt.setViewVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setViewVisibility(emptyView, View.GONE);
        graphAdapter.clear();
        summaryAdapter.clearItems();
        new PhrRepository().fetchGroupedGrowthCharts(
            profileId,
            null,
            duration,
            new PhrRepository.GroupedGrowthChartCallback() {
                @Override
                public void onLoaded(List<GroupedGrowthChart> response) {
                    // The request can finish after the fragment is detached; the isAdded check
                    // skips view updates and getString, which throws when the fragment is not
                    // attached.
                    if (isAdded()) {
                        UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                        onChartLoaded(duration, response);
                    }
                }

                @Override
                public void onEmpty() {
                    // An empty result only hides the progress bar and shows the no-data message;
                    // both adapters stay empty from the reset above.
                    if (isAdded()) {
                        UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                        emptyView.setEmptyResponse(getString(R.string.msg_no_health_data));
                    }
                }

                @Override
                public void onError(ResponseException error) {
                    if (isAdded()) {
                        UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                        // The retry action calls loadGraphs with the fixed duration 6.
                        emptyView.showError(
                            error.getMessage(),
                            v -> loadGraphs(6));
                    }
                }
            });
    }

    private void setupViews(View view) {
        // progressBar and emptyView must be found before loadGraphs runs at the end of this
        // method, because loadGraphs changes their visibility right away.
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progress_bar);
        emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry);

        SmartMaterialSpinner spinner = view.findViewById(com.dranetor.consumer.R.id.spinner_duration);
        setupDurationSpinner(
            spinner,
            requireContext().getResources().getStringArray(R.array.array_user_report_months)
        );

        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recycler_view_graphs);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(graphAdapter);
        RecyclerView summaryView = view.findViewById(com.dranetor.consumer.R.id.recycler_view_element);
        summaryView.setLayoutManager(new LinearLayoutManager(summaryView.getContext()));
        summaryView.setAdapter(summaryAdapter);
        // Starts the first load with duration 6.
        loadGraphs(6);
    }

    private void setupDurationSpinner(Spinner spinner, String[] durations) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, durations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Preselects index 2 before the listener is attached.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps only the digits of the label, e.g. the month count
                CharSequence label = durations[i];
                StringBuilder digits = new StringBuilder();
                for (int index = 0; index < label.length(); index++) {
                    char c = label.charAt(index);
                    if (Character.isDigit(c)) {
                        digits.append(c);
                    }
                }
                loadGraphs(Integer.parseInt(digits.toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Receives the fetch result for the given duration and refreshes both the chart list and the
     * summary table from it.
     */
    private void onChartLoaded(int duration, List<GroupedGrowthChart> graphs) {
        Iterable<GroupedGrowthChart.Graphs> graphList = ChartUtils.getGraphsMarkingDuplicates(graphs);

        // The chart list gets every group along with a time window that starts
        // getMillisMonthsAgo(duration) and ends at getTomorrowMillis(duration).
        graphAdapter.setData(
            graphs,
            ChartUtils.getMillisMonthsAgo(duration),
            ChartUtils.getTomorrowMillis(duration)
        );

        // Only the first graph not flagged non-graphable fills the table. If there is none, or the
        // helper returns null, the table is set to an empty list.
        GroupedGrowthChart.Graphs graph = null;
        if (graphList != null) {
            for (GroupedGrowthChart.Graphs candidate : graphList) {
                if (!candidate.isNonGraphable()) {
                    graph = candidate;
                    break;
                }
            }
        }

        List<SimpleObject> objects = new ArrayList<>();
        boolean hasPlots = false;
        if (graph != null) {
            Collection<PlotValues> plots = graph.getPlots();
            if (plots != null && !plots.isEmpty()) {
                hasPlots = true;
            }
        }
        // The Date/Value header row is added only when the chosen graph has at least one plot, so
        // an empty graph produces no header on its own. If the fragment has no context, both
        // labels are null.
        if (hasPlots) {
            Context context = getContext();
            String dateLabel = context == null ? null : context.getString(R.string.lbl_date);
            Context valueContext = getContext();
            String valueLabel = valueContext == null ? null : valueContext.getString(R.string.lbl_value);
            objects.add(new SimpleObject(dateLabel, valueLabel, true));
        }
        if (graph != null) {
            Collection<PlotValues> plots = graph.getPlots();
            if (plots != null) {
                for (PlotValues values : plots) {
                    // Each point becomes a row such as "05 Mar" and "110 mg/dL". The value text is
                    // Y, then a space, then phrItem's unit, or an empty unit when phrItem or its
                    // unit is null.
                    String date = DateUtils2.formatDate(values.getX(), "dd MMM");
                    String unit = "";
                    if (phrItem != null && phrItem.unit != null) {
                        unit = phrItem.unit;
                    }
                    String value = new StringBuilder().append((Object) values.getY()).append(' ').append(unit).toString();
                    objects.add(new SimpleObject(date, value, false));
                }
            }
        }
        summaryAdapter.setItems(objects);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Copies the arguments straight into fields. profileId is used for every fetch, phrItem
         * supplies the unit text and minMax is only stored.
         */
        public final BloodSugarHistoryFragment newInstance(String profileId, PHRItem phrItem, TestsResponse.MinMax minMax) {
            BloodSugarHistoryFragment fragment = new BloodSugarHistoryFragment();
            fragment.profileId = profileId;
            fragment.phrItem = phrItem;
            fragment.minMax = minMax;
            return fragment;
        }
    }
}
