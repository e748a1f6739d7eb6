/*
 * An expert id and name (JSON key text); toString returns the name, which may be null.
 */
package com.dranetor.consumer.model;

import com.google.gson.annotations.SerializedName;

public class WellnessExpert {
    public long id;
    @SerializedName("text")
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
