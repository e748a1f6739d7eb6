/*
 * A point-of-care type that can nest sub-types of the same class, forming a tree; the int
 * constructor builds one with only its id set.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PocType {

    public PocType() {
    }

    public PocType(int id) {
        this.id = id;
    }

    public int id;
    public String type;
    /**
     * The JSON key configuration fills isConfiguration.
     */
    @SerializedName("configuration")
    public boolean isConfiguration;
    public List<PocType> subType;
}
