/*
 * Account response model that adds session, OTP, existing-user and health-score data to the
 * inherited profile fields. JSON keys match the field names, except where SerializedName maps
 * another key, such as expertTypeList onto wellnessExpertList.
 */
package com.dranetor.consumer.account.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.model.CryptoInformation;
import com.dranetor.consumer.model.WellnessExpert;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoResponse extends Profile {
    public CryptoInformation cryptoInformation;
    public boolean otpNotRequired;
    public String sessionToken;
    public List<Profile> lisExistingUsers;
    public boolean selectPrimaryUser;
    /**
     * Takes the stored Facebook-session value as its default when the object is constructed.
     */
    public int loginType = AppPreferences.getInstance().getFacebookSession();
    @SerializedName("expertTypeList")
    public List<WellnessExpert> wellnessExpertList;

    public int authenticType;

    @SerializedName("existingUser")
    public boolean isExistingUser;

    @SerializedName("healthScoreList")
    public List<ProfileHealthScoreResponse> healthScoreList = new ArrayList<>();
}
