/*
 * Request body naming the profile and the family member to delete.
 */
package com.dranetor.consumer.profile.model;

public class FamilyMemberDeleteRequest {

    public String profileId;
    public String memberId;
}
