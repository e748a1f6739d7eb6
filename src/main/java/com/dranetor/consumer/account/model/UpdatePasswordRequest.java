/*
 * Password-update body pairing an email id and an OTP number with the new password.
 */
package com.dranetor.consumer.account.model;

public class UpdatePasswordRequest {
    public String emailId;
    public String newPassword;
    public String otpNumber;
}
