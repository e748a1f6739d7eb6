/*
 * A distinct type that declares no members, so its fields are exactly those of
 * POCSlotItemResponse.
 */
package com.dranetor.consumer.hsservices.model;

public class HSServicesSlotItemResponse extends POCSlotItemResponse {

}
