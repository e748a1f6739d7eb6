/*
 * Pin code lookup result: its state and city ids and names and locality list.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.model.LocalityArea;

import java.util.List;

public class PinCodeBasedStateCity {
    public String pinCode;
    public long stateId;
    public String stateName;
    public long cityId;
    public String cityName;
    public List<LocalityArea> localityList;

}
