/*
 * Advice fields shared by the detail responses, on top of ResponseStatus: ids, type and subtype,
 * time range, patient names and relationship, status and messages. The constants name the
 * consultancy levels 0 to 2, the subtypes 1 and 2, and the follow-up states 0 to 4.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.ResponseStatus;

public class BaseAdviseDetailsResponse extends ResponseStatus {
    public static final int ADVICE_EMERGENCY_CONSULTANCY = 2;
    public static final int ADVICE_NORMAL_CONSULTANCY = 0;
    public static final int ADVICE_URGENT_CONSULTANCY = 1;
    public static final transient int ADVISE_SUBTYPE_MEDICATION_BY_DOCTOR = 1;
    public static final transient int ADVISE_SUBTYPE_SYMPTOM = 2;
    public static final int FOLLOWUP_ACCEPTED = 2;
    public static final int FOLLOWUP_MODIFIED = 4;
    public static final int FOLLOWUP_NONE = 0;
    public static final int FOLLOWUP_NOTYET_SELECT = 1;
    public static final int FOLLOWUP_REJECTED = 3;
    public long adviceId;
    public int adviceSubType;
    public int adviceType;
    public long createdTime;
    public String displayText;
    public long endDate;
    public long endTime;
    /**
     * The JSON keys fName, lName, backgroundImage and relationShip fill the renamed name, image
     * and relationship fields.
     */
    @SerializedName("fName")
    public String firstName;
    public long id;
    @SerializedName("backgroundImage")
    public String imageUrl;
    public int isEmergency;
    @SerializedName("lName")
    public String lastName;
    public long medicationId;
    public String medicationType;
    public String message;
    public String msg;
    public String profileId;
    @SerializedName("relationShip")
    public int relationshipId;
    public long startDate;
    public long startTime;
    public int status;
    public long updatedTime;
}
