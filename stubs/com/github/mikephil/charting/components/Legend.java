// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.components;

/** The chart's legend. */
public class Legend extends ComponentBase {
    public enum LegendForm {
        /**
         * Only LINE exists here, while MPAndroidChart has more forms.
         */
        LINE
    }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
