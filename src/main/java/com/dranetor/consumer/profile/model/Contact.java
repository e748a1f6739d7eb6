/*
 * Contact details of a profile: phone numbers, email and a list of addresses.
 */
package com.dranetor.consumer.profile.model;

import java.util.List;

public class Contact {
    public String mobile;
    public String email;
    public String alternateMobile;
    public List<Address> addresses;
}
