/*
 * Slot listing for a doctor, POC and service: slotList holds Slot days, each with DateSlot
 * entries. Slot compares by actualDate and DateSlot by time, so sorting either list orders it by
 * that value, smallest first. Fields marked transient are ignored by Gson, so they hold only
 * values set in code.
 */
package com.dranetor.consumer.hsservices.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This model represents slot details
 */

public class POCSlotItemResponse extends BaseSlotItemResponse {

    public long doctorId;

    public long pocId;

    public String additionalInfo;

    /**
     * The JSON key is all lowercase, serviceid, unlike the field name.
     */
    @SerializedName("serviceid")
    public long serviceId;

    @SerializedName("slots")
    public List<Slot> slotList;

    public  List<CategoryItemResponse>serviceList=new ArrayList<>();

    public class Slot implements Comparable<Slot> {

        @SerializedName("dateSlots")
        public List<DateSlot> dateSlotList = new ArrayList<>();

        public long actualDate;

        public transient List<InvestigationTimePriceDetails> timePriceDetails;

        @Override
        public int compareTo(Slot slot) {
            // Long.compare avoids the overflow that subtracting two longs and casting to int could
            // cause.
            return Long.compare(this.actualDate, slot.actualDate);
        }
    }

    public class DateSlot implements Comparable<DateSlot> {

        public int status;

        public transient boolean isSelected;

        public transient long startTime;

        public transient long endTime;

        public transient long selectedDate;

        public transient int selectedIndex = -1;

        public transient String slotCost = "";

        public  long time;

        public long expireTime;

        public int vacantSlots;

        public  String roomNumber;

        public String digiRoomNumber;

        public transient long digiPocId;

        @Override
        public int compareTo(DateSlot slot) {
            return Long.compare(this.time, slot.time);
        }
    }
}
