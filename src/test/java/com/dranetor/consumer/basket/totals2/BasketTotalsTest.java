/*
 * Parses a two-booking basket with Gson and checks the BasketTotals figures the summary shows:
 * subtotal, package discount total, payable total and whether invoices are pending. A second test
 * checks that a null or empty request gives zero totals and no pending invoices.
 */
package com.dranetor.consumer.basket.totals2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart totals and discount rules the basket summary shows. */
@RunWith(RobolectricTestRunner.class)
public class BasketTotalsTest {
    /**
     * Worked totals: the subtotal is 1000 because the 400 booking is left out. The package
     * discount is 100 + 50 + 20 = 170. The payable total is 30, because the second type-3/ref-7
     * entry of 99 on the same booking is ignored.
     */
    private static final String BASKET = "{\"slotBookingDetailsList\":["
            // a live booking: 1000 original, 100 package + 50 other discount, launch offer (type 3, ref 7) 30
            + "{\"bookingType\":5,\"instrumentType\":0,\"cancellationStatus\":0,\"invoiceCompletionStatus\":2,"
            + "\"payment\":{\"originalAmount\":1000,\"packageDiscountAmount\":100,\"otherDiscountAmount\":50,\"taxationAmount\":0},"
            + "\"basketDiscount\":[{\"type\":3,\"referenceType\":7,\"discountAmount\":30},{\"type\":3,\"referenceType\":7,\"discountAmount\":99}]},"
            // a cancelled online booking: left out of the original total
            + "{\"bookingType\":5,\"instrumentType\":1,\"cancellationStatus\":1,\"invoiceCompletionStatus\":5,"
            + "\"payment\":{\"originalAmount\":400,\"packageDiscountAmount\":20,\"otherDiscountAmount\":0}}"
            + "]}";

    @Test
    public void subtotalSkipsCancelledOnlineBookingsAndDiscountsAddUp() {
        // Gson fills BasketRequest straight from the JSON field names, so a renamed model field
        // would silently read as zero here.
        BasketRequest request = new Gson().fromJson(BASKET, BasketRequest.class);

        assertEquals(1000.0, BasketTotals.subtotal(request), 0.001);
        // package + other discount of every booking, cancelled ones included
        assertEquals(170.0, BasketTotals.packageDiscountTotal(request), 0.001);
        // only the first type-3/ref-7 discount of each invoice counts
        assertEquals(30.0, BasketTotals.payableTotal(request), 0.001);
        // Only the true case is checked with this basket; the false case is covered by the null
        // request below.
        assertTrue(BasketTotals.hasPendingInvoices(request));
    }

    @Test
    public void emptyOrMissingBasketGivesZeroTotals() {
        // A null request must give zero rather than throw.
        assertEquals(0.0, BasketTotals.subtotal(null), 0.0);
        // A fresh BasketRequest has no booking list at all, which must also total zero.
        assertEquals(0.0, BasketTotals.packageDiscountTotal(new BasketRequest()), 0.0);
        // With no request there are no invoices, so nothing is pending.
        assertFalse(BasketTotals.hasPendingInvoices(null));
    }
}
