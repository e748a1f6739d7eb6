/*
 * Medication advice details built on the base advice response. It holds a list of days, each with
 * timed advice entries that pair an original and a modified category of pharmacy items, plus the
 * pharmacies advised and the points of care routed to and from.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.product.model.Pharmacy;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MedicationAdviceDetailsResponse extends BaseAdviseDetailsResponse{

    public int noOfDays;

    public List<Day> days;

    @SerializedName("pharmacyAdviceList")
    public List<Pharmacy> pharmacyAdviceList;

    public List<PocInfo> routedToPoc;

    public List<PocInfo> routedfromPoc;

    public int purchaseType;

    /**
     * Consultancy urgency codes: normal 0, emergency 1, urgent 2.
     */
    public static final int ADVICE_NORMAL_CONSULTANCY = 0;

    public static final int ADVICE_EMERGENCY_CONSULTANCY = 1;

    public static final int ADVICE_URGENT_CONSULTANCY = 2;

    public class Day {
        public int id;
        public int status;
        public long timestamp;

        /**
         * The JSON key times fills categoryList, which holds Advice entries rather than Category
         * ones.
         */
        @SerializedName("times")
        public List<Advice> categoryList;
    }

    public class Advice {
        public int id;
        public String title;
        public int sessionType;
        public long timestamp;
        public int status;

        /**
         * The originalAdvice and modifiedAdvice keys map to original and modified, so one entry
         * keeps both the advised items and their edited form.
         */
        @SerializedName("originalAdvice")
        public Category original;

        @SerializedName("modifiedAdvice")
        public Category modified;

        /**
         * The followupResponse key is read into an int.
         */
        @SerializedName("followupResponse")
        public int followUp;

    }

    public class Category {
        public int status;
        /**
         * Starts as an empty list, so a Category built in code has a list before anything is
         * added.
         */
        public List<Pharmacy> pharmacyList = new ArrayList<>();
    }

    public class Note {
        public long id;
        public String title;
    }

}
