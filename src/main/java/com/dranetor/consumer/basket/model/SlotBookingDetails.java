/*
 * Data holder that extends InvoiceBaseDetails, with public fields and no logic. The second set of
 * slot fields is used alongside the first when a booking takes two visits. The three lists start
 * empty rather than null, so a freshly built object can be iterated without null checks.
 */
package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.media.model.SessionResponse;
import com.dranetor.consumer.model.ReferredByDoctor;

import java.util.ArrayList;
import java.util.List;

/**
 * One booked slot of an order: a doctor appointment, a wellness or diagnostic visit at a centre, or
 * a home collection, with the services booked in it.
 */
public class SlotBookingDetails extends InvoiceBaseDetails {

    /** 4 for a walk-in at a centre, 5 for a booking with a home visit; doctors use their own types. */
    public int bookingType;
    public int bookingSubType;

    /** Day of the slot, in milliseconds. */
    public long slotDate;
    /** Start of the slot, in milliseconds. */
    public long slotTime;
    public long slotExpireTime;
    /** Length of the slot in milliseconds. */
    public long duration;

    /** Second slot, for bookings whose tests are taken in two visits. */
    public long slotDate2;
    /**
     * Start of the second slot, paired with slotDate2 in the same way slotTime pairs with
     * slotDate.
     */
    public long slotTime2;
    public long slotExpireTime2;

    /** The tests are split into a fasting visit and a post-prandial visit. */
    public boolean splitForPostPrandial;

    /** A privilege card is bought with this booking; privilegeCardType is then 1. */
    public boolean privilegeCardChosen;
    public int privilegeCardType;

    public long bookingPocId;
    public String digiRoomNumber;
    public ReferredByDoctor referredByDoctor;
    public SessionResponse sessionResponse;

    /**
     * Every service booked in the slot; gistServiceList holds only the short list.
     */
    public List<CategoryItemResponse> serviceList = new ArrayList<CategoryItemResponse>();
    /** Short list of the booked services, filled for the order lists. */
    public List<CategoryItemResponse> gistServiceList = new ArrayList<CategoryItemResponse>();
    /** Uploaded prescription or proof documents that go with the booking. */
    public List<String> proofDocumentUrlList = new ArrayList<String>();
}
