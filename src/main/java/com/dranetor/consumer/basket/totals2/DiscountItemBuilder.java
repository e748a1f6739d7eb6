/*
 * Turns discount-service results into one list of selectable discount entries, with basket
 * discounts first and booked packages after, and the first entry preselected.
 */
package com.dranetor.consumer.basket.totals2;

import com.dranetor.consumer.basket.model.GenericDiscountItem;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.packages.model.DiscountResponse;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class DiscountItemBuilder {
    /**
     * Either argument may be null and is then skipped. The result is always a new list, which is
     * empty when both inputs are null or empty.
     */
    public static final List<GenericDiscountItem> buildDiscountItems(List<? extends DiscountResponse.BookedHsPackage> bookedPackages, List<? extends DiscountResponse.BasketDiscount> basketDiscounts) {
        List<GenericDiscountItem> list = new ArrayList<>();

        if (basketDiscounts != null) {
            for (DiscountResponse.BasketDiscount basketDiscount : basketDiscounts) {
                // The label is the name, a space, the percent formatted by
                // NumberUtils.formatCurrency, and " %". These entries get id 0 and the discount's
                // own type.
                list.add(new GenericDiscountItem(basketDiscount.name + " " + NumberUtils.formatCurrency(Double.valueOf(basketDiscount.percent)) + " %", 0L, basketDiscount.type, false, null, false));
            }
        }

        if (bookedPackages != null) {
            for (DiscountResponse.BookedHsPackage bookedPackage : bookedPackages) {
                // Packages use their userPackageId as id and a type of 0 (mask 60: type, isPackage,
                // discountAmount and isSelect take their defaults 0, true, null, false).
                list.add(new GenericDiscountItem(bookedPackage.packageName, bookedPackage.userPackageId, 0, true, null, false));
            }
        }

        // The first entry starts out selected.
        GenericDiscountItem discountItem = CollectionsKt.firstOrNull(list);
        // Because basket discounts are added first, the selected entry is the first basket
        // discount when one exists and otherwise the first package. An empty list selects nothing.
        if (discountItem != null) {
            discountItem.setSelect(true);
        }

        return list;
    }
}
