/*
 * One non-medication advice line whose JSON title key is read into text.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

public class NonMedicationAdvise {
    public int id;
    @SerializedName("title")
    public String text;
}
