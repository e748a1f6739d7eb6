/*
 * Computes basket invoice figures from a list of InvoiceBaseDetails rows: sums of payment fields,
 * sums of basket discounts picked by their type and referenceType codes, lookups on the first row,
 * and status checks on a single row. Every list method treats a null list as empty, so sums give 0
 * and lookups give null or an empty name. sumFinalAmount and sumPlatformCharges first pass the
 * list through excludeCancelledInstruments, while every other payment sum counts all rows. The
 * class keeps no state, so its methods can be called in any order and on any thread that owns the
 * list.
 */
package com.dranetor.consumer.basket.totals2;

import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.packages.model.DiscountResponse.BasketDiscount;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.display.ProfileNameUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Invoice row totals, discount aggregation, and completion-state checks over a list of
 * [InvoiceBaseDetails].
 */
public final class InvoiceCalculator {

    // ── Row aggregation helpers ──────────────────────────────────────────────────

    public static double sumPackageDiscount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        // Adds each row's packageDiscountAmount, and a row without a payment adds 0. Example:
        // payments of 50 and 20 plus one row with no payment give 70.0, and a null or empty list
        // gives 0.0.
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            for (Object element2 : invoiceDetailsList) {
                Payment payment = ((InvoiceBaseDetails) element2).payment;
                sum += payment != null ? payment.packageDiscountAmount : 0.0;
            }
        }
        return sum;
    }

    /**
     * Only the first row's patient profile is read and later rows are ignored. A null list, an
     * empty list, a missing profile or a null display name all end as an empty string, so callers
     * never get null.
     */
    public static String getPatientName(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        Profile profile;
        String patientName;
        String display;
        String it;
        if (invoiceDetailsList == null) {
            patientName = null;
        } else {
            InvoiceBaseDetails element = CollectionsKt.firstOrNull(invoiceDetailsList);
            if (element == null) {
                patientName = null;
            } else {
                profile = element.patientProfileDetails;
                patientName = "";
                if (profile != null) {
                    display = ProfileNameUtils.getDisplayName(profile);
                    it = display;
                    patientName = display == null ? "" : it;
                }
            }
        }
        // The two earlier branches leave patientName null, and this line turns that null into the
        // empty string.
        return patientName == null ? "" : patientName;
    }

    public static double sumFinalAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            // Rows of instrument type 1 with a positive cancellationStatus are dropped before
            // summing, so their finalAmount is not counted. excludeCancelledInstruments returns
            // null only for a null list, and the outer check has already handled that case.
            Iterable<InvoiceBaseDetails> iterable = excludeCancelledInstruments(invoiceDetailsList);
            if (iterable != null) {
                for (InvoiceBaseDetails element : iterable) {
                    Payment payment = element.payment;
                    sum += payment != null ? payment.finalAmount : 0.0;
                }
            }
        }
        return sum;
    }

    public static double sumPlatformCharges(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            // The same cancellation filter as in sumFinalAmount applies, so a cancelled type 1 row
            // adds no platform charges.
            Iterable<InvoiceBaseDetails> iterable = excludeCancelledInstruments(invoiceDetailsList);
            if (iterable != null) {
                for (InvoiceBaseDetails element : iterable) {
                    Payment payment = element.payment;
                    sum += payment != null ? payment.platformCharges : 0.0;
                }
            }
        }
        return sum;
    }

    /**
     * Other discounts of every row; a missing payment adds 0.
     */
    public static double sumOtherAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            // Cancelled rows are not filtered out here, so their otherDiscountAmount still counts.
            for (InvoiceBaseDetails element : invoiceDetailsList) {
                Payment payment = element.payment;
                sum += payment != null ? payment.otherDiscountAmount : 0.0;
            }
        }
        return sum;
    }

    /**
     * Sums privilegeCardCharges over every row, cancelled ones included, and a row without a
     * payment adds 0.
     */
    public static double sumPrivilegeCardCharges(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            for (Object element2 : invoiceDetailsList) {
                Payment payment = ((InvoiceBaseDetails) element2).payment;
                sum += payment != null ? payment.privilegeCardCharges : 0.0;
            }
        }
        return sum;
    }

    /**
     * For each row, takes only the first basket discount with type 6 and referenceType 1 and adds
     * its discountAmount. Later matches in the same row are skipped, and a row with no list or no
     * match adds 0. Example: row A holds [type 6/ref 1 amount 30, type 6/ref 1 amount 10] and row
     * B holds none, so the sum is 30.0. The total is boxed and is never null.
     */
    public static Double sumType6Reference1Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails invoiceBaseDetails : invoiceDetailsList) {
                List list = invoiceBaseDetails.basketDiscount;
                double modifiedInvoiceFragment;
                if (list == null) {
                    modifiedInvoiceFragment = 0.0;
                } else {
                    BasketDiscount basketDiscount = null;
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        BasketDiscount basketDiscount2 = (BasketDiscount) next;
                        // The break keeps the first match only, so the order of the row's discount
                        // list decides which amount is counted.
                        if ((((BasketDiscount) next).type == 6) && basketDiscount2.referenceType == 1) {
                            basketDiscount = basketDiscount2;
                            break;
                        }
                    }
                    BasketDiscount it2 = basketDiscount;
                    modifiedInvoiceFragment = it2 != null ? it2.discountAmount : 0.0;
                }
                sum += modifiedInvoiceFragment;
            }
        }
        return Double.valueOf(sum);
    }

    /**
     * For each row, picks the first type 3 discount whose referenceType is anything but 7. This is
     * the counterpart of sumReferenceType7Discount, so a row holding [type 3/ref 7 amount 40, type
     * 3/ref 2 amount 15] adds 15 here and 40 there.
     */
    public static double sumType3NonReference7Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double d = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails invoiceBaseDetails : invoiceDetailsList) {
                List list = invoiceBaseDetails.basketDiscount;
                double discountAmount;
                if (list == null) {
                    discountAmount = 0.0;
                } else {
                    BasketDiscount basketDiscount = null;
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        BasketDiscount discount = (BasketDiscount) next;
                        if (discount.type == 3 && discount.referenceType != 7) {
                            basketDiscount = discount;
                            break;
                        }
                    }
                    BasketDiscount it3 = basketDiscount;
                    discountAmount = it3 != null ? it3.discountAmount : 0.0;
                }
                d += discountAmount;
            }
        }
        return d;
    }

    /**
     * Works the same way as sumType6Reference1Discount, but matches referenceType 2 and returns a
     * primitive double. A row with both a ref 1 and a ref 2 type 6 entry counts each one in its
     * own method.
     */
    public static double sumType6Reference2Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails invoiceBaseDetails : invoiceDetailsList) {
                List list = invoiceBaseDetails.basketDiscount;
                double modifiedInvoiceFragment;
                if (list == null) {
                    modifiedInvoiceFragment = 0.0;
                } else {
                    BasketDiscount basketDiscount = null;
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        BasketDiscount basketDiscount2 = (BasketDiscount) next;
                        if ((((BasketDiscount) next).type == 6) && basketDiscount2.referenceType == 2) {
                            basketDiscount = basketDiscount2;
                            break;
                        }
                    }
                    BasketDiscount it2 = basketDiscount;
                    modifiedInvoiceFragment = it2 != null ? it2.discountAmount : 0.0;
                }
                sum += modifiedInvoiceFragment;
            }
        }
        return sum;
    }

    /**
     * Sums usedWalletAmount over every row, cancelled ones included, and a missing payment adds 0.
     */
    public static double sumUsedWalletAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double sum = 0.0;
        if (invoiceDetailsList != null) {
            for (Object element2 : invoiceDetailsList) {
                Payment payment = ((InvoiceBaseDetails) element2).payment;
                sum += payment != null ? payment.usedWalletAmount : 0.0;
            }
        }
        return sum;
    }

    // ── Null-safe accessors ──────────────────────────────────────────────────────

    public static Long getUserPackageId(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        // Only the first row's userPackageId is returned, and a null or empty list gives null.
        if (invoiceDetailsList == null) {
            return null;
        }
        InvoiceBaseDetails element = (InvoiceBaseDetails) CollectionsKt.firstOrNull(invoiceDetailsList);
        if (element == null) {
            return null;
        }
        return element.userPackageId;
    }

    /** Sums the cashback amount of every `type == 2` or `type == 5` discount across all invoices. */
    public static double sumCashbackAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        // Unlike the other discount sums, this one counts every matching entry in a row and not
        // only the first. Example: one row with a type 2 cashback of 10 and a type 5 cashback of 5
        // adds 15.
        double total = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails details : invoiceDetailsList) {
                List<BasketDiscount> basketDiscount = details.basketDiscount;
                if (basketDiscount != null) {
                    List<BasketDiscount> cashbackDiscounts = new ArrayList<>();
                    for (BasketDiscount b : basketDiscount) {
                        if (b.type == 2 || b.type == 5) {
                            cashbackDiscounts.add(b);
                        }
                    }
                    Collection<Unit> results =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cashbackDiscounts, 10));
                    for (BasketDiscount bd : cashbackDiscounts) {
                        total += bd.cashbackAmount;
                        results.add(Unit.INSTANCE);
                    }
                }
            }
        }
        return total;
    }

    /**
     * True only for instrument types 0, 2 or 3 whose invoiceCompletionStatus is 2. A null row
     * gives false instead of throwing.
     */
    public static boolean isInvoiceAwaitingCompletion(InvoiceBaseDetails invoiceBaseDetails) {
        if (invoiceBaseDetails == null) {
            return false;
        }
        int i = invoiceBaseDetails.instrumentType;
        return ((i == 0 || i == 2 || i == 3) && invoiceBaseDetails.invoiceCompletionStatus == 2);
    }

    /**
     * Returns the first invoice's first `type == 2` discount with a positive discount or cashback
     * amount, or null.
     */
    public static BasketDiscount findActiveType2Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        if (invoiceDetailsList == null) return null;
        InvoiceBaseDetails first = CollectionsKt.firstOrNull(invoiceDetailsList);
        if (first == null) return null;
        List<BasketDiscount> instrumentDiscounts = first.basketDiscount;
        if (instrumentDiscounts == null) return null;
        for (BasketDiscount d : instrumentDiscounts) {
            // A type 2 entry whose two amounts are both zero or below is passed over, so a later
            // positive type 2 entry in the same list can still be returned.
            if (d.type == 2 && (d.discountAmount > 0 || d.cashbackAmount > 0)) {
                return d;
            }
        }
        return null;
    }

    /** Sums, across all invoices, the discount amount of each invoice's first `type == 2` entry. */
    public static double sumType2DiscountAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double total = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails details : invoiceDetailsList) {
                List<BasketDiscount> instrumentDiscounts = details.basketDiscount;
                if (instrumentDiscounts == null) continue;
                BasketDiscount found = null;
                for (BasketDiscount d : instrumentDiscounts) {
                    // The first type 2 entry is taken even when its discountAmount is 0, unlike
                    // findActiveType2Discount. A later positive type 2 entry in the same row is
                    // therefore not counted.
                    if (d.type == 2) { found = d; break; }
                }
                if (found != null) total += found.discountAmount;
            }
        }
        return total;
    }

    /** Returns the first invoice's first `type == 0` discount, or null. */
    public static BasketDiscount findFirstType0Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        if (invoiceDetailsList == null) return null;
        InvoiceBaseDetails first = CollectionsKt.firstOrNull(invoiceDetailsList);
        if (first == null) return null;
        List<BasketDiscount> instrumentDiscounts = first.basketDiscount;
        if (instrumentDiscounts == null) return null;
        for (BasketDiscount d : instrumentDiscounts) {
            // No amount check applies here, so a type 0 entry with a zero discount is still
            // returned.
            if (d.type == 0) return d;
        }
        return null;
    }

    /** Sums, across all invoices, the discount amount of each invoice's first `type == 0` entry. */
    public static Double sumType0DiscountAmount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        // The primitive total is autoboxed on return, so a null or empty list gives 0.0 and not
        // null.
        double total = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails details : invoiceDetailsList) {
                List<BasketDiscount> instrumentDiscounts = details.basketDiscount;
                if (instrumentDiscounts == null) continue;
                BasketDiscount found = null;
                for (BasketDiscount d : instrumentDiscounts) {
                    if (d.type == 0) { found = d; break; }
                }
                if (found != null) total += found.discountAmount;
            }
        }
        return total;
    }

    /**
     * Sums, across all invoices, the discount amount of each invoice's first entry that is
     * [type == 3] and referenceType == 7.
     */
    public static double sumReferenceType7Discount(List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        double total = 0.0;
        if (invoiceDetailsList != null) {
            for (InvoiceBaseDetails details : invoiceDetailsList) {
                List<BasketDiscount> instrumentDiscounts = details.basketDiscount;
                if (instrumentDiscounts == null) continue;
                BasketDiscount found = null;
                for (BasketDiscount d : instrumentDiscounts) {
                    // Both conditions must hold. A type 3 entry with any other referenceType goes
                    // to sumType3NonReference7Discount instead.
                    if (d.type == 3 && d.referenceType == 7) { found = d; break; }
                }
                if (found != null) total += found.discountAmount;
            }
        }
        return total;
    }

    /** Drops invoices of instrument type 1 that have a cancellation status. */
    public static List<InvoiceBaseDetails> excludeCancelledInstruments(
            List<? extends InvoiceBaseDetails> invoiceDetailsList) {
        // A null list gives null, which is why callers check the result. A non-null list always
        // yields a new list in the input order, and the input list is not changed.
        if (invoiceDetailsList == null) return null;
        List<InvoiceBaseDetails> results = new ArrayList<>();
        for (InvoiceBaseDetails d : invoiceDetailsList) {
            // Example: instrumentType 1 with cancellationStatus 3 is dropped, instrumentType 2
            // with cancellationStatus 3 is kept, and instrumentType 1 with cancellationStatus 0 is
            // kept.
            boolean isCancelledOnlineInstrument = d.cancellationStatus > 0 && d.instrumentType == 1;
            if (!isCancelledOnlineInstrument) {
                results.add(d);
            }
        }
        return results;
    }

    /**
     * True for instrument types 0, 2 or 3 whose payment status is 0 or 2. A row without a payment,
     * or with any other status, gives false.
     */
    public static boolean isPaymentPending(InvoiceBaseDetails invoiceBaseDetails) {
        if (invoiceBaseDetails == null) return false;
        int i = invoiceBaseDetails.instrumentType;
        boolean isOnlineOrOffline = (i == 0 || i == 2 || i == 3);
        Payment p = invoiceBaseDetails.payment;
        boolean isPending = p != null && p.status == 0;
        boolean isFailed = p != null && p.status == 2;
        return isOnlineOrOffline && (isPending || isFailed);
    }

    /**
     * True only for instrument types 1 or 4 with invoiceCompletionStatus 10. The type sets here
     * and in isPaymentPending do not overlap, so no row can pass both checks.
     */
    public static boolean isOnlineInvoiceCompleted(InvoiceBaseDetails invoiceBaseDetails) {
        if (invoiceBaseDetails == null) return false;
        int i = invoiceBaseDetails.instrumentType;
        boolean isOnline = (i == 1 || i == 4);
        boolean isCompleted =
                invoiceBaseDetails.invoiceCompletionStatus == 10;
        return isOnline && isCompleted;
    }
}
