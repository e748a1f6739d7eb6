/*
 * Computes money totals and yes/no states for a BasketRequest from its two lists, the slot booking
 * details and the cart items. Both lists are read as InvoiceBaseDetails for payment fields, so
 * every payment total treats them alike. Each method is static and accepts a null basket or null
 * lists, returning 0 or false in those cases. isRescheduleAllowed builds on isSpecialBooking and
 * hasCancellation, and only the first slot booking decides its answer.
 */
package com.dranetor.consumer.basket.totals;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.basket.totals2.InvoiceCalculator;
import com.dranetor.consumer.util.DateUtils2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description Helpers computing amounts and states of a [BasketRequest].
 */
public final class BasketTotals {
    /**
     * Returns the delivery total of the non-refunded items of the given basket.
     */
    public static final double getDeliveryTotal(BasketRequest basketRequest) {
        Double d;
        List<SlotBookingDetails> slotBookingDetailsList;
        List cartItemList;
        Double d2 = null;
        // The whole sum sits behind this check: a null basket or null slot list leaves d2 null, so
        // the result is 0 even when cart items carry delivery amounts.
        if (basketRequest != null && (slotBookingDetailsList = basketRequest.slotBookingDetailsList) != null) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : slotBookingDetailsList) {
                // Only a refundStatus of exactly 0 counts; any other value, negative included,
                // drops the booking from the delivery sum.
                if (((SlotBookingDetails) obj).refundStatus == 0) {
                    arrayList.add(obj);
                }
            }
            double d3 = 0.0d;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                d3 += ((SlotBookingDetails) it.next()).deliveryAmount;
            }
            d = null;
            cartItemList = basketRequest.cartItemList;
            if (cartItemList != null) {
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : cartItemList) {
                    if (((CartItem) obj2).refundStatus == 0) {
                        arrayList2.add(obj2);
                    }
                }
                double d4 = 0.0d;
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    d4 += ((CartItem) it2.next()).deliveryAmount;
                }
                d = Double.valueOf(d4);
            }
            // Example: slot deliveries 50 (refundStatus 0) and 30 (refundStatus 1) plus one
            // unrefunded cart item with delivery 20 give 50 + 20 = 70.
            d2 = Double.valueOf(d3 + (d != null ? d.doubleValue() : 0.0d));
        }
        if (d2 == null) {
            return 0.0d;
        }
        return d2.doubleValue();
    }

    /**
     * Returns the totalAmount for the given basket.
     */
    public static final double getTotalAmount(BasketRequest basketRequest) {
        double d;
        double d2;
        double d3 = 0.0d;
        List<SlotBookingDetails> slotBookingDetailsList;
        // Each list is summed on its own through InvoiceCalculator.sumFinalAmount, and a missing
        // list adds 0. For example, slots summing to 120 and a null cart list give 120.
        if (basketRequest == null || (slotBookingDetailsList = basketRequest.slotBookingDetailsList) == null) {
            d = 0.0d;
        } else {
            d = InvoiceCalculator.sumFinalAmount(slotBookingDetailsList);
        }
        if (basketRequest != null) {
            List<CartItem> cartItemList = basketRequest.cartItemList;
            if (cartItemList != null) {
                d3 = InvoiceCalculator.sumFinalAmount(cartItemList);
            }
        }
        d2 = d + d3;
        return d2;
    }

    /**
     * Returns the total paid amount.
     */
    public static final double getTotalPaid(BasketRequest basketRequest) {
        double d = 0.0d;
        if (basketRequest == null) {
            return 0.0d;
        }
        // Both lists are merged with no refund filter, unlike getDeliveryTotal, so refunded
        // entries still add their amountPaid. An entry without a payment adds 0.
        ArrayList arrayList = new ArrayList();
        List<SlotBookingDetails> slotBookingDetailsList = basketRequest.slotBookingDetailsList;
        if (slotBookingDetailsList != null) {
            arrayList.addAll(slotBookingDetailsList);
        }
        List<CartItem> cartItemList = basketRequest.cartItemList;
        if (cartItemList != null) {
            arrayList.addAll(cartItemList);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            double d2 = 0.0d;
            Payment payment = ((InvoiceBaseDetails) it.next()).payment;
            if (!(payment == null)) {
                d2 = payment.amountPaid;
            }
            d += d2;
        }
        return d;
    }

    /**
     * Returns the final amount of the successful payments: instrument types 0, 2 and 3 when the
     * last slot booking or cart item has a cancellation status, instrument types 1 and 4 otherwise.
     */
    public static final double getPaymentAmountByType(BasketRequest basketRequest) {
        List<SlotBookingDetails> slotBookingDetailsList;
        List<CartItem> cartItemList;
        double d = 0.0d;
        if (basketRequest == null) {
            return 0.0d;
        }
        ArrayList arrayList2 = new ArrayList();
        // z2 marks the basket as cancelled. Only the last element of each list is checked, and an
        // empty list gives lastOrNull null, which counts as status 0.
        boolean z2 = false;
        if ((slotBookingDetailsList = basketRequest.slotBookingDetailsList) != null) {
            SlotBookingDetails slotBookingDetailsList2 = (SlotBookingDetails) CollectionsKt.lastOrNull(slotBookingDetailsList);
            if ((slotBookingDetailsList2 == null ? 0 : slotBookingDetailsList2.cancellationStatus) > 0) {
                z2 = true;
            }
            arrayList2.addAll(slotBookingDetailsList);
        }
        if ((cartItemList = basketRequest.cartItemList) != null) {
            // The cart list's last item is checked only when the last slot booking did not already
            // set the flag, but the cart items are merged into the list either way.
            if (!z2) {
                CartItem cartItemList2 = (CartItem) CollectionsKt.lastOrNull(cartItemList);
                if ((cartItemList2 == null ? 0 : cartItemList2.cancellationStatus) > 0) {
                    z2 = true;
                }
            }
            arrayList2.addAll(cartItemList);
        }
        // The flag picks which instrument types count. Example: two paid entries (status 1), type
        // 2 with finalAmount 100 and type 1 with finalAmount 40, give 100 when cancelled and 40
        // otherwise.
        if (z2) {
            ArrayList arrayList4 = new ArrayList();
            Iterator it3 = arrayList2.iterator();
            while (it3.hasNext()) {
                Object next2 = it3.next();
                InvoiceBaseDetails invoiceBaseDetails2 = (InvoiceBaseDetails) next2;
                Payment payment3 = invoiceBaseDetails2.payment;
                boolean z3 = true;
                // Only payments whose status is exactly 1 are kept; a missing payment or any other
                // status drops the entry.
                if (payment3 == null || payment3.status != 1) {
                    z3 = false;
                }
                if (z3) {
                    int i2 = invoiceBaseDetails2.instrumentType;
                    // Cancelled baskets count only instrument types 0, 2 and 3.
                    boolean z5 = i2 == 0 || i2 == 2 || i2 == 3;
                    if (z5) {
                        arrayList4.add(next2);
                    }
                }
            }
            Iterator it4 = arrayList4.iterator();
            while (it4.hasNext()) {
                Payment payment4 = ((InvoiceBaseDetails) it4.next()).payment;
                d += payment4 == null ? 0.0d : payment4.finalAmount;
            }
        } else {
            ArrayList arrayList3 = new ArrayList();
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                InvoiceBaseDetails invoiceBaseDetails = (InvoiceBaseDetails) next;
                Payment payment = invoiceBaseDetails.payment;
                boolean z3 = true;
                if (payment == null || payment.status != 1) {
                    z3 = false;
                }
                if (z3) {
                    int i = invoiceBaseDetails.instrumentType;
                    // Baskets with no cancellation count only instrument types 1 and 4.
                    boolean z4 = i == 1 || i == 4;
                    if (z4) {
                        arrayList3.add(next);
                    }
                }
            }
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                Payment payment2 = ((InvoiceBaseDetails) it2.next()).payment;
                d += payment2 == null ? 0.0d : payment2.finalAmount;
            }
        }
        return d;
    }

    /**
     * Returns whether the given basket allows rescheduling.
     */
    public static final boolean isRescheduleAllowed(BasketRequest basketRequest) {
        long longValue;
        List<SlotBookingDetails> slotBookingDetailsList;
        SlotBookingDetails slotBookingDetails = null;
        // Only the first slot booking is used; cart items play no part in the reschedule decision.
        if (basketRequest != null && (slotBookingDetailsList = basketRequest.slotBookingDetailsList) != null) {
            slotBookingDetails = (SlotBookingDetails) CollectionsKt.firstOrNull(slotBookingDetailsList);
        }
        boolean booletanValue = basketRequest == null ? false : isSpecialBooking(basketRequest);
        // A missing or empty slot list ends here with false, before hasCancellation is called.
        if (slotBookingDetails == null) {
            return false;
        }
        boolean booletanValue2 = hasCancellation(basketRequest);
        // The completion status must be positive but not 5. For example, 3 passes both checks,
        // while 0 fails z and 5 fails z2.
        boolean z = (slotBookingDetails == null ? 0 : slotBookingDetails.invoiceCompletionStatus) > 0;
        boolean z2 = (slotBookingDetails == null ? 0 : slotBookingDetails.invoiceCompletionStatus) == 5;
        // Checked in order: the booking must be a special booking (type 5, sub type 1), with no
        // cancellation anywhere, and with the completion status in range.
        if (!booletanValue) {
            return false;
        }
        if (booletanValue2) {
            return false;
        }
        if (!z) {
            return false;
        }
        if (z2) {
            return false;
        }
        Long slotDate = slotBookingDetails == null ? null : slotBookingDetails.slotDate;
        // With no slot date, the current time is passed to DateUtils2 instead, so only the date
        // helper decides the result.
        if (slotDate == null) {
            longValue = System.currentTimeMillis();
        } else {
            longValue = slotDate.longValue();
        }
        return DateUtils2.isWithinFiveDaysOfToday(longValue);
    }

    /**
     * Returns whether any slot booking or cart item of the given basket has a cancellation status.
     */
    public static final boolean hasCancellation(BasketRequest basketRequest) {
        int i;
        int i2;
        List<SlotBookingDetails> slotBookingDetailsList;
        List<CartItem> cartItemList;
        if (basketRequest == null || (slotBookingDetailsList = basketRequest.slotBookingDetailsList) == null) {
            i = 0;
        } else {
            i = 0;
            // Statuses are added rather than each tested, so the list counts as cancelled only
            // when the sum is positive. For example, statuses 0 and 2 give true.
            for (SlotBookingDetails slotBookingDetails : slotBookingDetailsList) {
                i += slotBookingDetails.cancellationStatus;
            }
        }
        if (i > 0) {
            return true;
        }
        // The cart items are only reached when the slot statuses did not sum above 0, and they
        // follow the same summing rule.
        if (basketRequest == null || (cartItemList = basketRequest.cartItemList) == null) {
            i2 = 0;
        } else {
            i2 = 0;
            for (CartItem cartItem : cartItemList) {
                i2 += cartItem.cancellationStatus;
            }
        }
        return i2 > 0;
    }

    /**
     * Returns whether the first slot booking has booking type 5 and booking sub type 1.
     */
    public static final boolean isSpecialBooking(BasketRequest basketRequest) {
        if (basketRequest == null) {
            return false;
        }
        List<SlotBookingDetails> slotBookingDetailsList = basketRequest.slotBookingDetailsList;
        SlotBookingDetails slotBookingDetails = slotBookingDetailsList == null ? null : (SlotBookingDetails) CollectionsKt.firstOrNull(slotBookingDetailsList);
        boolean z = false;
        if (slotBookingDetails != null && slotBookingDetails.bookingType == 5) {
            z = true;
        }
        if (!z || slotBookingDetails.bookingSubType != 1) {
            return false;
        }
        return true;
    }
}
