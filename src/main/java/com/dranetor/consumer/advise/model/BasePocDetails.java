/*
 * POC record: id, name, type, address, email and a list of contact strings.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.profile.model.Address;

import java.util.List;

public class BasePocDetails {

    public Address address;
    public List<String> contactList;
    public String email;
    public long pocId;
    public String pocName;
    public int pocType;
}
