/*
 * Gson-mapped chat message with its text and timestamp; type and isSelf are both read as long
 * numbers, not booleans.
 */
package com.dranetor.consumer.social.model;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("message")
    public String message;

    @SerializedName("timeStamp")
    public long timeStamp;

    @SerializedName("type")
    public long type;

    @SerializedName("isSelf")
    public long isSelf;

}
