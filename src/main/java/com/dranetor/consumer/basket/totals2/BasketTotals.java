/*
 * Computes basket-level amounts and flags from a BasketRequest, most totals adding a slot-booking
 * part and a cart-item part. Slot parts come from InvoiceCalculator or BookingUtilsKt over
 * slotBookingDetailsList, and cart parts come from CartItemAmounts or InvoiceCalculator over
 * cartItemList. Every method is static and treats a null request or a null list as contributing
 * 0.0, or returns false or null. No state is shared, so the methods can be called in any order.
 */
package com.dranetor.consumer.basket.totals2;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.InvoiceItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BasketTotals {
    /**
     * The slot part is the total original amount from BookingUtilsKt, and the cart part is gross
     * price times quantity over every product and pharmacy line. For example, a slot total of
     * 500.0 plus one cart product at 120.0 × 2 gives 740.0.
     */
    public static final double subtotal(BasketRequest request) {
        double daSlots = request != null && request.slotBookingDetailsList != null ? BookingUtilsKt.getTotalOriginalAmount(request.slotBookingDetailsList) : 0.0;
        // CartItemAmounts returns 0.0 for a null list itself, so only the request is checked
        // before the call.
        double daCarts = CartItemAmounts.grossAmount(request != null ? request.cartItemList : null);
        return daSlots + daCarts;
    }

    /**
     * Slots contribute InvoiceCalculator's type-3 non-reference-7 discount sum, and cart items
     * contribute discount price times quantity per line.
     */
    public static final double discountTotal(BasketRequest request) {
        double pDiscSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumType3NonReference7Discount(request.slotBookingDetailsList) : 0.0;
        double pDiscCarts = CartItemAmounts.discountAmount(request != null ? request.cartItemList : null);
        return pDiscSlots + pDiscCarts;
    }

    /**
     * Both parts use InvoiceCalculator.sumFinalAmount, and the null checks keep a null list from
     * reaching it.
     */
    public static final double taxableTotal(BasketRequest request) {
        double taxableSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumFinalAmount(request.slotBookingDetailsList) : 0.0;
        double taxableCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumFinalAmount(request.cartItemList) : 0.0;
        return taxableSlots + taxableCarts;
    }

    /**
     * Adds InvoiceCalculator.sumPlatformCharges over the slots and over the cart items.
     */
    public static final double savingsTotal(BasketRequest request) {
        double liveDiscSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumPlatformCharges(request.slotBookingDetailsList) : 0.0;
        double liveDiscCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumPlatformCharges(request.cartItemList) : 0.0;
        return liveDiscSlots + liveDiscCarts;
    }

    public static final double cancellationFee(BasketRequest request) {
        List<SlotBookingDetails> slots = request != null
                ? request.slotBookingDetailsList
                : null;
        if (slots == null) {
            return 0.0;
        }
        // This calculator call returns a boxed Double, so a null result is read as 0.0, just like
        // a null request or slot list.
        Double fee = InvoiceCalculator.sumType6Reference1Discount(slots);
        return fee != null ? fee.doubleValue() : 0.0;
    }

    /**
     * Only slots count toward this charge; cart items are never read.
     */
    public static final double fixedCharge(BasketRequest request) {
        double fixedSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumType6Reference2Discount(request.slotBookingDetailsList) : 0.0;
        return fixedSlots;
    }

    /**
     * Adds InvoiceCalculator.sumPrivilegeCardCharges over the slots and over the cart items.
     */
    public static final double taxationTotal(BasketRequest request) {
        double chargeSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumPrivilegeCardCharges(request.slotBookingDetailsList) : 0.0;
        double chargeCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumPrivilegeCardCharges(request.cartItemList) : 0.0;
        return chargeSlots + chargeCarts;
    }

    /**
     * Slot tax comes from BookingUtilsKt.getTotalTaxation. Cart tax uses payment taxation with a
     * per-line fallback, as CartItemAmounts.taxationAmount computes it.
     */
    public static final double taxTotal(BasketRequest request) {
        double taxSlots = request != null && request.slotBookingDetailsList != null ? BookingUtilsKt.getTotalTaxation(request.slotBookingDetailsList) : 0.0;
        double taxCarts = CartItemAmounts.taxationAmount(request != null ? request.cartItemList : null);
        return taxSlots + taxCarts;
    }

    /**
     * The slot part is BookingUtilsKt.getTotalDiscount. The cart part adds each payment's other
     * discount and package discount, with a null payment counting as 0.0.
     */
    public static final double packageDiscountTotal(BasketRequest request) {
        double daSlots = request != null && request.slotBookingDetailsList != null ? BookingUtilsKt.getTotalDiscount(request.slotBookingDetailsList) : 0.0;
        double daCarts = CartItemAmounts.otherAndPackageDiscount(request != null ? request.cartItemList : null);
        return daSlots + daCarts;
    }

    /**
     * Adds InvoiceCalculator.sumReferenceType7Discount over the slots and over the cart items.
     */
    public static final double payableTotal(BasketRequest request) {
        double finalSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumReferenceType7Discount(request.slotBookingDetailsList) : 0.0;
        double finalCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumReferenceType7Discount(request.cartItemList) : 0.0;
        return finalSlots + finalCarts;
    }

    /**
     * Adds the cashback sums of the slots and the cart items, each taken from
     * InvoiceCalculator.sumCashbackAmount.
     */
    public static final double grossTotal(BasketRequest request) {
        double daSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumCashbackAmount(request.slotBookingDetailsList) : 0.0;
        double daCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumCashbackAmount(request.cartItemList) : 0.0;
        return daSlots + daCarts;
    }

    /**
     * Adds InvoiceCalculator.sumUsedWalletAmount over both lists; each missing list counts as 0.0.
     */
    public static final double netPayable(BasketRequest request) {
        double netSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumUsedWalletAmount(request.slotBookingDetailsList) : 0.0;
        double netCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumUsedWalletAmount(request.cartItemList) : 0.0;
        return netSlots + netCarts;
    }

    public static final double otherTotal(BasketRequest request) {
        double otherSlots = request != null && request.slotBookingDetailsList != null ? InvoiceCalculator.sumOtherAmount(request.slotBookingDetailsList) : 0.0;
        double otherCarts = request != null && request.cartItemList != null ? InvoiceCalculator.sumOtherAmount(request.cartItemList) : 0.0;
        return otherSlots + otherCarts;
    }

    /**
     * A null request, a null slot list or an empty slot list all give false, and cart items play
     * no part.
     */
    public static final boolean hasPendingInvoices(BasketRequest request) {
        if (request == null) {
            return false;
        }
        List<SlotBookingDetails> slots = request.slotBookingDetailsList;
        if (slots == null) {
            return false;
        }
        // True as soon as one slot has invoice completion status 0 or 5.
        for (SlotBookingDetails item : slots) {
            int status = item.invoiceCompletionStatus;
            boolean invoiceStatus = status == 0 || status == 5;
            if (invoiceStatus) {
                return true;
            }
        }
        return false;
    }

    public static final boolean hasPostPrandialSplit(BasketRequest request) {
        if (request == null) {
            return false;
        }
        List<SlotBookingDetails> slots = request.slotBookingDetailsList;
        if (slots == null) {
            return false;
        }
        // anyMatch stops at the first slot flagged splitForPostPrandial and is false for an empty
        // list.
        return slots.stream().anyMatch(item -> item.splitForPostPrandial);
    }

    /**
     * Returns null, not an empty list, when the request or its slot list is null; an empty slot
     * list gives an empty list.
     */
    public static final List<InvoiceItem> invoiceItems(BasketRequest request) {
        List<SlotBookingDetails> slots = request != null
                ? request.slotBookingDetailsList
                : null;
        if (slots == null) {
            return null;
        }
        // Presizes the list to the slot count, since exactly one entry is added per slot.
        ArrayList<InvoiceItem> list = new ArrayList<InvoiceItem>(CollectionsKt.collectionSizeOrDefault(slots, 10));
        for (SlotBookingDetails item : slots) {
            // Each label is the patient's first name plus "-Invoice", so "Sam" becomes
            // "Sam-Invoice", and stringPlus turns a null first name into "null-Invoice". The link
            // is the slot's PDF URL with header.
            list.add(new InvoiceItem(Intrinsics.stringPlus(item.patientProfileDetails.firstName, "-Invoice"), item.pdfUrlWithHeader));
        }
        return list;
    }
}
