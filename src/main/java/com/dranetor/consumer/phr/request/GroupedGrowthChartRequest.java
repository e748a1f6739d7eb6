/*
 * Fetches grouped growth-chart plots, building the URL from four caller-supplied values and the
 * AppPreferences user id as parentProfileId. Before the result reaches the listener, onSuccess
 * walks each graph and flags any that holds a y value that is not a plain decimal number. Callers
 * can then tell which graphs can be plotted.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.PlotValues;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class GroupedGrowthChartRequest extends BaseRequest {
  private final Listener<List<GroupedGrowthChart>> listener;

  // Flags every graph that has at least one plot whose y value is not numeric
  private final void markNonGraphable(List<GroupedGrowthChart.Graphs> graph) {
    if (graph != null) {
      // Null graphs are skipped, and a graph whose plot list is null is left unflagged.
      Iterable graphs = CollectionsKt.filterNotNull(graph);
      if (graphs != null) {
        for (GroupedGrowthChart.Graphs graphItem : (Iterable<GroupedGrowthChart.Graphs>) graphs) {
          Iterable plots = graphItem.getPlots();
          if (plots == null) {
            continue;
          }
          Iterator plotIterator = plots.iterator();
          Object nonNumericPlot = null;
          while (plotIterator.hasNext()) {
            Object plot = plotIterator.next();
            String y = ((PlotValues) plot).getY();
            // The pattern accepts an optional minus, digits, and an optional dot followed by
            // digits. "72" and "-3.5" pass, while "3.", ".5", "1e3", "12 kg" and null do not.
            boolean isNumeric = y != null && new Regex("-?\\d+(\\.\\d+)?").matches(y);
            if (!isNumeric) {
              nonNumericPlot = plot;
              break;
            }
          }
          // One non-numeric plot is enough to flag the whole graph, and a flag already set is
          // never cleared here.
          if ((PlotValues) nonNumericPlot != null) {
            graphItem.setNonGraphable(true);
          }
        }
      }
    }
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  public void onSuccess(List<GroupedGrowthChart> response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    Iterator<GroupedGrowthChart> iterator = response.iterator();

    while (iterator.hasNext()) {
      GroupedGrowthChart childElement = iterator.next();
      this.markNonGraphable(childElement.getGraphs());
    }

    // With a null listener the marked response is dropped.
    if (this.listener != null) {
      this.listener.onSuccess(response);
    }
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    if (this.listener != null) {
      this.listener.onError(exception);
    }
  }

  /**
   * This is the untyped entry point; it casts the response to a List and runs the typed onSuccess.
   */
  @Override
  public void onSuccess(Object response) {
    onSuccess((List) response);
  }

  public GroupedGrowthChartRequest(String[] args,
      Listener<List<GroupedGrowthChart>> listener) {
    // args needs at least four entries, which fill the first four placeholders in order. Fewer
    // entries throw while the URL is built, before the null check below runs.
    super(String.format(Locale.getDefault(),
        "phr/report/secure/%s/phrgraphplots?id=%s&fromDate=%s&toDate=%s&parentProfileId=%s",
        Arrays.copyOf(new Object[]{args[0],
                args[1],
                args[2],
                args[3],
                AppPreferences.getInstance().getUserId()},
            5)),
        0,
        new com.google.gson.reflect.TypeToken<List<? extends GroupedGrowthChart>>() {
        }.getType(),
        GroupedGrowthChartRequest.class.getSimpleName());
    Intrinsics.checkNotNullParameter(args,
        "args");
    this.listener = listener;
  }
}
