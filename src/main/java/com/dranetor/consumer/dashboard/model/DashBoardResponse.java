/*
 * Gson maps the dashboard response into a feed count, an update time, per-profile health scores,
 * advice counts per profile and service line types per profile. The lists start empty, so a key
 * absent from the JSON leaves an empty list rather than null.
 */
package com.dranetor.consumer.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashBoardResponse {
    /**
     * This is the data model class for
     * Dash Board Response
     */
    public static final int PHR_HALF_COMPLETION = 1;
    public static final int PHR_FULL_COMPLETION = 2;


    @SerializedName("feedCount")
    public long feedCount;
    /**
     * The JSON key "updatedTime" fills the field named timeStamp.
     */
    @SerializedName("updatedTime")
    public long timeStamp;
    @SerializedName("healthScoreList")
    public List<ProfileHealthScoreResponse> healthScoreList = new ArrayList<>();
    @SerializedName("adviceCountList")
    public List<AdviceCount> adviceCountList = new ArrayList<>();
    @SerializedName("serviceLineTypeList")
   public List<ServiceLineType> serviceLineTypeList = new ArrayList<>();

    public class ServiceLineType {
        public int relationShip;
        public String type;
        public String profileId;
    }

    /**
     * This is the data model class for
     * AdviceCount
     */

    public class AdviceCount {
        /**
         * The profile that the count belongs to.
         */
        @SerializedName("profileId")
        public String profileId;
        @SerializedName("count")
        public long count;

    }
}
