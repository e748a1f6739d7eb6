/*
 * Mutable pair of an int color and a float progress count, both zero until their setters are
 * called.
 */
package com.dranetor.consumer.device.model;

public final class ProgressItem {

    private int color;
    private float progressCount;

    public final int getColor() {
        return this.color;
    }

    public final float getProgressCount() {
        return this.progressCount;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setProgressCount(float progressCount) {
        this.progressCount = progressCount;
    }
}
