/*
 * Innermost price level: a BaseItem bounded by fromTime and toTime longs, with no check that
 * fromTime precedes toTime. POCSlotItemResponse.Slot also holds lists of these.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.BaseItem;

public final class InvestigationTimePriceDetails extends BaseItem {

    private long fromTime;
    private long toTime;

    public final long getFromTime() {
        return fromTime;
    }

    public final long getToTime() {
        return toTime;
    }

    public final void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public final void setToTime(long toTime) {
        this.toTime = toTime;
    }
}
