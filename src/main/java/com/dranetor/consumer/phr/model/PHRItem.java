/*
 * Holds one PHR field or lab value with its range, unit, choices and upload details.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.reports.model.UploadInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * PHR Item model class
 * */
public class PHRItem{

    public long id;
    public String profileId;
    public String name;
    public long componentId;
    public String value;
    public String normalRangeValues;
    public String diagnosticName;
    /**
     * Transient, so serialization skips it and it stays null after reading.
     */
    public transient UploadInfo fileUploadDetails;
    public int type;
    public int inputType;
    public long date;
    public int maxLength;
    /**
     * Choices are grouped as a list of lists, starting empty rather than null.
     */
    public List<List<PHRModule.Choice>> choices = new ArrayList<>();
    public String ans;
    public String unit;
    public long reportedDate;
    public String s3BucketPath;

    public float minRangeValue;
    public float maxRangeValue;
    /**
     * Filled from the JSON key historyGraphDisabled, not from the field name.
     */
    @SerializedName(value = "historyGraphDisabled")
    public boolean isHistoryGraphDisabled;
}
