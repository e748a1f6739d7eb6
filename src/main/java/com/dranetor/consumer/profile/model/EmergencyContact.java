/*
 * Name, email, mobile number and address of an emergency contact.
 */
package com.dranetor.consumer.profile.model;

public class EmergencyContact {
    public String name;
    public String email;
    public String mobile;
    public Address address;
}
