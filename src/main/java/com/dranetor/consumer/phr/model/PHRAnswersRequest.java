/*
 * Carries a person's details and PHR answers for a request body.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.util.AppPreferences;

import java.util.List;

public class PHRAnswersRequest {
    public long dob;
    public String fName;
    public String lName;
    public String gender;
    public List<AnswerItem> phrAns;
    public String profileId;
    public String parentProfileId;
    public String invoiceId;

    //request type
    public long phrType;

    public static final int PHR_SELF_CHANGED = 0;
    public static final int PHR_NURSE_CHANGED = 1;
    public static final int PHR_DOCTOR_CHANGED = 2;
    public static final int PHR_DIAGNOSTIC_CHANGED = 3;
    public static final int PHR_ADMIN_CHANGED = 4;
    public static final int PHR_ONBOARDING_CHANGED = 5;

    {
        // This instance initializer runs on every construction, before any constructor body. It
        // fills parentProfileId from AppPreferences.getInstance() for each new object, and the
        // value can be overwritten afterwards.
        parentProfileId = AppPreferences.getInstance().getUserId();
    }
}
