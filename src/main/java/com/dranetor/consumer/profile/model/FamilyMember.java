/*
 * Pairs a relationship value with the member's full profile.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.constants.Relationship;

public class FamilyMember {

    public Relationship relation;
    public Profile memberInfo;
}
