/*
 * Carries one interest id as a string, visible only within its package.
 */
package com.dranetor.consumer.profile.model;

public class AreaOfInterestResponse {
    String interestId;
}
