/*
 * Links a profile and a symptom, by id and by key, to a list of addresses; symptomKey starts empty
 * rather than null.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.profile.model.Address;

import java.util.List;

public class AdditionalAdviceInfo {
    public List<Address> address;
    public String profileId;
    public long symptomId;
    public String symptomKey = "";
}
