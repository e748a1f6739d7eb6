/*
 * Public-field object that DeviceConnectFragment fills with a profile id, a device type and a
 * code.
 */
package com.dranetor.consumer.device.model;

public class FitnessDeviceToken {

    public String clientId;

    public String secretKey;

    public String code;

    public String scope;

    public String profileId;

    public int deviceTypeId;
}
