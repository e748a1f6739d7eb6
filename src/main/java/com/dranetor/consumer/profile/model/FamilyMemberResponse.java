/*
 * Same fields as the request type, reused for members returned by the service.
 */
package com.dranetor.consumer.profile.model;

public class FamilyMemberResponse extends FamilyMemberRequest {
}
