/*
 * Gson-mapped details of one immunization advice: the person it is for, the advice period, and a
 * list of vaccine entries, each with its own list of scheduled times.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImmunizationAdviseDetailsResponse {

    /**
     * The JSON keys startDate and endDate land in startTime and endTime, so the field names differ
     * from the wire names.
     */
    @SerializedName("startDate")
    public long startTime;

    @SerializedName("endDate")
    public long endTime;

    @SerializedName("fName")
    public String firstName;

    @SerializedName("lName")
    public String lastName;

    @SerializedName("relationShip")
    public int relationshipId;

    public String profileId;
    public long adviseId;
    public String title;
    public int status;

    public List<Advice> advices;

    public long adviceType;

    /**
     * One vaccine in the advice; vaccineTimes from the JSON fills vaccineTimeList.
     */
    public class Advice {
        public long time;
        public long vaccineId;
        public long dateTaken;
        public String frequency;
        public String vaccineName;

        @SerializedName("vaccineTimes")
        public List<VaccineTime> vaccineTimeList;
    }

    public class VaccineTime {
        public long time;
    }
}
