/*
 * Follow-up reply for one advice item, with FOLLOWUP_TYPE constants numbered 1 to 5. The JSON keys
 * followupResponse and weekly map onto followupStatus and isWeekly.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

public class AdviceFollowUpRequest {
    public static final int FOLLOWUP_TYPE_APPOINTMENT = 4;
    public static final int FOLLOWUP_TYPE_DIET = 2;
    public static final int FOLLOWUP_TYPE_MEDICAL = 1;
    public static final int FOLLOWUP_TYPE_OTHERS = 5;
    public static final int FOLLOWUP_TYPE_PHYSICAL = 3;
    public int firstArrayId;

    @SerializedName("followupResponse")
    public int followupStatus;
    public long id;
    public int isQuestionnaireResponse;
    public int secondArrayId;
    public int thirdArrayId;
    public int type;

    @SerializedName("weekly")
    public boolean isWeekly;

}
