/*
 * Response status plus a titled location with pin code and a coordinates object created empty up
 * front.
 */
package com.dranetor.consumer.model;

import com.dranetor.consumer.ResponseStatus;

public class ServiceLocationItem extends ResponseStatus {
    public String id;
    public String title;
    public String pinCode;

    public LocalityArea locationCoordinates = new LocalityArea();
}
