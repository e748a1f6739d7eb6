/*
 * Empty class with no fields or methods of its own.
 */
package com.dranetor.consumer.orderhistory.model;

public class UpdateCreditMemo {
}
