/*
 * Gson model for an advice follow-up; several JSON keys differ from field names, e.g.
 * "referenceId" fills adviseId and "id" fills advisesId.
 */
package com.dranetor.consumer.calendar.model;

import com.google.gson.annotations.SerializedName;

public class AdviseFollowUpRequest {

    @SerializedName("id")
    public String advisesId;

    @SerializedName("detailsId")
    public String detailsTypeId;

    @SerializedName("referenceId")
    public long adviseId;

    @SerializedName("status")
    public int status;

    @SerializedName("timestamp")
    public long timestamp;
}
