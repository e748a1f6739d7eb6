/*
 * Request pairing an address with a profile id that defaults to the stored user id.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.util.AppPreferences;

public class UpdateDeliveryAddress {
    public String profileId = AppPreferences.getInstance().getUserId();
    public Address address;
}
