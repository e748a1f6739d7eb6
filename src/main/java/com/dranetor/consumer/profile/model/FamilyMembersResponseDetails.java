/*
 * Wraps the list of family members found under the JSON key familydetails.
 */
package com.dranetor.consumer.profile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyMembersResponseDetails {

    @SerializedName("familydetails")
    public List<FamilyMemberResponse> responseList;
}
