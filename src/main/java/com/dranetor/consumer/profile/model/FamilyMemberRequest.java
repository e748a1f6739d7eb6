/*
 * Family member payload: owning profile and member ids, names, picture, birth date or age, gender,
 * weight and height.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.constants.Gender;
import com.dranetor.consumer.constants.Relationship;

import com.google.gson.annotations.SerializedName;

public class FamilyMemberRequest {

    public String profileId;
    public String memberId;

    @SerializedName("imageData")
    public String imageData;

    @SerializedName("fname")
    public String firstName;

    @SerializedName("lname")
    public String lastName;

    @SerializedName("profilePic")
    public String profilePic;

    /**
     * The relation goes out as an int under relation; the transient relationship enum below is
     * left out of JSON.
     */
    @SerializedName("relation")
    public int relationType;


    public String dob;
    public int age;
    public Gender gender;
    public Measurement<?> weight;
    public Measurement<?> height;
    public transient Relationship relationship;
}
