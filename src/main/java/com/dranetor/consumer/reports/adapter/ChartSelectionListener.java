/*
 * Shows a line data set's value labels while a point on its chart is selected and hides them when
 * the selection is cleared, by switching the data set's draw-values flag from the chart's
 * selection callbacks.
 */
package com.dranetor.consumer.reports.adapter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public final class ChartSelectionListener implements OnChartValueSelectedListener {
    final LineDataSet dataSet;

    ChartSelectionListener(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        this.dataSet.setDrawValues(true);

    }

    @Override
    public void onNothingSelected() {
        this.dataSet.setDrawValues(false);
    }

}
