/*
 * OTP request whose defaults ask for an SMS code, type 3 (both email and mobile), and no external
 * app.
 */
package com.dranetor.consumer.account.model;

public class OTPRequest {
    public static final int OTP_INPUT_TYPE_EMAIL = 1;
    public static final int OTP_INPUT_TYPE_MOBILE = 2;
    public static final int OTP_INPUT_TYPE_MOBILE_EMAIL = 3;
    /**
     * This constant and OTP_VIA_CALL are both 1, but they belong to different fields:
     * otpThroughExternalApp and otpServiceType.
     */
    public static final int OTP_THROUGH_OTHER_APP_WHATS_APP = 1;
    public static final int OTP_VIA_CALL = 1;
    public static final int OTP_VIA_SMS = 0;
    public String appHash = "5E4Oe44rX1D";
    public String email;
    public String mobile;
    public int otpServiceType = OTP_VIA_SMS;//0 - SMS 1 - Call
    public int otpThroughExternalApp = 0;
    public int source = 1;
    public int type = 3;//1- email, 2- mobile, 3- both
}
