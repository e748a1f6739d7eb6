/*
 * A bottom sheet for booking slots for a wellness service. The factory records a booking mode, an
 * optional profile id and the service response, both on the instance and in the arguments bundle.
 * The slot picker inside the sheet is created from the selected profile ids. On submit, the chosen
 * slot and booking settings are turned into booking details and handed to the booking callback,
 * and then the sheet is dismissed whether or not anything was built.
 */
package com.dranetor.consumer.wellness;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.booking.BookingBuilder;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticSlotSheet;
import com.google.gson.Gson;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SetTextI18n"})
public final class SlotBookingSheet extends DiagnosticSlotSheet {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // The factory adds the profile id to the list this returns from getSelectedProfileIds.
    public static final List getSlotList(SlotBookingSheet sheet) {
        return sheet.getSelectedProfileIds();
    }

    // Stores the value through setBookingMode; the factory passes its bookingMode argument here.
    public static final void setDayIndex(SlotBookingSheet sheet, int newItem) {
        sheet.setBookingMode(newItem);
    }

    public static final void setServiceResponse(SlotBookingSheet sheet, WellBeingServiceResponse newItem) {
        sheet.setServiceResponse(newItem);
    }
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final SlotBookingSheet newInstance(int bookingMode, String profileId, WellBeingServiceResponse response) {
            SlotBookingSheet sheet = new SlotBookingSheet();
            setDayIndex(sheet, bookingMode);
            // A null profile id adds nothing, so submitBooking and createSlotFragment later find
            // no first entry and use null.
            if (profileId != null) {
                getSlotList(sheet).add(profileId);
            }
            setServiceResponse(sheet, response);
            // Kept in the arguments too, for a sheet that the system recreates.
            Bundle args = new Bundle();
            args.putInt(DiagnosticSlotSheet.ARG_BOOKING_MODE, bookingMode);
            args.putString(DiagnosticSlotSheet.ARG_PROFILE, profileId);
            // Gson serializes the response as JSON text; a null response is written as the JSON
            // literal null.
            args.putString(DiagnosticSlotSheet.ARG_SERVICE, new Gson().toJson(response));
            sheet.setArguments(args);
            return sheet;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void submitBooking() {
        WellBeingServiceResponse responseInfo = getServiceResponse();
        if (responseInfo != null) {
            // Only the first selected profile id is used; getOrNull gives null for an empty list
            // instead of throwing.
            String profileId = CollectionsKt.getOrNull(getSelectedProfileIds(), 0);
            int valueSlotTime = getBookingModeIndex();
            long valueSlotDay = getSlotTime();
            POCSlotItemResponse.DateSlot valueSlotTime2 = getSelectedSlot();
            // With no selected slot, 0 is passed as the slot time; if the builder returns null, no
            // callback is invoked.
            List<SlotBookingDetails> bookings = BookingBuilder.createPocBookings(responseInfo, profileId, valueSlotTime, valueSlotDay, valueSlotTime2 == null ? 0L : valueSlotTime2.time);
            if (bookings != null) {
                ResultCallback<List<SlotBookingDetails>> callback = getBookingCallback();
                if (callback != null) {
                    callback.onResult(bookings);
                }
            }
        }
        // Dismiss runs on every path, including a missing response, a null booking list or no
        // callback.
        dismiss();
    }

    @Override
    protected SlotSelectionFragment createSlotFragment(WellBeingServiceResponse wellBeingServiceResponse) {
        Intrinsics.checkNotNullParameter(wellBeingServiceResponse, "wellBeingServiceResponse");
        // The picker's position is the count of selected profile ids and its title is the first id
        // or null; for example one id "p1" gives position 1 and title "p1".
        return SlotPickerFragment.factory.newInstance(getSelectedProfileIds().size(), CollectionsKt.getOrNull(getSelectedProfileIds(), 0), wellBeingServiceResponse);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
