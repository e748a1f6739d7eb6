/*
 * Top of a three-level price model: a BaseItem holding per-day price entries, each of which holds
 * per-time-window entries. The list stays null until set.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.BaseItem;

import java.util.List;

public final class InvestigationPrice extends BaseItem {

    private List<InvestigationDayPriceDetails> dayBasedPricing;

    public final List<InvestigationDayPriceDetails> getDayBasedPricing() {
        return dayBasedPricing;
    }

    public final void setDayBasedPricing(List<InvestigationDayPriceDetails> dayBasedPricing) {
        this.dayBasedPricing = dayBasedPricing;
    }
}
