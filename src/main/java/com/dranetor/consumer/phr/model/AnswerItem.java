package com.dranetor.consumer.phr.model;

/**
 * One answer to a PHR question; updatedTime and userType default to 0.
 */
public class AnswerItem{

    public String id;
    public String value;
    public String userId;
    public long updatedTime = 0;
    private int userType = 0;
}
