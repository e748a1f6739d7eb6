/*
 * Request base whose transient requestType stays out of Gson-built JSON.
 */
package com.dranetor.consumer.model;

public class BaseRequest {
    transient public int requestType;
}
