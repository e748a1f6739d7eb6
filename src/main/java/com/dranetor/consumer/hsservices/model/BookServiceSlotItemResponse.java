/*
 * Gson model for a bookable service: its id, name, address and image, plus a schedule nested four
 * levels deep as Timing, its Day list, each Day's Session list and each Session's Time slots. JSON
 * keys differ from most field names, so the SerializedName values, not the Java names, define the
 * wire format.
 */
package com.dranetor.consumer.hsservices.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookServiceSlotItemResponse {
    @SerializedName("serviceId")
    public String serviceid;

    @SerializedName("serviceName")
    public String servicename;

    @SerializedName("serviceAddress")
    public String serviceaddress;

    @SerializedName("imageUrl")
    public String serviceimage;

    @SerializedName("serviceTiming")
    public Timing timings;

    public class Timing {
        @SerializedName("serviceTimingDay")
        public List<Day>day=new ArrayList<>();
    }

    public class Day{
        @SerializedName("date")
        public long date;

        @SerializedName("serviceSessionList")
        public List<Session>session=new ArrayList< >();
    }

    public class Session{
        @SerializedName("serviceSessionListName")
        public String name;

        @SerializedName("serviceSessionListTime")
        public List<Time>time=new ArrayList<>();

    }

    /**
     * One slot: a string id, with from, to and available held as longs.
     */
    public class Time{
        @SerializedName("slotId")
        public String slotid;

        @SerializedName("from")
        public long from;

        @SerializedName("to")
        public long to;

        @SerializedName("available")
        public long available;
    }
}
