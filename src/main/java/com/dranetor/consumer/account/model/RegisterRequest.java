/*
 * Registration body that extends the profile fields with a password, a login type and a device id.
 * The device id defaults to the value ConsumerUtils.getAndroidId returns when the object is built,
 * and setDeviceId can replace it. loginType stays 0 until it is set.
 */
package com.dranetor.consumer.account.model;

import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.ConsumerUtils;

public final class RegisterRequest extends Profile {
    private String deviceId = ConsumerUtils.getAndroidId();
    private int loginType;
    private String password;

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final int getLoginType() {
        return this.loginType;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
