/*
 * One weekday's pricing entry: a dayOfWeek number and a list of time-window prices, on top of what
 * BaseItem carries. InvestigationPrice holds a list of these, and each holds
 * InvestigationTimePriceDetails windows.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.BaseItem;

import java.util.List;

public final class InvestigationDayPriceDetails extends BaseItem {

    private int dayOfWeek;
    private List<InvestigationTimePriceDetails> timeBasedPricing;

    public final int getDayOfWeek() {
        return dayOfWeek;
    }

    public final List<InvestigationTimePriceDetails> getTimeBasedPricing() {
        return timeBasedPricing;
    }

    public final void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public final void setTimeBasedPricing(List<InvestigationTimePriceDetails> timeBasedPricing) {
        this.timeBasedPricing = timeBasedPricing;
    }
}
