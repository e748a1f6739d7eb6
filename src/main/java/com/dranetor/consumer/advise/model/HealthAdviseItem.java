/*
 * Gson-mapped record for one health advice entry in a list, carrying who it is for, its status and
 * type, and summary figures for exercise, diet, medication and immunization advice in flat fields.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthAdviseItem {

    /**
     * Codes for the status field run from 1 to 6; nothing in this class checks that status holds
     * one of them.
     */
    public static final int DEFAULT_STATUS = 1;
    public static final int ACCEPT_STATUS = 2;
    public static final int REJECT_STATUS = 3;
    public static final int CANCEL_STATUS = 4;
    public static final int COMPLETE_STATUS = 5;
    public static final int INACTIVE_STATUS = 6;
    /**
     * The JSON key is spelled adviceId while the field is adviseId; the annotation bridges the
     * two, so renaming the field keeps the mapping but changing the string breaks it.
     */
    @SerializedName("adviceId")
    public long adviseId;
    public String fName;
    public String lName;
    public String body;
    public long profileId;
    public long createdTime;
    @SerializedName("adviceType")
    public int adviseType;
    public int relationShip;
    public long updatedTime;
    public int status;
    public String thumbnailUrl;
    public int exerciseTotalDuration;
    public int totalexercises;
    public String exerciseCategory;
    public String displayText;
    /**
     * The JSON keys foodStyle and foodType fill these two lists.
     */
    @SerializedName("foodStyle")
    public List<String> foodStyleList;
    @SerializedName("foodType")
    public List<String> foodTypeList;
    public int totalCalorie;
    public long duration;
    public int mealCount;
    public int snacksCount;
    public String medicationType;
    public String medicationMessage;
    public int immunizationCount;
}
