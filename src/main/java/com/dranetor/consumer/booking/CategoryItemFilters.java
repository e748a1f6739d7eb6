/*
 * Splits category items by their home-collection flag and scans booking slots for services that
 * need a prescription or a manual appointment. The two selectors copy matching items into a new
 * list, and the hasNo checks are built on them. The slot methods walk each slot's serviceList in
 * order, treating a null slot list or a null serviceList as having nothing to find. None of the
 * methods modify their inputs.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CategoryItemFilters {
    /**
     * Keeps items whose getHomeCollections() is exactly 1. A null input yields Kotlin's empty list
     * rather than null, so callers can iterate without checking.
     */
    public static final List<CategoryItemResponse> selectHomeCollections(List<? extends CategoryItemResponse> list) {
        List<CategoryItemResponse> filtered;
        if (list == null) {
            filtered = null;
        } else {
            filtered = new ArrayList<>();
            for (CategoryItemResponse categoryItemResponse : list) {
                if (categoryItemResponse.getHomeCollections() == 1) {
                    filtered.add(categoryItemResponse);
                }
            }
        }
        return filtered == null ? CollectionsKt.emptyList() : filtered;
    }

    /**
     * Counterpart of selectHomeCollections that keeps items whose flag is exactly 0. An item with
     * any other flag value, such as 2, appears in neither list.
     */
    public static final List<CategoryItemResponse> selectWalkinServices(List<? extends CategoryItemResponse> list) {
        List<CategoryItemResponse> filtered;
        if (list == null) {
            filtered = null;
        } else {
            filtered = new ArrayList<>();
            for (CategoryItemResponse categoryItemResponse : list) {
                if (categoryItemResponse.getHomeCollections() == 0) {
                    filtered.add(categoryItemResponse);
                }
            }
        }
        return filtered == null ? CollectionsKt.emptyList() : filtered;
    }

    // The services of every slot are checked; slots whose service list is null are skipped.
    public static final boolean hasPrescriptionRequired(List<? extends SlotBookingDetails> list) {
        if (list == null) {
            return false;
        }
        Iterator<? extends SlotBookingDetails> iterator = list.iterator();
        while (iterator.hasNext()) {
            List<CategoryItemResponse> serviceList = iterator.next().serviceList;
            if (serviceList == null) {
                continue;
            }
            for (CategoryItemResponse categoryItemResponse : serviceList) {
                if (categoryItemResponse.getPrescriptionRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches slot by slot for the first service whose getManualAppointmentRequired() is true,
     * holding the current slot in match. The result is only whether such a slot was found.
     */
    public static final boolean hasManualAppointmentRequired(List<? extends SlotBookingDetails> list) {
        Object match;
        if (list == null) {
            match = null;
        } else {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // Clearing match when the slots run out makes the final match != null test
                    // false after a search that found nothing. Without it, the last slot examined
                    // would count as a hit.
                    match = null;
                    break;
                }
                match = it.next();
                List serviceList = ((SlotBookingDetails) match).serviceList;
                CategoryItemResponse categoryItemResponse = null;
                if (serviceList != null) {
                    Iterator serviceIterator = serviceList.iterator();
                    while (true) {
                        if (!serviceIterator.hasNext()) {
                            break;
                        }
                        Object next = serviceIterator.next();
                        if (((CategoryItemResponse) next).getManualAppointmentRequired()) {
                            categoryItemResponse = (CategoryItemResponse) next;
                            break;
                        }
                    }
                }
                // A found service ends the outer loop while match still points at its slot.
                if (categoryItemResponse != null) {
                    break;
                }
            }
        }
        return match != null;
    }

    /**
     * Collects every prescription-required service across all slots, in slot order and then
     * service order, so a service listed in two slots is added twice. A null slot list gives a new
     * empty list.
     */
    public static final List<CategoryItemResponse> getPrescriptionRequiredServices(List<? extends SlotBookingDetails> list) {
        ArrayList arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            List serviceList = ((SlotBookingDetails) it.next()).serviceList;
            if (serviceList != null) {
                Iterator serviceIterator = serviceList.iterator();
                while (serviceIterator.hasNext()) {
                    CategoryItemResponse categoryItemResponse = (CategoryItemResponse) serviceIterator.next();
                    if (categoryItemResponse.getPrescriptionRequired()) {
                        arrayList.add(categoryItemResponse);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Also true for a null or empty list, because selectWalkinServices turns both into an empty
     * result.
     */
    public static final boolean hasNoWalkinServices(List<? extends CategoryItemResponse> list) {
        return selectWalkinServices(list).isEmpty();
    }

    /**
     * Likewise true when the list is null, empty, or has no item flagged 1.
     */
    public static final boolean hasNoHomeCollections(List<? extends CategoryItemResponse> list) {
        return selectHomeCollections(list).isEmpty();
    }
}
