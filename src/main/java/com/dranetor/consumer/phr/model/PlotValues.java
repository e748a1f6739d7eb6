/*
 * Holds one plot point with a long x and a text y, plus an isConsider flag that starts true.
 */
package com.dranetor.consumer.phr.model;

import kotlin.jvm.internal.Intrinsics;

public final class PlotValues implements Comparable<PlotValues> {

    private long x;
    private String y;

    private boolean isConsider = true;

    public final long getX() {
        return x;
    }

    public final String getY() {
        return y;
    }

    public final boolean isConsider() {
        return isConsider;
    }

    public final void setConsider(boolean isConsider) {
        this.isConsider = isConsider;
    }

    public final void setX(long x) {
        this.x = x;
    }

    public final void setY(String y) {
        this.y = y;
    }


    @Override
    public int compareTo(PlotValues plotValues) {
        Intrinsics.checkNotNullParameter(plotValues, "other");
        // Only x is compared, so sorting arranges points by x; a null argument fails at the check
        // first.
        return Long.compare(x, plotValues.x);
    }
}
