/*
 * Password-change body carrying the old and new passwords; profileId is filled from the stored
 * user id on construction.
 */
package com.dranetor.consumer.account.model;

import com.dranetor.consumer.util.AppPreferences;

public class ChangePasswordRequest {
    public String newPassword;
    public String oldPassword;
    public String profileId = AppPreferences.getInstance().getUserId();
}
