/*
 * Holds a labelled group of chart series with an id and an int dataType. Each Graphs entry carries
 * a unit and its PlotValues points, plus display values worked out by other code. Graphs fields
 * marked transient are skipped by Java serialization and by Gson. So minMaxValue, maxXValue and
 * isNonGraphable must be set again after the object is read.
 */
package com.dranetor.consumer.phr.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class GroupedGrowthChart {

    public static final int PHR = 1;
    public static final int TEST = 2;
    /**
     * Companion declares no methods; its public constructor just delegates to the private one and
     * ignores its marker argument, which is null here.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private long id;
    private int dataType;
    private List<GroupedGrowthChart.Graphs> graphs;
    private String label;

    public final int getDataType() {
        return this.dataType;
    }

    public final List<GroupedGrowthChart.Graphs> getGraphs() {
        return this.graphs;
    }

    public final long getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public final void setGraphs(List<GroupedGrowthChart.Graphs> graphs) {
        this.graphs = graphs;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * An inner class, not static, so creating a Graphs with new needs an enclosing
     * GroupedGrowthChart.
     */
    public final class Graphs {

        private String unit;
        private List<PlotValues> plots;
        /**
         * Transient, so it is never written or read; it stays null until setMinMaxValue runs.
         */
        private transient TestsResponse.MinMax minMaxValue;
        /**
         * Transient, and 0 until setMaxXValue is called.
         */
        private transient long maxXValue;

        private transient boolean isNonGraphable;

        public final long getMaxXValue() {
            return maxXValue;
        }

        public final TestsResponse.MinMax getMinMaxValue() {
            return minMaxValue;
        }

        public final List<PlotValues> getPlots() {
            return plots;
        }

        public final String getUnit() {
            return unit;
        }

        public final boolean isNonGraphable() {
            return isNonGraphable;
        }

        public final void setMaxXValue(long maxXValue) {
            this.maxXValue = maxXValue;
        }

        public final void setMinMaxValue(TestsResponse.MinMax minMaxValue) {
            this.minMaxValue = minMaxValue;
        }

        public final void setNonGraphable(boolean isNonGraphable) {
            this.isNonGraphable = isNonGraphable;
        }


        public final void setPlots(List<PlotValues> plots) {
            this.plots = plots;
        }

        public final void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
