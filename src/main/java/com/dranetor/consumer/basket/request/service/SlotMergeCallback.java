/*
 * After the split-orders call succeeds, copies the prescription and manual appointment flags from
 * the services that were sent onto the matching services that came back, then passes the changed
 * list on. The sent slots are stored at construction. Their services are gathered into one list,
 * and each returned service is matched against it by service id. Errors skip all of this and go
 * straight to the SlotSplitListener.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SlotMergeCallback implements BaseRequest.Listener<List<? extends SlotBookingDetails>> {
    /**
     * The slots as sent; null when splitOrders got null, and then no flags are copied.
     */
    final List<SlotBookingDetails> slots;
    final BasketService.SlotSplitListener listener;

    SlotMergeCallback(List<? extends SlotBookingDetails> slots, BasketService.SlotSplitListener listener) {
        this.slots = (List<SlotBookingDetails>) slots;
        this.listener = listener;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        BasketService.SlotSplitListener splitListener = listener;
        if (splitListener != null) {
            splitListener.onError(exception);
        }
    }

    @Override
    public void onSuccess(List<? extends SlotBookingDetails> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        List<SlotBookingDetails> slotList = slots;

        ArrayList<CategoryItemResponse> serviceItems;
        if (slotList == null) {
            serviceItems = null;
        } else {
            serviceItems = new ArrayList<>();
            for (SlotBookingDetails itemB : slotList) {
                // Throws if any sent slot has a null service list, which ends onSuccess before the
                // listener is called.
                Intrinsics.checkNotNullExpressionValue(
                        itemB.serviceList,
                        "it.serviceList");
                CollectionsKt.addAll(serviceItems, itemB.serviceList);
            }
        }
        // Copy the prescription and manual appointment flags of the sent services onto the returned ones
        Iterator itemARef = response.iterator();
        while (itemARef.hasNext()) {
            List<CategoryItemResponse> itemA = ((SlotBookingDetails) itemARef.next()).serviceList;
            // Returned slots without services are skipped.
            if(itemA == null) continue;
            for (CategoryItemResponse responseB : itemA) {
                if(serviceItems == null)continue;
                Iterator itemB = serviceItems.iterator();
                CategoryItemResponse itemB2 =null;
                // Linear search that stops at the first sent service with the same id, so with
                // duplicate ids the earliest wins. Example: if ids 10 and 11 were sent, a returned
                // id 10 takes the flags of 10, and a returned id 12 finds nothing and keeps its
                // own values.
                while (itemB.hasNext()) {
                    CategoryItemResponse candidate = (CategoryItemResponse)itemB.next();
                    if (candidate.getServiceId() == responseB.getServiceId()) {
                        itemB2= candidate;
                        break;
                    }
                }

                if (itemB2 != null) {
                    responseB.setPrescriptionRequired(itemB2.getPrescriptionRequired());
                    responseB.setManualAppointmentRequired(itemB2.getManualAppointmentRequired());
                }
            }
        }
        BasketService.SlotSplitListener splitListener = listener;
        if (splitListener != null) {
            splitListener.onSuccess(response);
        }
    }
}
