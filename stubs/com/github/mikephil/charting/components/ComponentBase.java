// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.components;

/** Settings shared by the chart's parts. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        // Kept as given, while MPAndroidChart clamps it to 6–24 and converts it to pixels.
        this.textSize = size;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
