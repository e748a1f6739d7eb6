/*
 * Builds SlotBookingDetails objects for a point of care (the WellBeingServiceResponse argument):
 * one per patient profile ID, one per family member from selected category tests, or a single
 * booking from the point of care's own service list. bookingsForPatients, bookingsByFamilyMember
 * and bookingsForFamily all end in createBooking. createBooking copies point-of-care fields, slot
 * times, a Gson-copied service list with quantities reset to 1 and the consultation fee into a new
 * booking. AppPreferences supplies the saved doctor filter address for sub type 1 and, in
 * createPocBookings, the fallback user ID. hasService and removeService look up a service ID in
 * the point of care's list, and removeService changes that list in place.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class BookingBuilder {

    /**
     * Creates one booking per profile ID, each using the point of care's full service list as its
     * selected services. A null poc or an empty ID list gives an empty result. For IDs ["a","b"]
     * the result holds two bookings with the same slot and services that differ only in
     * patientProfileId.
     */
    public static final List<SlotBookingDetails> bookingsForPatients(
            WellBeingServiceResponse poc,
            List<String> patientProfileIList,
            List<? extends CategoryItemResponse> serviceList,
            int bookingSubType,
            long slotDate,
            POCSlotItemResponse.DateSlot slot,
            long duration) {
        List<SlotBookingDetails> bookingList = new ArrayList<>();

        if (poc != null) {
            for (String patientProfileId : patientProfileIList) {
                bookingList.add(createBooking(poc, patientProfileId,
                        serviceList, bookingSubType, slotDate, slot, duration,
                        null, poc.serviceList));
            }
        }

        return bookingList;
    }

    /**
     * Groups selected tests by family member, and each member with at least one test becomes one
     * booking. Each category adds its test once for every selected profile entry whose profileId
     * matches the member. Example: categories A and B both list member p1, but p1 is selected only
     * in A, so p1 maps to [A's test] and gets one booking.
     */
    public static final List<SlotBookingDetails> bookingsByFamilyMember(WellBeingServiceResponse poc,
                                                                  List<CategoryOfFamilyMember> categoryList,
                                                                  List<? extends CategoryItemResponse> serviceList,
                                                                  int bookingSubType,
                                                                  long slotDate,
                                                                  POCSlotItemResponse.DateSlot slot,
                                                                  long duration) {
        // HashMap keeps no order, so the bookings come out in hash order of profile IDs, not in
        // family member order.
        HashMap<String, List<CategoryItemResponse>> map = new HashMap<>();

        if (categoryList != null) {
            // Only the first category's profiles are enumerated, so a member who appears only in
            // later categories gets no booking.
            CategoryOfFamilyMember category = CollectionsKt.firstOrNull(categoryList);
            if (category != null && category.getProfileList() != null) {
                for (ProfileHealthScoreResponse familyMember : category.getProfileList()) {
                    List<CategoryItemResponse> selectedTests = new ArrayList<>();

                    for (CategoryOfFamilyMember tempCategory : categoryList) {
                        // Expects every category in categoryList to have a non-null profile list,
                        // since only the first one is checked above.
                        List<ProfileHealthScoreResponse> tempProfileList = tempCategory.getProfileList().stream()
                                .filter(patient -> Objects.equals(patient.profileId, familyMember.profileId)
                                        && patient.isSelected)
                                .collect(Collectors.toList());

                        for (ProfileHealthScoreResponse patient : tempProfileList) {
                            selectedTests.add(tempCategory.getTest());
                        }

                        // The same selectedTests list is put again after each category and keeps
                        // growing. A member gets a key only once a first selected test is found.
                        if (selectedTests.size() > 0) {
                            map.put(familyMember.profileId, selectedTests);
                        }
                    }
                }
            }
        }

        List<SlotBookingDetails> bookingList = new ArrayList<>();

        if (poc != null) {
            for (Map.Entry<String, List<CategoryItemResponse>> entry: map.entrySet()) {
                bookingList.add(createBooking(poc, entry.getKey(), serviceList,
                        bookingSubType, slotDate, slot, duration,
                        null, entry.getValue()));
            }
        }

        return bookingList;
    }

    /**
     * Fills a new booking for one patient, and a null poc returns an empty SlotBookingDetails
     * instead of null. slot must be non-null because its time and expireTime are read. A null
     * duration becomes 3600000 ms, which is one hour.
     */
    public static final SlotBookingDetails createBooking(
            WellBeingServiceResponse poc,
            String patientProfileId,
            List<? extends CategoryItemResponse> serviceList,
            int bookingSubType,
            long slotDate,
            POCSlotItemResponse.DateSlot slot,
            Long duration,
            ProfileHealthScoreResponse patientProfileDetails,
            List<? extends CategoryItemResponse> selectedServiceList) {
        if (poc == null) return new SlotBookingDetails();

        SlotBookingDetails booking = new SlotBookingDetails();
        booking.pocId = poc.pocId;
        booking.patientProfileId = patientProfileId;

        // The Gson round trip builds new CategoryItemResponse objects, so the quantity resets
        // below leave the caller's items untouched. The TypeToken makes Gson build
        // CategoryItemResponse elements instead of generic maps.
        List<CategoryItemResponse> tempList = selectedServiceList == null ? null :
                new Gson().<List<CategoryItemResponse>>fromJson(new Gson().toJson(selectedServiceList),
                        new TypeToken<List<CategoryItemResponse>>(){}.getType());
        booking.serviceList = tempList;

        if (tempList != null) {
            for (CategoryItemResponse item: tempList) {
                // Every booked service starts at quantity 1, whatever quantity the source item
                // had.
                item.setQuantity(1);
            }
        }

        // Bookings built here use type 5, while createPocBookings uses type 4.
        booking.bookingType = 5;
        booking.bookingSubType = bookingSubType;
        booking.slotDate = slotDate;
        booking.slotTime = slot.time;
        booking.slotExpireTime = slot.expireTime;
        booking.pocDetails = poc;
        booking.duration = duration == null ? 3600000L : duration;

        // Set delivery address from the saved filter for booking sub type 1
        FilterPreference filter = bookingSubType == 1 ?
                AppPreferences.getInstance().getDoctorFilter() : null;
        booking.deliveryAddress = filter == null ? null : filter.address;

        // Payment details
        Payment payment = new Payment();
        // Only the consultation fee is set, as the original amount, and the other Payment fields
        // keep their defaults.
        payment.originalAmount = poc.consultationFee;
        booking.payment = payment;

        // Set brand id
        booking.brandId = poc.brandId;

        // Set uploaded urls list
        booking.proofDocumentUrlList = poc.uploadedUrlList;

        // Set patient health details
        booking.patientProfileDetails = patientProfileDetails;

        FilterPreference filterForHomeSampleDelivery =
                bookingSubType == 1 ?
                        AppPreferences.getInstance().getDoctorFilter() : null;
        booking.deliveryAddress = filterForHomeSampleDelivery == null ?
                null : filterForHomeSampleDelivery.address;

        return booking;
    }

    /**
     * Builds family bookings with no chosen slot: slot date 0 and an empty DateSlot, so slotTime
     * and slotExpireTime take DateSlot's defaults. Duration is passed as 0, not null, so the
     * one-hour default in createBooking does not apply and the duration stays 0.
     */
    public static final List<SlotBookingDetails> bookingsForFamily(WellBeingServiceResponse poc,
                                                             int bookingSubType,
                                                             List<CategoryOfFamilyMember> orderList) {
        return bookingsByFamilyMember(poc, orderList, null,
                bookingSubType, 0, new POCSlotItemResponse().new DateSlot(), 0);
    }

    /**
     * Builds a single booking holding all of the point of care's services, wrapped in a list, and
     * a null poc gives an empty list. A null patientProfileId falls back to the user ID stored in
     * AppPreferences. slotTime is taken as a raw value, and duration, expiry time, proof URLs and
     * patient details are not set.
     */
    public static final List<SlotBookingDetails> createPocBookings(WellBeingServiceResponse poc,
                                                             String patientProfileId,
                                                             int bookingSubType,
                                                             long slotDate,
                                                             long slotTime) {
        List<SlotBookingDetails> bookingList = new ArrayList<>();

        if (poc != null) {
            SlotBookingDetails booking = new SlotBookingDetails();
            booking.pocId = poc.pocId;
            booking.patientProfileId = patientProfileId != null ? patientProfileId :
                    AppPreferences.getInstance().getUserId();
            // Same Gson copy as in createBooking, so resetting quantities leaves poc.serviceList
            // unchanged.
            List<CategoryItemResponse> tempList = poc.serviceList == null ? null :
                    new Gson().<List<CategoryItemResponse>>fromJson(new Gson().toJson(poc.serviceList),
                            new TypeToken<List<CategoryItemResponse>>(){}.getType());
            booking.serviceList = tempList;

            if (tempList != null) {
                for (CategoryItemResponse item: tempList) {
                    item.setQuantity(1);
                }
            }

            booking.bookingType = 4;
            booking.bookingSubType = bookingSubType;
            booking.slotDate = slotDate;
            booking.slotTime = slotTime;
            booking.pocDetails = poc;

            // Set delivery address from the saved filter for booking sub type 1
            FilterPreference filter = bookingSubType == 1 ?
                    AppPreferences.getInstance().getDoctorFilter() : null;
            booking.deliveryAddress = filter == null ? null : filter.address;

            // Payment details
            Payment payment = new Payment();
            payment.originalAmount = poc.consultationFee;
            booking.payment = payment;

            // Set brand id
            booking.brandId = poc.brandId;

            bookingList.add(booking);
        }

        return bookingList;
    }

    /**
     * True when any service in the point of care's list has the given ID. A null poc, a null list
     * or a null serviceId gives false.
     */
    public static final boolean hasService(WellBeingServiceResponse poc, Long serviceId) {
        CategoryItemResponse serviceItem = null;

        if (poc != null && poc.serviceList != null) {
            serviceItem = poc.serviceList.stream()
                    .filter(i -> serviceId != null && i.getServiceId() == serviceId)
                    .findFirst()
                    .orElse(null);
        }

        return serviceItem != null;
    }

    /**
     * Removes the first service with a matching ID from poc.serviceList in place. Nothing changes
     * when no ID matches or serviceId is null. poc.serviceList must be non-null whenever poc is
     * non-null.
     */
    public static final void removeService(WellBeingServiceResponse poc, Long serviceId) {
        if (poc != null) {
            int index = -1;
            for (int i = 0; i < poc.serviceList.size(); i++) {
                long id = poc.serviceList.get(i).getServiceId();
                if (serviceId != null && id == serviceId) {
                    index = i;
                    break;
                }
            }

            // index stays -1 when nothing matched. remove(int) removes by position, not by object
            // equality.
            if (index > -1) {
                poc.serviceList.remove(index);
            }
        }
    }
}
