/*
 * Response status extended with the single address it returns.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.ResponseStatus;

public class AddressResponse extends ResponseStatus {
    public Address address;
}
